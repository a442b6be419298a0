/*
 * Handles a gift request: the tp field chooses between a gift to one user (tp 2) and a gift inside
 * the room that resolveMsrid returns for the request. Either path reads the gift category and gift
 * from the request XML, builds a gift record with GiftFactory, and then either transfers it to a
 * receiver it found or asks the session router to find the receiver through a
 * GiftReceiverCallback, which marks the request pending. Any other outcome goes to completeGift or
 * completeRoomGift. Both first run deductGiftBalance, then send the gift message, or echo the
 * request back with its result code in attribute r. findGiftCategory fills a category cache keyed
 * by the lowercased sender name, and deductGiftBalance reads it with the same key.
 */
package unnamed;

public final class GiftHandler extends BaseRequestHandler {
    /**
     * The one shared handler. The constructor is private, so getInstance is the only way to reach
     * it.
     */
    private static final GiftHandler instance = new GiftHandler();
    /**
     * Result codes written into attribute r of the echoed request. PENDING is never sent from this
     * class; it only stops completion from running during handle.
     */
    private static int STATUS_SUCCESS = 0;
    protected static int STATUS_UNCHANGED = 1;
    private static int STATUS_NO_PERMISSION = 3;
    private static int STATUS_NOT_FOUND = 4;
    protected static int STATUS_FAILED = 5;
    private static int STATUS_PENDING = 6;

    public static GiftHandler getInstance() {
        return instance;
    }

    private GiftHandler() {
    }

    @Override
    public final void handle(final Connection connection, final Object data) {
        // The payload must be an XmlElement, or the cast throws before any reply is sent.
        final XmlElement reqElem = (XmlElement) data;

        ClientSession session;
        // A null session ends handling with no reply. An inactive session gets an empty reply
        // further down.
        if ((session = getSessionForRequest(connection, data)) != null) {
            if (session.isActive()) {
                final ChatGroup group = session.getGroup();

                // Without a tp child, tp stays 0 and the room path runs. Non-numeric tp text makes
                // parseInt throw out of handle.
                int tp = 0;

                if (reqElem.findChild("tp") != null) {
                    tp = Integer.parseInt(reqElem.findChild("tp").getText());
                }

                // tp 2 sends the gift to a single user, anything else sends it inside a room
                if (tp == 2) {
                    int status = STATUS_SUCCESS;
                    String senderName = session.getUserSession().getName();
                    UserSession receiver = null;
                    RoomSettings item = null;

                    // With gifting disabled in the group, this path sends nothing back: no
                    // completion and no result code.
                    if (group.getGiftSystem().getSettings().isEnabled()) {
                        NamedValue category = null;

                        if ((category = findGiftCategory(group, reqElem, senderName.toLowerCase())) != null) {
                            VirtualGift gift = findGift(category, reqElem);

                            if (gift != null) {
                                // Read without a null check. A name that is blank after trimming,
                                // such as "  ", gives UNCHANGED.
                                String receiverName = reqElem.findChild("tun").getText().trim();

                                if (receiverName.length() == 0) {
                                    status = STATUS_UNCHANGED;
                                } else if (Integer.parseInt(reqElem.findChild("gftamt").getText()) < 0) {
                                    status = STATUS_UNCHANGED;
                                } else {
                                    // The receiver is searched across the whole group. A miss is
                                    // not an error and falls through to the router lookup below.
                                    receiver = group.findUser(receiverName);

                                    // The two int flags are 1 when the sender's or the receiver's
                                    // key is empty and 0 otherwise. An unknown receiver gets 0 and
                                    // keeps the raw name from the request.
                                    item = GiftFactory.create(null, category, gift, Integer.parseInt(reqElem.findChild("gftamt").getText()), session.getUserSession().getName(),
                                            (session.getUserSession().isKeyEmpty()) ? (1) : (0), (receiver != null) ? (receiver.getName()) : (receiverName),
                                            (receiver != null) ? ((receiver.isKeyEmpty()) ? (1) : (0)) : (0));

                                    if (receiver != null) {
                                        // transferGift's return value becomes the status. Only 0
                                        // lets completion charge the balance and send the gift.
                                        status = group.getGiftSystem().transferGift(session.getUserSession(), receiver, item);
                                    } else {
                                        ChatSessionRouter router = group.getSessionRouter();
                                        // The callback carries the session, the name, the record
                                        // and the request. Its room argument is null on this path.
                                        router.dispatchMessage(null, receiverName, receiverName, false, group, null, session, true, false,
                                                new GiftReceiverCallback(this, session, receiverName, receiverName, null, item, reqElem));
                                        status = STATUS_PENDING;
                                    }
                                }
                            } else {
                                status = STATUS_NOT_FOUND;
                            }
                        } else {
                            status = STATUS_NOT_FOUND;
                        }

                        if (status != STATUS_PENDING) {
                            completeGift(session, group, reqElem, status, receiver, item);
                        }
                    }
                } else {
                    // Starts as UNCHANGED, so a sender without a player or a room gets that code
                    // back.
                    int status = STATUS_UNCHANGED;
                    Room receiverRoom = null;
                    RoomSettings item = null;

                    // The target room is the current room of the player that resolveMsrid returns.
                    // No player, or no room, leaves status at UNCHANGED.
                    PlayerWrapper sender = resolveMsrid(session, reqElem);

                    if (sender != null) {
                        receiverRoom = sender.getRoom();
                    }

                    if (receiverRoom != null) {
                        // Both the sender's group and the target room must have gifting enabled,
                        // otherwise NO_PERMISSION.
                        if (!group.getGiftSystem().getSettings().isEnabled() ||
                                !receiverRoom.getGroup().getGiftSystem().getSettings().isEnabled()) {
                            status = STATUS_NO_PERMISSION;
                        } else {
                            String senderName = session.getUserSession().getName();
                            NamedValue category = null;

                            if ((category = findGiftCategory(group, reqElem, senderName.toLowerCase())) != null) {
                                VirtualGift gift = findGift(category, reqElem);

                                if (gift != null) {
                                    ChatUser receiver = null;
                                    String receiverName = reqElem.findChild("tun").getText().trim();

                                    if (receiverName.length() == 0) {
                                        status = STATUS_UNCHANGED;
                                    } else if (Integer.parseInt(reqElem.findChild("gftamt").getText()) < 0) {
                                        status = STATUS_UNCHANGED;
                                    } else {
                                        // Unlike the tp 2 path, the receiver is searched only
                                        // inside the target room.
                                        receiver = receiverRoom.findPlayer(receiverName);

                                        item = GiftFactory.create(receiverRoom, category, gift, Integer.parseInt(reqElem.findChild("gftamt").getText()), session.getUserSession().getName(),
                                                (session.getUserSession().isKeyEmpty()) ? (1) : (0), (receiver != null) ? (receiver.getUserSession().getName()) : (receiverName),
                                                (receiver != null) ? ((receiver.getUserSession().isKeyEmpty()) ? (1) : (0)) : (0));

                                        if (receiver != null) {
                                            // The transfer goes through the sender's group gift
                                            // system, even when the room belongs to another group.
                                            status = group.getGiftSystem().transferGift(session.getUserSession(), receiver.getUserSession(), item);
                                        } else {
                                            ChatSessionRouter router = group.getSessionRouter();
                                            router.dispatchMessage(null, receiverName, receiverName, false, group, null, session, true, false,
                                                    new GiftReceiverCallback(this, session, receiverName, receiverName, receiverRoom, item, reqElem));
                                            status = STATUS_PENDING;
                                        }
                                    }
                                } else {
                                    status = STATUS_NOT_FOUND;
                                }
                            } else {
                                status = STATUS_NOT_FOUND;
                            }
                        }
                    }

                    // receiverRoom may still be null here. completeRoomGift only uses it on
                    // success, which needs a found room.
                    if (status != STATUS_PENDING) {
                        completeRoomGift(session, group, reqElem, status, receiverRoom, item);
                    }
                }
            } else {
                // An inactive session gets a reply with no payload.
                ReplyUtil.sendReply(connection, null);
            }
        }
    }

