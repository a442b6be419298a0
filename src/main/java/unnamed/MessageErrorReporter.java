package unnamed;

import org.apache.log4j.Logger;

/**
 * Reports errors during the processing of an incoming message.
 */
public class MessageErrorReporter {
	private static final Logger log = Logger.getLogger(MessageErrorReporter.class);
	
	/**
	 * Reports an error during the processing of an incoming message.
	 * 
	 * <p>Logs the sender, the message and the stack trace of the error.</p>
	 * 
	 * @param connection The connection that sent the message
	 * @param message The raw incoming message
	 * @param error The exception caught during the processing of the message
	 */
	public final void reportProcessingError(
										Connection connection,
										Object message,
										Throwable error){
		// The raw message is logged in full, together with the sender address and the stack trace,
		// through LogExecutor.
		LogExecutor.getInstance().execute(
				new DelayedCall(new LogSource(log),
					"Error message processing from :"+connection.getRemoteAddress()
							+" ,error catched -- "+message+" -- "+ThrowableUtil.getStackTrace(error),
					2));
	}
}
