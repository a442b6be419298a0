package unnamed;

/**
 * Builds protocol elements from a group's settings.
 */
public final class PacketBuilder {
	private PacketBuilder() {
	}

	/** The element that tells a live-help server which group asks (see LiveHelpSupport). */
	public static XmlElement buildServerInfo(ChatGroup group) {
		return LiveHelpSupport.buildServerInfo(group.getName());
	}
}
