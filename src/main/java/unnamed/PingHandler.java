package unnamed;

import org.apache.log4j.Logger;

/**
 * PingHandler handles ping requests from the chatter.
 */
public class PingHandler extends BaseRequestHandler
{
	private static Logger log = Logger.getLogger(PingHandler.class);

	@Override
	public final void handle(Connection channel, Object message)
	{
		XmlElement xml = (XmlElement) message;
		ChatUser user;
		// Requests without a session are ignored.
		if ((user = getSessionForRequest(channel, message)) == null)
		{
			return;
		}
		// each ping keeps the session alive past the ping timeout (UserMonitorThread)
		user.reset();
		
		// Only HTTP connections get an echo, and they receive a clone rather than the received
		// element.
		if (user.getConnection() instanceof HttpChannel)
		{
			// send a copy of the ping back via the http channel
			user.send(xml.clone());
		}
		
		// Logged only when defaultLevel is not 3.
		if ((SystemInfo.defaultLevel != 3) && (user.getUserSession() != null)) LogExecutor.getInstance().execute(
				new DelayedCall(new LogSource(log), "chatter ping the server :" + user.getUserSession().getName(), 3));
	}
}
