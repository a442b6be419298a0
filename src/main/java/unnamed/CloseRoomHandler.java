/*
 * Closes a user's room on request: inactive sessions get a null reply, active ones fire a group
 * event, are logged out and receive the request echoed back.
 */
package unnamed;

import org.apache.log4j.Logger;

public class CloseRoomHandler extends BaseRequestHandler {
	static {
		Logger.getLogger(CloseRoomHandler.class);
	}

	@Override
	public final void handle(final Connection connection, final Object message) {
		final XmlElement action = (XmlElement) message;
		final ChatUser session;
		if ((session = getSessionForRequest(connection, message)) == null) {
			return;
		}

		if (!session.isActive()) {
			ReplyUtil.sendReply(connection, null);
			return;
		}

		// The group is read before logout, and the event fires while the session is still logged
		// in.
		final ChatGroup group = session.getGroup();
		group.events.fire(session, 2);
		session.logout(1, 0);

		session.send(action.clone());
	}
}
