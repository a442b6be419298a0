package unnamed;

public final class RoomSpecialHandler extends SocialRequestHandler {
    private static final RoomSpecialHandler INSTANCE;
    
    public static RoomSpecialHandler getInstance() {
        return RoomSpecialHandler.INSTANCE;
    }
    
    @Override
    protected final void handleRequest(final XmlElement message, final ChatUser connection, final Callback queue) {
        queue.getProvider().fetchDefault(new SocialApiCallback(message, connection, queue));
    }
    
    static {
        INSTANCE = new RoomSpecialHandler();
    }
}
