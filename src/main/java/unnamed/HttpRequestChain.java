package unnamed;

import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.websocketx.TextWebSocketFrame;

/**
 * The handlers the HTTP listener passes its requests and frames to, in turn: WebSocketRouter (the
 * WebSocket paths), HttpDispatchHandler (the API paths); then a WebSocket text frame is one XML
 * request for the request table (XmlRequestHandler.dispatch), and a request no handler took is
 * answered 404 Not Found.
 */
public final class HttpRequestChain implements HandlerChain {
	private final BaseHttpHandler webSocketRouter = new WebSocketRouter();
	private final BaseHttpHandler dispatcher = new HttpDispatchHandler();

	public final void handle(Connection connection, Object message) {
		if (webSocketRouter.handle(connection, message)) {
			return;
		}
		if (message instanceof HttpRequest) {
			if (!dispatcher.handle(connection, message)) {
				HttpRequest request = (HttpRequest) message;
				HttpResponse response = new DefaultHttpResponse(request.getProtocolVersion(), HttpResponseStatus.NOT_FOUND);
				boolean keepAlive = HttpHeaders.isKeepAlive(request);
				HttpHeaders.setKeepAlive(response, keepAlive);
				((HttpChannel) connection).write(response, !keepAlive);
			}
		} else if (message instanceof TextWebSocketFrame) {
			XmlRequestHandler.dispatch(connection, ((TextWebSocketFrame) message).getText());
		}
	}
}
