package unnamed;

import java.util.concurrent.ConcurrentHashMap;

import com.topcmm.jchat.ChatServer;

/**
 * Tracks the open socket connections: those that have not yet sent their first message (the
 * request handlers take them out of {@link #connections}), and how many are open from each IP
 * address, against ChatServer.maxIpConnections.
 */
public final class ConnectionGuard {
	/** Connections that have not yet sent their first message, with the time they opened. */
	public static final ConcurrentHashMap<Connection, Long> connections = new ConcurrentHashMap<Connection, Long>();

	private static final ConcurrentHashMap<String, Integer> ipCounts = new ConcurrentHashMap<String, Integer>();

	private ConnectionGuard() {
	}

	/** Registers a newly opened connection. */
	public static void opened(Connection connection) {
		connections.put(connection, Long.valueOf(System.currentTimeMillis()));
		String ip = ipOf(connection);
		if (ip != null) {
			ipCounts.merge(ip, Integer.valueOf(1), Integer::sum);
		}
	}

	/** Forgets a closed connection. */
	public static void closed(Connection connection) {
		connections.remove(connection);
		String ip = ipOf(connection);
		if (ip != null) {
			ipCounts.computeIfPresent(ip, (key, count) -> count.intValue() > 1 ? Integer.valueOf(count.intValue() - 1) : null);
		}
	}

	/**
	 * Whether more connections than ChatServer.maxIpConnections are open from the address (the
	 * asking connection included). 0 means no limit.
	 */
	public static boolean exceedsIpLimit(String ip) {
		int max = ChatServer.maxIpConnections;
		if (max <= 0) {
			return false;
		}
		Integer count = ipCounts.get(ip);
		return count != null && count.intValue() > max;
	}

	private static String ipOf(Connection connection) {
		try {
			return connection.hasRemoteAddress() ? connection.getRemoteAddress().getHostAddress() : null;
		} catch (Exception e) {
			return null;
		}
	}
}
