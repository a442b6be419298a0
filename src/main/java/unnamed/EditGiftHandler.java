/*
 * Edits a virtual gift and can move it to another category. The gift is found by "id" inside the
 * category named by "ocgid". A copy is then filled from the request fields and offered to the
 * router under the category named by "ncgid". Only if the router accepts does the copy replace the
 * original. Successful edits are broadcast to all users, other outcomes go only to the requester,
 * and every outcome is logged by its code.
 */
package unnamed;

import org.apache.log4j.Logger;

public class EditGiftHandler extends BaseRequestHandler {

    private static final Logger logger = Logger.getLogger(EditGiftHandler.class);

    private static int SUCCESS = 0;

    private static int ERROR = 1;

    private static int ERROR_GIFT_NOT_EXIST = 2;

    /**
     * Codes 0 to 3 index RESULT_MESSAGES; code 3 reports a missing target category.
     */
    private static int ERROR_CATEGORY_NOT_EXIST = 3;

    private static String[] RESULT_MESSAGES = new String[] { "EDIT_GIFT_SUCCESS",
        "EDIT_GIFT_ERROR", "EDIT_GIFT_ERROR_GIFT_NOT_EXIST",
        "EDIT_GIFT_ERROR_NEW_GIFT_CATEGORY_NOT_EXIST" };

    private static final EditGiftHandler instance = new EditGiftHandler();

    public static EditGiftHandler getInstance() {
        return instance;
    }

    private EditGiftHandler() {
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

        if (!cg.getUserGroupSettings().getEntry(session.getUserSession().getProfile().getUserGroup()).getPermission()
            .isEnableVirtualCurrency()) {
            LogExecutor.getInstance().execute(
                new DelayedCall(new LogSource(logger), "edit gift, no permission - " + userName, 0));
            return;
        }

        int result = ERROR;
        NamedValue oldCategory = null;
        NamedValue newCategory = null;
        VirtualGift gift = null;
        oldCategory = cg.getPaidServices().getVirtualGifts()
            .findCategory(request.getChild("ocgid").getText());
        newCategory = cg.getPaidServices().getVirtualGifts()
            .findCategory(request.getChild("ncgid").getText());
        // A missing source category or an id not present in it both give ERROR_GIFT_NOT_EXIST. The
        // target category is checked only after the gift has been found.
        if (oldCategory != null && (gift = oldCategory.getExtras().get(request.getChild("id").getText())) != null) {
            if (newCategory == null) {
                result = ERROR_CATEGORY_NOT_EXIST;
            } else {
                // the edit goes into a copy, which replaces the stored gift only once accepted
                gift = gift.clone();
                gift.setName(request.getChild("n").getText());
                gift.setDescription(request.getChild("desc").getText());
                // Non-numeric duration or credit text makes parseInt or parseLong throw. The
                // exception leaves this method before any reply or log line.
                gift.setDuration(Integer.parseInt(request.getChild("drt").getText()));
                gift.setThumbnailUrl(request.getChild("tbnlurl").getText());
                gift.setUrl(request.getChild("url").getText());
                gift.setCredits(Long.parseLong(request.getChild("crds").getText()));
                gift.setPlayCredits(Long.parseLong(request.getChild("tucmscrds").getText()));
                gift.setEnabled(request.getChild("eab").getText().equalsIgnoreCase("1"));
                // A gift whose play credits exceed its credits is refused before reaching the
                // router. For example, credits 10 with play credits 20 gives ERROR, while credits
                // 20 with play credits 10 goes on to sendTo.
                if (gift.getCredits() < gift.getPlayCredits()
                    || !cg.getSessionRouter().sendTo(newCategory, gift)) {
                    result = ERROR;
                } else {
                    // The original is removed by id and the edited copy is registered, so when
                    // "ocgid" and "ncgid" name the same category the copy takes the old gift's
                    // place.
                    oldCategory.getExtras().remove(gift.getId());
                    newCategory.getExtras().register(gift);
                    result = SUCCESS;
                }
            }
        } else {
            result = ERROR_GIFT_NOT_EXIST;
        }
        XmlElement response = request.clone();
        response.setAttribute("r", String.valueOf(result));
        if (result == SUCCESS) {
            cg.broadcaster.broadcastAll(response);
        } else {
            session.send(response);
        }
        cg.logMessage(session.getUserSession().getName() + "[ip: " + session.getClientIp() + "] edit gift -- "
            + RESULT_MESSAGES[result]);
    }
}
