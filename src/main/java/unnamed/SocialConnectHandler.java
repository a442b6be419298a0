/*
 * Singleton handler that answers a client's social-connect request with the group's social-connect
 * settings. handle() resolves the requesting ChatUser, checks that it is active and its user group
 * has the social-connect permission, then clones the request element. It fills the clone through
 * appendSocialParams and sends it back with a result flag. appendSocialParams is static, and its
 * isRequest flag decides whether API keys and secrets go into the output.
 */
package unnamed;

public final class SocialConnectHandler extends BaseRequestHandler
{
    private static final SocialConnectHandler INSTANCE;
    
    public static SocialConnectHandler getInstance() {
        return SocialConnectHandler.INSTANCE;
    }
    
    @Override
    public final void handle(final Connection connection, final Object message) {
        final XmlElement action = (XmlElement) message;
        final ChatUser session;
        // With no session, nothing is sent back.
        if ((session = this.getSessionForRequest(connection, message)) == null) {
            return;
        }
        if (!session.isActive()) {
            ReplyUtil.sendReply(connection, null);
            return;
        }
        int result = 0;
        final XmlElement answer = action.clone();
        final ChatGroup group = session.getGroup();
        final String userName = session.getUserSession().getName();
        // A missing permission is only logged, asynchronously with zero delay, and no reply is
        // sent.
        if (!group.getUserGroupSettings().getEntry(session.getUserSession().getProfile().getUserGroup()).getPermission().isEnableSocialConnect()) {
            final String msg = "request social connect, no permission - " + userName;
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), msg, 0));
            return;
        }
        try {
            appendSocialParams(answer, group, true);
        }
        catch (Exception e) {
            result = 1;
        }
        // "r" is 0 on success, 1 on failure.
        answer.setAttribute("r", String.valueOf(result));
        session.send(answer);
    }
    
    public static void appendSocialParams(final XmlElement xml, final ChatGroup group, final boolean isRequest) {
        xml.setAttribute("eab", group.getSocialConnect().isEnabled() ? "1" : "0");
        xml.setAttribute("dm", group.getSocialConnect().getDomain());
        xml.setAttribute("atppupivtfdpnl", group.getSocialConnect().isAutoPopupInvitePanel() ? "1" : "0");
        // Adds one child per entry, named after the entry, carrying its enabled flag, mode and,
        // when non-empty, its follow value.
        for (final SocialConnectEntry entry : group.getSocialConnect().getEntries()) {
            final XmlElement element = new XmlElement(entry.getName());
            element.setAttribute("eab", entry.isEnabled() ? "1" : "0");
            element.setAttribute("md", String.valueOf(entry.getMode()));
            if (entry.getFollow().length() > 0) {
                element.setAttribute("fl", entry.getFollow());
            }
            // The API key is written for every request, and otherwise only for an entry named
            // "facebook" in any case.
            if (isRequest || entry.getName().equalsIgnoreCase("facebook")) {
                element.setAttribute("apik", entry.getApiKey());
            }
            // The API secret appears only when isRequest is true.
            if (isRequest) {
                element.setAttribute("apiscrt", entry.getApiSecret());
            }
            xml.addChild(element);
        }
    }
    
    static {
        INSTANCE = new SocialConnectHandler();
    }
}
