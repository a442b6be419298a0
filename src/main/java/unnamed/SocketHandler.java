package unnamed;

/**
 * A handler of HandlerRegistry that WebSocketRouter dispatches to: the WebSocket handshake on its
 * path (registered as "websocket") and the control frames of the WebSocket it opened.
 */
public interface SocketHandler extends CommandHandler {
}
