package unnamed;

/**
 * One step of the HTTP handler chain (HttpRequestChain): it looks up the handler of a request's
 * path in HandlerRegistry and passes the request on when the handler is of its kind.
 */
public abstract class BaseHttpHandler {
	/** Passes the request or frame on to a matching handler; whether one took it. */
	public abstract boolean handle(Connection connection, Object message);

	/** The table of HTTP paths. */
	protected final HandlerRegistry getRegistry() {
		return HandlerRegistry.getInstance();
	}
}
