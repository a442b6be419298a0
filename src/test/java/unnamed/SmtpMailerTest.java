package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.mail.AuthenticationFailedException;
import javax.mail.Multipart;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import standin.SmtpStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** A mail batch sent with login through SMTP to the receiving stand-in on loopback. */
public class SmtpMailerTest {
    private static SmtpStandIn smtp;

    @BeforeClass
    public static void start() throws Exception {
        smtp = new SmtpStandIn(0, "chat", "pw", null, "ann@localhost", "bob@localhost");
    }

    @AfterClass
    public static void stop() throws Exception {
        smtp.close();
    }

    static MimeMessage parse(SmtpStandIn.Mail mail) throws Exception {
        return new MimeMessage(Session.getInstance(new Properties()), new ByteArrayInputStream(mail.data.getBytes(StandardCharsets.ISO_8859_1)));
    }

    @Test
    public void batchArrivesAsHtmlInItsCharset() throws Exception {
        ArrayList batch = new ArrayList();
        batch.add(new MailMessage("ann@localhost", "Grüße 你好", "<p>Grüße, <b>Ann</b> 你好</p>", "chat@localhost", "UTF-8", "text/html;charset=UTF-8", new Date(), null));
        batch.add(new MailMessage("bob@localhost", "Hello Bob", "<p>Hello</p>", "chat@localhost", "UTF-8", "text/html;charset=UTF-8", new Date(), null));
        new SmtpMailer("127.0.0.1", smtp.getPort(), "chat", "pw", false, true).sendMessages(batch);

        List<SmtpStandIn.Mail> mails = smtp.await(2, 5000);
        assertEquals(2, mails.size());
        assertEquals("[ann@localhost]", mails.get(0).to.toString());
        MimeMessage first = parse(mails.get(0));
        assertEquals("Grüße 你好", first.getSubject());
        assertEquals("chat@localhost", first.getFrom()[0].toString());
        javax.mail.BodyPart part = ((Multipart) first.getContent()).getBodyPart(0);
        assertTrue(part.getContentType(), part.isMimeType("text/html") && part.getContentType().toLowerCase().contains("charset=utf-8"));
        assertEquals("<p>Grüße, <b>Ann</b> 你好</p>", part.getContent());
        assertEquals("[bob@localhost]", mails.get(1).to.toString());
    }

    @Test
    public void badLoginSendsNothing() throws Exception {
        int before = smtp.getMails().size();
        ArrayList batch = new ArrayList();
        batch.add(new MailMessage("ann@localhost", "x", "<p>x</p>", "chat@localhost", "UTF-8", "text/html;charset=UTF-8", new Date(), null));
        try {
            new SmtpMailer("127.0.0.1", smtp.getPort(), "chat", "wrong", false, true).sendMessages(batch);
            fail("sent with a bad login");
        } catch (AuthenticationFailedException expected) {
        }
        assertEquals(before, smtp.getMails().size());
    }

    /** A stand-in serves one connection at a time, so the next batch goes through only once the refused one's is closed. */
    @Test(timeout = 15000)
    public void aRefusedMailClosesItsConnection() throws Exception {
        SmtpStandIn own = new SmtpStandIn(0, "chat", "pw", null, "bob@localhost");
        try {
            SmtpMailer mailer = new SmtpMailer("127.0.0.1", own.getPort(), "chat", "pw", false, true);
            ArrayList batch = new ArrayList();
            batch.add(new MailMessage("nobody@localhost", "x", "<p>x</p>", "chat@localhost", "UTF-8", "text/html;charset=UTF-8", new Date(), null));
            try {
                mailer.sendMessages(batch);
                fail("sent to an unknown mailbox");
            } catch (SendFailedException expected) {
            }
            batch.set(0, new MailMessage("bob@localhost", "y", "<p>y</p>", "chat@localhost", "UTF-8", "text/html;charset=UTF-8", new Date(), null));
            mailer.sendMessages(batch);
            assertEquals(1, own.getMails().size());
        } finally {
            own.close();
        }
    }
}
