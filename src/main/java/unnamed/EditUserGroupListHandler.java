package unnamed;

import java.util.List;

import org.apache.log4j.Logger;

public class EditUserGroupListHandler extends BaseRequestHandler {

    private static final Logger logger = Logger.getLogger(EditUserGroupListHandler.class);

    @Override
    public final void handle(Connection connection, Object message) {
        XmlElement request = (XmlElement) message;

        ChatUser operator = getSessionForRequest(connection, message);
        if (operator == null) {
            return;
        } else if (!operator.isActive()) {
            ReplyUtil.sendReply(connection, null);
            return;
        }

        ChatGroup room = operator.getGroup();
        String opName = operator.getUserSession().getName();
        UserPermission uum = room.getUserGroupSettings().getEntry(operator.getUserSession().getProfile().getUserGroup()).getPermission();
        if (!uum.isEnableUserManagement()) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), new StringBuilder("Edit user group list, no permission - ").append(opName).toString(), 0));
            return;
        }
        
        int resultCode = this.updateUserGroups(request, room);
        
        XmlElement elem = new XmlElement("EUGPLST");
        elem.setAttribute("r", String.valueOf(resultCode));
        elem.setAttribute("opun", operator.getUserSession().getName());
        String[] systemGroups = new String[] { "admin", "superadmin", "register" };
        for (String gp : systemGroups) {
            XmlElement gpElem = new XmlElement("ugp");
            gpElem.setAttribute("n", gp);
            elem.addChild(gpElem);
        }
        
        if (resultCode == 0) {
            room.broadcaster.broadcastToMembers(elem);
            room.broadcaster.broadcastToChannels(elem);
        } else {
            operator.send(elem);
        }
        room.logMessage(new StringBuilder(String.valueOf(operator.getUserSession().getName())).append("[ip: ").append(operator.getClientIp()).append("] edit user group list").append(" -- ").append(resultKeys[resultCode]).toString());
    }

    private int updateUserGroups(XmlElement request, ChatGroup room) {
        boolean success = true;
        UserGroupSettings gpm = applyPermissionsFromMessage(request, room);
        if (gpm == null) {
            return 1;
        }
        synchronized (room.getLock()) {
            XmlElement config = room.getStore().load(true);

            XmlElement oldUserGroups = config.removeChild("user-groups");
            XmlElement groups = new XmlElement("user-groups");
            UserGroupEntry[] groupsEntries = gpm.getEntries();
            for (UserGroupEntry info : groupsEntries) {
                // 跳過超級管理員
                String userId = info.getName();
                if ("superadmin".equalsIgnoreCase(userId)) {
                    continue;
                }

                UserPermission uums = info.getPermission();
                XmlElement groupElem = new XmlElement("user-group");
                groupElem.setAttribute("name", userId);

                XmlElement uums_elem = new XmlElement("user-permission");
                uums_elem.setAttribute("enableLicenseInfo", uums.isOptionA() ? "On" : "Off");
                uums_elem.setAttribute("enableCodeGenerator", uums.isEnableCodeGenerator() ? "On" : "Off");
                uums_elem.setAttribute("enableBasicSettings", uums.isEnableBasicSettings() ? "On" : "Off");
                uums_elem.setAttribute("enableRoomSettings", uums.isEnableRoomSettings() ? "On" : "Off");
                uums_elem.setAttribute("enableSystemSettings", uums.isEnableSystemSettings() ? "On" : "Off");
                uums_elem.setAttribute("enableUserManagement", uums.isEnableUserManagement() ? "On" : "Off");
                uums_elem.setAttribute("enableModuleSettings", uums.isEnableModuleSettings() ? "On" : "Off");
                uums_elem.setAttribute("enableSystemMangement", uums.isEnableSystemManagement() ? "On" : "Off");
                uums_elem.setAttribute("enableGameSetting", uums.isEnableGameSetting() ? "On" : "Off");
                uums_elem.setAttribute("enableIntegrate123LiveHelp", uums.isEnableIntegrate123LiveHelp() ? "On" : "Off");
                uums_elem.setAttribute("enableAffiliate", uums.isEnableAffiliate() ? "On" : "Off");
                uums_elem.setAttribute("enableSubmitTicket", uums.isEnableSubmitTicket() ? "On" : "Off");
                uums_elem.setAttribute("enableFamilySoftware", uums.isEnableFamilySoftware() ? "On" : "Off");
                uums_elem.setAttribute("enableMonitorPanel", uums.isEnableMonitorPanel() ? "On" : "Off");
                uums_elem.setAttribute("participateRoomsLimit", String.valueOf(uums.getParticipateRoomsLimit()));
                uums_elem.setAttribute("enableCustomAvatar", uums.isEnableCustomAvatar() ? "On" : "Off");
                uums_elem.setAttribute("enableVirtualCurrency", uums.isEnableVirtualCurrency() ? "On" : "Off");
                uums_elem.setAttribute("enableSocialConnect", uums.isEnableSocialConnect() ? "On" : "Off");

                if (UserGroupRecord.isSystemGroup(userId)) {
                    uums_elem.setAttribute("canActivateModeratedChatMode", uums.canActivateModeratedChatMode() ? "On" : "Off");
                    uums_elem.setAttribute("canSilenceMute", uums.canSilenceMute() ? "On" : "Off");
                } else {
                    uums_elem.setAttribute("canEnterFullRoom", uums.canEnterFullRoom() ? "On" : "Off");
                    uums_elem.setAttribute("canNotBeKicked", uums.canNotBeKicked() ? "On" : "Off");
                    uums_elem.setAttribute("canNotBeMuted", uums.canNotBeMuted() ? "On" : "Off");
                    uums_elem.setAttribute("maxKickTimesPerDay", String.valueOf(uums.getMaxKickTimesPerDay()));
                    uums_elem.setAttribute("maxMuteTimesPerDay", String.valueOf(uums.getMaxMuteTimesPerDay()));
                    uums_elem.setAttribute("maxLengthOfTextMessage", String.valueOf(uums.getMaxLengthOfTextMessage()));
                    if (!userId.equalsIgnoreCase("default") && !userId.equalsIgnoreCase("register")) {
                        uums_elem.setAttribute("icon", uums.getIcon());
                        uums_elem.setAttribute("color", uums.getColor());
                        uums_elem.setAttribute("bold", uums.isBold() ? "1" : "0");
                        uums_elem.setAttribute("level", String.valueOf(uums.getLevel()));
                        uums_elem.setAttribute("displayName", uums.getDisplayName());
                    }
                }
                groupElem.addChild(uums_elem);
                groups.addChild(groupElem);
            }
            config.addChild(groups);
            if (room.getStore().save(config)) {
                room.getUserGroupSettings().replaceWith(gpm);
            } else {
                // 保存失敗, 恢復原來的用戶組
                success = false;
                config.removeChild("user-groups");
                config.addChild(oldUserGroups);
            }
        }
        return (success ? 0 : 1);
    }

    private static UserGroupSettings applyPermissionsFromMessage(XmlElement msg, ChatGroup room) {
        UserGroupSettings gpm = null;
        try {
            gpm = room.getUserGroupSettings().clone();
            List<XmlElement> userGroups = msg.getChildren();
            for (XmlElement userGroup : userGroups) {
                String name = userGroup.getAttribute("n").getValue();
                XmlElement permission = userGroup.getChild("upms");
                UserGroupEntry gpi = gpm.getEntry(name);
                UserPermission uums = gpi.getPermission();
                if (permission.getAttribute("eli") != null) {
                    uums.setOptionA(permission.getAttribute("eli").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("ecg") != null) {
                    uums.setEnableCodeGenerator(permission.getAttribute("ecg").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("ebs") != null) {
                    uums.setEnableBasicSettings(permission.getAttribute("ebs").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("ers") != null) {
                    uums.setEnableRoomSettings(permission.getAttribute("ers").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("ess") != null) {
                    uums.setEnableSystemSettings(permission.getAttribute("ess").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("eum") != null) {
                    uums.setEnableUserManagement(permission.getAttribute("eum").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("ems") != null) {
                    uums.setEnableModuleSettings(permission.getAttribute("ems").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("esm") != null) {
                    uums.setEnableSystemManagement(permission.getAttribute("esm").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("egs") != null) {
                    uums.setEnableGameSetting(permission.getAttribute("egs").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("eilh") != null) {
                    uums.setEnableIntegrate123LiveHelp(permission.getAttribute("eilh").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("ea") != null) {
                    uums.setEnableAffiliate(permission.getAttribute("ea").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("est") != null) {
                    uums.setEnableSubmitTicket(permission.getAttribute("est").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("efs") != null) {
                    uums.setEnableFamilySoftware(permission.getAttribute("efs").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("emtp") != null) {
                    uums.setEnableMonitorPanel(permission.getAttribute("emtp").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("prl") != null) {
                    uums.setParticipateRoomsLimit(Integer.parseInt(permission.getAttribute("prl").getValue()));
                }
                if (permission.getAttribute("ecavt") != null) {
                    uums.setEnableCustomAvatar(permission.getAttribute("ecavt").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("evc") != null) {
                    uums.setEnableVirtualCurrency(permission.getAttribute("evc").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("esccnct") != null) {
                    uums.setEnableSocialConnect(permission.getAttribute("esccnct").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("camcm") != null) {
                    uums.setCanActivateModeratedChatMode(permission.getAttribute("camcm").getValue().equalsIgnoreCase("1"));
                }
                if (permission.getAttribute("csm") != null) {
                    uums.setCanSilenceMute(permission.getAttribute("csm").getValue().equalsIgnoreCase("1"));
                }
            }
        } catch (Exception ex) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), new StringBuilder("get user group manager from message error: ").append(ex).toString(), 2));
            gpm = null;
        }
        return gpm;
    }
    private static String[] resultKeys;

    static {
        EditUserGroupListHandler.resultKeys = new String[] { "EDIT_USER_GROUP_LIST_SUCCESS", "EDIT_USER_GROUP_LIST_ERROR" };
    }
}
