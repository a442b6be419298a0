/*
 * Delivers an authentication result code to the user in the "r" attribute of a prepared element.
 * The result is dropped if the connection is closed, the session is no longer registered, or no
 * element was given.
 */
package unnamed;

import com.topcmm.jchat.ChatServer;

public final class ResultNotifyingCallback extends AsyncAuthUrl {
	private XmlElement pendingResult = null;

	public ResultNotifyingCallback(ChatUser session, String url, String action, XmlElement pendingResult) {
		super(session, action);
		this.pendingResult = pendingResult;
	}

	@Override
	public final void onComplete(CupResult result, Exception e) {
		if (session.getConnection().isOpen() &&
				ChatServer.getSessionManager().isRegistered(session.getSessionId()) &&
				this.pendingResult != null) {
			pendingResult.setAttribute("r", String.valueOf(result.getCode()));
			session.send(pendingResult);
		}
	}
}
