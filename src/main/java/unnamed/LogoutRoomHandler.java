/*
 * Takes players out of their rooms and echoes the request back. With an "msrid" parameter only the
 * player found by resolveRequest is logged out. Otherwise every player in the session's attributes
 * is logged out, and the reply goes to the session.
 */
package unnamed;

import org.apache.log4j.Logger;

public class LogoutRoomHandler extends BaseRequestHandler {
	private static Logger logger=Logger.getLogger(LogoutRoomHandler.class);

	@Override
	public final void handle(Connection connection, Object requestData) {
		XmlElement request=(XmlElement)requestData;
		XmlElement reply=request.clone();
		ClientSession session=null;
		PlayerWrapper player=null;
		if(request.getParameter("msrid")!=null){
			player=resolveRequest(connection,requestData);
			if(!checkSession(connection,player)) return;
			logoutRoom(player);	
			// The reply is sent even when logoutRoom returned false.
			player.send(reply);
		}else{		
			session=getSessionForRequest(connection,requestData);
			if(!checkSession(connection,session)) return;
			PlayerWrapper[] players=session.getAttributes();
			for(int i=0; i<players.length; i++){        
		        player=players[i];				
				logoutRoom(player);		
			}
			session.send(reply);			
		}		
	}
	
	/**
	 * A null session gives false with nothing sent. An inactive one is answered with
	 * ReplyUtil.sendReply(connection,null) before false is returned.
	 */
	private static boolean checkSession(Connection connection, ChatUser session){
		if(session==null) return(false);
		if(!session.isActive()){
			ReplyUtil.sendReply(connection,null);
			return(false);	
		}else{ 
			return(true);
		}
	}
	
	/**
	 * Returns false, after queuing a log message, when the player has no room or its name is not a
	 * member of that room.
	 */
	private static boolean logoutRoom(PlayerWrapper user){
		Room room=user.getRoom();
		if(room==null){
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger),"logout room is null",0));
			return(false);					
		}
		if(!room.hasMember(user.getUserSession().getName())){
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger),"this room not here,can't logout",0));
			return(false);						
		}
		// The group event is fired while the player is still in the room.
		user.getGroup().events.fire(user,4);
		room.leave(user,0);
		return(true);
	}
}
