package unnamed;

/** An error an auth-URL test reports to the client (see AuthUrlCallback). */
public final class InvalidRequestException extends Exception {
	public InvalidRequestException(String message) {
		super(message);
	}
}
