package unnamed;

/**
 * Checks whether a user is in the current user's contacts.
 *
  */
public final class ContactCheckProcessor extends BaseRequestHandler
{
	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void handle(final Connection connection, final Object action)
	{
		final XmlElement request = (XmlElement) action;

		final ClientSession session = getSessionForRequest(connection, action);
		if (session == null)
			return;

		if (!session.isActive())
		{
			ReplyUtil.sendReply(connection, null);
			return;
		}

		final ChatGroup group = session.getGroup();

		// "n" is required; a missing child throws before any reply is sent.
		final String newUser = request.getChild("n").getText();

		// The token is added to the request itself, so both clones below carry "avid".
		if (request.getChild("avid") == null)
		{
			// Inject id
			if (session.getToken() != null)
				request.setAttribute("avid", session.getToken());
		}

		// r is 0 when newUser is already a contact and 1 otherwise. Only on 0 is newUser sent a
		// notice carrying "vn".
		int available = 1;

		// 0 if the user is found in the current user's contacts.
		if (session.getUserSession().getBuddyList().findContact(newUser) != null)
			available = 0;

		final XmlElement check = request.clone();
		check.setAttribute("r", String.valueOf(available));

		if (available == 0)
		{
			// Notify @newUser with the current user's name.
			final UserSession newChannel = group.findUser(newUser);
			if (newChannel != null)
			{
				final XmlElement ack = request.clone();
				ack.setAttribute("vn", session.getUserSession().getName());
	
				newChannel.notifyHandlers(ack);
			}
		}

		session.send(check);
	}
}
