package unnamed;

import org.apache.log4j.Logger;

/**
 * The log of the connector to the live-help servers (ServerManager and the tasks it runs).
 */
public final class ConnectorLog {
	public static final Logger logger = Logger.getLogger(ServerManager.class);

	private ConnectorLog() {
	}
}
