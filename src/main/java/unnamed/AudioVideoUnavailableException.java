package unnamed;

/**
 * The licence has no audio/video module (ModeResolver.checkMode); the message is the mode name.
 */
public final class AudioVideoUnavailableException extends Exception {
	public AudioVideoUnavailableException(String mode) {
		super(mode);
	}
}
