package unnamed;

/**
 * A viewer's record of a paid broadcast: who watches (the user name and key, 1 for a guest),
 * whose broadcast (the target, its key), in which room and server, from which source type (the
 * type), and what the minute costs the viewer (amount) and earns the master (bonus). A record that
 * expires 60 s after its timestamp is billed each minute; its time is its timestamp.
 */
public class BroadcastMessage extends BillingAccount implements PayableAccount {
	private String id = "";
	private long expiry;
	private String userName = "";
	private int key;
	private int type;
	private String serverId = "";
	private int sourceId;
	private String roomId = "";
	private int sessionKey;
	private String target = "";
	private int userKey;
	private long amount;
	private long bonus;

	public BroadcastMessage() {
		super(0L);
	}

	/** Moves the record to a later minute; its expiry keeps its distance. */
	@Override
	public final void setTime(long time) {
		expiry += time - getTime();
		super.setTime(time);
	}

	/** Books the minute: the viewer pays the room's price while its master still performs. */
	public int pay(RoomMessageQueue queue) {
		if (!queue.isRoomActive() || !target.equalsIgnoreCase(queue.getRoomState().getMasterName())) {
			return 1;
		}
		setAmount(queue.getRoomState().getPrice());
		setBonus(queue.getRoomState().getPrice());
		return queue.recordVirtualCurrency(this);
	}

	/** The viewer's billing ended (code 2: credits ran out): the viewer stops watching. */
	public void end(RoomMessageQueue queue, int code) {
		PlayerWrapper player = queue.getRoom().findPlayer(userName);
		if (player != null) {
			player.send(RoomMessageQueue.createStatusPacket(player.getMsrid(), userName, target, code));
		}
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final long getTimestamp() {
		return getTime();
	}

	public final void setTimestamp(long timestamp) {
		super.setTime(timestamp);
	}

	public final long getExpiry() {
		return expiry;
	}

	public final void setExpiry(long expiry) {
		this.expiry = expiry;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName;
	}

	/** The viewer's key: 1 for a guest, else 0. */
	public final int getKey() {
		return key;
	}

	public final void setKey(int key) {
		this.key = key;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final String getServerId() {
		return serverId;
	}

	public final void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public final int getSourceId() {
		return sourceId;
	}

	public final void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public final String getRoomId() {
		return roomId;
	}

	public final void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public final int getSessionKey() {
		return sessionKey;
	}

	public final void setSessionKey(int sessionKey) {
		this.sessionKey = sessionKey;
	}

	public final String getTarget() {
		return target;
	}

	public final void setTarget(String target) {
		this.target = target;
	}

	/** The target's key: 1 for a guest, else 0. */
	public final int getTargetKey() {
		return userKey;
	}

	public final void setUserKey(int userKey) {
		this.userKey = userKey;
	}

	public final long getAmount() {
		return amount;
	}

	public final void setAmount(long amount) {
		this.amount = amount;
	}

	public final long getBonus() {
		return bonus;
	}

	public final void setBonus(long bonus) {
		this.bonus = bonus;
	}

	@Override
	public String toString() {
		return "broadcast " + id + ": " + userName + " -> " + target + " in room " + roomId + ", " + amount + " credits";
	}
}
