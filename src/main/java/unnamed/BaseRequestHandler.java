package unnamed;

import org.apache.log4j.Logger;

import com.topcmm.jchat.ChatServer;

/**
 * The base of the request handlers: finds the session that sent a request, and the session's
 * place in a room that the request names by its msrid.
 */
public abstract class BaseRequestHandler implements CommandHandler {
    protected static final Logger log = Logger.getLogger(BaseRequestHandler.class);

    public abstract void handle(Connection2 connection, Object message);

    /** The session bound to this connection, or null (the connection sent no INIT). */
    protected final ClientSession getSessionForRequest(Connection2 connection, Object message) {
        ChatUser user = ChatServer.getSessionManager().findVisibleSession(connection.getSessionId());
        return user instanceof ClientSession ? (ClientSession) user : null;
    }

    /** The session's place in the room named by the request's msrid, or null. */
    protected final PlayerWrapper resolveMsrid(ClientSession session, XmlElement request) {
        XmlAttribute msrid = request.getAttribute("msrid");
        return session == null || msrid == null ? null : session.getAttribute(msrid.getValue());
    }

    protected final PlayerWrapper resolveRequest(Connection2 connection, Object message) {
        return resolveMsrid(getSessionForRequest(connection, message), (XmlElement) message);
    }

    /** The provider a social-connect request names (its sctp), or "". */
    protected final String readSctpParam(XmlElement request) {
        XmlElement sctp = request.getChild("sctp");
        return sctp == null ? "" : sctp.getText().trim();
    }

    /** The user's contact at the provider, or null. */
    protected final Callback findSession(ContactQueue contacts, String provider) {
        for (Callback contact : contacts.getItems()) {
            if (contact.getId().equalsIgnoreCase(provider)) {
                return contact;
            }
        }
        return null;
    }

    /** The group's social-connect settings of the provider, or null. */
    protected final SocialConnectEntry findEntry(ChatGroup group, String provider) {
        return group.getSocialConnect().getAccount(provider);
    }
}
