/*
 * Handles a client-configuration edit. It first checks that the session is active and that its
 * user group may change basic settings. It then merges the request into the group's stored client
 * config under the group lock, saves it, and reports the result.
 */
package unnamed;

import org.apache.log4j.Logger;

public class EditClientXmlHandler extends BaseRequestHandler {
	private final static Logger log = Logger.getLogger(EditClientXmlHandler.class);
	/**
	 * Indexed by the result code, 0 for success and 1 for error, to build the log line.
	 */
	private static String[] editResultKeys = new String[] {
		"EDIT_CLIENT_XML_SUCCESS",
		"EDIT_CLIENT_XML_ERROR"
	};
	
	@Override
	public final void handle(Connection connection, Object request) {
		int result;
		XmlElement r = (XmlElement)request;
		ChatUser user;
		ChatGroup group;
		String userName;
		if((user=getSessionForRequest(connection, request)) == null) {
			return;
		}
		if(!user.isActive()) {
			ReplyUtil.sendReply(connection, null);
			return;
		}
		
		group = user.getGroup();
		userName = user.getUserSession().getName();
		// Without permission the attempt is only logged, and the sender gets no reply.
		if(!group.getUserGroupSettings().getEntry(user.getUserSession().getProfile().getUserGroup()).getPermission().isEnableBasicSettings()) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), "edit client xml, no permission - "+userName, 0));
			return;
		}
		
		result=1;
		
		try {
			XmlElement clone;
			XmlElement updatedElement;
			XmlElement confTree;
			XmlElement modifiedConfig;
			(clone=(r.clone())).addChild(group.getClientConfigStore().getTemplate("FCClient"));
			updatedElement=group.getClientConfigStore().transform(clone);
			
			// Reading, merging and saving under the group lock stops two edits made through this
			// handler from interleaving.
			synchronized(group.getLock()) {
				confTree=group.getClientConfigStore().getCurrent();
				modifiedConfig = group.getClientConfigStore().merge(updatedElement, confTree, ClientConfigWriter.carriesSectionChildren(updatedElement));
				if(group.getClientConfigStore().save(modifiedConfig)) {
					group.getClientConfigStore().setDirty(false);
					result =  0;
				}
			}
		}
		catch(Exception e) {
			result = 1;
		}
		
		(r=r.clone()).setAttribute("r", String.valueOf(result));
		
		// A successful save is broadcast to the whole group; a failure goes back only to the
		// sender.
		if(result==0) {
			group.broadcaster.broadcastAll(r);
		}
		else {
			user.send(r);
		}
		
		group.logMessage((user.getUserSession().getName()+"[ip: "+user.getClientIp()+"] edit client xml  -- "+editResultKeys[result]));
	}
}
