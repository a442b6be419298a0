package unnamed;

import static org.junit.Assert.assertEquals;

import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The gift API's duplicate body (AddGiftHandler at addgift: the store takes the gift neither as an
 * update nor as a new record), driven in process, since only a database gone away gives it: a group
 * with virtual currency on, an API password, this machine allowed and an online user; the test
 * shuts the group's database down. The other bodies are GiftApiTest's, on a started server.
 */
public class GiftApiDuplicateTest {
    private static ChatGroup group;

    @BeforeClass
    public static void start() throws Exception {
        group = InProcessGroup.start("it-gift-api");
        group.getPaidServices().getVirtualCurrency().setEnabled(true);
        group.getPushApi().setPassword("sesame");
        group.getPushApi().getAllowList().add("127.0.0.1");
        NamedValue hearts = new NamedValue();
        hearts.setName("c1");
        VirtualGift heart = new VirtualGift();
        heart.setId("g1");
        hearts.getExtras().register(heart);
        group.getPaidServices().getVirtualGifts().addCategory(hearts);
        InProcessGroup.login(group, "ann", false);
    }

    @AfterClass
    public static void stop() throws Exception {
        InProcessGroup.drop(group);
    }

    @Test
    public void storeThatTakesNothingGivesTheDuplicateBody() throws Exception {
        DbQuery shutdown = new DbQuery(group.getDataStore().getIntegratedPool());
        shutdown.prepare("SHUTDOWN");
        shutdown.executeUpdate();
        shutdown.close();
        RecordingHttpChannel channel = new RecordingHttpChannel();
        HandlerRegistry.getInstance().findHandler("addgift").handle(channel,
                new DefaultHttpRequest(HttpVersion.HTTP_1_1, HttpMethod.GET, "/addgift?group=it-gift-api&apipwd=sesame&un=ann&gftcgid=c1&gftid=g1&amt=1"));
        assertEquals("5", channel.body());
    }
}
