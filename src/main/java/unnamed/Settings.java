/*
 * Adds to the layout settings a title, a limit, a set of boolean flags, a score and three integer
 * parameters (bitrate, quality, fps), plus two custom flags, all with fixed defaults. The setters
 * store any value as given, without range checks. broadcastAudio and autoOpen have protected mark
 * methods rather than public setters, so only subclasses and classes in this package can change
 * them.
 */
package unnamed;

public abstract class Settings extends LayoutSettings {
	private String title = "";
	/**
	 * Starts at 5 and, like the other ints, is stored by its setter as given.
	 */
	private int limit = 5;
	/**
	 * Defaults: enabled, persistent, loggable, searchable, joinable and listed start true; hidden,
	 * broadcastAudio, frozen and autoOpen start false.
	 */
	private boolean enabled = true,
			hidden = false,
			persistent = true,
			loggable = true,
			broadcastAudio = false,
			searchable = true,
			joinable = true,
			listed = true,
			frozen = false,
			autoOpen = false;
	private int score = 0;
	/**
	 * Bitrate starts at 0, quality at 90 and fps at 8.
	 */
	private int bitrate = 0, quality = 90, fps = 8;
	/**
	 * Both custom flags start false.
	 */
	private boolean customSize = false, customQuality = false;
	
	public final String getTitle() { return this.title; }
	public final void setTitle(final String val) { this.title = val; }
	public final int getLimit() { return this.limit; }
	public final void setLimit(final int val) { this.limit = val; }
	public final boolean isEnabled() { return enabled; }
	public final void setEnabled(final boolean val) { this.enabled = val; }
	public final boolean isHidden() { return hidden; }
	public final void setHidden(final boolean val) { this.hidden = val; }
	public final boolean isPersistent() { return persistent; }
	public final void setPersistent(final boolean val) { this.persistent = val; }
	public final boolean isLoggable() { return loggable; }
	public final void setLoggable(final boolean val) { this.loggable = val; }	
	public final boolean isBroadcastAudio() { return broadcastAudio; }
	protected final void markBroadcastAudio(final boolean val) { this.broadcastAudio = true; }	
	public final boolean isSearchable() { return searchable; }
	public final void setSearchable(final boolean val) { this.searchable = val; }
	public final boolean isJoinable() { return joinable; }
	public final void setJoinable(final boolean val) { this.joinable = val; }
	public final boolean isListed() { return listed; }
	public final void setListed(final boolean val) { this.listed = val; }
	public final boolean isFrozen() { return frozen; }
	public final void setFrozen(final boolean val) { this.frozen = val; }	
	public final boolean isAutoOpen() { return autoOpen; }
	protected final void markAutoOpen(boolean val) { this.autoOpen = true; }
	public final int getScore() { return this.score; }
	public final void setScore(final int val) { this.score = val; }
	public final int getBitrate() { return this.bitrate; }
	public final void setBitrate(final int val) { this.bitrate = val; }
	public final int getQuality() { return this.quality; }
	public final void setQuality(final int val) { this.quality = val; }
	public final int getFps() { return this.fps; }
	public final void setFps(final int val) { this.fps = val; }
	public final boolean isCustomSize() { return customSize; }
	public final void setCustomSize(final boolean val) { this.customSize = val; }
	public final boolean isCustomQuality() { return customQuality; }
	public final void setCustomQuality(final boolean val) { this.customQuality = val; }
}
