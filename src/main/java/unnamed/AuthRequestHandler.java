package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public final class AuthRequestHandler extends DefaultResponder {

	private AtomicLong lastLogTime = new AtomicLong(0);
	
	public AuthRequestHandler() {
	}
	
	public final void handleAuth(String type, ChatGroup group, ChatUser user, AuthCallback callback) {
		CupResult result = checkValue(type, group, user);
		// The callback always gets a null error, and result code 12 is reported as 3.
		if (result.getResultCode() == 12) {
			result.setResultCode(3);
		}
		callback.onComplete(result, null);	
	}
}
