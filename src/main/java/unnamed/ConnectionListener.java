package unnamed;

/**
 * Callbacks for the life of one connection, each given the connection it concerns.
 */
public interface ConnectionListener {
	void onMessage(Connection connection, Object message);
	
	void onException(Connection connection, Throwable e);
	
	void onMessageSent(Connection connection, Object message);
	
	void onOpen(Connection connection);
	
	void onClose(Connection connection);
	
	void onIdle(Connection connection);

	void onTimeout(Connection connection);
	
}
