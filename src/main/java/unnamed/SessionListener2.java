package unnamed;

/**
 * Callbacks for the life of one connection, each given the connection it concerns.
 */
public interface SessionListener2 {
	void onMessage(Connection session, Object message);
	
	void onException(Connection session, Throwable e);
	
	void onMessageSent(Connection session, Object message);
	
	void onOpen(Connection session);
	
	void onClose(Connection session);
	
	void onIdle(Connection session);

	void onTimeout(Connection session);
	
}
