package unnamed;

/** When a connector's IM session was last used: the senders refresh it as they work. */
public final class SessionHolder {
	private volatile long lastUsed = System.currentTimeMillis();

	public final void refresh() {
		lastUsed = System.currentTimeMillis();
	}
}
