/*
 * Singleton handler that replies with a user's social contacts: one provider's contact when the
 * request names one in sctp, otherwise every contact whose provider account is enabled in the
 * group, with the outcome in attribute r.
 */
package unnamed;

public final class SctpRequestHandler extends BaseRequestHandler {
	private static final SctpRequestHandler INSTANCE = new SctpRequestHandler();
	
	public static SctpRequestHandler getInstance() {
		return INSTANCE;
	}
	
	@Override
	public final void handle(Connection conn, Object requestObj) {
		XmlElement request = (XmlElement) requestObj;
		
		ChatUser session = getSessionForRequest(conn, requestObj);
		if(session == null)
			return;
		
		if (!session.isActive()) { 
			ReplyUtil.sendReply(conn, null);
			return;
		}

		int resultCode = 0;
		XmlElement response = request.clone();

		ChatGroup group = session.getGroup();
		
		try {
			if (!group.getSocialConnect().isEnabled())
				resultCode = 3; // feature disabled for this group
			else if (request.getChild("sctp") != null) {
				String provider = readSctpParam(request);
				
				SocialConnectEntry account = findEntry(group, provider);
				SocialContact contact = findContact(session.getUserSession().getContacts(), provider);
				
				if (account == null)
					resultCode = 4;
				else if (!account.isEnabled())
					resultCode = 5;
				else {
					XmlElement element = ContactQueue.toElement(contact, true);
					if (element != null) {
						response.addChild(element);
						resultCode = 0;
					}
					else
						resultCode = 6;
				}
			}
			else {
				// Listing all contacts always reports 0, even when no contact qualifies and the
				// reply has no children.
				appendItems(response, group, session.getUserSession().getContacts(), true);
				resultCode = 0;
			}
		}
		catch (Exception e) {
			resultCode = 1;
		}

		response.setAttribute("r",  String.valueOf(resultCode));
		session.send(response);
	}
	
	/**
	 * Contacts are matched to group accounts by contact id; a contact is skipped when its account
	 * is missing or disabled, or when it yields no element.
	 */
	public final void appendItems(XmlElement element, ChatGroup group, ContactQueue queue, boolean outputStatus) {
		for (SocialContact contact : queue.getItems()) {
			SocialConnectEntry account = findEntry(group, contact.getId());

			if (account != null && account.isEnabled()) {
				XmlElement sctpElement = ContactQueue.toElement(contact, outputStatus);
				if (sctpElement != null)
					element.addChild(sctpElement);
			}
		}
	}
}
