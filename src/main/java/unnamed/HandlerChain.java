package unnamed;

/**
 * The handlers an HTTP listener passes its requests to (SessionListener.getHandlerChain()); it handles a
 * request as any CommandHandler does.
 */
public interface HandlerChain extends CommandHandler {
}
