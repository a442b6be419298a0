/*
 * Logs the sender's remote address and the message through LogExecutor, then returns without
 * replying on the connection or changing any state.
 */
package unnamed;

import org.apache.log4j.Logger;

/**
 *
 * 没找到对应的处理类时执行的
 *
 */
public class UnknownServiceHandler implements CommandHandler {

    private static final Logger logger = Logger.getLogger(UnknownServiceHandler.class);

    @Override
    public final void handle(Connection connection, Object message) {
        LogExecutor.getInstance().execute(new DelayedCall(new LogSource(logger), new StringBuilder("Error message processing from :").append(connection.getRemoteAddress()).append(" ,service not found -- ").append(message).toString(), 2));
    }
}
