package unnamed;

import javax.mail.MessagingException;

import com.topcmm.jchat.ChatServer;

/** The mail batch when mail is on: sent through the SMTP server of the settings (ChatServer.smtpMailer). */
final class SmtpMailBatch extends MailBatch {
	@Override
	final void deliver() throws MessagingException {
		ChatServer.smtpMailer.sendMessages(getMessages());
	}
}
