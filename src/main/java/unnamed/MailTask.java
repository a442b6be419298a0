package unnamed;

import java.util.ArrayList;

/**
 * A batch of mails sent together (see SmtpMailer.sendMessages).
 */
public final class MailTask {
	private final ArrayList messages = new ArrayList();

	public final synchronized void addMessage(MailMessage message) {
		messages.add(message);
	}

	public final synchronized ArrayList getMessages() {
		return new ArrayList(messages);
	}
}
