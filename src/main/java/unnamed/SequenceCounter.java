package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread-safe sequence counter.
 *
 * <p>A basic utility class with an internal thread-safe counter.
 * Wraps {@link java.util.concurrent.atomic.AtomicInteger}.</p>
 */
public final class SequenceCounter {
	private final AtomicInteger counter = new AtomicInteger(0);
	
	/**
	 * Creates a new counter starting at zero.
	 */
	protected SequenceCounter(){
	}
	
	/**
	 * Resets the sequence counter to zero.
	 * @param seq Ignored; the counter is always reset to zero
	 */
	public final void reset(final int seq){
		counter.set(0);
	}
	
	/**
	 * Gets the next sequence number atomic operation.
	 * @return The next sequence number
	 */
	public final int next(){
		// Increments before reading, so the first value after construction or reset is 1;
		// concurrent callers never get the same number.
		return counter.incrementAndGet();
	}
	
}
