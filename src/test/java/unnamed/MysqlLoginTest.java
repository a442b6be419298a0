package unnamed;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Logins of a group whose integrated-other-database is mysql, with the duplicate-name check of
 * guests on: the MariaDB server on loopback (database and account chattest, made by .ci/run), the
 * users table named in etc/Mysql.xml. Skipped where that database cannot be reached, except under
 * CI.
 */
public class MysqlLoginTest {
    private static final String URL = "jdbc:mysql://127.0.0.1:3306/chattest";
    private static ServerProcess server;

    @BeforeClass
    public static void start() throws Exception {
        try (Connection db = DriverManager.getConnection(URL, "chattest", "chattest"); Statement sql = db.createStatement()) {
            sql.execute("create table if not exists members (login varchar(64) primary key, pass varchar(64))");
            sql.execute("delete from members");
            sql.execute("insert into members values ('maria', 'pw-m')");
            sql.execute("insert into members values ('hashy', '" + new PasswordHasher().hash("pw-h") + "')");
        } catch (SQLException e) {
            Assume.assumeTrue("no MariaDB on 127.0.0.1:3306 (.ci/run starts it): " + e, System.getenv("CI") != null);
            throw e;
        }
        server = new ServerProcess();
        Path mysql = server.file("etc/Mysql.xml");
        String text = new String(Files.readAllBytes(mysql), StandardCharsets.UTF_8)
                .replace("<database-host>localhost<", "<database-host>127.0.0.1<")
                .replace("<database-name>chat<", "<database-name>chattest<")
                .replace("<database-user><", "<database-user>chattest<")
                .replace("<database-password><", "<database-password>chattest<")
                .replaceFirst("<user-table [^>]*>", "<user-table name=\"members\" user-column=\"login\" password-column=\"pass\" />");
        Files.write(mysql, text.getBytes(StandardCharsets.UTF_8));
        Path settings = server.file("config/default/server.xml");
        text = new String(Files.readAllBytes(settings), StandardCharsets.UTF_8)
                .replace("<integrated-other-database>NONE<", "<integrated-other-database>mysql<")
                .replace("<duplicate-name-check-from-db enable=\"Off\" />", "<duplicate-name-check-from-db enable=\"On\" />");
        Files.write(settings, text.getBytes(StandardCharsets.UTF_8));
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
    }

    private static String login(String user, String password) throws Exception {
        return ChatClients.loginResult(server, user, password);
    }

    @Test
    public void theUsersTableChecksTheLogin() throws Exception {
        assertEquals("0", login("maria", "pw-m"));
    }

    @Test
    public void aWrongPasswordOrUnknownUserIsRefused() throws Exception {
        assertEquals("1", login("maria", "nope"));
        assertEquals("0", login("hashy", "pw-h"));
        assertEquals("1", login("hashy", new PasswordHasher().hash("pw-h")));
        assertEquals("4", login("nobody", "pw-m"));
    }

    @Test
    public void withTheDuplicateNameCheckAGuestCannotTakeAStoredName() throws Exception {
        assertEquals("2", login("maria", ""));
        assertEquals("0", login("newbie", ""));
    }
}
