package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.ChatClients.enter;
import static unnamed.ChatClients.init;
import static unnamed.ChatClients.login;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Moderation over the XML socket of a started server: bans by name and machine id, the group and
 * room ban lists, mutes, adding moderators, closing the chat, a room's pass-all-messages flag,
 * video windows (none while the licence keeps audio/video off, though the group's file turns it
 * on) and closing a private window; each with a case its code refuses.
 */
public class ModerationTest {
    private static final String MACHINE = "11111111-2222-3333-4444-555555555555";
    private static ServerProcess server;

    @BeforeClass
    public static void start() throws Exception {
        server = new ServerProcess();
        ChatClients.write(server, "data/default/rooms/4.xml", "<room id=\"4\" name=\"Mutes\" moderators=\"mo\" max=\"10\"/>");
        ChatClients.write(server, "data/default/rooms/5.xml", "<room id=\"5\" name=\"Held\" moderated=\"1\" moderators=\"mo\" max=\"10\"/>");
        ChatClients.write(server, "data/default/rooms/6.xml", "<room id=\"6\" name=\"Owned\" owner=\"admin\" max=\"10\"/>");
        String settings = "config/default/server.xml";
        ChatClients.edit(server, settings, "<mute enable=\"Off\"", "<mute enable=\"On\"");
        ChatClients.edit(server, settings, "<moderator-room-setting enable=\"Off\"", "<moderator-room-setting enable=\"On\"");
        ChatClients.edit(server, settings, "<audio-video defaultMode=\"general\" audio=\"Off\" video=\"Off\">", "<audio-video defaultMode=\"general\" audio=\"On\" video=\"On\">");
        ChatClients.edit(server, settings, "(<user-group name=\"moderator\">\\s*<user-permission [^>]*)canActivateModeratedChatMode=\"Off\"", "$1canActivateModeratedChatMode=\"On\"");
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void aBanByNameKicksTheUserAndRefusesTheLoginUntilUnbanned() throws Exception {
        try (XmlClient admin = login(server, "admin", "changeme", "5"); XmlClient bob = login(server, "bob", "", "0")) {
            admin.send("<Ban un=\"bob\" rs=\"spam\"/>");
            XmlElement reply = admin.waitFor("Ban");
            assertEquals("0", reply.getAttribute("r").getValue());
            assertEquals("admin", reply.getAttribute("op").getValue());
            XmlElement kick = bob.waitFor("d");
            assertEquals("3", kick.getAttribute("m").getValue());
            assertEquals("spam", kick.getAttribute("rs").getValue());
            assertNull(bob.read());
            login(server, "bob", "", "7").close();
            admin.send("<UnBan un=\"bob\"/>");
            assertEquals("0", admin.waitFor("UnBan").getAttribute("r").getValue());
            login(server, "bob", "", "0").close();
        }
    }

    @Test
    public void aBanByMachineIdRefusesItsInitUntilAllAreUnbanned() throws Exception {
        try (XmlClient admin = login(server, "admin", "changeme", "5")) {
            admin.send("<Ban mid=\"" + MACHINE + "\"/>");
            assertEquals("0", admin.waitFor("Ban").getAttribute("r").getValue());
            try (XmlClient banned = server.connect()) {
                banned.send("<Init g=\"default\" v=\"1.0.0\" sid=\"" + MACHINE + "\"/>");
                assertEquals("3", banned.waitFor("d").getAttribute("m").getValue());
            }
            admin.send("<UnBan a=\"1\"/>");
            assertEquals("0", admin.waitFor("UnBan").getAttribute("r").getValue());
            try (XmlClient again = server.connect()) {
                again.send("<Init g=\"default\" v=\"1.0.0\" sid=\"" + MACHINE + "\"/>");
                assertEquals(MACHINE, again.waitFor("Init").getAttribute("sid").getValue());
            }
        }
    }

    @Test
    public void aGuestMayNotBanNorReadTheBanList() throws Exception {
        try (XmlClient guest = login(server, "gil", "", "0")) {
            guest.send("<Ban un=\"someone\"/>");
            guest.send("<RBanL/>");
            assertTrue(guest.nothing("Ban", 500));
            assertTrue(guest.nothing("RBanL", 300));
        }
        login(server, "someone", "", "0").close();
    }

    @Test
    public void theGroupBanListComesSortedAndPaged() throws Exception {
        try (XmlClient admin = login(server, "admin", "changeme", "5")) {
            admin.send("<Ban un=\"x1\"/>");
            admin.waitFor("Ban");
            Thread.sleep(20L);
            admin.send("<Ban un=\"x2\"/>");
            admin.waitFor("Ban");
            admin.send("<RBanL sort=\"1\" asd=\"1\" rpp=\"1\" pn=\"1\"/>");
            XmlElement page = admin.waitFor("RBanL");
            assertEquals("2", page.getAttribute("trn").getValue());
            assertEquals("2", page.getAttribute("tpn").getValue());
            assertEquals(1, page.getChildren().size());
            assertEquals("x2", page.getChildren().get(0).getAttribute("un").getValue());
            admin.send("<UnBan a=\"1\"/>");
            admin.waitFor("UnBan");
        }
    }

    @Test
    public void aModeratorMutesAUserWhoseTalkIsRefusedUntilUnmuted() throws Exception {
        try (XmlClient mo = login(server, "mo", "", "0"); XmlClient tim = login(server, "tim", "", "0")) {
            String moRoom = enter(mo, "mo", "4");
            String timRoom = enter(tim, "tim", "4");
            mo.send("<Mute msrid=\"" + moRoom + "\" un=\"tim\"/>");
            assertEquals("0", tim.waitFor("Mute").getAttribute("r").getValue());
            assertEquals("0", mo.waitFor("Mute").getAttribute("r").getValue());
            tim.send("<TalkMsg msrid=\"" + timRoom + "\" msg=\"hush\"/>");
            assertEquals("1", tim.waitFor("Mute").getAttribute("mt").getValue());
            assertTrue(mo.nothing("TalkMsg", 500));

            mo.send("<RMBL msrid=\"" + moRoom + "\"/>");
            XmlElement list = mo.waitFor("RMBL");
            assertEquals("1", list.getAttribute("trn").getValue());
            assertEquals("tim", list.getChildren().get(0).getAttribute("un").getValue());

            mo.send("<UnMute msrid=\"" + moRoom + "\" un=\"tim\"/>");
            assertEquals("0", tim.waitFor("UnMute").getAttribute("r").getValue());
            tim.send("<TalkMsg msrid=\"" + timRoom + "\" msg=\"back\"/>");
            assertEquals("back", mo.waitFor("TalkMsg").getAttribute("msg").getValue());
        }
    }

    @Test
    public void muteRefusesAnUnknownUserAndTheRoomListAPlainUser() throws Exception {
        try (XmlClient mo = login(server, "mo2", "", "0"); XmlClient una = login(server, "una", "", "0")) {
            String unaRoom = enter(una, "una", "4");
            String moRoom = enter(mo, "mo2", "4");
            una.send("<Mute msrid=\"" + unaRoom + "\" un=\"nobody\"/>");
            assertEquals("1", una.waitFor("Mute").getAttribute("r").getValue());
            assertTrue(mo.nothing("Mute", 300));
            una.send("<RMBL msrid=\"" + unaRoom + "\"/>");
            assertTrue(una.nothing("RMBL", 500));
        }
    }

    @Test
    public void theRoomOwnerAddsAModeratorWhoMayThenReadTheRoomBanList() throws Exception {
        try (XmlClient admin = login(server, "admin", "changeme", "5"); XmlClient ann = login(server, "ann", "", "0")) {
            String adminRoom = enter(admin, "admin", "6");
            String annRoom = enter(ann, "ann", "6");
            ann.send("<RMBL msrid=\"" + annRoom + "\"/>");
            assertTrue(ann.nothing("RMBL", 300));
            admin.send("<AddModerator msrid=\"" + adminRoom + "\" un=\"ann\" tmp=\"0\"/>");
            assertEquals("0", ann.waitFor("AddModerator").getAttribute("r").getValue());
            assertEquals("0", admin.waitFor("AddModerator").getAttribute("r").getValue());
            ann.send("<RMBL msrid=\"" + annRoom + "\"/>");
            assertEquals("0", ann.waitFor("RMBL").getAttribute("trn").getValue());
            admin.send("<AddModerator msrid=\"" + adminRoom + "\" un=\"admin\" tmp=\"1\"/>");
            assertEquals("3", admin.waitFor("AddModerator").getAttribute("r").getValue());
            admin.send("<AddModerator msrid=\"" + adminRoom + "\" un=\"nobody\" tmp=\"1\"/>");
            assertEquals("2", admin.waitFor("AddModerator").getAttribute("r").getValue());
        }
    }

    @Test
    public void closingTheChatTakesTheUserOutOfItsRoomsAndLeavesTheConnectionForANewLogin() throws Exception {
        try (XmlClient cal = login(server, "cal", "", "0"); XmlClient dee = login(server, "dee", "", "0")) {
            enter(cal, "cal", "1");
            enter(dee, "dee", "1");
            cal.send("<CloseRoom/>");
            assertEquals("CloseRoom", cal.waitFor("CloseRoom").getName());
            assertEquals("cal", dee.waitFor("UserLeave").getAttribute("un").getValue());
            cal.send("<Login userid=\"cal\" passwd=\"\"/>");
            assertEquals("0", cal.waitFor("Login").getAttribute("result").getValue());
        }
        try (XmlClient stranger = init(server)) {
            stranger.send("<CloseRoom/>");
            assertNull(stranger.waitFor("CloseRoom"));
        }
    }

    @Test
    public void aModeratorLetsEveryLineOfAHeldRoomThrough() throws Exception {
        try (XmlClient mo = login(server, "mo", "", "0"); XmlClient tia = login(server, "tia", "", "0"); XmlClient uli = login(server, "uli", "", "0")) {
            String moRoom = enter(mo, "mo", "5");
            String tiaRoom = enter(tia, "tia", "5");
            enter(uli, "uli", "5");
            tia.send("<TalkMsg msrid=\"" + tiaRoom + "\" msg=\"held\"/>");
            assertEquals("waiting", mo.waitFor("TalkMsg").getAttribute("pass").getValue());
            assertTrue(uli.nothing("TalkMsg", 300));
            tia.send("<PassMessage msrid=\"" + tiaRoom + "\" room=\"5\" pass=\"true\"/>");
            assertTrue(uli.nothing("PassMessage", 300));
            mo.send("<PassMessage msrid=\"" + moRoom + "\" room=\"5\" pass=\"true\"/>");
            assertEquals("true", uli.waitFor("PassMessage").getAttribute("pass").getValue());
            tia.send("<TalkMsg msrid=\"" + tiaRoom + "\" msg=\"free\"/>");
            assertEquals("free", uli.waitFor("TalkMsg").getAttribute("msg").getValue());
            String saved = new String(Files.readAllBytes(server.file("data/default/rooms/5.xml")), StandardCharsets.UTF_8);
            assertTrue(saved, saved.contains("passMessage=\"1\""));
        }
    }

    @Test
    public void aVideoWindowIsRefusedToAGuestToSomeoneNotInTheRoomAndUnlicensed() throws Exception {
        try (XmlClient mo = login(server, "mo", "", "0"); XmlClient vic = login(server, "vic", "", "0")) {
            String moRoom = enter(mo, "mo", "4");
            enter(vic, "vic", "4");
            mo.send("<ChangeManager msrid=\"" + moRoom + "\" un=\"vic\" vdwndid=\"1\"/>");
            assertEquals("4", mo.waitFor("ChangeManager").getAttribute("r").getValue());
            mo.send("<ChangeManager msrid=\"" + moRoom + "\" un=\"nobody\" vdwndid=\"1\"/>");
            assertEquals("6", mo.waitFor("ChangeManager").getAttribute("r").getValue());
            // a moderator who may take a window finds none: the unlicensed group has no audio/video
            mo.send("<ChangeManager msrid=\"" + moRoom + "\" un=\"mo\" vdwndid=\"1\"/>");
            assertEquals("1", mo.waitFor("ChangeManager").getAttribute("r").getValue());
        }
    }

    @Test
    public void closingAPrivateWindowTellsTheOtherPartyOnly() throws Exception {
        try (XmlClient eva = login(server, "eva", "", "0"); XmlClient fin = login(server, "fin", "", "0")) {
            eva.send("<ClosePrivateWindow dest_uid=\"fin\"/>");
            assertEquals("eva", fin.waitFor("ClosePrivateWindow").getAttribute("owner_uid").getValue());
            eva.send("<ClosePrivateWindow dest_uid=\"nobody\"/>");
            assertTrue(eva.nothing("ClosePrivateWindow", 500));
        }
    }
}
