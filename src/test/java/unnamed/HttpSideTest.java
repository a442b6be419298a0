package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The HTTP side of a started server: the group's data API (online counts, room users and
 * broadcasters, room lists), the cam-show list (pay per minute is licensed, so it is off), the
 * group-file download (file transfer is licensed: off, though the group's file turns it on),
 * uploads, and chat over HTTP and WebSocket reaching users on the XML socket. The group's data API takes calls from 127.0.0.1 with the
 * password "s3cret"; its custom room logos (at most 1 KB) are on. Room 2 is for the room lists alone.
 */
public class HttpSideTest {
    private static ServerProcess server;

    @BeforeClass
    public static void start() throws Exception {
        server = new ServerProcess();
        Path settings = server.file("config/default/server.xml");
        String text = new String(Files.readAllBytes(settings), StandardCharsets.UTF_8);
        text = text.replace("<data-api enable=\"Off\">\n    <query-allow-access-from password=\"\" />",
                "<data-api enable=\"On\">\n    <query-allow-access-from password=\"s3cret\"><ip>127.0.0.1</ip></query-allow-access-from>")
                .replace("<custom-room-logo enable=\"Off\" uploadURL=\"\" downloadURL=\"\" maxFileSize=\"1024\" />",
                        "<custom-room-logo enable=\"On\" uploadURL=\"\" downloadURL=\"\" maxFileSize=\"1\" />")
                .replace("<file-transfer enable=\"Off\"", "<file-transfer enable=\"On\"");
        Files.write(settings, text.getBytes(StandardCharsets.UTF_8));
        Files.write(server.file("data/default/rooms/2.xml"), "<room id=\"2\" name=\"Den\"/>".getBytes(StandardCharsets.UTF_8));
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    private static XmlClient login(String user) throws Exception {
        XmlClient client = server.connect();
        client.send("<Init g=\"default\" v=\"1.0.0\"/>");
        client.waitFor("Init");
        client.send("<Login userid=\"" + user + "\" passwd=\"\"/>");
        assertEquals("0", client.waitFor("Login").getAttribute("result").getValue());
        return client;
    }

    private static WebClient get(String path) throws Exception {
        try (WebClient client = new WebClient(server.httpPort)) {
            return client.get(path);
        }
    }

    private static int online(String count) throws Exception {
        XmlElement online = new XmlMessageParser().parse(get("/online.xml?group=default&apipwd=s3cret").body.getBytes(StandardCharsets.UTF_8));
        return Integer.parseInt(online.getAttribute(count).getValue());
    }

    /** The login count once the users of the tests before have left: two readings apart agree. */
    private static int settledLogins() throws Exception {
        int last = -1, now = online("ln");
        while (now != last) {
            Thread.sleep(500);
            last = now;
            now = online("ln");
        }
        return now;
    }

    @Test
    public void onlineStatusCountsTheGroup() throws Exception {
        int before = settledLogins();
        try (XmlClient amy = login("amy")) {
            assertEquals(before + 1, online("ln"));
            assertEquals(2, online("rn"));
            assertTrue(online("cn") >= before + 1);
        }
        assertEquals(403, get("/online.xml?apipwd=wrong").status);
        assertEquals(404, get("/online.xml?group=nosuch&apipwd=s3cret").status);
        assertEquals(404, get("/nosuch.xml").status);
    }

    @Test
    public void roomUsersBroadcastersAndListsShowTheSocketUsers() throws Exception {
        try (XmlClient bob = login("bob")) {
            ChatCoreTest.enter(bob, "bob", "2");
            assertEquals("var roomonlineusers=[{\"name\":\"bob\",\"nickname\":\"bob\"}];", get("/roomonlineusers.js?rid=2&apipwd=s3cret").body);
            assertEquals("<roombroadcasters><user name=\"bob\" nickname=\"bob\" md5name=\"bob\"/></roombroadcasters>", get("/roombroadcasters.xml?rid=2&apipwd=s3cret").body);
            String script = get("/rooms.js?apipwd=s3cret").body;
            org.json.JSONObject den = new org.json.JSONArray(script.substring("var rooms=".length(), script.length() - 1)).getJSONObject(1);
            assertEquals("Den", den.getString("name"));
            assertEquals(1, den.getInt("count"));
            assertTrue(get("/rooms.xml?apipwd=s3cret").body.contains("<room id=\"2\" name=\"Den\" count=\"1\""));
        }
        assertEquals(404, get("/roomonlineusers.js?rid=9&apipwd=s3cret").status);
    }

    @Test
    public void theCamShowListIsEmptyWithoutPayPerMinuteAndAnUnknownGroupIsNotFound() throws Exception {
        WebClient list = get("/camshow.xml?group=default");
        assertEquals(200, list.status);
        XmlElement camshow = new XmlMessageParser().parse(list.body.getBytes(StandardCharsets.UTF_8));
        assertEquals("camshow", camshow.getName());
        assertTrue(list.body, camshow.getChildren().isEmpty());
        assertEquals(404, get("/camshow.xml?group=nosuchgroup").status);
    }

    @Test
    public void groupFilesAreRefusedUnlicensed() throws Exception {
        Files.write(server.file("data/default/note.txt"), "note".getBytes(StandardCharsets.UTF_8));
        assertEquals(403, get("/download?g=default&fn=note.txt").status);
        assertEquals(400, get("/download").status);
    }

    private static WebClient upload(String path, int size) throws Exception {
        String boundary = "b0undary";
        byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"logo.png\"\r\n"
                + "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.US_ASCII);
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.US_ASCII);
        byte[] content = new byte[head.length + size + tail.length];
        System.arraycopy(head, 0, content, 0, head.length);
        java.util.Arrays.fill(content, head.length, head.length + size, (byte) 'x');
        System.arraycopy(tail, 0, content, head.length + size, tail.length);
        try (WebClient client = new WebClient(server.httpPort)) {
            return client.request("POST", path, "multipart/form-data; boundary=" + boundary, content);
        }
    }

    @Test
    public void anUploadLandsInItsRoomsFolderWithinTheRules() throws Exception {
        WebClient answer = upload("/uploadlogo?g=default&rid=1", 600);
        assertEquals(200, answer.status);
        XmlElement file = new XmlMessageParser().parse(answer.body.getBytes(StandardCharsets.UTF_8)).findChild("file");
        assertEquals("logo.png", file.getAttribute("name").getValue());
        assertEquals(600, Files.size(server.file("data/default/upload/1/" + file.getAttribute("id").getValue())));
        assertEquals(403, upload("/uploadlogo?g=default&rid=1", 2000).status);
        assertEquals(403, upload("/uploadimage?g=default&rid=1", 10).status);
        assertEquals(403, upload("/uploadimage?rid=1", 10).status);
        assertEquals(403, upload("/upload?rid=1", 10).status);
    }

    @Test
    public void chatOverHttpReachesTheSocket() throws Exception {
        try (XmlClient cid = login("cid"); WebClient http = new WebClient(server.httpPort)) {
            ChatCoreTest.enter(cid, "cid", "1");
            assertTrue(http.post("/chat", "<Init g=\"default\" v=\"1.0.0\"/>").body.startsWith("<Init "));
            assertTrue(http.post("/chat", "<Login userid=\"dee\" passwd=\"\"/>").body.contains("result=\"0\""));
            String enter = http.post("/chat", "<Enter room=\"1\"/>").body;
            String msrid = enter.replaceFirst("(?s).*<u name=\"dee\"[^>]*msrid=\"([^\"]+)\".*", "$1");
            http.post("/chat", "<TalkMsg msrid=\"" + msrid + "\" msg=\"over%20http\"/>");
            assertEquals("over%20http", cid.waitFor("TalkMsg").getAttribute("msg").getValue());
            assertEquals(400, http.post("/chat", "no xml").status);
        }
    }

    @Test
    public void chatOverAWebSocketReachesTheSocket() throws Exception {
        BlockingQueue<String> frames = new LinkedBlockingQueue<String>();
        java.net.http.WebSocket.Listener listener = new java.net.http.WebSocket.Listener() {
            public CompletionStage<?> onText(java.net.http.WebSocket socket, CharSequence text, boolean last) {
                frames.add(text.toString());
                socket.request(1);
                return null;
            }
        };
        try (XmlClient eli = login("eli")) {
            String msrid = ChatCoreTest.enter(eli, "eli", "1");
            java.net.http.WebSocket socket = java.net.http.HttpClient.newHttpClient().newWebSocketBuilder()
                    .buildAsync(URI.create("ws://127.0.0.1:" + server.httpPort + "/websocket"), listener).join();
            for (String request : new String[] { "<Init g=\"default\" v=\"1.0.0\"/>", "<Login userid=\"fin\" passwd=\"\"/>", "<Enter room=\"1\"/>" }) {
                socket.sendText(request, true).join();
                assertTrue(frames.poll(5, TimeUnit.SECONDS).startsWith(request.substring(0, 5)));
            }
            assertEquals("fin", eli.waitFor("UserEnter").findChild("u").getAttribute("name").getValue());
            eli.send("<TalkMsg msrid=\"" + msrid + "\" msg=\"to%20the%20web\"/>");
            String line;
            while (!(line = frames.poll(5, TimeUnit.SECONDS)).startsWith("<TalkMsg")) {
            }
            assertTrue(line.contains("msg=\"to%20the%20web\""));
            socket.sendClose(java.net.http.WebSocket.NORMAL_CLOSURE, "").join();
            assertEquals("fin", eli.waitFor("UserLeave").getAttribute("un").getValue());
        }
        assertEquals(400, get("/websocket").status);
    }
}
