/*
 * Routes each chat-server operation to one of several delegates, all bound to the same ChatGroup
 * in the constructor. Most calls go straight to an SQL handler chosen by connection provider type.
 * Request and permission checks choose between that handler and a DataExport through
 * useFallback(), and log calls choose by the group or message log mode. Login and send dispatch
 * run through ordered branches on data-store connectivity, password, server platform, admin
 * status, group integrated type and useAuthUrl. When integrated user data is enabled, sendText and
 * sendServices post to the auth URL instead and answer through the AuthCallback. Every field is
 * final, and routing reads settings through getContext() on each call.
 */
package unnamed;

import com.topcmm.jchat.metadata.GroupLog;
import com.topcmm.jchat.metadata.MessageLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ChatSessionRouter extends DefaultResponder
{

    /**
     * Handles dispatchSend and dispatchMessage for integrated group types that no earlier branch
     * claims. getGroupSender returns this same instance, so callers act on the router's own
     * delegate.
     */
    private final UserExistenceChecker groupDelegate;

    @Override
    public final boolean isEnabled()
    {
        // Chooses by the group log mode, while isClosed below chooses by the message log mode.
        // Mode 0 means the SQL handler and any other mode the DataExport. Example: group mode 0
        // with message mode 1 gives isEnabled from the SQL handler and isClosed from the export.
        if (getContext().getGroupLogSettings().getMode() == 0)
            return primaryDelegate.isEnabled();
        else
            return fallbackDelegate.isEnabled();
    }

    @Override
    public final boolean isClosed()
    {
        // A non-zero message log mode sends this query to the DataExport even when the group log
        // mode is 0.
        if (getContext().getMessageLogSettings().getMode() == 0)
            return primaryDelegate.isClosed();
        else
            return fallbackDelegate.isClosed();
    }

    @Override
    public final boolean canAccept(XmlElement msg)
    {
        // Goes to the SQL handler regardless of useFallback(), unlike the other XmlElement checks
        // such as canAcceptNamed below.
        return primaryDelegate.canAccept(msg);
    }

    @Override
    public final boolean canAcceptNamed(String key, XmlElement msg)
    {
        // When useFallback() is true the SQL handler answers, otherwise the DataExport does. The
        // other methods below that test useFallback() follow the same rule.
        if (useFallback())
            return primaryDelegate.canAcceptNamed(key, msg);
        else
            return fallbackDelegate.canAcceptNamed(key, msg);
    }

    public final boolean sendTo(NamedValue value, VirtualGift profile)
    {
        // Passes straight through to the SQL handler with no mode or version check and returns its
        // result unchanged. The many one-line methods that call primaryDelegate behave the same
        // way.
        return primaryDelegate.sendTo(value, profile);
    }

    public final boolean sendHandle(NamedValue value)
    {
        return primaryDelegate.sendHandle(value);
    }

    public final boolean logGroup(GroupLog log)
    {
        // Same test as isEnabled: group log mode 0 writes the GroupLog through the SQL handler,
        // and any other mode writes it through the DataExport.
        if (getContext().getGroupLogSettings().getMode() == 0)
            return primaryDelegate.logGroup(log);
        else
            return fallbackDelegate.logGroup(log);
    }

    public final boolean checkPair(int first, int second)
    {
        return primaryDelegate.checkPair(first, second);
    }

    public final boolean isEmptyQueue()
    {
        return primaryDelegate.isEmptyQueue();
    }

    public final boolean checkLong(int first, long second)
    {
        return primaryDelegate.checkLong(first, second);
    }

    public final boolean checkId(long id)
    {
        return primaryDelegate.checkId(id);
    }

    public final boolean clearId(long id)
    {
        return primaryDelegate.clearId(id);
    }

    public final boolean removeId(long id)
    {
        return primaryDelegate.removeId(id);
    }

    @Override
    public final boolean canRemoveNamed(String key, XmlElement msg)
    {
        if (useFallback())
            return primaryDelegate.canRemoveNamed(key, msg);
        else
            return fallbackDelegate.canRemoveNamed(key, msg);
    }

    public final boolean logMessage(MessageLog log)
    {
        // Message logs follow the message log mode, so group logs and message logs land in
        // different stores whenever the two modes differ.
        if (getContext().getMessageLogSettings().getMode() == 0)
            return primaryDelegate.logMessage(log);
        else
            return fallbackDelegate.logMessage(log);
    }

    public final boolean sendGroupItem(Transaction item)
    {
        return primaryDelegate.sendGroupItem(item);
    }

    public final boolean sendFrame(ClientInfo info)
    {
        return primaryDelegate.sendFrame(info);
    }

    public final boolean sendChatRecord(ChatRecord record)
    {
        return primaryDelegate.sendChatRecord(record);
    }

    public final boolean sendHistoryRecord(HistoryRecord record)
    {
        return primaryDelegate.sendHistoryRecord(record);
    }

    public final boolean sendAccount(Room room)
    {
        return primaryDelegate.sendAccount(room);
    }

    public final boolean sendToken(String key, MuteReason reason)
    {
        return primaryDelegate.sendToken(key, reason);
    }

    public final boolean sendTimedEntry(TimedEntry entry)
    {
        return primaryDelegate.sendTimedEntry(entry);
    }

    public final boolean sendAccountAt(Room room, long time)
    {
        return primaryDelegate.sendAccountAt(room, time);
    }

    public final boolean clearAccountAt(Room room, long time)
    {
        return primaryDelegate.clearAccountAt(room, time);
    }

    public final boolean removeAccountAt(Room room, long time)
    {
        return primaryDelegate.removeAccountAt(room, time);
    }

    public final boolean findAccountAt(Room room, long time)
    {
        return primaryDelegate.findAccountAt(room, time);
    }

    public final boolean sendRoomSettings(RoomSettings settings)
    {
        return primaryDelegate.sendRoomSettings(settings);
    }

    @Override
    public final boolean canRemove(XmlElement msg)
    {
        if (useFallback())
            return primaryDelegate.canRemove(msg);
        else
            return fallbackDelegate.canRemove(msg);
    }

    @Override
    public final boolean canUpdateNamed(String key, XmlElement msg)
    {
        if (useFallback())
            return primaryDelegate.canUpdateNamed(key, msg);
        else
            return fallbackDelegate.canUpdateNamed(key, msg);
    }

    public final boolean sendKey(String key, SocialContact callback)
    {
        return primaryDelegate.sendKey(key, callback);
    }

    public final boolean sendTimestamp(NamedTimestamp timestamp)
    {
        return primaryDelegate.sendTimestamp(timestamp);
    }

    public final boolean sendArchiveRecord(ArchiveRecord record)
    {
        return primaryDelegate.sendArchiveRecord(record);
    }

    public final QueryResult openSession(UserAccount settings, UserQuota writer)
    {
        return primaryDelegate.openSession(settings, writer);
    }

    public final boolean sendTimed(String key, long first, long second, long third)
    {
        return primaryDelegate.sendTimed(key, first, second, third);
    }

    public final boolean sendNamed(String key, long first, String name, long second)
    {
        return primaryDelegate.sendNamed(key, first, name, second);
    }

    public final boolean sendSized(String key, String name, long size)
    {
        return primaryDelegate.sendSized(key, name, size);
    }

    /**
     * The branch order matters. A disconnected context goes to ackDelegate whatever the group type
     * or useAuthUrl. Because && binds tighter than ||, type 8 reaches primaryDelegate only when useAuthUrl is
     * false. With useAuthUrl true it falls to authUrlDelegate, as type 4 always does. Every other type
     * goes to groupDelegate. Example: connected, type 8, useAuthUrl true ends at authUrlDelegate.
     */
    public final void dispatchSend(String userName, ChatGroup group, ChatUser user, boolean useAuthUrl, AuthCallback sink)
    {
        // ackDelegate and authUrlDelegate take no useAuthUrl argument. Only primaryDelegate and
        // groupDelegate receive the flag.
        if (!getContext().getDataStore().isConnected())
            ackDelegate.dispatchSend(userName, group, user, sink);
        else
        if (group.getIntegratedType() == 0 || group.getIntegratedType() == 8 && !useAuthUrl)
            primaryDelegate.dispatchSend(userName, group, user, useAuthUrl, sink);
        else
        if (group.getIntegratedType() == 4 || useAuthUrl)
            authUrlDelegate.dispatchSend(userName, group, user, sink);
        else
            groupDelegate.dispatchSend(userName, group, user, useAuthUrl, sink);
    }

    /**
     * password and group must be non-null, since password.length() and group.findAdmin run before any
     * branch. checkAdmin and useAuthUrl are forwarded only to primaryDelegate and groupDelegate.
     */
    public final void dispatchMessage(CupResult result, String userName, String password, boolean md5Login, ChatGroup group, Room room, ChatUser user, boolean checkAdmin, boolean useAuthUrl, AuthCallback sink)
    {
        // An empty password is the only case answered on the ack path while disconnected. It also
        // keeps the call away from serverAccountDelegate and adminDelegate.
        boolean noPassword = password.length() == 0;
        // True only when userName is found as an admin of this group and a password was given.
        // Together with checkAdmin it sends the call to adminDelegate below.
        boolean adminWithPassword = group.findAdmin(userName) != null && password.length() > 0;
        // Checks the server's platform from ChatServer, not the client's version info as
        // useFallback() does, together with whether userName is an external user.
        boolean serverAccount = (com.topcmm.jchat.ChatServer.getInstance().getVersionInfo().getPlatform() == 3 || com.topcmm.jchat.ChatServer.getInstance().getVersionInfo().getPlatform() == 8) && com.topcmm.jchat.ChatServer.isExternalUser(userName);
        // A disconnected context with a non-empty password is not handled here. It falls through to
        // the branches below.
        if (!getContext().getDataStore().isConnected() && noPassword)
        {
            // The caller's result is reused when given, so the code change below alters the
            // caller's own object as well.
            CupResult result1 = result;
            // A new result is built by ackDelegate only when none was passed in, with null as its
            // last argument.
            if (result1 == null)
                result1 = ackDelegate.buildResult(userName, password, group, user, null);
            // A status of 12 is rewritten to 4 before the answer goes out, and any other code
            // passes through unchanged. Example: a built result with code 12 reaches sink with
            // code 4.
            if (result1.getCode() == 12)
                result1.setCode(4);
            // The second argument to onComplete is null on this path.
            sink.onComplete(result1, null);
        } else
        if (serverAccount && !noPassword)
            serverAccountDelegate.process(result, userName, password, md5Login, group, room, user, sink);
        else
        if (checkAdmin && adminWithPassword && !noPassword)
            adminDelegate.process(result, userName, password, md5Login, group, room, user, sink);
        else
        if (group.getIntegratedType() == 0 || group.getIntegratedType() == 8 && !useAuthUrl)
            primaryDelegate.dispatchMessage(result, userName, password, md5Login, group, room, user, checkAdmin, useAuthUrl, sink);
        else
        if (group.getIntegratedType() == 4 || useAuthUrl)
        {
            // Reached for type 4, or for any type when useAuthUrl is set. A missing result is built by
            // authUrlDelegate. It is sent to the group's service URL when its status is 12 or
            // useAuthUrl is set, and otherwise replied to sink directly.
            CupResult result2 = result;
            if (result2 == null)
                result2 = authUrlDelegate.buildResult(userName, password, group, user, null);
            // Example: type 4 with useAuthUrl false and code 5 answers sink at once. The same call
            // with code 12 requests group.getAuthUrl() with getWebParameter(userName, password)
            // and hands sink and result2 to AsyncAuthUrlClient.
            if (result2.getCode() == 12 || useAuthUrl)
                AsyncAuthUrlClient.getInstance().requestAuthUrl(group.getAuthUrl(), group.getWebParameter(userName, password), sink, result2);
            else
                sink.onComplete(result2, null);
        } else
        {
            // Every remaining group type, including type 8 when useAuthUrl is false but the checks
            // above did not match.
            groupDelegate.dispatchMessage(result, userName, password, md5Login, group, room, user, checkAdmin, useAuthUrl, sink);
        }
    }

    public final boolean hasRecord(String key)
    {
        return primaryDelegate.hasRecord(key);
    }

    public final boolean sendHandleAlt(NamedValue value)
    {
        return primaryDelegate.sendHandleAlt(value);
    }

    public final boolean sendToAlt(NamedValue value, VirtualGift profile)
    {
        return primaryDelegate.sendProfile(profile);
    }

    public final boolean removeHandle(NamedValue value)
    {
        return primaryDelegate.removeHandle(value);
    }

    public final boolean routeHistory(ChannelRef ref)
    {
        // Only group log mode 1 goes to the DataExport here, and mode 0 or any other value uses
        // the SQL handler. Example: mode 2 sends logGroup to the DataExport but routeHistory to
        // the SQL handler.
        if (getContext().getGroupLogSettings().getMode() == 1)
            return fallbackDelegate.routeHistory(ref);
        else
            return primaryDelegate.routeHistory(ref);
    }

    public final boolean findId(long id)
    {
        return primaryDelegate.findId(id);
    }

    public final boolean markId(long id)
    {
        return primaryDelegate.markId(id);
    }

    public final boolean pollId(long id)
    {
        return primaryDelegate.pollId(id);
    }

    public final boolean queryId(long id)
    {
        return primaryDelegate.queryId(id);
    }

    public final boolean routeEntry(MessageEntry entry)
    {
        // Tests != 0 like logMessage, so any non-zero message log mode, not only 1, routes the
        // entry to the DataExport.
        if (getContext().getMessageLogSettings().getMode() != 0)
            return fallbackDelegate.routeEntry(entry);
        else
            return primaryDelegate.routeEntry(entry);
    }

    public final boolean isAvailable(String key)
    {
        return primaryDelegate.isAvailable(key);
    }

    public final boolean isReserved(String key)
    {
        return primaryDelegate.isReserved(key);
    }

    public final boolean addVarargs(String key, MuteReason... muteReasons)
    {
        return primaryDelegate.addVarargs(key, muteReasons);
    }

    public final boolean hasSession(String key)
    {
        // Ignores both log modes and useFallback() and always asks the DataExport.
        // isOnlineSession, getProfileStore, the sticker, avatar and file getters, checkTriple and
        // sendPair do the same.
        return fallbackDelegate.hasSession(key);
    }

    public final boolean resolveId(long id)
    {
        return primaryDelegate.resolveId(id);
    }

    public final boolean touchId(long id)
    {
        return primaryDelegate.touchId(id);
    }

    public final boolean lockId(long id)
    {
        return primaryDelegate.lockId(id);
    }

    public final boolean unlockId(long id)
    {
        return primaryDelegate.unlockId(id);
    }

    public final boolean clearKeyed(String key, SocialContact callback)
    {
        return primaryDelegate.clearKeyed(key, callback);
    }

    public final boolean removeEntry(String key)
    {
        return primaryDelegate.removeEntry(key);
    }

    public final boolean isOnlineSession()
    {
        return fallbackDelegate.isOnlineSession();
    }

    public final CopyOnWriteArrayList getMediaSender()
    {
        return primaryDelegate.getMediaSender();
    }

    /**
     * With the auth service enabled, the request is never handled locally. It goes to the auth
     * service URL with request code 0, empty third and fourth arguments, and a UrlResult preset to
     * status 3. authUrlDelegate was given the same ChatGroup as this router in the constructor.
     */
    public final void sendText(String key, AuthCallback sink)
    {
        if (getContext().getIntegratedUserData().isEnabled())
        {
            CupResult result = new CupResult();
            result.setCode(3);
            AsyncAuthUrlClient.getInstance().requestAuthUrl(authUrlDelegate.getContext().getIntegratedUserData().getTemplate(), authUrlDelegate.getContext().getIntegratedUserData().fillTemplate(0, key, "", ""), sink, result);
        }
        else
            primaryDelegate.sendText(key, sink);
    }

    @Override
    public final XmlElement peekRequest()
    {
        if (useFallback())
            return primaryDelegate.peekRequest();
        else
            return fallbackDelegate.peekRequest();
    }

    @Override
    public final XmlElement findRequest(String s)
    {
        if (useFallback())
            return primaryDelegate.findRequest(s);
        else
            return fallbackDelegate.findRequest(s);
    }

    @Override
    public final XmlElement nextRequest()
    {
        if (useFallback())
            return primaryDelegate.nextRequest();
        else
            return fallbackDelegate.nextRequest();
    }

    @Override
    public final XmlElement lastRequest()
    {
        if (useFallback())
            return primaryDelegate.lastRequest();
        else
            return fallbackDelegate.lastRequest();
    }

    public final CacheEntry fileSession()
    {
        return primaryDelegate.fileSession();
    }

    public final UserExistenceChecker getGroupSender()
    {
        return groupDelegate;
    }

    public final String sessionId()
    {
        return primaryDelegate.sessionId();
    }

    public final ArrayList listHistory(ChannelRef ref)
    {
        return primaryDelegate.listHistory(ref);
    }

    /**
     * The profile store comes from the DataExport, while getRosterStore below returns the SQL
     * handler's store.
     */
    public final KeyValue getProfileStore()
    {
        return fallbackDelegate.getProfileStore();
    }

    public final CounterSet getRosterStore()
    {
        return primaryDelegate.getRosterStore();
    }

    public final List listPending(ListCriteria criteria)
    {
        return primaryDelegate.listPending(criteria);
    }

    public final List listActive(ListCriteria criteria)
    {
        return primaryDelegate.listActive(criteria);
    }

    public final List listIdle(ListCriteria criteria)
    {
        return primaryDelegate.listIdle(criteria);
    }

    public final List listStored(ListCriteria criteria)
    {
        return primaryDelegate.listStored(criteria);
    }

    @Override
    public final XmlElement firstRequest()
    {
        if (useFallback())
            return primaryDelegate.firstRequest();
        else
            return fallbackDelegate.firstRequest();
    }

    @Override
    public final XmlElement findByName(String s)
    {
        if (useFallback())
            return primaryDelegate.findByName(s);
        else
            return fallbackDelegate.findByName(s);
    }

    public final ArrayList findEntries(MessageEntry entry)
    {
        return primaryDelegate.findEntries(entry);
    }

    @Override
    public final XmlElement pendingRequest()
    {
        if (useFallback())
            return primaryDelegate.pendingRequest();
        else
            return fallbackDelegate.pendingRequest();
    }

    @Override
    public final XmlElement queuedRequest()
    {
        if (useFallback())
            return primaryDelegate.queuedRequest();
        else
            return fallbackDelegate.queuedRequest();
    }

    @Override
    public final XmlElement retryRequest()
    {
        if (useFallback())
            return primaryDelegate.retryRequest();
        else
            return fallbackDelegate.retryRequest();
    }

    public final Transaction sendDouble(String key, double value)
    {
        return primaryDelegate.sendDouble(key, value);
    }

    /**
     * Every count and list query below that takes a ChatQuery, ListCriteria, SearchCriteria or
     * DisplaySettings goes to the SQL handler, whatever useFallback() or the log modes say.
     */
    public final int countKey(ChatQuery state)
    {
        return primaryDelegate.countKey(state);
    }

    public final int countAll(ChatQuery state)
    {
        return primaryDelegate.countAll(state);
    }

    public final ArrayList listByKey(ChatQuery state)
    {
        return primaryDelegate.listByKey(state);
    }

    public final ArrayList listAll(ChatQuery state)
    {
        return primaryDelegate.listAll(state);
    }

    public final int countKind(ChatQuery state)
    {
        return primaryDelegate.countKind(state);
    }

    public final int countRaw(ChatQuery state)
    {
        return primaryDelegate.countRaw(state);
    }

    public final ArrayList listOrdered(ChatQuery state)
    {
        return primaryDelegate.listOrdered(state);
    }

    public final ArrayList listSorted(ChatQuery state)
    {
        return primaryDelegate.listSorted(state);
    }

    public final int countEntries(ChatQuery state)
    {
        return primaryDelegate.countEntries(state);
    }

    public final int countFresh(ChatQuery state)
    {
        return primaryDelegate.countFresh(state);
    }

    public final ArrayList listGroups(ChatQuery state)
    {
        return primaryDelegate.listGroups(state);
    }

    public final ArrayList listContacts(ChatQuery state)
    {
        return primaryDelegate.listContacts(state);
    }

    public final KeyValue getStickerSender()
    {
        return fallbackDelegate.getStickerSender();
    }

    public final KeyValue getAvatarSender()
    {
        return fallbackDelegate.getAvatarSender();
    }

    public final Room findAccount(String s)
    {
        return primaryDelegate.findAccount(s);
    }

    public final long findAccountId(String s)
    {
        return primaryDelegate.findAccountId(s);
    }

    public final ConcurrentHashMap getSessionMap()
    {
        return primaryDelegate.getSessionMap();
    }

    public final KeyValue getFileSender()
    {
        return fallbackDelegate.getFileSender();
    }

    public final List listMatching(SearchCriteria criteria)
    {
        return primaryDelegate.listMatching(criteria);
    }

    public final List listMatchingAll(SearchCriteria criteria)
    {
        return primaryDelegate.listMatchingAll(criteria);
    }

    public final List listMatchingKind(SearchCriteria criteria)
    {
        return primaryDelegate.listMatchingKind(criteria);
    }

    public final List listMatchingRaw(SearchCriteria criteria)
    {
        return primaryDelegate.listMatchingRaw(criteria);
    }

    public final int countDisplay(DisplaySettings settings)
    {
        return primaryDelegate.countDisplay(settings);
    }

    public final int countRecent(ChatQuery state)
    {
        return primaryDelegate.countRecent(state);
    }

    public final int countStale(ChatQuery state)
    {
        return primaryDelegate.countStale(state);
    }

    public final ArrayList listRecent(ChatQuery state)
    {
        return primaryDelegate.listRecent(state);
    }

    public final ArrayList listStale(ChatQuery state)
    {
        return primaryDelegate.listStale(state);
    }

    @Override
    public final XmlElement cachedRequest()
    {
        if (useFallback())
            return primaryDelegate.cachedRequest();
        else
            return fallbackDelegate.cachedRequest();
    }

    @Override
    public final XmlElement findCached(String s)
    {
        if (useFallback())
            return primaryDelegate.findCached(s);
        else
            return fallbackDelegate.findCached(s);
    }

    public final ArrayList findRecords(String key)
    {
        return primaryDelegate.findRecords(key);
    }

    public final int countExpired(ChatQuery state)
    {
        return primaryDelegate.countExpired(state);
    }

    public final int countLeft(ChatQuery state)
    {
        return primaryDelegate.countLeft(state);
    }

    public final ArrayList listFresh(ChatQuery state)
    {
        return primaryDelegate.listFresh(state);
    }

    public final ArrayList listExpired(ChatQuery state)
    {
        return primaryDelegate.listExpired(state);
    }

    public final UserQuota quotaFor(UserSession session)
    {
        return primaryDelegate.quotaFor(session);
    }

    public final ArrayList listTags(String key)
    {
        return primaryDelegate.listTags(key);
    }

    public final ArrayList findByType(DisplaySettings settings)
    {
        return primaryDelegate.findByType(settings);
    }

    public final boolean addAll(MuteReason muteReasons[])
    {
        return primaryDelegate.addAll(muteReasons);
    }

    public final void sendServices(BuddyList registry, AuthCallback sink)
    {
        if (getContext().getIntegratedUserData().isEnabled())
        {
            // registry, its group array and each member array must be non-null or a
            // NullPointerException follows. Empty arrays send nothing.
            BuddyGroup abuddygroup[] = registry.getBuddyGroups();
            for (int i = 0; i < abuddygroup.length; i++)
            {
                Buddy abuddy[] = abuddygroup[i].getMembers();
                for (int j = 0; j < abuddy.length; j++)
                {
                    // A new BuddyMessage is created per buddy, preset to status 3 and carrying
                    // that buddy, so each request gets its own result object.
                    BuddyMessage buddymessage = new BuddyMessage();
                    buddymessage.setCode(3);
                    buddymessage.setBuddy(abuddy[j]);
                    // The buddy's action picks the request code passed to fillTemplate: action 1
                    // gives 1, action 2 gives 3 and action 3 gives 2. Any other action sends no
                    // request for that buddy.
                    switch (abuddy[j].getAction())
                    {
                    case 1:
                        // Every template fill uses registry.getSelectedKey() plus the buddy's own
                        // id and name, so all buddies in one call share the same selected key.
                        AsyncAuthUrlClient.getInstance().requestAuthUrl(authUrlDelegate.getContext().getIntegratedUserData().getTemplate(), authUrlDelegate.getContext().getIntegratedUserData().fillTemplate(1, registry.getSelectedKey(), abuddy[j].getId(), abuddy[j].getName()), sink, buddymessage);
                        break;

                    case 2:
                        AsyncAuthUrlClient.getInstance().requestAuthUrl(authUrlDelegate.getContext().getIntegratedUserData().getTemplate(), authUrlDelegate.getContext().getIntegratedUserData().fillTemplate(3, registry.getSelectedKey(), abuddy[j].getId(), abuddy[j].getName()), sink, buddymessage);
                        break;

                    case 3:
                        AsyncAuthUrlClient.getInstance().requestAuthUrl(authUrlDelegate.getContext().getIntegratedUserData().getTemplate(), authUrlDelegate.getContext().getIntegratedUserData().fillTemplate(2, registry.getSelectedKey(), abuddy[j].getId(), abuddy[j].getName()), sink, buddymessage);
                        break;
                    }
                }

            }

        } else
        {
            // With integrated user data disabled, the whole registry is handed to the SQL handler
            // in one call.
            primaryDelegate.sendServices(registry, sink);
        }
    }

    @Override
    public final boolean canSubmit(XmlElement msg)
    {
        if (useFallback())
            return primaryDelegate.canSubmit(msg);
        else
            return fallbackDelegate.canSubmit(msg);
    }

    @Override
    public final boolean canSubmitNamed(String key, XmlElement msg)
    {
        if (useFallback())
            return primaryDelegate.canSubmitNamed(key, msg);
        else
            return fallbackDelegate.canSubmitNamed(key, msg);
    }

    @Override
    public final boolean canCancel(XmlElement msg)
    {
        if (useFallback())
            return primaryDelegate.canCancel(msg);
        else
            return fallbackDelegate.canCancel(msg);
    }

    @Override
    public final boolean canRetry(XmlElement msg)
    {
        if (useFallback())
            return primaryDelegate.canRetry(msg);
        else
            return fallbackDelegate.canRetry(msg);
    }

    public final boolean removeHandleTo(NamedValue value, VirtualGift profile)
    {
        return primaryDelegate.removeHandleTo(value, profile);
    }

    public final boolean clearPair(int first, int second)
    {
        return primaryDelegate.clearPair(first, second);
    }

    public final boolean checkTriple(int first, int second, int third)
    {
        // Unlike checkPair and clearPair, which use the SQL handler, the three-argument check
        // always goes to the DataExport.
        return fallbackDelegate.checkTriple(first, second, third);
    }

    public final boolean hasDelivery()
    {
        return primaryDelegate.hasDelivery();
    }

    @Override
    public final boolean canQueue(XmlElement msg)
    {
        if (useFallback())
            return primaryDelegate.canQueue(msg);
        else
            return fallbackDelegate.canQueue(msg);
    }

    @Override
    public final boolean canRetryNamed(String key, XmlElement msg)
    {
        if (useFallback())
            return primaryDelegate.canRetryNamed(key, msg);
        else
            return fallbackDelegate.canRetryNamed(key, msg);
    }

    @Override
    public final boolean canComplete(XmlElement msg)
    {
        if (useFallback())
            return primaryDelegate.canComplete(msg);
        else
            return fallbackDelegate.canComplete(msg);
    }

    @Override
    public final boolean canFail(XmlElement msg)
    {
        if (useFallback())
            return primaryDelegate.canFail(msg);
        else
            return fallbackDelegate.canFail(msg);
    }

    @Override
    public final boolean canTimeout(XmlElement msg)
    {
        if (useFallback())
            return primaryDelegate.canTimeout(msg);
        else
            return fallbackDelegate.canTimeout(msg);
    }

    public final boolean clearTransaction(Transaction item)
    {
        return primaryDelegate.clearTransaction(item);
    }

    public final boolean clearChatRecord(ChatRecord record)
    {
        return primaryDelegate.clearChatRecord(record);
    }

    public final boolean clearHistoryRecord(HistoryRecord record)
    {
        return primaryDelegate.clearHistoryRecord(record);
    }

    public final boolean sendCallback(SocialContact callback)
    {
        return primaryDelegate.sendCallback(callback);
    }

    public final boolean clearAccount(Room room)
    {
        return primaryDelegate.clearAccount(room);
    }

    public final boolean sendDetailed(String key, int first, int second, long time, boolean flag, String name, XmlElement msg, boolean flag1, String name2, String name3)
    {
        return primaryDelegate.sendDetailed(key, first, second, time, true, name, null, flag1, name2, null);
    }

    public final boolean clearTimedEntry(TimedEntry entry)
    {
        return primaryDelegate.clearTimedEntry(entry);
    }

    public final boolean sendPair(String key, String name)
    {
        // Always answered by the DataExport, with no mode or version check.
        return fallbackDelegate.sendPair(key, name);
    }

    @Override
    public final boolean canRefund(XmlElement msg)
    {
        if (useFallback())
            return primaryDelegate.canRefund(msg);
        else
            return fallbackDelegate.canRefund(msg);
    }

    @Override
    public final boolean canQueueNamed(String key, XmlElement msg)
    {
        if (useFallback())
            return primaryDelegate.canQueueNamed(key, msg);
        else
            return fallbackDelegate.canQueueNamed(key, msg);
    }

    public final boolean removeKeyed(String key, SocialContact callback)
    {
        return primaryDelegate.removeKeyed(key, callback);
    }

    public final QueryResult openSessionAlt(UserAccount settings, UserQuota writer)
    {
        return primaryDelegate.openSessionAlt(settings, writer);
    }

    public final boolean clearTimed(String key, long first, long second, long third)
    {
        return primaryDelegate.clearTimed(key, first, second, third);
    }

    public final boolean clearNamed(String key, long first, String name, long second)
    {
        return primaryDelegate.clearNamed(key, first, name, second);
    }

    public final boolean clearSized(String key, String name, long size)
    {
        return primaryDelegate.clearSized(key, name, size);
    }

    // true selects the SQL handler, false the data export
    private boolean useFallback()
    {
        // Settings are read fresh on each call and nothing is cached. Example: version 1 on
        // platform 3 gives true, version 1 on platform 5 gives false, and version 2 on any
        // platform gives true.
        ClientVersionInfo clientversioninfo = getContext().getChatMode().getSettings();
        return clientversioninfo.getVersion() > 1 || clientversioninfo.getPlatform() == 3 || clientversioninfo.getPlatform() == 8;
    }

    public final boolean sendQuota(UserQuota quota)
    {
        return primaryDelegate.sendQuota(quota);
    }

    public final CacheEntry findSession(String key)
    {
        return primaryDelegate.findSession(key);
    }

    public final boolean sendTriple(String key, String name, String name2, long time)
    {
        return primaryDelegate.sendTriple(key, name, name2, time);
    }

    public final boolean clearTriple(String key, String name, String name2, long time)
    {
        return primaryDelegate.clearTriple(key, name, name2, time);
    }

    /**
     * Chosen in the constructor by connection provider type. It serves every call that is not
     * routed elsewhere.
     */
    private final AbstractSqlHandler primaryDelegate;
    /**
     * Handles type 4 and useAuthUrl routes. Its context also supplies the integrated user data
     * template for sendText and sendServices.
     */
    private final AuthUrlAction authUrlDelegate;
    /**
     * Used by dispatchMessage only when checkAdmin is set and userName is a group admin with a
     * non-empty password.
     */
    private final AdminAccountValidator adminDelegate;
    /**
     * Used by dispatchMessage only on server platform 3 or 8, for an external user with a
     * non-empty password.
     */
    private final ServerAccountValidator serverAccountDelegate;
    /**
     * Takes dispatchSend whenever the data store is disconnected, and builds a missing result for
     * dispatchMessage's empty-password case.
     */
    private final AuthRequestHandler ackDelegate;
    /**
     * Used when useFallback() is false, when the relevant log mode is non-zero, and for the store
     * and session getters that always go to it.
     */
    private final DataExport fallbackDelegate;

    public ChatSessionRouter(ClientVersionInfo clientversioninfo, ChatGroup chatgroup, ConnectionProvider connectionprovider)
    {
        // The router's own context is set first because routing methods read getContext(). Every
        // delegate below receives the same chatgroup, so their contexts agree.
        setContext(chatgroup);
        fallbackDelegate = new DataExport();
        fallbackDelegate.setContext(chatgroup);
        // Checked in order: CustomDbPool, then ProxoolConnectionProvider, then MysqlDbPool, and
        // the first instanceof match wins. Any other provider, including null, gets a plain
        // AbstractSqlHandler.
        primaryDelegate = connectionprovider instanceof CustomDbPool ? new CustomPoolSqlHandler(connectionprovider) : connectionprovider instanceof ProxoolConnectionProvider ? new ProxoolSqlHandler(connectionprovider) : connectionprovider instanceof MysqlDbPool ? new MysqlSqlHandler(connectionprovider) : new AbstractSqlHandler(connectionprovider);
        primaryDelegate.setContext(chatgroup);
        groupDelegate = new UserExistenceChecker(null);
        groupDelegate.setContext(chatgroup);
        authUrlDelegate = new AuthUrlAction();
        authUrlDelegate.setContext(chatgroup);
        adminDelegate = new AdminAccountValidator();
        adminDelegate.setContext(chatgroup);
        serverAccountDelegate = new ServerAccountValidator();
        serverAccountDelegate.setContext(chatgroup);
        ackDelegate = new AuthRequestHandler();
        ackDelegate.setContext(chatgroup);
    }
}
