package unnamed;

/** Provides the means to create new chat group objects. */
public final class ChatGroupFactory {
	/**
	 * create a new chat group
	 * @param settings cfg
	 * @param name chat group name
	 * @param label chat group label
	 * @return chat group
	 */
	public static ChatGroup create( final GlobalSettings settings, final String name, final String label ) {
		return new ChatGroup(settings, name, label);
	}
}
