package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The chat core over the XML socket of a started server: policy file, INIT, login, rooms, talk,
 * typing, state, leaving and unknown requests.
 */
public class ChatCoreTest {
    private static ServerProcess server;

    @BeforeClass
    public static void start() throws Exception {
        server = new ServerProcess();
        ChatClients.write(server, "data/default/rooms/2.xml", "<room id=\"2\" name=\"Locked\" password=\"secret\" max=\"10\"/>");
        ChatClients.write(server, "data/default/rooms/3.xml", "<room id=\"3\" name=\"Tiny\" max=\"1\"/>");
        ChatClients.edit(server, "config/default/server.xml", "<FilterWords ([^/]*)/>", "<FilterWords $1><word>darn</word></FilterWords>");
        server.start().stop();
        server.addUser("default", "rita", "pw1");
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    static XmlClient init() throws Exception {
        return ChatClients.init(server);
    }

    static XmlClient login(String user, String password) throws Exception {
        return ChatClients.login(server, user, password, "0");
    }

    static String enter(XmlClient client, String user, String room) throws Exception {
        return ChatClients.enter(client, user, room);
    }

    @Test
    public void policyFileRequestGetsThePolicy() throws Exception {
        try (XmlClient client = server.connect()) {
            client.send("<policy-file-request/>");
            XmlElement policy = client.read();
            assertEquals("cross-domain-policy", policy.getName());
            assertEquals(String.valueOf(server.socketPort), policy.findChild("allow-access-from").getAttribute("to-ports").getValue());
            assertNull(client.read());
        }
    }

    @Test
    public void initGivesTheSessionAndItsLimits() throws Exception {
        try (XmlClient client = server.connect()) {
            client.send("<Init g=\"default\" v=\"1.0.0\"/>");
            XmlElement init = client.waitFor("Init");
            assertEquals(36, init.getAttribute("sid").getValue().length());
            assertTrue(init.getAttribute("usid").getValue().length() > 0);
            assertEquals("20", init.getAttribute("mul").getValue());
            assertNotNull(init.findChild("rooms"));
        }
    }

    @Test
    public void initRefusesAWrongSiteKeyOrVersion() throws Exception {
        try (XmlClient client = server.connect()) {
            client.send("<Init g=\"default\" v=\"1.0.0\" k=\"KEY-2\"/>");
            assertEquals("7", client.waitFor("d").getAttribute("m").getValue());
            assertNull(client.read());
        }
        try (XmlClient client = server.connect()) {
            client.send("<Init g=\"default\" v=\"0.1.0\"/>");
            assertEquals("6", client.waitFor("d").getAttribute("m").getValue());
        }
    }

    @Test
    public void initTakesAnAllowedDomainAndItsSubdomainsOnly() throws Exception {
        ServerProcess own = new ServerProcess();
        ChatClients.edit(own, "etc/global.xml", "<domain>\\*</domain>", "<domain>example.com</domain>");
        own.start();
        try {
            for (String domain : new String[] {"example.com", "chat.example.com", "badexample.com"}) {
                try (XmlClient client = own.connect()) {
                    client.send("<Init g=\"default\" v=\"1.0.0\" d=\"" + domain + "\"/>");
                    XmlElement reply = client.read();
                    assertEquals(domain, domain.startsWith("bad") ? "d" : "Init", reply.getName());
                }
            }
        } finally {
            own.stop();
        }
    }

    @Test
    public void loginResultCodes() throws Exception {
        try (XmlClient guest = init(); XmlClient admin = init(); XmlClient wrong = init(); XmlClient user = init()) {
            guest.send("<Login userid=\"guest1\" passwd=\"\"/>");
            assertEquals("0", guest.waitFor("Login").getAttribute("result").getValue());
            user.send("<Login userid=\"rita\" passwd=\"bad\"/>");
            assertEquals("1", user.waitFor("Login").getAttribute("result").getValue());
            user.send("<Login userid=\"rita\" passwd=\"pw1\"/>");
            assertEquals("0", user.waitFor("Login").getAttribute("result").getValue());
            admin.send("<Login userid=\"admin\" passwd=\"changeme\"/>");
            XmlElement reply = admin.waitFor("Login");
            assertEquals("5", reply.getAttribute("result").getValue());
            assertEquals("superadmin", reply.getAttribute("ugp").getValue());
            wrong.send("<Login userid=\"admin\" passwd=\"nope\"/>");
            assertEquals("1", wrong.waitFor("Login").getAttribute("result").getValue());
        }
    }

    @Test
    public void aGuestCannotTakeTheNameOfAUserOnline() throws Exception {
        try (XmlClient admin = ChatClients.login(server, "admin", "changeme", "5"); XmlClient oz = login("oz", "")) {
            assertEquals("2", ChatClients.loginResult(server, "admin", ""));
            assertEquals("2", ChatClients.loginResult(server, "OZ", ""));
            assertEquals("0", ChatClients.loginResult(server, "pia", ""));
        }
    }

    @Test
    public void enteringTellsTheOthersAndListsTheRoom() throws Exception {
        try (XmlClient ann = login("ann", ""); XmlClient ben = login("ben", "")) {
            enter(ann, "ann", "1");
            ben.send("<Enter room=\"1\"/>");
            XmlElement reply = ben.waitFor("Enter");
            assertEquals("1", reply.getAttribute("e").getValue());
            assertTrue(reply.toString().contains("name=\"ann\""));
            XmlElement notice = ann.waitFor("UserEnter");
            assertEquals("ben", notice.findChild("u").getAttribute("name").getValue());
        }
    }

    @Test
    public void roomPasswordAndCapacityAreChecked() throws Exception {
        try (XmlClient cat = login("cat", ""); XmlClient dan = login("dan", "")) {
            cat.send("<Enter room=\"2\" pwd=\"guess\"/>");
            assertEquals("1", cat.waitFor("Enter").getAttribute("result").getValue());
            enter(cat, "cat", "3");
            dan.send("<Enter room=\"3\"/>");
            assertEquals("2", dan.waitFor("Enter").getAttribute("result").getValue());
            dan.send("<Enter room=\"2\" pwd=\"secret\"/>");
            assertEquals("0", dan.waitFor("Enter").getAttribute("result").getValue());
            dan.send("<Enter room=\"99\"/>");
            assertEquals("6", dan.waitFor("Enter").getAttribute("result").getValue());
        }
    }

    @Test
    public void publicTalkReachesTheRoomFilteredAndPrivateOnlyItsTarget() throws Exception {
        try (XmlClient eve = login("eve", ""); XmlClient fay = login("fay", ""); XmlClient gus = login("gus", "")) {
            enter(eve, "eve", "1");
            enter(fay, "fay", "1");
            String msrid = enter(gus, "gus", "1");
            gus.send("<TalkMsg msrid=\"" + msrid + "\" msg=\"oh%20darn\"/>");
            assertEquals("oh%20**", eve.waitFor("TalkMsg").getAttribute("msg").getValue());
            assertEquals("oh%20**", fay.waitFor("TalkMsg").getAttribute("msg").getValue());
            gus.send("<TalkMsg p=\"1\" dest_uid=\"eve\" msg=\"psst\"/>");
            XmlElement whisper = eve.waitFor("TalkMsg");
            assertEquals("psst", whisper.getAttribute("msg").getValue());
            assertEquals("gus", whisper.getAttribute("owner_uid").getValue());
            assertTrue(fay.nothing("TalkMsg", 500));
        }
    }

    @Test
    public void lateComersGetTheQueuedLines() throws Exception {
        try (XmlClient hal = login("hal", ""); XmlClient ida = login("ida", "")) {
            String msrid = enter(hal, "hal", "1");
            hal.send("<TalkMsg msrid=\"" + msrid + "\" msg=\"first\"/>");
            hal.waitFor("TalkMsg");
            enter(ida, "ida", "1");
            XmlElement queued = ida.waitFor("QueueMessage");
            assertTrue(queued.toString().contains("msg=\"first\""));
        }
    }

    @Test
    public void typingPingAndStateReachTheRoom() throws Exception {
        try (XmlClient jon = login("jon", ""); XmlClient kim = login("kim", "")) {
            String msrid = enter(jon, "jon", "1");
            enter(kim, "kim", "1");
            jon.send("<Typing msrid=\"" + msrid + "\"/>");
            assertEquals("jon", kim.waitFor("Typing").getAttribute("user").getValue());
            jon.send("<Ping/>");
            jon.send("<UCST st=\"2\"/>");
            XmlElement state = kim.waitFor("UCST");
            assertEquals("jon", state.getAttribute("un").getValue());
            assertEquals("2", state.getAttribute("st").getValue());
        }
    }

    @Test
    public void leavingAndDroppingTellTheOthers() throws Exception {
        try (XmlClient lea = login("lea", "")) {
            enter(lea, "lea", "1");
            XmlClient max = login("max", "");
            String msrid = enter(max, "max", "1");
            max.send("<LogoutRoom msrid=\"" + msrid + "\"/>");
            assertNotNull(max.waitFor("LogoutRoom"));
            assertEquals("max", lea.waitFor("UserLeave").getAttribute("un").getValue());
            enter(max, "max", "1");
            max.close();
            assertEquals("max", lea.waitFor("UserLeave").getAttribute("un").getValue());
        }
    }

    @Test
    public void anUnknownRequestLeavesTheConnectionUsable() throws Exception {
        try (XmlClient ned = login("ned", "")) {
            ned.send("<NoSuchRequest/>");
            enter(ned, "ned", "1");
        }
    }
}
