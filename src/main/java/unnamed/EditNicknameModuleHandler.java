/*
 * Turns the group's change-nickname module on or off from the "e" attribute and reports the
 * outcome. Users without module-settings permission are only logged and get no reply. A change
 * writes the "enable" attribute into the group's stored config under the group lock, and the
 * in-memory flag follows only if the save succeeds. Success is broadcast to the whole group, any
 * other result goes to the requester alone, and the result is written to the group log.
 */
package unnamed;

import org.apache.log4j.Logger;

public class EditNicknameModuleHandler extends BaseRequestHandler {
	private final static Logger log = Logger
			.getLogger(EditNicknameModuleHandler.class);

	/**
	 * These codes double as indexes into MESSAGES, so their order must match the array below.
	 */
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

		final ChatGroup group = session.getGroup();
		final String userName = session.getUserSession().getName();

		// check permission
		if (!group.getUserGroupSettings()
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
			if (group.getChatMode().getModule().isAvailable()) {
				final boolean enable = action.getAttribute("e").getValue()
						.equals("1");

				// When the requested state already matches, nothing is saved and the request still
				// counts as success and is broadcast.
				if (group.getChangeNick().isEnabled() != enable) {
					synchronized (group.getLock()) {
						final XmlElement config = group.getStore().load(
								true);

						final XmlElement changeNick = config.getChild("Modules")
								.getChild("change-nick");
						changeNick.setAttribute("enable", enable ? "On" : "Off");

						if (group.getStore().save(group.getStore().load(true))) {
							group.getChangeNick().setEnabled(enable);
						} else {
							// On a failed save the attribute is set back to the current in-memory
							// state, so the loaded config and the flag agree again.
							changeNick.setAttribute(
									"enable",
									group.getChangeNick().isEnabled() ? "On"
											: "Off");
							result = RESULT_ERROR;
						}
					}
				}
			} else {
				result = RESULT_NOT_ACTIVE;
			}
		} catch (Exception e) {
			// Any exception, such as a missing "e" attribute or config child, is reported as an
			// error rather than propagated.
			result = RESULT_ERROR;
		}

		final XmlElement answer = action.clone();
		answer.setAttribute("result", String.valueOf(result));

		if (result == RESULT_SUCCESS) {
			group.broadcaster.broadcastAll(answer);
		} else {
			session.send(answer);
		}

		final String logMsg = session.getUserSession().getName() + "[" + "ip: "
				+ session.getClientIp() + "] " + "edit change nickname module" + " -- "
				+ MESSAGES[result];
		group.logMessage(logMsg);
	}
}
