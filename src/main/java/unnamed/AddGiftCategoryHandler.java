/*
 * Creates a gift category for a chat group. After the session and permission checks, it builds a
 * category named by a fresh random UUID whose value is the request's "n" text. It hands the
 * category to the group's session router and stores it in the group's virtual gifts only if the
 * router accepts it. The reply echoes the request with an "r" result code: it goes to every user
 * on success and only to the requester on failure.
 */
package unnamed;

import java.util.UUID;

import org.apache.log4j.Logger;

public class AddGiftCategoryHandler extends BaseRequestHandler {

    private static final Logger logger = Logger.getLogger(AddGiftCategoryHandler.class);

    /**
     * Result codes are also positions in RESULT_MESSAGES, so SUCCESS and ERROR must keep the
     * values 0 and 1 to match its two entries.
     */
    private static int SUCCESS = 0;

    private static int ERROR = 1;

    private static String[] RESULT_MESSAGES = new String[] {
        "ADD_GIFT_CATEGORY_SUCCESS", "ADD_GIFT_CATEGORY_ERROR" };

    private static final AddGiftCategoryHandler instance = new AddGiftCategoryHandler();

    public static AddGiftCategoryHandler getInstance() {
        return instance;
    }

    private AddGiftCategoryHandler() {
    }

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

        // A user whose group lacks the virtual-currency permission is only logged and gets no
        // reply at all.
        if (!cg.getUserGroupSettings().getEntry(session.getUserSession().getProfile().getUserGroup()).getPermission()
            .isEnableVirtualCurrency()) {
            LogExecutor.getInstance().execute(
                new DelayedCall(new LogSource(logger), "add gift category, no permission - " + userName,
                    0));
            return;
        }

        int result = ERROR;
        NamedValue category = null;
        category = new NamedValue();
        category.setName(UUID.randomUUID().toString());
        category.setValue(request.getChild("n").getText());
        // The category reaches the local gift list only after the router accepts it, so a refused
        // request leaves the list unchanged.
        if (cg.getSessionRouter().sendHandle(category)) {
            cg.getPaidServices().getVirtualGifts().addCategory(category);
            result = SUCCESS;
        } else {
            result = ERROR;
        }

        XmlElement response = request.clone();
        response.setAttribute("r", String.valueOf(result));
        if (result == SUCCESS) {
            // The generated UUID is returned as "id" so that clients can refer to the new
            // category.
            response.setAttribute("id", category.getName());
            cg.broadcaster.broadcastAll(response);
        } else {
            session.send(response);
        }
        cg.logMessage(session.getUserSession().getName() + "[ip: " + session.getClientIp() + "] add gift category -- "
            + RESULT_MESSAGES[result]);
    }
}
