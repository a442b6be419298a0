package unnamed;

/**
 * Makes the settings object of an audio/video mode from its name.
 */
public final class ModuleConfigFactory {
	private ModuleConfigFactory() {
	}

	public static AudioVideoMode createMode(String name) {
		return new AudioVideoMode(name, ModeResolver.isBroadcastAudio(name), ModeResolver.isAutoOpen(name));
	}
}
