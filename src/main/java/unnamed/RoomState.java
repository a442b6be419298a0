package unnamed;

/**
 * The paid broadcast of a room: the room master who performs in it, what a viewer pays a minute
 * and how (the pay type is the source type of the room's billing records), the master's key (1
 * for a guest, else 0) and whether the broadcast is paused. A room without a master bills nobody.
 */
public final class RoomState implements BroadcastSource {
	private final Room room;
	private volatile Performer master;
	private volatile int userKey;
	private volatile boolean paused;

	public RoomState(Room room) {
		this.room = room;
	}

	/** The master starts performing: viewers pay price credits a minute. */
	public final void start(String masterName, int masterKey, long price, int payType) {
		this.userKey = masterKey;
		this.paused = false;
		this.master = new Performer(masterName, price, payType);
	}

	public final void stop() {
		this.master = null;
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	/** Whether the room bills its viewers (= isMasterRoom()). */
	public final boolean isEnabled() {
		return master != null;
	}

	public final boolean isMasterRoom() {
		return master != null;
	}

	public final boolean isPaused() {
		return paused;
	}

	public final String getMasterName() {
		Performer m = master;
		return m == null ? "" : m.getName();
	}

	/** What a viewer pays a minute; 0 without a master. */
	public final long getPrice() {
		Performer m = master;
		return m == null ? 0L : m.getCredits();
	}

	public final int getSourceId() {
		Performer m = master;
		return m == null ? 0 : m.getPayType();
	}

	public final String getRoomId() {
		return room.getId();
	}

	public final int getUserKey() {
		return userKey;
	}

	public final String getOwnerId() {
		return getMasterName();
	}

	public final int getSessionKey() {
		return userKey;
	}

	public final String getTarget() {
		return getMasterName();
	}

	/** The room's performers: its master, if any. */
	public final Performer[] getPerformers() {
		Performer m = master;
		return m == null ? new Performer[0] : new Performer[] { m };
	}
}
