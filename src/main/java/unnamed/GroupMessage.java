package unnamed;

/**
 * A group's stored usage record: how many times the group reached its user limit, since when, and
 * when the licence holder was last told. An id of 0 means no row is stored yet.
 */
public final class GroupMessage {
	private int id;
	private int count;
	private long periodStart;
	private long lastNotifiedTime;

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	/** Times the user limit was reached. */
	public final int getCount() {
		return count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final synchronized void increment() {
		count++;
	}

	/** Starts the counting period at today unless it has started. */
	public final synchronized void update(long today) {
		if (periodStart == 0L) {
			periodStart = today;
		}
	}

	public final long getPeriodStart() {
		return periodStart;
	}

	public final void setPeriodStart(long periodStart) {
		this.periodStart = periodStart;
	}

	public final long getLastNotifiedTime() {
		return lastNotifiedTime;
	}

	public final void setLastNotifiedTime(long lastNotifiedTime) {
		this.lastNotifiedTime = lastNotifiedTime;
	}
}
