package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

import com.topcmm.jchat.ChatServer;

/**
 * The database settings files under etc/ as ConfigStore loads and saves them, in a copy of the
 * home folder: main runs there in a java process of its own, as the server runs.
 */
public class DbConfigFilesTest {

    /** Loads etc/Mysql.xml, saves it with database-name args[0], loads it again; then the broken etc/ODBC.xml. */
    public static void main(String[] args) {
        ConfigStore store = ChatServer.getConfigStore();
        XmlElement mysql = store.getMysqlConfig();
        mysql.findChild("database-name").setText(args[0]);
        System.out.println("saved " + store.saveMysqlConfig(mysql));
        System.out.println("loaded " + store.getMysqlConfig().findChild("database-name").getText());
        System.out.println("broken " + store.getOdbcConfig());
        System.exit(0);
    }

    @Test
    public void aDatabaseSettingsFileIsSavedAndLoaded() throws Exception {
        ServerProcess copy = new ServerProcess();
        Files.write(copy.file("etc/ODBC.xml"), "<database><dsn-name>".getBytes(StandardCharsets.UTF_8));
        Process run = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), DbConfigFilesTest.class.getName(), "chat2")
                .directory(copy.home.toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        List<String> lines = new String(run.getInputStream().readAllBytes(), StandardCharsets.UTF_8).lines().toList();
        assertEquals(0, run.waitFor());
        assertTrue(lines.toString(), lines.contains("saved true"));
        assertTrue(lines.toString(), lines.contains("loaded chat2"));
        assertTrue(new String(Files.readAllBytes(copy.file("etc/Mysql.xml")), StandardCharsets.UTF_8).contains("<database-name>chat2</database-name>"));
        assertTrue(lines.toString(), lines.contains("broken null"));
    }
}
