package unnamed;

/**
 * An audio/video edit asked the video-conference mode to need a request, which that mode does not
 * allow.
 */
public final class NeedRequestNotAllowedException extends Exception {
	public NeedRequestNotAllowedException() {
		super("need request is not allowed in the video-conference mode");
	}
}
