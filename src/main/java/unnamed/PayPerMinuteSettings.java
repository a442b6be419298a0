package unnamed;

/**
 * The pay-per-minute module of a group: on/off and the audio/video settings of the paid
 * (master) broadcasts.
 */
public final class PayPerMinuteSettings extends GateFlag {
	private final MasterAudioVideo masterAudioVideo = new MasterAudioVideo();

	public final MasterAudioVideo getMasterAudioVideo() {
		return masterAudioVideo;
	}

	/** = getMasterAudioVideo(). */
	public final MasterAudioVideo getSettings() {
		return masterAudioVideo;
	}
}
