package unnamed;

/**
 * The registered users of a group's integrated database (the chat_users table), as a data import
 * adds them (ImportFileHandler): an account's name (host), password as stored (MD5 hex; none for
 * null) and e-mail (user).
 */
public final class MemberStore {
	private static final String INSERT = "insert into chat_users (password, email, user_name, register_time) values (?, ?, ?, ?)";
	private static final String UPDATE = "update chat_users set password = ?, email = ? where user_name = ?";
	private final ChatGroup group;

	public MemberStore(ChatGroup group) {
		this.group = group;
	}

	/** Stores the member as a new user; false when the user exists or the row cannot be written. */
	public final boolean add(UserAccount member) {
		return write(INSERT, member, member);
	}

	/** Stores the member's password and e-mail over the existing user; false when there is none. */
	public final boolean update(UserAccount member) {
		return write(UPDATE, member, member);
	}

	/** Stores a social-connect account: the login's name and password, the account's e-mail. */
	public final boolean add(UserAccount account, UserAccount login) {
		return write(INSERT, login, account);
	}

	public final boolean update(UserAccount account, UserAccount login) {
		return write(UPDATE, login, account);
	}

	private boolean write(String sql, UserAccount login, UserAccount account) {
		DbQuery query = new DbQuery(group.getDataStore().getIntegratedPool());
		try {
			query.prepare(sql);
			query.setString(1, login.getPassword() == null ? "" : login.getPassword());
			query.setString(2, account.getUser() == null ? "" : account.getUser());
			query.setString(3, login.getName());
			if (sql == INSERT) {
				query.setLong(4, System.currentTimeMillis());
			}
			return query.executeUpdate() == 1;
		} catch (Exception e) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(org.apache.log4j.Logger.getLogger(MemberStore.class)), "store member error: " + e, 2));
			return false;
		} finally {
			query.close();
		}
	}
}
