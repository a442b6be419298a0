/*
 * Handles a request that replaces a group's pay-per-minute settings and its media server target
 * URI. It parses every field into a PayPerMinuteSettings first. Then, under the group lock, it
 * swaps the pay-per-mintues section and the Modules/flash-media-server element in the stored
 * configuration and saves it. Only on success does it apply the settings to the group's economy
 * and URI; a failed save puts the old sections back. The reply carries an index into
 * RESULT_MESSAGES in its r attribute; it is broadcast on success and otherwise sent only to the
 * requester.
 */
package unnamed;

import org.apache.log4j.Logger;

public class EditPayPerMinutesHandler extends BaseRequestHandler {
   
    private static final Logger LOG = Logger.getLogger(EditPayPerMinutesHandler.class);
    /**
     * Indexes into RESULT_MESSAGES; this handler has no separate code for an inactive module.
     */
    private static int SUCCESS_INDEX = 0;
    private static int ERROR_INDEX = 1;
    private static String[] RESULT_MESSAGES = new String[] { "EDIT_PAY_PER_MINUTES_SUCCESS", "EDIT_PAY_PER_MINUTES_ERROR" };
    /**
     * Single shared instance; the private constructor prevents any other instance.
     */
    private static final EditPayPerMinutesHandler INSTANCE = new EditPayPerMinutesHandler();
    
    public static EditPayPerMinutesHandler getInstance() {
        return INSTANCE;
    }
    
