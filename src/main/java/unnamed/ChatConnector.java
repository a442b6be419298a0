package unnamed;

import com.topcmm.jchat.ChatServer;

/**
 * An IM account the server signs in to for a friend invitation (XmppConnector for XMPP): the
 * account's name, password and resource, the group it works for, and the senders
 * (ActivationSender) that connect() runs once the account's roster is loaded.
 */
public abstract class ChatConnector {
	protected final String userName;
	protected final String password;
	protected final String resource;
	protected final ChatGroup group;
	private final SessionHolder sessionHolder = new SessionHolder();

	public ChatConnector(String user, String pass, String resource, ChatGroup group) {
		this.userName = user;
		this.password = pass;
		this.resource = resource;
		this.group = group;
	}

	public abstract void addNotificationSender(ActivationSender sender);

	/** The number of contacts loaded from the account's roster. */
	public abstract int getRosterSize();

	/** Signs in, runs the senders and signs out; a connector that works in a thread returns it. */
	public abstract Thread connect();

	public abstract void disconnect();

	/** Sends a chat message to the contact's address. */
	public abstract void sendMessage(String userJid, String messageText);

	/**
	 * The account's mail address, which the invitation mails are sent from: the account name when
	 * it is an address, else name@domain of the IM server (the xmpp setting's domain).
	 */
	public final String getSenderAddress() {
		return userName.indexOf('@') >= 0 ? userName : userName + "@" + ChatServer.getConfig().getXmppDomain();
	}

	public final SessionHolder getSessionHolder() {
		return sessionHolder;
	}
}
