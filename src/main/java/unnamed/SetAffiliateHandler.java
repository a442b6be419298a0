/*
 * Handles a request that replaces a group's affiliate settings. It checks the session, the group
 * and the affiliate permission, then builds a StatusFlag from the request. Under the group lock it
 * writes the flag into a copy of the stored configuration, and the live affiliate config changes
 * only when that copy is saved. Result 0 is broadcast to the group; result 1 goes only to the
 * requester.
 */
package unnamed;

import org.apache.log4j.Logger;

public class SetAffiliateHandler extends BaseRequestHandler {
    
    private static final Logger LOG = Logger.getLogger(SetAffiliateHandler.class);
    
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
        ChatGroup group = null;
        // A session without a group is logged and gets no reply.
        if ((group = session.getGroup()) == null) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(SetAffiliateHandler.LOG), "error user request: Ban", 0));
            return;
        }
        UserPermission permission = group.getUserGroupSettings().getEntry(session.getUserSession().getProfile().getUserGroup()).getPermission();
        // Without the affiliate permission the request is only logged, and the client gets no
        // reply.
        if (!permission.isEnableAffiliate()) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(SetAffiliateHandler.LOG), "Set affiliate, no permission - " + session.getUserSession().getName(), 0));
            return;
        }
        // 1 means failure and stays unless the save succeeds, so an exception and a failed save
        // both reply 1.
        int result = 1;
        try {
            StatusFlag affiliate = null;
            if (xml != null) {
                // The flag is enabled when e is "1", compared ignoring case. The id value becomes
                // the message and the adw value becomes the label.
                boolean enable = xml.getChild("e").getValue().equalsIgnoreCase("1");
                String affiliateId = xml.getChild("id").getValue();
                String adWords = xml.getChild("adw").getValue();
                affiliate = new StatusFlag();
                affiliate.setEnabled(enable);
                affiliate.setMessage(affiliateId);
                affiliate.setLabel(adWords);
            }
            synchronized (group.getLock()) {
                // Because the edit is made on a clone, a failed save leaves the loaded
                // configuration untouched and needs no rollback.
                XmlElement newConfig = group.getStore().load(true).clone();
                newConfig.removeChild("affiliate");
                newConfig.addChild(AffiliateXmlWriter.toAffiliateElement(affiliate));
                if (group.getStore().save(newConfig)) {
                    group.setAffiliateConfig(affiliate);
                    result = 0;
                }
            }
        }
        catch (Exception ex) {
            result = 1;
        }
        XmlElement reply = xml.clone();
        reply.setAttribute("r", String.valueOf(result));
        if (result == 0) {
            group.broadcaster.broadcastAll(reply);
        }
        else {
            session.send(reply);
        }
    }
}
