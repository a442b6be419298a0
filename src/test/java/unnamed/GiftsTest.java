package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Gifts, credits and the virtual-currency settings over the XML socket of a started server whose
 * group has virtual gifts, virtual currency and one membership group ("gold", 30 credits a month)
 * on, edited by the shipped admin: the gift catalogue, sending a gift, the gift and currency
 * settings, a credits update and a membership bought as a gift.
 */
public class GiftsTest {
    private static ServerProcess server;

    @BeforeClass
    public static void start() throws Exception {
        server = new ServerProcess();
        Path settings = server.file("config/default/server.xml");
        String text = new String(Files.readAllBytes(settings), StandardCharsets.UTF_8)
                .replace("<virtual-gifts enable=\"Off\"", "<virtual-gifts enable=\"On\"")
                .replace("<virtual-currency enable=\"Off\"", "<virtual-currency enable=\"On\"")
                .replace("<upgrade-membership enable=\"Off\" />", "<upgrade-membership enable=\"On\"><gold monthlyCredits=\"30\" /></upgrade-membership>");
        Files.write(settings, text.getBytes(StandardCharsets.UTF_8));
        server.start().stop();
        server.addUser("default", "rita", "pw1");
        server.addUser("default", "bob", "pw2");
        server.addUser("default", "cy", "pw3");
        server.addUser("default", "dee", "pw4");
        sql("update chat_users set credits = 100 where user_name = 'rita'",
                "update chat_users set credits = 40 where user_name = 'cy'",
                "insert into gift_categories (category_id, name) values ('c1', 'Hearts')",
                "insert into gifts (gift_id, category_id, name, credits, play_credits) values ('g1', 'c1', 'Heart', 10, 6)",
                "insert into gifts (gift_id, category_id, name, credits, play_credits) values ('g2', 'c1', 'Rose', 3, 1)");
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static void sql(String... statements) throws Exception {
        String url = "jdbc:hsqldb:file:" + server.file("data/default/chat") + ";shutdown=true";
        try (java.sql.Connection db = java.sql.DriverManager.getConnection(url, "sa", ""); java.sql.Statement statement = db.createStatement()) {
            for (String s : statements) {
                statement.executeUpdate(s);
            }
        }
    }

    private static XmlClient login(String user, String password) throws Exception {
        XmlClient client = server.connect();
        client.send("<Init g=\"default\" v=\"1.0.0\"/>");
        assertNotNull(client.waitFor("Init"));
        client.send("<Login userid=\"" + user + "\" passwd=\"" + password + "\"/>");
        assertNotNull(client.waitFor("Login"));
        return client;
    }

    private static String r(XmlElement reply) {
        return reply.getAttribute("r").getValue();
    }

    /** The user elements of room 1 as a new guest entering it sees them. */
    private static String roomList(String guest) throws Exception {
        try (XmlClient watcher = login(guest, "")) {
            watcher.send("<Enter room=\"1\"/>");
            return watcher.waitFor("Enter").toString();
        }
    }

    @Test
    public void theAdminEditsTheCatalogueAndTheGroupIsTold() throws Exception {
        try (XmlClient admin = login("admin", "changeme"); XmlClient rita = login("rita", "pw1")) {
            admin.send("<ADDGFTCG><n>Roses</n></ADDGFTCG>");
            XmlElement added = rita.waitFor("ADDGFTCG");
            assertEquals("0", r(added));
            String id = added.getAttribute("id").getValue();
            assertEquals(id, admin.waitFor("ADDGFTCG").getAttribute("id").getValue());
            admin.send("<EDTGFT><id>g2</id><ocgid>c1</ocgid><ncgid>" + id + "</ncgid><n>Red rose</n><desc>red</desc><drt>5</drt>"
                    + "<tbnlurl>t.png</tbnlurl><url>r.swf</url><crds>4</crds><tucmscrds>2</tucmscrds><eab>1</eab></EDTGFT>");
            assertEquals("0", r(rita.waitFor("EDTGFT")));
            admin.send("<DELGFT><cgid>" + id + "</cgid><id>g2</id></DELGFT>");
            assertEquals("0", r(rita.waitFor("DELGFT")));
            admin.send("<DELGFTCG id=\"" + id + "\"/>");
            assertEquals("0", r(rita.waitFor("DELGFTCG")));
        }
    }

    @Test
    public void catalogueEditsAreRefused() throws Exception {
        try (XmlClient admin = login("admin", "changeme"); XmlClient rita = login("rita", "pw1")) {
            admin.send("<DELGFT><cgid>c1</cgid><id>nothing</id></DELGFT>");
            assertEquals("2", r(admin.waitFor("DELGFT")));
            admin.send("<EDTGFT><id>g1</id><ocgid>c1</ocgid><ncgid>c1</ncgid><n>Broken</n><desc></desc><drt>0</drt>"
                    + "<tbnlurl></tbnlurl><url></url><crds>1</crds><tucmscrds>2</tucmscrds><eab>1</eab></EDTGFT>");
            assertEquals("1", r(admin.waitFor("EDTGFT")));
            // the refused edit leaves the catalogue's gift as it was
            try (XmlClient gia = login("gia", "")) {
                admin.send("<SNDGFT><tp>2</tp><tun>gia</tun><gftamt>0</gftamt><gftcg><id>c1</id><gft><id>g1</id></gft></gftcg></SNDGFT>");
                assertEquals("Heart", gia.waitFor("SNDGFT").getAttribute("n").getValue());
            }
            // a user without the right gets no answer
            rita.send("<ADDGFTCG><n>Mine</n></ADDGFTCG>");
            assertTrue(rita.nothing("ADDGFTCG", 500));
        }
    }

    @Test
    public void aGiftMovesCreditsAndReachesBoth() throws Exception {
        try (XmlClient rita = login("rita", "pw1"); XmlClient bob = login("bob", "pw2")) {
            rita.send("<Enter room=\"1\"/>");
            rita.waitFor("Enter");
            bob.send("<Enter room=\"1\"/>");
            bob.waitFor("Enter");
            rita.send("<SNDGFT><tp>2</tp><tun>bob</tun><gftamt>3</gftamt><gftcg><id>c1</id><gft><id>g1</id></gft></gftcg></SNDGFT>");
            XmlElement sent = rita.waitFor("SNDGFT");
            assertEquals("g1", sent.getAttribute("gftid").getValue());
            assertEquals("rita", bob.waitFor("SNDGFT").getAttribute("un").getValue());
            String list = roomList("watcher1");
            assertTrue(list, list.matches("(?s).*name=\"rita\"[^>]* crds=\"70\".*"));
            assertTrue(list, list.matches("(?s).*name=\"bob\"[^>]* crds=\"18\".*"));
            // bob's 18 credits do not cover two hearts
            bob.send("<SNDGFT><tp>2</tp><tun>rita</tun><gftamt>2</gftamt><gftcg><id>c1</id><gft><id>g1</id></gft></gftcg></SNDGFT>");
            assertEquals("2", r(bob.waitFor("SNDGFT")));
        }
    }

    @Test
    public void giftAndCurrencySettingsAreSavedAndApplied() throws Exception {
        try (XmlClient admin = login("admin", "changeme"); XmlClient cy = login("cy", "pw3")) {
            admin.send("<Enter room=\"1\"/>");
            admin.waitFor("Enter");
            admin.send("<EDTVG eab=\"1\" gftptcrdsbv=\"5\" dftatplygfttoot=\"1\" dftatplygfttome=\"0\" dftgftlptp=\"2\"/>");
            assertEquals("0", r(admin.waitFor("EDTVG")));
            admin.send("<EDTVC eab=\"0\" md=\"1\"><encrds eab=\"1\" nwrgstucrds=\"10\" avlbolucrdspm=\"2\"/></EDTVC>");
            assertEquals("0", r(admin.waitFor("EDTVC")));
            String saved = new String(Files.readAllBytes(server.file("config/default/server.xml")), StandardCharsets.UTF_8);
            assertTrue(saved, saved.contains("giftPlayTimesCreditsBaseValue=\"5\""));
            assertTrue(saved, saved.contains("availableOnlineUserCreditsPerMinute=\"2\""));
            // with the currency off, no membership can be bought
            cy.send("<BUYUGP><tun>cy</tun><ugp>gold</ugp><drt>1</drt></BUYUGP>");
            assertEquals("3", r(cy.waitFor("BUYUGP")));
            admin.send("<EDTVG eab=\"1\" gftptcrdsbv=\"x\" dftatplygfttoot=\"1\" dftatplygfttome=\"0\" dftgftlptp=\"2\"/>");
            assertEquals("1", r(admin.waitFor("EDTVG")));
            admin.send("<EDTVC eab=\"1\"/>");
            assertEquals("0", r(admin.waitFor("EDTVC")));
        }
    }

    @Test
    public void creditsFromTheDataApiAndAMembershipBoughtAsAGift() throws Exception {
        try (XmlClient cy = login("cy", "pw3"); XmlClient dee = login("dee", "pw4")) {
            cy.send("<Enter room=\"1\"/>");
            cy.waitFor("Enter");
            dee.send("<Enter room=\"1\"/>");
            dee.waitFor("Enter");
            cy.send("<UPDUCRDS un=\"dee\" app=\"quiz\" rid=\"1\" crds=\"25\"/>");
            XmlElement update = cy.waitFor("UPDUCRDS");
            assertEquals("0", r(update));
            assertEquals(36, update.getAttribute("tsid").getValue().length());
            cy.send("<BUYUGP><tun>dee</tun><ugp>gold</ugp><drt>1</drt></BUYUGP>");
            assertEquals("0", r(cy.waitFor("BUYUGP")));
            String list = roomList("watcher2");
            assertTrue(list, list.matches("(?s).*name=\"dee\"[^>]* ugp=\"gold\"[^>]* crds=\"25\".*"));
            assertTrue(list, list.matches("(?s).*name=\"cy\"[^>]* crds=\"10\".*"));
            cy.send("<UPDUCRDS un=\"dee\" app=\"quiz\" rid=\"1\" crds=\"0\"/>");
            assertEquals("1", r(cy.waitFor("UPDUCRDS")));
            cy.send("<BUYUGP><tun>dee</tun><ugp>gold</ugp><drt>0</drt></BUYUGP>");
            assertEquals("7", r(cy.waitFor("BUYUGP")));
            cy.send("<BUYUGP><tun>dee</tun><ugp>gold</ugp><drt>2</drt></BUYUGP>");
            assertEquals("2", r(cy.waitFor("BUYUGP")));
        }
    }
}
