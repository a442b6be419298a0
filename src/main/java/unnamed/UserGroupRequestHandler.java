/*
 * Handles a request to buy a user-group membership for a target user, either the caller or another
 * member, through the group's economy. When the payment and group policies are both on, it checks
 * the target and the requested group. It then builds a gift and lets the economy process the
 * purchase, whose return value becomes the result code. If the purchase succeeds and moved the
 * target to another group, the target's profile limits are reset. The reply goes only to the
 * caller and echoes the request with r set.
 */
package unnamed;

public final class UserGroupRequestHandler extends BaseRequestHandler {

	private static final UserGroupRequestHandler INSTANCE = new UserGroupRequestHandler();
	/**
	 * These codes are sent as r. A purchase that reaches the economy returns whatever code
	 * purchaseGift gives, and 0 means success.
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
		UserSession target = null;
		// This is overwritten with the target's current group during the checks, so after a
		// purchase it still holds the group from before it. "register" remains only when the
		// checks stop earlier.
		String targetGroup = "register";
		int result;
		try {
			if (group.getEconomy().getPaymentPolicy().isEnabled()
					&& group.getEconomy().getGroupPolicy().isEnabled()) {
				String tun = request.getChild("tun").getValue();
				String ugp = request.getChild("ugp").getValue();
				// drt must be an integer: a non-numeric value throws and yields ERROR_INDEX before
				// the target is checked. msrid is optional and defaults to 0.
				int duration = Integer.parseInt(request.getChild("drt").getValue());
				long msrid = 0L;
				if (request.getChild("msrid") != null) {
					msrid = Long.parseLong(request.getChild("msrid").getValue());
				}

				// A tun equal to the caller's name, ignoring case, makes the caller the target.
				if (tun.equalsIgnoreCase(session.getUserSession().getName())) {
					target = session.getUserSession();
				} else {
					target = group.findUser(tun);
				}

				Account userGroupRecord = group.getEconomy().getGroupPolicy().findGroup(ugp);

				// Checks run in order: a missing target gives 5, an empty key 6, the rank check 4,
				// and a duration of 0 or less 7. For example, drt 0 for an existing eligible
				// target gives 7.
				if (target == null) {
					result = NO_ROOM_INDEX;
				} else if (target.isKeyEmpty()) {
					result = RESTRICTED_INDEX;
				} else if (isTargetHigherRank(group, targetGroup = target.getProfile().getUserGroup(),
						userGroupRecord)) {
					result = LIMIT_REACHED_INDEX;
				} else if (duration <= 0) {
					result = INVALID_DURATION_INDEX;
				} else {
					Gift gift = GiftFactory.create(msrid, ugp, userGroupRecord.getLastActive(), duration,
							session.getUserSession().getName(), session.getUserSession().getFlaggedCode(),
							target.getName(), 0);
					result = group.getEconomy().purchaseGift(session.getUserSession(), target, gift);
				}
			} else {
				result = NOT_REGISTERED_INDEX;
			}
		} catch (Exception e) {
			result = ERROR_INDEX;
		}

		// the target's group changed: refresh its profile
		if (result == SUCCESS_INDEX
				&& !targetGroup.equalsIgnoreCase(target.getProfile().getUserGroup())) {
			// target cannot be null here, because only the purchaseGift branch, which runs with a
			// found target, can yield 0.
			target.getProfile().resetLimits();
			target.getProfile().touch();
		}

		XmlElement rsp = request.clone();
		rsp.setAttribute("r", String.valueOf(result));
		session.send(rsp);
	}

	/**
	 * Returns true, which blocks the purchase, in four cases: the target's current group is a
	 * default role; the requested group's key is not found in the group policy; the requested
	 * group's permission level is below the target's current level; or any exception occurs. For
	 * example, requested level 2 against current level 5 gives true, while equal levels give
	 * false. If findGroup could not resolve ugp, userGroup is null, getKey throws, and the result
	 * is true.
	 */
	private static boolean isTargetHigherRank(ChatGroup group,
			String targetGroup, Account userGroup) {
		boolean result;
		try {
			if (Account.isDefaultRole(targetGroup)) {
				result = true;
			} else {
				Account membershipGroup = group.getEconomy()
						.getGroupPolicy()
						.findGroup(userGroup.getKey());
				UserPermission permission = group
						.getUserGroupSettings().getEntry(
								userGroup.getKey()).getPermission();
				if (membershipGroup == null) {
					result = true;
				} else if (permission.getLevel() < group
						.getUserGroupSettings().getEntry(targetGroup)
						.getPermission().getLevel()) {
					result = true;
				} else {
					result = false;
				}
			}
		} catch (Exception e) {
			result = true;
		}
		return result;
	}
}
