package unnamed;

/**
 * Callbacks for the life of one connection, each given the connection it concerns.
 */
public interface SessionListener2 {
	void onMessage(Connection2 session, Object message);
	
	void onException(Connection2 session, Throwable e);
	
	void onMessageSent(Connection2 session, Object message);
	
	void onOpen(Connection2 session);
	
	void onClose(Connection2 session);
	
	void onIdle(Connection2 session);

	void onTimeout(Connection2 session);
	
}
