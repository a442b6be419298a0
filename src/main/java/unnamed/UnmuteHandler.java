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

        ChatGroup room = operator.getRoom();
        if (!room.getMuteSettings().isEnabled()) {
            return;
        }
        Room table = operator.getTable();
        if (table == null) {
            return;
        }
        int resultCode = 1;
        XmlElement reply = request.clone();
        String targetName = request.getAttribute("un").getValue();
        // 日志对象
        MuteReason mute = new MuteReason();
        mute.setUserName(targetName);

        PlayerWrapper target = table.findPlayer(targetName);
        RangeEntry current = null;
        ArrayList<PlayerWrapper> sameUsers = null;
        if (target == null || !table.contains(current = new RangeEntry(target.getChannel().getName(), target.getUid(), target.getSessionId()))) {
            resultCode = 1;
        } else {

            UserSession operatorChannel = operator.getChannel();
            UserSession targetChannel = target.getChannel();

            if (operatorChannel.isActive()) {
                resultCode = 0;
            } else if (table.isModerator(operatorChannel) || table.isOwner(operatorChannel)) {
                if (targetChannel.isActive() || table.isModerator(targetChannel) || table.isOwner(targetChannel)) {
                    resultCode = 1;
                } else {
                    resultCode = 0;
                }
            }
        }

        reply.setAttribute("op", operator.getChannel().getNickname());
        reply.setAttribute("r", String.valueOf(resultCode));

        if (resultCode == 0) {
            if (target != null) {
                target.setRetryCount(0);
                sameUsers = table.findSameUser(target.getSessionId(), target.getUid(), target.getChannel().getName());
            }
            // 操作成功, 解除禁言
            table.unmuteRange(current);
            // 廣播給所有用戶，被解禁對象的解禁消息也通知給自己
            table.broadcast(reply, null, null, 0, 0);
            // 相同用戶名，相同IP用戶ID，相同SESSIONID
            if (sameUsers != null) {
                sameUsers.remove(target);
                for (PlayerWrapper p : sameUsers) {
                    // 那些已經廣播過的排除
                    if (p.getRetryCount() == 0) {
                        continue;
                    }
                    p.setRetryCount(0);

                    XmlElement copy = reply.clone();
                    copy.setAttribute("un", p.getChannel().getName());
                    copy.setAttribute("unk", p.getChannel().getNickname());
                    table.broadcast(copy, null, null, 0, 0.00f);
                }
            }

        } else {
            // 操作失敗
            operator.send(reply);
        }

        room.logMessage(new StringBuilder(String.valueOf(operator.getChannel().getName())).append("[ip: ").append(operator.getUid()).append("] unmute ").append(mute).append(" -- ").append(resultKeys[resultCode]).toString());
    }
}
