package unnamed;

import java.net.InetAddress;

import org.jboss.netty.handler.codec.http.HttpResponse;

/**
 * An HTTP channel that keeps the response written to it, for tests that call the HTTP handlers of
 * HandlerRegistry in process (the HTTP listener is not needed).
 */
final class RecordingHttpChannel extends ConnectionBase implements HttpChannel {
    volatile HttpResponse response;

    public Object write(HttpResponse r, boolean closeAfter) {
        response = r;
        return null;
    }

    public void send(HttpResponse r, boolean closeAfter) {
        response = r;
    }

    public boolean isSecure() {
        return false;
    }

    public boolean isWebSocket() {
        return false;
    }

    public void setWebSocket(boolean webSocket) {
    }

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

    /** The body of the response. */
    String body() {
        return response.getContent().toString(java.nio.charset.StandardCharsets.UTF_8);
    }

    public void setPendingRequest(org.jboss.netty.handler.codec.http.HttpRequest request) {
    }

    public org.jboss.netty.channel.Channel getChannel() {
        return null;
    }
}
