package unnamed;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;

/** A connection over HTTP or WebSocket. */
public interface HttpChannel extends Connection {
    Object write(HttpResponse response, boolean closeAfter);

    void send(HttpResponse response, boolean closeAfter);

    boolean isSecure();

    boolean isWebSocket();

    void setWebSocket(boolean webSocket);

    /** Takes the request to be answered next (null when the message was not a request). */
    void setPendingRequest(HttpRequest request);

    /** The Netty channel under the connection. */
    Channel getChannel();
}
