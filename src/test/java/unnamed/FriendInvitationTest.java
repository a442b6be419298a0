package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import standin.SmtpStandIn;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.topcmm.jchat.ChatServer;

/**
 * The IM friend invitation, in process (the module is licence-gated and nothing on the wire starts
 * it): the inviter signs in to the XMPP server on loopback (prosody on port 15222, off the chat
 * server's 5222, started with the accounts by .ci/run; its roster holds friend1, online here, and
 * friend2), mails go to both through the SMTP stand-in and an IM to friend1; the pending
 * invitation is then marked accepted or removed.
 */
public class FriendInvitationTest {
    private static final int XMPP_PORT = 15222;
    private static SmtpStandIn smtp;
    private static XMPPConnection friend1;
    private static PacketCollector received;
    private static ChatGroup group;
    private static SmtpMailer mailer;
    private static int shippedPort;

    /** Sets the XMPP port of the server's settings (5222 as shipped); answers the one they held. */
    static int xmppPort(int port) throws Exception {
        Field field = GroupSettings.class.getDeclaredField("xmppPort");
        field.setAccessible(true);
        int held = field.getInt(ChatServer.getConfig());
        field.setInt(ChatServer.getConfig(), port);
        return held;
    }

    @BeforeClass
    public static void start() throws Exception {
        boolean xmpp;
        try (Socket probe = new Socket(ChatServer.getConfig().getXmppHost(), XMPP_PORT)) {
            xmpp = true;
        } catch (Exception e) {
            xmpp = false;
        }
        Assume.assumeTrue("needs the XMPP server .ci/run starts", xmpp);
        shippedPort = xmppPort(XMPP_PORT);
        smtp = new SmtpStandIn(0, "chat", "pw", null, "friend1@localhost", "friend2@localhost");
        mailer = ChatServer.flag;
        ChatServer.flag = new SmtpMailer("127.0.0.1", smtp.getPort(), "chat", "pw", false, true);
        friend1 = new XMPPConnection(new ConnectionConfiguration("localhost", XMPP_PORT, "localhost"));
        friend1.connect();
        friend1.login("friend1", "secret", "test");
        received = friend1.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        group = new ChatGroup(ChatServer.getConfig(), "9", "invite");
    }

    @AfterClass
    public static void stop() throws Exception {
        if (friend1 != null) {
            xmppPort(shippedPort);
            ChatServer.flag = mailer;
            friend1.disconnect();
            smtp.close();
        }
    }

    static void invite(String user, String password) {
        ImChatSettings settings = new ImChatSettings();
        settings.setEmailEnabled(true);
        settings.setImEnabled(true);
        settings.setMessage("Come and chat:");
        settings.setSubject("Chat with me");
        settings.setContent("<p>Hi %USERNAME%, join me in the Lobby</p>");
        group.addInvitation(user, "Lobby");
        ClientSession session = new ClientSession("usid", "sid", group);
        XmppConnector connector = new XmppConnector("inviter", password, "chat", group);
        NotificationSender sender = new NotificationSender(settings, connector, new InvitationCallback(session, user, "Lobby"));
        connector.addNotificationSender(sender);
        connector.connect();
    }

    @Test
    public void mailsAndImGoOutAndTheInvitationIsAccepted() throws Exception {
        invite("rita", "secret");
        assertTrue(group.findInvitation("rita", "Lobby").isAccepted());

        Message im = (Message) received.nextResult(5000);
        assertNotNull(im);
        // XML turns the line break \r\n into \n
        assertEquals("Come and chat:\n<p>Hi Friend+One, join me in the Lobby</p>", im.getBody());

        List<SmtpStandIn.Mail> mails = smtp.await(2, 5000);
        List<String> to = new ArrayList<String>();
        for (SmtpStandIn.Mail mail : mails) {
            to.add(mail.to.get(0));
            assertEquals("inviter@localhost", mail.from);
            assertEquals("Chat with me", SmtpMailerTest.parse(mail).getSubject());
        }
        assertTrue(to.toString(), to.contains("friend1@localhost") && to.contains("friend2@localhost") && to.size() == 2);
    }

    @Test
    public void badLoginRemovesTheInvitation() throws Exception {
        int before = smtp.getMails().size();
        invite("sam", "wrong");
        assertNull(group.findInvitation("sam", "Lobby"));
        Thread.sleep(500);
        assertEquals(before, smtp.getMails().size());
    }
}
