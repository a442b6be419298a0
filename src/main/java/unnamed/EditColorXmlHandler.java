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

        ChatGroup room = user.getRoom();

        String userName = user.getChannel().getName();


        if (!room.getUserGroupSettings().getEntry(user.getChannel().getPresence().getUserId()).getPermission().isEnableBasicSettings()) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), "edit color xml, no permission - " + userName, 0));
            return;
        }

        int returnValue = 1;

        try {
            String personality = request.getAttribute("n").getValue();

            /* handle template xml */

            XmlElement templateXml = request.clone();

            templateXml.addChild(room.getClientConfigStore().getTemplate("SkinColor"));

            templateXml.removeAttribute("n");

            templateXml = room.getClientConfigStore().transform(templateXml);

            synchronized (room.getLock()) {
                /* perform merge */
                XmlElement personalityXml = room.getClientConfigStore().getSkin(personality);

                XmlNameMapper nm = (XmlNameMapper) room.getClientConfigStore();

                XmlElement mergedXml = nm.merge(templateXml, personalityXml);

                /* replace personality xml */

                if (room.getClientConfigStore().saveSkin(personality, mergedXml)) {
                    /* rebuild the compiled personality if one exists */

                    if (room.getClientConfigStore().compileSkin(personality, true) != null) {
                        room.getClientConfigStore().compileSkin(personality, false);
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

        room.logMessage(user.getChannel().getName() + "[ip: " + user.getUid() + "] edit color xml  -- " + resultMessages[returnValue]);
    }
}
