package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A running chat group: its settings (GroupSettingsBase), users, rooms and queues. Started groups
 * are registered by name.
 */
public class ChatGroup extends GroupSettingsBase {
    private static final ConcurrentHashMap<String, ChatGroup> started = new ConcurrentHashMap<String, ChatGroup>();

    private final String groupId;
    private final String name;
    private final Object lock = new Object();
    private final ChatMode chatMode = new RecordLoader(this);
    private final DatabaseContext dataStore = new DatabaseContext(this);

    public ChatGroup(GlobalSettings settings, String groupId, String name) {
        setGlobalSettings(settings);
        this.groupId = groupId;
        this.name = name;
    }

    public static void register(String name, ChatGroup group) {
        started.put(name, group);
    }

    public static boolean isStarted(String name) {
        return started.containsKey(name);
    }

    public static ChatGroup find(String name) {
        return name == null ? null : started.get(name);
    }

    public static boolean exists(String name) {
        return find(name) != null;
    }

    public static ChatGroup[] getAll() {
        return started.values().toArray(new ChatGroup[0]);
    }

    public final String getName() {
        return name;
    }

    public final String getGroupId() {
        return groupId;
    }

    public final Object getLock() {
        return lock;
    }

    /** The licence of this group. */
    public final ChatMode getChatMode() {
        return chatMode;
    }

    /** The group's database: pools, stores and the login router. */
    public final DatabaseContext getDataStore() {
        return dataStore;
    }

    public final ChatSessionRouter getSessionRouter() {
        return dataStore.getRouter();
    }

    // ---- running state ----

