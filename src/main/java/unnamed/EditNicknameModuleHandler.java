package unnamed;

import org.apache.log4j.Logger;

public class EditNicknameModuleHandler extends BaseRequestHandler {
	private final static Logger log = Logger
			.getLogger(EditNicknameModuleHandler.class);

	private static int RESULT_SUCCESS = 0;
	private static int RESULT_ERROR = 1;
	private static int RESULT_NOT_ACTIVE = 2;

	private static String[] MESSAGES = { "EDIT_CHANGE_NICKNAME_SUCCESS",
			"EDIT_CHANGE_NICKNAME_ERROR",
			"EDIT_CHANGE_NICKNAME_NOT_ACTIVE_MODULE" };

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

		final ChatGroup room = session.getGroup();
		final String userName = session.getUserSession().getName();

		// check permission
		if (!room.getUserGroupSettings()
				.getEntry(session.getUserSession().getProfile().getUserGroup())
				.getPermission().isEnableModuleSettings()) {
			final String msg = "edit change nickname module, no permission - "
					+ userName;
			LogExecutor.getInstance().execute(
					new DelayedCall(new LogSource(log), msg, 0));
			return;
		}

		int result = RESULT_SUCCESS;

		try {
			if (room.getChatMode().getModule().isAvailable()) {
				final boolean enable = action.getAttribute("e").getValue()
						.equals("1");

				if (room.getChangeNick().isEnabled() != enable) {
					synchronized (room.getLock()) {
						final XmlElement configCopy = room.getStore().load(
								true);

						final XmlElement config = configCopy.getChild("Modules")
								.getChild("change-nick");
						config.setAttribute("enable", enable ? "On" : "Off");

						if (room.getStore().save(room.getStore().load(true))) {
							room.getChangeNick().setEnabled(enable);
						} else {
							config.setAttribute(
									"enable",
									room.getChangeNick().isEnabled() ? "On"
											: "Off");
							result = RESULT_ERROR;
						}
					}
				}
			} else {
				result = RESULT_NOT_ACTIVE;
			}
		} catch (Exception e) {
			result = RESULT_ERROR;
		}

		final XmlElement answer = action.clone();
		answer.setAttribute("result", String.valueOf(result));

		if (result == RESULT_SUCCESS) {
			room.broadcaster.broadcastAll(answer);
		} else {
			session.send(answer);
		}

		final String logMsg = session.getUserSession().getName() + "[" + "ip: "
				+ session.getClientIp() + "] " + "edit change nickname module" + " -- "
				+ MESSAGES[result];
		room.logMessage(logMsg);
	}
}
