package unnamed;

import java.util.ArrayList;

import javax.mail.MessagingException;

/**
 * A batch of mails sent together over one SMTP connection (SmtpMailer.sendMessages):
 * MailBatchFactory makes one, send(mail) adds a mail to it and the mail queue
 * (ChatServer.getMailQueue()) delivers it.
 */
public abstract class MailBatch {
	private final ArrayList messages = new ArrayList();

	/** Adds the mail to the batch; it goes out when the batch is delivered. */
	public final synchronized void send(MailMessage message) {
		messages.add(message);
	}

	public final synchronized ArrayList getMessages() {
		return new ArrayList(messages);
	}

	/** Sends the batch (the mail queue's thread calls it). */
	abstract void deliver() throws MessagingException;
}
