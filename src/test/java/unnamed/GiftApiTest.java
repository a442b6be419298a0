package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Giving a gift through the HTTP API (AddGiftHandler at addgift) on a started server: the default
 * group has virtual currency on, the data-api push password "sesame" and takes push calls from
 * 127.0.0.1 only; its gift catalogue (category c1 with gift g1) is in its database. A second group,
 * "plain", has the shipped settings (virtual currency off). The duplicate body (a store that takes
 * nothing) is GiftApiDuplicateTest's, in process.
 */
public class GiftApiTest {
    private static ServerProcess server;

    @BeforeClass
    public static void start() throws Exception {
        server = new ServerProcess();
        Files.createDirectories(server.file("config/plain"));
        Files.copy(server.file("config/default/server.xml"), server.file("config/plain/server.xml"));
        Files.copy(server.file("config/default/client.xml"), server.file("config/plain/client.xml"));
        Path settings = server.file("config/default/server.xml");
        String text = new String(Files.readAllBytes(settings), StandardCharsets.UTF_8);
        String dataApi = "<data-api enable=\"Off\">\n    <query-allow-access-from password=\"\" />\n    <push-allow-access-from password=\"\" />";
        assertTrue(text.contains(dataApi));
        text = text.replace(dataApi, "<data-api enable=\"On\">\n    <query-allow-access-from password=\"\" />\n"
                + "    <push-allow-access-from password=\"sesame\"><ip>127.0.0.1</ip></push-allow-access-from>")
                .replace("<virtual-currency enable=\"Off\"", "<virtual-currency enable=\"On\"")
                .replace("<virtual-gifts enable=\"Off\"", "<virtual-gifts enable=\"On\"");
        Files.write(settings, text.getBytes(StandardCharsets.UTF_8));
        server.start().stop();
        Class.forName("org.hsqldb.jdbcDriver");
        String url = "jdbc:hsqldb:file:" + server.file("data/default/chat") + ";shutdown=true";
        try (java.sql.Connection db = java.sql.DriverManager.getConnection(url, "sa", ""); java.sql.Statement sql = db.createStatement()) {
            sql.executeUpdate("insert into gift_categories (category_id, name) values ('c1', 'Hearts')");
            sql.executeUpdate("insert into gifts (gift_id, category_id, name, credits, play_credits) values ('g1', 'c1', 'Heart', 10, 6)");
            sql.executeUpdate("insert into gifts (gift_id, category_id, name, credits, play_credits) values ('g2', 'c1', 'Rose', 3, 1)");
        }
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /** The body of the API's answer to a call from that local address. */
    private static String give(String from, String query) throws Exception {
        try (WebClient client = new WebClient(server.httpPort, from)) {
            WebClient answer = client.get("/addgift?" + query);
            assertEquals(200, answer.status);
            return answer.body;
        }
    }

    @Test
    public void aGiftGivenToAnOnlineUserIsAnsweredAndTold() throws Exception {
        try (XmlClient ann = server.connect()) {
            ann.send("<Init g=\"default\" v=\"1.0.0\"/>");
            assertNotNull(ann.waitFor("Init"));
            ann.send("<Login userid=\"ann\" passwd=\"\"/>");
            assertEquals("0", ann.waitFor("Login").getAttribute("result").getValue());
            assertEquals("0", give("127.0.0.1", "group=default&apipwd=sesame&un=ann&gftcgid=c1&gftid=g1&amt=2"));
            XmlElement told = ann.waitFor("AGI");
            assertEquals("g1", told.getAttribute("gftid").getValue());
            assertEquals("2", told.getAttribute("amt").getValue());
        }
    }

    /** Each holder keeps its own amount: pam, given 5 hearts, may send 4 and then 1 though quin was given 3. */
    @Test
    public void aHolderKeepsItsOwnAmountOfAGiftAddedToItsHeldGifts() throws Exception {
        try (XmlClient pam = ChatClients.login(server, "pam", "", "0"); XmlClient quin = ChatClients.login(server, "quin", "", "0")) {
            for (String gift : new String[] { "un=pam&gftid=g2&amt=1", "un=pam&gftid=g1&amt=5", "un=quin&gftid=g2&amt=1", "un=quin&gftid=g1&amt=3" }) {
                assertEquals("0", give("127.0.0.1", "group=default&apipwd=sesame&gftcgid=c1&" + gift));
            }
            for (int amount : new int[] { 4, 1 }) {
                pam.send("<SNDGFT><tp>2</tp><gfttp>1</gfttp><tun>quin</tun><gftamt>" + amount + "</gftamt><gftcg><id>c1</id><gft><id>g1</id></gft></gftcg></SNDGFT>");
                XmlElement sent = pam.waitFor("SNDGFT");
                assertNull(sent.toString(), sent.getAttribute("r"));
            }
        }
    }

    @Test
    public void refusedRequestsGetTheirBodies() throws Exception {
        assertEquals("4", give("127.0.0.1", "group=default&apipwd=wrong&un=ann&gftcgid=c1&gftid=g1&amt=1"));
        assertEquals("3", give("127.0.0.2", "group=default&apipwd=sesame&un=ann&gftcgid=c1&gftid=g1&amt=1"));
        assertEquals("2", give("127.0.0.1", "group=plain&apipwd=sesame&un=ann&gftcgid=c1&gftid=g1&amt=1"));
        assertEquals("1", give("127.0.0.1", "group=default&apipwd=sesame&un=ann&gftcgid=c1&gftid=g1&amt=0"));
        // a user not online is looked up in the group's database: there is no such user
        assertEquals("1", give("127.0.0.1", "group=default&apipwd=sesame&un=nobody&gftcgid=c1&gftid=g1&amt=1"));
    }
}