    /**
     * Looks up the gift by the id under gftcg/gft/id among the category's extras. handle treats a
     * null result as NOT_FOUND.
     */
    private static VirtualGift findGift(NamedValue category, XmlElement reqElem) {
        return category.getExtras().get(reqElem.getChild("gftcg").getChild("gft").findChild("id").getText());
    }

    /**
     * Resolves the category named by gftcg/id. gfttp 0 looks in the group's own categories; any
     * other gfttp looks in the sender's cache entry. Examples: gfttp "1" uses the cache, gfttp
     * "abc" falls back to 0. A null result becomes NOT_FOUND in handle.
     */
    private static NamedValue findGiftCategory(ChatGroup group, XmlElement reqElem, String senderName) {
        int scene = 0;
        NamedValue category = null;

        // A missing or unparsable gfttp falls back to 0, the group's own categories. Any other
        // number uses the sender's cached gifts.
        if (reqElem.findChild("gfttp") != null) {
            try {
                scene = Integer.parseInt(reqElem.findChild("gfttp").getText());
            } catch (Exception e) {
                scene = 0;
            }
        }

        XmlElement itemRef = null;
        itemRef = reqElem.getChild("gftcg");
        String categoryId = itemRef.findChild("id").getText();

        if (scene != 0) {
            CacheEntry cacheItem = null;

            // The cache is keyed by the lowercased sender name, the same key deductGiftBalance
            // reads. A miss loads from the store once and caches it; a failed load returns null.
            if ((cacheItem = group.getGiftSystem().getCategoryCache().get(senderName)) == null) {
                if ((cacheItem = group.getSessionRouter().findSession(senderName)) != null) {
                    group.getGiftSystem().getCategoryCache().put(senderName, cacheItem);
                } else {
                    return category;
                }
            }

            // The category is looked up by the same id inside the sender's cache entry. It may be
            // null if that entry lacks it.
            category = cacheItem.getCategory(categoryId);
        } else {
            category = group.getGiftSystem().findCategory(categoryId);
        }

        return category;
    }

