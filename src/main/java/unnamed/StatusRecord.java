/*
 * Base that holds a mutable status code and a timestamp, both starting at 0, with plain getters
 * and setters and no synchronization.
 */
package unnamed;

public abstract class StatusRecord {
	private long timestamp = 0;
	private int status = 0;

	
	public final int getStatus() {
		return this.status;
	}
	
	public final void setStatus(int status) {
		this.status = status;
	}
	
	public final long getTimestamp() {
		return this.timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
}
