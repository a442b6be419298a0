package unnamed;

import org.apache.log4j.Logger;

public class EditVirtualGiftsHandler extends BaseRequestHandler
{
    private static final Logger logger;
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
    public final void handle(final Connection connection2, final Object o) {
        final XmlElement xmlElement = (XmlElement)o;
        final ChatUser sessionForRequest;
        if ((sessionForRequest = this.getSessionForRequest(connection2, o)) == null) {
            return;
        }
        if (!sessionForRequest.isActive()) {
            ReplyUtil.sendReply(connection2, null);
            return;
        }
        final ChatGroup room = sessionForRequest.getGroup();
        final String name = sessionForRequest.getUserSession().getName();
        if (!room.getUserGroupSettings().getEntry(sessionForRequest.getUserSession().getProfile().getUserGroup()).getPermission().isEnableVirtualCurrency()) {
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(EditVirtualGiftsHandler.logger), "edit virtual gifts, no permission - " + name, 0));
            return;
        }
        int r;
        try {
            final ChatGroup group = room;
            final XmlElement request = xmlElement;
            final VirtualGiftConfig giftConfig;
            (giftConfig = new VirtualGiftConfig()).setGiftPlayTimesCreditsBaseValue(group.getGiftConfig().getPlayback().getBaseValue());
            giftConfig.setEnabled(request.getAttribute("eab").getValue().equals("1"));
            giftConfig.setGiftPlayTimesCreditsBaseValue(Long.parseLong(request.getAttribute("gftptcrdsbv").getValue()));
            giftConfig.setDefaultAutoPlayGiftToOther(request.getAttribute("dftatplygfttoot").getValue().equalsIgnoreCase("1"));
            giftConfig.setDefaultAutoPlayGiftToMe(request.getAttribute("dftatplygfttome").getValue().equalsIgnoreCase("1"));
            giftConfig.setDefaultGiftLoopType(Integer.parseInt(request.getAttribute("dftgftlptp").getValue()));
            final VirtualGiftConfig newConfig = giftConfig;
            synchronized (room.getLock()) {
                final XmlElement root = room.getStore().load(true);
                final XmlElement oldGifts = root.removeChild("virtual-gifts");
                final VirtualGiftConfig source = newConfig;
                final XmlElement target = root;
                final XmlElement gifts;
                (gifts = new XmlElement("virtual-gifts")).setAttribute("enable", source.isEnabled() ? "On" : "Off");
                gifts.setAttribute("giftPlayTimesCreditsBaseValue", String.valueOf(source.getGiftPlayTimesCreditsBaseValue()));
                gifts.setAttribute("defaultAutoPlayGiftToOther", source.isDefaultAutoPlayGiftToOther() ? "On" : "Off");
                gifts.setAttribute("defaultAutoPlayGiftToMe", source.isDefaultAutoPlayGiftToMe() ? "On" : "Off");
                gifts.setAttribute("defaultGiftLoopType", String.valueOf(source.getDefaultGiftLoopType()));
                target.addChild(gifts);
                if (room.getStore().save(room.getStore().load(true))) {
                    disableGiftPlayback(room, newConfig);
                    room.getGiftConfig().setConfig(newConfig);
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
        (clone = xmlElement.clone()).setAttribute("r", String.valueOf(r));
        if (r == EditVirtualGiftsHandler.SUCCESS_CODE) {
            room.broadcaster.broadcastAll(clone);
        }
        else {
            sessionForRequest.send(clone);
        }
        room.logMessage(sessionForRequest.getUserSession().getName() + "[ip: " + sessionForRequest.getClientIp() + "] edit virtual gifts -- " + EditVirtualGiftsHandler.resultMessages[r]);
    }

    private static void disableGiftPlayback(final ChatGroup group, final VirtualGiftConfig config) {
        if (group.getGiftConfig().getPlayback().getCredits() <= 0L || config.getGiftPlayTimesCreditsBaseValue() > 0L) {
            return;
        }
        for (final Room room : group.getRooms()) {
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
