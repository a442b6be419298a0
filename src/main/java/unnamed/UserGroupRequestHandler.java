package unnamed;

/**
 * Buys a user-group membership for a target user as a gift, paid for by the sender.
 */
public final class UserGroupRequestHandler extends BaseRequestHandler {

	private static final UserGroupRequestHandler INSTANCE = new UserGroupRequestHandler();
	/**
	 * Reply codes sent in "r". Codes returned by purchaseGift are passed through unchanged.
	 */
	private static int SUCCESS_INDEX = 0;
	private static int ERROR_INDEX = 1;
	private static int NOT_REGISTERED_INDEX = 3;
	private static int LIMIT_REACHED_INDEX = 4;
	private static int NO_ROOM_INDEX = 5;
	private static int RESTRICTED_INDEX = 6;
	private static int INVALID_DURATION_INDEX = 7;

	public static UserGroupRequestHandler getInstance() {
		return INSTANCE;
	}

	private UserGroupRequestHandler() {
	}

	@Override
	public final void handle(Connection connection, Object param) {
		XmlElement request = (XmlElement) param;
		ClientSession session;
		if ((session = getSessionForRequest(connection, param)) == null) {
			return;
		}

		if (!session.isActive()) {
			ReplyUtil.sendReply(connection, null);
			return;
		}

		ChatGroup group = session.getGroup();
		UserSession targetChannel = null;
		// Later holds the target's user id from before the purchase, which is compared afterwards
		// to see whether it changed.
		String targetGroup = "register";
		int radio;
		try {
			// Both the payment policy and the group policy must be enabled; otherwise the reply is
			// 3.
			if (group.getEconomy().getPaymentPolicy().isEnabled()
					&& group.getEconomy().getGroupPolicy().isEnabled()) {
				String tun = request.getChild("tun").getValue();
				String ugp = request.getChild("ugp").getValue();
				// A duration of zero or less gives 7. A non-numeric one throws and gives 1.
				int directionType = Integer.parseInt(request.getChild("drt").getValue());
				long msrid = 0L;
				if (request.getChild("msrid") != null) {
					msrid = Long.parseLong(request.getChild("msrid").getValue());
				}

				// The target can be the sender, matched by name without regard to case.
				if (tun.equalsIgnoreCase(session.getUserSession().getName())) {
					targetChannel = session.getUserSession();
				} else {
					targetChannel = group.findUser(tun);
				}

				Account userGroupRecord = group.getEconomy().getGroupPolicy().findGroup(ugp);

				if (targetChannel == null) {
					radio = NO_ROOM_INDEX;
				} else if (targetChannel.isKeyEmpty()) {
					radio = RESTRICTED_INDEX;
				} else if (isTargetHigherRank(group, targetGroup = targetChannel.getProfile().getUserGroup(),
						userGroupRecord)) {
					radio = LIMIT_REACHED_INDEX;
				} else if (directionType <= 0) {
					radio = INVALID_DURATION_INDEX;
				} else {
					Gift gift = GiftFactory.create(msrid, ugp, userGroupRecord.getLastActive(), directionType,
							session.getUserSession().getName(), session.getUserSession().getFlaggedCode(),
							targetChannel.getName(), 0);
					radio = group.getEconomy().purchaseGift(session.getUserSession(), targetChannel, gift);
				}
			} else {
				radio = NOT_REGISTERED_INDEX;
			}
		} catch (Exception localException1) {
			radio = ERROR_INDEX;
		}

		// the target's group changed: refresh its profile
		if (radio == SUCCESS_INDEX
				&& !targetGroup.equalsIgnoreCase(targetChannel.getProfile().getUserGroup())) {
			targetChannel.getProfile().resetLimits();
			targetChannel.getProfile().touch();
		}

		XmlElement rsp = request.clone();
		rsp.setAttribute("r", String.valueOf(radio));
		session.send(rsp);
	}

	/**
	 * Returns true, which blocks the purchase, for a default role, an unknown group, or when the
	 * member found under the group's key has a lower rank value than the target. Any exception
	 * also returns true.
	 */
	private static boolean isTargetHigherRank(ChatGroup paramChatGroup,
			String paramString, Account paramUserGroup) {
		boolean result;
		try {
			if (Account.isDefaultRole(paramString)) {
				result = true;
			} else {
				Account gr = paramChatGroup.getEconomy()
						.getGroupPolicy()
						.findGroup(paramUserGroup.getKey());
				UserPermission record = paramChatGroup
						.getUserGroupSettings().getEntry(
								paramUserGroup.getKey()).getPermission();
				if (gr == null) {
					result = true;
				} else if (record.getLevel() < paramChatGroup
						.getUserGroupSettings().getEntry(paramString)
						.getPermission().getLevel()) {
					result = true;
				} else {
					result = false;
				}
			}
		} catch (Exception localException) {
			result = true;
		}
		return result;
	}
}
