/*
 * Holds the server-side state of one connected chat client: login flag, token, profile, user
 * session, connection, per-room player wrappers and message cipher keys. Outgoing messages go
 * through send and sendMessage, which may encrypt private talk messages with the key set by
 * setStatus before writing to the connection. broadcast and notifyListeners fan out over a
 * snapshot of the room wrappers held in attributes. logout tears this state down. initCipher must
 * run before getProperty, which calls the cipher with no null check.
 */
package unnamed;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class ClientSession extends ChatUser {
	/**
	 * Created by initCipher; until then getCipherText returns an empty string.
	 */
	private XorRsaCipher cipher;
	/**
	 * Set to the current time by reset, while lastActivity is moved separately by activate.
	 */
	private long lastPing;
	private long lastActivity;
	private boolean loggedIn;
	private ChatGroup group;
	private UserSession user;
	private SocialContact profile;
	private float versionNumber;
	private String token;
	private String clientIp;
	private String nickname;
	private long lastSeen;
	private String address;
	private int chatMode;
	private String decryptKey;
	private String userSessionId;
	private final String sessionId;
	private String clientVersion;
	private String region;
	private Connection connection;
	private final AtomicLong idCounter;
	/**
	 * Plain list of strings that setDisplayName appends to, getRank counts, checkPassword searches
	 * and leaveRoom empties.
	 */
	private final ArrayList subscriptions;
	/**
	 * PlayerWrapper entries keyed by string, held in a ConcurrentHashMap so getAttributes can take
	 * a snapshot while entries are added or removed.
	 */
	private final ConcurrentHashMap attributes;
	/**
	 * Exposed through getAttachment so callers have an object to synchronize on.
	 */
	private final Object lock;
	private boolean passive;
	private final TalkRateLimiter talkRateLimiter;
	
	public ClientSession(String userSessionId, String sessionId, ChatGroup parentGroup) {
		this.profile = null;
		this.subscriptions = new ArrayList();
		this.idCounter = new AtomicLong(0);
		this.lastPing = System.currentTimeMillis();
		this.lastActivity = this.lastPing;
		this.lastSeen = 0;
		this.attributes = new ConcurrentHashMap();
		this.loggedIn = false;
		this.group = null;
		this.user = null;
		this.nickname = "";
		this.region = "Unknown";
		this.chatMode = 0;
		this.address = "";
		this.clientVersion = "";
		this.decryptKey = "";
		this.lock = new Object();
		this.versionNumber = 0.0f;
		this.passive = false;
		this.clientIp = "";
		
		this.userSessionId = userSessionId;
		this.sessionId = sessionId;
		this.group = parentGroup;
		this.talkRateLimiter = new TalkRateLimiter(this);
	}
	
	@Override
	public final boolean isActive() {
		return this.loggedIn;
	}
	
	@Override
	public final boolean isHidden() {
		return this.passive;
	}
	
	@Override
	public final void logout(int role, int count) {
		// Role 0 is the only case that fires group event 7 and unregisters the session id from
		// both the group registry and the session manager.
		if(role == 0) {
			group.events.fire(this, 7);
		}
		
		// Listeners are notified before attributes are cleared below, so rooms still see every
		// wrapper; count is passed as the event type, with empty sender and location.
		notifyListeners(count, "", "");
		
		if(role == 0) {
			group.getUserRegistry().unregister(userSessionId);
			com.topcmm.jchat.ChatServer.getSessionManager().unregister(userSessionId);
		}
		
		if(user != null) {
			user.removeHandler(userSessionId);
			user.flushAndReset();
		}
		
		// Role 2 keeps the profile; every other role drops it.
		if(role != 2) {
			profile = null;
		}
		
		loggedIn = false;
		token = null;
		user = null;
		// The rate limiter is reset too, so a later login on this object starts with fresh limits.
		attributes.clear();
		talkRateLimiter.reset();
	}
	
	@Override
	public final void leaveRoom() {
		subscriptions.clear();
	}
	
	@Override
	public final String getSource() {
		return userSessionId;
	}
	
	public final void setAddress(String address) {
		this.address = address;
	}
	
	public final String getToken() {
		return token;
	}
	
	@Override
	public final int getChatMode() {
		return chatMode;
	}
	
	@Override
	public final String getClientIp() {
		return clientIp;
	}
	
	@Override
	public final ChatGroup getGroup() {
		return group;
	}
	
	@Override
	public final Connection getConnection() {
		return connection;
	}
	
	@Override
	public final String getSessionId() {
		return sessionId;
	}
	
	@Override
	public final String getNickname() {
		return nickname;
	}
	
	@Override
	public final long getCreatedTime() {
		// Each call increments the counter, so successive calls return 1, 2, 3 rather than a fixed
		// time.
		return idCounter.incrementAndGet();
	}
	
	public final void setChatMode(int chatMode) {
		this.chatMode = chatMode;
	}
	
	public final void setToken(String token) {
		this.token = token;
	}
	
	public final void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
	
	@Override
	public final String getProperty(String name) {
		// Throws NullPointerException if initCipher has not run yet.
		return cipher.decrypt(name);
	}
	
	@Override
	public final String getAddress() {
		return address;
	}
	
	@Override
	public final Object getAttachment() {
		return lock;
	}
	
	@Override
	public final String getClientVersion() {
		return clientVersion;
	}
	
	public final void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}
	
	public final void setVersionNumber(float versionNumber) {
		this.versionNumber = versionNumber;
	}
	
	@Override
	public final long getLastActivity() {
		return lastActivity;
	}
	
	public final void setConnection(Connection connection) {
		this.connection = connection;
	}
	
	public final void setLastSeen(long lastSeen) {
		this.lastSeen = lastSeen;
	}
	
	@Override
	public final long getLastPing() {
		return lastPing;
	}
	
	public final void setRegion(String region) {
		this.region = region;
	}
	
	@Override
	public final SocialContact getProfile() {
		return profile;
	}
	
	public final void putAttribute(String key, PlayerWrapper wrapper) {
		attributes.put(key, wrapper);
	}
	
	@Override
	public final int getRank() {
		return subscriptions.size();
	}
	
	public final String getCipherText() {
		if(cipher == null)
			return "";
		else
			return cipher.getModulusHex();
	}
	
	public final void broadcast(boolean ignoreSender, XmlElement msgNode, XmlElement reportContainer, int groupFlag) {
		PlayerWrapper[] items = getAttributes();
		int count = items.length;
		int index;
		for(index = 0; index < count; ++index) {
			PlayerWrapper wrapper = items[index];
			if(wrapper == null) {
				continue;
			}
			// Exceptions from one room are swallowed so the remaining wrappers still receive the
			// message.
			try {
				Room group;
				if((group=wrapper.getRoom()) != null) {
					// With ignoreSender true the room receives null instead of this wrapper's
					// connection.
					group.broadcast(msgNode, (ignoreSender ? null : wrapper.getConnection()), reportContainer, groupFlag, 0f);
				}
			}
			catch(Exception e) {
			}
		}
	}
	
	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public final PlayerWrapper getAttribute(String key) {
		return (PlayerWrapper)attributes.get(key);
	}
	
	public final PlayerWrapper removeAttribute(String key) {
		return (PlayerWrapper)attributes.remove(key);
	}
	
	public final PlayerWrapper[] getAttributes() {
		// Returns a new array of the values at this moment, so callers may iterate while the map
		// changes.
		return (PlayerWrapper[])attributes.values()
			.toArray(new PlayerWrapper[0]);
	}
	
	@Override
	public final void reset() {
		lastPing = System.currentTimeMillis();
	}
	
	@Override
	public final void appendFooter(XmlElement options) {
	}
	
	public final int getAttributeCount() {
		return attributes.size();
	}
	
	@Override
	public final void applyProfile(SocialContact profile) {
		this.profile = profile;
	}
	
	@Override
	public final UserSession getUserSession() {
		return user;
	}
	
	@Override
	public final long getLastSeen() {
		return lastSeen;
	}
	
	public final float getVersionNumber() {
		return versionNumber;
	}
	
	public final void setPassive(boolean passive) {
		this.passive = passive;
	}
	
	@Override
	public final String getRegion() {
		return region;
	}
	
	public final void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
	
	@Override
	public final void setDisplayName(String name) {
		subscriptions.add(name);
	}
	
	@Override
	public final void appendStatus(XmlElement options) {
	}
	
	public final void setUser(UserSession user) {
		this.user = user;
	}
	
	@Override
	public final void activate() {
		lastActivity = System.currentTimeMillis();
	}
	
	@Override
	public final boolean checkPassword(String password) {
		return subscriptions.contains(password);
	}
	
	@Override
	public final void setStatus(String key) {
		decryptKey = key;
	}
	
	public final TalkRateLimiter getTalkRateLimiter() {
		return talkRateLimiter;
	}
	
	public final void initCipher() {
		cipher = new XorRsaCipher();
		cipher.randomizeKeys();
	}
	
	@Override
	public final void appendSessionId(XmlElement options) {
	}
	
	@Override
	public final void appendTimestamp(XmlElement options) {
	}
	
	@Override
	protected final void appendRoomInfo(XmlElement options) {
	}
	
	public final void notifyListeners(int eventType, String sender, String location) {
		int index;
		int count;
		PlayerWrapper wrapper;
		PlayerWrapper[] items = this.getAttributes();
		count = items.length;
		
		for(index = 0; index < count; ++index) {
			wrapper = items[index];
			if(wrapper == null) {
				continue;
			}
			
			try {
				Room group;
				if((group=wrapper.getRoom()) != null) {
					group.notifyPlayers(wrapper, eventType, sender, location);
				}
			}
			catch(Exception e) {
			}
		}
	}
	
	public final void sendMessage(XmlElement payload, boolean isEvent) {
		// private talk messages are encrypted with the session key when the group requires it
		if(user != null && user.getGroup().getEncryptMessage().isEnabled() && payload.getName().equals("TalkMsg") && payload.getChild("p") != null && payload.getChild("p").getText().equals("1")) {
			XmlElement clonedMsg;
			String clearText;
			String encrypted;
			
			// The payload is cloned so the caller's element keeps its plaintext; the msg value is
			// trimmed before it is encrypted and put back as an attribute.
			clonedMsg=payload.clone();
			clearText=clonedMsg.getAttribute("msg").getValue().trim();
			encrypted=encrypt(clearText);
			
			clonedMsg.removeChild("msg");
			clonedMsg.setAttribute("msg", encrypted);
			connection.write(clonedMsg, isEvent);
		}
		else {
			connection.write(payload, isEvent);
		}
	}
	
	@Override
	public final void send(XmlElement payload) {
		sendMessage(payload, false);
	}
	
	public final String decrypt(String text) {
		String output;
		output = text;
		
		try {
			// If decoding throws, the input is returned unchanged, so the caller cannot tell
			// whether decoding happened.
			output = XorRsaCipher.xorDecode(text, decryptKey);
		}
		catch(Exception e) {
		}
		
		return output;
	}
	
	public final String encrypt(String text) {
		String output;
		output = text;
		
		try {
			// Same fallback as decrypt: an exception leaves the plaintext as the result. Both
			// methods use the key last stored by setStatus, which is an empty string until then.
			output = XorRsaCipher.xorEncode(text, decryptKey);
		}
		catch(Exception e) {
		}
		
		return output;
	}
	
	@Override
	protected final boolean canSeeAddresses() {
		// True only while a user session is attached and reports itself active.
		if(this.user != null && this.user.isActive()) {
			return true;
		}
		
		return false;
	}
	
	@Override
	protected final void appendExtras(XmlElement options) {
	}
}
