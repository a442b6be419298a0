package unnamed;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/** A connection that keeps what is written to it, for tests that drive handlers directly. */
final class RecordingConnection extends ConnectionBase {
    final List<XmlElement> written = new ArrayList<XmlElement>();
    boolean closed;

    public long getId() {
        return 1L;
    }

    public boolean isOpen() {
        return !closed;
    }

    public void close() {
        closed = true;
    }

    public boolean hasRemoteAddress() {
        return true;
    }

    public InetAddress getRemoteAddress() {
        return InetAddress.getLoopbackAddress();
    }

    public void setAttribute(String key, Object value) {
    }

    public Object getAttribute(String key) {
        return null;
    }

    public void setDomain(String domain) {
    }

    public String getDomain() {
        return "";
    }

    public Object write(XmlElement message, boolean closeAfter) {
        written.add(message);
        closed |= closeAfter;
        return null;
    }

    public void send(XmlElement message, boolean closeAfter) {
        write(message, closeAfter);
    }

    XmlElement last() {
        return written.get(written.size() - 1);
    }
}
