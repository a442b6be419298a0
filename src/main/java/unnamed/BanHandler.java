/*
 * Handles a ban request from a group member whose user group allows user management. The request
 * is parsed into a range and a reason, checked against the group's block list, and the result code
 * is stamped onto a copy of the request. On success the static broadcastBanResult finds the
 * group's users that fall in the banned range and either notifies each of them or updates their
 * rooms. The copy then goes back to the requester, and the group log records the result name. One
 * shared instance is served by getInstance.
 */
package unnamed;

import org.apache.log4j.Logger;

public class BanHandler extends BaseRequestHandler
{
    private static final Logger logger;
    /**
     * Log labels indexed by the block list's result code, so checkBan must return a value from 0
     * to 3.
     */
    private static String[] resultNames;
    private static final BanHandler instance;

    public static BanHandler getInstance() {
        return BanHandler.instance;
    }

    private BanHandler() {
    }

    /**
     * The notice for banned users is a copy of ReplyUtil.replyCode3 carrying the reason code as rs
     * and the operator as op. Matching goes through a one-entry CowEntryStore, so its contains
     * rules decide who counts as banned. Users whose session is active are skipped. A user without
     * a session is matched with a null name plus its IP and session id.
     */
    public static void broadcastBanResult(final ChatGroup group, final String operator, final RangeEntry rangeEntry, final MuteReason muteReason, final boolean quietly, final XmlElement xmlElement) {
        final XmlElement clone;
        (clone = ReplyUtil.replyCode3.clone()).setAttribute("rs", muteReason.getCode());
        clone.setAttribute("op", operator);
        final CowEntryStore store;
        (store = new CowEntryStore()).put(rangeEntry, muteReason);
        final ChatUser[] users = group.getUserRegistry().getAll();
        // the room update is sent for the first matching user only
        boolean roomUpdated = false;
        // Any exception for one user, including a failed cast to ClientSession, is swallowed so
        // the rest of the group is still processed.
        for (final ChatUser user : users) {
            try {
                final ClientSession clientSession = (ClientSession)user;
                String name = null;
                if (clientSession.getUserSession() != null) {
                    if (clientSession.getUserSession().isActive()) {
                        continue;
                    }
                    name = clientSession.getUserSession().getName();
                }
                if (store.contains(new RangeEntry(name, clientSession.getClientIp(), clientSession.getSessionId()))) {
                    // Quiet mode: each matching user gets listener event 6 with the operator and
                    // reason code, then the notice.
                    if (quietly) {
                        clientSession.notifyListeners(6, operator, muteReason.getCode());
                        ReplyUtil.sendReply(clientSession.getConnection(), clone);
                    }
                    else if (!roomUpdated && xmlElement != null) {
                        roomUpdated = true;
                        // The room update goes to the room of every attribute of that first user,
                        // and later matches get nothing in this mode.
                        for (final PlayerWrapper player : clientSession.getAttributes()) {
                            player.getRoom().broadcast(xmlElement, player.getConnection(), null, 3, 0.0f);
                        }
                    }
                }
            }
            catch (Exception ex) {}
        }
    }

    @Override
    public final void handle(final Connection connection, final Object message) {
        final XmlElement xmlElement = (XmlElement)message;
        final ChatUser user;
        // A request with no session gets nothing back.
        if ((user = this.getSessionForRequest(connection, message)) == null) {
            return;
        }
        if (!user.isActive()) {
            ReplyUtil.sendReply(connection, null);
            return;
        }
        ChatGroup group;
        // A missing group or a missing user-management permission only logs; the requester
        // receives no reply.
        if ((group = user.getGroup()) == null) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(BanHandler.logger), "error user request: Ban", 0));
        }
        else if (!group.getUserGroupSettings().getEntry(user.getUserSession().getProfile().getUserGroup()).getPermission().isEnableUserManagement()) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(BanHandler.logger), "Ban, no permission - " + user.getUserSession().getName(), 0));
        }
        else {
            final BanRequest banRequest;
            final RangeEntry range = this.toRange(banRequest = this.parseRequest(xmlElement));
            final MuteReason reason = this.toReason(banRequest, user.getUserSession().getName());
            // Result code 0 means success; the code also selects the resultNames entry logged
            // below.
            final int checkBan = group.getBlockList().checkBan(range, reason);
            final XmlElement clone;
            (clone = xmlElement.clone()).setAttribute("op", user.getUserSession().getName());
            clone.setAttribute("opnk", user.getUserSession().getNickname());
            clone.setAttribute("r", String.valueOf(checkBan));
            // qfr is optional. When it is absent the ban is quiet; when present it is quiet only
            // for the exact value 1, so qfr=0 switches to the room broadcast.
            boolean quietly = true;
            if (xmlElement.getAttribute("qfr") != null) {
                quietly = "1".equals(xmlElement.getAttribute("qfr").getValue());
            }
            if (checkBan == 0) {
                // Only a successful ban reaches other users, and the operator passed on is the
                // requester's nickname rather than its login name.
                broadcastBanResult(group, user.getUserSession().getNickname(), range, reason, quietly, clone);
            }
            // The requester gets the stamped copy whatever the result code.
            user.send(clone);
            group.logMessage(user.getUserSession().getName() + "[ip: " + user.getClientIp() + "] ban " + reason + " -- " + BanHandler.resultNames[checkBan]);
        }
    }

    static {
        logger = Logger.getLogger(BanHandler.class);
        BanHandler.resultNames = new String[] { "BAN_SUCCESS", "BAN_ALLREADY_BAN", "BAN_ERROR", "BAN_NOT_IN_BANLIST" };
        instance = new BanHandler();
    }
}
