package unnamed;

/**
 * The paid services of a room's group as its pay-per-minute engine (RoomMessageQueue) reaches
 * them through Room.getConfig(): the pay-per-minute switch (getServices().getFlags()), the credits
 * a gift play costs (getLimits().getRatio()), the users by name, the stored credits
 * (updateCredits) and the billing records (getDispatcher().submit/queue), which go to the group's
 * log. getServices(), getLimits() and getDispatcher() are this object.
 */
public final class RoomBilling {
	private final ChatGroup group;

	public RoomBilling(ChatGroup group) {
		this.group = group;
	}

	public final RoomBilling getServices() {
		return this;
	}

	public final RoomBilling getLimits() {
		return this;
	}

	public final RoomBilling getDispatcher() {
		return this;
	}

	/** The group's pay-per-minute settings. */
	public final PayPerMinuteSettings getFlags() {
		return group.getPaidServices().getPayPerMinute();
	}

	/** The credits one play of a gift costs (the virtual gifts' base value). */
	public final long getRatio() {
		return group.getPaidServices().getVirtualGifts().getCreditsBaseValue();
	}

	public final UserSession getSessionByName(String name) {
		return group.findUser(name);
	}

	/**
	 * Moves a user's stored credits by delta (the minute's earning or spending) and books it as a
	 * pay-per-minute transaction.
	 */
	public final void updateCredits(String userName, long delta, long earned, long spent) {
		group.getSessionRouter().sendGroupItem(group.getCreditService().createGift("PayPerMinute", 0, delta > 0L ? 1 : 0, userName, 0,
				Math.abs(delta), 0.0D));
	}

	/** Records a billed minute now. */
	public final boolean submit(BillingAccount record) {
		group.logMessage("pay per minute -- " + record);
		return true;
	}

	/** Records a billed minute that need not be kept at once; recorded now as well. */
	public final boolean queue(BillingAccount record) {
		return submit(record);
	}
}
