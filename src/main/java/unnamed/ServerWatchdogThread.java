/*
 * A background thread that checks once a minute whether this server still appears in the server
 * registry. If it is missing while the registry lists other servers, the thread prints the
 * configuration description and exits the JVM with status 1.
 */
package unnamed;

import com.topcmm.jchat.ChatServer;
import org.apache.log4j.Logger;

public class ServerWatchdogThread extends Thread {
    private static final Logger LOG = Logger.getLogger(ServerWatchdogThread.class);
    
    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                Thread.sleep(60000L);
                ConnectionConfig localServer = ChatServer.getServerRegistry().getServer(ChatServer.getInstance().getName());
                // An empty registry never triggers the exit, so the server keeps running when no
                // servers are registered.
                if ((localServer == null) && (ChatServer.getServerRegistry().size() > 0)) {
                    System.out.println(ConfigHelper.describe(ChatServer.configPath));
                    System.exit(1);
                }
            }
            catch (Exception e) {
                // Restoring the interrupt flag ends the loop at its next check, after the error
                // has been logged.
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                LogExecutor.getInstance().execute(new DelayedCall(new LogSource(ServerWatchdogThread.LOG), "Server manager task error:" + e, 2));
            }
        }
    }
}
