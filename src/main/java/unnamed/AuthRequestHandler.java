/*
 * Answers an auth request at once: builds a result with the inherited buildResult, maps code 12 to
 * 3, and passes it to the callback with no error.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public final class AuthRequestHandler extends DefaultResponder {

	private AtomicLong lastLogTime = new AtomicLong(0);
	
	public AuthRequestHandler() {
	}
	
	public final void dispatchSend(String type, ChatGroup group, ChatUser user, AuthCallback callback) {
		CupResult result = buildResult(type, group, user);
		if (result.getCode() == 12) {
			result.setCode(3);
		}
		callback.onComplete(result, null);	
	}
}
