/*
 * Handles a request to delete a registered user name from the caller's chat group. It checks the
 * caller's session, activity and user-management permission, then removes the name from the
 * group's registrar when that registrar allows removal, and notifies the deleted user's online
 * sessions. It replies with a clone of the request carrying the numeric result, and logs that
 * result's text.
 */
package unnamed;

import org.apache.log4j.Logger;

public class DeleteUserHandler extends BaseRequestHandler {
	private static final Logger logger = Logger.getLogger(DeleteUserHandler.class);
	private static final DeleteUserHandler instance = new DeleteUserHandler();
	
	/**
	 * Indexed by the result of performDelete: 0 gives the success text and 1 the error text.
	 */
	private static String[] resultCodes = new String[]{ "DELETE_USER_SUCCESS", "DELETE_USER_ERROR" };
	
	public static DeleteUserHandler getInstance() {
		return instance;
	}

	private DeleteUserHandler() {}

	@Override
	public final void handle(Connection connection, Object data) {
		XmlElement root = (XmlElement) data;
		ChatUser user = null;
		
		if( (user = getSessionForRequest(connection, data))==null ) return;
		if( !user.isActive() ) { ReplyUtil.sendReply(connection, null); return; }
		
		String uid = user.getUserSession().getProfile().getUserGroup();
		UserGroupEntry entry = user.getGroup().getUserGroupSettings().getEntry(uid);
		// A caller without user-management permission gets no reply; the refusal is only logged.
		if( !entry.getPermission().isEnableUserManagement() ) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), "delete user, no permission - "+user.getUserSession().getName(), 0));
			return;
		}
		int res = 0;
		ChatGroup group = user.getGroup();
		String targetName = root.getChild("un").getText().trim();
		res = performDelete(targetName, group);
		
		XmlElement reply = root.clone();
		reply.setAttribute("r", String.valueOf(res));
		user.send(reply);
		group.logMessage(user.getUserSession().getName() + "[ip: "+user.getClientIp()+"] delete user "+targetName+" -- "+resultCodes[res]);
	}
	
	/**
	 * Returns 0 whenever the registrar contains the name, even when it is not removable and
	 * nothing was removed; returns 1 only for an unknown name.
	 */
	private static int performDelete(String userName, ChatGroup group) {
		int res = 1;
		UserSession deletedUser = null;
		if( group.getRegistrar().contains(userName) ) {
			if( group.getRegistrar().isRemovable() ) {
				group.getRegistrar().remove(userName);
			}
			deletedUser = group.findUser(userName);
			if(deletedUser!=null){
				ReplyUtil.sendReplyToAll(deletedUser, ReplyUtil.replyCode11);
			}
			res = 0;
		}
		return res;
	}
}
