/*
 * Singleton handler for social requests that asks the contact's provider for its rate-limit
 * status.
 */
package unnamed;

public final class SocialApiHandler extends SocialRequestHandler {
    private static final SocialApiHandler INSTANCE;
    
    public static SocialApiHandler getInstance() {
        return SocialApiHandler.INSTANCE;
    }
    
    @Override
    protected final void handleRequest(final XmlElement message, final ChatUser user, final SocialContact contact) {
        contact.getProvider().fetchRateLimitStatus(new SocialApiCallback(message, user, contact));
    }
    
    static {
        INSTANCE = new SocialApiHandler();
    }
}
