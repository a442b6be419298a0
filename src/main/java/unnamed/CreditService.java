package unnamed;

/**
 * The group's virtual-currency credits: builds and books credit transactions, and says whether
 * users earn credits for being available.
 */
public final class CreditService {
	private final ChatGroup group;

	public CreditService(ChatGroup group) {
		this.group = group;
	}

	/** The group's virtual-currency settings. */
	public final VirtualCurrencySettings getSettings() {
		return group.getPaidServices().getVirtualCurrency();
	}

	/** Whether users earn credits each minute they are available. */
	public final boolean isEarnByAvailableEnabled() {
		return getSettings().isEnabled() && getSettings().getEarnCredits().isEnabled();
	}

	public final Transaction createGift(String type, int payType, int direction, String userName, int count, long credits, double cash) {
		return new Transaction(type, payType, direction, userName, count, credits, cash);
	}

	/** Books the transaction in the group's store; an online user's balance follows at once. */
	public final boolean submit(Transaction transaction) {
		UserSession user = group.findUser(transaction.getUserName());
		if (user != null) {
			UserQuota quota = user.getProfile();
			long delta = transaction.getDirection() == 1 ? transaction.getCredits() : -transaction.getCredits();
			quota.setCredits(quota.getCredits() + delta);
		}
		return group.getSessionRouter().sendGroupItem(transaction);
	}

	public final boolean addCredits(String type, int payType, String userName, String displayName, long credits, double cash) {
		return submit(createGift(type, payType, 1, userName, 0, credits, cash));
	}
}
