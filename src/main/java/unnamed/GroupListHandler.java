/*
 * Replies to an active session with the group list built from its group's user-group settings for
 * the caller's profile; an inactive session gets a null reply.
 */
package unnamed;

public final class GroupListHandler extends BaseRequestHandler {
	@Override
	public final void handle(Connection connection, Object request) {
		ChatUser user;
		ChatGroup group;
		if((user = getSessionForRequest(connection, request)) == null) {
			return;
		}
		if(!user.isActive()) {
			ReplyUtil.sendReply(connection, null);
			return;
		}
		
		group = user.getGroup();
		user.send((group.getUserGroupSettings()).buildGroupList("RQUGPLST", user.getUserSession().getProfile()));
	}
}
