package unnamed;

import org.jboss.netty.handler.codec.http.HttpRequest;

public final class HttpDispatchHandler extends BaseHttpHandler {
	@Override
	public final boolean handle(Connection channel, Object value) {
		boolean ok = false;
		HttpRequest req = (HttpRequest) value;
		String command = ResourceWriter.normalizePath(req.getUri());

		CommandHandler handler = getRegistry().findHandler(command);
		if (handler != null && handler instanceof ApiHandler) {
			handler.handle(channel, value);
			ok = true;
		}

		return ok;
	}
}
