package unnamed;

/**
 * The licence has no video-conference module (ModeResolver.checkMode); the message is the mode name.
 */
public final class VideoConferenceUnavailableException extends Exception {
	public VideoConferenceUnavailableException(String mode) {
		super(mode);
	}
}
