/*
 * Changes the group's media server target URI, stored under Modules/flash-media-server, for users
 * with module settings permission. The stored XML is edited and saved under the group lock. The
 * in-memory URI is replaced only after a successful save. The result code is returned on a cloned
 * request and logged.
 */
package unnamed;

import org.apache.log4j.Logger;

public class EditFlashMediaServerHandler extends BaseRequestHandler {

	private static final Logger logger = Logger.getLogger(EditFlashMediaServerHandler.class);

	private static int SUCCESS_CODE = 0;
	private static int ERROR_CODE = 1;
	private static String MESSAGES[] = {
		"EDIT_FLASH_MEDIA_SERVER_SUCCESS", 
		"EDIT_FLASH_MEDIA_SERVER_ERROR", 
		"EDIT_FLASH_MEDIA_SERVER_NOT_ACTIVE_MODULE"
	};

	@Override
	public final void handle(Connection conn, Object arg) {
		XmlElement req = (XmlElement) arg;
		XmlElement response = null;

		ChatUser user = getSessionForRequest(conn, arg);
		if (user == null) {
			return;
		}
		if (!user.isActive()) {
			ReplyUtil.sendReply(conn, null);
			return;
		}
		ChatGroup group = user.getGroup();
		String userName = user.getUserSession().getName();
		UserPermission permission = group.getUserGroupSettings().getEntry(user.getUserSession().getProfile().getUserGroup()).getPermission();
		if (!permission.isEnableModuleSettings()) {
			LogExecutor.getInstance().execute(
					new DelayedCall(
							new LogSource(logger), 
							"edit flash media server uri, no permission - " + userName, 
							0));
			return;
		}
		int result = SUCCESS_CODE;

		try {
			// Group mode types 3 and 8 refuse the change with code 1.
			if (	group.getState().getMode().getType() == 3 ||
					group.getState().getMode().getType() == 8) {
				result = ERROR_CODE;
			}
			else {
				// The URI is trimmed so surrounding spaces don't count as a change. An unchanged
				// URI returns success without saving.
				String newUri = req.getAttribute("uri").getValue().trim();
				if (!group.getFmsTargetUri().equals(newUri)) {
					synchronized (group.getLock()) {
						XmlElement node = group.getStore().load(true).getChild("Modules").getChild("flash-media-server");
						node.setAttribute("targetURI", newUri);
						if (group.getStore().save(group.getStore().load(true))) {
							group.setFmsTargetUri(newUri);
							result = SUCCESS_CODE;
						}
						else {
							// A failed save puts the old URI back into the XML so it matches the
							// in-memory value.
							node.setAttribute("targetURI", group.getFmsTargetUri());
							result = ERROR_CODE;
						}
					}
				}
			}
		}
		catch (Exception e) {
			// Any exception while reading the request or saving yields code 1, so the caller still
			// gets a reply.
			result = ERROR_CODE;
		}

		response = req.clone();
		response.setAttribute("result", String.valueOf(result));
		user.send(response);
		group.logMessage(
				user.getUserSession().getName() + "[ip: " + 
				user.getClientIp() + "] edit flash media server uri -- " + 
				MESSAGES[result]);
	}

}
