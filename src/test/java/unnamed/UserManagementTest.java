package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.ChatClients.enter;
import static unnamed.ChatClients.init;
import static unnamed.ChatClients.login;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.topcmm.jchat.ChatServer;

/**
 * User management over the XML socket of a started server: registering, editing and deleting
 * users and changing an admin password (kept across a restart), and the profile info, contact
 * check, user-group list and token requests; each with a case its code refuses.
 */
public class UserManagementTest {
    private static ServerProcess server;

    @BeforeClass
    public static void start() throws Exception {
        server = new ServerProcess();
        String settings = "config/default/server.xml";
        ChatClients.edit(server, settings, "<enable-user-register>Off", "<enable-user-register>On");
        ChatClients.edit(server, settings, "<upgrade-membership enable=\"Off\" />", "<upgrade-membership enable=\"On\"><vip monthlyCredits=\"0\" /></upgrade-membership>");
        ChatClients.edit(server, settings, "<video-screenshot enable=\"Off\" interval=\"0\" uploadURL=\"\" downloadURL=\"\"",
                "<video-screenshot enable=\"On\" interval=\"30\" uploadURL=\"http://up.example/\" downloadURL=\"http://down.example/\"");
        ChatClients.edit(server, settings, "(<user name=\"admin\"[^>]*/>)", "$1<user name=\"boss\" passwd=\"bosspw\" md5=\"Off\" userGroup=\"admin\" />");
        server.start().stop();
        server.addUser("default", "rita", "pw1");
        server.addUser("default", "ron", "pw3");
        server.addUser("default", "sue", "pw4");
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void registeredEditedAndDeletedUsersAndANewAdminPasswordSurviveARestart() throws Exception {
        try (XmlClient visitor = init(server); XmlClient admin = login(server, "admin", "changeme", "5"); XmlClient ron = login(server, "ron", "pw3", "0")) {
            visitor.send("<RGST un=\"newbie\" pwd=\"secret\" dn=\"New B\"/>");
            assertEquals("0", visitor.waitFor("RGST").getAttribute("r").getValue());
            admin.send("<EditUser un=\"rita\" npwd=\"pw2\" dn=\"Rita R\" crdsamt=\"50\" ugp=\"register\" nugp=\"vip\" drt=\"1\"/>");
            assertEquals("0", admin.waitFor("EditUser").getAttribute("r").getValue());
            admin.send("<DeleteUser un=\"ron\"/>");
            assertEquals("0", admin.waitFor("DeleteUser").getAttribute("r").getValue());
            assertEquals("11", ron.waitFor("d").getAttribute("m").getValue());
            admin.send("<ChangeAdminPassword newpwd=\"s3cret\"/>");
            assertEquals("0", admin.waitFor("ChangeAdminPassword").getAttribute("result").getValue());
        }
        server.stop();
        server.start();
        login(server, "newbie", "secret", "0").close();
        try (XmlClient rita = init(server)) {
            rita.send("<Login userid=\"rita\" passwd=\"pw2\"/>");
            XmlElement reply = rita.waitFor("Login");
            assertEquals("0", reply.getAttribute("result").getValue());
            assertEquals("vip", reply.getAttribute("ugp").getValue());
            assertEquals("50", reply.getAttribute("crds").getValue());
            assertEquals("Rita R", reply.getAttribute("dn").getValue());
        }
        login(server, "ron", "pw3", "4").close();
        login(server, "admin", "s3cret", "5").close();
        login(server, "admin", ChatServer.passwordHasher.hash("s3cret"), "1").close();
        String saved = new String(java.nio.file.Files.readAllBytes(server.file("config/default/server.xml")), StandardCharsets.UTF_8);
        assertTrue(saved.contains("md5=\"On\""));
    }

    @Test
    public void userManagementRefusesEmptyTakenAndUnknownNames() throws Exception {
        try (XmlClient visitor = init(server); XmlClient admin = login(server, "boss", "bosspw", "5")) {
            visitor.send("<RGST un=\"\" pwd=\"secret\"/>");
            assertEquals("1", visitor.waitFor("RGST").getAttribute("r").getValue());
            visitor.send("<RGST un=\"SUE\" pwd=\"secret\"/>");
            assertEquals("4", visitor.waitFor("RGST").getAttribute("r").getValue());
            admin.send("<EditUser un=\"ghost\" npwd=\"boo\"/>");
            XmlElement edit = admin.waitFor("EditUser");
            assertEquals("1", edit.getAttribute("r").getValue());
            assertEquals("user not found", edit.getAttribute("emsg").getValue());
            admin.send("<DeleteUser un=\"ghost\"/>");
            assertEquals("1", admin.waitFor("DeleteUser").getAttribute("r").getValue());
            admin.send("<ChangeAdminPassword id=\"ghost\" newpwd=\"boo\"/>");
            assertEquals("1", admin.waitFor("ChangeAdminPassword").getAttribute("result").getValue());
        }
    }

    @Test
    public void profileInfoGivesTheScreenshotSettingsToLoggedInUsersOnly() throws Exception {
        try (XmlClient guest = login(server, "gus", "", "0")) {
            guest.send("<ProfileInfo/>");
            XmlElement info = guest.waitFor("ProfileInfo");
            assertEquals("1", info.getAttribute("eab").getValue());
            assertEquals("http://up.example/", info.getAttribute("uu").getValue());
            assertEquals("http://down.example/", info.getAttribute("du").getValue());
            assertEquals("30", info.getAttribute("itv").getValue());
            assertEquals("160", info.getAttribute("w").getValue());
        }
        try (XmlClient stranger = init(server)) {
            stranger.send("<ProfileInfo/>");
            assertNull(stranger.waitFor("ProfileInfo"));
        }
    }

    @Test
    public void theUserGroupListNamesEveryGroupAndTheAskersOwn() throws Exception {
        try (XmlClient guest = login(server, "gwen", "", "0")) {
            guest.send("<RQUGPLST/>");
            XmlElement list = guest.waitFor("RQUGPLST");
            assertEquals("default", list.getAttribute("ugp").getValue());
            List<String> names = new ArrayList<String>();
            for (XmlElement group : list.getChildren()) {
                names.add(group.getAttribute("n").getValue());
            }
            assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("superadmin", "default", "register", "moderator", "admin", "vip")));
        }
        try (XmlClient stranger = init(server)) {
            stranger.send("<RQUGPLST/>");
            assertNull(stranger.waitFor("RQUGPLST"));
        }
    }

    @Test
    public void aRegisteredUserStoresATokenThatTheRoomSeesAndAGuestMayNot() throws Exception {
        try (XmlClient sue = login(server, "sue", "pw4", "0"); XmlClient guest = login(server, "gil", "", "0")) {
            sue.send("<SetResult c=\"tok\"/>");
            assertEquals("0", sue.waitFor("SetResult").getAttribute("r").getValue());
            guest.send("<SetResult c=\"tok\"/>");
            assertEquals("1", guest.waitFor("SetResult").getAttribute("r").getValue());
            enter(sue, "sue", "1");
            guest.send("<Enter room=\"1\"/>");
            assertTrue(guest.waitFor("Enter").toString().contains("c=\"tok\""));
        }
    }

    @Test
    public void aContactCheckOfSomeoneNotInTheBuddyListAnswersOne() throws Exception {
        try (XmlClient ann = login(server, "ann", "", "0"); XmlClient bea = login(server, "bea", "", "0")) {
            ann.send("<ContactCheck n=\"bea\"/>");
            assertEquals("1", ann.waitFor("ContactCheck").getAttribute("r").getValue());
            assertTrue(bea.nothing("ContactCheck", 300));
        }
    }

    /**
     * The buddy lists that hold contacts are a licensed module's (friend-list), kept by no store of
     * this server: the test builds a group in process and gives the user a buddy in test code.
     */
    @Test
    public void aContactCheckOfABuddyTellsTheBuddyWhoAsked() {
        ChatGroup group = new ChatGroup(new GlobalSettings(), "1", "contacts");
        BuddyGroup.register(new BuddyGroup("Friends", "friends"));
        RecordingConnection annConnection = new RecordingConnection();
        annConnection.setSessionId("contact-ann");
        ClientSession ann = new ClientSession("contact-ann", "contact-ann-sid", group);
        ann.setConnection(annConnection);
        ann.setUser(new UserSession(group, "ann", "ann"));
        ann.setLoggedIn(true);
        ann.getUserSession().getBuddyList().getBuddyGroup("friends").addMember(new Buddy("bea", "bea", "bea"));
        ChatServer.getSessionManager().register("contact-ann", ann);
        RecordingConnection beaConnection = new RecordingConnection();
        ClientSession beaClient = new ClientSession("contact-bea", "contact-bea-sid", group);
        beaClient.setConnection(beaConnection);
        UserSession bea = new UserSession(group, "bea", "bea");
        bea.addHandler("contact-bea", beaClient);
        group.addUser(bea);

        new ContactCheckProcessor().handle(annConnection, new XmlMessageParser().parse("<ContactCheck n=\"bea\"/>".getBytes(StandardCharsets.UTF_8)));
        assertEquals("0", annConnection.last().getAttribute("r").getValue());
        assertEquals("ann", beaConnection.last().getAttribute("vn").getValue());
    }
}
