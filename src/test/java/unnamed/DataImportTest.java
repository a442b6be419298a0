package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * An admin imports a data folder into the started server: its server.xml and client.xml, its
 * members and its social-connect accounts. The settings hold after a restart; the members log in.
 */
public class DataImportTest {
    private static ServerProcess server;
    private static Path folder;

    @BeforeClass
    public static void start() throws Exception {
        folder = Files.createTempDirectory("chat-export");
        Files.createDirectories(folder.resolve("config/default"));
        Files.createDirectories(folder.resolve("data/default/rooms"));
        Files.createDirectories(folder.resolve("data/default/members"));
        String settings = new String(Files.readAllBytes(Paths.get("home/config/default/server.xml")), StandardCharsets.UTF_8)
                .replace("<talk-interval>0</talk-interval>", "<talk-interval>7</talk-interval>")
                .replace("<integrated-other-database>NONE</integrated-other-database>", "<integrated-other-database>mysql</integrated-other-database>");
        write("config/default/server.xml", settings);
        write("config/default/client.xml", "<FCClient><skin value=\"classic\"/></FCClient>");
        write("data/default/members/imp.xml", "<member name=\"imp\" password=\"" + new PasswordHasher().hash("pw9") + "\" email=\"imp@test\"/>");
        write("data/default/social-connects.xml", "<social-connects><connect name=\"fbsam\" password=\"" + new PasswordHasher().hash("pw8") + "\"/></social-connects>");
        server = new ServerProcess().start();
    }

    static void write(String name, String text) throws Exception {
        Files.write(folder.resolve(name), text.getBytes(StandardCharsets.UTF_8));
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void theFolderIsImportedAndHoldsAfterARestart() throws Exception {
        try (XmlClient admin = AdminSettingsTest.login(server, "admin", "changeme", "5"); XmlClient guest = AdminSettingsTest.login(server, "gert", "", "0")) {
            admin.send("<IMPF><srfp>" + folder + "</srfp></IMPF>");
            XmlElement reply = admin.waitFor("IMPF");
            assertEquals("0", reply.getAttribute("r").getValue());
            assertEquals("1,1,1,1", reply.getAttribute("tc").getValue());
            assertEquals("1,1,1,1", reply.getAttribute("ic").getValue());

            admin.send("<IMPF><srfp>" + folder.resolve("missing") + "</srfp></IMPF>");
            assertEquals("2", admin.waitFor("IMPF").getAttribute("r").getValue());
            guest.send("<IMPF><srfp>" + folder + "</srfp></IMPF>");
            assertTrue(guest.nothing("IMPF", 500));
        }
        AdminSettingsTest.login(server, "imp", "pw9", "0").close();
        AdminSettingsTest.login(server, "fbsam", "pw8", "0").close();
        String settings = new String(Files.readAllBytes(server.file("config/default/server.xml")), StandardCharsets.UTF_8);
        assertTrue(settings.contains("<integrated-other-database>None</integrated-other-database>"));
        assertTrue(new String(Files.readAllBytes(server.file("config/default/client.xml")), StandardCharsets.UTF_8).contains("<skin value=\"default\""));

        server.stop();
        server.start();
        try (XmlClient client = server.connect()) {
            client.send("<Init g=\"default\" v=\"1.0.0\"/>");
            assertEquals("7", client.waitFor("Init").getAttribute("ti").getValue());
        }
        // a retired skin held as the text of the skin's value element is replaced as well
        write("config/default/client.xml", "<FCClient><skin><value>xmas</value></skin></FCClient>");
        try (XmlClient admin = AdminSettingsTest.login(server, "admin", "changeme", "5")) {
            admin.send("<IMPF><srfp>" + folder + "</srfp></IMPF>");
            assertEquals("0", admin.waitFor("IMPF").getAttribute("r").getValue());
        }
        String client = new String(Files.readAllBytes(server.file("config/default/client.xml")), StandardCharsets.UTF_8);
        assertTrue(client, client.contains("<value>default</value>") && !client.contains("xmas"));
    }
}
