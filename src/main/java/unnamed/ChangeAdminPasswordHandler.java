/*
 * Changes an admin account's password and user group. handle checks that the caller is active and
 * may change system settings, picks the target admin and group, and hashes the new password. It
 * then calls changePassword, which edits the stored Users/admin entry under the group lock and
 * updates the in-memory account only after the save succeeds. The result code is echoed on a clone
 * of the request and logged through MESSAGES.
 */
package unnamed;

import org.apache.log4j.Logger;

import com.topcmm.jchat.ChatServer;

public class ChangeAdminPasswordHandler extends BaseRequestHandler {

	private static final Logger logger = Logger
			.getLogger(ChangeAdminPasswordHandler.class);


	/**
	 * Indexed by the result code: 0 success, 1 admin account not found, and 2 when no stored entry
	 * matched or the save failed.
	 */
	private static String MESSAGES[] = { 
		"CHANGPWD_SUCCESS", "CHANGE_ADMINPWD_ADMIN_NOT_EXIST", "CHANGPWD_ERROR" };

	private static final ChangeAdminPasswordHandler INSTANCE = new ChangeAdminPasswordHandler();

	public static ChangeAdminPasswordHandler getInstance() {
		return INSTANCE;
	}

	private ChangeAdminPasswordHandler() {
	}

	/**
	 * Expects newPwd to be hashed already, because md5 is always written as "On". Returns 2 when
	 * no admin entry matches adminName.
	 */
	public static int changePassword(ChatGroup group, AccountCredential account, String adminName, String newPwd, String newUgp) {
		int result = 2;

		// The old values are kept so the XML entry can be restored if saving fails.
		String oldPwd = account.getPassword();
		boolean oldHashed = account.isHashed();
		String oldUgp = account.getRole();

		synchronized (group.getLock()) {
			XmlElement node = group.getStore().load(true).getChild("Users").getChild("admin");
			for (XmlElement e : node.getChildren()) {
				String name = e.getAttribute("name").getValue();
				// Names match ignoring case, and only the first matching entry is changed.
				if (name.equalsIgnoreCase(adminName)) {
					e.setAttribute("passwd", newPwd);
					e.setAttribute("md5", "On");
					e.setAttribute("userGroup", newUgp);
					// The account object changes only after a successful save, so memory and store
					// agree either way.
					if (group.getStore().save(group.getStore().load(true))) {
						account.setPassword(newPwd);
						account.markHashed(true);
						account.setRole(newUgp);
						result = 0;
					}
					else {
						e.setAttribute("passwd", oldPwd);
						e.setAttribute("md5", oldHashed ? "On" : "Off");
						e.setAttribute("userGroup", oldUgp);
						result = 2;
					}
					break;
				}
			}
			if (result == 0) {
				// Group settings follow the new group only on success, still inside the lock.
				group.getUserGroupSettings().updateGroup(group, adminName, newUgp);
			}
		}
		return result;
	}

	@Override
	public final void handle(Connection conn, Object arg) {
		XmlElement req = (XmlElement) arg;
		XmlElement response = null;
		ChatUser user = getSessionForRequest(conn, arg);
		if (user == null) {
			return;
		}
		// An inactive session gets a null reply, while a missing session gets none.
		if (!user.isActive()) {
			ReplyUtil.sendReply(conn, null);
			return;
		}
		ChatGroup group = user.getGroup();
		UserGroupEntry record = group.getUserGroupSettings().getEntry(user.getUserSession().getProfile().getUserGroup());
		// Without permission the request is only logged, and the caller gets no reply.
		if (!record.getPermission().isEnableSystemSettings()) {
			LogExecutor.getInstance().execute(
					new DelayedCall(
							new LogSource(logger),
							"Change admin password, no permission - " + user.getUserSession().getName(),
							0));
			return;
		}
		int result = 0;
		String adminName = null;
		String newPwd = "";
		String ugp = null;
		UserGroupEntry memberRecord = group.getUserGroupSettings().getEntry(user.getUserSession().getProfile().getUserGroup());

		// Only callers with system management may name another admin or set a group. Everyone else
		// changes their own account and keeps their own group.
		if (memberRecord.getPermission().isEnableSystemManagement() && req.getAttribute("id") != null) {
			adminName = req.getAttribute("id").getValue();
		}
		else {
			adminName = user.getUserSession().getName();
		}


		if (memberRecord.getPermission().isEnableSystemManagement() && req.getAttribute("ugp") != null) {
			ugp = req.getAttribute("ugp").getValue();
		}
		else {
			ugp = user.getUserSession().getProfile().getUserGroup();
		}

		if (req.getAttribute("newpwd") != null) {
			newPwd = req.getAttribute("newpwd").getValue();
			// A non-empty password is hashed here. An empty one is resolved after the account
			// lookup.
			if (newPwd.length() > 0) {
				newPwd = ChatServer.passwordHasher.hash(newPwd);
			}
			else {
				newPwd = "";
			}
		}

		AccountCredential account = group.findAdmin(adminName);
		if (account == null) {
			// Code 1 selects CHANGE_ADMINPWD_ADMIN_NOT_EXIST in the log line.
			result = 1;
		}
		else {
			// An empty new password keeps the current one. It is hashed first if it was stored
			// plain, because changePassword marks the entry as hashed.
			if (newPwd.length() == 0) {
				if (account.isHashed()) {
					newPwd = account.getPassword();
				}
				else {
					newPwd = ChatServer.passwordHasher.hash(account.getPassword());
				}
			}
			result = changePassword(group, account, adminName, newPwd, ugp);
		}
		response = req.clone();
		response.setAttribute("result", String.valueOf(result));
		user.send(response);
		group.logMessage(user.getUserSession().getName() + "[ip: " + 
				user.getConnection() + "] change admin " + adminName + 
				" password -- " + MESSAGES[result]);
	}
}