    private static final org.apache.log4j.Logger groupLog = org.apache.log4j.Logger.getLogger("group");
    /** What happens in the group, counted (see GroupEvents). */
    public final GroupEvents events = new GroupEvents();
    private final GroupState state = new GroupState(this);
    private final GroupScheduler scheduler = new GroupScheduler();
    private final UserRegistry userRegistry = new UserRegistry();
    private final ConcurrentHashMap<String, UserSession> users = new ConcurrentHashMap<String, UserSession>();
    private final java.util.Map<String, Room> rooms = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<String, Room>());
    private RoomStore roomStore = new RoomStore(this);
    private StrategyHolder keyStore;
    private long startTime = System.currentTimeMillis();
    private final java.util.concurrent.atomic.AtomicLong deliveryIds = new java.util.concurrent.atomic.AtomicLong(0L);

    public final long getStartTime() {
        return startTime;
    }

    public final void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public final GroupState getState() {
        return state;
    }

    public final GroupScheduler getScheduler() {
        return scheduler;
    }

    /** Loads the rooms from the room store and readies the group's keys. */
    public final void initialize() {
        rooms.clear();
        for (Room room : roomStore.loadRooms()) {
            rooms.put(room.getId(), room);
        }
    }

    public final void setRoomStore(RoomStore roomStore) {
        this.roomStore = roomStore;
    }

    public final RoomStore getRoomStore() {
        return roomStore;
    }

    /**
     * The key cipher of the group's access keys, made when first needed: its keys come from the
     * vendor's archives, without which it cannot be made (the INIT access key then fails).
     */
    public final synchronized StrategyHolder getKeyStore() {
        if (keyStore == null) {
            keyStore = new StrategyHolder(getChatMode().getSettings());
        }
        return keyStore;
    }

    /** Every client session of the group, by the session id the INIT reply gave it. */
    public final UserRegistry getUserRegistry() {
        return userRegistry;
    }

    public final int getLoginCount() {
        return events.getLoginCount();
    }

    /** The users logged in to the group, one a name. */
    public final int getUserCount() {
        return users.size();
    }

    public final UserSession findUser(String name) {
        return name == null ? null : users.get(name.toLowerCase());
    }

    public final UserSession[] getUsers() {
        return users.values().toArray(new UserSession[0]);
    }

    public final void addUser(UserSession user) {
        users.put(user.getName().toLowerCase(), user);
    }

    public final void removeUser(String name) {
        users.remove(name.toLowerCase());
    }

    /** Takes a logged-in admin out of the group's users (admins are kept with the others). */
    public final void unregisterUser(String name) {
        removeUser(name);
    }

    /** Whether the address holds as many connections as one address may. */
    public final boolean isIpLimitReached(String ip) {
        int count = 0;
        for (ChatUser user : userRegistry.getAll()) {
            if (ip.equals(user.getClientIp())) {
                count++;
            }
        }
        return count >= getMaxConnectionsPerIp();
    }

    public final Room[] getRooms() {
        synchronized (rooms) {
            return rooms.values().toArray(new Room[0]);
        }
    }

    public final int getRoomCount() {
        return rooms.size();
    }

    public final Room getRoomById(String id) {
        return id == null ? null : rooms.get(id);
    }

    public final Room getRoomByName(String name) {
        for (Room room : getRooms()) {
            if (room.getName().equalsIgnoreCase(name)) {
                return room;
            }
        }
        return null;
    }

    /** The room of that id, else of that name. */
    public final Room findRoom(String idOrName) {
        Room room = getRoomById(idOrName);
        return room != null ? room : getRoomByName(idOrName);
    }

    /** A line in the group's log. */
    public final void logMessage(String line) {
        groupLog.info("[" + name + "] " + line);
    }

    /** The id the group's pending deliveries are queued under. */
    public final Long nextDeliveryId() {
        return Long.valueOf(deliveryIds.incrementAndGet());
    }

    public final void schedule(PendingDelivery delivery) {
        scheduler.add(delivery);
    }

    /** Runs every two seconds: delivers what is due. */
    public final void tick() {
        scheduler.run(System.currentTimeMillis());
        runRotatingMessages(System.currentTimeMillis());
    }

    /** Delivers a private line to every client of the user. */
    public static void whisper(XmlElement message, UserSession user) {
        user.notifyHandlers(message);
    }

    /**
     * The room list of the INIT reply: every room, or only the room named by listRoom; initRoom
     * names the room the client is to enter first.
     */
    public final XmlElement buildRoomInfo(int chatMode, String listRoom, String initRoom, Connection connection) {
        XmlElement list = new XmlElement("rooms");
        if (initRoom.length() > 0) {
            list.setAttribute("initroom", initRoom);
        }
        for (Room room : getRooms()) {
            if (listRoom.length() > 0 && !listRoom.equals(room.getId()) && !listRoom.equalsIgnoreCase(room.getName())) {
                continue;
            }
            XmlElement item = new XmlElement("room");
            item.setAttribute("id", room.getId());
            item.setAttribute("name", room.getName());
            item.setAttribute("count", String.valueOf(room.getUserCount()));
            item.setAttribute("max", String.valueOf(room.getMaxUsers()));
            item.setAttribute("desc", room.getDescription());
            item.setAttribute("pwd", room.getPassword().length() > 0 ? "1" : "0");
            list.addChild(item);
        }
        return list;
    }

    // ---- usage record and counts (GroupInitializer) ----
    private volatile GroupMessage usageLimit = new GroupMessage();
    private volatile int onlineUsers;
    private volatile int onlineGuests;
    private volatile int peakUsers;
    private volatile int totalLogins;
    private volatile int statisticsRooms;

    /** How often the group reached its licence's user limit (stored by the group's database). */
    public final GroupMessage getUsageLimit() {
        return usageLimit;
    }

    public final void setUsageLimit(GroupMessage usageLimit) {
        this.usageLimit = usageLimit;
    }

    /** The online counts the group reports: users and guests. */
    public final void setOnlineCounts(int users, int guests) {
        this.onlineUsers = users;
        this.onlineGuests = guests;
    }

    public final int getOnlineUsers() {
        return onlineUsers;
    }

    public final int getOnlineGuests() {
        return onlineGuests;
    }

    /** The statistics the group reports: peak users, logins and rooms. */
    public final void setStatistics(int peakUsers, int totalLogins, int rooms) {
        this.peakUsers = peakUsers;
        this.totalLogins = totalLogins;
        this.statisticsRooms = rooms;
    }

    public final int getPeakUsers() {
        return peakUsers;
    }

    public final int getTotalLogins() {
        return totalLogins;
    }

    public final int getStatisticsRooms() {
        return statisticsRooms;
    }

    /**
     * The limits on a guest's lines and rooms: the permissions of the "default" user group, which
     * the INIT and Login replies pass on to the client.
     */
    public final UserPermission getMessagePolicy() {
        UserGroupEntry entry = getUserGroupSettings().getEntry("default");
        return entry == null ? new UserPermission() : entry.getPermission();
    }

    private final MessageStore messageStore = new MessageStore(this);

    public final MessageStore getMessageStore() {
        return messageStore;
    }

    /** The line with every filtered word replaced by the filter's replacement. */
    public final String applyFilter(String message) {
        WordFilterSettings filter = getWordFilter();
        String result = message;
        for (java.util.Iterator it = filter.replacedWordsIterator(); it.hasNext();) {
            String word = ((FilterEntry) it.next()).getWord();
            if (word.length() > 0) {
                result = result.replaceAll("(?i)" + java.util.regex.Pattern.quote(word), java.util.regex.Matcher.quoteReplacement(filter.getReplacement()));
            }
        }
        return result;
    }

    /** Whether the line holds a word of the filter's block list, so that it is dropped. */
    public final boolean isBlocked(String message) {
        String lower = message.toLowerCase();
        for (java.util.Iterator it = getWordFilter().blacklistIterator(); it.hasNext();) {
            String word = ((FilterEntry) it.next()).getWord().toLowerCase();
            if (word.length() > 0 && lower.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** Logs a public line when the group keeps public message logs. */
    public final void logPublicMessage(int type, String fromName, String fromNick, String fromIp, String toName, String toNick, String toIp, String message, Room room) {
        if (getMessageLogSettings().isPublicEnabled()) {
            logLine(type, fromName, fromNick, fromIp, toName, toNick, toIp, message, room);
        }
    }

    /** Logs a private line when the group keeps private message logs. */
    public final void logPrivateMessage(String fromName, String fromNick, String fromIp, String toName, String toNick, String toIp, String message, Room room) {
        if (getMessageLogSettings().isPrivateEnabled()) {
            logLine(2, fromName, fromNick, fromIp, toName, toNick, toIp, message, room);
        }
    }

    private void logLine(int type, String fromName, String fromNick, String fromIp, String toName, String toNick, String toIp, String message, Room room) {
        getSessionRouter().logMessage(new RoomMessage(java.util.UUID.randomUUID().toString(), groupId, room,
                room == null ? "" : room.getId(), type, System.currentTimeMillis(), fromName, fromNick, fromIp,
                toName, toNick, toIp, message, getDateFormatHolder()));
    }

    private final CowEntryStore blockList = new CowEntryStore();

    /** The group's ban rules: names, address ranges and machine ids refused at INIT and login. */
    public final CowEntryStore getBlockList() {
        return blockList;
    }

    /** Sends to the group's users: all, those in rooms, or the admin consoles. */
    public final MessageBroadcaster broadcaster = new MessageBroadcaster(this);

    /** The users logged in to the group. */
    public final java.util.Iterator getSessionIterator() {
        return users.values().iterator();
    }

    /** The group's settings file. */
    public final GroupConfigFile getStore() {
        return getSettingsFile();
    }

    /** The group's live-help settings. */
    public final ServerConfig getConfig() {
        return getLiveHelpSettings();
    }

    private final CreditService creditService = new CreditService(this);

    public final CreditService getCreditService() {
        return creditService;
    }

    /**
     * The auth-URL request of a user name and password (DB): the group's auth URL with
     * "%username%" and "%password%" replaced by the values URL-encoded in the auth charset; an auth
     * URL without these gets them as the query parameters "username" and "password".
     */
    public final String getWebParameter(String userName, String password) {
        String url = getAuthUrl();
        try {
            String user = java.net.URLEncoder.encode(userName, getAuthCharset());
            String pass = java.net.URLEncoder.encode(password, getAuthCharset());
            if (url.indexOf("%username%") >= 0 || url.indexOf("%password%") >= 0) {
                return url.replace("%username%", user).replace("%password%", pass);
            }
            return url + (url.indexOf('?') >= 0 ? "&" : "?") + "username=" + user + "&password=" + pass;
        } catch (java.io.UnsupportedEncodingException e) {
            return url;
        }
    }

    /** Replaces the group's live-help settings. */
    public final void updateConfig(ServerConfig config) {
        setLiveHelpSettings(config);
    }

    private ClientConfigStore clientConfigStore;

    /** The group's client XML: client.xml and the skins. */
    public final synchronized ClientConfigStore getClientConfigStore() {
        if (clientConfigStore == null) {
            clientConfigStore = new ClientConfigStore(getName());
        }
        return clientConfigStore;
    }

    /** Sends each room's next rotating message when its interval has passed (the group's tick). */
    public final void runRotatingMessages(long now) {
        for (Room room : getRooms()) {
            room.rotateMessage(now);
        }
    }

    // ---- virtual gifts, credits and paid services ----
    private final GiftManager giftManager = new GiftManager(this);

    /** The group's virtual gifts at work. */
    public final GiftManager getGiftManager() {
        return giftManager;
    }

    /** = getGiftManager(). */
    public final GiftManager getGiftSystem() {
        return giftManager;
    }

    /** = getPaidServices(). */
    public final PaidServices getEconomy() {
        return getPaidServices();
    }

    /** = getPaidServices(). */
    public final PaidServices getUserStore() {
        return getPaidServices();
    }

    /** The licence (= getChatMode()). */
    public final ChatMode getServiceSettings() {
        return getChatMode();
    }

    /** = getPaidServices().getVirtualGifts(). */
    public final VirtualGiftConfig getGiftConfig() {
        return getPaidServices().getVirtualGifts();
    }

    // ---- moderation and user management ----

    private final UserRegistrar registrar = new UserRegistrar(this);

    /** The group's registered users, as its integrated database keeps them. */
    public final UserRegistrar getRegistrar() {
        return registrar;
    }

    /** Whether the logged-in user of that name is in the "moderator" user group. */
    public final boolean isModeratorName(String userName) {
        UserSession user = findUser(userName);
        return user != null && "moderator".equalsIgnoreCase(user.getProfile().getUserGroup());
    }

    /**
     * Whether a user id, password or e-mail may be used: not blank, at most maxLength long (when
     * maxLength is above 0) and, for a user id, without white space. Why a value is refused is
     * written to reason when one is given.
     */
    public final boolean checkField(String value, int maxLength, boolean userId, StringBuffer reason) {
        String refused = null;
        if (value == null || value.trim().length() == 0) {
            refused = "empty";
        } else if (maxLength > 0 && value.length() > maxLength) {
            refused = "longer than " + maxLength;
        } else if (userId && !value.matches("\\S+")) {
            refused = "white space";
        }
        if (refused != null && reason != null) {
            reason.append(refused);
        }
        return refused == null;
    }

    /**
     * Whether a new user may take the name: no admin or reserved name, no other logged-in user's
     * name and, with checkStore, no registered user's name (all ignoring case).
     */
    public final boolean isNameAvailable(String name, boolean checkStore, UserSession self) {
        if (isReservedName(name) || findAdmin(name) != null) {
            return false;
        }
        UserSession online = findUser(name);
        if (online != null && online != self) {
            return false;
        }
        return !checkStore || !registrar.contains(name);
    }

    /**
     * Stops the group: it leaves the started groups, every client session is logged out and its
     * connection closed, and its database is closed. GroupManager.reloadGroup starts it anew.
     */
    public final void shutdown() {
        started.remove(name, this);
        state.setStopped(true);
        for (ChatUser user : userRegistry.getAll()) {
            try {
                ReplyUtil.sendReply(user.getConnection(), null);
            } catch (Exception e) {
            }
        }
        dataStore.close();
    }

    private final java.util.concurrent.CopyOnWriteArrayList<Invitation> invitations = new java.util.concurrent.CopyOnWriteArrayList<Invitation>();

    /** Records a pending friend invitation of the user into the room and returns it. */
    public final Invitation addInvitation(String userName, String roomName) {
        Invitation invitation = new Invitation(userName, roomName);
        invitations.add(invitation);
        return invitation;
    }

    /** The pending invitation of the user into the room, or null. */
    public final Invitation findInvitation(String userName, String roomName) {
        for (Invitation invitation : invitations) {
            if (invitation.getUserName().equals(userName) && invitation.getRoomName().equals(roomName)) {
                return invitation;
            }
        }
        return null;
    }

    public final void removeInvitation(String userName, String roomName) {
        Invitation invitation = findInvitation(userName, roomName);
        if (invitation != null) {
            invitations.remove(invitation);
        }
    }

    // ---- traffic statistics (TrafficStatsTask) ----
    private final TrafficCounter trafficCounter = new TrafficCounter(this);
    private final TrafficRecords trafficRecords = new TrafficRecords(this);

    public final TrafficCounter getTrafficCounter() {
        return trafficCounter;
    }

    /** The group's traffic records, kept in its database. */
    public final TrafficRecords getRecords() {
        return trafficRecords;
    }
}
