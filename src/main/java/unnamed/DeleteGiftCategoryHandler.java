/*
 * Deletes a virtual gift category at the request of a user with virtual currency permission. The
 * category named by the request's id is first unregistered from the group's session router, and
 * only then removed from the gift catalogue. The result code goes into the "r" attribute of a
 * cloned request. On success that clone is broadcast to the whole group; otherwise it goes only to
 * the requester.
 */
package unnamed;

import org.apache.log4j.Logger;

public class DeleteGiftCategoryHandler extends BaseRequestHandler {
	private static final Logger logger = Logger.getLogger(DeleteGiftCategoryHandler.class);

	private static int SUCCESS_CODE = 0;
	private static int ERROR_CODE = 1;
	private static int ERROR_NOT_EXISTS_CODE = 2;
	/**
	 * Indexed by the result codes, so entries 0, 1 and 2 must stay in this order.
	 */
	private static String MESSAGES[] = {
		"DEL_GIFT_CATEGORY_SUCCESS",
		"DEL_GIFT_CATEGORY_ERROR", 
		"DEL_GIFT_CATEGORY_ERROR_CATEGORY_NOT_EXISTS"
	};
	
	private static final DeleteGiftCategoryHandler INSTANCE = new DeleteGiftCategoryHandler();
	public static DeleteGiftCategoryHandler getInstance() { return INSTANCE; }
	private DeleteGiftCategoryHandler() { }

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


		int result = SUCCESS_CODE;
		UserPermission permission = group.getUserGroupSettings().getEntry(user.getUserSession().getProfile().getUserGroup()).getPermission();

		if (!permission.isEnableVirtualCurrency()) {
			LogExecutor.getInstance().execute(
					new DelayedCall(
							new LogSource(logger), 
							"del gift category, no permission - " + userName, 
							0));
			// Without permission the request is only logged, and no reply is sent.
			return;
		}

		NamedValue category = null;
		if ((category = group.getPaidServices().getVirtualGifts().findCategory(req.getAttribute("id").getValue())) == null) {
			result = ERROR_NOT_EXISTS_CODE;
		}
		else if (group.getSessionRouter().removeHandle(category)) {
			group.getPaidServices().getVirtualGifts().removeCategory(category.getName());
		}
		else {
			result = ERROR_CODE;
		}

		response = req.clone();
		response.setAttribute("r", String.valueOf(result));

		if (result == SUCCESS_CODE) {
			group.broadcaster.broadcastAll(response);
		}
		else {
			user.send(response);
		}
		group.logMessage(userName + "[ip: " + user.getClientIp() + "] del gift category -- " + MESSAGES[result]);
	}

}
