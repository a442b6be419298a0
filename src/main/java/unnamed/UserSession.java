/*
 * Keeps one chat user's state within a group: identity and key, activity flags, quota profile,
 * buddy list, media stats, social contacts, and the client sessions attached under handler names.
 * The fill, notify and dispatch methods work over the attached sessions to write attributes or
 * deliver messages. connect loads the stored profile and contacts for a keyed user and then
 * completes or hands on the auth callback. flushAndReset, once no session remains, writes state
 * back, submits earnings and resets the object to blank state. An empty key marks an unkeyed user,
 * for whom all persistence is skipped.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import com.topcmm.jchat.ChatServer;

public final class UserSession {
    private String name = "";
    private String key = "";
    private boolean active = false;
    private boolean flagged = false;
    private String cookie = "";
    /**
     * Atomic, so setStateCode and fillInfo can touch it without a lock; every change through
     * setStateCode also updates timestamp.
     */
    private final AtomicInteger stateCode = new AtomicInteger(0);
    private BuddyList buddyList;
    private UserQuota profile;
    private ChatGroup group = null;
    private String nickname = "";
    /**
     * Client sessions keyed by handler name; adding under an existing name replaces the earlier
     * session.
     */
    private final ConcurrentHashMap channels = new ConcurrentHashMap();
    private final Attributes mediaStats = new Attributes();
    private CounterStats roster = new CounterStats();
    private final ContactQueue contacts = new ContactQueue();
    private String sessionTag = "";
    /**
     * Epoch millis at which the state code was last set to 0, or 0 while any other code is set.
     */
    private final AtomicLong timestamp = new AtomicLong(0L);
    /**
     * Encoded once in UTF-8 at construction, which stays correct because name has no setter.
     */
    private final String encodedName;

    /**
     * Nickname starts as the name, and the buddy list's selected key is set to the name. The quota
     * is a blank one until connect loads the stored quota for a keyed user.
     */
    public UserSession(ChatGroup group, String name, String key) {
        this.group = group;
        this.name = name;
        this.nickname = name;
        this.key = key;
        this.buddyList = new BuddyList(this.group);
        this.buddyList.setSelectedKey(this.name);
        this.profile = new UserQuota(this);
        this.encodedName = ChatServer.encode(this.name, "UTF-8");
    }

    public final void addHandler(String handlerName, ClientSession handler) {
        this.channels.put(handlerName, handler);
    }

    public final XmlElement fillRequest(XmlElement request) {
        StringBuffer buffer = new StringBuffer();
        ClientSession[] handlers = this.getHandlers();
        ArrayList list = new ArrayList();
        int length = handlers.length;
        for (int i = 0; i < length; ++i) {
            ChatUser user = handlers[i];
            StringBuffer buffer1;
            (buffer1 = new StringBuffer()).append(user.getClientIp()).append("(").append(user.getRegion()).append(")");
            // Duplicates are dropped, so several sessions from one address and region appear only
            // once.
            if (!list.contains(buffer1.toString())) {
                list.add(buffer1.toString());
            }
        }

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            // The first entry is written without a leading comma, and each later one is prefixed
            // with a comma.
            if (buffer.length() == 0) {
                buffer.append((String)iterator.next());
                continue;
            }
            buffer.append(",").append((String)iterator.next());
        }

        request.setAttribute("p", buffer.toString());
        request.setAttribute("sid", this.joinHandlerNames());
        return request;
    }

    /**
     * Always writes name and nickname. Every other attribute is written only when it differs from
     * its default: st for a nonzero state, g=1 for an empty key, a=1 when active, and c for a
     * non-empty cookie. The profile's sections and the media stats follow.
     */
    public final XmlElement fillInfo(XmlElement info) {
        info.setAttribute("name", this.name);
        if (info != null && this.stateCode.get() != 0) {
            info.setAttribute("st", String.valueOf(this.stateCode.get()));
        }

        if (info != null && this.isKeyEmpty()) {
            info.setAttribute("g", "1");
        }

        if (info != null && this.active) {
            info.setAttribute("a", "1");
        }

        if (info != null) {
            info.setAttribute("nickname", this.nickname);
        }

        if (info != null && this.cookie.length() > 0) {
            info.setAttribute("c", this.cookie);
        }

        this.profile.appendStatus(info);
        this.profile.appendProfile(info);
        this.profile.appendKicks(info);
        this.profile.appendMutes(info);
        this.profile.appendEarnings(info);
        this.profile.appendExtras(info);
        Attributes a = this.mediaStats;
        if (info != null && a.getAudioCount() != 0) {
            info.setAttribute("av", String.valueOf(a.getAudioCount()));
        }

        if (info != null && a.getAudioDelay() != 0) {
            info.setAttribute("ad", String.valueOf(a.getAudioDelay()));
        }

        if (info != null && a.getVideoCount() != 0) {
            info.setAttribute("vd", String.valueOf(a.getVideoCount()));
        }

        if (info != null && a.getAudioId().length() > 0) {
            info.setAttribute("avid", a.getAudioId());
        }

        if (info != null && a.getEffectCodes().length() > 0) {
            info.setAttribute("efcs", a.getEffectCodes());
        }

        // Avatar type 2 counts as the default and is left out; any other value, including 0, is
        // written.
        if (info != null && a.getAvatarType() != 2) {
            info.setAttribute("avtp", String.valueOf(a.getAvatarType()));
        }

        if (info != null && a.getQuality() != 0) {
            info.setAttribute("qlty", String.valueOf(a.getQuality()));
        }

        // vdwndid is sent only together with a nonzero video count and a non-empty window id.
        if (info != null && a.getVideoCount() != 0 && a.getVideoWindowId() != null && !a.getVideoWindowId().isEmpty()) {
            info.setAttribute("vdwndid", a.getVideoWindowId());
        }

        if (info != null && this.sessionTag.length() > 0) {
            info.setAttribute("sctp", this.sessionTag);
        }

        return info;
    }

    public final long getTimestamp() {
        return this.timestamp.get();
    }

    public final BuddyList getBuddyList() {
        return this.buddyList;
    }

    public final ChatGroup getGroup() {
        return this.group;
    }

    public final boolean isFlagged() {
        return this.flagged;
    }

    public final String getEncodedName() {
        return this.encodedName;
    }

    public final String getNickname() {
        return this.nickname;
    }

    public final CounterStats getRoster() {
        return this.roster;
    }

    /**
     * Same dedupe-and-join logic as the p attribute in fillRequest, applied to session ids.
     */
    private String joinHandlerNames() {
        StringBuffer buffer = new StringBuffer();
        ClientSession[] handlers = this.getHandlers();
        ArrayList list = new ArrayList();
        int length = handlers.length;
        for (int i = 0; i < length; ++i) {
            ChatUser user = handlers[i];
            if (!list.contains(user.getSessionId())) {
                list.add(user.getSessionId());
            }
        }

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            if (buffer.length() == 0) {
                buffer.append((String)iterator.next());
                continue;
            }
            buffer.append(",").append((String)iterator.next());
        }

        return buffer.toString();
    }

    public final ContactQueue getContacts() {
        return this.contacts;
    }

    public final String getSessionTag() {
        return this.sessionTag;
    }

    public final int getStateCode() {
        return this.stateCode.get();
    }

    public final Attributes getMediaStats() {
        return this.mediaStats;
    }

    /**
     * Builds UserInfo from the full profile element. When the friend list is enabled and live help
     * is off, it adds a buddylist child with one element per buddy group, each holding its encoded
     * members.
     */
    public final XmlElement toUserInfo() {
        XmlElement info = new XmlElement("UserInfo");
        info.addChild(this.profile.toElement(true));
        if (this.buddyList != null && !this.group.getLiveHelpSettings().isEnabled() && this.group.getFriendList().isEnabled()) {
            BuddyList registry = this.buddyList;
            XmlElement buddies = new XmlElement("buddylist");
            BuddyGroup[] groups = registry.getBuddyGroups();
            int length = groups.length;
            for (int i = 0; i < length; ++i) {
                BuddyGroup group = groups[i];
                XmlElement groupElement = group.toXml();
                Buddy[] members = group.getMembers();
                int length1 = members.length;
                for (int j = 0; j < length1; ++j) {
                    // Members are encoded relative to the list's selected key, which the
                    // constructor sets to the user's name.
                    groupElement.addChild(BuddyEncoder.encode(registry.getSelectedKey(), members[j]));
                }
                buddies.addChild(groupElement);
            }
            info.addChild(buddies);
        }

        return info;
    }

    /**
     * Returns 1 for an empty key and 0 otherwise, matching the g attribute in fillInfo rather than
     * the flagged field.
     */
    public final int getFlaggedCode() {
        return this.isKeyEmpty() ? 1 : 0;
    }

    public final String getName() {
        return this.name;
    }

    public final UserQuota getProfile() {
        return this.profile;
    }

    /**
     * Copies the map's current values into a new array, so sessions added or removed later do not
     * change an array already returned.
     */
    public final ClientSession[] getHandlers() {
        return (ClientSession[])this.channels.values().toArray(new ClientSession[0]);
    }

    public final boolean isActive() {
        return this.active;
    }

    /**
     * True as soon as any attached session has at least one attribute; false when no session is
     * attached.
     */
    public final boolean hasPendingUpdates() {
        ClientSession[] handlers = this.getHandlers();
        int length = handlers.length;

        for(int i = 0; i < length; ++i) {
            if (handlers[i].getAttributeCount() > 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * connect, flushAndReset, fillInfo and getFlaggedCode all branch on this test.
     */
    public final boolean isKeyEmpty() {
        if (this.key.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * For a keyed user, swaps the blank quota for the router's stored one, refreshes kick and mute
     * counters that are out of range, and merges social contacts. It then either hands authUrl to
     * the router's friend-list send or completes authUrl directly. For an unkeyed user, only the
     * display name is applied before completing authUrl.
     */
    public final void connect(AsyncAuthUrl authUrl, ChatUser user, String displayName, String settings) {
        if (!this.isKeyEmpty()) {
            // Must come before initialize, so that initialize runs on the loaded quota and reads
            // its user group and row count.
            this.profile = this.group.getSessionRouter().quotaFor(this);
            // User group and row count come from the freshly loaded quota.
            this.profile.initialize(this.group, settings, this.profile.getUserGroup(), this.profile.getRowCount());
            UserQuota quota = this.profile;
            long c = quota.getDayStart();
            // The kick counter is refreshed when its reset time is before the day's start or the
            // remaining count is outside 0..max; e.g. with max 10, remaining 12 or -1 forces a
            // refresh.
            if (quota.getKickResetTime() < c || quota.getRemainingKicks() > quota.getMaxKicks() || quota.getRemainingKicks() < 0) {
                quota.refreshKicks();
            }

            // Same rule for the mute counter, using its reset time.
            if (quota.getMuteResetTime() < c || quota.getRemainingMutes() > quota.getMaxMutes() || quota.getRemainingMutes() < 0) {
                quota.refreshMutes();
            }

            // A blank or whitespace-only display name leaves the stored one in place.
            if (displayName.trim().length() > 0) {
                this.profile.setDisplayName(displayName);
            }

            final UserSession self = this;
            if (this.group.getSocialConnect().isEnabled()) {
                // Stored contacts are kept only when their provider account exists in the group
                // settings and is enabled.
                Iterator iterator = this.group.getSessionRouter().findRecords(this.name).iterator();

                while(iterator.hasNext()) {
                    SocialContact record = (SocialContact)iterator.next();
                    SocialConnectEntry account;
                    if ((account = self.group.getSocialConnect().getAccount(record.getId())) != null && account.isEnabled()) {
                        self.contacts.add(record);
                    }
                }

                SocialContact profile;
                // The live connection's profile is merged into a stored contact with the same id.
                // Only its avatar, name, and non-empty phone and email overwrite the stored
                // values. A profile whose id is not stored yet is added as a new contact.
                if ((profile = user.getProfile()) != null && profile.getName() != null) {
                    SocialContact existing;
                    if ((existing = self.contacts.find(user.getProfile().getId())) != null) {
                        if (profile.getAvatar() != null) {
                            existing.setAvatar(profile.getAvatar());
                        }

                        if (profile.getName() != null) {
                            existing.setName(profile.getName());
                        }

                        if (profile.getPhone() != null && profile.getPhone().length() > 0) {
                            existing.setPhone(profile.getPhone());
                        }

                        if (profile.getEmail() != null && profile.getEmail().length() > 0) {
                            existing.setEmail(profile.getEmail());
                        }
                    } else {
                        self.contacts.add(profile);
                    }
                }
            }

            // Same friend-list condition as in toUserInfo and flushAndReset. Here the router takes
            // over completing authUrl instead of this method.
            if (this.buddyList != null && !this.group.getLiveHelpSettings().isEnabled() && this.group.getFriendList().isEnabled()) {
                this.group.getSessionRouter().sendText(this.name, authUrl);
            } else {
                authUrl.onComplete(null, null);
            }
        } else {
            // Unkeyed users keep the blank quota from the constructor, and only the display name
            // is set on it.
            if (displayName.trim().length() > 0) {
                this.profile.setDisplayName(displayName);
            }

            authUrl.onComplete(null, null);
        }

    }

    /**
     * Returns the removed session, or null when nothing was attached under that name.
     */
    public final ClientSession removeHandler(String handlerName) {
        return (ClientSession)this.channels.remove(handlerName);
    }

    /**
     * The send sits in the loop's update clause, so it runs after each session is fetched and
     * reaches every attached session. An exception from one send ends the loop.
     */
    public final void notifyHandlers(XmlElement request) {
        ClientSession handler;
        for(Iterator iterator = this.channels.values().iterator(); iterator.hasNext(); handler.sendMessage(request, false)) {
            handler = (ClientSession)iterator.next();
        }

    }

    public final void setActive(boolean active) {
        this.active = active;
    }

    private void setTimestamp(long timestamp) {
        this.timestamp.set(timestamp);
    }

    public final void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * The flag can be set only while the session is active; passing true for an inactive session
     * clears it.
     */
    public final void setFlagged(boolean flagged) {
        if (this.active & flagged) {
            this.flagged = true;
        } else {
            this.flagged = false;
        }
    }

    /**
     * Does nothing while any session is still attached. For a named, keyed user it persists the
     * quota, social contacts and buddy changes, submits earned credit, and sends status 2. For any
     * user it then unregisters the user if active, swaps in blank state, and removes the user from
     * the group.
     */
    public final void flushAndReset() {
        if (this.channels.size() == 0) {
            if (this.name.length() > 0 && !this.isKeyEmpty()) {
                UserSession self = this;
                // Profile state 2 triggers a save: openSessionAlt is tried first, and openSession
                // runs when that result reports nothing written.
                if (this.profile.getState() == 2) {
                    UserAccount connectionSettings = new UserAccount();
                    connectionSettings.setName(self.name);
                    if (!self.group.getSessionRouter().openSessionAlt(connectionSettings, self.profile).isWritten()) {
                        self.group.getSessionRouter().openSession(connectionSettings, self.profile);
                    }
                }

                if (this.group.getSocialConnect().isEnabled()) {
                    SocialContact[] callbacks = this.contacts.getItems();
                    int length = callbacks.length;

                    for (int i = 0; i < length; ++i) {
                        SocialContact callback = callbacks[i];
                        // Only named contacts with a supported id are persisted. A stored contact
                        // (ServerMessage) is written back over its row, others are stored with
                        // sendKey, or written back when that fails; each profile is then stored.
                        if (SocialProviders.supportedNames.contains(callback.getId()) && callback.getName() != null) {
                            if (callback instanceof ServerMessage) {
                                this.group.getSessionRouter().removeKeyed(this.name, callback);
                            } else if (!this.group.getSessionRouter().sendKey(this.name, callback)) {
                                this.group.getSessionRouter().removeKeyed(this.name, callback);
                            }

                            this.group.getSessionRouter().sendCallback(callback);
                        }
                    }
                }

                if (this.buddyList != null && !this.group.getLiveHelpSettings().isEnabled() && this.group.getFriendList().isEnabled()) {
                    BuddyEncoder.storeChanges(this.buddyList);
                }

                // Must run before the profile is replaced below, or the earned amount is lost.
                if (this.profile.getEarnedAmount() != 0L) {
                    // The earned amount goes to the credit service as an EarnByAvailable gift
                    // transaction for this user.
                    Transaction transaction = this.group.getCreditService().createGift("EarnByAvailable", 0, 1, this.name, 0, this.profile.getEarnedAmount(), 0.0D);
                    this.group.getCreditService().submit(transaction);
                }

                // Status 2 is sent only under the same friend-list condition used for storing
                // buddy changes.
                if (this.buddyList != null && !this.group.getLiveHelpSettings().isEnabled() && this.group.getFriendList().isEnabled()) {
                    UserStateHandler.getInstance().updateStatus(self.group, self, 2, false);
                }
            }

            // Unregistering depends only on the active flag, so it also applies to unkeyed and
            // unnamed users.
            if (this.active) {
                this.group.unregisterUser(this.name);
            }

            // The object is reset rather than discarded: new quota, buddy list and roster stats
            // are created, while channels, media stats and contacts are cleared in place.
            this.profile = new UserQuota(this);
            this.buddyList = new BuddyList(this.group);
            this.channels.clear();
            this.roster = new CounterStats();
            this.mediaStats.clear();
            this.contacts.clear();
            this.group.removeUser(this.name);
        }
    }

    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final void setSessionTag(String sessionTag) {
        this.sessionTag = sessionTag;
    }

    /**
     * Code 0 stamps the current time and any other code clears it to 0, so getTimestamp tells when
     * the user last entered state 0.
     */
    public final void setStateCode(int stateCode) {
        this.stateCode.set(stateCode);
        if (stateCode == 0) {
            this.setTimestamp(System.currentTimeMillis());
        } else {
            this.setTimestamp(0L);
        }

    }

    /**
     * Forwards the broadcast to each attached session. Null entries are skipped, and an exception
     * from one session is swallowed so the remaining sessions still receive it.
     */
    public final void dispatchUpdate(boolean ignoreSender, XmlElement request, XmlElement reportContainer, int groupFlag) {
        ClientSession[] handlers = this.getHandlers();
        int length = handlers.length;

        for(int i = 0; i < length; ++i) {
            ClientSession handler;
            if ((handler = handlers[i]) != null) {
                try {
                    handler.broadcast(ignoreSender, request, reportContainer, groupFlag);
                } catch (Exception e) {
                    ;
                }
            }
        }

    }
}
