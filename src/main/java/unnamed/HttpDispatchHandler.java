/*
 * Routes an HTTP request to the handler registered for its normalised URI path, but only when that
 * handler is an API handler. It returns whether the request was handed on.
 */
package unnamed;

import org.jboss.netty.handler.codec.http.HttpRequest;

public final class HttpDispatchHandler extends BaseHttpHandler {
	@Override
	public final boolean handle(Connection connection, Object message) {
		boolean ok = false;
		HttpRequest req = (HttpRequest) message;
		String path = ResourceWriter.normalizePath(req.getUri());

		CommandHandler handler = getRegistry().findHandler(path);
		if (handler != null && handler instanceof ApiHandler) {
			handler.handle(connection, message);
			ok = true;
		}

		return ok;
	}
}
