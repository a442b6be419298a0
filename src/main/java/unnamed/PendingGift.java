package unnamed;

/**
 * A gift waiting in a room to be played again: the gift record and how many plays it has left.
 * Each getRemaining() takes one play: it answers the plays left after it, below 0 once none was
 * left.
 */
public final class PendingGift {
	private RoomSettings settings;
	private long remaining;

	public final RoomSettings getSettings() {
		return settings;
	}

	public final void setSettings(RoomSettings settings) {
		this.settings = settings;
	}

	/** The plays the gift has. */
	public final synchronized void setPlays(long plays) {
		this.remaining = plays;
	}

	public final synchronized long getRemaining() {
		return --remaining;
	}
}
