package unnamed;

/**
 * A timed pay-per-minute record of a user (key): when it started and ends, and when it was made.
 * A record whose end equals its start is the room master's: its time is when the master's next
 * minute falls due, and each minute books it while the master still performs in the room.
 */
public final class TimedEntry extends BillingAccount implements PayableAccount {
	private final String key;
	private final long start;
	private final long end;
	private final long timestamp;

	public TimedEntry(String key, long start, long end, long timestamp) {
		super(timestamp);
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

	public final int pay(RoomMessageQueue queue) {
		if (!queue.isRoomActive() || !key.equalsIgnoreCase(queue.getRoomState().getMasterName())) {
			return 1;
		}
		return queue.getRoom().getConfig().getDispatcher().submit(this) ? 0 : 1;
	}

	/** The master's paid broadcast ended: the room is told it is no longer published. */
	public final void end(RoomMessageQueue queue, int code) {
		PlayerWrapper master = queue.getRoom().findPlayer(key);
		String msrid = master == null ? "" : master.getMsrid();
		queue.getRoom().broadcast(RoomMessageQueue.createVideoPacket(msrid, key, 0, code), null, null, 0, 0.0F);
	}
}
