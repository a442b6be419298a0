/*
 * Checks users against the configured SQL user table and reports the outcome to a callback as a
 * result code. Both methods take a starting result from buildResult and query the database only
 * when its code is 12. The user name is bound as a query parameter, while table and column names
 * come from configuration. The callback runs once per call with a null exception, whether the
 * lookup ran, was skipped or failed.
 */
package unnamed;

import java.sql.ResultSet;

import org.apache.log4j.Logger;

import com.topcmm.jchat.ChatServer;

public class UserExistenceChecker extends AbstractSqlHandler {
	private static final Logger logger = Logger.getLogger(UserExistenceChecker.class);


	public UserExistenceChecker(ConnectionProvider context) {
		super(context);
	}

	@Override
	public final void dispatchMessage(CupResult result, String userName, String password, boolean md5Login, ChatGroup group, Room room, ChatUser session, boolean checkAdmin, boolean useAuthUrl, AuthCallback callback) {

		// A null result is first filled in by buildResult.
		if ((result == null)) {
			result = buildResult(userName, password, group, session, null);
		}
		// Outcome codes: 0 password accepted, 1 wrong password or refused reserved name, 4 no such
		// user, 3 query error. Any other starting code is passed on unchanged.
		if (result.getCode() == 12) {
			DbQuery conn = new DbQuery(this.getDatabaseContext());
			try {
				StringBuffer sb = new StringBuffer();
				sb.append("select ").append(getDatabaseContext().getUserTable().getPasswordColumn())
						.append(" from ")
						.append(getDatabaseContext().getUserTable().getTableName()).append(
								" where ").append(
								getDatabaseContext().getUserTable().getUserColumn()).append("=?");
				conn.prepare(sb.toString());
				conn.setString(1, userName);
				ResultSet rs = conn.executeQuery();
				if (rs.next()) {
					String pwd = rs
							.getString(getDatabaseContext().getUserTable().getPasswordColumn());
					// Accepts a stored value that equals the given password, or that equals its
					// hash ignoring case; a stored MD5 hex is taken as the password only in an md5 login.
					if (pwd.equals(password) && (md5Login || !pwd.matches("[0-9a-fA-F]{32}"))
							|| pwd
									.equalsIgnoreCase(ChatServer.passwordHasher
											.hash(password))) {
						// A matching reserved name is accepted only with an empty password.
						boolean flowError = group.isReservedName(userName)
								&& password.length() > 0;
						if (flowError)
							result.setCode(1);
						else
							result.setCode(0);
					}
					else {
						result.setCode(1);
					}
				}
				else {
					result.setCode(4);
				}
			}
			catch (Exception e) {
				LogExecutor
						.getInstance()
						.execute(
								new DelayedCall(new LogSource(logger),
										"check user error: " + e,
										2));
				result.setCode(3);
			}
			finally {
				// Closed on both the success and failure paths, before the callback runs.
				conn.close();
			}
		}
		callback.onComplete(result, null);
	}

	@Override
	public final void dispatchSend(String userName, ChatGroup group, ChatUser session, boolean useAuthUrl, AuthCallback callback) {
		// Here 2 means the user row exists, and 3 covers both a missing user and a query error.
		CupResult result = buildResult(userName, group, session);
		if (result.getCode() == 12) {
			DbQuery conn = new DbQuery(this.getDatabaseContext());
			try {
				StringBuffer sb = new StringBuffer();
				sb.append("select ").append(getDatabaseContext().getUserTable().getPasswordColumn())
						.append(" from ")
						.append(getDatabaseContext().getUserTable().getTableName()).append(
								" where ").append(
								getDatabaseContext().getUserTable().getUserColumn()).append("=?");
				conn.prepare(sb.toString());
				conn.setString(1, userName);
				ResultSet rs = conn.executeQuery();
				if (rs.next()) {
					result.setCode(2);
				}
				else {
					result.setCode(3);
				}
			}
			catch (Exception e) {
				LogExecutor
						.getInstance()
						.execute(
								new DelayedCall(new LogSource(logger),
										"check user exist error: " + e,
										2));
				result.setCode(3);
			}
			finally {
				conn.close();
			}
		}
		callback.onComplete(result, null);
	}
}
