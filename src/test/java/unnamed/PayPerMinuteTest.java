package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.topcmm.jchat.ChatServer;

/**
 * Pay per minute (a licensed module: the test begins behind the licence check and turns it on in
 * process): its settings, the per-minute billing of a paid broadcast until the viewer's credits run
 * out, and the credits a user earns for being available.
 */
public class PayPerMinuteTest {
    private static String rootPath;
    private static ChatGroup group;
    private static Room room;

    @BeforeClass
    public static void start() throws Exception {
        rootPath = ChatServer.groupRootPath;
        Path config = Files.createTempDirectory("ppm-config");
        Files.createDirectories(config.resolve("it-ppm"));
        Files.write(config.resolve("it-ppm/server.xml"),
                "<server><Modules><flash-media-server targetURI=\"\"/></Modules></server>".getBytes(StandardCharsets.UTF_8));
        ChatServer.groupRootPath = config.toString();
        group = InProcessGroup.start("it-ppm", "<room id=\"1\" name=\"Show\"/>");
        room = group.getRoomById("1");
        UserGroupEntry admins = new UserGroupEntry("admin");
        admins.getPermission().setEnableVirtualCurrency(true);
        group.getUserGroupSettings().addEntry(admins);
    }

    @AfterClass
    public static void stop() throws Exception {
        room.getMessageQueue().getRoomState().stop();
        ChatServer.groupRootPath = rootPath;
        InProcessGroup.drop(group);
    }

    private static XmlElement parse(String xml) {
        return new XmlMessageParser().parse(xml.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void settingsNeedTheModuleAndAreSavedAndApplied() throws Exception {
        RecordingConnection admin = InProcessGroup.login(group, "boss", true);
        group.findUser("boss").getPresence().setUserId("admin");
        String request = "<EDTPPM><eab>1</eab><fms>rtmp://media/live</fms><mstav><eabad>1</eabad><eabvd>1</eabvd><cptwd>320</cptwd>"
                + "<cptht>240</cptht><ogbw>0</ogbw><qlt>80</qlt><fps>12</fps><cstmsz>1</cstmsz><cstmqlt>0</cstmqlt></mstav></EDTPPM>";
        EditPayPerMinutesHandler.getInstance().handle(admin, parse(request));
        assertEquals("1", admin.last().getAttribute("r").getValue());
        group.getChatMode().getSettings().setFlag24(true);
        EditPayPerMinutesHandler.getInstance().handle(admin, parse(request));
        assertEquals("0", admin.last().getAttribute("r").getValue());
        assertTrue(group.getPaidServices().getPayPerMinute().isEnabled());
        assertEquals(12, group.getPaidServices().getPayPerMinute().getMasterAudioVideo().getFps());
        assertEquals("rtmp://media/live", group.getFmsTargetUri());
        String saved = new String(Files.readAllBytes(Path.of(ChatServer.groupRootPath, "it-ppm", "server.xml")), StandardCharsets.UTF_8);
        assertTrue(saved, saved.contains("<pay-per-mintues enable=\"On\">"));
    }

    @Test
    public void aViewerPaysEachMinuteUntilTheCreditsRunOut() throws Exception {
        group.getPaidServices().getPayPerMinute().setEnabled(true);
        InProcessGroup.login(group, "mia", false);
        RecordingConnection vic = InProcessGroup.login(group, "vic", false);
        InProcessGroup.enter(group, "mia", room);
        InProcessGroup.enter(group, "vic", room);
        UserSession viewer = group.findUser("vic");
        viewer.getPresence().setCredits(25);
        RoomMessageQueue queue = room.getMessageQueue();
        queue.getRoomState().start("mia", 0, 10, 0);

        assertTrue(queue.recordCurrency(viewer));
        assertEquals(15, viewer.getPresence().getCredits());
        assertEquals(10, group.findUser("mia").getPresence().getCredits());
        XmlElement update = vic.written.stream().filter(x -> x.getName().equals("UPDCRDS")).findFirst().get();
        assertEquals("15", update.getAttribute("crds").getValue());

        queue.getBroadcast("vic").getCurrent().run();
        assertEquals(5, viewer.getPresence().getCredits());
        assertEquals(20, group.findUser("mia").getPresence().getCredits());

        PayPerMinuteTask last = queue.getBroadcast("vic").getCurrent();
        last.run();
        assertEquals(5, viewer.getPresence().getCredits());
        assertEquals(2, last.getState());
        XmlElement stop = vic.last();
        assertEquals("STPPPMAV", stop.getName());
        assertEquals("2", stop.getAttribute("r").getValue());
        assertEquals("mia", stop.getAttribute("tun").getValue());

        // the master's own heartbeat ends with the broadcast: the room is told it is no longer published
        long now = System.currentTimeMillis();
        assertEquals(0, queue.broadcastMaster(new TimedEntry("mia", now, now, now)));
        PayPerMinuteTask heartbeat = queue.getRoom("mia").getAll()[0];
        queue.getRoomState().stop();
        heartbeat.run();
        assertEquals(2, heartbeat.getState());
        assertEquals("PBPPMAV", vic.last().getName());
        assertEquals("mia", vic.last().getAttribute("un").getValue());
    }

    @Test
    public void anAvailableUserEarnsCreditsEachMinute() throws Exception {
        group.getPaidServices().getVirtualCurrency().setEnabled(true);
        group.getPaidServices().getVirtualCurrency().getPresence().setEnabled(true);
        group.getPaidServices().getVirtualCurrency().getPresence().setOnlineCreditsPerMinute(3);
        InProcessGroup.login(group, "ava", false);
        UserSession ava = group.findUser("ava");
        ava.setStateCode(0);
        Method grant = UserMonitorThread.class.getDeclaredMethod("grantAvailableCredits", ChatUser.class, long.class);
        grant.setAccessible(true);
        grant.invoke(new UserMonitorThread(), ava.getHandlers()[0], System.currentTimeMillis() + 61000L);
        assertEquals(3, ava.getPresence().getCredits());
        // an idle user earns nothing
        ava.setStateCode(1);
        grant.invoke(new UserMonitorThread(), ava.getHandlers()[0], System.currentTimeMillis() + 61000L);
        assertEquals(3, ava.getPresence().getCredits());
    }
}
