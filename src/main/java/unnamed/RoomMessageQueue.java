/*
 * Per-room queue of pending gifts plus the pay-per-minute billing for that room. Gifts enter
 * through enqueue, and poll moves them into a dispatch list that it rotates round-robin, dropping
 * exhausted ones and remembering the newest as currentMessage. Billing builds broadcast messages
 * whose expiry is set 60000 ms after their timestamp, which isPersistent treats as the persistent
 * kind. recordVirtualCurrency charges the sender, credits the target, pushes credit updates to
 * clients and schedules follow-up tasks. Per-user task holders live in two maps keyed by
 * lower-cased names.
 */
package unnamed;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class RoomMessageQueue
{
    private static final Logger log;
    private MessageStore messageStore;
    private RoomState roomState;
    /**
     * The gift with the newest settings timestamp that poll has finished with; poll returns it
     * when both lists are empty.
     */
    private PendingGift currentMessage;
    /**
     * Newly enqueued gifts not yet seen by poll.
     */
    private final CopyOnWriteArrayList messageQueue;
    /**
     * Gifts in rotation; poll serves the head and moves it to the tail.
     */
    private final CopyOnWriteArrayList dispatchQueue;
    private final Room room;
    /**
     * Lower-cased user name to that user's PayPerMinuteTasks.
     */
    private final ConcurrentHashMap broadcastMap;
    /**
     * Lower-cased key to the PayPerMinuteTaskRegistry filled by broadcastMaster.
     */
    private final ConcurrentHashMap registryMap;
    
    static {
        log = Logger.getLogger(RoomMessageQueue.class);
    }
    
    public RoomMessageQueue(final Room room) {
        this.messageStore = new MessageStore(room.getGroup());
        this.currentMessage = null;
        this.messageQueue = new CopyOnWriteArrayList();
        this.dispatchQueue = new CopyOnWriteArrayList();
        this.broadcastMap = new ConcurrentHashMap();
        this.registryMap = new ConcurrentHashMap();
        this.room = room;
        this.roomState = new RoomState(room);
    }
    
    public final void enqueue(final PendingGift gift) {
        this.messageQueue.add(gift);
    }
    
    /**
     * Ceiling division that gives 0 for a non-positive divisor, e.g. 150 and 60 give ceil(2.5) =
     * 3.
     */
    private long ratio(final long dividend, final long divisor) {
        long ratio = 0L;
        try {
            if (divisor > 0L) {
                ratio = (long)Math.ceil((double) dividend / divisor);
            }
        }
        catch (Exception ex) {
            ratio = 0L;
        }
        return ratio;
    }
    
    public final void clear() {
        this.messageQueue.clear();
        this.dispatchQueue.clear();
        this.currentMessage = null;
    }
    
    /**
     * Takes the head of messageQueue into dispatch if there is one, else peeks dispatch. A
     * negative remaining count drops the gift and loops. Zero drops it but still returns it once.
     * A positive count moves it to the tail. Example: dispatch [A(5), B(-1)] returns A, leaving
     * [B, A]; the next call drops B and returns A again. With both lists empty it returns
     * currentMessage, which may be null.
     */
    public final PendingGift poll() {
        PendingGift pendingGift = null;
        do {
            if ((pendingGift = this.peekQueued()) == null) {
                pendingGift = this.peekDispatch();
            }
            else {
                this.addDispatch(pendingGift);
            }
            if (pendingGift == null) {
                pendingGift = this.currentMessage;
                break;
            }
            final long remaining;
            if ((remaining = pendingGift.getRemaining()) < 0L) {
                this.removeDispatch(pendingGift);
                this.keepLatest(pendingGift);
                pendingGift = null;
            }
            else if (remaining == 0L) {
                this.removeDispatch(pendingGift);
                this.keepLatest(pendingGift);
            }
            else {
                this.removeDispatch(pendingGift);
                this.addDispatch(pendingGift);
            }
        } while (pendingGift == null);
        return pendingGift;
    }
    
    /**
     * Both type and sourceId come from the source id, and both userKey and sessionKey from the
     * session key. The 60000 ms expiry makes the request persistent.
     */
    public final BroadcastRequest createBroadcast(final String userName, final int userKey, final BroadcastSource source) {
        final long now = System.currentTimeMillis();
        final BroadcastRequest request = new BroadcastRequest();
        request.setId(UUID.randomUUID().toString());
        request.setTimestamp(now);
        request.setExpiry(now + 60000L);
        request.setUserName(userName);
        request.setKey(userKey);
        request.setServerId(this.room.getServerId());
        request.setSourceId(source.getSourceId());
        request.setOwnerId(source.getOwnerId());
        request.setSessionKey(source.getSessionKey());
        request.setTarget(source.getTarget());
        request.setType(source.getSourceId());
        request.setUserKey(source.getSessionKey());
        return request;
    }
    
    public final PayPerMinuteTasks getBroadcast(final String userName) {
        return (PayPerMinuteTasks) this.broadcastMap.get(userName.toLowerCase());
    }
    
    public final Room getRoom() {
        return this.room;
    }
    
    public final PayPerMinuteTaskRegistry getRegistry(final String key) {
        return (PayPerMinuteTaskRegistry) this.registryMap.get(key.toLowerCase());
    }
    
    public final RoomState getRoomState() {
        return this.roomState;
    }
    
    public final MessageStore getStore() {
        return this.messageStore;
    }
    
    public final PendingGift createMessage(final RoomSettings settings) {
        final PendingGift gift = new PendingGift();
        gift.setSettings(settings);
        // The play count is the settings timestamp divided by the configured limits ratio, rounded
        // up.
        gift.setPlays(this.ratio(settings.getTimestamp(), this.room.getConfig().getServices().getLimits().getRatio()));
        return gift;
    }
    
    /**
     * Builds a status element from the sender id, sender, target and code as string attributes.
     */
    public static XmlElement createStatusPacket(final String senderId, final String sender, final String target, final int code) {
        final XmlElement element = new XmlElement("STPPPMAV");
        element.setAttribute("msrid", senderId);
        element.setAttribute("un", sender);
        element.setAttribute("tun", target);
        element.setAttribute("r", String.valueOf(code));
        return element;
    }
    
    /**
     * The sender id fills both the msrid and avid attributes, and ad and vd are always "0".
     */
    public static XmlElement createVideoPacket(final String senderId, final String target, final int actionType, final int mode) {
        final XmlElement element = new XmlElement("PBPPMAV");
        element.setAttribute("msrid", senderId);
        element.setAttribute("avid", senderId);
        element.setAttribute("avtp", String.valueOf(actionType));
        element.setAttribute("ad", String.valueOf(0));
        element.setAttribute("vd", String.valueOf(0));
        element.setAttribute("un", target);
        element.setAttribute("r", String.valueOf(mode));
        return element;
    }
    
    /**
     * Returns true without doing anything unless both the services flag and the room state are
     * enabled. Otherwise it bills the room price as both amount and bonus to the room master. The
     * key is 1 when the session key is empty and 0 otherwise. Any non-zero result from
     * recordVirtualCurrency gives false.
     */
    public final boolean recordCurrency(final UserSession session) {
        boolean result = true;
        if (this.room.getConfig().getServices().getFlags().isEnabled() && this.roomState.isEnabled()) {
            final String userName = session.getName();
            final int userKey = session.isKeyEmpty() ? 1 : 0;
            final long timestamp = System.currentTimeMillis();
            final BroadcastMessage request = new BroadcastMessage();
            request.setId(UUID.randomUUID().toString());
            request.setTimestamp(timestamp);
            request.setExpiry(timestamp + 60000L);
            request.setUserName(userName);
            request.setKey(userKey);
            request.setServerId(this.room.getServerId());
            request.setSourceId(this.roomState.getSourceId());
            request.setRoomId(this.roomState.getRoomId());
            request.setSessionKey(this.roomState.getUserKey());
            request.setTarget(this.roomState.getMasterName());
            request.setType(this.roomState.getSourceId());
            request.setUserKey(this.roomState.getUserKey());
            request.setAmount(this.roomState.getPrice());
            request.setBonus(this.roomState.getPrice());
            if (this.recordVirtualCurrency(request) != 0) {
                result = false;
            }
        }
        return result;
    }
    
    public final boolean isRoomMaster(final UserSession session) {
        boolean result = false;
        try {
            // Requires a non-empty session key, both enabled flags and a case-insensitive name
            // match with the master; any exception yields false.
            if (!session.isKeyEmpty() && this.room.getConfig().getServices().getFlags().isEnabled() && this.room.getMessageQueue().roomState.isEnabled() && this.roomState.getMasterName().equalsIgnoreCase(session.getName())) {
                result = true;
            }
        }
        catch (Exception ex) {
            result = false;
        }
        return result;
    }
    
    public final boolean isRoomActive() {
        boolean result = false;
        if (this.room.getConfig().getServices().getFlags().isEnabled() && this.roomState.isMasterRoom() && !this.roomState.isPaused()) {
            result = true;
        }
        return result;
    }
    
    /**
     * True only for a user that is not active, not blocked by the room and has non-zero credits.
     */
    public final boolean canRecord(final UserSession user, final long credits) {
        boolean result = false;
        if (!user.isActive() && !this.room.isBlocked(user) && credits != 0L) {
            result = true;
        }
        return result;
    }
    
    /**
     * Persistent messages go to the dispatcher's submit and others to its queue; a request and a
     * plain message follow the same rule.
     */
    public final boolean shouldSend(final BroadcastMessage message) {
        if (message instanceof BroadcastRequest) {
            final BroadcastRequest request = (BroadcastRequest)message;
            if (!this.isPersistent(request)) {
                return this.room.getConfig().getDispatcher().queue(request);
            }
            return this.room.getConfig().getDispatcher().submit(request);
        }
        else {
            if (message.getExpiry() - message.getTimestamp() == 60000L) {
                return this.room.getConfig().getDispatcher().submit(message);
            }
            return this.room.getConfig().getDispatcher().queue(message);
        }
    }
    
    /**
     * Returns 0 once the dispatcher accepts the entry, and 1 on refusal or exception. An entry
     * whose start equals its end counts as master: it is submitted rather than queued, registered
     * under its lower-cased key by timestamp, and given a HeartbeatTask scheduled 60000 ms later.
     */
    public final int broadcastMaster(final TimedEntry accessRequest) {
        int result = 1;
        try {
            boolean send;
            if (this.isMaster(accessRequest)) {
                send = this.room.getConfig().getDispatcher().submit(accessRequest);
            }
            else {
                send = this.room.getConfig().getDispatcher().queue(accessRequest);
            }
            if (send) {
                result = 0;
                HeartbeatTask job = null;
                if (this.isMaster(accessRequest)) {
                    final String key = accessRequest.getKey().toLowerCase();
                    PayPerMinuteTaskRegistry registry;
                    // putIfAbsent returns null when the new registry was stored, so the stored one
                    // is then looked up; otherwise the existing one is used.
                    if ((registry = (PayPerMinuteTaskRegistry)this.registryMap.putIfAbsent(key, new PayPerMinuteTaskRegistry())) == null) {
                        registry = this.getRegistry(key);
                    }
                    job = new HeartbeatTask(this, accessRequest);
                    registry.register(accessRequest.getTimestamp(), job);
                }
                if (job != null) {
                    TaskScheduler.getInstance().schedule(job, 60000L, TimeUnit.MILLISECONDS);
                }
            }
        }
        catch (Exception exe) {
            result = 1;
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(RoomMessageQueue.log), "record room master broadcast error: " + exe, 2));
        }
        return result;
    }
    
    /**
     * Returns 0 on success, 2 when the computed credit is negative, and 1 for an unknown user, a
     * key that differs from the user's flagged code, a dispatcher refusal or any exception.
     */
    public final int recordVirtualCurrency(final BroadcastMessage message) {
        int result = 1;
        try {
            final UserSession user = this.room.getConfig().getSessionByName(message.getUserName());
            if (user == null || user.getFlaggedCode() != message.getKey()) {
                return result;
            }
            // Users who cannot be billed have amount and bonus zeroed. A task is still created for
            // persistent messages but not scheduled, and the call counts as success.
            if (!this.canRecord(user, message.getAmount())) {
                message.setAmount(0L);
                message.setBonus(0L);
                this.createBroadcastTask(message);
                result = 0;
            }
            else {
                long credit;
                // Persistent or type-1 messages are charged through GiftFactory; others compare
                // the user's current credits instead.
                if (this.isPersistent(message) || message.getType() == 1) {
                    credit = GiftFactory.computeCharge(user, message.getAmount());
                }
                else {
                    credit = user.getProfile().getCredits();
                }
                if (credit >= 0L) {
                    // The sender is charged and the target credited before the dispatcher is
                    // asked, so a refusal there comes after the adjustments.
                    GiftFactory.adjust(user, 0L, message.getAmount());
                    final UserSession target;
                    if ((target = this.room.getConfig().getSessionByName(message.getTarget())) != null) {
                        GiftFactory.adjust(target, message.getBonus(), 0L);
                    }
                    if (this.shouldSend(message)) {
                        if (this.isPersistent(message) || message.getType() == 1) {
                            final XmlElement update = GiftFactory.createUpdate(message.getUserName(), user.getProfile().getCredits(), message.getAmount());
                            user.getProfile().appendUpdate(update);
                            user.getProfile().appendInfo(update);
                            user.notifyHandlers(update);
                            final XmlElement creditsElement = new XmlElement("UPDCRDS");
                            creditsElement.setAttribute("un", user.getName());
                            user.getProfile().appendUpdate(creditsElement);
                            user.getProfile().appendInfo(creditsElement);
                            // The credits element is broadcast to every room that each of the
                            // user's client sessions is attached to.
                            for (final ClientSession session : user.getHandlers()) {
                                for (final PlayerWrapper player : session.getAttributes()) {
                                    player.getRoom().broadcast(creditsElement, player.getConnection(), null, 0, 9.9f);
                                }
                            }
                            // The external credit update runs only for key 0, which recordCurrency
                            // sets when the session key is not empty.
                            if (message.getKey() == 0) {
                                this.room.getConfig().getServices().updateCredits(message.getUserName(), -message.getAmount(), 0L, message.getAmount());
                            }
                        }
                        if ((this.isPersistent(message) || message.getType() == 1) && message.getTarget().length() > 0 && message.getBonus() > 0L) {
                            final UserSession presenter;
                            // Client updates go to the presenter only when the key matches, but
                            // the external credit below is applied either way.
                            if ((presenter = this.room.getConfig().getSessionByName(message.getTarget())) != null && presenter.getFlaggedCode() == message.getTargetKey()) {
                                final XmlElement update = GiftFactory.createUpdate(message.getTarget(), presenter.getProfile().getCredits(), message.getBonus());
                                presenter.getProfile().appendUpdate(update);
                                presenter.getProfile().appendInfo(update);
                                presenter.notifyHandlers(update);
                                final XmlElement creditsElement = new XmlElement("UPDCRDS");
                                creditsElement.setAttribute("un", presenter.getName());
                                presenter.getProfile().appendUpdate(creditsElement);
                                presenter.getProfile().appendInfo(creditsElement);
                                for (final ClientSession session : presenter.getHandlers()) {
                                    for (final PlayerWrapper player : session.getAttributes()) {
                                        player.getRoom().broadcast(creditsElement, player.getConnection(), null, 0, 9.9f);
                                    }
                                }
                            }
                            this.room.getConfig().getServices().updateCredits(message.getTarget(), message.getBonus(), message.getBonus(), 0L);
                        }
                        final PayPerMinuteTask job;
                        // Only persistent messages yield a task, so non-persistent ones schedule
                        // nothing.
                        if ((job = this.createBroadcastTask(message)) != null) {
                            TaskScheduler.getInstance().schedule(job, 60000L, TimeUnit.MILLISECONDS);
                        }
                        result = 0;
                    }
                }
                else {
                    result = 2;
                }
            }
        }
        catch (Exception ex) {
            result = 1;
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(RoomMessageQueue.log), "record virtual currency data and update user credits error: " + ex, 2));
        }
        return result;
    }
    
    /**
     * The id is lower-cased like the map keys, so removal ignores case.
     */
    public final PayPerMinuteTasks removeBroadcast(final String sessionId) {
        return (PayPerMinuteTasks) this.broadcastMap.remove(sessionId.toLowerCase());
    }
    
    public final PayPerMinuteTaskRegistry removeRegistry(final String key) {
        return (PayPerMinuteTaskRegistry) this.registryMap.remove(key.toLowerCase());
    }
    
    /**
     * For persistent messages it fetches or creates the sender's task holder. A request is stored
     * under its target, and any other message becomes the current task. Returns null for
     * non-persistent messages.
     */
    private PayPerMinuteTask createBroadcastTask(final BroadcastMessage request) {
        PayPerMinuteTask job = null;
        if (this.isPersistent(request)) {
            final String key;
            PayPerMinuteTasks registry;
            if ((registry = (PayPerMinuteTasks)this.broadcastMap.putIfAbsent(key = request.getUserName().toLowerCase(), new PayPerMinuteTasks())) == null) {
                registry = this.getBroadcast(key);
            }
            job = new PayPerMinuteTask(this, request);
            if (request instanceof BroadcastRequest) {
                registry.put(request.getTarget(), job);
            }
            else {
                registry.setCurrent(job);
            }
        }
        return job;
    }
    
    private void addDispatch(final PendingGift message) {
        this.dispatchQueue.add(message);
    }
    
    /**
     * Keeps whichever gift has the later settings timestamp; on equal timestamps the existing one
     * stays.
     */
    private void keepLatest(final PendingGift message) {
        if (message != null) {
            if (this.currentMessage == null) {
                this.currentMessage = message;
            }
            else if (this.currentMessage.getSettings().getTimestamp() < message.getSettings().getTimestamp()) {
                this.currentMessage = message;
            }
        }
    }
    
    /**
     * Reads without removing; an empty list throws inside get and yields null.
     */
    private PendingGift peekDispatch() {
        PendingGift message = null;
        try {
            message = (PendingGift) this.dispatchQueue.get(0);
        }
        catch (Exception ex) {
            message = null;
        }
        return message;
    }
    
    /**
     * Unlike peekDispatch, this removes the head; an empty list yields null.
     */
    private PendingGift peekQueued() {
        PendingGift message = null;
        try {
            message = (PendingGift) this.messageQueue.remove(0);
        }
        catch (Exception ex) {
            message = null;
        }
        return message;
    }
    
    protected static boolean isRequest(final BroadcastMessage message) {
        return message instanceof BroadcastRequest;
    }
    
    private static boolean isPersistent(final BroadcastMessage message) {
        if (message.getExpiry() - message.getTimestamp() == 60000L) {
            return true;
        }
        return false;
    }
    
    private static boolean isMaster(final TimedEntry request) {
        if (request.getEnd() == request.getStart()) {
            return true;
        }
        return false;
    }
    
    private boolean removeDispatch(final PendingGift message) {
        return this.dispatchQueue.remove(message);
    }
}
