package unnamed;

/**
 * The audio/video module of a group: on/off, audio and video on/off, its modes (with the default
 * one) and its video effects.
 */
public final class AudioVideoSetting extends GateFlag {
	private boolean audioEnabled = false;
	private boolean videoEnabled = false;
	private final ModeList modes = new ModeList();
	private final VideoEffectList videoEffects = new VideoEffectList();

	public final boolean isAudioEnabled() {
		return audioEnabled;
	}

	public final void setAudioEnabled(boolean audioEnabled) {
		this.audioEnabled = audioEnabled;
	}

	public final boolean isVideoEnabled() {
		return videoEnabled;
	}

	public final void setVideoEnabled(boolean videoEnabled) {
		this.videoEnabled = videoEnabled;
	}

	public final ModeList getModes() {
		return modes;
	}

	public final VideoEffectList getVideoEffects() {
		return videoEffects;
	}

	// The names EditAudioVideoProcessor uses.
	public final boolean isAudio() { return audioEnabled; }
	public final void setAudio(boolean on) { audioEnabled = on; }
	public final boolean isVideo() { return videoEnabled; }
	public final void setVideo(boolean on) { videoEnabled = on; }
}
