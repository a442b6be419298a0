package unnamed;

/**
 * The paid services of a group: membership groups, virtual currency, pay per minute and virtual
 * gifts.
 */
public final class PaidServices {
	private final MembershipSettings membership = new MembershipSettings();
	private volatile VirtualCurrencySettings virtualCurrency = new VirtualCurrencySettings();
	private final PayPerMinuteSettings payPerMinute = new PayPerMinuteSettings();
	private final VirtualGiftConfig virtualGifts = new VirtualGiftConfig();

	public final MembershipSettings getMembership() {
		return membership;
	}

	/** The virtual-currency settings. */
	public final VirtualCurrencySettings getVirtualCurrency() {
		return virtualCurrency;
	}

	public final PayPerMinuteSettings getPayPerMinute() {
		return payPerMinute;
	}

	public final VirtualGiftConfig getVirtualGifts() {
		return virtualGifts;
	}

	/** The virtual-currency settings (= getVirtualCurrency()), on which payments depend. */
	public final VirtualCurrencySettings getPaymentPolicy() {
		return virtualCurrency;
	}

	/** = getVirtualCurrency(). */
	public final VirtualCurrencySettings getDefaults() {
		return virtualCurrency;
	}

	/** = getVirtualCurrency(). */
	public final VirtualCurrencySettings getGateFlag() {
		return virtualCurrency;
	}

	/** Puts new virtual-currency settings in force. */
	public final void save(VirtualCurrencySettings settings) {
		this.virtualCurrency = settings;
	}

	/** The membership groups one may buy (= getMembership()). */
	public final MembershipSettings getGroupPolicy() {
		return membership;
	}

	/** Puts new pay-per-minute settings in force. */
	public final void applySettings(PayPerMinuteSettings settings) {
		payPerMinute.setEnabled(settings.isEnabled());
		payPerMinute.getMasterAudioVideo().copy(settings.getMasterAudioVideo());
	}

	/**
	 * The sender buys the target a membership: the months' price is taken from the sender's
	 * credits (booked as a transaction), and the target holds the user group for as many months
	 * of 30 days, after what is left of the same group, and is stored so. 2 when the sender's
	 * credits do not cover the price, 1 when the payment is not booked, else 0.
	 */
	public final int purchaseGift(UserSession sender, UserSession target, Gift gift) {
		ChatGroup group = sender.getGroup();
		CreditService credits = group.getCreditService();
		if (sender.getProfile().getCredits() < gift.getCost()) {
			return 2;
		}
		if (gift.getCost() > 0L
				&& !credits.submit(credits.createGift("UpgradeMembership", 0, 0, sender.getName(), gift.getMonths(), gift.getCost(), 0.0D))) {
			return 1;
		}
		UserQuota quota = target.getProfile();
		long now = System.currentTimeMillis();
		long from = quota.getUserGroup().equalsIgnoreCase(gift.getUserGroup()) && quota.getExpiry() > now ? quota.getExpiry() : now;
		quota.setUserGroup(gift.getUserGroup());
		quota.setExpiry(from + gift.getMonths() * 30L * 86400000L);
		UserAccount account = new UserAccount();
		account.setName(target.getName());
		group.getSessionRouter().openSessionAlt(account, quota);
		return 0;
	}
}
