package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logins of a group whose integrated-other-database is URL, checked by the auth URL stand-in
 * (stubs/AuthUrlStub.java) on this machine, and an admin's test of an auth URL (TestAuthUrl).
 */
public class AuthUrlTest {
    private static ServerProcess server;
    private static Process stub;
    private static int stubPort;
    private static Path users;

    @BeforeClass
    public static void start() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            stubPort = socket.getLocalPort();
        }
        users = Files.createTempFile("auth-users", ".txt");
        Files.write(users, "ann:pw-a\n".getBytes(StandardCharsets.UTF_8));
        startStub();
        server = new ServerProcess();
        Path settings = server.file("config/default/server.xml");
        String text = new String(Files.readAllBytes(settings), StandardCharsets.UTF_8)
                .replace("<integrated-other-database>NONE<", "<integrated-other-database>URL<")
                .replace("<auth-url charset=\"UTF-8\"></auth-url>", "<auth-url charset=\"UTF-8\">" + url() + "</auth-url>");
        Files.write(settings, text.getBytes(StandardCharsets.UTF_8));
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
        stub.destroy();
        stub.waitFor();
    }

    private static String url() {
        return "http://127.0.0.1:" + stubPort + "/login";
    }

    private static void startStub() throws Exception {
        String java = Paths.get(System.getProperty("java.home"), "bin", "java").toString();
        stub = new ProcessBuilder(java, "stubs/AuthUrlStub.java", String.valueOf(stubPort), users.toString())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        for (int i = 0; i < 150; i++) {
            try (Socket socket = new Socket("127.0.0.1", stubPort)) {
                return;
            } catch (IOException e) {
                Thread.sleep(200L);
            }
        }
        throw new IllegalStateException("auth url stand-in did not start");
    }

    private static XmlClient init() throws Exception {
        XmlClient client = server.connect();
        client.send("<Init g=\"default\" v=\"1.0.0\"/>");
        assertNotNull(client.waitFor("Init"));
        return client;
    }

    private static String login(String user, String password) throws Exception {
        try (XmlClient client = init()) {
            client.send("<Login userid=\"" + user + "\" passwd=\"" + password + "\"/>");
            return client.waitFor("Login").getAttribute("result").getValue();
        }
    }

    @Test
    public void theAuthUrlAcceptsOrRefusesTheLogin() throws Exception {
        assertEquals("0", login("ann", "pw-a"));
        assertEquals("1", login("ann", "nope"));
        assertEquals("4", login("bob", "pw-a"));
    }

    @Test
    public void aBrokenOrSilentAuthUrlFailsTheLogin() throws Exception {
        Path away = Paths.get(users + ".away");
        Files.move(users, away);
        try {
            assertEquals("11", login("ann", "pw-a"));
        } finally {
            Files.move(away, users);
        }
        stub.destroy();
        stub.waitFor();
        try {
            assertEquals("10", login("ann", "pw-a"));
        } finally {
            startStub();
        }
    }

    @Test
    public void anAdminTestsAnAuthUrl() throws Exception {
        try (XmlClient admin = init(); XmlClient user = init()) {
            admin.send("<Login userid=\"admin\" passwd=\"changeme\"/>");
            assertEquals("5", admin.waitFor("Login").getAttribute("result").getValue());
            admin.send("<TestAuthUrl au=\"" + url() + "\" uc=\"UTF-8\" un=\"ann\" pw=\"pw-a\"/>");
            XmlElement reply = admin.waitFor("TestAuthUrl");
            assertEquals("0", reply.getAttribute("r").getValue());
            assertEquals("0", reply.getAttribute("lr").getValue());

            admin.send("<TestAuthUrl au=\"http://127.0.0.1:" + stubPort + "\" uc=\"UTF-8\" un=\"ann\" pw=\"pw-a\"/>");
            assertEquals("0", admin.waitFor("TestAuthUrl").getAttribute("lr").getValue());

            String silent;
            try (ServerSocket socket = new ServerSocket(0)) {
                silent = "http://127.0.0.1:" + socket.getLocalPort() + "/login";
            }
            admin.send("<TestAuthUrl au=\"" + silent + "\" uc=\"UTF-8\" un=\"ann\" pw=\"pw-a\"/>");
            reply = admin.waitFor("TestAuthUrl");
            assertEquals("1", reply.getAttribute("r").getValue());
            assertEquals("10", reply.getAttribute("lr").getValue());
            assertTrue(reply.getAttribute("em").getValue().length() > 0);

            user.send("<Login userid=\"ann\" passwd=\"pw-a\"/>");
            assertEquals("0", user.waitFor("Login").getAttribute("result").getValue());
            user.send("<TestAuthUrl au=\"" + url() + "\" uc=\"UTF-8\" un=\"ann\" pw=\"pw-a\"/>");
            assertTrue(user.nothing("TestAuthUrl", 1500));
        }
    }
}
