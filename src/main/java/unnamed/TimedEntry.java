package unnamed;

/**
 * A timed pay-per-minute record of a user (key): when it started and ends, and when it was made.
 * A record whose end equals its start is the room master's.
 */
public final class TimedEntry {
	private final String key;
	private final long start;
	private final long end;
	private final long timestamp;

	public TimedEntry(String key, long start, long end, long timestamp) {
		this.key = key;
		this.start = start;
		this.end = end;
		this.timestamp = timestamp;
	}

	public final String getKey() {
		return key;
	}

	public final long getStart() {
		return start;
	}

	public final long getEnd() {
		return end;
	}

	public final long getTimestamp() {
		return timestamp;
	}
}
