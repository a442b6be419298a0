/*
 * Routes an HTTP request by its normalized URI, and a non-text WebSocket frame to the handler
 * registered as "websocket"; text frames get no handler. Only a SocketHandler is invoked, after
 * the channel is marked as a WebSocket, and the return value tells whether one ran.
 */
package unnamed;

import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.WebSocketFrame;

public final class WebSocketRouter extends BaseHttpHandler {

	/**
	 * Passes the given entity to a matching socket handler, if there is one.
	 * 
	 * @return whether the entity was handled
	 */
	@Override
	public final boolean handle(final Connection sender, final Object entity) {
		final String path;
		boolean result = false;
		CommandHandler handler = null;

		if (entity instanceof HttpRequest) {
			HttpRequest request = (HttpRequest)entity;
			path = ResourceWriter.normalizePath(request.getUri());
			handler = getRegistry().findHandler(path);
		} else if (entity instanceof WebSocketFrame) {
			if (entity instanceof TextWebSocketFrame) {
				handler = null;
			} else {
				handler = getRegistry().findHandler("websocket");
			}
		}

		if ((handler != null) && (handler instanceof SocketHandler)) {
			// The sender is cast to HttpChannel, so this route expects HTTP channels as senders.
			final HttpChannel channel = (HttpChannel)sender;

			channel.setWebSocket(true);
			handler.handle(sender, entity);
			result = true;
		}

		return result;
	}
}
