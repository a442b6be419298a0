package unnamed;

/** Holds one session's decoder context (see HandlerFactory). */
public final class ContextHandler {
	private final DecoderContext context;

	public ContextHandler(DecoderContext context) {
		this.context = context;
	}

	public final DecoderContext getContext() {
		return context;
	}
}
