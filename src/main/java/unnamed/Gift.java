package unnamed;

/** A membership bought as a gift: the user group, its price a month, the months, who pays and who gets it. */
public final class Gift {
	private final String userGroup;
	private final long price;
	private final int months;
	private final String sender;
	private final String target;

	public Gift(String userGroup, long price, int months, String sender, String target) {
		this.userGroup = userGroup;
		this.price = price;
		this.months = months;
		this.sender = sender;
		this.target = target;
	}

	public final String getUserGroup() {
		return userGroup;
	}

	public final long getPrice() {
		return price;
	}

	public final int getMonths() {
		return months;
	}

	public final String getSender() {
		return sender;
	}

	public final String getTarget() {
		return target;
	}

	/** What the months cost. */
	public final long getCost() {
		return price * months;
	}
}
