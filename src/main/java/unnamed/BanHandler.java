package unnamed;

import org.apache.log4j.Logger;

public class BanHandler extends BaseRequestHandler
{
    private static final Logger logger;
    private static String[] resultNames;
    private static final BanHandler instance;

    public static BanHandler getInstance() {
        return BanHandler.instance;
    }

    private BanHandler() {
    }

    public static void broadcastBanResult(final ChatGroup group, final String s, final RangeEntry rangeEntry, final MuteReason muteReason, final boolean b, final XmlElement xmlElement) {
        final XmlElement clone;
        (clone = ReplyUtil.replyCode3.clone()).setAttribute("rs", muteReason.getCode());
        clone.setAttribute("op", s);
        final CowEntryStore store;
        (store = new CowEntryStore()).put(rangeEntry, muteReason);
        final ChatUser[] users = group.getUserRegistry().getAll();
        // the room update is sent for the first matching user only
        boolean roomUpdated = false;
        for (final ChatUser user : users) {
            try {
                final ClientSession clientSession = (ClientSession)user;
                String name = null;
                if (clientSession.getChannel() != null) {
                    if (clientSession.getChannel().isActive()) {
                        continue;
                    }
                    name = clientSession.getChannel().getName();
                }
                if (store.contains(new RangeEntry(name, clientSession.getUid(), clientSession.getSessionId()))) {
                    if (b) {
                        clientSession.notifyListeners(6, s, muteReason.getCode());
                        ReplyUtil.sendReply(clientSession.getConnection(), clone);
                    }
                    else if (!roomUpdated && xmlElement != null) {
                        roomUpdated = true;
                        for (final PlayerWrapper player : clientSession.getAttributes()) {
                            player.getTable().broadcast(xmlElement, player.getConnection(), null, 3, 0.0f);
                        }
                    }
                }
            }
            catch (Exception ex) {}
        }
    }

    @Override
    public final void handle(final Connection connection2, final Object o) {
        final XmlElement xmlElement = (XmlElement)o;
        final ChatUser sessionForRequest;
        if ((sessionForRequest = this.getSessionForRequest(connection2, o)) == null) {
            return;
        }
        if (!sessionForRequest.isActive()) {
            ReplyUtil.sendReply(connection2, null);
            return;
        }
        ChatGroup room;
        if ((room = sessionForRequest.getRoom()) == null) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(BanHandler.logger), "error user request: Ban", 0));
        }
        else if (!room.getUserGroupSettings().getEntry(sessionForRequest.getChannel().getProfile().getUserGroup()).getPermission().isEnableUserManagement()) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(BanHandler.logger), "Ban, no permission - " + sessionForRequest.getChannel().getName(), 0));
        }
        else {
            final BanRequest banRequest;
            final RangeEntry range = this.toRange(banRequest = this.parseRequest(xmlElement));
            final MuteReason reason = this.toReason(banRequest, sessionForRequest.getChannel().getName());
            final int checkBan = room.getBlockList().checkBan(range, reason);
            final XmlElement clone;
            (clone = xmlElement.clone()).setAttribute("op", sessionForRequest.getChannel().getName());
            clone.setAttribute("opnk", sessionForRequest.getChannel().getNickname());
            clone.setAttribute("r", String.valueOf(checkBan));
            boolean quietly = true;
            if (xmlElement.getAttribute("qfr") != null) {
                quietly = "1".equals(xmlElement.getAttribute("qfr").getValue());
            }
            if (checkBan == 0) {
                broadcastBanResult(room, sessionForRequest.getChannel().getNickname(), range, reason, quietly, clone);
            }
            sessionForRequest.send(clone);
            room.logMessage(sessionForRequest.getChannel().getName() + "[ip: " + sessionForRequest.getUid() + "] ban " + reason + " -- " + BanHandler.resultNames[checkBan]);
        }
    }

    static {
        logger = Logger.getLogger(BanHandler.class);
        BanHandler.resultNames = new String[] { "BAN_SUCCESS", "BAN_ALLREADY_BAN", "BAN_ERROR", "BAN_NOT_IN_BANLIST" };
        instance = new BanHandler();
    }
}
