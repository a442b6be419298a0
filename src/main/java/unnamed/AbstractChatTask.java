package unnamed;

/**
 * A task run for a group once a remote server has answered (see ServerManager.query): it holds
 * the group, the user who asked (null when the server itself asked) and the answer received.
 */
public abstract class AbstractChatTask {
	protected final ChatGroup group;
	private final ChatUser user;
	private volatile XmlElement response;

	protected AbstractChatTask(ChatGroup group, ChatUser user) {
		this.group = group;
		this.user = user;
	}

	/** The remote server's answer, null when none came. */
	public final XmlElement getResponse() {
		return response;
	}

	final void setResponse(XmlElement response) {
		this.response = response;
	}

	/** The user who asked, who is sent the result; null when none. */
	public final ChatUser getUser() {
		return user;
	}

	public abstract void doExecute();
}
