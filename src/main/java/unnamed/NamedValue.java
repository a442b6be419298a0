package unnamed;

/**
 * A virtual gift category: its id (name), its display name (value) and its gifts (extras), each
 * gift a VirtualGift kept by its id.
 */
public final class NamedValue {
	private String name = "";
	private String value = "";
	private final GiftRegistry extras = new GiftRegistry();

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final GiftRegistry getExtras() {
		return extras;
	}
}
