package unnamed;

import java.io.IOException;

import org.apache.log4j.Logger;

import com.topcmm.jchat.ChatServer;

/**
 * The XML socket's listener: passes each received message to the request table, and on close
 * logs out the session the connection was bound to. A connection counts as new (in
 * ConnectionGuard) until a request handler takes it out.
 */
public final class SocketListener extends AbstractHandler {
	private static final Logger log = Logger.getLogger(SocketListener.class);

	private final MessageErrorReporter reporter = new MessageErrorReporter();

	@Override
	public final void onOpen(Connection connection) {
		ConnectionGuard.opened(connection);
	}

	@Override
	public final void onMessage(Connection connection, Object message) {
		try {
			RequestTable.dispatch(connection, (XmlElement) message);
		} catch (Exception e) {
			reporter.reportProcessingError(connection, message, e);
		}
	}

	@Override
	public final void onMessageSent(Connection connection, Object message) {
	}

	/** A lost connection is logged in one line at debug level, any other error in full. */
	@Override
	public final void onException(Connection connection, Throwable e) {
		if (e instanceof IOException) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), "socket connection error -- " + connection + " -- " + e, 3));
		} else {
			reporter.reportProcessingError(connection, null, e);
		}
	}

	@Override
	public final void onIdle(Connection connection) {
		connection.close();
	}

	@Override
	public final void onTimeout(Connection connection) {
		connection.close();
	}

	@Override
	public final void onClose(Connection connection) {
		ConnectionGuard.closed(connection);
		try {
			if (connection.getSessionId() != null) {
				ChatUser session = ChatServer.getSessionManager().findSession(connection.getSessionId());
				if (session != null) {
					session.logout(0, 2);
				}
			}
		} catch (Exception e) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), "logout on close error -- " + connection + " -- " + ThrowableUtil.getStackTrace(e), 2));
		}
	}
}
