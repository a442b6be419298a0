package unnamed;

/**
 * A live-help operator (an item of ServerConfig's first table).
 */
public final class Item {
	private final String name;

	public Item(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}
}
