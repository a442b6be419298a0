package unnamed;

/**
 * One audio/video mode of a group (see Settings for what each field holds). Its title is the
 * mode's name; whether the mode broadcasts audio and opens videos by itself is fixed by the mode
 * (see ModeResolver).
 */
public final class AudioVideoMode extends Settings {
	public AudioVideoMode(String name, boolean broadcastAudio, boolean autoOpen) {
		setTitle(name);
		if (broadcastAudio) {
			markKicked(true);
		}
		if (autoOpen) {
			markClosed(true);
		}
	}
}