    /**
     * Echoes a clone of the request with the status in attribute r, for example r="4" when the
     * gift or its category was not found.
     */
    private static void sendResultCode(ClientSession session, XmlElement reqElem, int statusCode) {
        XmlElement resElem = reqElem.clone();
        resElem.setAttribute("r", String.valueOf(statusCode));
        session.sendMessage(resElem, false);
    }

    /**
     * Runs the deduction first. On success, builds the gift message with type argument 2 and no
     * room, notifies the receiver if it was found in the group, and sends the message to the
     * sender too. Any non-zero status, whether passed in or produced by the deduction, goes back
     * as a result code instead.
     */
    protected final void completeGift(ClientSession session, ChatGroup group, XmlElement reqElem, int status, UserSession receiver, RoomSettings item) {
        XmlElement giftMsg = null;

        if ((status = deductGiftBalance(session, group, reqElem, status, item, null)) == STATUS_SUCCESS) {
            giftMsg = GiftFactory.create(null, item, 2);
            writeGiftType(reqElem, giftMsg, null);

            if (receiver != null) {
                receiver.notifyHandlers(giftMsg);
            }

            session.sendMessage(giftMsg, false);
        } else {
            sendResultCode(session, reqElem, status);
        }
    }

    /**
     * The room variant of completeGift. On success the message (type argument 0) is broadcast to
     * the whole room instead of sent to two users.
     */
    protected final void completeRoomGift(ClientSession session, ChatGroup group, XmlElement reqElem, int status, Room receiverRoom, RoomSettings item) {
        XmlElement giftMsg = null;

        if ((status = deductGiftBalance(session, group, reqElem, status, item, null)) == STATUS_SUCCESS) {
            giftMsg = GiftFactory.create(receiverRoom, item, 0);
            writeGiftType(reqElem, giftMsg, null);
            receiverRoom.broadcast(giftMsg, null, null, 0, 0.0F);

            PendingGift queued = null;

            // A queue entry is created for the record in every case, but it is enqueued only when
            // its getRemaining is above zero.
            if ((queued = receiverRoom.getMessageQueue().createMessage(item)).getRemaining() > 0L) {
                receiverRoom.getMessageQueue().enqueue(queued);
            }
        } else {
            sendResultCode(session, reqElem, status);
        }
    }

    /**
     * Charges the gift only when the status is still SUCCESS and gfttp is exactly "1". Every other
     * case returns the status unchanged. The balance argument is overwritten before it is read.
     */
    private static int deductGiftBalance(ClientSession session, ChatGroup group, XmlElement reqElem, int status, RoomSettings item, VirtualGift balance) {
        // gfttp 1 gifts are charged to the sender's cached balance
        if (status == STATUS_SUCCESS && reqElem.findChild("gfttp") != null && String.valueOf(1).equals(reqElem.findChild("gfttp").getText())) {
            // Same lowercased key that findGiftCategory used to fill the cache.
            String senderName = session.getUserSession().getName().toLowerCase();
            CacheEntry cacheItem = group.getGiftSystem().getCategoryCache().get(senderName);
            // The balance is found with the item owner's name as the category id and the
            // moderator's id as the key within it.
            String typeName = item.getOwner().getName();
            String publisherId = item.getModerator().getId();
            balance = cacheItem.getCategory(typeName).getExtras().get(publisherId);

            // The charge is the item's getMaxUsers value capped at the remaining balance. Example:
            // 5 requested with 3 left charges 3; with 0 left, the charge is 0 and the result is
            // UNCHANGED.
            long balanceAmount = item.getMaxUsers();
            long remainingBalance = balance.getAmount();

            if (balanceAmount > remainingBalance) {
                balanceAmount = remainingBalance;
            }

            // The router's sendTriple must succeed before the cached balance is lowered. A zero
            // charge or a failed send gives UNCHANGED, which completion reports as r="1".
            if (balanceAmount > 0L && group.getSessionRouter().sendTriple(senderName, typeName, publisherId, -balanceAmount)) {
                balance.addAmount(-balanceAmount);
            } else {
                status = STATUS_UNCHANGED;
            }
        }

        return status;
    }

    /**
     * Copies the gift type onto the outgoing message. gfttp "1" stays 1; an absent gfttp or any
     * other text, such as "2", is written as 0.
     */
    private static void writeGiftType(XmlElement reqElem, XmlElement resElem, VirtualGift user) {
        if ((reqElem.findChild("gfttp") != null) && (String.valueOf(1).equals(reqElem.findChild("gfttp").getText()))) {
            resElem.setAttribute("gfttp", String.valueOf(1));
        } else {
            resElem.setAttribute("gfttp", String.valueOf(0));
        }
    }
}
