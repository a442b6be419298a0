package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.topcmm.jchat.ChatServer;

/**
 * The server's premium state and its expiry (PremiumExpiryHandler): an unlicensed server is never
 * premium, and the update changes nothing.
 */
public class PremiumTest {
    private static ChatGroup group;
    private static RecordingConnection connection;

    @BeforeClass
    public static void start() throws Exception {
        group = InProcessGroup.start("it-premium");
        connection = InProcessGroup.login(group, "pam", false);
    }

    @AfterClass
    public static void stop() throws Exception {
        InProcessGroup.drop(group);
    }

    private static void update(String code) {
        PremiumExpiryHandler.getInstance().handle(connection,
                new XmlMessageParser().parse(("<PRMEXP><r>" + code + "</r></PRMEXP>").getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void anUnlicensedServerIsNotPremiumAndTheUpdateChangesNothing() {
        assertFalse(ChatServer.getAccountManager().getAccount().isPremium());
        long until = ChatServer.premiumUntil;
        update("-1");
        assertEquals(until, ChatServer.premiumUntil);
    }
}
