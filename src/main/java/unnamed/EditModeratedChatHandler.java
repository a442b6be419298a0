/*
 * Handles a request to turn the group's moderated-chat module on or off. It first checks the
 * session and the module-settings permission. Under the group lock it writes the new state into
 * the stored group configuration, and it changes the live moderated-chat object only when the save
 * succeeds. The reply carries an index into RESULT_MESSAGES: success is broadcast to the whole
 * group, and other results go only to the sender.
 */
package unnamed;

import org.apache.log4j.Logger;

public class EditModeratedChatHandler extends BaseRequestHandler {
    
    private static final Logger LOG = Logger.getLogger(EditModeratedChatHandler.class);
    /**
     * These result codes are also indexes into RESULT_MESSAGES and are sent back as the reply's
     * result attribute.
     */
    private static int SUCCESS_INDEX = 0;
    private static int ERROR_INDEX = 1;
    private static int NOT_ACTIVE_INDEX = 2;
    private static String[] RESULT_MESSAGES = new String[] { "EDIT_MODERATED_CHAT_SUCCESS", "EDIT_MODERATED_CHAT_ERROR", "EDIT_MODERATED_CHAT_NOT_ACTIVE_MODULE" };
    
    @Override
    public final void handle(Connection connection, Object object) {
        XmlElement xml = (XmlElement)object;
        ChatUser session = null;
        if ((session = getSessionForRequest(connection, object)) == null) {
            return;
        }
        if (!session.isActive()) {
            ReplyUtil.sendReply(connection, null);
            return;
        }
        ChatGroup group = session.getGroup();
        String username = session.getUserSession().getName();
        UserPermission permission = group.getUserGroupSettings().getEntry(session.getUserSession().getProfile().getUserGroup()).getPermission();
        if (!permission.isEnableModuleSettings()) {
            // Without the permission the request is only logged, and the client gets no reply.
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(EditModeratedChatHandler.LOG), "edit moderator chat module, no permission - " + username, 0));
            return;
        }
        int result = SUCCESS_INDEX;
        try {
            if (group.getChatMode().getModules().isModeratedChatEnabled()) {
                // Only the value "1" enables the module; any other value disables it. A missing e
                // child makes getValue throw, which ends as ERROR_INDEX.
                boolean enable = xml.getChild("e").getValue().equals("1");
                // When the requested state already matches, nothing is saved and the reply still
                // reports success, so it is broadcast as well.
                if (group.getModeratedChat().isEnabled() != enable) {
                    // Holding the group lock keeps this load-modify-save from interleaving with
                    // other code that locks the same group.
                    synchronized (group.getLock()) {
                        XmlElement newConfig = group.getStore().load(true);
                        XmlElement moderatedChat = newConfig.getOrCreateChild("Modules").getOrCreateChild("moderated-chat");
                        moderatedChat.setAttribute("enable", enable ? "On" : "Off");
                        if (group.getStore().save(group.getStore().load(true))) {
                            group.getModeratedChat().setEnabled(enable);
                            result = EditModeratedChatHandler.SUCCESS_INDEX;
                        }
                        else {
                            // After a failed save the attribute is set back to the state still in
                            // effect, so the loaded config again matches the live setting.
                            moderatedChat.setAttribute("enable", group.getModeratedChat().isEnabled() ? "On" : "Off");
                            result = EditModeratedChatHandler.ERROR_INDEX;
                        }
                    }
                }
                else {
                    result = EditModeratedChatHandler.SUCCESS_INDEX;
                }
            }
            else {
                result = EditModeratedChatHandler.NOT_ACTIVE_INDEX;
            }
        }
        catch (Exception ex) {
            result = EditModeratedChatHandler.ERROR_INDEX;
        }
        // The reply echoes the request with the result attribute added.
        XmlElement reply = xml.clone();
        reply.setAttribute("result", String.valueOf(result));
        if (result == SUCCESS_INDEX) {
            group.broadcaster.broadcastAll(reply);
        }
        else {
            session.send(reply);
        }
        group.logMessage(String.valueOf(session.getUserSession().getName()) + "[ip: " + session.getClientIp() + "] edit moderated chat module -- " + EditModeratedChatHandler.RESULT_MESSAGES[result]);
    }
}
