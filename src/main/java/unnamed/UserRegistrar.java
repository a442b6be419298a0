package unnamed;

import java.sql.ResultSet;

/**
 * The registered users of a group as its integrated database keeps them (the chat_users table of
 * sql/group-schema.sql; see AbstractSqlHandler): registering, finding and deleting a user, and
 * changing a user's password, display name, user group and credits. A user who is logged in
 * gets the new user group and credits at once.
 */
public final class UserRegistrar {
	private final ChatGroup group;

	public UserRegistrar(ChatGroup group) {
		this.group = group;
	}

	/** Whether the group keeps its users in its own database (integrated type NONE or None-URL). */
	public final boolean isRemovable() {
		return group.getIntegratedType() == 0 || group.getIntegratedType() == 8;
	}

	/** Whether a user of that name (ignoring case) is registered. */
	public final boolean contains(String userName) {
		DbQuery query = new DbQuery(group.getDataStore().getIntegratedPool());
		try {
			query.prepare("select user_name from chat_users where user_name = ?");
			query.setString(1, userName);
			ResultSet rs = query.executeQuery();
			return rs.next();
		} catch (Exception e) {
			logError("find user error: " + e);
			return false;
		} finally {
			query.close();
		}
	}

	/** Deletes the user's account; false when none was deleted. */
	public final boolean remove(String userName) {
		return update("delete user", "delete from chat_users where user_name = ?", userName);
	}

	/**
	 * Stores a new user: account.getName() the name, getPassword() the password hash; the profile
	 * gives the display name. A new user is in the user group "register".
	 */
	public final ActionResult register(UserAccount account, UserQuota profile) {
		profile.setUserGroup("register");
		if (group.getSessionRouter().openSession(account, profile).isWritten()) {
			return new ActionResult(true, "");
		}
		return new ActionResult(false, "the user could not be stored");
	}

	/**
	 * Stores a user's new password (account.getUser(), a hash; none when empty) and, when the
	 * profile changed (state 2), its display name, over the user's row (account.getName()).
	 */
	public final ActionResult storeLocal(UserAccount account, UserQuota profile) {
		if (!contains(account.getName())) {
			return new ActionResult(false, "user not found");
		}
		if (account.getUser().length() > 0
				&& !update("change password", "update chat_users set password = ? where user_name = ?", account.getUser(), account.getName())) {
			return new ActionResult(false, "the password could not be stored");
		}
		if (profile.getState() == 2
				&& !update("change profile", "update chat_users set display_name = ? where user_name = ?", profile.getDisplayName(), account.getName())) {
			return new ActionResult(false, "the profile could not be stored");
		}
		return new ActionResult(true, "");
	}

	/**
	 * Stores a user's new password in the outside database the group checks logins against (its
	 * user table); a change without a password changes nothing there.
	 */
	public final ActionResult storeRemote(UserAccount account, UserQuota profile) {
		if (account.getUser().length() == 0) {
			return new ActionResult(false, "nothing to store");
		}
		UserTable table = group.getDataStore().getUserTable();
		DbQuery query = new DbQuery(group.getDataStore().getActivePool());
		try {
			query.prepare("update " + table.getTableName() + " set " + table.getPasswordColumn() + " = ? where " + table.getUserColumn() + " = ?");
			query.setString(1, account.getUser());
			query.setString(2, account.getName());
			return query.executeUpdate() > 0 ? new ActionResult(true, "") : new ActionResult(false, "user not found");
		} catch (Exception e) {
			logError("change password error: " + e);
			return new ActionResult(false, "the password could not be stored");
		} finally {
			query.close();
		}
	}

	/**
	 * Moves the user (host) to the new user group until expiry (0 for ever); nothing to do without
	 * a new group. Only an updater whose user group may manage users moves users.
	 */
	public final boolean changeUserGroup(UserGroupEntry updaterInfo, String updater, String host, String userGroup, long expiry, String newUserGroup, int revenueType) {
		if (newUserGroup.length() == 0) {
			return true;
		}
		if (updaterInfo == null || !updaterInfo.getPermission().isEnableUserManagement()) {
			return false;
		}
		if (!update("change user group", "update chat_users set user_group = ?, group_expiry = ? where user_name = ?", newUserGroup, Long.valueOf(expiry), host)) {
			return false;
		}
		UserSession online = group.findUser(host);
		if (online != null) {
			online.getProfile().setUserGroup(newUserGroup);
			online.getProfile().setExpiry(expiry);
		}
		return true;
	}

	/**
	 * Gives the receiver credits (taken away when negative) and cash, booked as a credit
	 * transaction; nothing to do when both are 0. Only an admin whose user group may manage users
	 * gives credits, and only to a registered user.
	 */
	public final boolean changeCredits(UserGroupEntry adminInfo, String admin, int payType, String receiver, long credits, double cash) {
		if (credits == 0L && cash == 0.0D) {
			return true;
		}
		if (adminInfo == null || !adminInfo.getPermission().isEnableUserManagement() || !contains(receiver)) {
			return false;
		}
		CreditService service = group.getCreditService();
		return service.submit(service.createGift("EditUser", payType, credits >= 0L ? 1 : 0, receiver, 0, Math.abs(credits), cash));
	}

	/** Runs one change on the integrated database with the values as parameters; true when a row changed. */
	private boolean update(String what, String sql, Object... values) {
		DbQuery query = new DbQuery(group.getDataStore().getIntegratedPool());
		try {
			query.prepare(sql);
			for (int i = 0; i < values.length; i++) {
				if (values[i] instanceof Long) {
					query.setLong(i + 1, ((Long) values[i]).longValue());
				} else {
					query.setString(i + 1, (String) values[i]);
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

	private static void logError(String message) {
		LogExecutor.getInstance().execute(new DelayedCall(new LogSource(org.apache.log4j.Logger.getLogger(UserRegistrar.class)), message, 2));
	}
}
