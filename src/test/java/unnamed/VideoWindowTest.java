package unnamed;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.topcmm.jchat.ChatServer;

/**
 * Placing users in a room's video windows. The windows belong to the audio/video module, which
 * the licence gates (the server runs unlicensed, so its rooms have none): the test builds a group
 * in process, turns the module on with one window and drives the handler directly.
 */
public class VideoWindowTest {
    private static XmlElement parse(String xml) {
        return new XmlMessageParser().parse(xml.getBytes(StandardCharsets.UTF_8));
    }

    private static PlayerWrapper enter(ChatGroup group, Room room, String name, String key, RecordingConnection connection) {
        String id = "video-" + name;
        connection.setSessionId(id);
        ClientSession session = new ClientSession(id, id + "-sid", group);
        session.setConnection(connection);
        UserSession user = new UserSession(group, name, key);
        user.addHandler(id, session);
        session.setRoom(user);
        session.setLoggedIn(true);
        group.addUser(user);
        ChatServer.getSessionManager().register(id, session);
        PlayerWrapper player = new PlayerWrapper(session);
        room.enter(player, "", false, true);
        return player;
    }

    @Test
    public void aModeratorPlacesAUserInAWindowReleasingItsOccupant() {
        ChatGroup group = new ChatGroup(new GroupSettings(), "1", "video");
        group.getAudioVideo().setEnabled(true);
        AudioVideoMode mode = ModuleConfigFactory.createMode("general");
        mode.setLimit(1);
        group.getAudioVideo().getModes().add(mode);
        Room room = new Room(group, parse("<room id=\"7\" name=\"Cams\" moderators=\"mo\"/>"));
        RecordingConnection mo = new RecordingConnection();
        RecordingConnection rita = new RecordingConnection();
        RecordingConnection tom = new RecordingConnection();
        String msrid = enter(group, room, "mo", "", mo).getMsrid();
        enter(group, room, "rita", "rita", rita);
        enter(group, room, "tom", "tom", tom);

        ChangeManagerProcessor.getInstance().handle(mo, parse("<ChangeManager msrid=\"" + msrid + "\" un=\"rita\" vdwndid=\"1\"/>"));
        assertEquals("0", mo.last().getAttribute("r").getValue());
        assertEquals("QMPL", mo.written.get(mo.written.size() - 2).getName());
        assertEquals("ChangeManager", rita.last().getName());
        assertEquals("1", group.findUser("rita").getMediaStats().getVideoWindowId());

        ChangeManagerProcessor.getInstance().handle(mo, parse("<ChangeManager msrid=\"" + msrid + "\" un=\"tom\" vdwndid=\"1\"/>"));
        assertEquals("0", mo.last().getAttribute("r").getValue());
        assertEquals("RLSMP", rita.written.get(rita.written.size() - 2).getName());
        assertEquals("", group.findUser("rita").getMediaStats().getVideoWindowId());
        assertEquals("1", group.findUser("tom").getMediaStats().getVideoWindowId());

        ChangeManagerProcessor.getInstance().handle(mo, parse("<ChangeManager msrid=\"" + msrid + "\" un=\"nobody\" vdwndid=\"1\"/>"));
        assertEquals("6", mo.last().getAttribute("r").getValue());
    }
}
