package unnamed;

public final class ProfileInfoHandler extends BaseCommand
{
    private static final ProfileInfoHandler instance;

    public static ProfileInfoHandler getInstance() {
        return ProfileInfoHandler.instance;
    }

    private ProfileInfoHandler() {
    }

    @Override
    public final void handle(final Connection2 connection2, final Object o) {
        final XmlElement xmlElement = (XmlElement)o;
        final ChatUser sessionForRequest;
        if ((sessionForRequest = this.getSessionForRequest(connection2, o)) == null) {
            return;
        }
        if (!sessionForRequest.isActive()) {
            ReplyUtil.sendReply(connection2, null);
            return;
        }
        final ChatGroup room = sessionForRequest.getRoom();
        final XmlElement clone;
        (clone = xmlElement.clone()).setAttribute("eab", room.getProfileSettings().isEnabled() ? "1" : "0");
        clone.setAttribute("uu", room.getProfileSettings().getUuid());
        clone.setAttribute("du", room.getProfileSettings().getDomain());
        clone.setAttribute("itv", String.valueOf(room.getProfileSettings().getInterval()));
        clone.setAttribute("w", String.valueOf(room.getProfileSettings().getWidth()));
        clone.setAttribute("h", String.valueOf(room.getProfileSettings().getHeight()));
        sessionForRequest.send(clone);
    }

    static {
        instance = new ProfileInfoHandler();
    }
}
