package unnamed;

/**
 * Whether a group is stopped, and the edition it runs under (its licence record).
 */
public final class GroupState {
    private final ChatGroup group;
    private volatile boolean stopped = true;

    public GroupState(ChatGroup group) {
        this.group = group;
    }

    public final boolean isStopped() {
        return stopped;
    }

    public final void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public final ClientVersionInfo getMode() {
        return group.getChatMode().getSettings();
    }
}
