/*
 * A callback that builds a second callback from its own constructor arguments and hands state
 * saving to that second instance.
 */
package unnamed;

public final class EventTask extends LiveHelpCallback {
	private final LiveHelpCallback callback;

	@Override
	protected final void saveState(ServerConfig config) {
		this.callback.saveState(config);
	}

	public EventTask(ChatGroup group, ChatUser user, XmlElement message, boolean enabled, String host, int port) {
		super(group, user, message, enabled, host, port);
		this.callback = new LiveHelpCallback(group, user, message, enabled, host, port);
	}
}
