package unnamed;

import org.apache.log4j.Logger;

public class EditSkinXmlHandler extends BaseRequestHandler {
	private static final Logger logger=Logger.getLogger(EditSkinXmlHandler.class);
	/**
	 * Indexed by the result code: 0 is success, 1 is error.
	 */
	private static String[] resultMessages=new String[]{"EDIT_SKIN_XML_SUCCESS","EDIT_SKIN_XML_ERROR"};
	
	@Override
	public final void handle(Connection connection, Object requestData) {
		XmlElement request=(XmlElement)requestData;		
		ChatUser user=null;		
		if((user=(ChatUser)getSessionForRequest(connection,requestData))==null) return;
		if(!user.isActive()){
			ReplyUtil.sendReply(connection,null);
			return;
		}
		ChatGroup room=user.getGroup();
		String channel=user.getUserSession().getName();
		if(!room.getUserGroupSettings().getEntry(user.getUserSession().getProfile().getUserGroup()).getPermission().isEnableBasicSettings()){
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger),"edit skin xml, no permission - "+channel,0));				
			return;
		}			
		// Starts at 1, so an exception or a failed store reports an error.
		int resultCode=1;
		try{			
			// A missing "n" throws here and is caught below as code 1.
			String settings=request.getParameter("n").getValue();			
			XmlElement skinRequest=request.clone();
			skinRequest.addChild(room.getClientConfigStore().getTemplate("Skin"));			
			skinRequest.removeAttribute("n");
			XmlElement data=room.getClientConfigStore().transform(skinRequest);		
			// Read, merge and store happen under the room lock, so two edits of the same settings
			// can't interleave.
			synchronized(room.getLock()){
				XmlElement current=room.getClientConfigStore().getSkin(settings);
				XmlElement merged=((XmlNameMapper)room.getClientConfigStore()).merge(data,current);
				if(room.getClientConfigStore().saveSkin(settings,merged)){
					XmlElement inUse=room.getClientConfigStore().compileSkin(settings,true);					
					if(inUse!=null) room.getClientConfigStore().compileSkin(settings,false);				
					resultCode=0;
				}
			}
		}catch(Exception e){
			resultCode=1;
		}
		// The reply is a copy of the request carrying the result in "r".
		XmlElement reponseData=request.clone();
		reponseData.setAttribute("r",""+resultCode);	
		user.send(reponseData);
		room.logMessage(user.getUserSession().getName()+"[ip: "+user.getClientIp()+"] edit skin xml  -- "+resultMessages[resultCode]);
	}
		
}
