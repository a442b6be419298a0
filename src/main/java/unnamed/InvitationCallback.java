/*
 * Settles an invitation from an authentication result. Code 0 marks the matching invitation
 * accepted, any other code removes it, and errors are logged rather than thrown. decode turns the
 * raw reply bytes into that code.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import org.apache.log4j.Logger;

public class InvitationCallback implements AuthCallback {
	private static final Logger logger = Logger
			.getLogger(InvitationCallback.class);
	private final ChatUser session;
	private final String userName;
	private final String roomName;

	public InvitationCallback(ChatUser session, String userName, String roomName) {
		super();
		this.session = session;
		this.userName = userName;
		this.roomName = roomName;
	}

	@Override
	public final void onComplete(CupResult result, Exception e) {
		try {
			if (session == null) {
				return;
			}
			if (result.getCode() == 0) {
				Invitation invitation;
				invitation = session.getGroup().findInvitation(userName, roomName);
				if (invitation != null) {
					invitation.setAccepted(true);
				}
			}
			else {
				session.getGroup().removeInvitation(userName, roomName);
			}
		}
		catch (Exception ex) {
			LogExecutor.getInstance().execute(
					new DelayedCall(new LogSource(logger),
							"IM invitation callback execute error: " + ex, 2));
		}
	}

	public final CupResult decode(byte[] cup, String encode_cup, String domain, CupResult result) throws UnsupportedEncodingException {
		// domain is used as the charset name. An unknown charset throws
		// UnsupportedEncodingException, and non-numeric text throws NumberFormatException, both to
		// the caller.
		String str = new String(cup, domain);
		result.setCode(Integer.parseInt(str));
		return result;
	}
}
