package unnamed;

/**
 * Base of the HTTP connection listener (HttpChatHandler): it passes each request or WebSocket
 * frame to its delegate, the HTTP handler chain. asListener() gives the SessionListener that the
 * Netty handler (HttpChannelHandler) calls: a connection counts as new (ConnectionGuard) from
 * its opening until its first request handler takes it out, as on the XML socket, for INIT over
 * HTTP; on close the session bound to the connection is logged out, as on the XML socket, before
 * onClose.
 */
public abstract class HttpListenerBase {
	/** Opens and closes connections as the XML socket does (ConnectionGuard, logout on close). */
	private final SocketListener socketSide = new SocketListener();
	private volatile HandlerChain delegate;

	public final HandlerChain getDelegate() {
		return delegate;
	}

	public final void setDelegate(HandlerChain delegate) {
		this.delegate = delegate;
	}

	public abstract void handle(Connection connection, Object message);

	public abstract void onException(Connection connection, Throwable throwable);

	public abstract void onIdle(Connection connection);

	/**
	 * After a plain HTTP request that no handler answered. The handler chain answers each request
	 * itself (its handler's answer, which may come later, as after a social sign-in, or 404), so
	 * the listener does not call it: closing a request still unanswered would cut off such answers.
	 */
	public abstract void onReadComplete(Connection connection);

	public abstract void onClose(Connection connection);

	/** The listener the Netty handler calls. */
	public final SessionListener asListener() {
		return new SessionListener() {
			public HandlerChain getHandlerChain() {
				return getDelegate();
			}

			public void handle(Connection connection, Object object) {
				HttpListenerBase.this.handle(connection, object);
			}

			public void onError(Connection connection, Throwable throwable) {
				onException(connection, throwable);
			}

			public void onOpen(Connection connection) {
				socketSide.onOpen(connection);
			}

			public void onClose(Connection connection) {
				socketSide.onClose(connection);
				HttpListenerBase.this.onClose(connection);
			}

			public void onIdle(Connection connection) {
				HttpListenerBase.this.onIdle(connection);
			}
		};
	}
}
