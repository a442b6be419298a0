package unnamed;

import org.apache.log4j.Logger;

import com.topcmm.jchat.ChatServer;

/**
 * An admin's live-help settings (request ELHIF): e ("1" to use the live-help server), h and p (its
 * host and port). LiveHelpCallback does the work: with e off it saves the settings as given, with
 * e on it saves what the live-help server answers (its operators and departments), asked through
 * ServerManager. The requester gets the request back with r (0 saved, 1 error); on success every
 * user of the group gets RLHIF with the new settings. One request at a time: while one runs,
 * another gets r=1.
 */
public final class LiveHelpEditHandler extends BaseRequestHandler {
	private static final Logger logger = Logger.getLogger(LiveHelpEditHandler.class);

	@Override
	public final void handle(Connection connection, Object message) {
		XmlElement request = (XmlElement) message;
		ChatUser user = getSessionForRequest(connection, message);
		if (user == null) {
			return;
		}
		if (!user.isActive()) {
			ReplyUtil.sendReply(connection, null);
			return;
		}
		ChatGroup group = user.getGroup();
		if (!group.getUserGroupSettings().getEntry(user.getUserSession().getProfile().getUserGroup()).getPermission().isEnableIntegrate123LiveHelp()) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), "edit live help, no permission - " + user.getUserSession().getName(), 0));
			return;
		}
		boolean enable;
		String host;
		int port;
		try {
			enable = request.getChild("e").getText().equals("1");
			host = request.getChild("h").getText().trim();
			port = Integer.parseInt(request.getChild("p").getText().trim());
		} catch (Exception e) {
			refuse(user, request);
			return;
		}
		synchronized (group.getLock()) {
			if (group.getConfig().isStarted()) {
				refuse(user, request);
				return;
			}
			group.getConfig().setStarted(true);
		}
		LiveHelpCallback task = new LiveHelpCallback(group, user, request, enable, host, port);
		if (enable) {
			String name = group.getConfig().getName().length() > 0 ? group.getConfig().getName() : group.getName();
			ChatServer.getServerManager().query(host, port, LiveHelpSupport.buildServerInfo(name), task);
		} else {
			task.doExecute();
		}
	}

	private static void refuse(ChatUser user, XmlElement request) {
		XmlElement reply = request.clone();
		reply.setAttribute("r", "1");
		user.send(reply);
	}
}
