package unnamed;

/**
 * The video-screenshot module of a group: the upload settings plus how often a screenshot is
 * taken and its size.
 */
public final class ScreenshotConfig extends UploadConfig {
	private long interval = 0L;
	private int width = 0;
	private int height = 0;

	public final long getInterval() {
		return interval;
	}

	public final void setInterval(long interval) {
		this.interval = interval;
	}

	public final int getWidth() {
		return width;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int height) {
		this.height = height;
	}
}
