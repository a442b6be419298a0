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

	public static void sendRobotWarning(ChatUser user, String msrid) {
		String language = user.getRoom().getChatMode().getSettings().getLocale();
		if (language.equals("*")) language = "en";
		XmlElement prompts = user.getRoom().getMessageStore().findMessage(0, language, true);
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
		long time = System.currentTimeMillis();
		XmlElement root = (XmlElement) data;
		ClientSession user = null;

		if( (user = getSessionForRequest(connection, data))==null ) return;
		if( !user.isActive() ) { ReplyUtil.sendReply(connection, null); return; }
		if( user.getChannel().getName().trim().length()==0 || user.getChannel().getNickname().trim().length()==0 ) return;

		boolean privateMsg = false;
		String talkPass = "";
		PlayerWrapper container = null;
		Room table = null;
		container = resolveMsrid(user, root);
		if (container != null) table = container.getTable();
		ChatGroup parent = user.getRoom();
		String uid = user.getChannel().getProfile().getUserGroup();
		UserGroupEntry profile = parent.getUserGroupSettings().getEntry(uid);

		if( root.getChild("p")!=null ) {
			privateMsg = root.getChild("p").getText().equals("1");
		}
		if( root.getChild("pass")!=null ) {
			talkPass = root.getChild("pass").getText();
		}

		//game room checking mute list 
		if (!privateMsg && container != null) {	
			int mts = 0;
			if( container!=null ) mts=container.getRetryCount();

			if( mts!=0 ) {
				XmlElement mute = new XmlElement("Mute");
				mute.setAttribute("un", user.getChannel().getName());
				mute.setAttribute("unk", user.getChannel().getNickname());
				mute.setAttribute("op", user.getChannel().getNickname());
				mute.setAttribute("msrid", table.newMsrid());
				mute.setAttribute("mt", String.valueOf(mts));
				mute.setAttribute("r", String.valueOf(0));
				user.send(mute);
				return;
			}

			//disable Talk 
			boolean canTalk=true;
			if(container!=null && parent.getMessageReadSettings().isEnabled()){
				Room tb = container.getTable();
				if(tb!=null && tb.getRule().isEnabled()){
					if(container.getChannel().isActive()){
						canTalk=tb.getRule().allows(0);
					}else if (tb.isModerator(container.getChannel())){
						canTalk=tb.getRule().allows(1);
					}else if(tb.isOwner(container.getChannel())){
						canTalk=tb.getRule().allows(2);
					}else if(container.getChannel().isKeyEmpty()){
						canTalk=tb.getRule().allows(4);
					}else{
						canTalk=tb.getRule().allows(3);
					}
				}
			}
			if(!canTalk){
				XmlElement cantTalk = new XmlElement("CNTTLK");
				cantTalk.setAttribute("un", user.getChannel().getName());
				cantTalk.setAttribute("unk", user.getChannel().getNickname());
				cantTalk.setAttribute("msrid", table.newMsrid());
				user.send(cantTalk);
				return;
				
			}
		}
		

		String ownerName = user.getChannel().getName();
		String ownerNick = user.getChannel().getNickname();
		String destName = "";
		String destNick = "";
		boolean invitor = true;
		String userAva = "";
		String emotion = "";
		UserSession dest = null;

		int talkType = 0;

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

		if(talkType==6 && !"admin".equalsIgnoreCase(uid) && !"superadmin".equalsIgnoreCase(uid)){
			return;
		}

		boolean canBroadcast = false;
		canBroadcast = canTalk(talkPass, user, table);
		if(!canBroadcast){
			boolean grant = true;
			if (user.getChannel().getProfile().getExpiry() == -1L){
				grant = false;
			}else if (talkType == 1){
				if (parent.getImageTransferConfig().isLobbyEnabled() || parent.getImageTransferConfig().isGuestAllowed()){
					if (profile!=null && !profile.getPermission().canPostText()) grant = false;
				}else{
					grant = false;
				}				
			}else if(talkType == 3){
				if (profile!=null && !profile.getPermission().canPostSound()) grant = false;
			}else if (talkType == 2){
				if (profile!=null && !profile.getPermission().canPostEmotion()) grant = false;
			}else if(talkType == 4){
				if (!parent.getHandWriting().isEnabled()) grant = false;
				else if(profile!=null && !profile.getPermission().canPostImage()) grant = false;
			}
			if(!grant) return;
		} 

		if(table==null && !privateMsg){
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger),"room is null, can't talk", 0));
			return;
		}
		String msg = root.getChild("msg").getText().trim();

		if (parent.getEncryptMessage().isEnabled() && msg.length() > 0) {
			msg = privateMsg? user.decrypt(msg) : table.filterMessage(msg);
		}
		
		// text that is put back into the forwarded request
		String outgoing = msg;
		
		if( root.getChild("dest_uid") != null ) {
			destName = root.getChild("dest_uid").getText().trim();
		}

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
		if( destName.length()>0 ) {
			dest = parent.findUser(destName); 
			if( dest==null ) {
				if( privateMsg ){
					//dest offline
					XmlElement destOffline = new XmlElement("DestOffline");
					String dest_uid = destName;
					destOffline.setAttribute("dest_uid", dest_uid);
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

		if( talkType==0 ) {
			msg = UrlCodec.decode(msg, "UTF-8");

			if(!user.getTalkRateLimiter().checkRate(container, talkType, privateMsg, msg, userAva, emotion, time)) return;

			String filtered = parent.applyFilter(msg);
			if (parent.isBlocked(filtered)) return;
			
			outgoing = UrlCodec.encode(filtered, "UTF-8");
		}else if( talkType==5 ) {
			msg = UrlCodec.decode(msg, "UTF-8");
			if(!user.getTalkRateLimiter().checkRate(container, talkType, privateMsg, "", userAva, emotion, time)) return;
		}else{
			if(!user.getTalkRateLimiter().checkRate(container, talkType, privateMsg, "", userAva, emotion, time)) return;
		}
		// a line sent keeps the user from going idle (UserMonitorThread)
		user.activate();

		if( !privateMsg ) {
			if( root.getChild("b") != null) {
				user.getChannel().getProfile().setBold(root.getChild("b").getText().equals("1"));
			}
			if( root.getChild("u") != null) {
				user.getChannel().getProfile().setUnderline(root.getChild("u").getText().equals("1"));
			}
			if( root.getChild("i") != null) {
				user.getChannel().getProfile().setItalic(root.getChild("i").getText().equals("1"));
			}
			if( root.getChild("color") != null) {
				user.getChannel().getProfile().setColor(root.getChild("color").getText());
			}
			if( root.getChild("fontSize") != null) {
				try{
					user.getChannel().getProfile().setFontSize(Integer.parseInt(root.getChild("fontSize").getText()));
				}catch(Exception e){}
			}
			if( root.getChild("fontFace") != null) {
				user.getChannel().getProfile().setFontFace(root.getChild("fontFace").getText());
			}
			user.getChannel().getProfile().setFontStyle(2);
		}

		if (parent.getEncryptMessage().isEnabled() && !privateMsg) {
			outgoing = table.decorateMessage(outgoing);
		}
		root.setAttribute("msg", outgoing);
		XmlElement copy = root.clone();
		copy.setAttribute("t", String.valueOf(time));
		if( privateMsg && destName.length()>0 ) {
			ChatGroup.whisper(copy, dest);
		} else if( !privateMsg && table!=null ) {
			invitor = user.getChannel().isActive();
			if( !invitor ) {
				invitor = (table.isPublicAllowed(user.getChannel()) || table.isTrusted(user.getChannel()));	
			}
			table.route(copy, null, invitor, talkType);
		}

		String srcName = user.getUid();
		String destAddress = ""; 
		if( dest!=null ) {
			UserSession manager = dest;
			StringBuffer tmp = new StringBuffer();
			ClientSession target[] = manager.getHandlers();
			ArrayList list = new ArrayList();		
			for(ClientSession player : target){
				if(!list.contains(player.getUid())){
					list.add(player.getUid());
				}
			}
			Iterator it = list.iterator();
			while(it.hasNext()){
				if( tmp.length()==0 ) {
					tmp.append((String) it.next());
				} else {
					tmp.append(",").append((String) it.next());
				}
			}
			destAddress = tmp.toString();
		}
		if( privateMsg ) {
			parent.broadcastWhisper(ownerName, ownerNick, srcName, destName, destNick, destAddress, resolveTalkType(msg, talkType), table);
			return;
		} else {
			if( table!=null ) {
				if(root.getChild("smi")!=null){
					String smi = root.getChild("smi").getText();
					msg += " {" + smi + "}";
				}
				if( (talkType==0 || talkType==5 || talkType==4) && (!parent.getModeratedChat().isEnabled() || table.isUnrestricted() || invitor) ) {
					parent.broadcastMessage(1, ownerName, ownerNick, srcName, destName, destNick, destAddress, resolveTalkType(msg, talkType), table);
				}
			}
		}
	}

	private static String resolveTalkType(String msg, int talkType){
		if (talkType == 4) return "handwring";
		return msg;
	}

	private static boolean canTalk(String pass, ChatUser user, Room table){
		boolean ok = false;
		try{
			if (pass.equals("waiting") || pass.equals("true") || pass.equals("false")){
				if (user.getChannel().isActive() || (table!=null && (table.isModerator(user.getChannel()) || table.isTrusted(user.getChannel())) ))
					ok = true;
			}
		}catch(Exception e){}
		return ok;
	}
}
