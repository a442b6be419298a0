package unnamed;

import org.apache.mina.util.ExceptionMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An {@link ExceptionLogger} is an {@link ExceptionMonitor} that writes the thrown
 * exceptions to {@link org.slf4j.Logger} whose name is {@link ExceptionLogger}
 * and then terminates the process.
 */
public class ExceptionLogger extends ExceptionMonitor {
	private static final Logger LOG = LoggerFactory.getLogger(ExceptionLogger.class);
	
    public void exceptionCaught(Throwable cause) {
		// Only the exception's string form is logged; the stack trace is not.
		LOG.error("uncaught exception: " + cause);
		System.exit(1);
	}
}
