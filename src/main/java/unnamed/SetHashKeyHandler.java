package unnamed;

import org.apache.log4j.Logger;

public class SetHashKeyHandler extends BaseRequestHandler {

    private static Logger logger = Logger.getLogger(SetHashKeyHandler.class);

    @Override
    public final void handle(Connection connection, Object data) {

        XmlElement request = (XmlElement) data;
        ChatUser user = null;

        if ((user = getSessionForRequest(connection, data)) == null) {
            return;
        }

        long currentTime = System.currentTimeMillis();

        String key = request.getAttribute("k").getValue();

        String myHashKey = user.getProperty(key.trim());

        user.setStatus(myHashKey);

        XmlElement response = new XmlElement("suhk");

        response.setAttribute("ct", String.valueOf(currentTime));            

        user.send(response);

        if (SystemInfo.defaultLevel != 3) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), "set my hash key", 3));
        }
    }
}
