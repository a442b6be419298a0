package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts what happens in a group, by event: 0 a connection said INIT, 1 a user logged in, 2 a
 * user closed the chat (logged out, keeping the connection), 3 a user entered a room, 4 a user
 * left a room, 7 a logged-in session ended.
 */
public final class GroupEvents {
    private final AtomicInteger loginCount = new AtomicInteger(0);
    private final AtomicInteger totalLogins = new AtomicInteger(0);
    private volatile long lastLogin = 0L;

    public final void fire(ChatUser user, int event) {
        if (event == 1) {
            loginCount.incrementAndGet();
            totalLogins.incrementAndGet();
            lastLogin = System.currentTimeMillis();
        } else if ((event == 7 || event == 2) && user.isActive()) {
            loginCount.decrementAndGet();
        }
    }

    /** Sessions logged in now. */
    public final int getLoginCount() {
        return loginCount.get();
    }

    /** Logins since the group started. */
    public final int getTotal() {
        return totalLogins.get();
    }

    /** When the last login was, in ms; 0 before the first. */
    public final long getLastTime() {
        return lastLogin;
    }

    public final void reset() {
        loginCount.set(0);
    }
}
