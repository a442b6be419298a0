package unnamed;

import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A chat room of a group, as the group's room store defines it (data/&lt;group&gt;/rooms/&lt;id&gt;.xml),
 * with the users in it. Each user in the room is a PlayerWrapper, named by its msrid.
 */
public final class Room {
    private static final AtomicLong msridCounter = new AtomicLong(System.currentTimeMillis() % 100000L);

    private final ChatGroup group;
    private final String id;
    private String name;
    private String description;
    private String owner;
    private String password;
    private int maxUsers;
    private boolean memberOnly;
    private boolean passMessage;
    private boolean enabled;
    private String roomType;
    private String welcomeMessage;
    private final boolean statEnabled;
    private final String key = Long.toHexString(Double.doubleToLongBits(Math.random()));
    private final Set<String> moderators = ConcurrentHashMap.newKeySet();
    private final Set<String> tempModerators = ConcurrentHashMap.newKeySet();
    private final CowEntryStore muteList = new CowEntryStore();
    private final ShutOffList shutOffList = new ShutOffList(this);
    private final TalkRule rule;
    private final RoomOptions options = new RoomOptions();
    private final CopyOnWriteArrayList<PlayerWrapper> players = new CopyOnWriteArrayList<PlayerWrapper>();
    private final LinkedList<XmlElement> queuedMessages = new LinkedList<XmlElement>();

    public Room(ChatGroup group, XmlElement definition) {
        this.group = group;
        this.id = value(definition, "id", "");
        this.name = value(definition, "name", id);
        this.description = value(definition, "desc", "");
        this.owner = value(definition, "owner", "");
        this.password = value(definition, "password", "");
        this.maxUsers = Integer.parseInt(value(definition, "max", "100"));
        this.memberOnly = value(definition, "memberOnly", "0").equals("1");
        this.passMessage = value(definition, "passMessage", "0").equals("1");
        this.enabled = !value(definition, "enabled", "1").equals("0");
        this.roomType = value(definition, "type", "");
        this.welcomeMessage = value(definition, "welcome", "");
        this.statEnabled = !value(definition, "stat", "1").equals("0");
        this.options.setActive(value(definition, "moderated", "0").equals("1"));
        this.rule = new TalkRule(value(definition, "talk", ""));
        for (String moderator : value(definition, "moderators", "").split(",")) {
            if (moderator.trim().length() > 0) {
                moderators.add(moderator.trim().toLowerCase());
            }
        }
        if (definition.findChild("rm") != null) {
            cycle.load(definition.findChild("rm"));
        }
    }

    private static String value(XmlElement definition, String attribute, String fallback) {
        XmlAttribute a = definition.getAttribute(attribute);
        return a == null ? fallback : a.getValue().trim();
    }

