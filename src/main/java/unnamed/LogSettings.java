package unnamed;

/**
 * How a group keeps a kind of log: the log type (mode; 0 is the built-in store) and how long
 * entries are kept, in milliseconds.
 */
public class LogSettings {
	private int mode = 0;
	private long keepTime = 0L;

	public final int getMode() {
		return mode;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final long getKeepTime() {
		return keepTime;
	}

	public final void setKeepTime(long keepTime) {
		this.keepTime = keepTime;
	}
}
