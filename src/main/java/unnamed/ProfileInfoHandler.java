/*
 * Answers a request with a copy of it filled with the group's video screenshot settings: eab as 1
 * or 0, the upload and download URLs as uu and du, the interval as itv, and the width and height
 * as w and h. A request without a session gets nothing, and an inactive session gets an empty
 * reply. One shared instance serves all callers.
 */
package unnamed;

public final class ProfileInfoHandler extends BaseRequestHandler
{
    private static final ProfileInfoHandler instance;

    public static ProfileInfoHandler getInstance() {
        return ProfileInfoHandler.instance;
    }

    private ProfileInfoHandler() {
    }

    @Override
    public final void handle(final Connection connection, final Object message) {
        final XmlElement xmlElement = (XmlElement)message;
        final ChatUser sessionForRequest;
        if ((sessionForRequest = this.getSessionForRequest(connection, message)) == null) {
            return;
        }
        if (!sessionForRequest.isActive()) {
            ReplyUtil.sendReply(connection, null);
            return;
        }
        final ChatGroup room = sessionForRequest.getGroup();
        final XmlElement clone;
        (clone = xmlElement.clone()).setAttribute("eab", room.getVideoScreenshot().isEnabled() ? "1" : "0");
        clone.setAttribute("uu", room.getVideoScreenshot().getUploadUrl());
        clone.setAttribute("du", room.getVideoScreenshot().getDownloadUrl());
        clone.setAttribute("itv", String.valueOf(room.getVideoScreenshot().getInterval()));
        clone.setAttribute("w", String.valueOf(room.getVideoScreenshot().getWidth()));
        clone.setAttribute("h", String.valueOf(room.getVideoScreenshot().getHeight()));
        sessionForRequest.send(clone);
    }

    static {
        instance = new ProfileInfoHandler();
    }
}
