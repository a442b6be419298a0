/*
 * Switches a group's event-chat module on or off. A user with module-settings permission sends
 * "e". If the module is supported and the value differs from the current state, the stored group
 * configuration is rewritten under the group lock. The in-memory flag changes only when the save
 * succeeds. Only the requester gets the echoed request with a "result" code.
 */
package unnamed;

import org.apache.log4j.Logger;

public class EditEventChatHandler extends BaseRequestHandler {

    private static final Logger logger = Logger.getLogger(EditEventChatHandler.class);

    private static int SUCCESS = 0;

    private static int ERROR = 1;

    /**
     * Codes 0 to 2 are positions in RESULT_MESSAGES, so any new code needs an entry at the same
     * index.
     */
    private static int ERROR_NOT_ACTIVE_MODULE = 2;

    private static String[] RESULT_MESSAGES = new String[] { "EDIT_EVENT_CHAT_SUCCESS",
        "EDIT_EVENT_CHAT_ERROR", "EDIT_EVENT_CHAT_NOT_ACTIVE_MODULE" };

    @Override
    public final void handle(Connection connection, Object object) {
        XmlElement request = (XmlElement) object;
        ChatUser session = null;
        ChatGroup cg = null;
        if ((session = getSessionForRequest(connection, object)) == null) {
            return;
        }
        if (!session.isActive()) {
            ReplyUtil.sendReply(connection, null);
            return;
        }

        cg = session.getGroup();
        String userName = session.getUserSession().getName();

        if (!cg.getUserGroupSettings().getEntry(session.getUserSession().getProfile().getUserGroup()).getPermission()
            .isEnableModuleSettings()) {
            LogExecutor.getInstance().execute(
                new DelayedCall(new LogSource(logger), "edit event chat module, no permission - " + userName,
                    0));
            return;
        }

        int result = SUCCESS;
        try {
            if (cg.getChatMode().getModule().isSupported()) {
                // Only the exact text "1" enables the module; any other text disables it. An
                // exception raised while reading the request ends up as ERROR through the catch
                // below.
                boolean enable = request.getChild("e").getText().equals("1");
                // When the requested state already matches, nothing is loaded or saved, and the
                // reply still reports SUCCESS.
                if (cg.getEventChat().isEnabled() != enable) {
                    // Holding the group lock keeps this load, change and save from interleaving
                    // with other code that writes under the same lock.
                    synchronized (cg.getLock()) {
                        XmlElement config = cg.getStore().load(true);
                        XmlElement moduleNode = config.getOrCreateChild("Modules").getOrCreateChild("event-chat");
                        moduleNode.setAttribute("enable", enable ? "On" : "Off");

                        if (cg.getStore().save(cg.getStore().load(true))) {
                            cg.getEventChat().setEnabled(enable);
                        } else {
                            // After a failed save, the attribute is set back to the current
                            // in-memory state and the event-chat flag is left untouched.
                            moduleNode.setAttribute("enable", cg.getEventChat().isEnabled() ? "On" : "Off");
                            result = ERROR;
                        }
                    }
                }
            } else {
                result = ERROR_NOT_ACTIVE_MODULE;
            }
        } catch (Exception e) {
            result = ERROR;
        }

        XmlElement response = request.clone();
        response.setAttribute("result", String.valueOf(result));
        session.send(response);
        cg.logMessage(session.getUserSession().getName() + "[ip: " + session.getClientIp() + "] edit event chat module -- "
            + RESULT_MESSAGES[result]);
    }
}
