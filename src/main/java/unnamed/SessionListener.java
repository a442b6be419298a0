/*
 * Callbacks for one connection's life: open, received objects, errors, idle and close, plus its
 * handler chain.
 */
package unnamed;

public interface SessionListener {
	HandlerChain getHandlerChain();

	void handle(Connection connection, Object object);

	void onError(Connection connection, Throwable throwable);

	void onOpen(Connection connection);

	void onClose(Connection connection);

	void onIdle(Connection connection);
}
