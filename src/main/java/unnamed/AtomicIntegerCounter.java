/*
 * A Metric whose integer value lives in an AtomicInteger, starting at zero and read or replaced
 * without locking.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

public final class AtomicIntegerCounter extends Metric {
    private AtomicInteger counter = new AtomicInteger(0);
    
    public final int get() {
        return this.counter.get();
    }
    
    public final void set(int value) {
        this.counter.set(value);
    }
}
