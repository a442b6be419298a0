package unnamed;

import java.net.InetAddress;

/**
 * One client connection, over the XML socket or over HTTP. The session id is the id the INIT reply
 * gave this connection's session; the id is the transport's own number for the connection.
 */
public interface Connection {
    long getId();

    String getSessionId();

    void setSessionId(String sessionId);

    void setName(String name);

    boolean isOpen();

    void close();

    boolean hasRemoteAddress();

    InetAddress getRemoteAddress();

    void setAttribute(String key, Object value);

    Object getAttribute(String key);

    void setDomain(String domain);

    String getDomain();

    /**
     * Writes the message; with closeAfter set the connection is closed once it is sent. Returns the
     * transport's write future, or null where the transport has none to hand out.
     */
    Object write(XmlElement message, boolean closeAfter);

    void send(XmlElement message, boolean closeAfter);

    /** The connection as log lines name it. */
    default String getDescription() {
        return toString();
    }

    /**
     * The body of the request this connection still has to answer; null when none waits (always
     * null where the transport has no requests).
     */
    default String getBody() {
        return null;
    }
}
