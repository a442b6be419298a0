package unnamed;

/**
 * No audio/video mode of this name (ModeResolver.checkMode); the message is the mode name.
 */
public final class ModeNotFoundException extends Exception {
	public ModeNotFoundException(String mode) {
		super(mode);
	}
}