    public final ChatGroup getGroup() {
        return group;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getDescription() {
        return description;
    }

    public final String getOwner() {
        return owner;
    }

    public final String getPassword() {
        return password;
    }

    public final int getMaxUsers() {
        return maxUsers;
    }

    public final boolean isMemberOnly() {
        return memberOnly;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final String getWelcomeMessage() {
        return welcomeMessage;
    }

    /** Whether every line reaches the room without a moderator passing it. */
    public final boolean isPassMessage() {
        return passMessage;
    }

    public final void setPassMessage(boolean passMessage) {
        this.passMessage = passMessage;
    }

    /** The server node the room is on; empty for this server. */
    public final String getRoomType() {
        return roomType;
    }

    /** The key that public lines are encoded with when the group encrypts messages. */
    public final String getKey() {
        return key;
    }

    public final RoomOptions getOptions() {
        return options;
    }

    public final TalkRule getRule() {
        return rule;
    }

    public final int getUserCount() {
        return players.size();
    }

    public final PlayerWrapper[] getPlayers() {
        return players.toArray(new PlayerWrapper[0]);
    }

    public final String newMsrid() {
        return String.valueOf(msridCounter.incrementAndGet());
    }

    public final PlayerWrapper findPlayer(String userName) {
        for (PlayerWrapper player : players) {
            if (player.getUserSession() != null && player.getUserSession().getName().equalsIgnoreCase(userName)) {
                return player;
            }
        }
        return null;
    }

    public final boolean hasMember(String userName) {
        return findPlayer(userName) != null;
    }

    public final boolean isModerator(UserSession user) {
        return user != null && moderators.contains(user.getName().toLowerCase());
    }

    public final boolean isOwner(UserSession user) {
        return user != null && owner.length() > 0 && owner.equalsIgnoreCase(user.getName());
    }

    /** Moderators and the owner speak in a moderated room without a moderator passing the line. */
    public final boolean isTrusted(UserSession user) {
        return isModerator(user) || isOwner(user);
    }

    /** Whether the user's public lines reach the room at once: not moderated, passing every line, or trusted. */
    public final boolean isPublicAllowed(UserSession user) {
        return !options.isActive() || passMessage || isTrusted(user);
    }

    public final boolean isUnrestricted() {
        return !options.isActive();
    }

    /**
     * Puts the user in the room. Results: 0 entered, 1 wrong password, 2 full, 3 closed, 4 members
     * only and the user is a guest, 10 the licence's user limit is reached.
     */
    public final EnterResult enter(PlayerWrapper player, String pwd, boolean invisible, boolean force) {
        UserSession user = player.getUserSession();
        boolean privileged = user.isActive() || isTrusted(user);
        int maxLicensed = group.getChatMode().getSettings().getMaxUsers();
        if (!enabled && !privileged) {
            return new EnterResult(3, null, null);
        }
        if (!force && !privileged && password.length() > 0 && !password.equals(pwd)) {
            return new EnterResult(1, null, null);
        }
        if (!force && !privileged && memberOnly && user.isKeyEmpty()) {
            return new EnterResult(4, null, null);
        }
        if (!force && !privileged && maxUsers > 0 && players.size() >= maxUsers) {
            return new EnterResult(2, null, null);
        }
        if (maxLicensed > 0 && players.size() >= maxLicensed) {
            return new EnterResult(10, null, null);
        }
        ClientSession session = player.getSession();
        // a session is in a room once: entering again replaces its earlier place
        for (PlayerWrapper earlier : session.getAttributes()) {
            if (earlier.getRoom() == this) {
                leave(earlier, 0);
            }
        }
        player.setHidden(invisible);
        player.setMsrid(newMsrid());
        player.setRoom(this);
        session.putAttribute(player.getMsrid(), player);
        players.add(player);
        // a user muted here stays muted on coming back
        MuteReason mute = muteList.find(new RangeEntry(user.getName(), session.getClientIp(), session.getSessionId()));
        if (mute != null && !user.isActive() && (mute.getUserName().equalsIgnoreCase(user.getName()) || mute.getMachineId().equals(session.getSessionId()))) {
            player.setMuteType(mute.getMuteType());
        }
        XmlElement notice = new XmlElement("UserEnter");
        notice.setAttribute("id", id);
        XmlElement adminNotice = notice.clone();
        notice.addChild(player.buildFullMessage(new XmlElement("u")));
        adminNotice.addChild(player.buildBaseMessage(player.buildFullMessage(new XmlElement("u"))));
        if (invisible) {
            return new EnterResult(0, null, null);
        }
        return new EnterResult(0, notice, adminNotice);
    }

    /** Takes the user out of the room and tells the others, with the reason code. */
    public final void leave(PlayerWrapper player, int reason) {
        leave(player, reason, "");
    }

    private void leave(PlayerWrapper player, int reason, String operator) {
        if (!players.remove(player)) {
            return;
        }
        player.getSession().removeAttribute(player.getMsrid());
        player.setRoom(null);
        if (player.getUserSession() != null) {
            tempModerators.remove(player.getUserSession().getName().toLowerCase());
            shutOffList.release(player.getUserSession().getName());
        }
        if (player.isHidden()) {
            return;
        }
        XmlElement notice = new XmlElement("UserLeave");
        notice.setAttribute("id", id);
        notice.setAttribute("un", player.getUserSession() == null ? "" : player.getUserSession().getName());
        notice.setAttribute("msrid", player.getMsrid());
        notice.setAttribute("rs", String.valueOf(reason));
        if (operator.length() > 0) {
            notice.setAttribute("op", operator);
        }
        broadcast(notice, null, null, 0, 0f);
    }

    /** The session behind the player is going: it leaves the room, the others are told why. */
    public final void notifyPlayers(PlayerWrapper player, int reason, String operator, String location) {
        leave(player, reason, operator == null ? "" : operator);
    }

    /**
     * Sends the message to everyone in the room but the excluded connection. Those who may see
     * addresses get adminMessage where one is given; clients older than minVersion get nothing.
     */
    public final void broadcast(XmlElement message, Connection exclude, XmlElement adminMessage, int kind, float minVersion) {
        for (PlayerWrapper player : players) {
            if (exclude != null && player.getConnection() == exclude) {
                continue;
            }
            if (player.getSession().getVersionNumber() < minVersion) {
                continue;
            }
            try {
                player.send(adminMessage != null && player.canSeeAddresses() ? adminMessage : message);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A public line: with public set it reaches the room and is kept for those who enter later;
     * otherwise it waits for a moderator and reaches only the moderators and the owner.
     */
    public final void route(XmlElement message, Connection exclude, boolean isPublic, int talkType) {
        if (isPublic) {
            broadcast(message, exclude, null, talkType, 0f);
            keep(message);
            return;
        }
        XmlElement waiting = message.clone();
        waiting.setAttribute("pass", "waiting");
        for (PlayerWrapper player : players) {
            if (player.getUserSession() != null && (player.getUserSession().isActive() || isTrusted(player.getUserSession()))) {
                player.send(waiting);
            }
        }
    }

    private void keep(XmlElement message) {
        int max = group.getMaxCachedMessages();
        if (max <= 0) {
            return;
        }
        synchronized (queuedMessages) {
            queuedMessages.add(message);
            while (queuedMessages.size() > max) {
                queuedMessages.removeFirst();
            }
        }
    }

    /** The last public lines, oldest first. */
    public final XmlElement[] getQueuedMessages() {
        synchronized (queuedMessages) {
            return queuedMessages.toArray(new XmlElement[0]);
        }
    }

    /** Decodes a public line that the client encoded with the room key. */
    public final String filterMessage(String message) {
        try {
            return XorRsaCipher.xorDecode(message, key);
        } catch (Exception e) {
            return message;
        }
    }

    /** Encodes a public line with the room key. */
    public final String decorateMessage(String message) {
        try {
            return XorRsaCipher.xorEncode(message, key);
        } catch (Exception e) {
            return message;
        }
    }


    /** Whether the room is moderated: lines of ordinary users wait for a moderator. */
    public static final class RoomOptions {
        private volatile boolean active;

        public final boolean isActive() {
            return active;
        }

        public final void setActive(boolean active) {
            this.active = active;
        }
    }

    /**
     * Who may talk in the room, as a row of 0/1 by role: 0 admins, 1 moderators, 2 the owner, 3
     * registered users, 4 guests. An empty row leaves the rule off.
     */
    public static final class TalkRule {
        private final String roles;

        TalkRule(String roles) {
            this.roles = roles;
        }

        public final boolean isEnabled() {
            return roles.length() > 0;
        }

        public final boolean allows(int role) {
            return role >= roles.length() || roles.charAt(role) == '1';
        }

        /** The row as the room file writes it. */
        public final String getRoles() {
            return roles;
        }
    }

    // ---- moderation ----

    /** The room's moderators as the room file writes them: names joined by commas. */
    public final String getModerators() {
        StringBuilder list = new StringBuilder();
        for (String moderator : moderators) {
            list.append(list.length() > 0 ? "," : "").append(moderator);
        }
        return list.toString();
    }

    /** Replaces the room's moderators with the comma-separated names (empty parts are skipped). */
    public final void setModerators(String names) {
        Set<String> next = ConcurrentHashMap.newKeySet();
        for (String moderator : names.split(",")) {
            if (moderator.trim().length() > 0) {
                next.add(moderator.trim().toLowerCase());
            }
        }
        moderators.retainAll(next);
        moderators.addAll(next);
    }

    /** Whether the user moderates the room until leaving it. */
    public final boolean isTempModerator(UserSession user) {
        return user != null && tempModerators.contains(user.getName().toLowerCase());
    }

    public final void addTempModerator(UserSession user) {
        tempModerators.add(user.getName().toLowerCase());
    }

    /** Whether the user administers the room: an admin account administers every room. */
    public final boolean isAdmin(UserSession user) {
        return user != null && user.isActive();
    }

    /** The room's mute (and ban) rules, by user name, address and machine id. */
    public final CowEntryStore getMuteList() {
        return muteList;
    }

    public final boolean isMuted(RangeEntry range) {
        return muteList.contains(range);
    }

    public final boolean contains(RangeEntry range) {
        return muteList.contains(range);
    }

    public final void addMute(RangeEntry range, MuteReason reason) {
        muteList.put(range, reason);
    }

    public final void unmuteRange(RangeEntry range) {
        muteList.removeEntry(range);
    }

    /** The players of the same machine id, address or user name (the given player among them). */
    public final java.util.ArrayList<PlayerWrapper> findSameUser(String machineId, String address, String userName) {
        java.util.ArrayList<PlayerWrapper> same = new java.util.ArrayList<PlayerWrapper>();
        for (PlayerWrapper player : players) {
            if (player.getSessionId().equals(machineId) || player.getClientIp().equals(address)
                    || (player.getUserSession() != null && player.getUserSession().getName().equalsIgnoreCase(userName))) {
                same.add(player);
            }
        }
        return same;
    }

    /** The users placed in the room's video windows. */
    public final ShutOffList getShutOffList() {
        return shutOffList;
    }

    /** The room as its file holds it (see the constructor for the attributes). */
    public final XmlElement toDefinition() {
        XmlElement definition = new XmlElement("room");
        definition.setAttribute("id", id);
        definition.setAttribute("name", name);
        definition.setAttribute("desc", description);
        definition.setAttribute("owner", owner);
        definition.setAttribute("password", password);
        definition.setAttribute("max", String.valueOf(maxUsers));
        definition.setAttribute("memberOnly", memberOnly ? "1" : "0");
        definition.setAttribute("passMessage", passMessage ? "1" : "0");
        definition.setAttribute("enabled", enabled ? "1" : "0");
        definition.setAttribute("type", roomType);
        definition.setAttribute("welcome", welcomeMessage);
        definition.setAttribute("moderated", options.isActive() ? "1" : "0");
        definition.setAttribute("talk", rule.getRoles());
        definition.setAttribute("moderators", getModerators());
        return definition;
    }

    /** Drops the oldest kept lines beyond the group's max cached messages (after it changed). */
    public final void refresh() {
        int max = Math.max(group.getMaxCachedMessages(), 0);
        synchronized (queuedMessages) {
            while (queuedMessages.size() > max) {
                queuedMessages.removeFirst();
            }
        }
    }

    private final CycleConfig cycle = new CycleConfig(this);

    /** The room's rotating messages: the rm element of its definition. */
    public final CycleConfig getCycleConfig() {
        return cycle;
    }

    /**
     * Sends the next enabled rotating message to everyone in the room, as an rtm element (the
     * form CycleConfig writes its entries in) named by each one's msrid, once the interval has
     * passed since the last one.
     */
    public final void rotateMessage(long now) {
        if (!cycle.isEnabled() || now - cycle.getLastTimeMillis() < cycle.getIntervalSeconds() * 1000L) {
            return;
        }
        cycle.setLastTimeMillis(now);
        CycleEntry entry = cycle.nextEnabledEntry();
        if (entry == null) {
            return;
        }
        XmlElement message = new XmlElement("rtm");
        message.setAttribute("b", entry.isBold() ? "1" : "0");
        message.setAttribute("i", entry.isItalic() ? "1" : "0");
        message.setAttribute("u", entry.isUnderline() ? "1" : "0");
        message.setAttribute("c", entry.getColor());
        message.setAttribute("s", String.valueOf(entry.getSize()));
        message.setText(entry.getText());
        for (PlayerWrapper player : players) {
            XmlElement copy = message.clone();
            copy.setAttribute("msrid", player.getMsrid());
            try {
                player.send(copy);
            } catch (Exception e) {
            }
        }
    }

    // ---- gifts and paid broadcasts ----
    private RoomMessageQueue messageQueue;

    /** The room's gift and pay-per-minute engine. */
    public final synchronized RoomMessageQueue getMessageQueue() {
        if (messageQueue == null) {
            messageQueue = new RoomMessageQueue(this);
        }
        return messageQueue;
    }

    /** The server node the room is on (= getRoomType()). */
    public final String getServerId() {
        return roomType;
    }

    /** The group's paid services as the room's engine reaches them. */
    public final RoomBilling getConfig() {
        return new RoomBilling(group);
    }

    /** Whether the user watches the room's paid broadcast without paying: its owner and moderators. */
    public final boolean isBlocked(UserSession user) {
        return isTrusted(user);
    }

    /** Who may talk in the room: the row of the talk rule (see TalkRule); empty when it is off. */
    public final String getSpeaker() {
        return rule.roles;
    }

    /** The room's state in the room lists: 1 when it is moderated, else 0. */
    public final int getState() {
        return options.isActive() ? 1 : 0;
    }

    /** Whether the room's traffic is recorded (TrafficStatsTask); the definition's stat="0" turns it off. */
    public final boolean isStatEnabled() {
        return statEnabled;
    }

    /** The online time in the room over the last five minutes, in seconds, estimated as the users in it now times five minutes. */
    public final int getTrafficDuration() {
        return getUserCount() * 300;
    }
}
