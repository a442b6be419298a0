/*
 * Lets an active session store a cookie on its user session and echoes the request with an "r"
 * result code.
 */
package unnamed;

public final class SetResultHandler extends BaseRequestHandler {

	private static int RESULT_OK = 0;

	private static int RESULT_DEFAULT = 1;

	@Override
	public final void handle(Connection connection, Object object) {
		XmlElement request = (XmlElement) object;
		ChatUser session = getSessionForRequest(connection, object);
		if (session == null) {
			return;
		}
		if (!session.isActive()) {
			ReplyUtil.sendReply(connection, null);
			return;
		}

		int r = RESULT_DEFAULT;
		// The cookie is stored and "r" is 0 only when the user session key is not empty and a "c"
		// child exists. Otherwise "r" stays 1 and nothing is changed.
		if (!session.getUserSession().isKeyEmpty() && request.getChild("c") != null) {
			session.getUserSession().setCookie(request.getChild("c").getText());
			r = RESULT_OK;
		}
		XmlElement response = request.clone();
		response.setAttribute("r", String.valueOf(r));
		session.send(response);
	}
}
