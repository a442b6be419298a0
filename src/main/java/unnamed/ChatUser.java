/*
 * Base type for a connected chat participant. Subclasses supply identity, session, group and
 * connection data plus the protected append hooks, and the final builders here assemble the user's
 * "u" XML element from them. buildResponseFor decides how much to reveal by asking the viewing
 * user, not this one, whether it may see addresses.
 */
package unnamed;

public abstract class ChatUser {

    public abstract Object getAttachment();

    public abstract int getChatMode();

    public abstract UserSession getUserSession();

    public abstract ChatGroup getGroup();

    public abstract long getCreatedTime();

    public abstract String getRegion();

    public abstract long getLastPing();

    public abstract SocialContact getProfile();

    public abstract String getClientIp();

    public abstract Connection getConnection();

    public abstract int getRank();

    public abstract long getLastSeen();

    public abstract boolean isActive();

    public abstract String getAddress();

    public abstract String getProperty(String name);

    public abstract void send(XmlElement message);

    public abstract void activate();

    public abstract String getSource();

    public abstract String getNickname();

    public abstract String getClientVersion();

    public abstract boolean isHidden();

    public abstract void setStatus(String value);

    public abstract long getLastActivity();

    public abstract void applyProfile(SocialContact callback);

    public abstract void leaveRoom();

    public abstract String getSessionId();
    protected abstract void appendFooter(XmlElement targetNode);
    protected abstract void appendTimestamp(XmlElement targetNode);
    /**
     * Checked on the viewer in buildResponseFor; true adds the p and sid attributes.
     */
    protected abstract boolean canSeeAddresses();
    protected abstract void appendSessionId(XmlElement targetNode);
    public abstract void logout(int mode, int code);
    protected abstract void appendStatus(XmlElement targetNode);
    protected abstract void appendRoomInfo(XmlElement targetNode);
    public abstract void setDisplayName(String v);
    public abstract void reset();
    protected abstract void appendExtras(XmlElement targetNode);
    public abstract boolean checkPassword(String v);

    /**
     * Sets p to the client IP followed by the region in parentheses, so IP a and region EU give
     * "a(EU)", and sets sid to the session id. A null IP or region appears as the text "null".
     */
    public final XmlElement buildBaseMessage(XmlElement node) {
        node.setAttribute(
                "p",
                new StringBuilder(String.valueOf(this.getClientIp())).append("(")
                        .append(this.getRegion())
                        .append(")")
                        .toString()
        );
        node.setAttribute("sid", this.getSessionId());
        return node;
    }

    /**
     * Fills the node in a fixed order: user session info, then session id, status, extras,
     * timestamp, room info and footer. chatmode is written only when the mode is not 1, so mode 1
     * is implied when it is absent. rc=1 is added only for hidden users.
     */
    public final XmlElement buildFullMessage(XmlElement node)
    {
        this.getUserSession().fillInfo(node);
        this.appendSessionId(node);
        this.appendStatus(node);
        this.appendExtras(node);

        if (node != null && this.getChatMode() != 1) {
            node.setAttribute("chatmode", String.valueOf(this.getChatMode()));
        }

        this.appendTimestamp(node);

        if (node != null && this.isHidden()) {
            node.setAttribute("rc", "1");
        }

        this.appendRoomInfo(node);
        this.appendFooter(node);
        return node;
    }

    public final XmlElement buildResponseFor(ChatUser target) {
        if (target.canSeeAddresses()) {
            // The address attributes are added after the full message has been built.
            return this.buildBaseMessage(this.buildFullMessage(new XmlElement("u")));
        }
        return this.buildFullMessage(new XmlElement("u"));
    }
}
