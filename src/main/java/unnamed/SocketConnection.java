package unnamed;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

import org.apache.mina.core.future.IoFutureListener;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;

/**
 * A connection over the XML socket: wraps one MINA session. Messages are written through the
 * session's codec (PacketEncoder).
 */
public final class SocketConnection extends ConnectionBase {
	private final IoSession session;
	/** The peer's address, kept so that it is still known once the session is closed. */
	private final SocketAddress remoteAddress;
	private volatile String domain;

	public SocketConnection(IoSession session) {
		this.session = session;
		this.remoteAddress = session.getRemoteAddress();
	}

	public final long getId() {
		return session.getId();
	}

	public final boolean isOpen() {
		return session.isConnected() && !session.isClosing();
	}

	public final void close() {
		session.closeNow();
	}

	public final boolean hasRemoteAddress() {
		return remoteAddress instanceof InetSocketAddress;
	}

	public final InetAddress getRemoteAddress() {
		return ((InetSocketAddress) remoteAddress).getAddress();
	}

	public final void setAttribute(String key, Object value) {
		session.setAttribute(key, value);
	}

	public final Object getAttribute(String key) {
		return session.getAttribute(key);
	}

	public final void setDomain(String domain) {
		this.domain = domain;
	}

	public final String getDomain() {
		return domain;
	}

	/** Returns the session's WriteFuture. */
	public final Object write(XmlElement message, boolean closeAfter) {
		WriteFuture future = session.write(message);
		if (closeAfter) {
			future.addListener(IoFutureListener.CLOSE);
		}
		return future;
	}

	public final void send(XmlElement message, boolean closeAfter) {
		write(message, closeAfter);
	}

	@Override
	public final String toString() {
		return "socket " + session.getId() + " " + remoteAddress;
	}
}
