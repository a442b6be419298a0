package unnamed;

public final class AuthUrlAction extends DefaultResponder {
	/**
	 * Any other code completes the callback at once, with no response data.
	 */
	public final void dispatchSend(String action, ChatGroup app, ChatUser session, AuthCallback callback) {
		CupResult errorResult = null;

		// code 12: the check continues at the group's auth URL
		if ((errorResult = buildResult(action, app, session)).getCode() == 12) {
			String webPara = app.getWebParameter(action, "");
			AsyncAuthUrlClient.getInstance().requestAuthUrl(app.getAuthUrl() , webPara, callback, errorResult);
		}
		else {
			callback.onComplete(errorResult, null);
		}
	}
}
