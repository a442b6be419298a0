package unnamed;

import org.apache.log4j.Logger;

public class EditFlashMediaServerHandler extends BaseRequestHandler {

	private static final Logger logger = Logger.getLogger(EditFlashMediaServerHandler.class);

	private static int SUCCESS_CODE = 0;
	private static int ERROR_CODE = 1;
	/**
	 * Only codes 0 and 1 are produced here, so the third message is never selected.
	 */
	private static String MESSAGES[] = {
		"EDIT_FLASH_MEDIA_SERVER_SUCCESS", 
		"EDIT_FLASH_MEDIA_SERVER_ERROR", 
		"EDIT_FLASH_MEDIA_SERVER_NOT_ACTIVE_MODULE"
	};

	@Override
	public final void handle(Connection conn, Object arg) {
		XmlElement req = (XmlElement) arg;
		XmlElement respose = null;

		ChatUser channel = getSessionForRequest(conn, arg);
		if (channel == null) {
			return;
		}
		if (!channel.isActive()) {
			ReplyUtil.sendReply(conn, null);
			return;
		}
		ChatGroup group = channel.getRoom();
		String userName = channel.getChannel().getName();
		UserPermission record = group.getUserGroupSettings().getEntry(channel.getChannel().getPresence().getUserId()).getPermission();
		if (!record.isEnableModuleSettings()) {
			LogExecutor.getInstance().execute(
					new DelayedCall(
							new LogSource(logger), 
							"edit flash media server uri, no permission - " + userName, 
							0));
			return;
		}
		int result = SUCCESS_CODE;

		// Any exception, including a missing uri attribute, turns into ERROR_CODE.
		try {
			// Groups whose mode type is 3 or 8 always refuse the edit.
			if (	group.getState().getMode().getType() == 3 ||
					group.getState().getMode().getType() == 8) {
				result = ERROR_CODE;
			}
			else {
				String newUri = req.getAttribute("uri").getValue().trim();
				// A trimmed URI equal to the current one skips the save and still reports success.
				if (!group.getFmsTargetUri().equals(newUri)) {
					// The group config document is shared, so edit, save and rollback happen under
					// the group lock.
					synchronized (group.getLock()) {
						XmlElement node = group.getStore().load(true).getChild("Modules").getChild("flash-media-server");
						node.setAttribute("targetURI", newUri);
						if (group.getStore().save(group.getStore().load(true))) {
							group.setFmsTargetUri(newUri);
							result = SUCCESS_CODE;
						}
						else {
							// If the save fails, the in-memory node is restored, so it never
							// drifts from what is on disk.
							node.setAttribute("targetURI", group.getFmsTargetUri());
							result = ERROR_CODE;
						}
					}
				}
			}
		}
		catch (Exception e) {
			result = ERROR_CODE;
		}

		respose = req.clone();
		respose.setAttribute("result", String.valueOf(result));
		channel.send(respose);
		group.logMessage(
				channel.getChannel().getName() + "[ip: " + 
				channel.getUid() + "] edit flash media server uri -- " + 
				MESSAGES[result]);
	}

}
