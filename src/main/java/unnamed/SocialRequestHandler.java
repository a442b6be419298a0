package unnamed;

/**
 * The base of the requests a signed-in user makes to a social network through the user's contact
 * there (sctp): it finds the contact and hands the request on (handleRequest), whose answer comes
 * later through SocialApiCallback. Refused at once with r: 3 social connect off, 4 no such network,
 * 5 the network is off, 6 no signed-in contact there, 1 an error.
 */
public abstract class SocialRequestHandler extends BaseRequestHandler {
    protected abstract void handleRequest(XmlElement request, ChatUser session, SocialContact callback);

    @Override
    public final void handle(Connection connection, Object message) {
        XmlElement request = (XmlElement) message;
        ChatUser session = getSessionForRequest(connection, message);
        if (session == null) {
            return;
        }
        if (!session.isActive()) {
            ReplyUtil.sendReply(connection, null);
            return;
        }
        int result;
        try {
            ChatGroup group = session.getGroup();
            String provider = readSctpParam(request);
            SocialConnectEntry account = findEntry(group, provider);
            SocialContact contact = findContact(session.getUserSession().getContacts(), provider);
            if (!group.getSocialConnect().isEnabled()) {
                result = 3;
            } else if (account == null) {
                result = 4;
            } else if (!account.isEnabled()) {
                result = 5;
            } else if (contact == null || contact.getToken() == null || contact.getService() == null) {
                result = 6;
            } else {
                handleRequest(request, session, contact);
                return;
            }
        } catch (Exception e) {
            result = 1;
        }
        XmlElement reply = request.clone();
        reply.setAttribute("r", String.valueOf(result));
        session.send(reply);
    }
}
