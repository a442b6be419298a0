package unnamed;

import java.net.InetSocketAddress;

import org.apache.log4j.Logger;

/**
 * A network server the chat server can run beside itself (a database server endpoint): the host
 * ("*" for every interface) and port it listens on, and start/stop.
 */
public abstract class AbstractEndpoint {
	protected final Logger log = Logger.getLogger(getClass());

	/** The address bound, set by start. */
	protected InetSocketAddress address;

	private String host = "*";
	private int port;

	public abstract void start() throws Exception;

	public abstract void stop();

	/** Checks the settings before start: a host and a port in 1..65535. */
	protected void configure() {
		if (host == null || host.length() == 0) {
			throw new IllegalStateException(getClass().getSimpleName() + ": no host");
		}
		if (port < 1 || port > 65535) {
			throw new IllegalStateException(getClass().getSimpleName() + ": invalid port " + port);
		}
	}

	public final String getHost() {
		return host;
	}

	public final void setHost(String host) {
		this.host = host;
	}

	public final int getPort() {
		return port;
	}

	public final void setPort(int port) {
		this.port = port;
	}

	public final InetSocketAddress getAddress() {
		return address;
	}
}
