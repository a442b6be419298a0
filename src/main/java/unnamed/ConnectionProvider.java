package unnamed;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * A pool of JDBC connections to the database its {@link ConfigBase} names. Connections are opened
 * when asked for and kept for reuse, up to the configured pool size; {@link #close()} closes the
 * kept ones (the pool opens new ones if it is asked again).
 */
public class ConnectionProvider {
	private static final Logger log = Logger.getLogger(ConnectionProvider.class);

	private final ConfigBase config;
	private final LinkedList<Connection> idle = new LinkedList<Connection>();
	private boolean driverLoaded;

	public ConnectionProvider(ConfigBase config) {
		this.config = config;
	}

	public final ConfigBase getConfig() {
		return config;
	}

	/** A kept connection that is still open, else a new one. */
	public final Connection getConnection() throws SQLException {
		synchronized (idle) {
			while (!idle.isEmpty()) {
				Connection connection = idle.removeFirst();
				if (!connection.isClosed()) {
					return connection;
				}
			}
		}
		loadDriver();
		return DriverManager.getConnection(config.getUrl(), config.getUser(), config.getPassword());
	}

	/** Gives a connection back: it is kept while the pool has room, else closed. */
	public final void release(Connection connection) {
		if (connection == null) {
			return;
		}
		try {
			if (connection.isClosed()) {
				return;
			}
			if (!connection.getAutoCommit()) {
				connection.rollback();
				connection.setAutoCommit(true);
			}
			synchronized (idle) {
				if (idle.size() < config.getMaxConnections()) {
					idle.addLast(connection);
					return;
				}
			}
			connection.close();
		} catch (SQLException e) {
			closeQuietly(connection);
		}
	}

	/** Whether a connection can be opened; a failure is logged when log is set. */
	public final boolean testConnection(boolean log) {
		Connection connection = null;
		try {
			connection = getConnection();
			connection.getMetaData();
			return true;
		} catch (Exception e) {
			if (log) {
				LogExecutor.getInstance().execute(new DelayedCall(new LogSource(ConnectionProvider.log),
						"test database connection error (" + config.getPoolName() + "): " + e, 2));
			}
			return false;
		} finally {
			release(connection);
		}
	}

	/** Closes the kept connections. */
	public void close() {
		synchronized (idle) {
			while (!idle.isEmpty()) {
				closeQuietly(idle.removeFirst());
			}
		}
	}

	private void loadDriver() throws SQLException {
		if (!driverLoaded) {
			try {
				Class.forName(config.getDriver());
				driverLoaded = true;
			} catch (ClassNotFoundException e) {
				throw new SQLException("JDBC driver not found: " + config.getDriver());
			}
		}
	}

	private static void closeQuietly(Connection connection) {
		try {
			connection.close();
		} catch (SQLException e) {
		}
	}
}
