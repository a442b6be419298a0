package unnamed;

/**
 * A client session's place in one room: the session as a ChatUser of that room, with what belongs
 * to its stay there (the msrid that names it, its status, whether its first pages are delivered,
 * whether it is hidden, its mute type).
 */
public final class PlayerWrapper extends ChatUser {
    private final ClientSession session;
    private final ChannelOptions channelOptions = new ChannelOptions();
    private volatile Room room;
    private String msrid = "";
    private String status = "";
    private boolean hidden;
    private volatile boolean flagged;
    private int muteType;

    public PlayerWrapper(ClientSession session) {
        this.session = session;
    }

    /** The room this place is in; null once the session left it. */
    public final Room getRoom() {
        return room;
    }

    final void setRoom(Room room) {
        this.room = room;
    }

    public final ClientSession getSession() {
        return session;
    }

    public final String getMsrid() {
        return msrid;
    }

    final void setMsrid(String msrid) {
        this.msrid = msrid;
    }

    public final String getStatus() {
        return status;
    }

    @Override
    public final void setStatus(String status) {
        this.status = status == null ? "" : status;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** Set once the room's user list and queued messages have reached the client. */
    public final boolean isFlagged() {
        return flagged;
    }

    public final void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /** The mute type while the user is muted in this room; 0 when not muted. */
    public final int getMuteType() {
        return muteType;
    }

    public final void setMuteType(int muteType) {
        this.muteType = muteType;
    }

    public final ChannelOptions getChannelOptions() {
        return channelOptions;
    }

    /** The options the client asked for on entering. */
    public static final class ChannelOptions {
        private boolean releaseChannel;

        public final boolean isReleaseChannel() {
            return releaseChannel;
        }

        public final void setReleaseChannel(boolean releaseChannel) {
            this.releaseChannel = releaseChannel;
        }
    }

    @Override
    public final Object getAttachment() {
        return session.getAttachment();
    }

    @Override
    public final int getChatMode() {
        return session.getChatMode();
    }

    @Override
    public final UserSession getUserSession() {
        return session.getUserSession();
    }

    @Override
    public final ChatGroup getGroup() {
        return session.getGroup();
    }

    @Override
    public final long getCreatedTime() {
        return session.getCreatedTime();
    }

    @Override
    public final String getRegion() {
        return session.getRegion();
    }

    @Override
    public final long getLastPing() {
        return session.getLastPing();
    }

    @Override
    public final SocialContact getProfile() {
        return session.getProfile();
    }

    @Override
    public final String getClientIp() {
        return session.getClientIp();
    }

    @Override
    public final Connection getConnection() {
        return session.getConnection();
    }

    @Override
    public final int getRank() {
        return session.getRank();
    }

    @Override
    public final long getLastSeen() {
        return session.getLastSeen();
    }

    @Override
    public final boolean isActive() {
        return session.isActive();
    }

    @Override
    public final String getAddress() {
        return session.getAddress();
    }

    @Override
    public final String getProperty(String name) {
        return session.getProperty(name);
    }

    @Override
    public final void send(XmlElement message) {
        session.send(message);
    }

    @Override
    public final void activate() {
        session.activate();
    }

    @Override
    public final String getSource() {
        return session.getSource();
    }

    @Override
    public final String getNickname() {
        return session.getNickname();
    }

    @Override
    public final String getClientVersion() {
        return session.getClientVersion();
    }

    @Override
    public final boolean isHidden() {
        return hidden;
    }

    @Override
    public final long getLastActivity() {
        return session.getLastActivity();
    }

    @Override
    public final void applyProfile(SocialContact callback) {
        session.applyProfile(callback);
    }

    /** Leaves the room this place is in. */
    @Override
    public final void leaveRoom() {
        Room room = this.room;
        if (room != null) {
            room.leave(this, 0);
        }
    }

    @Override
    public final String getSessionId() {
        return session.getSessionId();
    }

    @Override
    protected final void appendFooter(XmlElement targetNode) {
    }

    @Override
    protected final void appendTimestamp(XmlElement targetNode) {
    }

    @Override
    protected final boolean canSeeAddresses() {
        return session.canSeeAddresses();
    }

    @Override
    protected final void appendSessionId(XmlElement targetNode) {
    }

    @Override
    public final void logout(int mode, int code) {
        session.logout(mode, code);
    }

    /** The user's status in this room. */
    @Override
    protected final void appendStatus(XmlElement targetNode) {
        if (status.length() > 0) {
            targetNode.setAttribute("ps", status);
        }
    }

    /** The msrid that names this place, and the room. */
    @Override
    protected final void appendRoomInfo(XmlElement targetNode) {
        targetNode.setAttribute("msrid", msrid);
        Room room = this.room;
        if (room != null) {
            targetNode.setAttribute("rid", room.getId());
        }
    }

    @Override
    public final void setDisplayName(String v) {
        session.setDisplayName(v);
    }

    @Override
    public final void reset() {
        session.reset();
    }

    @Override
    protected final void appendExtras(XmlElement targetNode) {
    }

    @Override
    public final boolean checkPassword(String v) {
        return session.checkPassword(v);
    }
}
