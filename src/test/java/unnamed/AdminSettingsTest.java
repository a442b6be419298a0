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
 * Admin settings over the XML socket of a started server: system parameters, user-group
 * permissions, affiliate, live help and its sync, the client-XML checksum and the media server's
 * init. Each edit is checked in the settings file, in the running group and in what the others get.
 */
public class AdminSettingsTest {
    private static ServerProcess server;

    @BeforeClass
    public static void start() throws Exception {
        server = new ServerProcess().start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    static XmlClient login(String user, String password, String result) throws Exception {
        return login(server, user, password, result);
    }

    static XmlClient login(ServerProcess server, String user, String password, String result) throws Exception {
        XmlClient client = server.connect();
        client.send("<Init g=\"default\" v=\"1.0.0\"/>");
        assertNotNull(client.waitFor("Init"));
        client.send("<Login userid=\"" + user + "\" passwd=\"" + password + "\"/>");
        assertEquals(result, client.waitFor("Login").getAttribute("result").getValue());
        return client;
    }

    /** The admin, logged in from an admin console (chatmode 4). */
    static XmlClient admin() throws Exception {
        XmlClient client = server.connect();
        client.send("<Init g=\"default\" v=\"1.0.0\" chatmode=\"4\"/>");
        assertNotNull(client.waitFor("Init"));
        client.send("<Login userid=\"admin\" passwd=\"changeme\"/>");
        assertEquals("5", client.waitFor("Login").getAttribute("result").getValue());
        return client;
    }

    static String settings(String file) throws Exception {
        return new String(Files.readAllBytes(server.file(file)), StandardCharsets.UTF_8);
    }

    static XmlElement init() throws Exception {
        try (XmlClient client = server.connect()) {
            client.send("<Init g=\"default\" v=\"1.0.0\"/>");
            return client.waitFor("Init");
        }
    }

    @Test
    public void systemParametersAreSavedAppliedAndPublished() throws Exception {
        try (XmlClient admin = admin(); XmlClient guest = login("gwen", "", "0")) {
            admin.send("<Param><eur>1</eur><mcme>150</mcme><ti>3</ti><tz>2</tz><mt><e>1</e><to>30</to></mt></Param>");
            assertEquals("0", admin.waitFor("Param").getAttribute("result").getValue());
            assertEquals("1", admin.waitFor("Param").findChild("eur").getText());
            assertEquals("1", guest.waitFor("Param").findChild("eur").getText());
            String file = settings("config/default/server.xml");
            assertTrue(file.contains("<enable-user-register>On</enable-user-register>"));
            assertTrue(file.contains("<max-cached-message-entry>99</max-cached-message-entry>"));
            assertTrue(file.contains("<mute enable=\"On\" autoMute=\"Off\" timeout=\"30\""));
            assertTrue(settings("etc/global.xml").contains("<time-zone>2</time-zone>"));
            XmlElement init = init();
            assertEquals("1", init.getAttribute("eur").getValue());
            assertEquals("3", init.getAttribute("ti").getValue());

            guest.send("<Param><eur>0</eur></Param>");
            assertEquals("1", guest.waitFor("Param").getAttribute("result").getValue());
            admin.send("<Param><mc>many</mc></Param>");
            assertEquals("2", admin.waitFor("Param").getAttribute("result").getValue());
            assertEquals("1", init().getAttribute("eur").getValue());
        }
        server.stop();
        server.start();
        assertEquals("120", init().getAttribute("tz").getValue());

        // a group file that cannot be written refuses the edit, and the server-wide zone stays
        Path file = server.file("config/default/server.xml");
        byte[] kept = Files.readAllBytes(file);
        Files.delete(file);
        Files.createDirectory(file);
        try (XmlClient admin = admin()) {
            admin.send("<Param><tz>5</tz></Param>");
            assertEquals("2", admin.waitFor("Param").getAttribute("result").getValue());
        } finally {
            Files.delete(file);
            Files.write(file, kept);
        }
        assertTrue(settings("etc/global.xml").contains("<time-zone>2</time-zone>"));
    }

    @Test
    public void userGroupPermissionsAreSavedAndSentToAll() throws Exception {
        try (XmlClient admin = admin(); XmlClient guest = login("gil", "", "0")) {
            ChatCoreTest.enter(guest, "gil", "1");
            admin.send("<EUGPLST><ugp n=\"moderator\"><upms eli=\"1\" prl=\"3\" camcm=\"0\" csm=\"1\"/></ugp></EUGPLST>");
            XmlElement reply = admin.waitFor("EUGPLST");
            assertEquals("0", reply.getAttribute("r").getValue());
            assertEquals("admin", reply.getAttribute("opun").getValue());
            assertNotNull(guest.waitFor("EUGPLST"));
            String file = settings("config/default/server.xml");
            String moderator = file.substring(file.indexOf("<user-group name=\"moderator\">"));
            moderator = moderator.substring(0, moderator.indexOf("</user-group>"));
            assertTrue(moderator.contains("enableLicenseInfo=\"On\""));
            assertTrue(moderator.contains("participateRoomsLimit=\"3\""));
            assertTrue(moderator.contains("canActivateModeratedChatMode=\"Off\""));
            assertTrue(moderator.contains("canSilenceMute=\"On\""));
            assertTrue(!file.contains("name=\"superadmin\""));

            // an unknown group or a room limit that is no number is refused, and nobody is told
            admin.send("<EUGPLST><ugp n=\"nobody\"><upms eli=\"1\"/></ugp></EUGPLST>");
            assertEquals("1", admin.waitFor("EUGPLST").getAttribute("r").getValue());
            admin.send("<EUGPLST><ugp n=\"moderator\"><upms prl=\"many\"/></ugp></EUGPLST>");
            assertEquals("1", admin.waitFor("EUGPLST").getAttribute("r").getValue());
            guest.send("<EUGPLST><ugp n=\"default\"><upms eli=\"1\"/></ugp></EUGPLST>");
            assertTrue(guest.nothing("EUGPLST", 500));
        }
    }

    @Test
    public void affiliateIsSavedAppliedAndBroadcast() throws Exception {
        try (XmlClient admin = admin(); XmlClient guest = login("gabe", "", "0")) {
            admin.send("<SAFL><e>1</e><id>42</id><adw>Chat with us</adw></SAFL>");
            assertEquals("0", admin.waitFor("SAFL").getAttribute("r").getValue());
            assertEquals("0", guest.waitFor("SAFL").getAttribute("r").getValue());
            assertTrue(settings("config/default/server.xml").contains("<affiliate enable=\"On\" id=\"42\" adwords=\"Chat with us\""));
            XmlElement afl = init().findChild("afl");
            assertEquals("42", afl.getAttribute("id").getValue());

            admin.send("<SAFL><id>7</id></SAFL>");
            assertEquals("1", admin.waitFor("SAFL").getAttribute("r").getValue());
            guest.send("<SAFL><e>0</e><id>1</id><adw>x</adw></SAFL>");
            assertTrue(guest.nothing("SAFL", 500));
        }
    }

    @Test
    public void liveHelpSettingsAreSavedLocallyAndSynced() throws Exception {
        try (XmlClient admin = admin(); XmlClient guest = login("gina", "", "0")) {
            admin.send("<ELHIF e=\"0\" h=\"helpdesk.test\" p=\"8555\"/>");
            assertEquals("0", admin.waitFor("ELHIF").getAttribute("r").getValue());
            assertEquals("helpdesk.test", guest.waitFor("RLHIF").getAttribute("httpHost").getValue());
            assertTrue(settings("config/default/server.xml").contains("httpHost=\"helpdesk.test\" httpPort=\"8555\""));
            guest.send("<RLHIF/>");
            XmlElement sync = guest.waitFor("RLHIF");
            assertEquals("8555", sync.getAttribute("httpPort").getValue());
            assertEquals("Off", sync.getAttribute("enable").getValue());

            admin.send("<ELHIF e=\"0\" h=\"helpdesk.test\" p=\"eighty\"/>");
            assertEquals("1", admin.waitFor("ELHIF").getAttribute("r").getValue());
            guest.send("<ELHIF e=\"0\" h=\"other.test\" p=\"1\"/>");
            assertTrue(guest.nothing("ELHIF", 500));
        }
    }

    @Test
    public void theClientGetsTheClientXmlOnlyWhenItsCopyIsStale() throws Exception {
        try (XmlClient guest = login("gus", "", "0")) {
            guest.send("<CHKSUM t=\"0\" n=\"FCClient\"/>");
            XmlElement fresh = guest.waitFor("CHKSUM");
            assertNotNull(fresh.findChild("FCClient"));
            String sum = fresh.findChild("chksum").getAttribute("a0").getValue();
            guest.send("<CHKSUM t=\"0\" n=\"FCClient\"><chksum a0=\"" + sum + "\"/></CHKSUM>");
            XmlElement cached = guest.waitFor("CHKSUM");
            assertNull(cached.findChild("FCClient"));
            assertEquals(sum, cached.findChild("chksum").getAttribute("a0").getValue());
        }
    }

    @Test
    public void theMediaServerIsTakenOnlyFromTheHostTheGroupNames() throws Exception {
        try (XmlClient media = server.connect()) {
            media.send("<init fms=\"1\"/>");
            assertNull(media.read());
        }
        try (XmlClient admin = admin()) {
            admin.send("<EFMS uri=\"rtmp://127.0.0.1/live\"/>");
            assertEquals("0", admin.waitFor("EFMS").getAttribute("result").getValue());
        }
        assertTrue(settings("config/default/server.xml").contains("<flash-media-server targetURI=\"rtmp://127.0.0.1/live\""));
        assertEquals("rtmp://127.0.0.1/live", init().getAttribute("fms").getValue());
        try (XmlClient media = server.connect()) {
            media.send("<init fms=\"1\"/>");
            assertEquals("1", media.waitFor("init").getAttribute("fms").getValue());
        }
    }
}
