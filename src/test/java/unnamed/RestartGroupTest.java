package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.ChatClients.enter;
import static unnamed.ChatClients.login;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Restarting a group over the XML socket of a started server: its users are disconnected, it is
 * loaded again from its settings file, and users log in again.
 */
public class RestartGroupTest {
    private static ServerProcess server;

    @BeforeClass
    public static void start() throws Exception {
        server = new ServerProcess().start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void anAdminRestartsTheGroupFromItsSettings() throws Exception {
        try (XmlClient admin = login(server, "admin", "changeme", "5"); XmlClient guest = login(server, "gil", "", "0")) {
            login(server, "root", "rootpw", "4").close();
            ChatClients.edit(server, "config/default/server.xml", "(<user name=\"admin\"[^>]*/>)", "$1<user name=\"root\" passwd=\"rootpw\" md5=\"Off\" userGroup=\"admin\" />");
            admin.send("<RestartGroup/>");
            assertNull(admin.waitFor("RestartGroup"));
            assertNull(guest.waitFor("Login"));
        }
        awaitGroup();
        login(server, "root", "rootpw", "5").close();
        try (XmlClient guest = login(server, "gil", "", "0")) {
            enter(guest, "gil", "1");
        }
    }

    /** Waits until the group answers INIT again (while it loads, INIT gets d m=2). */
    private static void awaitGroup() throws Exception {
        long deadline = System.currentTimeMillis() + 10000L;
        while (System.currentTimeMillis() < deadline) {
            try (XmlClient client = server.connect()) {
                client.send("<Init g=\"default\" v=\"1.0.0\"/>");
                if (client.read().getName().equals("Init")) {
                    return;
                }
            }
            Thread.sleep(200L);
        }
        throw new AssertionError("the group did not come back");
    }

    @Test
    public void aGuestMayNotRestartTheGroup() throws Exception {
        try (XmlClient guest = login(server, "gus", "", "0")) {
            guest.send("<RestartGroup/>");
            assertTrue(guest.nothing("RestartGroup", 500));
            enter(guest, "gus", "1");
        }
    }
}
