package unnamed;

/**
 * Builds the records and messages of the virtual currency: a gift sent (a RoomSettings record:
 * owner = category, moderator = gift, maxUsers = amount, timestamp = the credits it costs), the
 * gift message, a credits transaction of the data API, a membership bought as a gift, and the
 * credits of a pay-per-minute minute.
 */
public final class GiftFactory {
	/** The name of the gift request and of the gift message its success sends. */
	public static final String GIFT = "SNDGFT";

	private GiftFactory() {
	}

	/** A gift of amount pieces sent by sender to receiver (keys: 1 for a guest, else 0), in room or to the user (null). */
	public static RoomSettings create(Room room, NamedValue category, VirtualGift gift, int amount, String sender, int senderKey, String receiver,
			int receiverKey) {
		RoomSettings item = new RoomSettings();
		item.setOwner(category);
		item.setModerator(gift);
		item.setMaxUsers(amount);
		item.setTimestamp(gift.getCredits() * amount);
		item.setParties(sender, senderKey, receiver, receiverKey, room);
		return item;
	}

	/** The gift message of a sent gift; type 0 for a gift in a room, 2 for one to a user. */
	public static XmlElement create(Room room, RoomSettings item, int type) {
		XmlElement message = new XmlElement(GIFT);
		message.setAttribute("tp", String.valueOf(type));
		if (room != null) {
			message.setAttribute("rid", room.getId());
		}
		message.setAttribute("un", item.getSender());
		message.setAttribute("tun", item.getReceiver());
		message.setAttribute("gftamt", String.valueOf(item.getMaxUsers()));
		message.setAttribute("gftcgid", item.getOwner().getName());
		VirtualGift gift = item.getModerator();
		message.setAttribute("gftid", gift.getId());
		message.setAttribute("n", gift.getName());
		message.setAttribute("url", gift.getUrl());
		message.setAttribute("tbnlurl", gift.getThumbnailUrl());
		message.setAttribute("drt", String.valueOf(gift.getDuration()));
		message.setAttribute("crds", String.valueOf(item.getTimestamp()));
		return message;
	}

	/** A credits transaction pushed through the data API: credits (negative to take) for the user, booked under the app's name. */
	public static Transaction create(String transactionId, long roomId, String userName, String appName, long credits, long time) {
		return new Transaction(appName, 0, credits > 0L ? 1 : 0, userName, 0, Math.abs(credits), 0.0D);
	}

	/** A membership of userGroup for months, bought by sender for target at price credits a month. */
	public static Gift create(long msrid, String userGroup, long price, int months, String sender, int senderKey, String target, int targetKey) {
		return new Gift(userGroup, price, months, sender, target);
	}

	/** The user's credits after paying amount; below 0 when the user cannot pay it. */
	public static long computeCharge(UserSession user, long amount) {
		return user.getProfile().getCredits() - amount;
	}

	/** Adds earned credits to the user's and takes spent credits from them. */
	public static void adjust(UserSession user, long earned, long spent) {
		UserQuota quota = user.getProfile();
		synchronized (quota) {
			quota.setCredits(quota.getCredits() + earned - spent);
		}
	}

	/** The message that tells a user the credits a minute moved (amount) and the credits the user has. */
	public static XmlElement createUpdate(String userName, long credits, long amount) {
		XmlElement update = new XmlElement("UPDCRDS");
		update.setAttribute("un", userName);
		update.setAttribute("crds", String.valueOf(credits));
		update.setAttribute("amt", String.valueOf(amount));
		return update;
	}
}
