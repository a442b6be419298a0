package unnamed;

public final class RoomSpecialHandler extends ChatHandler3 {
    private static final RoomSpecialHandler INSTANCE;
    
    public static RoomSpecialHandler getInstance() {
        return RoomSpecialHandler.INSTANCE;
    }
    
    @Override
    protected final void handleRequest(final XmlElement message, final ChatUser connection, final SocialContact queue) {
        queue.getProvider().fetchRateLimitStatus(new SocialApiCallback(message, connection, queue));
    }
    
    static {
        INSTANCE = new RoomSpecialHandler();
    }
}
