/*
 * Singleton handler that removes the social contact named by the request's sctp parameter from the
 * requesting user's contacts. It echoes the request with a code in attribute r: 0 removed, 1
 * failure or exception, 3 social connect disabled, 6 contact not found, 7 contact id equal to the
 * user's own session tag.
 */
package unnamed;

public final class RemoveMemberHandler extends BaseRequestHandler {

	private static final RemoveMemberHandler INSTANCE = new RemoveMemberHandler();
	
	public static RemoveMemberHandler getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Handle the given message from the client.
	 * 
	 * @param message
	 */
	@Override
	public final void handle(final Connection connection, final Object message) {
		XmlElement request = (XmlElement)message;
		ChatUser user = getSessionForRequest(connection, message);
		if (user == null) {
			return;
		}
		
		if (!user.isActive()) {
			ReplyUtil.sendReply(connection, null);
			return;
		}
		
		int result = 1;
		XmlElement response = request.clone();
		ChatGroup group = user.getGroup();
		
		
		try {
			if (!group.getSocialConnect().isEnabled()) {
				result = 3;
			} else {
				String sctp = readSctpParam(request);
				SocialContact contact = findContact(user.getUserSession().getContacts(), sctp);
				if (contact == null) {
					result = 6;
				} else {
					if (!contact.getId().equalsIgnoreCase(user.getUserSession().getSessionTag())) {
						if (contact instanceof ServerMessage) {
							// A stored contact is removed locally only if the session router
							// clears it, and otherwise the result stays 1.
							if (group.getSessionRouter().clearKeyed(user.getUserSession().getName(), contact)) {
								user.getUserSession().getContacts().remove(sctp);
								result = 0;
							} 
						} else {
							user.getUserSession().getContacts().remove(sctp);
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
