package unnamed;

import org.apache.log4j.Logger;

import com.topcmm.jchat.ChatServer;

/**
 * The base of the request handlers: finds the session that sent a request, and the session's
 * place in a room that the request names by its msrid.
 */
public abstract class BaseRequestHandler implements CommandHandler {
    protected static final Logger log = Logger.getLogger(BaseRequestHandler.class);

    public abstract void handle(Connection connection, Object message);

    /** The session bound to this connection, or null (the connection sent no INIT). */
    protected final ClientSession getSessionForRequest(Connection connection, Object message) {
        ChatUser user = ChatServer.getSessionManager().findSession(connection.getSessionId());
        return user instanceof ClientSession ? (ClientSession) user : null;
    }

    /** The session's place in the room named by the request's msrid, or null. */
    protected final PlayerWrapper resolveMsrid(ClientSession session, XmlElement request) {
        XmlAttribute msrid = request.getAttribute("msrid");
        return session == null || msrid == null ? null : session.getAttribute(msrid.getValue());
    }

    protected final PlayerWrapper resolveRequest(Connection connection, Object message) {
        return resolveMsrid(getSessionForRequest(connection, message), (XmlElement) message);
    }

    /** The provider a social-connect request names (its sctp), or "". */
    protected final String readSctpParam(XmlElement request) {
        XmlElement sctp = request.getChild("sctp");
        return sctp == null ? "" : sctp.getText().trim();
    }

    /** The user's contact at the provider, or null. */
    protected final SocialContact findContact(ContactQueue contacts, String provider) {
        for (SocialContact contact : contacts.getItems()) {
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

    /** The parts of a ban or unban request: un, ip, mid, d (seconds) and rs; blank parts are null. */
    protected final BanRequest parseRequest(XmlElement request) {
        XmlAttribute duration = request.getAttribute("d");
        return new BanRequest(part(request, "un"), part(request, "ip"), part(request, "mid"),
                duration == null || duration.getValue().trim().length() == 0 ? 0L : Long.parseLong(duration.getValue().trim()),
                part(request, "rs"));
    }

    private static String part(XmlElement request, String name) {
        XmlAttribute value = request.getAttribute(name);
        return value == null || value.getValue().trim().length() == 0 ? null : value.getValue().trim();
    }

    /** The range a ban request covers: its user name, address (range) and machine id. */
    protected final RangeEntry toRange(BanRequest request) {
        return new RangeEntry(request.getUserName(), request.getIp(), request.getMachineId());
    }

    /** The rule a ban request makes, started now by the operator. */
    protected final MuteReason toReason(BanRequest request, String operator) {
        MuteReason reason = new MuteReason();
        reason.setUserName(request.getUserName());
        reason.setIp(request.getIp());
        reason.setMachineId(request.getMachineId());
        reason.setTime(System.currentTimeMillis());
        reason.setDuration(request.getDuration());
        reason.setCode(request.getReason());
        reason.setOperator(operator);
        return reason;
    }
}
