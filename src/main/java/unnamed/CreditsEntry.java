package unnamed;

/**
 * One entry of the credits list: credits, the cash they cost and the place in the list.
 */
public final class CreditsEntry {
	private long credits = 0L;
	private double cash = 0d;
	private int sequence = 0;

	public final long getCredits() {
		return credits;
	}

	public final void setCredits(long credits) {
		this.credits = credits;
	}

	public final double getCash() {
		return cash;
	}

	public final void setCash(double cash) {
		this.cash = cash;
	}

	public final int getSequence() {
		return sequence;
	}

	public final void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
