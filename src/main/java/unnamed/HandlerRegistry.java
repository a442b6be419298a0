package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The handler of each HTTP path (without the leading slash and query), as the HTTP dispatchers
 * find them.
 */
public final class HandlerRegistry {
    private static final HandlerRegistry instance = new HandlerRegistry();

    private final ConcurrentHashMap<String, CommandHandler> handlers = new ConcurrentHashMap<String, CommandHandler>();

    private HandlerRegistry() {
        register("social-connect-login.api", new SocialLoginStartHandler());
        register("social-connect-login-callback.api", new SocialLoginCallbackHandler());
        register("addgift", AddGiftHandler.getInstance());
        register("camshow.xml", new CamShowListHandler());
        String data = com.topcmm.jchat.ChatServer.resolvePath(com.topcmm.jchat.ChatServer.DATA_DIR);
        // chat over HTTP (the body is one XML request) and over a WebSocket
        register("chat", new XmlRequestHandler());
        register("websocket", new WebSocketHandler());
        // a group's online counts, a room's users and broadcasters, the room list (?group=, ?rid=)
        register("online.xml", new OnlineStatusHandler());
        register("roomonlineusers.js", new OnlineUsersHandler());
        register("roombroadcasters.xml", new RoomBroadcastersHandler());
        register("rooms.js", new RoomsJsonResponder());
        register("rooms.xml", new RoomsXmlResponder());
        // files of a group's data folder (?g=, ?fn=) and uploads into it (?g=, ?rid=)
        register("download", new GroupFileHandler(data));
        register("upload", new UploadPathResolver(data, 1));
        register("uploadlogo", new GroupRequestFilter(data, 1));
        register("uploadimage", new GroupRoomMatcher(data, 1));
    }

    public static HandlerRegistry getInstance() {
        return instance;
    }

    public final void register(String path, CommandHandler handler) {
        handlers.put(path, handler);
    }

    /** The handler of the path, or null. */
    public final CommandHandler findHandler(String path) {
        return path == null ? null : handlers.get(path);
    }
}
