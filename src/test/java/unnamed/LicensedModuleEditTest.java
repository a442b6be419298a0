package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.topcmm.jchat.ChatServer;

/**
 * The module edits the licence gates, behind the check: a group built in process whose licence
 * record (made in this test) has the modules, its settings file a copy of the shipped one, and an
 * admin session on a recording connection. Each edit is saved to the file and applied to the group.
 */
public class LicensedModuleEditTest {
    private static String rootPath;
    private static Path root;
    private static ChatGroup group;
    private static RecordingConnection admin;

    @BeforeClass
    public static void setUp() throws Exception {
        rootPath = ChatServer.groupRootPath;
        root = Files.createTempDirectory("licensed-config");
        Files.createDirectories(root.resolve("lic"));
        Files.copy(Paths.get("home/config/default/server.xml"), root.resolve("lic/server.xml"));
        ChatServer.groupRootPath = root.toString();

        group = new ChatGroup(new GroupSettings(), "1", "lic");
        ClientVersionInfo licence = new ClientVersionInfo();
        licence.setFlag8(true);
        licence.setFlag9(true);
        licence.setFlag12(true);
        licence.setFlag13(true);
        licence.setFlag20(true);
        licence.setFlag23(true);
        Field record = ChatMode.class.getDeclaredField("settings");
        record.setAccessible(true);
        record.set(group.getChatMode(), licence);
        new GroupInitializer().loadGroupSettings(group, group.getSettingsFile().load(false));

        admin = new RecordingConnection();
        admin.setSessionId("lic-usid");
        ClientSession session = new ClientSession("lic-usid", "lic-sid", group);
        session.setConnection(admin);
        UserSession user = new UserSession(group, "boss", "boss");
        user.getPresence().setUserId("superadmin");
        session.setRoom(user);
        session.setLoggedIn(true);
        ChatServer.getSessionManager().register("lic-usid", session);
        group.getUserRegistry().register("lic-usid", session);
    }

    @AfterClass
    public static void tearDown() {
        ChatServer.groupRootPath = rootPath;
        ChatServer.getSessionManager().unregister("lic-usid");
    }

    static XmlElement send(CommandHandler handler, String request) {
        handler.handle(admin, new XmlMessageParser().parse(request.getBytes(StandardCharsets.UTF_8)));
        return admin.last();
    }

    static String settings() throws Exception {
        return new String(Files.readAllBytes(root.resolve("lic/server.xml")), StandardCharsets.UTF_8);
    }

    @Test
    public void moduleTogglesAreSavedAndApplied() throws Exception {
        assertEquals("0", send(new EditEventChatHandler(), "<EEVC e=\"1\"/>").getAttribute("result").getValue());
        assertEquals("0", send(new EditModeratedChatHandler(), "<EMCM e=\"1\"/>").getAttribute("result").getValue());
        assertEquals("0", send(new EditNicknameModuleHandler(), "<ECNM e=\"0\"/>").getAttribute("result").getValue());
        assertEquals("0", send(new HandWritingEditHandler(), "<EHW e=\"1\"/>").getAttribute("result").getValue());
        assertTrue(group.getEventChat().isEnabled() && group.getModeratedChat().isEnabled() && group.getHandWriting().isEnabled());
        assertFalse(group.getChangeNick().isEnabled());
        String file = settings();
        assertTrue(file.contains("<event-chat enable=\"On\"") && file.contains("<moderated-chat enable=\"On\""));
        assertTrue(file.contains("<change-nick enable=\"Off\"") && file.contains("<hand-writing enable=\"On\""));
    }

    @Test
    public void audioVideoEditReplacesTheModule() throws Exception {
        XmlElement reply = send(new EditAudioVideoProcessor(), "<EAV a=\"1\" v=\"0\" dftmd=\"general\" mw=\"7\" fps=\"12\" nr=\"1\"/>");
        assertEquals("0", reply.getAttribute("result").getValue());
        AudioVideoSetting av = group.getAudioVideoSetting();
        assertTrue(av.isAudio() && !av.isVideo());
        assertEquals("general", av.getModes().getDefaultMode());
        assertEquals(7, av.getModes().getMode("general").getMaxWindow());
        assertTrue(settings().contains("<general maxWindow=\"7\""));

        reply = send(new EditAudioVideoProcessor(), "<EAV a=\"1\" v=\"0\" dftmd=\"general\" mw=\"9\" pblcavlmt=\"5\"/>");
        assertEquals("1", reply.getAttribute("result").getValue());
        assertEquals(7, group.getAudioVideoSetting().getModes().getMode("general").getMaxWindow());
    }

    @Test
    public void customAvatarEditIsSavedAndApplied() throws Exception {
        XmlElement reply = send(new EditCustomAvatarHandler(), "<ECAVT eab=\"1\" uu=\"http://up/\" du=\"http://down/\" mfs=\"64\"/>");
        assertEquals("0", reply.getAttribute("r").getValue());
        assertTrue(group.getCustomAvatar().isEnabled());
        assertEquals(64, group.getCustomAvatar().getMaxFileSize());
        assertTrue(settings().contains("<custom-avatar enable=\"On\" uploadURL=\"http://up/\" downloadURL=\"http://down/\" maxFileSize=\"64\""));

        reply = send(new EditCustomAvatarHandler(), "<ECAVT eab=\"1\" uu=\"u\" du=\"d\" mfs=\"big\"/>");
        assertEquals("1", reply.getAttribute("r").getValue());
    }
}
