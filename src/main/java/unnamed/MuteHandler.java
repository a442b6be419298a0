/*
 * Decides whether a player may mute another user of the same room, then applies the mute. handle
 * reads the target name, an optional duration and a mute type, and checks the requester's rights.
 * It replies with the request echoed plus op and r attributes. On success, applyMute records the
 * mute, broadcasts it, and mutes other players matched by the target's session, address and name
 * when the same rights allow it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Handles room mute requests.
 * <p>Mutes a user of the sender's room and, on success, the other players
 * that share the user's address.</p>
 */
public final class MuteHandler extends BaseRequestHandler  {
	/**
	 * Log labels indexed by the r value: 0 for success, 1 for error.
	 */
	private static String[] muteResults = 
		new String[] {
			"MUTE_SUCCESS",
			"MUTE_ERROR"
	};
	
	private static final MuteHandler instance=new MuteHandler();
	
	/**
	 * Gets the current instance.
	 * @return The current instance
	 */
	public static MuteHandler getInstance(){
		return instance;
	}
	
	/**
	 * Creates a new mute handler.
	 */
	private MuteHandler(){
	}
	
	@Override
	public final void handle(Connection connection, Object message) {
		XmlElement xmlElement=(XmlElement)message;

		PlayerWrapper playerWrapper=resolveRequest(connection, message);
		if(playerWrapper==null) return;
		if(!playerWrapper.isActive()){
			ReplyUtil.sendReply(connection, null);
			return;
		}
		
		ChatGroup chatGroup=playerWrapper.getGroup();
		// When muting is disabled for the group, the request is dropped without a reply.
		if(!chatGroup.getMuteSettings().isEnabled()){//mute
			return;
		}
		
		Room room=playerWrapper.getRoom();
		if(room==null) return;
		
		boolean isSuccess=false;
		long clientTime=System.currentTimeMillis();
		
		// Duration defaults to the group's mute timeout unless d is given. Mute type defaults to
		// 1, and type 2 is gated by canSilenceMute. A non-numeric d or mt throws out of handle.
		long suggestSeconds=chatGroup.getMuteSettings().getTimeout();
		String username=xmlElement.getAttribute("un").getValue();
		if(xmlElement.getAttribute("d")!=null)
			suggestSeconds=Long.parseLong(xmlElement.getAttribute("d").getValue());
		
		int muteType=1;
		if(xmlElement.getAttribute("mt")!=null)
			muteType=Integer.parseInt(xmlElement.getAttribute("mt").getValue());
		
		PlayerWrapper destPlayer=room.findPlayer(username);
		RangeEntry reasonRange=null;
		
		MuteReason reason=new MuteReason();
		reason.setDuration(suggestSeconds);
		reason.setTime(clientTime);
		reason.setUserName(username);
		
		reason.setMuteType(muteType);
		// When the target is not in the room, isSuccess stays false and reasonRange stays null, so
		// the requester only gets the error echo.
		if(destPlayer!=null){
			reasonRange=new RangeEntry(username,destPlayer.getClientIp(),destPlayer.getSessionId());
			
			reason.setIp(destPlayer.getClientIp());
			reason.setMachineId(destPlayer.getSessionId());
			UserQuota quota=playerWrapper.getUserSession().getProfile();
			
			boolean moderatorExtendedMute = chatGroup.getUserGroupSettings().getEntry("moderator").getPermission().canSilenceMute();
			boolean userExtendedMute = chatGroup.getUserGroupSettings().getEntry(playerWrapper.getUserSession().getProfile().getUserGroup()).getPermission().canSilenceMute();
			
			// An existing mute for the same range still updates the target's mute type but reports
			// failure.
			if(room.isMuted(reasonRange)){
				destPlayer.setMuteType(muteType);//already muted
				isSuccess=false;
			}else{
				// A requester with an active user session may mute any target without one. Type 2
				// needs the requester's own group permission.
				if(playerWrapper.getUserSession().isActive()){
					if(!destPlayer.getUserSession().isActive()){
						if(muteType==1)
							isSuccess=true;
						else if((muteType==2) && userExtendedMute)
							isSuccess=true;
					}else{
						isSuccess=false;
					}
				}else{
					// Moderators and owners cannot mute active users, moderators or owners. Type 2
					// passes with either the moderator group's permission or the requester's own.
					if(room.isModerator(playerWrapper.getUserSession()) || room.isOwner(playerWrapper.getUserSession())){
						if(destPlayer.getUserSession().isActive() || room.isModerator(destPlayer.getUserSession()) || room.isOwner(destPlayer.getUserSession())){
							isSuccess = false;
						}else{
							if(muteType==1)
								isSuccess=true;
							else if((muteType==2) && (moderatorExtendedMute || userExtendedMute))
								isSuccess=true;
						}
					}else{
						boolean hasPrivilege=false;
						if(UserGroupRecord.isSystemGroup(quota.getUserGroup())){
							hasPrivilege=false;
						}else{
							// Quota rules: system groups and a negative maximum get no rights, and
							// zero means unlimited. A positive maximum refreshes an expired
							// period, then allows the mute only while remaining mutes are not
							// negative and the reset time equals the period end.
							if(quota.getMaxMutes()<0){
								hasPrivilege=false;
							}else if(quota.getMaxMutes()>0){
								if(quota.getMuteResetTime()<System.currentTimeMillis())
									quota.refreshMutes();
								
								if(quota.getRemainingMutes()<0 || quota.getMuteResetTime()!=quota.getPeriodEnd()){
									hasPrivilege=false;
								}else{
									hasPrivilege=true;
								}
							}else{
								hasPrivilege=true;
							}
						}
						
						boolean allowedType=(muteType==1) || ((muteType==2) && userExtendedMute);
						
						// A successful quota mute consumes one. A target whose group cannot be
						// muted blocks it, but with auto-mute on, a player in this branch may mute
						// himself.
						if(hasPrivilege && allowedType && !chatGroup.getUserGroupSettings().getEntry(destPlayer.getUserSession().getProfile().getUserGroup()).getPermission().canNotBeMuted()){
							quota.consumeMute();
							isSuccess=true;
						}else if(chatGroup.getMuteSettings().isAutoMute() && destPlayer.equals(playerWrapper)){
							isSuccess=true;
						}
					}
				}
			}
		}
		
		XmlElement muteMsg=xmlElement.clone();
		muteMsg.setAttribute("op", playerWrapper.getUserSession().getNickname());
		muteMsg.setAttribute("r", String.valueOf(isSuccess?0:1));
		
		if(isSuccess){//no error
			applyMute(room,playerWrapper,destPlayer,reasonRange,reason,muteMsg);
		}else{
			playerWrapper.send(muteMsg);//send error
		}
		
		chatGroup.logMessage(playerWrapper.getUserSession().getName()+"["+"ip: "+playerWrapper.getClientIp()+"] mute "+reason+" -- "+muteResults[(isSuccess?0:1)]);
	}
	
