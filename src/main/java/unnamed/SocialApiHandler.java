package unnamed;

public final class SocialApiHandler extends SocialRequestHandler {
    private static final SocialApiHandler INSTANCE;
    
    public static SocialApiHandler getInstance() {
        return SocialApiHandler.INSTANCE;
    }
    
    @Override
    protected final void handleRequest(final XmlElement message, final ChatUser connection, final Callback queue) {
        queue.getProvider().fetchDefault(new SocialApiCallback(message, connection, queue));
    }
    
    static {
        INSTANCE = new SocialApiHandler();
    }
}
