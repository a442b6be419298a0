/*
 * Lets an active chatter close a private window on another user's side. It finds the destination
 * by the request's "dest_uid" in the sender's own group, then notifies that user with a
 * ClosePrivateWindow element carrying the sender's name and nickname.
 */
package unnamed;

import org.apache.log4j.Logger;

public class ClosePrivateWindowHandler extends BaseRequestHandler
{
	private static Logger log = Logger.getLogger(ClosePrivateWindowHandler.class);

	@Override
	public final void handle(Connection connection, Object data)
	{
		XmlElement message = (XmlElement) data;
		ChatUser user;
		UserSession dest;
		if ((user = getSessionForRequest(connection, data)) == null)
			return;

		// must be active
		if (!user.isActive())
			return;

		ChatGroup group = user.getGroup();

		// chat to
		String destUid = message.getAttribute("dest_uid").getValue();

		// An unknown destination is only logged at level 0, and the sender gets no reply.
		if ((dest = group.findUser(destUid)) == null)
		{
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), "send close private window faild, dest is null -- " + destUid, 0));
			return;
		}

		UserSession owner = user.getUserSession();
		// send close private window message
		XmlElement pw = new XmlElement("ClosePrivateWindow");
		pw.addAttribute("owner_uid", owner.getName());
		pw.addAttribute("owner_nick", owner.getNickname());

		dest.notifyHandlers(pw);
	}
}
