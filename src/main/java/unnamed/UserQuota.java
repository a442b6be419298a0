package unnamed;

/**
 * A user's stored profile and daily quotas, as the group's database keeps it: the user group the
 * user belongs to (and until when), credits, the display name and text style, and two counters a
 * day, for kicks and for mutes. Guests keep the default one.
 */
public final class UserQuota {
    private static final long DAY = 86400000L;

    private final UserSession owner;
    private String userGroup = "default";
    private long expiry = 0L;
    private int state = 0;
    private long credits = 0L;
    private long earnedAmount = 0L;
    private int rowCount = 0;
    private String displayName = "";
    private int remainingKicks = 0;
    private int maxKicks = 0;
    private long kickResetTime = 0L;
    private int remainingMutes = 0;
    private int maxMutes = 0;
    private long muteResetTime = 0L;
    private boolean bold;
    private boolean underline;
    private boolean italic;
    private String color = "";
    private int fontSize = 0;
    private String fontFace = "";
    private int fontStyle = 0;

    public UserQuota(UserSession owner) {
        this.owner = owner;
    }

    public final UserSession getOwner() {
        return owner;
    }

    /** The user a profile without an owner is for (a user being registered or edited). */
    private String userName = "";

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    /** The name of the user group, e.g. "default", "register", "admin". */
    public final String getUserGroup() {
        return userGroup;
    }

    public final void setUserGroup(String userGroup) {
        this.userGroup = userGroup;
    }

    /** Until when the user group holds, in ms; 0 means without end. */
    public final long getExpiry() {
        return expiry;
    }

    public final void setExpiry(long expiry) {
        this.expiry = expiry;
    }

    /** 2 when the profile changed and is to be stored again. */
    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
    }

    public final long getCredits() {
        return credits;
    }

    public final void setCredits(long credits) {
        this.credits = credits;
    }

    public final long getEarnedAmount() {
        return earnedAmount;
    }

    public final void setEarnedAmount(long earnedAmount) {
        this.earnedAmount = earnedAmount;
    }

    public final int getRowCount() {
        return rowCount;
    }

    public final void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final void setDisplayName(String displayName) {
        this.displayName = displayName;
        this.state = 2;
    }

    /**
     * Takes the day's limits from the user group's permissions: kicks and mutes a day.
     */
    public final void initialize(ChatGroup group, String settings, String userGroup, int rowCount) {
        this.userGroup = userGroup;
        this.rowCount = rowCount;
        UserGroupEntry record = group.getUserGroupSettings().getEntry(userGroup);
        if (record != null) {
            this.maxKicks = record.getPermission().getMaxKickTimesPerDay();
            this.maxMutes = record.getPermission().getMaxMuteTimesPerDay();
        }
    }

    /** The start of the current day: counters reset before it are stale. */
    public final long getDayStart() {
        long now = System.currentTimeMillis();
        return now - now % DAY;
    }

    public final int getRemainingKicks() {
        return remainingKicks;
    }

    public final int getMaxKicks() {
        return maxKicks;
    }

    public final long getKickResetTime() {
        return kickResetTime;
    }

    public final void refreshKicks() {
        remainingKicks = maxKicks;
        kickResetTime = getDayStart() + DAY;
    }

    public final int getRemainingMutes() {
        return remainingMutes;
    }

    public final int getMaxMutes() {
        return maxMutes;
    }

    public final long getMuteResetTime() {
        return muteResetTime;
    }

    public final void refreshMutes() {
        remainingMutes = maxMutes;
        muteResetTime = getDayStart() + DAY;
    }

    /** When the current day's counters end: the start of the next day. */
    public final long getPeriodEnd() {
        return getDayStart() + DAY;
    }

    /** Uses up one of the day's mutes. */
    public final void consumeMute() {
        remainingMutes--;
    }

    public final void setBold(boolean bold) {
        this.bold = bold;
    }

    public final void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public final void setItalic(boolean italic) {
        this.italic = italic;
    }

    public final void setColor(String color) {
        this.color = color;
    }

    public final void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public final void setFontFace(String fontFace) {
        this.fontFace = fontFace;
    }

    public final void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    /** The user group, and until when it holds. */
    public final void appendStatus(XmlElement info) {
        info.setAttribute("ugp", userGroup);
        if (expiry != 0L) {
            info.setAttribute("ugpeddt", String.valueOf(expiry));
        }
    }

    public final void appendProfile(XmlElement info) {
        if (displayName.length() > 0) {
            info.setAttribute("dn", displayName);
        }
    }

    public final void appendKicks(XmlElement info) {
        if (maxKicks != 0) {
            info.setAttribute("kts", String.valueOf(remainingKicks));
        }
    }

    public final void appendMutes(XmlElement info) {
        if (maxMutes != 0) {
            info.setAttribute("mts", String.valueOf(remainingMutes));
        }
    }

    public final void appendEarnings(XmlElement info) {
        if (credits != 0L) {
            info.setAttribute("crds", String.valueOf(credits));
        }
    }

    /** The text style of the user's last public line. */
    public final void appendExtras(XmlElement info) {
        if (fontStyle == 0) {
            return;
        }
        info.setAttribute("b", bold ? "1" : "0");
        info.setAttribute("u", underline ? "1" : "0");
        info.setAttribute("i", italic ? "1" : "0");
        info.setAttribute("c", color);
        info.setAttribute("s", String.valueOf(fontSize));
        info.setAttribute("f", fontFace);
    }

    /** The profile as the UserInfo reply gives it; with details, the counters too. */
    public final XmlElement toElement(boolean details) {
        XmlElement element = new XmlElement("quota");
        appendStatus(element);
        appendProfile(element);
        appendEarnings(element);
        if (details) {
            element.setAttribute("kts", String.valueOf(remainingKicks));
            element.setAttribute("mts", String.valueOf(remainingMutes));
        }
        return element;
    }

    /** The credits, as a credits update carries them (0 too). */
    public final void appendUpdate(XmlElement update) {
        update.setAttribute("crds", String.valueOf(credits));
    }

    /** The user group (and until when it holds) and the display name, as a credits update carries them. */
    public final void appendInfo(XmlElement update) {
        appendStatus(update);
        appendProfile(update);
    }

    /** The user group changed: the day's limits are now the new group's, counted afresh. */
    public final void resetLimits() {
        initialize(owner.getGroup(), "", userGroup, rowCount);
        refreshKicks();
        refreshMutes();
    }

    /** Marks the profile changed, so that it is stored again. */
    public final void touch() {
        this.state = 2;
    }
}
