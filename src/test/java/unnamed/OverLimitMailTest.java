package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;

import standin.SmtpStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The over-limit mail of a started server whose group may hold one user (a licence given in test
 * code, LicensedServer): an INIT past the limit is refused and the licensee gets the mail through
 * the SMTP server of global.xml (the stand-in on loopback).
 */
public class OverLimitMailTest {
    private static SmtpStandIn smtp;
    private static ServerProcess server;

    @BeforeClass
    public static void start() throws Exception {
        smtp = new SmtpStandIn(0, "chat", "pw", null, "owner@localhost");
        server = new ServerProcess();
        Path global = server.file("etc/global.xml");
        String text = new String(Files.readAllBytes(global), StandardCharsets.UTF_8)
                .replaceFirst("<smtp [^>]*/>", "<smtp host=\"127.0.0.1\" port=\"" + smtp.getPort() + "\" user=\"chat\" password=\"pw\" ssl=\"Off\" enable=\"On\"/>")
                .replaceFirst("<max-users-email [^>]*></max-users-email>", "<max-users-email subject=\"Over the user limit\" sender=\"chat@localhost\" resendInterval=\"24\">"
                        + "&lt;p&gt;%username%: the limit of %limit% users was passed %times% times since %datetime%&lt;/p&gt;</max-users-email>");
        Files.write(global, text.getBytes(StandardCharsets.UTF_8));
        server.start().stop();
        server.addUser("default", "rita", "pw1");
        server.mainClass = "unnamed.LicensedServer";
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
        smtp.close();
    }

    static String init(XmlClient client) throws Exception {
        client.send("<Init g=\"default\" v=\"1.0.0\"/>");
        XmlElement reply = client.read();
        assertNotNull(reply);
        return reply.getName() + (reply.getAttribute("m") == null ? "" : reply.getAttribute("m").getValue());
    }

    @Test
    public void initPastTheLimitMailsTheLicenseeOnce() throws Exception {
        try (XmlClient rita = server.connect(); XmlClient second = server.connect(); XmlClient third = server.connect()) {
            assertEquals("Init", init(rita));
            rita.send("<Login userid=\"rita\" passwd=\"pw1\"/>");
            assertEquals("0", rita.waitFor("Login").getAttribute("result").getValue());

            assertEquals("d4", init(second));
            List<SmtpStandIn.Mail> mails = smtp.await(1, 10000);
            assertEquals(1, mails.size());
            assertEquals("[owner@localhost]", mails.get(0).to.toString());
            MimeMessage mail = SmtpMailerTest.parse(mails.get(0));
            assertEquals("Over the user limit", mail.getSubject());
            String body = (String) ((Multipart) mail.getContent()).getBodyPart(0).getContent();
            assertTrue(body, body.contains("the limit of 1 users was passed 1 times since"));

            // a second refusal within the resend interval mails nobody
            assertEquals("d4", init(third));
            Thread.sleep(1000);
            assertEquals(1, smtp.getMails().size());
        }
    }
}
