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
        register("addgift", GiftHandler2.getInstance());
        register("camshow.xml", new CamShowListHandler());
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
