package unnamed;

/** The outcome of storing a user's account row: whether a row was written. */
public final class QueryResult {
	private final boolean written;

	public QueryResult(boolean written) {
		this.written = written;
	}

	public final boolean isWritten() {
		return written;
	}
}
