/*
 * Builds a check result for a user in a group; a code of 12 hands the check to the group's auth
 * URL asynchronously, and any other code reaches the callback immediately.
 */
package unnamed;

public final class AuthUrlAction extends DefaultResponder {
	public final void dispatchSend(String userName, ChatGroup group, ChatUser session, AuthCallback callback) {
		CupResult result = null;

		// code 12: the check continues at the group's auth URL
		if ((result = buildResult(userName, group, session)).getCode() == 12) {
			String webPara = group.getWebParameter(userName, "");
			AsyncAuthUrlClient.getInstance().requestAuthUrl(group.getAuthUrl() , webPara, callback, result);
		}
		else {
			callback.onComplete(result, null);
		}
	}
}
