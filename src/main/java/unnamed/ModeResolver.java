package unnamed;

/**
 * The audio/video mode names. The four modes "general", "broadcast", "auto-open" and
 * "broadcast-auto-open" differ in whether audio is broadcast and videos open by themselves;
 * "video-conference" needs the video-conference module, every other mode the audio/video module.
 */
public final class ModeResolver {
	private static final String[] NAMES = { "general", "broadcast", "auto-open", "broadcast-auto-open", "video-conference", "assignable" };

	private ModeResolver() {
	}

	/** The mode of the given broadcast-audio and auto-open flags. */
	public static String toModeName(boolean broadcastAudio, boolean autoOpen) {
		if (broadcastAudio) {
			return autoOpen ? "broadcast-auto-open" : "broadcast";
		}
		return autoOpen ? "auto-open" : "general";
	}

	public static boolean isBroadcastAudio(String name) {
		return name.equalsIgnoreCase("broadcast") || name.equalsIgnoreCase("broadcast-auto-open");
	}

	public static boolean isAutoOpen(String name) {
		return name.equalsIgnoreCase("auto-open") || name.equalsIgnoreCase("broadcast-auto-open");
	}

	/** Throws unless the name is a known mode and the group's licence has the module it needs. */
	public static void checkMode(ChatGroup group, String mode) throws ModeNotFoundException, VideoConferenceUnavailableException, AudioVideoUnavailableException {
		boolean known = false;
		for (int i = 0; i < NAMES.length; i++) {
			if (NAMES[i].equalsIgnoreCase(mode)) {
				known = true;
			}
		}
		if (!known) {
			throw new ModeNotFoundException(mode);
		}
		if (mode.equalsIgnoreCase("video-conference")) {
			if (!group.getChatMode().getSettings().hasVideoConferenceModule()) {
				throw new VideoConferenceUnavailableException(mode);
			}
		} else if (!group.getChatMode().getSettings().hasAudioVideoModule()) {
			throw new AudioVideoUnavailableException(mode);
		}
	}
}
