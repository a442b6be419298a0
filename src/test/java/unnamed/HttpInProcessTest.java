package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.Calendar;

import org.junit.Test;

import com.topcmm.jchat.ChatServer;

/**
 * In process, what no request reaches: the server-wide HTTP API check, which admits editions 3
 * and 8 only and so refuses the unlicensed server; and the traffic records of a room as
 * TrafficStatsTask writes them at midnight.
 */
public class HttpInProcessTest {
    @Test
    public void theServerWideApiRefusesAnAllowedAddressUnlicensed() {
        ApiPasswordAuthenticator check = new ApiPasswordAuthenticator() {
        };
        ChatServer.getHttpApiSettings().getAllowList().add("127.0.0.1");
        try {
            assertFalse(check.checkUserAccess(new RecordingHttpChannel(), new ChatGroup(new GlobalSettings(), "1", "api")));
        } finally {
            ChatServer.getHttpApiSettings().getAllowList().clear();
        }
    }

    @Test
    public void atMidnightARoomGetsItsFourTrafficRecords() throws Exception {
        File data = new File(ChatServer.resolvePath(ChatServer.DATA_DIR + "/traffic-test"));
        new File(data, "rooms").mkdirs();
        try {
            Files.write(new File(data, "rooms/1.xml").toPath(), "<room id=\"1\" name=\"On\"/>".getBytes(StandardCharsets.UTF_8));
            Files.write(new File(data, "rooms/2.xml").toPath(), "<room id=\"2\" name=\"Off\" stat=\"0\"/>".getBytes(StandardCharsets.UTF_8));
            ChatGroup group = new ChatGroup(new GlobalSettings(), "3", "traffic-test");
            group.initialize();
            for (Room room : group.getRooms()) {
                ClientSession session = new ClientSession("t" + room.getId(), "t-sid" + room.getId(), group);
                session.setUser(new UserSession(group, "tom" + room.getId(), "tom"));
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
