package unnamed;

public final class RemoveMemberHandler extends BaseRequestHandler {

	private static final RemoveMemberHandler INSTANCE = new RemoveMemberHandler();
	
	public static RemoveMemberHandler getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Handle the given message from the client.
	 * 
	 * @param entity
	 */
	@Override
	public final void handle(final Connection sender, final Object entity) {
		XmlElement request = (XmlElement)entity;
		ChatUser user = getSessionForRequest(sender, entity);
		if (user == null) {
			return;
		}
		
		if (!user.isActive()) {
			ReplyUtil.sendReply(sender, null);
			return;
		}
		
		// Result codes: 0 removed, 1 error or not removed, 3 social providers off, 6 no contact
		// for sctp, 7 contact is the session's own tag.
		int result = 1;
		XmlElement response = request.clone();
		ChatGroup session = user.getRoom();
		
		
		try {
			if (!session.getSocialConnect().isEnabled()) {
				result = 3;
			} else {
				String sctp = readSctpParam(request);
				Callback callback = findContact(user.getChannel().getContacts(), sctp);
				if (callback == null) {
					result = 6;
				} else {
					// Compared case-insensitively; the contact for the current session tag cannot
					// be removed.
					if (!callback.getId().equalsIgnoreCase(user.getChannel().getSessionTag())) {
						if (callback instanceof ServerMessage) {
							// A ServerMessage contact is dropped locally only after the router
							// clears it; otherwise the result stays 1.
							if (session.getSessionRouter().clearKeyed(user.getChannel().getName(), callback)) {
								user.getChannel().getContacts().remove(sctp);
								result = 0;
							} 
						} else {
							user.getChannel().getContacts().remove(sctp);
							result = 0;
						}
					} else {
						result = 7;
					}
				}
			}
		} catch (Exception e) {
			result = 1;
		}
		
		response.setAttribute("r", String.valueOf(result));
		user.send(response);
	}
}
