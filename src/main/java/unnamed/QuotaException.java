package unnamed;

/** An error an auth-URL test reports to the client (see AuthUrlCallback). */
public final class QuotaException extends Exception {
	public QuotaException(String message) {
		super(message);
	}
}
