package unnamed;

import org.apache.log4j.Logger;

public class DeleteUserHandler extends BaseRequestHandler {
	private static final Logger logger = Logger.getLogger(DeleteUserHandler.class);
	private static final DeleteUserHandler instance = new DeleteUserHandler();
	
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
		UserGroupEntry ent = user.getGroup().getUserGroupSettings().getEntry(uid);
		if( !ent.getPermission().isEnableUserManagement() ) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), "delete user, no permission - "+user.getUserSession().getName(), 0));
			return;
		}
		int res = 0;
		ChatGroup group = user.getGroup();
		String targetUID = root.getChild("un").getText().trim();
		res = performDelete(targetUID, group);
		
		XmlElement root2 = root.clone();
		root2.setAttribute("r", String.valueOf(res));
		user.send(root2);
		group.logMessage(user.getUserSession().getName() + "[ip: "+user.getClientIp()+"] delete user "+targetUID+" -- "+resultCodes[res]);
	}
	
	private static int performDelete(String userName, ChatGroup group) {
		int res = 1;
		UserSession manager = null;
		if( group.getRegistrar().contains(userName) ) {
			if( group.getRegistrar().isRemovable() ) {
				group.getRegistrar().remove(userName);
			}
			manager = group.findUser(userName);
			if(manager!=null){
				ReplyUtil.sendReplyToAll(manager, ReplyUtil.replyCode11);
			}
			res = 0;
		}
		return res;
	}
}
