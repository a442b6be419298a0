package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Steps the tests of a started server take as a client: INIT, login, entering a room; and settings edits. */
final class ChatClients {
    private ChatClients() {
    }

    static XmlClient init(ServerProcess server) throws Exception {
        XmlClient client = server.connect();
        client.send("<Init g=\"default\" v=\"1.0.0\"/>");
        assertNotNull(client.waitFor("Init"));
        return client;
    }

    /** The result code of a login on a fresh connection, which is closed after. */
    static String loginResult(ServerProcess server, String user, String password) throws Exception {
        try (XmlClient client = init(server)) {
            client.send("<Login userid=\"" + user + "\" passwd=\"" + password + "\"/>");
            return client.waitFor("Login").getAttribute("result").getValue();
        }
    }

    static XmlClient login(ServerProcess server, String user, String password, String result) throws Exception {
        XmlClient client = init(server);
        client.send("<Login userid=\"" + user + "\" passwd=\"" + password + "\"/>");
        assertEquals(result, client.waitFor("Login").getAttribute("result").getValue());
        return client;
    }

    /** Enters the room and answers the user's msrid there. */
    static String enter(XmlClient client, String user, String room) throws Exception {
        client.send("<Enter room=\"" + room + "\"/>");
        XmlElement reply = client.waitFor("Enter");
        assertEquals("0", reply.getAttribute("result").getValue());
        for (XmlElement u : reply.getChildren()) {
            if (u.getAttribute("name").getValue().equals(user)) {
                return u.getAttribute("msrid").getValue();
            }
        }
        throw new AssertionError("not in the room's list: " + reply);
    }

    /** Replaces the first match of the pattern in a file of the server's home folder. */
    static void edit(ServerProcess server, String file, String pattern, String replacement) throws Exception {
        Path path = server.file(file);
        String text = new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
        String edited = text.replaceFirst(pattern, replacement);
        if (edited.equals(text)) {
            throw new AssertionError("no " + pattern + " in " + file);
        }
        Files.write(path, edited.getBytes(StandardCharsets.UTF_8));
    }

    static void write(ServerProcess server, String file, String text) throws Exception {
        Files.write(server.file(file), text.getBytes(StandardCharsets.UTF_8));
    }
}
