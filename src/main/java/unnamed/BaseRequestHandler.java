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
}
