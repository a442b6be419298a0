package unnamed;

/**
 * One credit transaction of the group's economy: what it is for (e.g. "EarnByAvailable"), the user
 * it credits or debits, the credits and cash it moves, and when.
 */
public final class Transaction {
	private final String type;
	private final int payType;
	private final int direction;
	private final String userName;
	private final int count;
	private final long credits;
	private final double cash;
	private final long time = System.currentTimeMillis();

	public Transaction(String type, int payType, int direction, String userName, int count, long credits, double cash) {
		this.type = type;
		this.payType = payType;
		this.direction = direction;
		this.userName = userName;
		this.count = count;
		this.credits = credits;
		this.cash = cash;
	}

	public final String getType() {
		return type;
	}

	public final int getPayType() {
		return payType;
	}

	/** 1 when the user receives the credits, 0 when the user pays them. */
	public final int getDirection() {
		return direction;
	}

	public final String getUserName() {
		return userName;
	}

	public final int getCount() {
		return count;
	}

	public final long getCredits() {
		return credits;
	}

	public final double getCash() {
		return cash;
	}

	public final long getTime() {
		return time;
	}
}
