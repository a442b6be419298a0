package unnamed;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The deliveries a group holds back until they are due (the later pages of a room's user list,
 * its queued lines); the group's tick runs them.
 */
public final class GroupScheduler {
    private final ConcurrentLinkedQueue<PendingDelivery> pending = new ConcurrentLinkedQueue<PendingDelivery>();

    public final void add(PendingDelivery delivery) {
        pending.add(delivery);
    }

    public final void run(long now) {
        for (Iterator<PendingDelivery> it = pending.iterator(); it.hasNext();) {
            if (it.next().tryDeliver(now)) {
                it.remove();
            }
        }
    }

    public final void reset() {
        pending.clear();
    }
}
