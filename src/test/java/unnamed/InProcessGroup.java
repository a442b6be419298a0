package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import com.topcmm.jchat.ChatServer;

/**
 * A group started in the test's own process, for the tests that drive its handlers or the monitor
 * directly. Its rooms and database go to data/&lt;name&gt; under the working folder, which drop()
 * removes again.
 */
final class InProcessGroup {
    private InProcessGroup() {
    }

    /** A started group without rooms. */
    static ChatGroup start(String name) throws Exception {
        Files.createDirectories(Paths.get("data", name, "rooms"));
        ChatGroup group = new ChatGroup(new GlobalSettings(), "9", name);
        group.initialize();
        ChatGroup.register(name, group);
        return group;
    }

    /** A user logged in to the group on a connection of its own; an admin account when admin. */
    static RecordingConnection login(ChatGroup group, String name, boolean admin) {
        RecordingConnection connection = new RecordingConnection();
        connection.setSessionId(group.getName() + "-" + name);
        ClientSession session = new ClientSession(connection.getSessionId(), connection.getSessionId() + "-sid", group);
        session.setConnection(connection);
        session.setLoggedIn(true);
        UserSession user = new UserSession(group, name, name);
        if (admin) {
            user.setActive(true);
        }
        session.setUser(user);
        user.addHandler(connection.getSessionId(), session);
        group.addUser(user);
        group.getUserRegistry().register(connection.getSessionId(), session);
        ChatServer.getSessionManager().register(connection.getSessionId(), session);
        return connection;
    }

    /** Closes the group's database and removes its folder. */
    static void drop(ChatGroup group) throws Exception {
        group.getDataStore().close();
        Path folder = Paths.get("data", group.getName());
        if (Files.exists(folder)) {
            try (Stream<Path> paths = Files.walk(folder)) {
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        new File("data").delete();
    }
}
