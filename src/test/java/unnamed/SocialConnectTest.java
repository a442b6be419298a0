package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.ProviderStandIn;

/**
 * Social connect on a started server, whose provider address points at the provider stand-in: the
 * shipped admin reads and edits the settings; a user's stored Twitter contact is kept over a
 * logout, listed, used for the network's API calls (each answered with the provider's status and
 * body) and removed for good.
 */
public class SocialConnectTest {
    private static ProviderStandIn provider;
    private static ServerProcess server;

    @BeforeClass
    public static void start() throws Exception {
        provider = new ProviderStandIn(0).start();
        server = new ServerProcess();
        edit("etc/global.xml", "<social-provider-address></social-provider-address>",
                "<social-provider-address>" + provider.getAddress() + "</social-provider-address>");
        edit("config/default/server.xml", "<social-connect enable=\"Off\" domain=\"\" autoPopupInviteFriendsPanel=\"Off\" />",
                "<social-connect enable=\"On\" domain=\"\" autoPopupInviteFriendsPanel=\"Off\"><twitter enable=\"On\" apiKey=\"tk\" apiSecret=\"ts\" mode=\"0\" /></social-connect>");
        server.start().stop();
        server.addUser("default", "sue", "pw");
        server.addUser("default", "tim", "pw");
        addTwitterContact("sue", "2001", "sue_tw", "at-sue_tw");
        addTwitterContact("tim", "2002", "tim_tw", "revoked");
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
        provider.stop();
    }

    private static void edit(String file, String from, String to) throws Exception {
        ChatClients.edit(server, file, java.util.regex.Pattern.quote(from), java.util.regex.Matcher.quoteReplacement(to));
    }

    /** Stores a Twitter contact for the user in the group's database (the server stopped). */
    private static void addTwitterContact(String user, String uid, String name, String token) throws Exception {
        String url = "jdbc:hsqldb:file:" + server.file("data/default/chat") + ";shutdown=true";
        try (java.sql.Connection db = java.sql.DriverManager.getConnection(url, "sa", "");
                java.sql.Statement sql = db.createStatement()) {
            sql.executeUpdate("insert into social_contacts (user_name, provider, uid) values ('" + user + "', 'twitter', '" + uid + "')");
            sql.executeUpdate("insert into social_profiles (provider, uid, name, token, token_secret) values ('twitter', '" + uid + "', '" + name + "', '" + token + "', 'x')");
        }
    }

    private static XmlClient login(String user, String password) throws Exception {
        XmlClient client = server.connect();
        client.send("<Init g=\"default\" v=\"1.0.0\"/>");
        assertNotNull(client.waitFor("Init"));
        client.send("<Login userid=\"" + user + "\" passwd=\"" + password + "\"/>");
        String result = client.waitFor("Login").getAttribute("result").getValue();
        assertTrue(result, result.equals("0") || result.equals("5"));
        return client;
    }

    private static XmlElement ask(XmlClient client, String request) throws Exception {
        client.send(request);
        return client.waitFor(new XmlMessageParser().parse(request.getBytes(StandardCharsets.UTF_8)).getName());
    }

    @Test
    public void anAdminReadsAndEditsTheSettings() throws Exception {
        try (XmlClient admin = login("admin", "changeme")) {
            XmlElement settings = ask(admin, "<SCCNCT/>");
            assertEquals("0", settings.getAttribute("r").getValue());
            assertEquals("1", settings.getAttribute("eab").getValue());
            assertEquals("tk", settings.findChild("twitter").getAttribute("apik").getValue());

            XmlElement edited = ask(admin, "<EDTSCCNCT eab=\"1\" dm=\"chat.example.org\" atppupivtfdpnl=\"1\">"
                    + "<twitter eab=\"1\" apik=\"tk\" apiscrt=\"ts\" md=\"0\"/><facebook eab=\"1\" apik=\"fk\" apiscrt=\"fs\" md=\"1\" fl=\"page\"/></EDTSCCNCT>");
            assertEquals("0", edited.getAttribute("r").getValue());
            assertEquals("chat.example.org", edited.getAttribute("dm").getValue());
            assertEquals("fk", edited.findChild("facebook").getAttribute("apik").getValue());
            String saved = new String(Files.readAllBytes(server.file("config/default/server.xml")), StandardCharsets.UTF_8);
            assertTrue(saved, saved.contains("domain=\"chat.example.org\"") && saved.contains("<facebook enable=\"On\" apiKey=\"fk\""));
        }
        try (XmlClient client = server.connect()) {
            client.send("<Init g=\"default\" v=\"1.0.0\"/>");
            XmlElement social = client.waitFor("Init").findChild("sccnct");
            assertEquals("chat.example.org", social.getAttribute("dm").getValue());
            // a client gets Facebook's key, and no provider's secret
            assertEquals("fk", social.findChild("facebook").getAttribute("apik").getValue());
            assertNull(social.findChild("facebook").getAttribute("apiscrt"));
        }
    }

