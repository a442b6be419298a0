/*
 * Handles a request to lift a mute on a named user in the operator's current room. After resolving
 * an active operator, it stops without a reply if muting is disabled for the group or the operator
 * has no room. The target must be found in the room, and the room must contain a range entry of
 * the target's name, IP and session ID. Success clears the mute, broadcasts the reply to the room,
 * and repeats the notice for other matching users. Failure replies only to the operator.
 */
package unnamed;

import java.util.ArrayList;

public final class UnmuteHandler extends BaseRequestHandler {

    private static final String[] resultKeys = new String[] { "UNMUTE_SUCCESS", "UNMUTE_ERROR" };

    @Override
    public final void handle(Connection connection, Object message) {
        XmlElement request = (XmlElement) message;

        PlayerWrapper operator = this.resolveRequest(connection, message);
        if (operator == null) {
            return;
        } else if (!operator.isActive()) {
            ReplyUtil.sendReply(connection, null);
            return;
        }

        ChatGroup group = operator.getGroup();
        if (!group.getMuteSettings().isEnabled()) {
            return;
        }
        Room room = operator.getRoom();
        if (room == null) {
            return;
        }
        // Starts as an error; only the permission checks below can set it to 0.
        int resultCode = 1;
        XmlElement reply = request.clone();
        String targetName = request.getAttribute("un").getValue();
        // 日志对象
        MuteReason mute = new MuteReason();
        mute.setUserName(targetName);

        PlayerWrapper target = room.findPlayer(targetName);
        RangeEntry current = null;
        ArrayList<PlayerWrapper> sameUsers = null;
        // current is assigned inside the condition, so it stays null when no target is found.
        if (target == null || !room.contains(current = new RangeEntry(target.getUserSession().getName(), target.getClientIp(), target.getSessionId()))) {
            resultCode = 1;
        } else {

            UserSession operatorSession = operator.getUserSession();
            UserSession targetSession = target.getUserSession();

            // An active operator session succeeds whatever the target's role.
            if (operatorSession.isActive()) {
                resultCode = 0;
            } else if (room.isModerator(operatorSession) || room.isOwner(operatorSession)) {
                // Moderators and owners cannot unmute another moderator, another owner, or a user
                // whose session is active.
                if (targetSession.isActive() || room.isModerator(targetSession) || room.isOwner(targetSession)) {
                    resultCode = 1;
                } else {
                    resultCode = 0;
                }
            }
        }

        reply.setAttribute("op", operator.getUserSession().getNickname());
        reply.setAttribute("r", String.valueOf(resultCode));

        if (resultCode == 0) {
            if (target != null) {
                target.setMuteType(0);
                sameUsers = room.findSameUser(target.getSessionId(), target.getClientIp(), target.getUserSession().getName());
            }
            // 操作成功, 解除禁言
            room.unmuteRange(current);
            // 廣播給所有用戶，被解禁對象的解禁消息也通知給自己
            room.broadcast(reply, null, null, 0, 0);
            // 相同用戶名，相同IP用戶ID，相同SESSIONID
            if (sameUsers != null) {
                // The target already got the main broadcast, so it is removed from the list, and
                // players already at mute type 0 are skipped, so each player is announced only
                // once.
                sameUsers.remove(target);
                for (PlayerWrapper p : sameUsers) {
                    // 那些已經廣播過的排除
                    if (p.getMuteType() == 0) {
                        continue;
                    }
                    p.setMuteType(0);

                    XmlElement copy = reply.clone();
                    // Each copy carries that player's own name and nickname, so clients update the
                    // right user.
                    copy.setAttribute("un", p.getUserSession().getName());
                    copy.setAttribute("unk", p.getUserSession().getNickname());
                    room.broadcast(copy, null, null, 0, 0.00f);
                }
            }

        } else {
            // 操作失敗
            operator.send(reply);
        }

        // mute holds only the target name here, so the log line shows who was targeted and the
        // result key shows the outcome.
        group.logMessage(new StringBuilder(String.valueOf(operator.getUserSession().getName())).append("[ip: ").append(operator.getClientIp()).append("] unmute ").append(mute).append(" -- ").append(resultKeys[resultCode]).toString());
    }
}
