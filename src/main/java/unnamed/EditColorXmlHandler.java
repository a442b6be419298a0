package unnamed;

import org.apache.log4j.Logger;

public class EditColorXmlHandler extends BaseRequestHandler {

    private static final Logger logger = Logger.getLogger(EditColorXmlHandler.class);

    private static String[] resultMessages = new String[]{

        "EDIT_COLOR_XML_SUCCESS",
        "EDIT_COLOR_XML_ERROR"
    };

    @Override
    public final void handle(Connection connection, Object data) {

        XmlElement request = (XmlElement) data;

        ChatUser user = null;

        if ((user = getSessionForRequest(connection, data)) == null) {
            return;
        }

        if (!user.isActive()) {
            ReplyUtil.sendReply(connection, null);
            return;
        }

        ChatGroup group = user.getGroup();

        String userName = user.getUserSession().getName();


        if (!group.getUserGroupSettings().getEntry(user.getUserSession().getProfile().getUserGroup()).getPermission().isEnableBasicSettings()) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), "edit color xml, no permission - " + userName, 0));
            return;
        }

        int returnValue = 1;

        try {
            String skinName = request.getAttribute("n").getValue();

            /* handle template xml */

            XmlElement templateXml = request.clone();

            templateXml.addChild(group.getClientConfigStore().getTemplate("SkinColor"));

            templateXml.removeAttribute("n");

            templateXml = group.getClientConfigStore().transform(templateXml);

            synchronized (group.getLock()) {
                /* perform merge */
                XmlElement skinXml = group.getClientConfigStore().getSkin(skinName);

                XmlElement mergedXml = group.getClientConfigStore().merge(templateXml, skinXml);

                /* replace skin xml */

                if (group.getClientConfigStore().saveSkin(skinName, mergedXml)) {
                    /* rebuild the compiled skin if one exists */

                    if (group.getClientConfigStore().compileSkin(skinName, true) != null) {
                        group.getClientConfigStore().compileSkin(skinName, false);
                    }

                    returnValue = 0;
                }
            }
        } catch (Exception e) {
            returnValue = 1;
        }

        XmlElement response = request.clone();

        response.setAttribute("r", String.valueOf(returnValue));

        user.send(response);

        group.logMessage(user.getUserSession().getName() + "[ip: " + user.getClientIp() + "] edit color xml  -- " + resultMessages[returnValue]);
    }
}
