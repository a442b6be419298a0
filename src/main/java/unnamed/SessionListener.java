package unnamed;

/**
 * Callbacks for one connection: open, an incoming object, error, idle and close.
 */
public interface SessionListener {
	HandlerChain getConfig();

	void handle(Connection2 connection, Object object);

	void onError(Connection2 connection, Throwable throwable);

	void onOpen(Connection2 connection);

	void onClose(Connection2 connection);

	void onIdle(Connection2 connection);
}
