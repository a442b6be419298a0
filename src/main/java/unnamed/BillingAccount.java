package unnamed;

/**
 * What a pay-per-minute task bills: a record whose time is when its next minute falls due. A
 * master's timed record (TimedEntry) and a viewer's broadcast record (BroadcastMessage) are the two
 * kinds.
 */
public abstract class BillingAccount {
	private long time;

	protected BillingAccount(long time) {
		this.time = time;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
}
