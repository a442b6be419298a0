/*
 * Applies a client's edit to a named skin of the user's group and echoes the request back with a
 * result code in "r". After the session, active and basic-settings permission checks, the request
 * is copied without its "n" attribute and with the group's "Skin" template added, then
 * transformed. The result is merged into the stored skin and saved, and a saved skin is compiled
 * again.
 */
package unnamed;

import org.apache.log4j.Logger;

public class EditSkinXmlHandler extends BaseRequestHandler {
	private static final Logger logger=Logger.getLogger(EditSkinXmlHandler.class);
	private static String[] resultMessages=new String[]{"EDIT_SKIN_XML_SUCCESS","EDIT_SKIN_XML_ERROR"};
	
	@Override
	public final void handle(Connection connection, Object requestData) {
		XmlElement request=(XmlElement)requestData;		
		ChatUser user=null;		
		if((user=getSessionForRequest(connection,requestData))==null) return;
		if(!user.isActive()){
			ReplyUtil.sendReply(connection,null);
			return;
		}
		ChatGroup group=user.getGroup();
		String userName=user.getUserSession().getName();
		if(!group.getUserGroupSettings().getEntry(user.getUserSession().getProfile().getUserGroup()).getPermission().isEnableBasicSettings()){
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger),"edit skin xml, no permission - "+userName,0));				
			return;
		}			
		// Starts as 1 and becomes 0 only after saveSkin returns true. Any exception, including one
		// from reading "n", leaves it at 1 or sets it back to 1.
		int resultCode=1;
		try{			
			String skinName=request.getParameter("n").getValue();			
			XmlElement skinRequest=request.clone();
			skinRequest.addChild(group.getClientConfigStore().getTemplate("Skin"));			
			skinRequest.removeAttribute("n");
			XmlElement data=group.getClientConfigStore().transform(skinRequest);		
			// Read, merge and save all run under the group lock, so no other thread holding that
			// lock can save between this read and this save.
			synchronized(group.getLock()){
				XmlElement current=group.getClientConfigStore().getSkin(skinName);
				XmlElement merged=group.getClientConfigStore().merge(data,current);
				if(group.getClientConfigStore().saveSkin(skinName,merged)){
					XmlElement inUse=group.getClientConfigStore().compileSkin(skinName,true);					
					if(inUse!=null) group.getClientConfigStore().compileSkin(skinName,false);				
					resultCode=0;
				}
			}
		}catch(Exception e){
			resultCode=1;
		}
		XmlElement response=request.clone();
		response.setAttribute("r",""+resultCode);	
		user.send(response);
		// resultCode indexes resultMessages: 0 logs EDIT_SKIN_XML_SUCCESS and 1 logs
		// EDIT_SKIN_XML_ERROR.
		group.logMessage(user.getUserSession().getName()+"[ip: "+user.getClientIp()+"] edit skin xml  -- "+resultMessages[resultCode]);
	}
		
}
