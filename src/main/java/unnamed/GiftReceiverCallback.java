package unnamed;

/**
 * Finishes a gift (GiftHandler) whose receiver is not online: once the group's user check finds
 * the receiver (a registered user: code 0 or 1), the gift's credits move and the gift completes as
 * sent to the user, or in the room when one is given; otherwise the sender gets the failure code.
 */
public final class GiftReceiverCallback implements AuthCallback {
	private final GiftHandler handler;
	private final ClientSession session;
	private final Room receiverRoom;
	private final RoomSettings item;
	private final XmlElement request;

	public GiftReceiverCallback(GiftHandler handler, ClientSession session, String receiverName, String receiverKey, Room receiverRoom, RoomSettings item,
			XmlElement request) {
		this.handler = handler;
		this.session = session;
		this.receiverRoom = receiverRoom;
		this.item = item;
		this.request = request;
	}

	public void onComplete(CupResult result, Exception e) {
		ChatGroup group = session.getGroup();
		int status = GiftHandler.STATUS_FAILED;
		if (result != null && (result.getCode() == 0 || result.getCode() == 1)) {
			status = group.getGiftSystem().transferGift(session.getUserSession(), null, item);
		}
		if (receiverRoom == null) {
			handler.completeGift(session, group, request, status, null, item);
		} else {
			handler.completeRoomGift(session, group, request, status, receiverRoom, item);
		}
	}
}
