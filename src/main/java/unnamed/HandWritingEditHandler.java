/*
 * Handles a client request to turn the hand-writing module of the user's chat group on or off.
 * Requests from unresolved sessions are dropped, inactive users get an empty reply, and a user
 * whose user group lacks module-settings permission only causes a log entry. Otherwise the setting
 * is written to the group's stored XML under the group lock, and the live module flag changes only
 * after the save succeeds. The request is echoed back with a result attribute, and the outcome is
 * written to the group log.
 */
package unnamed;

import org.apache.log4j.Logger;

public class HandWritingEditHandler extends BaseRequestHandler {
	private static final Logger LOG = Logger.getLogger(HandWritingEditHandler.class);
	
	private static int SUCCESS = 0;
	private static int ERROR = 1;
	private static int NOT_ACTIVE = 2;
	
	/**
	 * Indexed by result code, so SUCCESS, ERROR and NOT_ACTIVE must stay 0, 1 and 2 in this order.
	 */
	private static String[] MESSAGES = {"EDIT_HAND_WRITING_SUCCESS", "EDIT_HAND_WRITING_ERROR", "EDIT_HAND_WRITING_NOT_ACTIVE_MODULE"};
	
	@Override
	public final void handle(final Connection connection, final Object entity) {
		XmlElement root = (XmlElement)entity;
		ChatUser user = getSessionForRequest(connection, entity);
		if (user == null) {
			return;
		}
		
		if (!user.isActive()) {
			ReplyUtil.sendReply(connection, null);
			return;
		}
		
		ChatGroup group = user.getGroup();
		String username = user.getUserSession().getName();
		
		if (!group.getUserGroupSettings().getEntry(user.getUserSession().getProfile().getUserGroup()).getPermission().isEnableModuleSettings()) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(LOG), 
            		"edit chat room hand writing module, no permission - " + username, 
            		0));
            
			return;
		}
		
		int resultCode = SUCCESS;
		
		try{
			if(group.getChatMode().getModules().hasHandWritingModule()) {
				
				// Any text other than "1" switches the module off.
				boolean open = root.getChild("e").getText().equals("1");
				
				synchronized(group.getLock()) {
					
					//update settings and update xml settings
					XmlElement handwritingE = group.getStore().load(true).getOrAddChild("Modules").getOrAddChild("hand-writing");
					handwritingE.setAttribute("enable", open ? "On" : "Off");
					
					if(group.getStore().save(group.getStore().load(true))) {
						group.getHandWriting().setEnabled(open);
					} else {
						// After a failed save, the attribute is set back to the module's current
						// live state and the result becomes ERROR.
						handwritingE.setAttribute("enable", group.getHandWriting().isEnabled() ? "On" : "Off");
						resultCode = ERROR;
					}
				}
			} else {
				resultCode = NOT_ACTIVE;
			}
			
		} catch(Exception e) {
			resultCode = ERROR;
		}

		//response to client with result
		XmlElement response = root.clone();
		response.setAttribute("result", String.valueOf(resultCode));
		user.send(response);
		
		//logger
		group.logMessage(user.getUserSession().getName() + "[ip: " + user.getClientIp() + "] edit chat room hand writing edition module -- "
				+ MESSAGES[resultCode]);
		
    }
}
