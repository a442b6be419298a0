/*
 * Wraps the given decoder context in a new ContextHandler on every call.
 */
package unnamed;

public final class HandlerFactory {

	public static ContextHandler create(DecoderContext codec) {
		return new ContextHandler(codec);
	}
}
