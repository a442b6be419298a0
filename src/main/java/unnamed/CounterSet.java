/*
 * Keeps three separate thread-safe counters: an int count that can be bumped atomically, and two
 * longs, a last value and a total, that are only read and overwritten.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class CounterSet {
	private AtomicInteger count = new AtomicInteger(0);
	private AtomicLong lastValue = new AtomicLong(0L);
	private AtomicLong total = new AtomicLong(0L);

	public final int getCount() {
		return this.count.get();
	}

	/**
	 * Returns the value after the increment, so concurrent callers each get a different number.
	 */
	public final int incrementCount() {
		return this.count.incrementAndGet();
	}

	public final void setCount(int value) {
		this.count.set(value);
	}

	public final long getLastValue() {
		return this.lastValue.get();
	}

	public final void setLastValue(long value) {
		this.lastValue.set(value);
	}

	public final long getTotal() {
		return this.total.get();
	}

	public final void setTotal(long value) {
		this.total.set(value);
	}
}
