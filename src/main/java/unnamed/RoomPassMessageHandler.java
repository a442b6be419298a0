/*
 * Turns a room's pass-all-messages flag on or off for a privileged user, stores the room, and
 * echoes the request to everyone in the room.
 */
package unnamed;

import org.apache.log4j.Logger;

public class RoomPassMessageHandler extends BaseRequestHandler {
	private static Logger log = Logger.getLogger(RoomPassMessageHandler.class);
	
	@Override
	public final void handle(Connection conn, Object requestObj) {
		XmlElement request = (XmlElement)requestObj;
		
		PlayerWrapper wrapper = resolveRequest(conn, requestObj);
		if(wrapper == null)
			return;
		
		// An inactive wrapper gets an empty reply, while the later early returns send nothing.
		if (!wrapper.isActive()) {
			ReplyUtil.sendReply(conn, null);
			return;
		}

		Room room = null;
		if ((room = wrapper.getRoom()) == null) {
			LogExecutor.getInstance().execute(
				new DelayedCall(
					new LogSource(log),
					"login room is null, error typing message", 
					0
				)
			);
			return;
		}
			
		ChatGroup group = wrapper.getGroup();
		// With message-read settings disabled, the request is dropped silently.
		if (!group.getMessageReadSettings().isEnabled())
			return;

		UserSession user = wrapper.getUserSession();
		if (user == null) {
			LogExecutor.getInstance().execute(
				new DelayedCall(
					new LogSource(log),
					"user is null",
					0
				)
			);
			return;
		}
		
		// ownRight holds the right of the user's own role; moderatorRight holds the right of the
		// moderator role.
		boolean ownRight = group.getUserGroupSettings().getEntry(user.getProfile().getUserGroup()).getPermission().canActivateModeratedChatMode();
		boolean moderatorRight = group.getUserGroupSettings().getEntry("moderator").getPermission().canActivateModeratedChatMode();
		// && binds tighter than ||, so the check passes for an active user whose own role has the
		// right, or for any moderator or temporary moderator when either role has it, even if that
		// moderator is not active.
		if (user.isActive() && ownRight || (room.isModerator(user)|| room.isTempModerator(user) ) && (moderatorRight || ownRight)) {
		}
		else
			return;
		
		String roomId = request.getChild("room").getText();
		String msgBody = request.getChild("pass").getText();
		
		// The room named in the request must be the user's current room, otherwise nothing
		// changes.
		if (!roomId.equals(room.getId())) {
			LogExecutor.getInstance().execute(
				new DelayedCall(
					new LogSource(log),
					"error room id, faled to set passmessage value",
					0
				)
			);
			return;
		}
		
		// Only the exact, case-sensitive text "true" turns the flag on; "TRUE" or an empty body
		// turns it off.
		boolean passAllMessage = msgBody.equals("true");
		
		room.setPassMessage(passAllMessage);
		group.getRoomStore().update(room);

		XmlElement response = request.clone();
		room.broadcast(response,  null, null, 0, 0.0f);
		
		// The change is logged at level 3 unless the default level is already 3.
		if (SystemInfo.defaultLevel != 3) {
			LogExecutor.getInstance().execute(
				new DelayedCall(
					new LogSource(log),
					wrapper.getUserSession().getName() + " set passAllMessage value "+ msgBody,
					3
				)
			);
		}
	}
}
