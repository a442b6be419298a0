package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

import com.topcmm.jchat.ChatServer;

/**
 * The key setup of a group that encrypts messages (a licensed module: the test begins behind the
 * licence check and turns it on): the client gets the session's RSA modulus, sends its XOR key
 * RSA-encrypted, and private lines to it then come XOR-encoded with that key.
 */
public class KeyExchangeTest {
    @Test
    public void theClientsXorKeyEncodesItsPrivateLines() {
        ChatGroup group = new ChatGroup(new GroupSettings(), "1", "keys");
        group.getEncryptMessage().setEnabled(true);
        RecordingConnection connection = new RecordingConnection();
        connection.setSessionId("key-usid");
        ClientSession session = new ClientSession("key-usid", "key-sid", group);
        session.setConnection(connection);
        session.setRoom(new UserSession(group, "kay", "kay"));
        ChatServer.getSessionManager().register("key-usid", session);
        session.initCipher();

        BigInteger modulus = new BigInteger(session.getCipherText(), 16);
        BigInteger plain = new BigInteger(1, "k3y".getBytes(StandardCharsets.UTF_8));
        String encrypted = plain.modPow(BigInteger.valueOf(65537), modulus).toString(16);
        new SetHashKeyHandler().handle(connection, new XmlMessageParser().parse(("<suhk k=\"" + encrypted + "\"/>").getBytes(StandardCharsets.UTF_8)));
        assertNotNull(connection.last().getAttribute("ct"));

        XmlElement line = new XmlMessageParser().parse("<TalkMsg p=\"1\"><msg>hello</msg></TalkMsg>".getBytes(StandardCharsets.UTF_8));
        session.send(line);
        assertEquals("hello", XorRsaCipher.xorDecode(connection.last().getAttribute("msg").getValue(), "k3y"));
    }
}
