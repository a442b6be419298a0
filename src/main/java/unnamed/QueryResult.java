package unnamed;

/** The outcome of storing a user's account row: whether a row was written. */
public final class QueryResult {
	private final boolean open;

	public QueryResult(boolean open) {
		this.open = open;
	}

	public final boolean isOpen() {
		return open;
	}
}
