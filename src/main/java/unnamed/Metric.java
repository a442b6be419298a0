/*
 * Base holder for a named measure with a description, a level, a running total and a peak. The
 * total and the peak are AtomicLongs, so addTotal is atomic and returns the new sum. Nothing here
 * compares the total with the peak, so the peak is only what setPeak last stored.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public abstract class Metric {
	private String name = "";
	private AtomicLong total = new AtomicLong(0L);
	private String description = "";
	private int level = 0;
	private AtomicLong peak = new AtomicLong(0L);

	
	public final String getName() { return this.name; }
	public final void setName(final String val) { this.name = val; }
	public final long getTotal() { return this.total.get(); }
	public final void setTotal(final long val) { this.total.set(val); }
	public final long addTotal(final long val) { return this.total.addAndGet(val); }
	public final String getDescription() { return this.description; }
	public final void setDescription(final String val) { this.description = val; }
	public final int getLevel() { return this.level; }
	public final void setLevel(int val) { this.level = val; }
	public final long getPeak() { return this.peak.get(); }
	public final void setPeak(final long val) { this.peak.set(val); }

}
