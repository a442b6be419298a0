/*
 * Handles a request to change a group's custom avatar upload settings. handle checks the session
 * and the user's permission, then calls applyAvatarSettings. That method builds the new settings
 * from the request, writes them into the group's stored Modules section under the group lock, and
 * puts them into effect only if the save succeeds. The result code is added to a copy of the
 * request as attribute r. On success that copy is broadcast to the whole group; otherwise only the
 * sender gets it. The outcome is logged using the matching message key.
 */
package unnamed;

import org.apache.log4j.Logger;

public class EditCustomAvatarHandler extends BaseRequestHandler
{
    private static final Logger LOG;
    /**
     * The result codes also index RESULT_MESSAGES, so 0, 1 and 2 must stay in the same order as
     * the three message keys set below.
     */
    private static int RESULT_SUCCESS;
    private static int RESULT_ERROR;
    private static int RESULT_NOT_ACTIVE;
    private static String[] RESULT_MESSAGES;
    
    static {
        LOG = Logger.getLogger(EditCustomAvatarHandler.class);
        EditCustomAvatarHandler.RESULT_SUCCESS = 0;
        EditCustomAvatarHandler.RESULT_ERROR = 1;
        EditCustomAvatarHandler.RESULT_NOT_ACTIVE = 2;
        EditCustomAvatarHandler.RESULT_MESSAGES = new String[] { "EDIT_CUSTOM_AVATAR_SUCCESS", "EDIT_CUSTOM_AVATAR_ERROR", "EDIT_CUSTOM_AVATAR_NOT_ACTIVE_MODULE" };
    }
    
    /**
     * Returns RESULT_NOT_ACTIVE when the group's chat mode has no custom avatar feature,
     * RESULT_ERROR when parsing or saving fails, and RESULT_SUCCESS otherwise.
     */
    private static int applyAvatarSettings(final XmlElement request, final ChatGroup group) {
        int flag = EditCustomAvatarHandler.RESULT_SUCCESS;
        try {
            if (group.getChatMode().getSettings().hasCustomAvatar()) {
                final UploadConfig avatar = new UploadConfig();
                // Only the text 1, in any case, enables the avatar. If the child is missing, the
                // call throws and the catch below turns it into RESULT_ERROR.
                avatar.setEnabled(request.getChild("eab").getText().equalsIgnoreCase("1"));
                avatar.setUploadUrl(request.getChild("uu").getText());
                avatar.setDownloadUrl(request.getChild("du").getText());
                // A non-numeric size throws NumberFormatException, which also ends as
                // RESULT_ERROR.
                avatar.setMaxFileSize(Integer.parseInt(request.getChild("mfs").getText()));
                avatar.apply();
                final XmlElement avatarElement = new XmlElement("custom-avatar");
                avatarElement.addAttribute("enable", avatar.isEnabled() ? "On" : "Off");
                avatarElement.addAttribute("uploadURL", avatar.getUploadUrl());
                avatarElement.addAttribute("downloadURL", avatar.getDownloadUrl());
                avatarElement.addAttribute("maxFileSize", String.valueOf(avatar.getMaxFileSize()));
                // Loading, replacing and saving run under the group lock so that concurrent edits
                // cannot interleave on the stored document.
                synchronized (group.getLock()) {
                    final XmlElement moduleRoot = group.getStore().load(true).findChild("Modules");
                    final XmlElement nodeBackup = moduleRoot.removeChild("custom-avatar");
                    moduleRoot.addChild(avatarElement);
                    if (group.getStore().save(group.getStore().load(true))) {
                        // The running group takes on the new settings only after the store has
                        // accepted them.
                        group.applyUploadConfig(avatar);
                    }
                    else {
                        // Saving failed: put the previous module entry back
                        moduleRoot.removeChild("custom-avatar");
                        moduleRoot.addChild(nodeBackup);
                        flag = EditCustomAvatarHandler.RESULT_ERROR;
                    }
                }
            }
            else {
                flag = EditCustomAvatarHandler.RESULT_NOT_ACTIVE;
            }
        }
        catch (Exception e) {
            flag = EditCustomAvatarHandler.RESULT_ERROR;
        }
        return flag;
    }
    
    @Override
    public final void handle(final Connection conn, final Object payload) {
        final XmlElement request = (XmlElement)payload;
        final ChatUser session = this.getSessionForRequest(conn, payload);
        // Without a session, the request is dropped and no reply is sent.
        if (session == null) {
            return;
        }
        if (!session.isActive()) {
            ReplyUtil.sendReply(conn, null);
            return;
        }
        final ChatGroup group = session.getGroup();
        final String nick = session.getUserSession().getNickname();
        // Permission comes from the entry for the user's own user group. Without module-settings
        // rights, the request is only logged and no reply is sent.
        if (!group.getUserGroupSettings().getEntry(session.getUserSession().getProfile().getUserGroup()).getPermission().isEnableModuleSettings()) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(EditCustomAvatarHandler.LOG), "edit custom avatar, no permission - " + nick, 0));
            return;
        }
        final int result = applyAvatarSettings(request, group);
        // For example, when the chat mode lacks the feature, the reply is the request copy with
        // r=2.
        final XmlElement rsp = request.clone();
        rsp.addAttribute("r", String.valueOf(result));
        // Everyone in the group sees a successful change, but only the requester learns of a
        // failure.
        if (result == EditCustomAvatarHandler.RESULT_SUCCESS) {
            group.broadcaster.broadcastAll(rsp);
        }
        else {
            session.send(rsp);
        }
        group.logMessage(String.valueOf(session.getUserSession().getNickname()) + "[ip: " + session.getClientIp() + "] edit custom avatar -- " + EditCustomAvatarHandler.RESULT_MESSAGES[result]);
    }
}