    @Test
    public void aUserWithoutTheRightGetsNoSettings() throws Exception {
        try (XmlClient sue = login("sue", "pw")) {
            sue.send("<SCCNCT/>");
            sue.send("<EDTSCCNCT eab=\"0\" dm=\"\" atppupivtfdpnl=\"0\"/>");
            assertTrue(sue.nothing("SCCNCT", 500));
            assertTrue(sue.nothing("EDTSCCNCT", 500));
        }
    }

    /** Logs the user in again once the server has taken the closed connection's session out. */
    private static XmlClient relogin(XmlClient client, String user, String password) throws Exception {
        client.close();
        Thread.sleep(300L);
        return login(user, password);
    }

    @Test
    public void aStoredContactIsListedUsedAndRemoved() throws Exception {
        try (XmlClient sue = relogin(login("sue", "pw"), "sue", "pw")) {
            XmlElement list = ask(sue, "<SCTP/>");
            assertEquals("0", list.getAttribute("r").getValue());
            XmlElement contact = list.findChild("sctp");
            assertEquals("twitter", contact.getAttribute("tp").getValue());
            assertEquals("sue_tw", contact.getAttribute("n").getValue());

            XmlElement lookup = ask(sue, "<SCLKP sctp=\"twitter\" un=\"bob\"/>");
            assertEquals("0", lookup.getAttribute("r").getValue());
            assertEquals("200", lookup.findChild("status").getText());
            assertTrue(lookup.findChild("body").getText().contains("\"screen_name\":\"bob\""));
            XmlElement post = ask(sue, "<SCPST sctp=\"twitter\" un=\"bob\" msg=\"hello bob\"/>");
            assertTrue(post.findChild("body").getText().contains("\"text\":\"hello bob\""));
            XmlElement followers = ask(sue, "<SCFLW sctp=\"twitter\"/>");
            assertTrue(followers.findChild("body").getText().contains("\"ids\":["));
            XmlElement limits = ask(sue, "<SCAPI sctp=\"twitter\" res=\"users\"/>");
            assertTrue(limits.findChild("body").getText().contains("\"users\":{"));

            assertEquals("0", ask(sue, "<SCRMV sctp=\"twitter\"/>").getAttribute("r").getValue());
            assertEquals("6", ask(sue, "<SCTP sctp=\"twitter\"/>").getAttribute("r").getValue());
            assertEquals("6", ask(sue, "<SCLKP sctp=\"twitter\" un=\"bob\"/>").getAttribute("r").getValue());
            try (XmlClient again = relogin(sue, "sue", "pw")) {
                assertEquals("6", ask(again, "<SCTP sctp=\"twitter\"/>").getAttribute("r").getValue());
            }
        }
    }

    @Test
    public void aRevokedTokenIsRefusedByTheProvider() throws Exception {
        try (XmlClient tim = login("tim", "pw")) {
            XmlElement lookup = ask(tim, "<SCLKP sctp=\"twitter\" un=\"bob\"/>");
            assertEquals("1", lookup.getAttribute("r").getValue());
            assertEquals("401", lookup.findChild("status").getText());
        }
    }
}
