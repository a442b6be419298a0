/*
 * Applies a virtual-gift configuration sent by a member whose user group allows virtual currency.
 * The request's attributes are parsed into a VirtualGiftConfig and written, under the group lock,
 * as the "virtual-gifts" section of the group's stored XML. Only after a successful save does the
 * config go live on the group and decide whether queued room messages are dropped. The result code
 * is stamped on a copy of the request, which is broadcast to the whole group on success and
 * returned only to the requester on error.
 */
package unnamed;

import org.apache.log4j.Logger;

public class EditVirtualGiftsHandler extends BaseRequestHandler
{
    private static final Logger logger;
    /**
     * Result codes double as indices into resultMessages: 0 for success and 1 for error.
     */
    private static int SUCCESS_CODE;
    private static int ERROR_CODE;
    private static String[] resultMessages;
    private static final EditVirtualGiftsHandler instance;

    public static EditVirtualGiftsHandler getInstance() {
        return EditVirtualGiftsHandler.instance;
    }

    private EditVirtualGiftsHandler() {
    }

    @Override
    public final void handle(final Connection connection, final Object message) {
        final XmlElement request = (XmlElement)message;
        final ChatUser user;
        if ((user = this.getSessionForRequest(connection, message)) == null) {
            return;
        }
        if (!user.isActive()) {
            ReplyUtil.sendReply(connection, null);
            return;
        }
        final ChatGroup group = user.getGroup();
        final String name = user.getUserSession().getName();
        // Without the virtual-currency permission the attempt is only logged, and the requester
        // gets no reply.
        if (!group.getUserGroupSettings().getEntry(user.getUserSession().getProfile().getUserGroup()).getPermission().isEnableVirtualCurrency()) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(EditVirtualGiftsHandler.logger), "edit virtual gifts, no permission - " + name, 0));
            return;
        }
        int r;
        // A missing attribute or an unparsable number throws here and ends as ERROR_CODE without
        // touching the store.
        try {
            final VirtualGiftConfig giftConfig;
            (giftConfig = new VirtualGiftConfig()).setGiftPlayTimesCreditsBaseValue(group.getGiftConfig().getPlayback().getBaseValue());
            // Each flag is true only for the value 1; any other value turns the option off.
            giftConfig.setEnabled(request.getAttribute("eab").getValue().equals("1"));
            giftConfig.setGiftPlayTimesCreditsBaseValue(Long.parseLong(request.getAttribute("gftptcrdsbv").getValue()));
            giftConfig.setDefaultAutoPlayGiftToOther(request.getAttribute("dftatplygfttoot").getValue().equalsIgnoreCase("1"));
            giftConfig.setDefaultAutoPlayGiftToMe(request.getAttribute("dftatplygfttome").getValue().equalsIgnoreCase("1"));
            giftConfig.setDefaultGiftLoopType(Integer.parseInt(request.getAttribute("dftgftlptp").getValue()));
            // The lock keeps this load, replace and save sequence from interleaving with
            // LiveHelpCallback.saveState, which takes the same lock.
            synchronized (group.getLock()) {
                final XmlElement root = group.getStore().load(true);
                final XmlElement oldGifts = root.removeChild("virtual-gifts");
                final XmlElement gifts;
                (gifts = new XmlElement("virtual-gifts")).setAttribute("enable", giftConfig.isEnabled() ? "On" : "Off");
                gifts.setAttribute("giftPlayTimesCreditsBaseValue", String.valueOf(giftConfig.getGiftPlayTimesCreditsBaseValue()));
                gifts.setAttribute("defaultAutoPlayGiftToOther", giftConfig.isDefaultAutoPlayGiftToOther() ? "On" : "Off");
                gifts.setAttribute("defaultAutoPlayGiftToMe", giftConfig.isDefaultAutoPlayGiftToMe() ? "On" : "Off");
                gifts.setAttribute("defaultGiftLoopType", String.valueOf(giftConfig.getDefaultGiftLoopType()));
                root.addChild(gifts);
                if (group.getStore().save(group.getStore().load(true))) {
                    // This runs before setConfig, so it compares the group's current playback
                    // credits with the new base value.
                    disableGiftPlayback(group, giftConfig);
                    group.getGiftConfig().setConfig(giftConfig);
                    r = EditVirtualGiftsHandler.SUCCESS_CODE;
                }
                else {
                    // restore the previous section when saving fails
                    root.removeChild("virtual-gifts");
                    root.addChild(oldGifts);
                    r = EditVirtualGiftsHandler.ERROR_CODE;
                }
            }
        }
        catch (Exception ex) {
            r = EditVirtualGiftsHandler.ERROR_CODE;
        }
        final XmlElement clone;
        (clone = request.clone()).setAttribute("r", String.valueOf(r));
        if (r == EditVirtualGiftsHandler.SUCCESS_CODE) {
            // On success every user in the group sees the new settings, not just the requester.
            group.broadcaster.broadcastAll(clone);
        }
        else {
            user.send(clone);
        }
        group.logMessage(user.getUserSession().getName() + "[ip: " + user.getClientIp() + "] edit virtual gifts -- " + EditVirtualGiftsHandler.resultMessages[r]);
    }

    /**
     * Drops queued room messages only when playback currently has positive credits and the new
     * base value is zero or less. For example, credits 5 with base 0 empties every room queue,
     * while base 10 or credits 0 leaves the queues alone.
     */
    private static void disableGiftPlayback(final ChatGroup group, final VirtualGiftConfig config) {
        if (group.getGiftConfig().getPlayback().getCredits() <= 0L || config.getGiftPlayTimesCreditsBaseValue() > 0L) {
            return;
        }
        for (final Room room : group.getRooms()) {
            // poll removes the head and clear drops the rest, so an empty queue is left as it is.
            if (room.getMessageQueue().poll() != null) {
                room.getMessageQueue().clear();
            }
        }
    }

    static {
        logger = Logger.getLogger(EditVirtualGiftsHandler.class);
        EditVirtualGiftsHandler.SUCCESS_CODE = 0;
        EditVirtualGiftsHandler.ERROR_CODE = 1;
        resultMessages = new String[] { "EDIT_VIRTUAL_GIFTS_SUCCESS", "EDIT_VIRTUAL_GIFTS_ERROR" };
        instance = new EditVirtualGiftsHandler();
    }
}
