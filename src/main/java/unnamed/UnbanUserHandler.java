/*
 * Lifts bans from the group's block list for a user with user-management permission, through one
 * shared instance. When "a" equals "1", every entry is lifted. Otherwise the request is turned
 * into a range key and that single entry is removed. The request is echoed back with the block
 * list's result code in "r".
 */
package unnamed;

import org.apache.log4j.Logger;

public class UnbanUserHandler extends BaseRequestHandler {
	private static final Logger logger=Logger.getLogger(UnbanUserHandler.class);	
	private static String[] resultMessages=new String[]{"UNBAN_USER_SUCCESS","UNBAN_USER_ALLREADY_BAN","UNBAN_USER_ERROR","UNBAN_USER_NOT_IN_BANLIST"};	

	private static final UnbanUserHandler instance=new UnbanUserHandler();
	
	public static UnbanUserHandler getInstance(){
		return(instance);
	}
	
	private UnbanUserHandler(){
	}	
	
	@Override
	public final void handle(Connection connection, Object request) {
		XmlElement requestMessage=(XmlElement)request;
		ChatUser user=null;		
		if((user=getSessionForRequest(connection,request))==null) return;
		if(!user.isActive()){
			ReplyUtil.sendReply(connection,null);
			return;
		}
		ChatGroup group=null;		
		if((group=user.getGroup())==null){
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger),"error user request: UnBan",0));			
			return;
		}
		if(!group.getUserGroupSettings().getEntry(user.getUserSession().getProfile().getUserGroup()).getPermission().isEnableUserManagement()){
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger),"UnBan, no permission - "+user.getUserSession().getName(),0));				
			return;
		}		
		int resultCode=0;
		boolean unbanAll=false;
		if(requestMessage.getParameter("a")!=null) unbanAll=requestMessage.getParameter("a").getValue().equals("1");		
		if(unbanAll){
			resultCode=group.getBlockList().unbanAll();
			group.logMessage(user.getUserSession().getName()+"[ip: "+user.getClientIp()+"] unban all users "+" -- "+resultMessages[0]);			
		}else{
			BanRequest target=parseRequest(requestMessage);
			RangeEntry key=toRange(target);			
			// The MuteReason is built only for the log text; the unban itself uses the range key.
			MuteReason entry=toReason(target,user.getUserSession().getName());
		    resultCode=group.getBlockList().unban(key);
			// The code indexes resultMessages, so 0 logs UNBAN_USER_SUCCESS and 3 logs
			// UNBAN_USER_NOT_IN_BANLIST.
			group.logMessage(user.getUserSession().getName()+"[ip: "+user.getClientIp()+"] unban "+entry+" -- "+resultMessages[resultCode]);			
		}		
		XmlElement responseMessage=requestMessage.clone();
		responseMessage.setAttribute("r",""+resultCode);
		user.send(responseMessage);
	}
	
}
