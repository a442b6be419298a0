/*
 * Processes one chat line from a client. It checks the session, room mute and talk rules, sorts
 * the line into a talk type and checks posting rights unless the request qualifies as a broadcast.
 * It then resolves sender and destination, decodes, rate-limits and filters text, and saves font
 * settings. Finally it whispers to the destination or routes to the room, then logs. The request
 * element is altered in place, and a clone stamped with the arrival time is what gets delivered.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class TalkHandler extends BaseRequestHandler {	
	private static Logger logger = Logger.getLogger(TalkHandler.class);
	private static TalkHandler instance = new TalkHandler();

	public static TalkHandler getInstance() {
		return instance;
	}	

	private TalkHandler() {}

	/**
	 * Uses the chat mode locale, with "*" falling back to "en". It sends the group's "ayu" prompt,
	 * or a built-in English warning when that prompt is missing or blank, as a RobotMessage tagged
	 * with the given msrid.
	 */
	public static void sendRobotWarning(ChatUser user, String msrid) {
		String language = user.getGroup().getChatMode().getSettings().getLocale();
		if (language.equals("*")) language = "en";
		XmlElement prompts = user.getGroup().getMessageStore().findMessage(0, language, true);
		String warning = "";
		if (prompts != null && prompts.getChild("ayu") != null) warning = prompts.getChild("ayu").getText();
		if (warning.trim().length() == 0) warning = "Warning! Your actions may prevent further access to the chat room.";
		XmlElement robotMessage = new XmlElement("RobotMessage");
		robotMessage.setAttribute("msg", warning);
		robotMessage.setAttribute("b", "1");
		robotMessage.setAttribute("u", "0");
		robotMessage.setAttribute("i", "0");
		robotMessage.setAttribute("c", "0xFF0000");
		robotMessage.setAttribute("s", "11");
		robotMessage.setAttribute("msrid", msrid);
		user.send(robotMessage);
	}

	@Override
	public final void handle(Connection connection, Object data) {
		// Read once so the rate limiter and the delivered copy's "t" attribute share one
		// timestamp.
		long time = System.currentTimeMillis();
		XmlElement root = (XmlElement) data;
		ClientSession user = null;

		if( (user = getSessionForRequest(connection, data))==null ) return;
		if( !user.isActive() ) { ReplyUtil.sendReply(connection, null); return; }
		// A session with a blank name or nickname is dropped without a reply.
		if( user.getUserSession().getName().trim().length()==0 || user.getUserSession().getNickname().trim().length()==0 ) return;

		boolean privateMsg = false;
		String talkPass = "";
		PlayerWrapper player = null;
		Room room = null;
		// With no player the room stays null, so only a private line can get past the room check
		// further down.
		player = resolveMsrid(user, root);
		if (player != null) room = player.getRoom();
		ChatGroup group = user.getGroup();
		String uid = user.getUserSession().getProfile().getUserGroup();
		UserGroupEntry profile = group.getUserGroupSettings().getEntry(uid);

		if( root.getChild("p")!=null ) {
			privateMsg = root.getChild("p").getText().equals("1");
		}
		if( root.getChild("pass")!=null ) {
			talkPass = root.getChild("pass").getText();
		}

		//game room checking mute list 
		if (!privateMsg && player != null) {	
			int mts = 0;
			if( player!=null ) mts=player.getMuteType();

			// Any non-zero mute type stops a public line and returns a Mute element carrying that
			// type.
			if( mts!=0 ) {
				XmlElement mute = new XmlElement("Mute");
				mute.setAttribute("un", user.getUserSession().getName());
				mute.setAttribute("unk", user.getUserSession().getNickname());
				mute.setAttribute("op", user.getUserSession().getNickname());
				mute.setAttribute("msrid", room.newMsrid());
				mute.setAttribute("mt", String.valueOf(mts));
				mute.setAttribute("r", String.valueOf(0));
				user.send(mute);
				return;
			}

			//disable Talk 
			boolean canTalk=true;
			// Rules apply only when the group's message-read setting and the room rule are both
			// on. The rule index comes from the first matching case: 0 for active, 1 for
			// moderator, 2 for owner, 4 for an empty key, 3 otherwise. For example, an inactive
			// owner who is also a moderator gets 1.
			if(player!=null && group.getMessageReadSettings().isEnabled()){
				Room playerRoom = player.getRoom();
				if(playerRoom!=null && playerRoom.getRule().isEnabled()){
					if(player.getUserSession().isActive()){
						canTalk=playerRoom.getRule().allows(0);
					}else if (playerRoom.isModerator(player.getUserSession())){
						canTalk=playerRoom.getRule().allows(1);
					}else if(playerRoom.isOwner(player.getUserSession())){
						canTalk=playerRoom.getRule().allows(2);
					}else if(player.getUserSession().isKeyEmpty()){
						canTalk=playerRoom.getRule().allows(4);
					}else{
						canTalk=playerRoom.getRule().allows(3);
					}
				}
			}
			if(!canTalk){
				XmlElement cantTalk = new XmlElement("CNTTLK");
				cantTalk.setAttribute("un", user.getUserSession().getName());
				cantTalk.setAttribute("unk", user.getUserSession().getNickname());
				cantTalk.setAttribute("msrid", room.newMsrid());
				user.send(cantTalk);
				return;
				
			}
		}
		

		String ownerName = user.getUserSession().getName();
		String ownerNick = user.getUserSession().getNickname();
		String destName = "";
		String destNick = "";
		boolean isPublic = true;
		String userAva = "";
		String emotion = "";
		UserSession dest = null;

		int talkType = 0;

		// An explicit "tp" outside 0..6 becomes 0. Without "tp", the first child present among up,
		// emotionNum, soundId and hw picks 1, 2, 3 or 4.
		if( root.getChild("tp")!=null ) {
			talkType = Integer.parseInt(root.getChild("tp").getText());
			if( talkType<0 || talkType>6 ) { talkType=0; }
		}
		else if( root.getChild("up")!=null ) {
			talkType = 1;
		}
		else if( root.getChild("emotionNum")!=null ) {
			talkType = 2;
		} 
		else if( root.getChild("soundId")!=null ) {
			talkType = 3;
		} 
		else if( root.getChild("hw")!=null ) {
			talkType = 4;
		}

		// Type 6 is taken only from the admin or superadmin user groups, compared ignoring case.
		if(talkType==6 && !"admin".equalsIgnoreCase(uid) && !"superadmin".equalsIgnoreCase(uid)){
			return;
		}

		boolean canBroadcast = false;
		// True when the pass is waiting, true or false and the sender is active or is a moderator
		// or trusted in the room; such requests skip the permission checks below.
		canBroadcast = canTalk(talkPass, user, room);
		if(!canBroadcast){
			boolean grant = true;
			// An expiry of -1 refuses every type. Type 1 also needs lobby or guest image transfer,
			// type 4 needs handwriting enabled, and types 1 to 4 need their branch's permission
			// when a profile entry exists. Types 0, 5 and 6 face only the expiry check.
			if (user.getUserSession().getProfile().getExpiry() == -1L){
				grant = false;
			}else if (talkType == 1){
				if (group.getImageTransferConfig().isLobbyEnabled() || group.getImageTransferConfig().isGuestAllowed()){
					if (profile!=null && !profile.getPermission().canPostText()) grant = false;
				}else{
					grant = false;
				}				
			}else if(talkType == 3){
				if (profile!=null && !profile.getPermission().canPostSound()) grant = false;
			}else if (talkType == 2){
				if (profile!=null && !profile.getPermission().canPostEmotion()) grant = false;
			}else if(talkType == 4){
				if (!group.getHandWriting().isEnabled()) grant = false;
				else if(profile!=null && !profile.getPermission().canPostImage()) grant = false;
			}
			if(!grant) return;
		} 

		if(room==null && !privateMsg){
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger),"room is null, can't talk", 0));
			return;
		}
		String msg = root.getChild("msg").getText().trim();

		if (group.getEncryptMessage().isEnabled() && msg.length() > 0) {
			// When encryption is on, a private line is decrypted through the sender's session and
			// a public one goes through the room's filterMessage.
			msg = privateMsg? user.decrypt(msg) : room.filterMessage(msg);
		}
		
		// text that is put back into the forwarded request
		String outgoing = msg;
		
		if( root.getChild("dest_uid") != null ) {
			destName = root.getChild("dest_uid").getText().trim();
		}

		// A broadcast keeps the owner fields given in the request and drops a waiting pass;
		// otherwise the sender's own name and nickname are written onto the request.
		if(canBroadcast){
			ownerName = root.getChild("owner_uid").getText();
			ownerNick = root.getChild("owner_nick").getText();
			if(talkPass.equals("waiting")){
				root.removeChild("pass");
			}
		}else{
			root.setAttribute("owner_uid", ownerName);
			root.setAttribute("owner_nick", ownerNick);
		}
		// An unknown destination ends the request, and only a private line tells the sender,
		// through DestOffline.
		if( destName.length()>0 ) {
			dest = group.findUser(destName); 
			if( dest==null ) {
				if( privateMsg ){
					//dest offline
					XmlElement destOffline = new XmlElement("DestOffline");
					destOffline.setAttribute("dest_uid", destName);
					user.send(destOffline);
				}
				return;
			}
			destNick = dest.getNickname();
			root.setAttribute("dest_nick", destNick);
		}

		if( root.getChild("ava") != null) {
			userAva = root.getChild("ava").getText();
		}
		if( root.getChild("emotion") != null ) {
			emotion = root.getChild("emotion").getText();
		}

		// Type 0 is URL-decoded, rate-checked with its text, filtered, dropped if blocked, and
		// re-encoded into outgoing. Type 5 is decoded but sent unchanged, and other types are only
		// rate-checked. msg stays decoded for the logs.
		if( talkType==0 ) {
			msg = UrlCodec.decode(msg, "UTF-8");

			if(!user.getTalkRateLimiter().checkRate(player, talkType, privateMsg, msg, userAva, emotion, time)) return;

			String filtered = group.applyFilter(msg);
			if (group.isBlocked(filtered)) return;
			
			outgoing = UrlCodec.encode(filtered, "UTF-8");
		}else if( talkType==5 ) {
			msg = UrlCodec.decode(msg, "UTF-8");
			if(!user.getTalkRateLimiter().checkRate(player, talkType, privateMsg, "", userAva, emotion, time)) return;
		}else{
			if(!user.getTalkRateLimiter().checkRate(player, talkType, privateMsg, "", userAva, emotion, time)) return;
		}
		// a line sent keeps the user from going idle (UserMonitorThread)
		user.activate();

		// A public line saves its font settings to the profile; a fontSize that cannot be parsed
		// is ignored, and the style is then set to 2.
		if( !privateMsg ) {
			if( root.getChild("b") != null) {
				user.getUserSession().getProfile().setBold(root.getChild("b").getText().equals("1"));
			}
			if( root.getChild("u") != null) {
				user.getUserSession().getProfile().setUnderline(root.getChild("u").getText().equals("1"));
			}
			if( root.getChild("i") != null) {
				user.getUserSession().getProfile().setItalic(root.getChild("i").getText().equals("1"));
			}
			if( root.getChild("color") != null) {
				user.getUserSession().getProfile().setColor(root.getChild("color").getText());
			}
			if( root.getChild("fontSize") != null) {
				try{
					user.getUserSession().getProfile().setFontSize(Integer.parseInt(root.getChild("fontSize").getText()));
				}catch(Exception e){}
			}
			if( root.getChild("fontFace") != null) {
				user.getUserSession().getProfile().setFontFace(root.getChild("fontFace").getText());
			}
			user.getUserSession().getProfile().setFontStyle(2);
		}

		if (group.getEncryptMessage().isEnabled() && !privateMsg) {
			outgoing = room.decorateMessage(outgoing);
		}
		root.setAttribute("msg", outgoing);
		// Delivery uses a clone carrying the arrival time in "t"; root itself is not sent.
		XmlElement copy = root.clone();
		copy.setAttribute("t", String.valueOf(time));
		if( privateMsg && destName.length()>0 ) {
			ChatGroup.whisper(copy, dest);
		} else if( !privateMsg && room!=null ) {
			// An inactive sender's line is still routed, but is marked public only if the room
			// allows that user public posting or trusts them.
			isPublic = user.getUserSession().isActive();
			if( !isPublic ) {
				isPublic = (room.isPublicAllowed(user.getUserSession()) || room.isTrusted(user.getUserSession()));	
			}
			room.route(copy, null, isPublic, talkType);
		}

		String srcAddress = user.getClientIp();
		String destAddress = ""; 
		if( dest!=null ) {
			// Lists the distinct IPs of the destination's sessions in first-seen order; for
			// example, sessions from A, B and A give "A,B".
			StringBuffer addresses = new StringBuffer();
			ClientSession sessions[] = dest.getHandlers();
			ArrayList list = new ArrayList();		
			for(ClientSession session : sessions){
				if(!list.contains(session.getClientIp())){
					list.add(session.getClientIp());
				}
			}
			Iterator it = list.iterator();
			while(it.hasNext()){
				if( addresses.length()==0 ) {
					addresses.append((String) it.next());
				} else {
					addresses.append(",").append((String) it.next());
				}
			}
			destAddress = addresses.toString();
		}
		// Private lines are always logged. Public lines get any smi text appended in braces and
		// are logged only for types 0, 4 and 5 when moderation is off, the room is unrestricted or
		// the line counted as public.
		if( privateMsg ) {
			group.logPrivateMessage(ownerName, ownerNick, srcAddress, destName, destNick, destAddress, resolveTalkType(msg, talkType), room);
			return;
		} else {
			if( room!=null ) {
				if(root.getChild("smi")!=null){
					String smi = root.getChild("smi").getText();
					msg += " {" + smi + "}";
				}
				if( (talkType==0 || talkType==5 || talkType==4) && (!group.getModeratedChat().isEnabled() || room.isUnrestricted() || isPublic) ) {
					group.logPublicMessage(1, ownerName, ownerNick, srcAddress, destName, destNick, destAddress, resolveTalkType(msg, talkType), room);
				}
			}
		}
	}

	/**
	 * Handwriting lines (type 4) are logged under a fixed label instead of their text.
	 */
	private static String resolveTalkType(String msg, int talkType){
		if (talkType == 4) return "handwring";
		return msg;
	}

	private static boolean canTalk(String pass, ChatUser user, Room room){
		boolean ok = false;
		// Any exception is swallowed and counts as a refusal.
		try{
			if (pass.equals("waiting") || pass.equals("true") || pass.equals("false")){
				if (user.getUserSession().isActive() || (room!=null && (room.isModerator(user.getUserSession()) || room.isTrusted(user.getUserSession())) ))
					ok = true;
			}
		}catch(Exception e){}
		return ok;
	}
}
