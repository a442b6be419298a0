package unnamed;

import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.jboss.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;
import org.jboss.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory;

/**
 * Opens a WebSocket on an HTTP connection (the handshake of a request on its path) and answers
 * its control frames: a ping with a pong, a close with a close. The connection's messages then go
 * out as text frames, and its text frames (one XML request each) go to the request table, as on
 * the XML socket (HttpRequestChain).
 */
public final class WebSocketHandler implements SocketHandler {
	/** The connection attribute that keeps the handshaker of its WebSocket. */
	private static final String HANDSHAKER = "websocket.handshaker";
	/** Largest frame taken, in bytes. */
	private static final int MAX_FRAME = 64 * 1024;

	public final void handle(Connection connection, Object message) {
		HttpChannel channel = (HttpChannel) connection;
		if (message instanceof HttpRequest) {
			HttpRequest request = (HttpRequest) message;
			if (!"websocket".equalsIgnoreCase(request.headers().get(HttpHeaders.Names.UPGRADE))) {
				channel.setWebSocket(false);
				channel.write(new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.BAD_REQUEST), true);
				return;
			}
			String location = (channel.isSecure() ? "wss://" : "ws://") + HttpHeaders.getHost(request) + request.getUri();
			WebSocketServerHandshakerFactory factory = new WebSocketServerHandshakerFactory(location, null, false, MAX_FRAME);
			WebSocketServerHandshaker handshaker = factory.newHandshaker(request);
			channel.setPendingRequest(null);
			if (handshaker == null) {
				channel.setWebSocket(false);
				factory.sendUnsupportedWebSocketVersionResponse(channel.getChannel());
			} else {
				connection.setAttribute(HANDSHAKER, handshaker);
				handshaker.handshake(channel.getChannel(), request);
			}
		} else if (message instanceof CloseWebSocketFrame) {
			WebSocketServerHandshaker handshaker = (WebSocketServerHandshaker) connection.getAttribute(HANDSHAKER);
			if (handshaker != null) {
				handshaker.close(channel.getChannel(), (CloseWebSocketFrame) message);
			} else {
				connection.close();
			}
		} else if (message instanceof PingWebSocketFrame) {
			channel.getChannel().write(new PongWebSocketFrame(((PingWebSocketFrame) message).getBinaryData()));
		}
	}
}
