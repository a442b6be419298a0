/*
 * Handles a request to restart the caller's chat group. After checks on the session, activity and
 * system-management permission, it logs who asked and from which IP. It then shuts the group down
 * and has the server's group manager reload it.
 */
package unnamed;

import org.apache.log4j.Logger;

import com.topcmm.jchat.ChatServer;

public class RestartGroupHandler extends BaseRequestHandler{
	private static final Logger logger = Logger.getLogger(RestartGroupHandler.class);
	private static final RestartGroupHandler instance = new RestartGroupHandler();
	
	public static RestartGroupHandler getInstance() {
		return instance;
	}

	private RestartGroupHandler() {}

	@Override
	public final void handle(Connection connection, Object data) {
		ChatUser user = null;
		if ((user = getSessionForRequest(connection, data)) == null) return;
		if( !user.isActive() ) { ReplyUtil.sendReply(connection, null); return; }
		
		String name = user.getUserSession().getName();
		String uid = user.getUserSession().getProfile().getUserGroup();
		UserGroupEntry entry = user.getGroup().getUserGroupSettings().getEntry(uid);
		// A caller without system-management permission gets no reply; the refusal is only logged.
		if( !entry.getPermission().isEnableSystemManagement() ){
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), "restart group, no permission - "+name, 0));
			return;
		}
		ChatGroup group = user.getGroup();
		group.logMessage(user.getUserSession().getName() + "[ip: "+user.getClientIp()+"] restart group");
		
		restartGroup(group);
	}
	
	/**
	 * Can be called without a request. It returns false and logs the exception when either
	 * shutdown or reload throws; a failure during reload comes after shutdown has already run.
	 */
	public static boolean restartGroup(ChatGroup group) {
		boolean res = true;
		try{
			group.shutdown();
			ChatServer.getGroupManager().reloadGroup(group);
		}catch(Exception e){
			res = false;
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), "Restart group -- " + group.getName()+" error: "+e, 3));
		}
		return res;
	}
}
