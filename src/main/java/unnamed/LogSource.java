package unnamed;

import org.apache.log4j.Logger;

/** The logger that a DelayedCall writes to. */
public final class LogSource {
    private final Logger logger;

    public LogSource(Logger logger) {
        this.logger = logger;
    }

    public final Logger getLogger() {
        return logger;
    }
}
