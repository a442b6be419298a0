package unnamed;

/**
 * A group's traffic: the online time of its users over the last five minutes, in seconds,
 * estimated as the users logged in now times five minutes (TrafficStatsTask reads it every five
 * minutes).
 */
public final class TrafficCounter {
	private final ChatGroup group;

	public TrafficCounter(ChatGroup group) {
		this.group = group;
	}

	public final int getDuration() {
		return group.getUserCount() * 300;
	}
}
