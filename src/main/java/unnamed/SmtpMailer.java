/*
 * Sends a batch of MailMessage objects over one SMTP connection with JavaMail. The constructor
 * stores the server settings. sendMessages builds session properties from those settings, connects
 * once, turns each message into a one-part MIME message and sends it, then closes the transport in
 * finally. The enabled flag is only stored and returned by isEnabled; sendMessages does not check
 * it.
 */
package unnamed;

import com.sun.mail.smtp.SMTPMessage;

import java.security.Security;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import javax.mail.Message.RecipientType;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

public final class SmtpMailer {

	private String host = "localhost";
	private int port = 25;
	/**
	 * Package-private, unlike the other fields, so other classes in this package can read the
	 * credentials.
	 */
	String username = "";
	String password = "";
	private boolean useSsl = false;
	private boolean enabled = false;

	
	public SmtpMailer(String host, int port, String username, String password, boolean useSsl, boolean enabled) {
		// Registers the SunJSSE provider for SSL sockets; Security.addProvider returns -1 and
		// changes nothing when the provider is already installed.
		Security.addProvider(Security.getProvider("SunJSSE"));
		
		this.host = host;
		this.port = port;
		this.username = username;
		this.password = password;
		this.useSsl = useSsl;
		this.enabled = enabled;
	}
	
	public final void sendMessages(ArrayList messages) throws MessagingException {
		
		Properties props = new Properties();
		props.put("mail.smtp.host", this.host);
		
		// Both credentials must be non-null because equals is called on them; authentication is
		// turned on when either one is non-empty.
		if (!this.username.equals("") || !this.password.equals("")) {
			props.put("mail.smtp.auth", "true");
		}
		props.put("mail.smtp.port", String.valueOf(this.port));
		
		// With SSL, the socket factory encrypts the connection from the start on the configured
		// port, and fallback false forbids retrying in plain text.
		if (this.useSsl) {
			props.setProperty("mail.pop3.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			props.setProperty("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			props.setProperty("mail.smtp.socketFactory.fallback", "false");
			props.setProperty("mail.smtp.socketFactory.port", String.valueOf(this.port));
		}
		Session mailSession = 
			Session.getInstance(props, new MailAuthenticator(this)); 
		mailSession.setDebug(false);

		Transport tr = mailSession.getTransport("smtp");

		// Connects with the explicit host, port and credentials; every message in the batch uses
		// this one connection.
		tr.connect(this.host, this.port, this.username, this.password);

		try {
		for (Iterator it = messages.iterator(); it.hasNext(); ) {
			MailMessage msg = (MailMessage) it.next();
			
			SMTPMessage message = new SMTPMessage(mailSession);

			InternetAddress from = new InternetAddress(msg.getFrom());
			InternetAddress to = new InternetAddress(msg.getTo());

			// 邮件发送人 
			message.setFrom(from); 
			// 邮件的收件人 
			message.setRecipient(RecipientType.TO, to);

			// 邮件的标题和编码 
			message.setSubject(msg.getSubject(), msg.getCharset());

			// 多重邮件内容类 
			Multipart mm = new MimeMultipart(); 
			// The body is wrapped in a multipart with a single part whose content type comes from
			// the MailMessage.
			MimeBodyPart part = new MimeBodyPart(); 
			part.setContent(msg.getContent(), msg.getContentType());
			mm.addBodyPart(part); 
			message.setContent(mm); 

			// 邮件发送的时间 
			message.setSentDate(msg.getSentDate());

			// saveChanges fills in derived headers, such as Message-ID and the MIME type, before
			// sending.
			message.saveChanges();
			
			// A failing message throws out of the loop, so the later messages are not sent, but
			// finally still closes the transport.
			tr.sendMessage(message, message.getAllRecipients());
		}
		} finally {
			tr.close();
		}
	}
	
	public final boolean isEnabled() {
		return this.enabled;
	}
}