	/**
	 * Applies a new mute.
	 * 
	 * @param room The room where to apply the mute
	 * @param sourceUser The user who applied the mute
	 * @param destPlayer The destination of the mute action
	 * @param reasonRange The mute range
	 * @param reason The mute reason
	 * @param muteMsg The mute message
	 */
	public static void applyMute(
			Room room,
			ChatUser sourceUser,
			PlayerWrapper destPlayer,
			RangeEntry reasonRange,
			MuteReason reason,
			XmlElement muteMsg){
		// destPlayer may be null; then only the range entry is added and the message broadcast.
		ArrayList ipList=null;// players sharing the muted address
		
		int muteType=reason.getMuteType();
		
		if(destPlayer!=null){
			destPlayer.setMuteType(muteType);
			
			ipList=room.findSameUser(destPlayer.getSessionId(),destPlayer.getClientIp(),destPlayer.getUserSession().getName());
			// The target itself is removed, so the loop below handles only the other matches.
			ipList.remove(destPlayer);
		}
		
		room.addMute(reasonRange,reason);
		room.broadcast(muteMsg,null,null,0,0.0f);
		
		if(ipList!=null){
			boolean userExtendedMute = sourceUser.getGroup().getUserGroupSettings().getEntry(sourceUser.getUserSession().getProfile().getUserGroup()).getPermission().canSilenceMute();
			boolean moderatorExtendedMute = sourceUser.getGroup().getUserGroupSettings().getEntry("moderator").getPermission().canSilenceMute();
			
			Iterator iterator=ipList.iterator();
			while(iterator.hasNext()){
				try{
					boolean isSuccess = false;
					
					PlayerWrapper dp=(PlayerWrapper)iterator.next();
					// Each extra match is checked with the same rules as handle, but without
					// quota. An exception for one player is ignored and the loop continues.
					if(sourceUser.getUserSession().isActive()){
						if(!dp.getUserSession().isActive()){
							if(muteType==1){
								isSuccess = true;
							}else if((muteType==2) && userExtendedMute){
								isSuccess = true;
							}
						}
					}else{
						if(!dp.getUserSession().isActive() && !(room.isModerator(dp.getUserSession()) || room.isOwner(dp.getUserSession()))){
							if(muteType==1)
								isSuccess = true;
							else if((muteType==2) && (moderatorExtendedMute || userExtendedMute))
								isSuccess = true;
						}
					}

					if(isSuccess){
						dp.setMuteType(muteType);
						
						// Each extra mute broadcasts its own clone, with un and unk replaced by
						// that player's name and nickname.
						XmlElement muteMsg2=muteMsg.clone();
						muteMsg2.setAttribute("un", dp.getUserSession().getName());
						muteMsg2.setAttribute("unk", dp.getUserSession().getNickname());
						
						room.broadcast(muteMsg2,null,null,0,0.0f);
					}
				}catch(Exception e){}
			}
		}
	}
}
