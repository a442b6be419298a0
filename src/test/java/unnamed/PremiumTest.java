package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.topcmm.jchat.ChatServer;

/**
 * The server's premium state and its expiry (PremiumExpiryHandler): an unlicensed server is never
 * premium and the update changes nothing; in process the test makes it premium, and the updates
 * end or extend it.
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
        ChatServer.getAccountManager().getAccount().setPremium(false);
        ChatServer.premiumUntil = 0L;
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

    @Test
    public void updatesExtendAndEndThePremiumState() {
        ChatServer.getAccountManager().getAccount().setPremium(true);
        ChatServer.getAccountManager().getAccount().updateExpiry(1);
        long until = ChatServer.premiumUntil;
        update("-1");
        assertEquals(until + 86400000L, ChatServer.premiumUntil);
        assertTrue(ChatServer.getAccountManager().getAccount().isPremium());
        update("2");
        assertFalse(ChatServer.getAccountManager().getAccount().isPremium());
        ChatServer.getAccountManager().getAccount().updateExpiry(1);
        update("0");
        assertFalse(ChatServer.getAccountManager().getAccount().isPremium());
    }
}
