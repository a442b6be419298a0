/*
 * Answers a flash transport "init" message. The connection must still be registered in
 * ConnectionGuard, and the removal both checks and unregisters it, so a second init on the same
 * connection closes it. A connection that fails ChatServer's check is also closed. Otherwise the
 * request is echoed back.
 */
package unnamed;

import com.topcmm.jchat.ChatServer;

import org.apache.log4j.Logger;

public class FlashInitHandler implements CommandHandler
{
    private final Logger log;
    
    public FlashInitHandler() {
        this.log = Logger.getLogger(FlashInitHandler.class);
    }
    
    @Override
    public final void handle(final Connection connection, final Object message) {
        final XmlElement request = (XmlElement) message;
        if (ConnectionGuard.connections.remove(connection) == null) {
            final String msg = "Invalid flash media transport message -- init, connection close";
            LogExecutor.getInstance().execute(new DelayedCall(new LogSource(this.log), msg, 0));
            connection.close();
            return;
        }
        if (!ChatServer.checkConnection(connection)) {
            connection.close();
            return;
        }
        final XmlElement answer = request.clone();
        connection.send(answer, false);
    }
}
