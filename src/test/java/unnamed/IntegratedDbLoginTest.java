package unnamed;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logins checked by UserExistenceChecker (the check of the outside database types) against the
 * group's integrated HSQLDB database: the group's integrated-other-database is common, and
 * etc/CommonDB.xml names the integrated database and its users table.
 */
public class IntegratedDbLoginTest {
    private static ServerProcess server;

    @BeforeClass
    public static void start() throws Exception {
        server = new ServerProcess();
        server.start().stop();
        server.addUser("default", "ida", "pw-i");
        String url = "jdbc:hsqldb:file:" + server.file("data/default/chat").toAbsolutePath() + ";shutdown=true";
        Path common = server.file("etc/CommonDB.xml");
        String text = new String(Files.readAllBytes(common), StandardCharsets.UTF_8)
                .replace("<jdbc-driver><", "<jdbc-driver>org.hsqldb.jdbcDriver<")
                .replace("<jdbc-url><", "<jdbc-url>" + url + "<")
                .replace("<database-user><", "<database-user>sa<")
                .replaceFirst("<user-table [^>]*>", "<user-table name=\"chat_users\" user-column=\"user_name\" password-column=\"password\" />");
        Files.write(common, text.getBytes(StandardCharsets.UTF_8));
        Path settings = server.file("config/default/server.xml");
        text = new String(Files.readAllBytes(settings), StandardCharsets.UTF_8)
                .replace("<integrated-other-database>NONE<", "<integrated-other-database>common<");
        Files.write(settings, text.getBytes(StandardCharsets.UTF_8));
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static String login(String user, String password) throws Exception {
        return ChatClients.loginResult(server, user, password);
    }

    @Test
    public void aRegisteredUserLogsIn() throws Exception {
        assertEquals("0", login("ida", "pw-i"));
    }

    @Test
    public void aWrongPasswordOrUnknownUserIsRefused() throws Exception {
        assertEquals("1", login("ida", "nope"));
        assertEquals("4", login("nobody", "pw-i"));
    }
}
