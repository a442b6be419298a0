package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The pay-per-minute billing tasks of one room master's broadcasts (RoomMessageQueue), by the time
 * each record was made.
 */
public final class PayPerMinuteTaskRegistry {

	private ConcurrentHashMap sessions = new ConcurrentHashMap();


	/**
	 * Registering an existing key replaces the old connection without closing it.
	 */
	public final void register(long key, PayPerMinuteTask connection) {
		this.sessions.put(key, connection);
	}

	public final void closeAll() {
		// Works on a snapshot, so concurrent registrations don't disturb the loop. Only state-0
		// connections are moved to state 1 and closed.
		PayPerMinuteTask[] connections = (PayPerMinuteTask[]) this.sessions.values().toArray(new PayPerMinuteTask[0]);
		PayPerMinuteTask connection;
		for (int i = 0; i < connections.length; ++i) {
			connection = connections[i];
			if (connection != null && connection.getState() == 0) {
				connection.setState(1);
				connection.charge();
			}
		}
		this.sessions.clear();
	}

	/** The tasks registered now. */
	public final PayPerMinuteTask[] getAll() {
		return (PayPerMinuteTask[]) this.sessions.values().toArray(new PayPerMinuteTask[0]);
	}
}
