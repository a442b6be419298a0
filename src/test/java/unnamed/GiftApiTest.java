package unnamed;

import static org.junit.Assert.assertEquals;

import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Giving a gift through the HTTP API (GiftHandler2 at addgift), driven in process: a group with
 * virtual currency on, an API password and this machine allowed; the success, refused and
 * store-refused (duplicate) bodies. The last test shuts the group's database down.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GiftApiTest {
    private static ChatGroup group;
    private static RecordingConnection ann;

    @BeforeClass
    public static void start() throws Exception {
        group = InProcessGroup.start("it-gift-api");
        group.getPaidServices().getVirtualCurrency().setEnabled(true);
        group.getPushApi().setPassword("sesame");
        group.getPushApi().getAllowList().add("127.0.0.1");
        NamedValue hearts = new NamedValue();
        hearts.setName("c1");
        UserProfile heart = new UserProfile();
        heart.setNickname("g1");
        hearts.getExtras().register(heart);
        group.getPaidServices().getVirtualGifts().addCategory(hearts);
        ann = InProcessGroup.login(group, "ann", false);
    }

    @AfterClass
    public static void stop() throws Exception {
        InProcessGroup.drop(group);
    }

    private static String give(String query) {
        RecordingHttpChannel channel = new RecordingHttpChannel();
        HandlerRegistry.getInstance().findHandler("addgift")
                .handle(channel, new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, "/addgift?group=it-gift-api&" + query));
        return channel.body();
    }

    @Test
    public void aGiftGivenToAnOnlineUserIsStoredAndTold() throws Exception {
        assertEquals("0", give("apipwd=sesame&un=ann&gftcgid=c1&gftid=g1&amt=2"));
        XmlElement told = ann.last();
        assertEquals("AGI", told.getName());
        assertEquals("2", told.getAttribute("amt").getValue());
    }

    @Test
    public void refusedRequestsGetTheirBodies() throws Exception {
        assertEquals("4", give("apipwd=wrong&un=ann&gftcgid=c1&gftid=g1&amt=1"));
        assertEquals("1", give("apipwd=sesame&un=ann&gftcgid=c1&gftid=g1&amt=0"));
        assertEquals("1", give("apipwd=sesame&un=nobody&gftcgid=c1&gftid=g1&amt=1"));
        group.getPushApi().getAllowList().clear();
        assertEquals("3", give("apipwd=sesame&un=ann&gftcgid=c1&gftid=g1&amt=1"));
        group.getPushApi().getAllowList().add("127.0.0.1");
    }

    @Test
    public void storeThatTakesNothingGivesTheDuplicateBody() throws Exception {
        DbQuery shutdown = new DbQuery(group.getDataStore().getIntegratedPool());
        shutdown.prepare("SHUTDOWN");
        shutdown.executeUpdate();
        shutdown.close();
        assertEquals("5", give("apipwd=sesame&un=ann&gftcgid=c1&gftid=g1&amt=1"));
    }
}
