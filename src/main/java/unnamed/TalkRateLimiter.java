package unnamed;

/**
 * Flood control of one client session: lines closer together than the group's talk interval are
 * refused, and with the group's robot message on the user is warned.
 */
public final class TalkRateLimiter {
    private final ClientSession session;
    private long lastTalk = 0L;

    public TalkRateLimiter(ClientSession session) {
        this.session = session;
    }

    public final void reset() {
        lastTalk = 0L;
    }

    /** Whether a line sent at time may pass; records it when it does. */
    public final boolean checkRate(PlayerWrapper player, int talkType, boolean privateMsg, String msg, String avatar, String emotion, long time) {
        ChatGroup group = session.getGroup();
        long interval = group == null ? 0L : group.getTalkInterval() * 1000L;
        if (lastTalk != 0L && time - lastTalk < interval) {
            if (group.isRobotMessageEnabled()) {
                TalkHandler.sendRobotWarning(session, player == null ? "" : player.getMsrid());
            }
            return false;
        }
        lastTalk = time;
        return true;
    }
}
