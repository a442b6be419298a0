package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class SessionRegistry {

	private ConcurrentHashMap sessions = new ConcurrentHashMap();


	/**
	 * Registering an existing key replaces the old connection without closing it.
	 */
	public final void register(String key, ClientConnection connection) {
		this.sessions.put(key, connection);
	}

	public final void closeAll() {
		// Works on a snapshot, so concurrent registrations don't disturb the loop. Only state-0
		// connections are moved to state 1 and closed.
		ClientConnection[] connections = (ClientConnection[]) this.sessions.values().toArray(new ClientConnection[0]);
		ClientConnection connection;
		for (int i = 0; i < connections.length; ++i) {
			connection = connections[i];
			if (connection != null && connection.getState() == 0) {
				connection.setState(1);
				connection.close();
			}
		}
		this.sessions.clear();
	}
}
