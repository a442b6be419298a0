package unnamed;

/**
 * Singleton handler that puts the user named in "un" into a window via the shut-off list. It
 * answers the session with the request echoed back and a result code in "r".
 */
public final class ChangeManagerProcessor extends BaseRequestHandler
{
	private static final ChangeManagerProcessor INSTANCE = new ChangeManagerProcessor();

	/**
	 * Disabling default constructor.
	 */
	private ChangeManagerProcessor()
	{
		super();
	}

	/**
	 * Retrieve singleton instance.
	 *
	 * @return	The singleton instance.
	 */
	public static ChangeManagerProcessor getInstance()
	{
		return INSTANCE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void handle(final Connection connection, final Object action)
	{
		final XmlElement request = (XmlElement) action;

		ClientSession session = getSessionForRequest(connection, action);
		if (session == null)
			return;

		// An inactive session gets a null reply and no "r" code.
		if (!session.isActive())
		{
			ReplyUtil.sendReply(connection, null);
			return;
		}

		// Extract new manager name.
		String newManagerName = null;
		// Without an "un" child the request ends here with no reply at all.
		if (request.getChild("un") != null)
			newManagerName = request.getChild("un").getText().trim();

		// No member -> manager
		if (newManagerName == null)
			return;

		final ChatGroup group = session.getGroup();

			final PlayerWrapper member;
			// When resolveMsrid gives null, nothing is sent back.
			if ((member = resolveMsrid(session, request)) != null)
			{
				// Codes: 0 change made, 2 requester or window occupant refused, 3 already shut
				// off, 4 not registered, 5 blocked, 6 not found. The starting 1 survives only when
				// canAdd refuses.
				int r = 1;

				final Room room = member.getRoom();
				final UserSession self = session.getUserSession();
				final PlayerWrapper newManager;
				final UserSession newManagerUser = (newManager = room.findPlayer(newManagerName)) != null ? newManager.getUserSession() : null;

				boolean modified = false;

				// The requester passes if any one of active, owner, admin or moderator holds for
				// its channel.
				if (!self.isActive() && (!room.isOwner(self)) && (!room.isAdmin(self)) && (!room.isModerator(self)))
				{
					// Invalid member
					r = 2;
				}
				else
				if (room.findPlayer(newManagerName) == null)
				{
					// Member not found
					r = 6;
				}
				else
				if (!newManagerUser.isActive() && (!room.isOwner(newManagerUser)) && (!room.isAdmin(newManagerUser)) && (!room.isModerator(newManagerUser)))
				{
					// Only a target failing all four status checks goes through the registration,
					// shut-off and block checks; any other target goes straight to the change.
					if (!room.getShutOffList().isRegistered(newManagerName))
					{
						// New manager isn't a registered user
						r = 4;
					}
					else if (room.getShutOffList().isShutOff(newManagerName))
					{
						// New manager is already a shut off member
						r = 3;
					}
					else
					{
						final RangeEntry blockEntry = new RangeEntry(newManagerName, null, null);
						if (group.getBlockList().contains(blockEntry) || room.getMuteList().contains(blockEntry))
						{
							// New manager is in block list
							r = 5;
						}
						else
						{
							// All check done
							modified = true;

							// The mark is made before the window release and canAdd checks, so it
							// stays set even if those refuse.
							room.getShutOffList().markPending(newManagerName);
						}
					}
				}
				else
					modified = true;

				if (modified)
				{
					// Requested video window
					String windowId = null;
					// Without "vdwndid", windowId stays null and the window id stored later is
					// the text "null".
					if (request.getChild("vdwndid") != null)
					{
						windowId = request.getChild("vdwndid").getText();
					}

					boolean removed = false;

					final PlayerWrapper replacement = room.getShutOffList().findByWindow(windowId);
					if (replacement != null)
					{
						// The occupant is released only if the member outranks it: active over
						// inactive, owner or admin over inactive non-admins, moderator over plain
						// inactive users.
						final UserSession selfUser = member.getUserSession();
						final UserSession replacementUser = replacement.getUserSession();

						if ((selfUser.isActive() && !replacementUser.isActive()) ||
							((room.isOwner(selfUser) || room.isAdmin(selfUser)) && !replacementUser.isActive() && !room.isOwner(replacementUser) && !room.isAdmin(replacementUser)) ||
							(room.isModerator(selfUser) && !replacementUser.isActive() && !room.isOwner(replacementUser) && !room.isAdmin(replacementUser) && !room.isModerator(replacementUser))
						)
						{
							// Occupant of the window is being released
							removed = true;

							final XmlElement releaseNotice = new XmlElement("RLSMP");
							releaseNotice.setAttribute("msrid", room.getId());
							releaseNotice.setAttribute("un", replacement.getUserSession().getName());

							// The slot is released before the RLSMP notice goes out to the
							// occupant.
							room.getShutOffList().release(replacement.getUserSession().getName());

							// Clear the window assignment
							replacement.getUserSession().getMediaStats().setVideoWindowId("");

							replacement.send(releaseNotice);
						}
					}

					// An occupant that was found but could not be released blocks the change.
					if (replacement != null && !removed)
						r = 2; // Window occupant can't be released
					else 
					if (room.getShutOffList().canAdd(newManagerName))
					{
						//
						// Manager change
						//

						// Successful change
						r = 0;

						// Assign the video window
						newManager.getUserSession().getMediaStats().setVideoWindowId(String.valueOf(windowId));

						room.getShutOffList().add(newManagerName);

						// Notify completion
						newManager.send(request.clone());

						// Notify status (if new manager is offline)
						if (!newManagerUser.isActive() && !room.isOwner(newManagerUser) && !room.isAdmin(newManagerUser) && !room.isModerator(newManagerUser))
						{
							// QMPL goes out only for a target failing all four status checks, with
							// the requester as "op".
							final String op = self.getName();

							final XmlElement notice = new XmlElement("QMPL");
							notice.setAttribute("un", newManagerName);
							notice.setAttribute("op", op);
							notice.setAttribute("msrid", room.getId());

							room.broadcast(notice, newManager.getConnection(), null, 0, 0.0F);
						}
					}
				}

				// Respond with r
				final XmlElement reply = request.clone();
				// The reply goes to the session whatever the outcome.
				reply.setAttribute("r", String.valueOf(r));

				session.send(reply);
			}
	}
}
