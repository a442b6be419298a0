/*
 * Processes a request to enter a room and replies with an Enter element. The room is looked up by
 * the session's group and the room attribute. A room that is not local gets either a full-room
 * reply or a DS redirect naming another server. For a local room, the entry result is sent with
 * the first 50 listed users. Later users are split into pages of up to 50 and, with any queued
 * room messages, handed to the group scheduler as pending deliveries.
 */
package unnamed;

import org.apache.log4j.Logger;

import com.topcmm.jchat.ChatServer;

/**
 * Handles user enter room request.
 * <p>Replies with the room details and the first 50 users of the room;
 * the remaining users and the queued messages are scheduled for delivery.</p>
 */
public class EnterRoomHandler extends BaseRequestHandler{
	private static final Logger log = Logger.getLogger(EnterRoomHandler.class);
	
	@Override
	public final void handle(Connection connection, Object message) {
		int result=0;
		XmlElement xmlElement=(XmlElement)message;

		// A null session ends the request without a reply, and an inactive one gets an empty
		// reply.
		ClientSession clientSession=getSessionForRequest(connection, message);
		if(clientSession==null) return;
		
		if(!clientSession.isActive()){
			ReplyUtil.sendReply(connection, null);
			return;
		}
		
		ChatGroup chatGroup=clientSession.getGroup();
		Room room=null;
		
		String roomId="";
		
		// A missing room attribute throws here and is answered with an empty reply.
		try{
			roomId = xmlElement.getAttribute("room").getValue();
		}catch(Exception e){
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log),"error room info: "+e,2));
			ReplyUtil.sendReply(connection, null);
			return;
		}
		
		long clientTime=System.currentTimeMillis();
		
		PlayerWrapper playerWrapper=null;
		
		XmlElement enterSuccessMsg=new XmlElement("Enter");
		enterSuccessMsg.setAttribute("ct", String.valueOf(clientTime));
		
		room=ChatServer.getServerRegistry().findRoom(chatGroup.getName(), roomId);
		if(room!=null){
			roomId=room.getId();
			boolean typedRoom=ChatServer.getServerRegistry().isLocalRoom(room.getRoomType());
			if(!typedRoom){
				int userCount=room.getUserCount();
				// Capacity check for rooms that are not local: when users are present and five or
				// fewer places are free, result 2 is sent at once. For example, 100 places and 96
				// users leave 4, so the entry is refused.
				if(userCount>0 && (room.getMaxUsers()-userCount)<=5){
					enterSuccessMsg.setAttribute("result", String.valueOf(2));
					connection.send(enterSuccessMsg,false);
					
					return;
				}
			}
		}
		
		if(room!=null){
			enterSuccessMsg.setAttribute("id", roomId);
			if(!ChatServer.getServerRegistry().isLocalRoom(room.getRoomType())){
				XmlElement dsElement=new XmlElement("DS");
				
				dsElement.setAttribute("gn", chatGroup.getName());
				dsElement.setAttribute("rid", roomId);
				dsElement.addChild(ChatServer.getServerRegistry().getServerElement(room.getRoomType()));
				
				clientSession.send(dsElement);
				return;
			}
		}else{
			enterSuccessMsg.setAttribute("id", roomId);
		}
		
		PlayerWrapper[] users=null;
		int count=0;
		
		int markFlagged=0;
		XmlElement notice=null;
		XmlElement adminNotice=null;
		
		// Result 6 is sent when no room matched.
		if(room==null){
			result=6;
			enterSuccessMsg.setAttribute("result", String.valueOf(result));
		}
		else{
			playerWrapper=new PlayerWrapper(clientSession);
			
			String roomPwd="";
			if(xmlElement.getAttribute("pwd")!=null)
				roomPwd = xmlElement.getAttribute("pwd").getValue();
			
			boolean invisible=false;
			// Invisible entry needs an active user session, invisible admin enabled for the group
			// and invisible=1. Otherwise the player enters visibly.
			if(clientSession.getUserSession().isActive() && chatGroup.getInvisibleAdmin().isEnabled())//invisible login
				if(xmlElement.getAttribute("invisible")!=null && xmlElement.getAttribute("invisible").getValue().equals("1"))
					invisible=true;
			
			if(xmlElement.getAttribute("ps")!=null)
				playerWrapper.setStatus(xmlElement.getAttribute("ps").getValue());
			
			if(xmlElement.getAttribute("rc")!=null){
				playerWrapper.getChannelOptions().setReleaseChannel(xmlElement.getAttribute("rc").getValue().equals("1"));
			}
			
			EnterResult enterResult=
				room.enter(playerWrapper,roomPwd,invisible,false);
			result=enterResult.getResult();
			notice=enterResult.getMessage();
			adminNotice=enterResult.getSecondaryMessage();
			
			enterSuccessMsg.setAttribute("result", String.valueOf(result));
			
			// Result 10 answers with a code reply chosen by chat mode type 5 or 8, checks the
			// group's usage limit and skips the normal Enter reply.
			if(result==10){
				XmlElement checkCodeMsg=null;
				if(chatGroup.getChatMode().getSettings().getType() == 5 ||
						chatGroup.getChatMode().getSettings().getType() == 8){
					checkCodeMsg=ReplyUtil.replyCodeTyped;
				}else{
					checkCodeMsg=ReplyUtil.replyCode4;
				}
				
				chatGroup.logMessage(ConfigHelper.decode(ZipHeaderTemplate2.ZIP_HEADER_BYTES)+chatGroup.getChatMode().getSettings().getName());
				
				ChatServer.getGroupStarter().checkUsageLimit(chatGroup,clientTime);
				
				ReplyUtil.sendReply(connection, checkCodeMsg);
				return;
			}
			
			if(result==0){
				enterSuccessMsg.setAttribute("count", String.valueOf(room.getUserCount()));
				enterSuccessMsg.setAttribute("passMessage", room.isPassMessage() ? "true":"false");
				enterSuccessMsg.setAttribute("name", room.getName());
				enterSuccessMsg.setAttribute("em", room.getOptions().isActive()?"1":"0");
					
				if(chatGroup.getEncryptMessage().isEnabled()){
					String roomKey=room.getKey();
					
					if(SystemInfo.defaultLevel!=3)
						LogExecutor.getInstance().execute(
								new DelayedCall(
									new LogSource(log),
									"room "+room.getName()+" key:***",
									3)
								);
					// The room key is encrypted for this session before it goes into the k
					// attribute, and the log shows it masked.
					enterSuccessMsg.setAttribute("k", 
							clientSession.encrypt(roomKey));
				}
				
				
				if(clientSession.getChatMode()!=3){
					int length = 0;
					
					users=room.getPlayers();
					count=users.length;
					
					// Only the first 50 entries are inlined, and hidden users are skipped but
					// still use up an index. A list of 50 or fewer is complete, so e=1 marks the
					// end, and the player is flagged when the group caches no messages.
					if(count>50){
						length=50;
					}else{
						length=count;
						markFlagged=chatGroup.getMaxCachedMessages()<=0 ? 1 : 0;
						enterSuccessMsg.setAttribute("e", "1");
					}
					for(int index = 0;index<length;index++){
						try{
							ChatUser user=users[index];
	
							if(user.isHidden())
								continue;

							XmlElement xml=user.buildResponseFor(playerWrapper);
							if(xml!=null)
								enterSuccessMsg.addChild(xml);
						}catch(Exception e){}
					}
				}else{
					markFlagged=1;
				}
				
				chatGroup.events.fire(playerWrapper,3);
			}
		}
		clientSession.send(enterSuccessMsg);
		
		try{
			if(notice!=null && adminNotice!=null)
				room.broadcast(notice,
					connection,
					adminNotice,
					0,
					0.0f);
			
			if(clientSession.getChatMode()!=3){
				if(result==0){
					long clientTime2=System.currentTimeMillis();
					
					int segment = 0;
					// Pages cover the users after the first 50. For 175 users, ceil(125/50) = 3
					// pages hold indexes 50-99, 100-149 and 150-174, and only the last carries
					// e=1.
					if(count>50)
						segment=(int)Math.ceil((double)(count-50)/50);
					
					int i=50;
					
					for(int s = 0;s<segment;s++){
						XmlElement enterRoomList=new XmlElement("EnterRoomList");
						
						if(s==segment-1)
							enterRoomList.setAttribute("e", "1");

						enterRoomList.setAttribute("id", room.getId());
						enterRoomList.setAttribute("ct", String.valueOf(clientTime));
						enterRoomList.setAttribute("s", String.valueOf(segment));
						
						for(int index = 0;index<50;index++){//pagination
							if(i>=count) break;
							
							try{
								ChatUser user=users[i++];
		
								if(user.isHidden())
									continue;
		
								XmlElement xml=user.buildResponseFor(playerWrapper);
								if(xml!=null)
									enterRoomList.addChild(xml);
							}catch(Exception e){}
						}
						
						PendingDelivery sendContext=null;
						// The extra true argument is passed only for the last page and only when
						// the group keeps no cached messages. Otherwise the queued-message
						// delivery below carries it.
						if(s<segment-1 || chatGroup.getMaxCachedMessages()>0){
							sendContext=new PendingDelivery(
							playerWrapper,roomId,chatGroup.nextDeliveryId(),enterRoomList,clientTime2,connection);
						}else{
							sendContext=new PendingDelivery(
							playerWrapper,roomId,chatGroup.nextDeliveryId(),enterRoomList,clientTime2,connection,true);
						}
						
						chatGroup.schedule(sendContext);
					}
					//queued messages
					if(chatGroup.getMaxCachedMessages()>0){
						XmlElement[] queuedMessages=room.getQueuedMessages();
						// With message caching on but an empty queue, nothing is scheduled and the
						// player is flagged at once.
						if(queuedMessages.length>0){
							XmlElement queueXml=new XmlElement("QueueMessage");
							queueXml.setAttribute("id", room.getId());
							
							for(int j = 0;j<queuedMessages.length;j++)
								queueXml.addChild(queuedMessages[j].clone());
							
							chatGroup.schedule(
								new PendingDelivery(
									playerWrapper,roomId,
									chatGroup.nextDeliveryId(),
									queueXml,clientTime2,connection,true));
						}else{
							markFlagged=1;
						}
					}
				}
			}
			
			// The flag is set after all scheduling. Errors from broadcasting or paging are only
			// logged, because the Enter reply has already gone out.
			if(markFlagged!=0)
				playerWrapper.setFlagged(true);
			
		}catch(Exception e){
			LogExecutor.getInstance().execute(
					new DelayedCall(
						new LogSource(log),
						"enter room error --"+e,
						2));
		}
	}
}
