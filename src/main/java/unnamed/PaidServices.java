package unnamed;

/**
 * The paid services of a group: membership groups, virtual currency, pay per minute and virtual
 * gifts.
 */
public final class PaidServices {
	private final MembershipSettings membership = new MembershipSettings();
	private final SessionState virtualCurrency = new SessionState();
	private final PayPerMinuteSettings payPerMinute = new PayPerMinuteSettings();
	private final VirtualGiftConfig virtualGifts = new VirtualGiftConfig();

	public final MembershipSettings getMembership() {
		return membership;
	}

	/** The virtual-currency settings. */
	public final SessionState getVirtualCurrency() {
		return virtualCurrency;
	}

	public final PayPerMinuteSettings getPayPerMinute() {
		return payPerMinute;
	}

	public final VirtualGiftConfig getVirtualGifts() {
		return virtualGifts;
	}
}
