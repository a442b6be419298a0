package unnamed;

public final class EventTask extends LiveHelpCallback {
	@Override
	protected final void saveState(ServerConfig config) {
		this.callback.saveState(config);
	}

	public EventTask(ChatGroup group, ChatUser source, XmlElement msg, boolean isAnonymous, String category, int timeout) {
		super(group, null, null, isAnonymous, category, timeout);
	}
}
