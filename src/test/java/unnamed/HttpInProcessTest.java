package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.DefaultFileRegion;
import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpResponse;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.jboss.netty.handler.codec.http.QueryStringDecoder;
import org.junit.Test;

import com.topcmm.jchat.ChatServer;

/**
 * What the licence keeps off on a started server, turned on in process: the server-wide HTTP API
 * check (editions 3 and 8) and the group-file download (the file-transfer module); and the traffic
 * records of a room as TrafficStatsTask writes them at midnight.
 */
public class HttpInProcessTest {
    /** An HTTP connection from 127.0.0.1 that keeps what is written to it and to its Netty channel. */
    private static HttpChannel channel(List<Object> written) {
        Channel netty = (Channel) Proxy.newProxyInstance(Channel.class.getClassLoader(), new Class<?>[] { Channel.class }, (proxy, method, args) -> {
            if (method.getName().equals("write")) {
                written.add(args[0]);
                return Channels.succeededFuture((Channel) proxy);
            }
            return null;
        });
        return (HttpChannel) Proxy.newProxyInstance(HttpChannel.class.getClassLoader(), new Class<?>[] { HttpChannel.class }, (proxy, method, args) -> {
            switch (method.getName()) {
            case "hasRemoteAddress": return Boolean.TRUE;
            case "getRemoteAddress": return InetAddress.getLoopbackAddress();
            case "getChannel": return netty;
            case "write": written.add(args[0]); return null;
            default: return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
            }
        });
    }

    @Test
    public void theServerWideApiTakesItsPasswordAndAddressesOnlyInEditions3And8() {
        ApiPasswordAuthenticator check = new ApiPasswordAuthenticator() {
        };
        ChatGroup group = new ChatGroup(new GroupSettings(), "1", "api");
        HttpChannel local = channel(new ArrayList<Object>());
        ChatServer.getHttpApiSettings().setPassword("pw");
        ChatServer.getHttpApiSettings().getAllowList().add("127.0.0.1");
        try {
            assertFalse(check.checkUserAccess(local, group));
            ChatServer.getConfig().getSettings().setPlatform(3);
            assertTrue(check.checkUserAccess(local, group));
            assertTrue(check.checkApiPassword(new QueryStringDecoder("/x?apipwd=pw"), group));
            assertFalse(check.checkApiPassword(new QueryStringDecoder("/x?apipwd=nope"), group));
        } finally {
            ChatServer.getConfig().getSettings().setPlatform(0);
            ChatServer.getHttpApiSettings().setPassword("");
            ChatServer.getHttpApiSettings().getAllowList().clear();
        }
    }

    @Test
    public void aGroupFileIsSentWhenFileTransferIsOn() throws Exception {
        File base = Files.createTempDirectory("files").toFile();
        new File(base, "filegroup/upload/1").mkdirs();
        Files.write(new File(base, "filegroup/upload/1/a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        ChatGroup group = new ChatGroup(new GroupSettings(), "2", "filegroup");
        group.setFileTransferConfig(new FileTransferConfig(true, "", "", 1024, "11111", "*.*"));
        ChatGroup.register("filegroup", group);
        GroupFileHandler handler = new GroupFileHandler(base.getPath());

        List<Object> written = new ArrayList<Object>();
        handler.handle(channel(written), new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, "/download?g=filegroup&fn=upload/1/a.txt"));
        assertEquals(200, ((HttpResponse) written.get(0)).getStatus().getCode());
        assertEquals(5L, ((DefaultFileRegion) written.get(1)).getCount());

        written.clear();
        handler.handle(channel(written), new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, "/download?g=filegroup&fn=../filegroup/upload/1/a.txt"));
        assertEquals(403, ((HttpResponse) written.get(0)).getStatus().getCode());
    }

    @Test
    public void atMidnightARoomGetsItsFourTrafficRecords() throws Exception {
        File data = new File(ChatServer.resolvePath(ChatServer.DATA_DIR + "/traffic-test"));
        new File(data, "rooms").mkdirs();
        try {
            Files.write(new File(data, "rooms/1.xml").toPath(), "<room id=\"1\" name=\"On\"/>".getBytes(StandardCharsets.UTF_8));
            Files.write(new File(data, "rooms/2.xml").toPath(), "<room id=\"2\" name=\"Off\" stat=\"0\"/>".getBytes(StandardCharsets.UTF_8));
            ChatGroup group = new ChatGroup(new GroupSettings(), "3", "traffic-test");
            group.initialize();
            for (Room room : group.getRooms()) {
                ClientSession session = new ClientSession("t" + room.getId(), "t-sid" + room.getId(), group);
                session.setRoom(new UserSession(group, "tom" + room.getId(), "tom"));
                room.enter(new PlayerWrapper(session), "", false, true);
            }
            Calendar midnight = Calendar.getInstance();
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            Method pass = TrafficStatsTask.class.getDeclaredMethod("processUserStats", ChatGroup.class, Calendar.class, long.class);
            pass.setAccessible(true);
            pass.invoke(new TrafficStatsTask(), group, midnight, 1000L);

            DbQuery query = new DbQuery(group.getDataStore().getIntegratedPool());
            try {
                query.prepare("select room_id, period, duration from traffic_records where record_time = 1000 order by period");
                ResultSet rs = query.executeQuery();
                for (int period : new int[] { 5, 30, 120, 1440 }) {
                    assertTrue(rs.next());
                    assertEquals("1", rs.getString(1));
                    assertEquals(period, rs.getInt(2));
                    assertEquals(300L, rs.getLong(3));
                }
                assertFalse(rs.next());
            } finally {
                query.close();
            }
        } finally {
            deleteAll(data);
            data.getParentFile().delete();
        }
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
