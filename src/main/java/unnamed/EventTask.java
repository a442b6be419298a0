package unnamed;

public final class EventTask extends LiveHelpCallback {
	private final LiveHelpCallback callback;

	@Override
	protected final void saveState(ServerConfig config) {
		this.callback.saveState(config);
	}

	public EventTask(ChatGroup group, ChatUser source, XmlElement msg, boolean isAnonymous, String category, int timeout) {
		super(group, source, msg, isAnonymous, category, timeout);
		this.callback = new LiveHelpCallback(group, source, msg, isAnonymous, category, timeout);
	}
}
