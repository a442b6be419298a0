/*
 * Records a user's new state code and announces it. handle parses "st" and calls updateStatus only
 * when the code has changed. updateStatus sends a "UCST" element to the user's handlers and to
 * each client session. It then sends one to buddies, unless live help is on or the friend list is
 * off.
 */
package unnamed;

public final class UserStateHandler extends BaseRequestHandler {
	private static final UserStateHandler instance=new UserStateHandler();
	public static UserStateHandler getInstance(){return(instance);}
	
	private UserStateHandler(){		
	}
	
	@Override
	public final void handle(Connection connection, Object data) {
		XmlElement request=(XmlElement)data;
		ChatUser user=null;		
		if((user=getSessionForRequest(connection,data))==null) return;
		if(!user.isActive()){
			ReplyUtil.sendReply(connection,null);
			return;
		}		
		ChatGroup room=null;		
		if((room=user.getGroup())==null) return;
		
		int stateCode=0;
		try{
			// A missing or non-numeric "st" is treated as 0.
			stateCode=Integer.parseInt(request.getParameter("st").getValue());
		}catch(Exception e){
			stateCode=0;
		}		
		if(user.getUserSession().getStateCode()!=stateCode){
			user.getUserSession().setStateCode(stateCode);
			updateStatus(room,user.getUserSession(),stateCode,false);
		}
	}
	
	public final void updateStatus(ChatGroup group, UserSession user, int st, boolean extra){
		XmlElement evt=buildUserStateMessage(user,st,extra);
		user.notifyHandlers(evt);
		
		ClientSession[] handlers=user.getHandlers();
		for(int i=0;i<handlers.length;i++){
			try{
				ClientSession connector=handlers[i];				
				// A failure on one session is ignored, so the remaining sessions still receive the
				// event.
				if(connector!=null) connector.broadcast(false,evt,null,0);
			}catch(Exception e){				
			}							
		}
		
		if(group.getLiveHelpSettings().isEnabled()) return;		
		if(!group.getFriendList().isEnabled()) return;		
		if(!user.isKeyEmpty() && user.getBuddyList()!=null){
			// A fresh element is built so that fields added by fillRequest go only to buddies, not
			// to the element already given to the handlers.
			evt=buildUserStateMessage(user,st,extra);
			if(extra) user.fillRequest(evt);
			BuddyEncoder.notifyBuddies(user,evt);		
		}		
	}
	
	private static XmlElement buildUserStateMessage(UserSession user, int st, boolean extra){
		XmlElement evt=new XmlElement("UCST");
		if(extra) user.fillInfo(evt);
		evt.setAttribute("un",user.getName());
		evt.setAttribute("st",""+st);
		return(evt);
	}
}
