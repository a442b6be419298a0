package unnamed;

/**
 * The audio/video settings of a paid (pay-per-minute) broadcast: audio and video on/off, capture
 * size, frame rate, bandwidth and quality.
 */
public final class MasterAudioVideo {
	private boolean audio = false;
	private boolean video = false;
	private boolean customSize = false;
	private int captureWidth = 160;
	private int captureHeight = 120;
	private boolean customQuality = false;
	private int fps = 8;
	private int outgoingBandwidth = 0;
	private int quality = 90;

	public final boolean isAudio() {
		return audio;
	}

	public final void setAudio(boolean audio) {
		this.audio = audio;
	}

	public final boolean isVideo() {
		return video;
	}

	public final void setVideo(boolean video) {
		this.video = video;
	}

	public final boolean isCustomSize() {
		return customSize;
	}

	public final void setCustomSize(boolean customSize) {
		this.customSize = customSize;
	}

	public final int getCaptureWidth() {
		return captureWidth;
	}

	public final void setCaptureWidth(int captureWidth) {
		this.captureWidth = captureWidth;
	}

	public final int getCaptureHeight() {
		return captureHeight;
	}

	public final void setCaptureHeight(int captureHeight) {
		this.captureHeight = captureHeight;
	}

	public final boolean isCustomQuality() {
		return customQuality;
	}

	public final void setCustomQuality(boolean customQuality) {
		this.customQuality = customQuality;
	}

	public final int getFps() {
		return fps;
	}

	public final void setFps(int fps) {
		this.fps = fps;
	}

	public final int getOutgoingBandwidth() {
		return outgoingBandwidth;
	}

	public final void setOutgoingBandwidth(int outgoingBandwidth) {
		this.outgoingBandwidth = outgoingBandwidth;
	}

	public final int getQuality() {
		return quality;
	}

	public final void setQuality(int quality) {
		this.quality = quality;
	}

	/** = isAudio(). */
	public final boolean isAudioEnabled() {
		return isAudio();
	}

	/** = setAudio(). */
	public final void setAudioEnabled(boolean audio) {
		setAudio(audio);
	}

	/** = isVideo(). */
	public final boolean isVideoEnabled() {
		return isVideo();
	}

	/** = setVideo(). */
	public final void setVideoEnabled(boolean video) {
		setVideo(video);
	}

	/** Takes the other's values. */
	public final void copy(MasterAudioVideo other) {
		setAudio(other.isAudio());
		setVideo(other.isVideo());
		setCustomSize(other.isCustomSize());
		setCaptureWidth(other.getCaptureWidth());
		setCaptureHeight(other.getCaptureHeight());
		setCustomQuality(other.isCustomQuality());
		setFps(other.getFps());
		setOutgoingBandwidth(other.getOutgoingBandwidth());
		setQuality(other.getQuality());
	}
}
