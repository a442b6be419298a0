package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.red5.server.HostExample;
import org.red5.server.api.IScope;

/** The media-server adapter as the host (the stand-in in stubs/) starts it and connects clients. */
public class MediaServerAdapterTest {
    private final IScope scope = new IScope() {
        public String getName() {
            return "chat";
        }
    };
    private final DomainRestrictedAdapter app = new DomainRestrictedAdapter(" example.com,.example.org ");

    @Before
    public void start() {
        assertTrue(app.appStart(scope));
    }

    @Test
    public void allowedDomainIsAcceptedWithBandwidthLimits() {
        HostExample.Connection conn = new HostExample.Connection(scope, "HTTPS://www.Example.com:8443/chat/client.swf");
        assertTrue(app.appConnect(conn, new Object[0]));
        assertFalse(conn.isClosed());
        assertEquals(8 * 1024 * 1024, conn.getBandwidth().getBurst());
        assertEquals(8 * 1024 * 1024, conn.getBandwidth().getMaxBurst());
        assertEquals(2 * 1024 * 1024, conn.getBandwidth().getOverallBandwidth());
    }

    @Test
    public void otherDomainIsClosed() {
        HostExample.Connection conn = new HostExample.Connection(scope, "http://notexample.com/client.swf");
        assertFalse(app.appConnect(conn, new Object[0]));
        assertTrue(conn.isClosed());
        assertNull(conn.getBandwidth());
    }
}
