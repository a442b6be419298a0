package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A room's rotating messages (the rm element of its definition) as the group's timer sends them
 * to the users in the room: the enabled ones in turn, the disabled ones never.
 */
public class RotatingMessageTest {
    private static ServerProcess server;

    @BeforeClass
    public static void start() throws Exception {
        server = new ServerProcess();
        Files.write(server.file("data/default/rooms/5.xml"), ("<room id=\"5\" name=\"Rotor\"><rm en=\"1\" in=\"1\">"
                + "<rtm b=\"1\" i=\"0\" u=\"0\" c=\"#ff0000\" s=\"12\" en=\"1\">Welcome to Rotor</rtm>"
                + "<rtm b=\"0\" i=\"0\" u=\"0\" c=\"#000000\" s=\"10\" en=\"0\">never shown</rtm>"
                + "<rtm b=\"0\" i=\"1\" u=\"0\" c=\"#0000ff\" s=\"10\" en=\"1\">Be nice</rtm></rm></room>").getBytes(StandardCharsets.UTF_8));
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void theTimerSendsTheEnabledMessagesInTurn() throws Exception {
        try (XmlClient rosa = AdminSettingsTest.login(server, "rosa", "", "0")) {
            String msrid = ChatCoreTest.enter(rosa, "rosa", "5");
            XmlElement first = rosa.waitFor("rtm");
            XmlElement second = rosa.waitFor("rtm");
            XmlElement third = rosa.waitFor("rtm");
            assertEquals(msrid, first.getAttribute("msrid").getValue());
            String other = first.getText().equals("Welcome to Rotor") ? "Be nice" : "Welcome to Rotor";
            assertTrue(first.getText().equals("Welcome to Rotor") || first.getText().equals("Be nice"));
            assertEquals(other, second.getText());
            assertEquals(first.getText(), third.getText());
        }
    }
}
