/*
 * Returns a new SMTP mail batch when the server's SMTP mailer is enabled, and a DefaultClient
 * otherwise.
 */
package unnamed;

import com.topcmm.jchat.ChatServer;

public final class MailBatchFactory {

	public static MailBatch createBatch() {
		MailBatch client = null;
		if (ChatServer.smtpMailer.isEnabled()) {
			client = new SmtpMailBatch();
		} 
		else {
			client = new DefaultClient();
		}

		return client;
	}
}
