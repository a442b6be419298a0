package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.topcmm.jchat.ChatServer;

/**
 * The ends of a session: the monitor's sweep (a minute after the start) drops a session whose last
 * ping is older than the ping timeout, on a started server with a 4 s timeout, and marks no one
 * idle who talked within the 4 s idle timeout; and a closed connection takes its session out of
 * the server's session table.
 */
public class SessionMonitorTest {

    @Test
    public void aPingingClientOutlivesThePingTimeoutAndASilentOneIsDropped() throws Exception {
        ServerProcess server = new ServerProcess();
        ChatClients.edit(server, "etc/global.xml", "<ping-timeout>\\d+</ping-timeout>", "<ping-timeout>4</ping-timeout>");
        ChatClients.edit(server, "etc/global.xml", "<idle-timeout>\\d+</idle-timeout>", "<idle-timeout>4</idle-timeout>");
        server.start();
        try (XmlClient pinger = ChatClients.login(server, "pip", "", "0"); XmlClient silent = ChatClients.login(server, "sil", "", "0")) {
            String msrid = ChatClients.enter(pinger, "pip", "1");
            long end = System.currentTimeMillis() + 65000L;
            while (System.currentTimeMillis() < end) {
                pinger.send("<Ping/>");
                pinger.send("<TalkMsg msrid=\"" + msrid + "\" msg=\"here\"/>");
                Thread.sleep(1000L);
            }
            assertNull(silent.read());
            assertTrue(pinger.nothing("UCST", 500));
            pinger.send("<Enter room=\"1\"/>");
            assertNotNull(pinger.waitFor("Enter"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aClosedConnectionLeavesTheSessionTable() throws Exception {
        ChatGroup group = InProcessGroup.start("it-close");
        try {
            RecordingConnection connection = InProcessGroup.login(group, "cal", false);
            assertTrue(ChatServer.getSessionManager().isRegistered(connection.getSessionId()));
            new SocketListener().onClose(connection);
            assertFalse(ChatServer.getSessionManager().isRegistered(connection.getSessionId()));
        } finally {
            InProcessGroup.drop(group);
        }
    }
}
