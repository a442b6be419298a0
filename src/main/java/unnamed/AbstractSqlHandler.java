package unnamed;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

import com.topcmm.jchat.ChatServer;
import com.topcmm.jchat.metadata.GroupLog;
import com.topcmm.jchat.metadata.MessageLog;

/**
 * The group's SQL store over a pool: every call the group's router forwards to it, under the
 * router's names. Over the integrated database (sql/group-schema.sql) it does for real:
 * <ul>
 * <li>the login check ({@link #dispatchMessage}) and the user-exists check ({@link #dispatchSend})
 * against the pool's user table;</li>
 * <li>a user's stored profile: loading it ({@link #quotaFor}), storing it over its row
 * ({@link #openSessionAlt}) or as a new row ({@link #openSession});</li>
 * <li>credit transactions ({@link #sendGroupItem}): booked, and the user's stored credits moved;</li>
 * <li>the virtual gifts: the catalogue (categories {@link #sendHandle}, {@link #sendHandleAlt},
 * {@link #removeHandle}; gifts {@link #sendTo}, {@link #sendProfile}, {@link #removeHandleTo})
 * and the gifts each user holds ({@link #findSession}, {@link #sendTriple},
 * {@link #clearTriple}).</li>
 * <li>the users' social-connect contacts: which contact each user has at each network
 * ({@link #sendKey}, {@link #removeKeyed}, {@link #clearKeyed}), what the network told of it and
 * its access token ({@link #sendCallback}), and a user's contacts ({@link #findRecords}).</li>
 * </ul>
 * The integrated database keeps no buddy lists: {@link #sendText} and {@link #sendServices} answer
 * their callback at once with code 0.
 *
 * <p>No job of the program reaches the other methods (their records are built nowhere, or their
 * callers use the router for something else), so they have the plainest honest body: nothing is
 * stored (false), nothing is found (false, 0, -1, an empty list, null).</p>
 *
 * <p>A gift is a VirtualGift, its fields: nickname = gift id, avatar = name, location = description, level =
 * duration, email = thumbnail URL, domain = URL, loginTime = credits, lastActiveTime = play
 * credits, online = enabled, points = the amount a user holds.</p>
 */
public class AbstractSqlHandler extends DefaultResponder {
	private static final Logger logger = Logger.getLogger(AbstractSqlHandler.class);

	/** The columns of a gift, in the order {@link #readGift} reads them. */
	public static final String GIFT_COLUMNS = "gift_id, category_id, name, description, duration, thumbnail_url, url, credits, play_credits, enabled";

	private final ConnectionProvider provider;

	/** A store over the given pool; with null, over the pool the group's logins use. */
	public AbstractSqlHandler(ConnectionProvider provider) {
		this.provider = provider;
	}

	public final ConnectionProvider getProvider() {
		return provider;
	}

	/** The database of the group this store serves. */
	public final DatabaseContext getDatabaseContext() {
		return getContext().getDataStore();
	}

	/** A query on this store's pool. */
	protected final DbQuery query() {
		return provider != null ? new DbQuery(provider) : new DbQuery(getDatabaseContext());
	}

	/** The user table of this store's pool. */
	protected final UserTable userTable() {
		return provider != null ? provider.getConfig().getUserTable() : getDatabaseContext().getUserTable();
	}

