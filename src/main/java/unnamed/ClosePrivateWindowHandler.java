package unnamed;

import org.apache.log4j.Logger;

/**
 * Tells the other party of a private chat that the sender closed the window.
 */
public class ClosePrivateWindowHandler extends BaseRequestHandler
{
	private static Logger log = Logger.getLogger(ClosePrivateWindowHandler.class);

	@Override
	public final void handle(Connection channel, Object m)
	{
		XmlElement message = (XmlElement) m;
		ChatUser su;
		UserSession dest;
		// Requests without a session, or from an inactive user, are dropped silently.
		if ((su = getSessionForRequest(channel, m)) == null)
			return;

		// must be active
		if (!su.isActive())
			return;

		ChatGroup r = su.getGroup();

		// chat to
		String destUid = message.getAttribute("dest_uid").getValue();

		// An unknown destination is logged and the request dropped, with no reply to the sender.
		if ((dest = r.findUser(destUid)) == null)
		{
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), "send close private window faild, dest is null -- " + destUid, 0));
			return;
		}

		UserSession owner = su.getUserSession();
		// send close private window message
		XmlElement pw = new XmlElement("ClosePrivateWindow");
		// These two attributes identify to the destination who closed the window.
		pw.addAttribute("owner_uid", owner.getName());
		pw.addAttribute("owner_nick", owner.getNickname());

		dest.notifyHandlers(pw);
	}
}
