package unnamed;

/**
 * A live-help department (an item of ServerConfig's second table).
 */
public final class SecondaryItem {
	private final String name;

	public SecondaryItem(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}
}
