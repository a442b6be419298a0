package unnamed;

/**
 * An audio/video edit gave a public A/V limit its mode does not allow (1 to 12 for
 * video-conference, 0 for the other modes).
 */
public final class InvalidPublicLimitException extends Exception {
	public InvalidPublicLimitException() {
		super("invalid public audio/video limit");
	}
}
