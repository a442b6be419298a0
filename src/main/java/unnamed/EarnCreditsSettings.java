package unnamed;

/**
 * The earn-credits settings of the virtual currency: on/off, the credits a new registered user
 * gets and the credits an online user earns each minute.
 */
public final class EarnCreditsSettings extends GateFlag {
	private long newRegisterCredits = 0L;
	private long onlineCreditsPerMinute = 0L;

	public final long getNewRegisterCredits() {
		return newRegisterCredits;
	}

	public final void setNewRegisterCredits(long newRegisterCredits) {
		this.newRegisterCredits = newRegisterCredits;
	}

	public final long getOnlineCreditsPerMinute() {
		return onlineCreditsPerMinute;
	}

	public final void setOnlineCreditsPerMinute(long onlineCreditsPerMinute) {
		this.onlineCreditsPerMinute = onlineCreditsPerMinute;
	}
}
