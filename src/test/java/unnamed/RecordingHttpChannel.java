package unnamed;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.handler.codec.http.HttpResponse;

/** An HTTP channel that keeps the responses written to it, for tests that drive HTTP handlers directly. */
final class RecordingHttpChannel extends SessionBoundHandler implements HttpChannel {
    final List<HttpResponse> responses = new ArrayList<HttpResponse>();

    public long getId() {
        return 2L;
    }

    public boolean isOpen() {
        return true;
    }

    public void close() {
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
        return null;
    }

    public void send(XmlElement message, boolean closeAfter) {
    }

    public Object write(HttpResponse response, boolean closeAfter) {
        responses.add(response);
        return null;
    }

    public void send(HttpResponse response, boolean closeAfter) {
        write(response, closeAfter);
    }

    public boolean isSecure() {
        return false;
    }

    public boolean isWebSocket() {
        return false;
    }

    public void setWebSocket(boolean webSocket) {
    }

    /** The body of the last response. */
    String body() {
        return responses.get(responses.size() - 1).getContent().toString(StandardCharsets.UTF_8);
    }
}
