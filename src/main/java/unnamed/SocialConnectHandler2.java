package unnamed;

public final class SocialConnectHandler2 extends BaseRequestHandler
{
    private static final SocialConnectHandler2 INSTANCE;
    
    public static SocialConnectHandler2 getInstance() {
        return SocialConnectHandler2.INSTANCE;
    }
    
    @Override
    public final void handle(final Connection connection, final Object message) {
        final XmlElement action = (XmlElement) message;
        final ChatUser session;
        if ((session = this.getSessionForRequest(connection, message)) == null) {
            return;
        }
        if (!session.isActive()) {
            ReplyUtil.sendReply(connection, null);
            return;
        }
        int result = 0;
        final XmlElement answer = action.clone();
        final ChatGroup room = session.getRoom();
        final String userName = session.getChannel().getName();
        if (!room.getUserGroupSettings().getEntry(session.getChannel().getProfile().getUserGroup()).getPermission().isEnableSocialConnect()) {
            final String msg = "request social connect, no permission - " + userName;
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), msg, 0));
            return;
        }
        try {
            appendSocialParams(answer, room, true);
        }
        catch (Exception e) {
            result = 1;
        }
        answer.setAttribute("r", String.valueOf(result));
        session.send(answer);
    }
    
    public static void appendSocialParams(final XmlElement xml, final ChatGroup room, final boolean isRequest) {
        xml.setAttribute("eab", room.getSocialConnect().isEnabled() ? "1" : "0");
        xml.setAttribute("dm", room.getSocialConnect().getDomain());
        xml.setAttribute("atppupivtfdpnl", room.getSocialConnect().isAutoPopupInvitePanel() ? "1" : "0");
        for (final SocialConnectEntry settings : room.getSocialConnect().getEntries()) {
            final XmlElement element = new XmlElement(settings.getName());
            element.setAttribute("eab", settings.isEnabled() ? "1" : "0");
            element.setAttribute("md", String.valueOf(settings.getMode()));
            if (settings.getFollow().length() > 0) {
                element.setAttribute("fl", settings.getFollow());
            }
            if (isRequest || settings.getName().equalsIgnoreCase("facebook")) {
                element.setAttribute("apik", settings.getApiKey());
            }
            if (isRequest) {
                element.setAttribute("apiscrt", settings.getApiSecret());
            }
            xml.addChild(element);
        }
    }
    
    static {
        INSTANCE = new SocialConnectHandler2();
    }
}
