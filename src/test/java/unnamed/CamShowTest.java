package unnamed;

import static org.junit.Assert.assertEquals;

import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cam-show room list (CamShowListHandler at camshow.xml) with pay per minute on, driven in
 * process: pay per minute is licensed, so the test turns it on; a room whose master performs is
 * listed with its performer. The list of the started (unlicensed) server is HttpSideTest's.
 */
public class CamShowTest {
    private static ChatGroup group;

    @BeforeClass
    public static void start() throws Exception {
        group = InProcessGroup.start("it-camshow", "<room id=\"1\" name=\"Show\" desc=\"live\"/>", "<room id=\"2\" name=\"Lobby\"/>");
        InProcessGroup.login(group, "mia", false);
        InProcessGroup.enter(group, "mia", group.getRoomById("1"));
        group.getRoomById("1").getMessageQueue().getRoomState().start("mia", 0, 10, 1);
    }

    @AfterClass
    public static void stop() throws Exception {
        group.getRoomById("1").getMessageQueue().getRoomState().stop();
        InProcessGroup.drop(group);
    }

    private static RecordingHttpChannel list(String groupName) {
        RecordingHttpChannel channel = new RecordingHttpChannel();
        HandlerRegistry.getInstance().findHandler("camshow.xml")
                .handle(channel, new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, "/camshow.xml?group=" + groupName));
        return channel;
    }

    @Test
    public void theRoomsWhoseMasterPerformsAreListed() {
        group.getPaidServices().getPayPerMinute().setEnabled(true);
        XmlElement camshow = new XmlMessageParser().parse(list("it-camshow").body().getBytes());
        assertEquals(1, camshow.getChildren().size());
        XmlElement room = camshow.findChild("room");
        assertEquals("Show", room.getAttribute("name").getValue());
        XmlElement user = room.findChild("performers").findChild("user");
        assertEquals("mia", user.getAttribute("name").getValue());
        assertEquals("10", user.getAttribute("credits").getValue());
        assertEquals("1", user.getAttribute("paytype").getValue());
        assertEquals("0", user.getAttribute("status").getValue());
    }
}
