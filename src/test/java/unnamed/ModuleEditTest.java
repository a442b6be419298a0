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
 * The module edits of an admin over the XML socket of the started (unlicensed) server: client XML,
 * colours and skin XML; the edits of the modules the licence gates are refused, and two of those
 * modules that the group's file turns on (encrypt message, IM friend invitation) stay off.
 */
public class ModuleEditTest {
    private static ServerProcess server;

    @BeforeClass
    public static void start() throws Exception {
        server = new ServerProcess();
        Path skin = server.file("config/default/skins/default.xml");
        Files.createDirectories(skin.getParent());
        Files.write(skin, "<Skin bg=\"#ffffff\"><SkinColor text=\"#000000\" link=\"#0000ff\"/></Skin>".getBytes(StandardCharsets.UTF_8));
        ChatClients.edit(server, "config/default/server.xml", "<encrypt-message enable=\"Off\"", "<encrypt-message enable=\"On\"");
        ChatClients.edit(server, "config/default/server.xml", "<im-friends-invitation enable=\"Off\" email=\"Off\" im=\"Off\"",
                "<im-friends-invitation enable=\"On\" email=\"On\" im=\"On\"");
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    static String file(String name) throws Exception {
        return new String(Files.readAllBytes(server.file(name)), StandardCharsets.UTF_8);
    }

    @Test
    public void clientXmlEditIsSavedAndBroadcast() throws Exception {
        try (XmlClient admin = AdminSettingsTest.login(server, "admin", "changeme", "5"); XmlClient guest = AdminSettingsTest.login(server, "gail", "", "0")) {
            admin.send("<ECXML><skin value=\"xmas\"/></ECXML>");
            assertEquals("0", admin.waitFor("ECXML").getAttribute("r").getValue());
            assertEquals("0", guest.waitFor("ECXML").getAttribute("r").getValue());
            assertTrue(file("config/default/client.xml").contains("<skin value=\"xmas\""));
            guest.send("<CHKSUM t=\"0\" n=\"FCClient\"/>");
            assertEquals("xmas", guest.waitFor("CHKSUM").findChild("FCClient").findChild("skin").getAttribute("value").getValue());

            guest.send("<ECXML><skin value=\"classic\"/></ECXML>");
            assertTrue(guest.nothing("ECXML", 500));
        }
    }

    @Test
    public void colourAndSkinEditsRebuildTheCompiledSkin() throws Exception {
        try (XmlClient admin = AdminSettingsTest.login(server, "admin", "changeme", "5")) {
            admin.send("<CHKSUM t=\"1\" n=\"default\"/>");
            assertEquals("#000000", admin.waitFor("CHKSUM").findChild("Skin").findChild("SkinColor").getAttribute("text").getValue());
            admin.send("<ECLRXML n=\"default\"><SkinColor text=\"#333333\"/></ECLRXML>");
            assertEquals("0", admin.waitFor("ECLRXML").getAttribute("r").getValue());
            admin.send("<ESKNXML n=\"default\" bg=\"#101010\"/>");
            assertEquals("0", admin.waitFor("ESKNXML").getAttribute("r").getValue());
            String skin = file("config/default/skins/default.xml");
            assertTrue(skin.contains("text=\"#333333\"") && skin.contains("link=\"#0000ff\"") && skin.contains("bg=\"#101010\""));
            admin.send("<CHKSUM t=\"1\" n=\"default\"/>");
            XmlElement compiled = admin.waitFor("CHKSUM").findChild("Skin");
            assertEquals("#333333", compiled.findChild("SkinColor").getAttribute("text").getValue());

            admin.send("<ECLRXML n=\"../default\"><SkinColor text=\"#ff0000\"/></ECLRXML>");
            assertEquals("1", admin.waitFor("ECLRXML").getAttribute("r").getValue());
        }
    }

    @Test
    public void theLicenceGatedModulesAreRefusedUnlicensed() throws Exception {
        try (XmlClient admin = AdminSettingsTest.login(server, "admin", "changeme", "5")) {
            String[] requests = { "<EAV a=\"1\" v=\"1\"/>", "<EEVC e=\"1\"/>", "<EMCM e=\"1\"/>", "<ECNM e=\"0\"/>", "<EHW e=\"1\"/>" };
            for (String request : requests) {
                admin.send(request);
                XmlElement reply = admin.waitFor(request.substring(1, request.indexOf(' ')));
                assertEquals(request, "2", reply.getAttribute("result").getValue());
            }
            admin.send("<ECAVT eab=\"1\" uu=\"http://up\" du=\"http://down\" mfs=\"64\"/>");
            assertEquals("2", admin.waitFor("ECAVT").getAttribute("r").getValue());
            assertTrue(file("config/default/server.xml").contains("<event-chat enable=\"Off\""));
        }
    }

    @Test
    public void theLicenceGatedModulesTheFileTurnsOnStayOff() throws Exception {
        try (XmlClient guest = server.connect()) {
            guest.send("<Init g=\"default\" v=\"1.0.0\"/>");
            assertNull("no key of the encrypt-message module", guest.waitFor("Init").getAttribute("iem"));
            guest.send("<Login userid=\"gus\" passwd=\"\"/>");
            XmlElement invitation = guest.waitFor("Login").findChild("imc");
            assertEquals("0", invitation.getAttribute("en").getValue());
            assertEquals("0", invitation.getAttribute("em").getValue());
            assertEquals("0", invitation.getAttribute("im").getValue());
        }
    }
}
