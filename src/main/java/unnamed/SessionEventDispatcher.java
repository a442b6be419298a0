package unnamed;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.core.write.WriteTimeoutException;

/**
 * The XML socket's MINA IoHandler: passes each session event to a ConnectionListener, with the
 * session wrapped as a SocketConnection (one per session, kept as a session attribute). A write
 * timeout goes to onTimeout, other errors to onException.
 */
public class SessionEventDispatcher extends IoHandlerAdapter {
	private static final String CONNECTION_KEY = SessionEventDispatcher.class.getName() + ".connection";

	private final ConnectionListener listener;

	public SessionEventDispatcher(ConnectionListener listener) {
		this.listener = listener;
	}

	private static Connection connectionOf(IoSession session) {
		Connection connection = (Connection) session.getAttribute(CONNECTION_KEY);
		if (connection == null) {
			Connection created = new SocketConnection(session);
			connection = (Connection) session.setAttributeIfAbsent(CONNECTION_KEY, created);
			if (connection == null) {
				connection = created;
			}
		}
		return connection;
	}

	@Override
	public void sessionCreated(IoSession session) {
		connectionOf(session);
	}

	@Override
	public void sessionOpened(IoSession session) {
		listener.onOpen(connectionOf(session));
	}

	@Override
	public void messageReceived(IoSession session, Object message) {
		listener.onMessage(connectionOf(session), message);
	}

	@Override
	public void messageSent(IoSession session, Object message) {
		listener.onMessageSent(connectionOf(session), message);
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status) {
		listener.onIdle(connectionOf(session));
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		if (cause instanceof WriteTimeoutException) {
			listener.onTimeout(connectionOf(session));
		} else {
			listener.onException(connectionOf(session), cause);
		}
	}

	@Override
	public void sessionClosed(IoSession session) {
		listener.onClose(connectionOf(session));
	}
}
