/*
 * Handles a request that edits the permissions of user groups. handle resolves the operator,
 * checks that the operator's own group permits user management, then calls updateUserGroups.
 * updateUserGroups gets edited settings from applyPermissionsFromMessage, rewrites the user-groups
 * section of the stored configuration under the group lock, and installs the settings in the group
 * only after the save succeeds. The result code (0 success, 1 error) picks the log key from
 * resultKeys and decides whether the reply goes to the whole group or only to the operator.
 */
package unnamed;

import java.util.List;

import org.apache.log4j.Logger;

public class EditUserGroupListHandler extends BaseRequestHandler {

    private static final Logger logger = Logger.getLogger(EditUserGroupListHandler.class);

    @Override
    public final void handle(Connection connection, Object message) {
        XmlElement request = (XmlElement) message;

        // A null session ends the request with no reply. An inactive operator is answered through
        // ReplyUtil with a null payload and goes no further.
        ChatUser operator = getSessionForRequest(connection, message);
        if (operator == null) {
            return;
        } else if (!operator.isActive()) {
            ReplyUtil.sendReply(connection, null);
            return;
        }

        ChatGroup group = operator.getGroup();
        String opName = operator.getUserSession().getName();
        // The check uses the entry for the operator's own profile user group in the group's
        // current settings, not in the edited ones.
        UserPermission userPermission = group.getUserGroupSettings().getEntry(operator.getUserSession().getProfile().getUserGroup()).getPermission();
        if (!userPermission.isEnableUserManagement()) {
            // A denied request gets no reply at all; it is only logged through LogExecutor.
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), new StringBuilder("Edit user group list, no permission - ").append(opName).toString(), 0));
            return;
        }
        
        // 0 means the edited settings were saved and installed; 1 means the message could not be
        // applied or the save failed.
        int resultCode = this.updateUserGroups(request, group);
        
        XmlElement elem = new XmlElement("EUGPLST");
        elem.setAttribute("r", String.valueOf(resultCode));
        elem.setAttribute("opun", operator.getUserSession().getName());
        // These three names are added as ugp children on every outcome, whatever the request
        // contained.
        String[] systemGroups = new String[] { "admin", "superadmin", "register" };
        for (String gp : systemGroups) {
            XmlElement gpElem = new XmlElement("ugp");
            gpElem.setAttribute("n", gp);
            elem.addChild(gpElem);
        }
        
        // On success every member and channel of the group receives the reply; on failure only the
        // operator sees it.
        if (resultCode == 0) {
            group.broadcaster.broadcastToMembers(elem);
            group.broadcaster.broadcastToChannels(elem);
        } else {
            operator.send(elem);
        }
        // resultCode is 0 or 1 at this point and indexes the two entries of resultKeys; a new
        // result code would need a matching key there.
        group.logMessage(new StringBuilder(String.valueOf(operator.getUserSession().getName())).append("[ip: ").append(operator.getClientIp()).append("] edit user group list").append(" -- ").append(resultKeys[resultCode]).toString());
    }

    /**
     * Returns 1 straight away when the message cannot be applied, before the lock is taken. Load,
     * rewrite and save all run while holding the group lock, so no other holder of that lock can
     * change the configuration between load and save.
     */
    private int updateUserGroups(XmlElement request, ChatGroup group) {
        boolean success = true;
        // Parsing runs before the store is touched, so a bad message never changes the stored
        // configuration.
        UserGroupSettings settings = applyPermissionsFromMessage(request, group);
        if (settings == null) {
            return 1;
        }
        synchronized (group.getLock()) {
            XmlElement config = group.getStore().load(true);

            // The removed section is kept so it can be put back if the save fails.
            XmlElement oldUserGroups = config.removeChild("user-groups");
            XmlElement groups = new XmlElement("user-groups");
            UserGroupEntry[] groupsEntries = settings.getEntries();
            // Each entry becomes one user-group element with one user-permission child. The
            // attribute names written here are the stored names, not the short codes read from the
            // request.
            for (UserGroupEntry info : groupsEntries) {
                // 跳過超級管理員
                String groupName = info.getName();
                // No superadmin entry is ever written to the store, but it stays in the settings
                // object that is installed in memory on success.
                if ("superadmin".equalsIgnoreCase(groupName)) {
                    continue;
                }

                UserPermission userPermission = info.getPermission();
                XmlElement groupElem = new XmlElement("user-group");
                groupElem.setAttribute("name", groupName);

                XmlElement permissionElem = new XmlElement("user-permission");
                // optionA is stored under the name enableLicenseInfo; it is the flag set from the
                // eli code in the request.
                permissionElem.setAttribute("enableLicenseInfo", userPermission.isOptionA() ? "On" : "Off");
                permissionElem.setAttribute("enableCodeGenerator", userPermission.isEnableCodeGenerator() ? "On" : "Off");
                permissionElem.setAttribute("enableBasicSettings", userPermission.isEnableBasicSettings() ? "On" : "Off");
                permissionElem.setAttribute("enableRoomSettings", userPermission.isEnableRoomSettings() ? "On" : "Off");
                permissionElem.setAttribute("enableSystemSettings", userPermission.isEnableSystemSettings() ? "On" : "Off");
                permissionElem.setAttribute("enableUserManagement", userPermission.isEnableUserManagement() ? "On" : "Off");
                permissionElem.setAttribute("enableModuleSettings", userPermission.isEnableModuleSettings() ? "On" : "Off");
                // The attribute is written as enableSystemMangement, and anything reading the
                // stored file has to use that exact name.
                permissionElem.setAttribute("enableSystemMangement", userPermission.isEnableSystemManagement() ? "On" : "Off");
                permissionElem.setAttribute("enableGameSetting", userPermission.isEnableGameSetting() ? "On" : "Off");
                permissionElem.setAttribute("enableIntegrate123LiveHelp", userPermission.isEnableIntegrate123LiveHelp() ? "On" : "Off");
                permissionElem.setAttribute("enableAffiliate", userPermission.isEnableAffiliate() ? "On" : "Off");
                permissionElem.setAttribute("enableSubmitTicket", userPermission.isEnableSubmitTicket() ? "On" : "Off");
                permissionElem.setAttribute("enableFamilySoftware", userPermission.isEnableFamilySoftware() ? "On" : "Off");
                permissionElem.setAttribute("enableMonitorPanel", userPermission.isEnableMonitorPanel() ? "On" : "Off");
                // The only number in this common block, written as its decimal string, for example
                // 3 becomes "3".
                permissionElem.setAttribute("participateRoomsLimit", String.valueOf(userPermission.getParticipateRoomsLimit()));
                permissionElem.setAttribute("enableCustomAvatar", userPermission.isEnableCustomAvatar() ? "On" : "Off");
                permissionElem.setAttribute("enableVirtualCurrency", userPermission.isEnableVirtualCurrency() ? "On" : "Off");
                permissionElem.setAttribute("enableSocialConnect", userPermission.isEnableSocialConnect() ? "On" : "Off");

                // Groups for which isSystemGroup is true store the moderated-chat and silence
                // flags. All other groups store the room privileges and daily limits instead, and
                // those other than default and register also store display styling.
                if (UserGroupRecord.isSystemGroup(groupName)) {
                    permissionElem.setAttribute("canActivateModeratedChatMode", userPermission.canActivateModeratedChatMode() ? "On" : "Off");
                    permissionElem.setAttribute("canSilenceMute", userPermission.canSilenceMute() ? "On" : "Off");
                } else {
                    permissionElem.setAttribute("canEnterFullRoom", userPermission.canEnterFullRoom() ? "On" : "Off");
                    permissionElem.setAttribute("canNotBeKicked", userPermission.canNotBeKicked() ? "On" : "Off");
                    permissionElem.setAttribute("canNotBeMuted", userPermission.canNotBeMuted() ? "On" : "Off");
                    permissionElem.setAttribute("maxKickTimesPerDay", String.valueOf(userPermission.getMaxKickTimesPerDay()));
                    permissionElem.setAttribute("maxMuteTimesPerDay", String.valueOf(userPermission.getMaxMuteTimesPerDay()));
                    permissionElem.setAttribute("maxLengthOfTextMessage", String.valueOf(userPermission.getMaxLengthOfTextMessage()));
                    // default and register get no icon, color, bold, level or displayName
                    // attributes.
                    if (!groupName.equalsIgnoreCase("default") && !groupName.equalsIgnoreCase("register")) {
                        permissionElem.setAttribute("icon", userPermission.getIcon());
                        permissionElem.setAttribute("color", userPermission.getColor());
                        // bold is written as 1 or 0, unlike the On/Off used for the other flags.
                        permissionElem.setAttribute("bold", userPermission.isBold() ? "1" : "0");
                        permissionElem.setAttribute("level", String.valueOf(userPermission.getLevel()));
                        permissionElem.setAttribute("displayName", userPermission.getDisplayName());
                    }
                }
                groupElem.addChild(permissionElem);
                groups.addChild(groupElem);
            }
            config.addChild(groups);
            // Only a successful save installs the new settings, so memory and storage change
            // together.
            if (group.getStore().save(config)) {
                group.getUserGroupSettings().replaceWith(settings);
            } else {
                // 保存失敗, 恢復原來的用戶組
                success = false;
                // Takes the new section back out and restores the old one in the loaded config, so
                // the failed edit leaves the user-groups section of that config as it was.
                config.removeChild("user-groups");
                config.addChild(oldUserGroups);
            }
        }
        return (success ? 0 : 1);
    }

    /**
     * Applies each child of the request to the result of cloning the group's current settings.
     * Each child names a group in its n attribute and carries the changes in a upms child. An
     * attribute missing from upms leaves that permission as it was. Any exception, such as a child
     * with no n attribute or a non-numeric prl, is logged and makes the method return null, which
     * the caller reports as result 1.
     */
    private static UserGroupSettings applyPermissionsFromMessage(XmlElement msg, ChatGroup group) {
        UserGroupSettings settings = null;
        try {
            // All edits go into the object returned by clone, which the caller saves and, on
            // success, installs.
            settings = group.getUserGroupSettings().clone();
            List<XmlElement> userGroups = msg.getChildren();
            // Every child of the request is treated as a group entry, whatever its tag name.
            for (XmlElement userGroup : userGroups) {
                String name = userGroup.getAttribute("n").getValue();
                XmlElement permission = userGroup.getChild("upms");
                UserGroupEntry entry = settings.getEntry(name);
                UserPermission userPermission = entry.getPermission();
                if (permission.getAttribute("eli") != null) {
                    // The value "1" sets the flag true; any other value clears it. For example
                    // eli="1" gives true, while eli="0" or eli="yes" gives false.
                    userPermission.setOptionA(permission.getAttribute("eli").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("ecg") != null) {
                    userPermission.setEnableCodeGenerator(permission.getAttribute("ecg").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("ebs") != null) {
                    userPermission.setEnableBasicSettings(permission.getAttribute("ebs").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("ers") != null) {
                    userPermission.setEnableRoomSettings(permission.getAttribute("ers").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("ess") != null) {
                    userPermission.setEnableSystemSettings(permission.getAttribute("ess").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("eum") != null) {
                    userPermission.setEnableUserManagement(permission.getAttribute("eum").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("ems") != null) {
                    userPermission.setEnableModuleSettings(permission.getAttribute("ems").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("esm") != null) {
                    userPermission.setEnableSystemManagement(permission.getAttribute("esm").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("egs") != null) {
                    userPermission.setEnableGameSetting(permission.getAttribute("egs").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("eilh") != null) {
                    userPermission.setEnableIntegrate123LiveHelp(permission.getAttribute("eilh").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("ea") != null) {
                    userPermission.setEnableAffiliate(permission.getAttribute("ea").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("est") != null) {
                    userPermission.setEnableSubmitTicket(permission.getAttribute("est").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("efs") != null) {
                    userPermission.setEnableFamilySoftware(permission.getAttribute("efs").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("emtp") != null) {
                    userPermission.setEnableMonitorPanel(permission.getAttribute("emtp").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("prl") != null) {
                    // prl="5" sets the limit to 5. prl="abc" makes parseInt throw, the catch below
                    // turns that into null, and the whole edit fails.
                    userPermission.setParticipateRoomsLimit(Integer.parseInt(permission.getAttribute("prl").getValue()));
                }
                if (permission.getAttribute("ecavt") != null) {
                    userPermission.setEnableCustomAvatar(permission.getAttribute("ecavt").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("evc") != null) {
                    userPermission.setEnableVirtualCurrency(permission.getAttribute("evc").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("esccnct") != null) {
                    userPermission.setEnableSocialConnect(permission.getAttribute("esccnct").getValue().equalsIgnoreCase("1"));
                }
                // camcm and csm are read for any group, but updateUserGroups writes them only for
                // system groups.
                if (permission.getAttribute("camcm") != null) {
                    userPermission.setCanActivateModeratedChatMode(permission.getAttribute("camcm").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("csm") != null) {
                    userPermission.setCanSilenceMute(permission.getAttribute("csm").getValue().equalsIgnoreCase("1"));
                }
            }
        } catch (Exception ex) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), new StringBuilder("get user group manager from message error: ").append(ex).toString(), 2));
            // Drops the partly edited settings so the caller reports failure.
            settings = null;
        }
        return settings;
    }
    /**
     * Indexed by result code: 0 for success, 1 for error.
     */
    private static String[] resultKeys;

    static {
        EditUserGroupListHandler.resultKeys = new String[] { "EDIT_USER_GROUP_LIST_SUCCESS", "EDIT_USER_GROUP_LIST_ERROR" };
    }
}
