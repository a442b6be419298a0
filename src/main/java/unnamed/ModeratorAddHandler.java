/*
 * Singleton handler that lets an active room owner or moderator make a group member a moderator of
 * the room, either temporarily or by adding the member to the room's comma-separated moderator
 * list.
 */
package unnamed;

import org.apache.log4j.Logger;

public class ModeratorAddHandler extends BaseRequestHandler {
	private static Logger log = Logger.getLogger(ModeratorAddHandler.class);
	private static final ModeratorAddHandler INSTANCE = new ModeratorAddHandler();
	
	private ModeratorAddHandler() {
	}
	
	public static ModeratorAddHandler getInstance() {
		return INSTANCE;
	}
	
	@Override
	public final void handle(Connection conn, Object requestObj) {
		XmlElement request = (XmlElement)requestObj;
		
		PlayerWrapper wrapper = resolveRequest(conn, request);
		if(wrapper == null)
			return;
		
		Room room = wrapper.getRoom();
		UserSession requester = wrapper.getUserSession();
		// Requesters who fail this check receive no reply at all.
		if (!requester.isActive() || !(room.isModerator(requester) || room.isOwner(requester)))
			return;

		int resultCode = 1;
		
		try {
			ChatGroup group = wrapper.getGroup();
			
			String userName = request.getChild("un").getText().trim();
			UserSession session = group.findUser(userName);
			
			if (session == null)
				resultCode = 2; // no visitor
			else {
				if (room.isOwner(session))
					resultCode = 3; // is owner
				else {
					String tmpStr = request.getChild("tmp").getText();
					// Only "1", ignoring case, means temporary; any other text of tmp makes the
					// change permanent.
					boolean temporary = "1".equalsIgnoreCase(tmpStr);
					
					// A target who is already a moderator leaves the code at 1, so the requester
					// alone gets r="1".
					if (room.isModerator(session) || group.isModeratorName(userName) || room.isTempModerator(session)) {
						// is moderator
					}
					else {
						if (temporary) {
							room.addTempModerator(session);
							
							resultCode = 0;
						}
						else {
							String moderators = room.getModerators();
							
							// A comma is added only when the list lacks a trailing one; "amy" and
							// "amy," both become "amy,bob".
							if (moderators.endsWith(",")) {
								moderators = moderators + session.getName();
								room.setModerators(moderators);
							}
							else {
								moderators = moderators + ",";
								moderators = moderators + session.getName();
								room.setModerators(moderators);
							}
							
							resultCode = 0;
						}
					}// if - else : has checked the no permission condition
				} // if - else: check whether is owner
			} // if - else : check whether visitor is null
		}
		catch (Exception e) {
			// Any exception, such as a missing un or tmp child, ends as code 1.
			resultCode = 1;
			LogExecutor.getInstance().execute(
				new DelayedCall(
					new LogSource(log),
					"Add moderator error: " + e,
					2
				)
			);
		}

		XmlElement reply = request.clone();
		reply.setAttribute("r", String.valueOf(resultCode));
		
		// Success is announced to the whole room, while every failure goes back only to the
		// requester.
		if(resultCode == 0)
			wrapper.getRoom().broadcast(reply, null, null, 0, 0.0f);
		else
			wrapper.send(reply);
	}
}
