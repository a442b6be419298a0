package unnamed;

/** A performer of a paid (cam-show) room: the master, what a viewer pays a minute and how. */
public final class Performer {
	private final String name;
	private final long credits;
	private final int payType;

	public Performer(String name, long credits, int payType) {
		this.name = name;
		this.credits = credits;
		this.payType = payType;
	}

	public final String getName() {
		return name;
	}

	public final long getCredits() {
		return credits;
	}

	public final int getPayType() {
		return payType;
	}
}
