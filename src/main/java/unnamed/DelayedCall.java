package unnamed;

import org.apache.log4j.Logger;

/**
 * One log line written on the LogExecutor's threads. Levels: 0 info, 1 warning, 2 error, 3 debug.
 */
public final class DelayedCall implements Runnable {
    private final LogSource source;
    private final String message;
    private final int level;

    public DelayedCall(LogSource source, String message, int level) {
        this.source = source;
        this.message = message;
        this.level = level;
    }

    public final void run() {
        Logger logger = source.getLogger();
        switch (level) {
            case 1: logger.warn(message); break;
            case 2: logger.error(message); break;
            case 3: logger.debug(message); break;
            default: logger.info(message);
        }
    }
}
