package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * The database servers of global.xml (derby-server, hsqldb-server) beside the started server: off,
 * nothing listens on their ports; on, Derby answers its client driver and HSQLDB its own.
 */
public class DatabaseServerTest {
    @Test
    public void enabledServersAnswerJdbcAndDisabledOnesDoNotListen() throws Exception {
        ServerProcess server = new ServerProcess();
        int derbyPort = ServerProcess.freePort();
        int hsqlPort = ServerProcess.freePort();
        Path global = server.file("etc/global.xml");
        String text = new String(Files.readAllBytes(global), StandardCharsets.UTF_8)
                .replaceFirst("<derby-server [^>]*/>", "<derby-server host=\"127.0.0.1\" port=\"" + derbyPort + "\" enable=\"SWITCH\"/>")
                .replaceFirst("<hsqldb-server [^>]*/>", "<hsqldb-server host=\"127.0.0.1\" port=\"" + hsqlPort + "\" enable=\"SWITCH\"/>");
        Files.write(global, text.replace("SWITCH", "Off").getBytes(StandardCharsets.UTF_8));
        try {
            server.start();
            for (int port : new int[] { derbyPort, hsqlPort }) {
                try (Socket socket = new Socket("127.0.0.1", port)) {
                    fail("a server listens on port " + port + " with the setting off");
                } catch (IOException expected) {
                }
            }
            server.stop();

            Files.write(global, text.replace("SWITCH", "On").getBytes(StandardCharsets.UTF_8));
            server.start();
            assertEquals(1, answer(DriverManager.getConnection("jdbc:derby://127.0.0.1:" + derbyPort + "/chat;create=true"), "values 1"));
            Class.forName("org.hsqldb.jdbcDriver");
            assertEquals(1, answer(DriverManager.getConnection("jdbc:hsqldb:hsql://127.0.0.1:" + hsqlPort + "/flashchat", "sa", ""), "call 1"));
        } finally {
            server.stop();
        }
    }

    private static int answer(Connection connection, String sql) throws Exception {
        try (Connection db = connection; Statement statement = db.createStatement();
                ResultSet result = statement.executeQuery(sql)) {
            result.next();
            return result.getInt(1);
        }
    }
}
