/*
 * Handles a client request to delete a virtual gift from a category in the user's chat group. The
 * request must have a session, an active user and the group permission for virtual currency. The
 * gift is found by category id and gift id and removed only if the group's session router agrees.
 * The request is then echoed back with a result code: success goes to the whole group, failure
 * only to the sender, and both are logged.
 */
package unnamed;

import org.apache.log4j.Logger;

/**
 * 刪除禮物封包
 */
public class DelGiftHandler extends BaseRequestHandler {
	// logger
	private static final Logger log = Logger.getLogger( DelGiftHandler.class );
	// success code
	private static int successCode = 0;
	// error code
	private static int errorCode = 1;
	// gift not exist code
	private static int notExistCode = 2;
	// messages
	private static String[] messages = { "DEL_GIFT_SUCCESS", "DEL_GIFT_ERROR", "DEL_GIFT_ERROR_GIFT_NOT_EXIST" };
	// singleton
	private static final DelGiftHandler instance = new DelGiftHandler();
	/**
	 * get instance
	 * @return DelGiftHandler
	 */
	public static DelGiftHandler getInstance( ) {
		return instance;
	}
	/**
	 * private constructor
	 */
	private DelGiftHandler( ) { }
	/**
	 * A user without the permission gets no reply; the refusal is only logged.
	 */
	@Override
	public final void handle(final Connection connection, final Object object) {
		XmlElement request = (XmlElement) object;
		ChatUser user = getSessionForRequest(connection, object);
		if (user == null) { return; }
		if (!user.isActive()) {
			// A null reply makes ReplyUtil log the session out and close the connection instead of
			// sending anything.
			ReplyUtil.sendReply(connection, null);
			return;
		}
		// get group
		ChatGroup group = user.getGroup();
		// get user name
		String userName = user.getUserSession().getName();
		// 查詢使用者是否有刪除禮物權限
		if (group.getUserGroupSettings().getEntry(user.getUserSession().getProfile().getUserGroup()).getPermission().isEnableVirtualCurrency()) {
			// result code
			int resultCode = successCode;
			// gift
			VirtualGift gift = null;
			// 取得禮物類別
			NamedValue category = group.getPaidServices().getVirtualGifts().findCategory(request.getChild("cgid").getText());
			// 取得該類別的禮物資料
			if (category != null && (gift = category.getExtras().get(request.getChild("id").getText())) != null) {
				// 如果可以刪除禮物
				if (group.getSessionRouter().removeHandleTo(category, gift)) {
					// 刪除禮物
					category.getExtras().remove(gift.getId());
					resultCode = successCode;
				} else {
					resultCode = errorCode;
				}
			} else {
				// A missing category and a missing gift id both give the not-exist code.
				resultCode = notExistCode;
			}
			XmlElement reply = request.clone();
			reply.setAttribute("r", String.valueOf(resultCode));
			// 如果成功就廣播給整間房間
			if (resultCode == successCode) {
				group.broadcaster.broadcastAll(reply);
			} else {
				user.send(reply);
			}
			// resultCode indexes messages, so codes 0, 1 and 2 pick the success, error and
			// not-exist text; any new code needs a matching entry.
			group.logMessage(user.getUserSession().getName() + "[ip: " + user.getClientIp() + "] del gift -- " + messages[resultCode]);
		} else {
			// log
			LogExecutor.getInstance().execute( new DelayedCall( new LogSource( log ), "del gift, no permission - " + userName, 0 ) );
		}
	}
}