	protected static void logError(String message) {
		LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), message, 2));
	}

	/**
	 * The login check: after the preliminary check (a null result is built by buildResult), 12
	 * looks the user up: no row 4, password (MD5 hex, or as given with md5) matching 0, else 1. A
	 * guest (empty password, code 0) whose name is a registered user's gets 2. A database error
	 * gives 3. The callback always gets the result.
	 */
	public void dispatchMessage(CupResult result, String key, String name, boolean md5, ChatGroup group, Room room, ChatUser user, boolean flag1, boolean flag2, AuthCallback sink) {
		if (result == null) {
			result = buildResult(key, name, group, user, null);
		}
		boolean guest = result.getCode() == 0 && result.isPasswordEmpty();
		if (result.getCode() == 12 || guest) {
			UserTable table = userTable();
			DbQuery query = query();
			try {
				query.prepare("select " + table.getPasswordColumn() + " from " + table.getTableName() + " where "
						+ table.getUserColumn() + " = ?");
				query.setString(1, key);
				ResultSet rs = query.executeQuery();
				if (guest) {
					if (rs.next()) {
						result.setCode(2);
					}
				} else if (!rs.next()) {
					result.setCode(4);
				} else {
					String stored = rs.getString(1);
					String given = md5 ? name : ChatServer.passwordHasher.hash(name);
					result.setCode(stored != null && stored.equalsIgnoreCase(given) ? 0 : 1);
				}
			} catch (Exception e) {
				logError("check user error: " + e);
				result.setCode(3);
			} finally {
				query.close();
			}
		}
		sink.onComplete(result, null);
	}

	/**
	 * The user-exists check: after the preliminary check, 12 looks the user up: a row 2, none 4,
	 * a database error 3.
	 */
	public void dispatchSend(String key, ChatGroup group, ChatUser user, boolean flag, AuthCallback sink) {
		CupResult result = buildResult(key, group, user);
		if (result.getCode() == 12) {
			UserTable table = userTable();
			DbQuery query = query();
			try {
				query.prepare("select " + table.getUserColumn() + " from " + table.getTableName() + " where "
						+ table.getUserColumn() + " = ?");
				query.setString(1, key);
				result.setCode(query.executeQuery().next() ? 2 : 4);
			} catch (Exception e) {
				logError("check user exist error: " + e);
				result.setCode(3);
			} finally {
				query.close();
			}
		}
		sink.onComplete(result, null);
	}

	/**
	 * The stored profile of a registered user: user group, until when it holds, credits and
	 * display name; row count 1 when stored, else 0 with the user group "register".
	 */
	public UserQuota quotaFor(UserSession session) {
		UserQuota quota = new UserQuota(session);
		quota.setUserGroup("register");
		DbQuery query = query();
		try {
			query.prepare("select user_group, group_expiry, credits, display_name from chat_users where user_name = ?");
			query.setString(1, session.getName());
			ResultSet rs = query.executeQuery();
			if (rs.next()) {
				quota.setUserGroup(rs.getString(1));
				quota.setExpiry(rs.getLong(2));
				quota.setCredits(rs.getLong(3));
				quota.setDisplayName(rs.getString(4));
				quota.setRowCount(1);
			}
		} catch (Exception e) {
			logError("load user profile error: " + e);
		} finally {
			query.close();
		}
		// just loaded: nothing to store again
		quota.setState(0);
		return quota;
	}

	/**
	 * Stores a user's account as a new row: settings.getName() the user name, getPassword() the
	 * password as stored (MD5 hex), getUser() the e-mail; the profile values from quota (may be
	 * null). Written when the row was stored.
	 */
	public QueryResult openSession(UserAccount settings, UserQuota quota) {
		DbQuery query = query();
		try {
			query.prepare("insert into chat_users (user_name, password, email, user_group, group_expiry, credits, display_name, register_time)"
					+ " values (?, ?, ?, ?, ?, ?, ?, ?)");
			query.setString(1, settings.getName());
			query.setString(2, settings.getPassword());
			query.setString(3, settings.getUser());
			query.setString(4, quota != null ? quota.getUserGroup() : "register");
			query.setLong(5, quota != null ? quota.getExpiry() : 0L);
			query.setLong(6, quota != null ? quota.getCredits() : 0L);
			query.setString(7, quota != null ? quota.getDisplayName() : "");
			query.setLong(8, System.currentTimeMillis());
			return new QueryResult(query.executeUpdate() == 1);
		} catch (Exception e) {
			logError("insert user error: " + e);
			return new QueryResult(false);
		} finally {
			query.close();
		}
	}

	/** Stores a user's profile over the user's row (settings.getName()); written when a row changed. */
	public QueryResult openSessionAlt(UserAccount settings, UserQuota quota) {
		DbQuery query = query();
		try {
			query.prepare("update chat_users set user_group = ?, group_expiry = ?, credits = ?, display_name = ? where user_name = ?");
			query.setString(1, quota.getUserGroup());
			query.setLong(2, quota.getExpiry());
			query.setLong(3, quota.getCredits());
			query.setString(4, quota.getDisplayName());
			query.setString(5, settings.getName());
			return new QueryResult(query.executeUpdate() == 1);
		} catch (Exception e) {
			logError("update user profile error: " + e);
			return new QueryResult(false);
		} finally {
			query.close();
		}
	}

	/** The integrated database keeps no buddy lists: answers at once with code 0. */
	public void sendText(String key, AuthCallback sink) {
		sink.onComplete(new CupResult(), null);
	}

	/** The integrated database keeps no buddy lists: answers at once with code 0. */
	public void sendServices(BuddyList registry, AuthCallback sink) {
		sink.onComplete(new CupResult(), null);
	}

	/** A gift from a row holding {@link #GIFT_COLUMNS} from column first on. */
	public static VirtualGift readGift(ResultSet rs, int first) throws java.sql.SQLException {
		VirtualGift gift = new VirtualGift();
		gift.setId(rs.getString(first));
		gift.setName(rs.getString(first + 2));
		gift.setDescription(rs.getString(first + 3));
		gift.setDuration(rs.getInt(first + 4));
		gift.setThumbnailUrl(rs.getString(first + 5));
		gift.setUrl(rs.getString(first + 6));
		gift.setCredits(rs.getLong(first + 7));
		gift.setPlayCredits(rs.getLong(first + 8));
		gift.setEnabled(rs.getBoolean(first + 9));
		return gift;
	}

	/** The gifts a user holds (empty when none, or on a database error). */
	public CacheEntry findSession(String key) {
		CacheEntry entry = new CacheEntry();
		DbQuery query = query();
		try {
			query.prepare("select ug.category_id, c.name, ug.amount, " + prefixed("g.", GIFT_COLUMNS)
					+ " from user_gifts ug left join gift_categories c on c.category_id = ug.category_id"
					+ " left join gifts g on g.gift_id = ug.gift_id where ug.user_name = ? order by ug.category_id");
			query.setString(1, key);
			ResultSet rs = query.executeQuery();
			while (rs.next()) {
				NamedValue category = entry.getCategory(rs.getString(1));
				if (category == null) {
					category = new NamedValue();
					category.setName(rs.getString(1));
					category.setValue(rs.getString(2) == null ? "" : rs.getString(2));
					entry.addCategory(category);
				}
				if (rs.getString(4) != null) {
					VirtualGift gift = readGift(rs, 4);
					gift.setAmount(rs.getLong(3));
					category.getExtras().register(gift);
				}
			}
		} catch (Exception e) {
			logError("load user gifts error: " + e);
		} finally {
			query.close();
		}
		return entry;
	}

	/** Adds amount (may be negative) to a gift a user holds; false when the user holds none of it. */
	public boolean sendTriple(String key, String categoryId, String giftId, long amount) {
		return update("update user gift", "update user_gifts set amount = amount + ? where user_name = ? and category_id = ? and gift_id = ?",
				Long.valueOf(amount), key, categoryId, giftId);
	}

	/** Stores amount of a gift as newly held by a user; false when the user holds it already. */
	public boolean clearTriple(String key, String categoryId, String giftId, long amount) {
		return update("insert user gift", "insert into user_gifts (user_name, category_id, gift_id, amount) values (?, ?, ?, ?)",
				key, categoryId, giftId, Long.valueOf(amount));
	}

	/** Stores a new gift category (name = id, value = display name). */
	public boolean sendHandle(NamedValue category) {
		return update("insert gift category", "insert into gift_categories (category_id, name) values (?, ?)",
				category.getName(), category.getValue());
	}

	/** Stores a gift category's display name. */
	public boolean sendHandleAlt(NamedValue category) {
		return update("update gift category", "update gift_categories set name = ? where category_id = ?",
				category.getValue(), category.getName());
	}

	/** Removes a gift category and its gifts. */
	public boolean removeHandle(NamedValue category) {
		update("delete gifts", "delete from gifts where category_id = ?", category.getName());
		return update("delete gift category", "delete from gift_categories where category_id = ?", category.getName());
	}

	/** Stores a gift in a category: over its row (moving it there), else as a new row. */
	public boolean sendTo(NamedValue category, VirtualGift gift) {
		if (update("update gift", "update gifts set category_id = ?, name = ?, description = ?, duration = ?, thumbnail_url = ?, url = ?,"
				+ " credits = ?, play_credits = ?, enabled = ? where gift_id = ?", category.getName(), gift.getName(), gift.getDescription(),
				Integer.valueOf(gift.getDuration()), gift.getThumbnailUrl(), gift.getUrl(), Long.valueOf(gift.getCredits()),
				Long.valueOf(gift.getPlayCredits()), Boolean.valueOf(gift.isEnabled()), gift.getId())) {
			return true;
		}
		return update("insert gift", "insert into gifts (" + GIFT_COLUMNS + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", gift.getId(),
				category.getName(), gift.getName(), gift.getDescription(), Integer.valueOf(gift.getDuration()), gift.getThumbnailUrl(),
				gift.getUrl(), Long.valueOf(gift.getCredits()), Long.valueOf(gift.getPlayCredits()),
				Boolean.valueOf(gift.isEnabled()));
	}

	/** Stores a gift over its row, in the category it is in. */
	public boolean sendProfile(VirtualGift gift) {
		return update("update gift", "update gifts set name = ?, description = ?, duration = ?, thumbnail_url = ?, url = ?,"
				+ " credits = ?, play_credits = ?, enabled = ? where gift_id = ?", gift.getName(), gift.getDescription(),
				Integer.valueOf(gift.getDuration()), gift.getThumbnailUrl(), gift.getUrl(), Long.valueOf(gift.getCredits()),
				Long.valueOf(gift.getPlayCredits()), Boolean.valueOf(gift.isEnabled()), gift.getId());
	}

	/** Removes a gift from a category. */
	public boolean removeHandleTo(NamedValue category, VirtualGift gift) {
		return update("delete gift", "delete from gifts where gift_id = ? and category_id = ?", gift.getId(), category.getName());
	}

	/**
	 * Books a credit transaction: a row in credit_transactions, and the user's stored credits
	 * moved by it (up for direction 1, else down). True when the transaction was booked.
	 */
	public boolean sendGroupItem(Transaction item) {
		long delta = item.getDirection() == 1 ? item.getCredits() : -item.getCredits();
		if (!update("insert credit transaction", "insert into credit_transactions (user_name, type, pay_type, direction, item_count, credits, cash, booked_time)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?)", item.getUserName(), item.getType(), Integer.valueOf(item.getPayType()),
				Integer.valueOf(item.getDirection()), Integer.valueOf(item.getCount()), Long.valueOf(item.getCredits()),
				Double.valueOf(item.getCash()), Long.valueOf(item.getTime()))) {
			return false;
		}
		update("update user credits", "update chat_users set credits = credits + ? where user_name = ?", Long.valueOf(delta), item.getUserName());
		return true;
	}

	/** Runs one change with the values as parameters; true when a row changed. */
	private boolean update(String what, String sql, Object... values) {
		DbQuery query = query();
		try {
			query.prepare(sql);
			for (int i = 0; i < values.length; i++) {
				Object value = values[i];
				if (value instanceof Long) {
					query.setLong(i + 1, ((Long) value).longValue());
				} else if (value instanceof Integer) {
					query.setInt(i + 1, ((Integer) value).intValue());
				} else if (value instanceof Double) {
					query.setDouble(i + 1, ((Double) value).doubleValue());
				} else if (value instanceof Boolean) {
					query.setBoolean(i + 1, ((Boolean) value).booleanValue());
				} else {
					query.setString(i + 1, (String) value);
				}
			}
			return query.executeUpdate() > 0;
		} catch (Exception e) {
			logError(what + " error: " + e);
			return false;
		} finally {
			query.close();
		}
	}

	private static String prefixed(String prefix, String columns) {
		return prefix + columns.replace(", ", ", " + prefix);
	}

	// Reached by no job of the program: the plainest honest bodies (see the class comment).

	public boolean logGroup(GroupLog log) {
		return false;
	}

	public boolean checkPair(int first, int second) {
		return false;
	}

	public boolean isEmptyQueue() {
		return false;
	}

	public boolean checkLong(int first, long second) {
		return false;
	}

	public boolean checkId(long id) {
		return false;
	}

	public boolean clearId(long id) {
		return false;
	}

	public boolean removeId(long id) {
		return false;
	}

	public boolean logMessage(MessageLog log) {
		return false;
	}


	public boolean sendFrame(ClientInfo info) {
		return false;
	}

	public boolean sendChatRecord(ChatRecord record) {
		return false;
	}

	public boolean sendHistoryRecord(HistoryRecord record) {
		return false;
	}

	public boolean sendAccount(Room room) {
		return false;
	}

	public boolean sendToken(String key, MuteReason reason) {
		return false;
	}

	public boolean sendTimedEntry(TimedEntry entry) {
		return false;
	}

	public boolean sendAccountAt(Room room, long time) {
		return false;
	}

	public boolean clearAccountAt(Room room, long time) {
		return false;
	}

	public boolean removeAccountAt(Room room, long time) {
		return false;
	}

	public boolean findAccountAt(Room room, long time) {
		return false;
	}

	public boolean sendRoomSettings(RoomSettings settings) {
		return false;
	}

	/** Stores which contact the user has at the contact's network (over the stored one). */
	public boolean sendKey(String key, SocialContact contact) {
		if (removeKeyed(key, contact)) {
			return true;
		}
		return update("insert social contact", "insert into social_contacts (user_name, provider, uid) values (?, ?, ?)",
				key, contact.getId().toLowerCase(), contact.getUserId());
	}

	public boolean sendTimestamp(NamedTimestamp timestamp) {
		return false;
	}

	public boolean sendArchiveRecord(ArchiveRecord record) {
		return false;
	}

	public boolean sendTimed(String key, long first, long second, long third) {
		return false;
	}

	public boolean sendNamed(String key, long first, String name, long second) {
		return false;
	}

	public boolean sendSized(String key, String name, long size) {
		return false;
	}

	public boolean hasRecord(String key) {
		return false;
	}

	public boolean routeHistory(ChannelRef ref) {
		return false;
	}

	public boolean findId(long id) {
		return false;
	}

	public boolean markId(long id) {
		return false;
	}

	public boolean pollId(long id) {
		return false;
	}

	public boolean queryId(long id) {
		return false;
	}

	public boolean routeEntry(MessageEntry entry) {
		return false;
	}

	public boolean isAvailable(String key) {
		return false;
	}

	public boolean isReserved(String key) {
		return false;
	}

	public boolean addVarargs(String key, MuteReason... muteReasons) {
		return false;
	}

	public boolean resolveId(long id) {
		return false;
	}

	public boolean touchId(long id) {
		return false;
	}

	public boolean lockId(long id) {
		return false;
	}

	public boolean unlockId(long id) {
		return false;
	}

	/** Removes the user's contact at the contact's network; false when none was stored. */
	public boolean clearKeyed(String key, SocialContact contact) {
		return update("delete social contact", "delete from social_contacts where user_name = ? and provider = ?",
				key, contact.getId().toLowerCase());
	}

	public boolean removeEntry(String key) {
		return false;
	}

	public CopyOnWriteArrayList getMediaSender() {
		return new CopyOnWriteArrayList();
	}

	public CacheEntry fileSession() {
		return null;
	}

	public String sessionId() {
		return null;
	}

	public ArrayList listHistory(ChannelRef ref) {
		return new ArrayList();
	}

	public CounterSet getRosterStore() {
		return null;
	}

	public List listPending(ListCriteria criteria) {
		return new ArrayList();
	}

	public List listActive(ListCriteria criteria) {
		return new ArrayList();
	}

	public List listIdle(ListCriteria criteria) {
		return new ArrayList();
	}

	public List listStored(ListCriteria criteria) {
		return new ArrayList();
	}

	public ArrayList findEntries(MessageEntry entry) {
		return new ArrayList();
	}

	public Transaction sendDouble(String key, double value) {
		return null;
	}

	public int countKey(ChatQuery state) {
		return 0;
	}

	public int countAll(ChatQuery state) {
		return 0;
	}

	public ArrayList listByKey(ChatQuery state) {
		return new ArrayList();
	}

	public ArrayList listAll(ChatQuery state) {
		return new ArrayList();
	}

	public int countKind(ChatQuery state) {
		return 0;
	}

	public int countRaw(ChatQuery state) {
		return 0;
	}

	public ArrayList listOrdered(ChatQuery state) {
		return new ArrayList();
	}

	public ArrayList listSorted(ChatQuery state) {
		return new ArrayList();
	}

	public int countEntries(ChatQuery state) {
		return 0;
	}

	public int countFresh(ChatQuery state) {
		return 0;
	}

	public ArrayList listGroups(ChatQuery state) {
		return new ArrayList();
	}

	public ArrayList listContacts(ChatQuery state) {
		return new ArrayList();
	}

	public Room findAccount(String s) {
		return null;
	}

	public long findAccountId(String s) {
		return -1L;
	}

	public ConcurrentHashMap getSessionMap() {
		return new ConcurrentHashMap();
	}

	public List listMatching(SearchCriteria criteria) {
		return new ArrayList();
	}

	public List listMatchingAll(SearchCriteria criteria) {
		return new ArrayList();
	}

	public List listMatchingKind(SearchCriteria criteria) {
		return new ArrayList();
	}

	public List listMatchingRaw(SearchCriteria criteria) {
		return new ArrayList();
	}

	public int countDisplay(DisplaySettings settings) {
		return 0;
	}

	public int countRecent(ChatQuery state) {
		return 0;
	}

	public int countStale(ChatQuery state) {
		return 0;
	}

	public ArrayList listRecent(ChatQuery state) {
		return new ArrayList();
	}

	public ArrayList listStale(ChatQuery state) {
		return new ArrayList();
	}

	/**
	 * The user's stored contacts (ServerMessage), with what their networks told of them; each holds its
	 * access token and, while the group has its network configured, the service that signs its
	 * requests.
	 */
	public ArrayList findRecords(String key) {
		ArrayList records = new ArrayList();
		DbQuery query = query();
		try {
			query.prepare("select p.provider, p.uid, p.name, p.avatar, p.phone, p.email, p.token, p.token_secret"
					+ " from social_contacts c join social_profiles p on p.provider = c.provider and p.uid = c.uid where c.user_name = ?");
			query.setString(1, key);
			ResultSet rs = query.executeQuery();
			while (rs.next()) {
				SocialContact contact = new ServerMessage(rs.getString(1));
				contact.setUserId(rs.getString(2));
				contact.setName(rs.getString(3));
				contact.setAvatar(rs.getString(4));
				contact.setPhone(rs.getString(5));
				contact.setEmail(rs.getString(6));
				if (rs.getString(7).length() > 0) {
					contact.setAccessToken(new org.scribe.model.Token(rs.getString(7), rs.getString(8)));
				}
				SocialConnectEntry account = getContext().getSocialConnect().getAccount(contact.getId());
				if (account != null && account.isConfigured()) {
					contact.setService(SocialProviders.buildService(account));
				}
				records.add(contact);
			}
		} catch (Exception e) {
			logError("find social contacts error: " + e);
		} finally {
			query.close();
		}
		return records;
	}

	public int countExpired(ChatQuery state) {
		return 0;
	}

	public int countLeft(ChatQuery state) {
		return 0;
	}

	public ArrayList listFresh(ChatQuery state) {
		return new ArrayList();
	}

	public ArrayList listExpired(ChatQuery state) {
		return new ArrayList();
	}

	public ArrayList listTags(String key) {
		return new ArrayList();
	}

	public ArrayList findByType(DisplaySettings settings) {
		return new ArrayList();
	}

	public boolean addAll(MuteReason[] muteReasons) {
		return false;
	}

	public boolean clearPair(int first, int second) {
		return false;
	}

	public boolean hasDelivery() {
		return false;
	}

	public boolean clearTransaction(Transaction item) {
		return false;
	}

	public boolean clearChatRecord(ChatRecord record) {
		return false;
	}

	public boolean clearHistoryRecord(HistoryRecord record) {
		return false;
	}

	/** Stores what the network told of the contact, and its access token. */
	public boolean sendCallback(SocialContact contact) {
		String token = contact.getToken() == null ? "" : contact.getToken().getToken();
		String secret = contact.getToken() == null ? "" : contact.getToken().getSecret();
		Object[] values = { text(contact.getName()), text(contact.getAvatar()), text(contact.getPhone()), text(contact.getEmail()),
				token, secret, contact.getId().toLowerCase(), contact.getUserId() };
		if (update("update social profile", "update social_profiles set name = ?, avatar = ?, phone = ?, email = ?, token = ?, token_secret = ?"
				+ " where provider = ? and uid = ?", values)) {
			return true;
		}
		return update("insert social profile", "insert into social_profiles (name, avatar, phone, email, token, token_secret, provider, uid)"
				+ " values (?, ?, ?, ?, ?, ?, ?, ?)", values);
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	public boolean clearAccount(Room room) {
		return false;
	}

	public boolean sendDetailed(String key, int first, int second, long time, boolean flag, String name, XmlElement msg, boolean flag1, String name2, String name3) {
		return false;
	}

	public boolean clearTimedEntry(TimedEntry entry) {
		return false;
	}

	/** Writes the user's stored contact at the contact's network back; false when none was stored. */
	public boolean removeKeyed(String key, SocialContact contact) {
		return update("update social contact", "update social_contacts set uid = ? where user_name = ? and provider = ?",
				contact.getUserId(), key, contact.getId().toLowerCase());
	}

	public boolean clearTimed(String key, long first, long second, long third) {
		return false;
	}

	public boolean clearNamed(String key, long first, String name, long second) {
		return false;
	}

	public boolean clearSized(String key, String name, long size) {
		return false;
	}

	public boolean sendQuota(UserQuota quota) {
		return false;
	}
}
