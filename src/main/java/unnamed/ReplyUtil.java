/*
 * Builds shared d elements, each carrying a method code attribute, and sends replies after first
 * logging out the session bound to the connection. sendReply and sendReplyToAll both pass method
 * code 2 to that logout. A null reply closes the connection instead of sending, and an exception
 * while logging out or sending also ends in a close.
 */
package unnamed;

public final class ReplyUtil {
	/**
	 * Each of these is one static instance shared by every caller, so adding attributes or
	 * children to one changes it for all later replies.
	 */
	private static XmlElement replyCode1 = new XmlElement("d");
	public static XmlElement replyCode2 = new XmlElement("d");
	public static XmlElement replyCode3 = new XmlElement("d");
	public static XmlElement replyCode4 = new XmlElement("d");
	public static XmlElement replyCode5 = new XmlElement("d");
	public static XmlElement replyCode6 = new XmlElement("d");
	public static XmlElement replyCode7 = new XmlElement("d");
	public static XmlElement replyCode10 = new XmlElement("d");
	public static XmlElement replyCode11 = new XmlElement("d");
	public static XmlElement replyCode12 = new XmlElement("d");
	public static XmlElement replyCode13 = new XmlElement("d");
	public static XmlElement replyCode14 = new XmlElement("d");
	public static XmlElement replyCode15 = new XmlElement("d");
	public static XmlElement replyCode16 = new XmlElement("d");
	public static XmlElement replyCode17 = new XmlElement("d");
	/**
	 * reply with method code 4 and type 1
	 */
	public static XmlElement replyCodeTyped = new XmlElement("d");
	public static XmlElement replyCode18 = new XmlElement("d");
	public static XmlElement replyCode19 = new XmlElement("d");
	static {
		// Each shared element gets its m attribute once, when the class loads.
		replyCode1.setAttribute("m", String.valueOf(1));
		replyCode2.setAttribute("m", String.valueOf(2));
		replyCode3.setAttribute("m", String.valueOf(3));
		replyCode4.setAttribute("m", String.valueOf(4));
		replyCode5.setAttribute("m", String.valueOf(5));
		replyCode6.setAttribute("m", String.valueOf(6));
		replyCode7.setAttribute("m", String.valueOf(7));
		replyCode10.setAttribute("m", String.valueOf(10));
		replyCode11.setAttribute("m", String.valueOf(11));
		replyCode12.setAttribute("m", String.valueOf(12));
		replyCode13.setAttribute("m", String.valueOf(13));
		replyCode14.setAttribute("m", String.valueOf(14));
		replyCode15.setAttribute("m", String.valueOf(15));
		replyCode16.setAttribute("m", String.valueOf(16));
		replyCode17.setAttribute("m", String.valueOf(17));
		replyCodeTyped.setAttribute("m", String.valueOf(4));
		replyCodeTyped.setAttribute("tp", String.valueOf(1));
		replyCode18.setAttribute("m", String.valueOf(18));
		replyCode19.setAttribute("m", String.valueOf(19));
	}
	/**
	 * send method response code to the client
	 * @param connection target client
	 * @param methodCode method
	 * @param reply response data
	 */
	private static void sendReplyWithCode(final Connection connection, final int methodCode, final XmlElement reply) {
		try {
			// The logout runs before the reply is sent, so a session found by the connection's id
			// is logged out whether or not a reply follows; a connection without a session id
			// skips this step.
			if (connection.getSessionId() != null) {
				final ChatUser session = com.topcmm.jchat.ChatServer.getSessionManager().findSession(connection.getSessionId());
				if (session != null) {
					session.logout(0, methodCode);
				}
			}
			if (reply != null) {
				connection.send(reply, true);
			} else {
				connection.close();
			}
		} catch (final Exception exception) {
			connection.close();
		}
	}
	/**
	 * send method response code to the client
	 * @param connection target client
	 * @param reply response data
	 */
	public static void sendReply(final Connection connection, final XmlElement reply) {
		sendReplyWithCode(connection, 2, reply);
	}
	/**
	 * send method response code to every client of the session
	 * @param session target session
	 * @param reply response data
	 */
	public static void sendReplyToAll(final UserSession session, final XmlElement reply) {
		// Repeats the logout and send for each handler of the session, so every connection of the
		// user gets the same reply element.
		ClientSession[] handlers = session.getHandlers();
		for (final ClientSession handler : handlers) {
			ReplyUtil.sendReplyWithCode(handler.getConnection(), 2, reply);
		}
	}
}
