package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The virtual gifts of a group at work: its settings and catalogue (getSettings(), the group's
 * virtual-gifts config), the gifts each user holds as loaded from the group's database (the cache
 * by lower-cased user name; getCategoryCache() and getCache() are the same map), and the credits a
 * gift moves. A catalogue gift costs its sender its credits (crds) a piece, and its receiver gets
 * its second credits value (tucmscrds, which the catalogue keeps at most its price) a piece; a
 * gift the sender holds is given without credits.
 */
public final class GiftManager {
	private final ChatGroup group;
	private final ConcurrentHashMap<String, CacheEntry> cache = new ConcurrentHashMap<String, CacheEntry>();

	public GiftManager(ChatGroup group) {
		this.group = group;
	}

	public final VirtualGiftConfig getSettings() {
		return group.getPaidServices().getVirtualGifts();
	}

	public final ConcurrentHashMap<String, CacheEntry> getCategoryCache() {
		return cache;
	}

	/** = getCategoryCache(). */
	public final ConcurrentHashMap<String, CacheEntry> getCache() {
		return cache;
	}

	/** The catalogue category of that id, or null. */
	public final NamedValue findCategory(String id) {
		return getSettings().findCategory(id);
	}

	/** A user's holding of a catalogue gift: a copy of it with amount as its points. */
	public final VirtualGift createGift(String categoryId, String giftId, long amount) {
		VirtualGift gift = findCategory(categoryId).getExtras().get(giftId).clone();
		gift.setAmount(amount);
		return gift;
	}

	/**
	 * Moves the credits of a sent gift: 0 when done, 2 when the sender's credits do not cover a
	 * catalogue gift, 5 when the payment is not booked. receiver is null for a user not online;
	 * guests receive no credits.
	 */
	public final int transferGift(UserSession sender, UserSession receiver, RoomSettings item) {
		VirtualGift gift = item.getModerator();
		NamedValue category = findCategory(item.getOwner().getName());
		if (category == null || category.getExtras().get(gift.getId()) != gift) {
			return 0;
		}
		long price = gift.getCredits() * item.getMaxUsers();
		long earned = gift.getPlayCredits() * item.getMaxUsers();
		CreditService credits = group.getCreditService();
		if (sender.getProfile().getCredits() < price) {
			return 2;
		}
		if (price > 0L && !credits.submit(credits.createGift("SendGift", 0, 0, sender.getName(), item.getMaxUsers(), price, 0.0D))) {
			return 5;
		}
		if (earned > 0L && item.getReceiverKey() == 0) {
			credits.submit(credits.createGift("ReceiveGift", 0, 1, receiver != null ? receiver.getName() : item.getReceiver(), item.getMaxUsers(),
					earned, 0.0D));
		}
		return 0;
	}
}
