package unnamed;

/**
 * One audio/video mode of a group (see Settings for what each field holds). Its title is the
 * mode's name; whether the mode broadcasts audio and opens videos by itself is fixed by the mode
 * (see ModeResolver).
 * <p>
 * EditAudioVideoProcessor reads and sets the fields by the names of the audio-video-modes
 * attributes (maxWindow, allowGuest, ...); they are the Settings fields GroupInitializer loads
 * these attributes into.
 */
public final class AudioVideoMode extends Settings {
	public AudioVideoMode(String name, boolean broadcastAudio, boolean autoOpen) {
		setTitle(name);
		if (broadcastAudio) {
			markBroadcastAudio(true);
		}
		if (autoOpen) {
			markAutoOpen(true);
		}
	}

	public final String getName() { return getTitle(); }
	public final int getMaxWindow() { return getLimit(); }
	public final void setMaxWindow(int v) { setLimit(v); }
	public final boolean isAllowGuest() { return isEnabled(); }
	public final void setAllowGuest(boolean v) { setEnabled(v); }
	public final boolean isSelectedHandsFree() { return isSearchable(); }
	public final void setSelectedHandsFree(boolean v) { setSearchable(v); }
	public final boolean isSelectedAudio() { return isJoinable(); }
	public final void setSelectedAudio(boolean v) { setJoinable(v); }
	public final boolean isSelectedVideo() { return isListed(); }
	public final void setSelectedVideo(boolean v) { setListed(v); }
	public final int getCaptureWidth() { return getWidth(); }
	public final void setCaptureWidth(int v) { setWidth(v); }
	public final int getCaptureHeight() { return getHeight(); }
	public final void setCaptureHeight(int v) { setHeight(v); }
	public final int getOutgoingBandwidth() { return getBitrate(); }
	public final void setOutgoingBandwidth(int v) { setBitrate(v); }
	public final boolean isAutoPublish() { return isFrozen(); }
	public final void setAutoPublish(boolean v) { setFrozen(v); }
	public final int getPublicAVLimit() { return getScore(); }
	public final void setPublicAVLimit(int v) { setScore(v); }
	public final boolean isNeedRequest() { return isHidden(); }
	public final void setNeedRequest(boolean v) { setHidden(v); }
	public final boolean isCanShutOffAdmin() { return isPersistent(); }
	public final void setCanShutOffAdmin(boolean v) { setPersistent(v); }
	public final boolean isCanShutOffModerator() { return isLoggable(); }
	public final void setCanShutOffModerator(boolean v) { setLoggable(v); }
}