    private EditPayPerMinutesHandler() {}
    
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
        // Without the virtual-currency permission the request is only logged, and the client gets
        // no reply.
        if (!permission.isEnableVirtualCurrency()) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(EditPayPerMinutesHandler.LOG), "edit pay per minutes, no permission - " + username, 0));
            return;
        }
        // The result starts as ERROR_INDEX, so when the pay-per-minutes module is off the reply
        // reports an error and the config is never touched.
        int result = EditPayPerMinutesHandler.ERROR_INDEX;
        try {
            if (group.getChatMode().getModules().isPayPerMinutesEnabled()) {
                // The fms child is optional: without it the current target URI is kept, and with
                // it the trimmed value replaces the URI.
                String mediaUri = group.getFmsTargetUri();
                if (xml.getChild("fms") != null) {
                    mediaUri = xml.getChild("fms").getValue().trim();
                }
                // All input is parsed before the lock is taken. A missing child or a non-numeric
                // number throws here, is caught as ERROR_INDEX, and leaves the stored config
                // unchanged.
                PayPerMinuteSettings newPayPerMinutesSettings = new PayPerMinuteSettings();
                newPayPerMinutesSettings.setEnabled(xml.getChild("eab").getValue().equals("1"));
                // Each child of mstav read below is required. A boolean field counts as on only
                // when its value is exactly "1".
                XmlElement xmlMasterSettings = xml.getOrCreateChild("mstav");
                newPayPerMinutesSettings.getSettings().setAudioEnabled(xmlMasterSettings.getChild("eabad").getValue().equals("1"));
                newPayPerMinutesSettings.getSettings().setVideoEnabled(xmlMasterSettings.getChild("eabvd").getValue().equals("1"));
                newPayPerMinutesSettings.getSettings().setCaptureWidth(Integer.parseInt(xmlMasterSettings.getChild("cptwd").getValue()));
                newPayPerMinutesSettings.getSettings().setCaptureHeight(Integer.parseInt(xmlMasterSettings.getChild("cptht").getValue()));
                newPayPerMinutesSettings.getSettings().setOutgoingBandwidth(Integer.parseInt(xmlMasterSettings.getChild("ogbw").getValue()));
                newPayPerMinutesSettings.getSettings().setQuality(Integer.parseInt(xmlMasterSettings.getChild("qlt").getValue()));
                newPayPerMinutesSettings.getSettings().setFps(Integer.parseInt(xmlMasterSettings.getChild("fps").getValue()));
                newPayPerMinutesSettings.getSettings().setCustomSize(xmlMasterSettings.getChild("cstmsz").getValue().equals("1"));
                newPayPerMinutesSettings.getSettings().setCustomQuality(xmlMasterSettings.getChild("cstmqlt").getValue().equals("1"));
                synchronized (group.getLock()) {
                    XmlElement newConfig = group.getStore().load(true);
                    // The removed sections are kept so the failure branch can add them back if the
                    // save does not succeed.
                    XmlElement oldPayPerMinutes = newConfig.removeChild("pay-per-mintues");
                    XmlElement oldFlashMediaServer = newConfig.getOrCreateChild("Modules").removeChild("flash-media-server");
                    XmlElement xmlPayPerMinutes = new XmlElement("pay-per-mintues");
                    // In the stored config booleans become On/Off and numbers become decimal
                    // strings; for example, a capture width of 320 is written as "320".
                    xmlPayPerMinutes.setAttribute("enable", newPayPerMinutesSettings.isEnabled() ? "On" : "Off");
                    XmlElement xmlPayPerMinutesMasterSettings = new XmlElement("master-audio-video");
                    xmlPayPerMinutesMasterSettings.setAttribute("audio", newPayPerMinutesSettings.getSettings().isAudioEnabled() ? "On" : "Off");
                    xmlPayPerMinutesMasterSettings.setAttribute("video", newPayPerMinutesSettings.getSettings().isVideoEnabled() ? "On" : "Off");
                    xmlPayPerMinutesMasterSettings.setAttribute("captureWidth", String.valueOf(newPayPerMinutesSettings.getSettings().getCaptureWidth()));
                    xmlPayPerMinutesMasterSettings.setAttribute("captureHeight", String.valueOf(newPayPerMinutesSettings.getSettings().getCaptureHeight()));
                    xmlPayPerMinutesMasterSettings.setAttribute("outgoingBandwidth", String.valueOf(newPayPerMinutesSettings.getSettings().getOutgoingBandwidth()));
                    xmlPayPerMinutesMasterSettings.setAttribute("quality", String.valueOf(newPayPerMinutesSettings.getSettings().getQuality()));
                    xmlPayPerMinutesMasterSettings.setAttribute("fps", String.valueOf(newPayPerMinutesSettings.getSettings().getFps()));
                    xmlPayPerMinutesMasterSettings.setAttribute("customSize", newPayPerMinutesSettings.getSettings().isCustomSize() ? "On" : "Off");
                    xmlPayPerMinutesMasterSettings.setAttribute("customQuality", newPayPerMinutesSettings.getSettings().isCustomQuality() ? "On" : "Off");
                    xmlPayPerMinutes.addChild(xmlPayPerMinutesMasterSettings);
                    newConfig.addChild(xmlPayPerMinutes);
                    XmlElement xmlMediaServer = new XmlElement("flash-media-server");
                    xmlMediaServer.setAttribute("targetURI", mediaUri);
                    newConfig.getOrCreateChild("Modules").addChild(xmlMediaServer);
                    // Live state changes only after the save succeeds, so the running group and
                    // the stored config do not disagree.
                    if (group.getStore().save(group.getStore().load(true))) {
                        group.getEconomy().applySettings(newPayPerMinutesSettings);
                        group.setFmsTargetUri(mediaUri);
                        result = EditPayPerMinutesHandler.SUCCESS_INDEX;
                    }
                    else {
                        // commit failed: restore the previous sections
                        newConfig.removeChild("pay-per-mintues");
                        newConfig.addChild(oldPayPerMinutes);
                        newConfig.getOrCreateChild("Modules").removeChild("flash-media-server");
                        newConfig.getOrCreateChild("Modules").addChild(oldFlashMediaServer);
                        result = EditPayPerMinutesHandler.ERROR_INDEX;
                    }
                }
            }
        }
        catch (Exception ex) {
            result = EditPayPerMinutesHandler.ERROR_INDEX;
        }
        // The reply echoes the request with r set to the result index.
        XmlElement reply = xml.clone();
        reply.setAttribute("r", String.valueOf(result));
        if (result == SUCCESS_INDEX) {
            group.broadcaster.broadcastAll(reply);
        }
        else {
            session.send(reply);
        }
        group.logMessage(String.valueOf(session.getUserSession().getName()) + "[ip: " + session.getClientIp() + "] edit pay per minutes -- " + EditPayPerMinutesHandler.RESULT_MESSAGES[result]);
    }
}
