package unnamed;

import java.util.Iterator;

import org.apache.log4j.Logger;

/** The mail batch when mail is off (smtp enable="Off"): each mail is logged, none is sent. */
final class DefaultClient extends MailBatch {
	private static final Logger log = Logger.getLogger(DefaultClient.class);

	@Override
	final void deliver() {
		for (Iterator it = getMessages().iterator(); it.hasNext();) {
			MailMessage mail = (MailMessage) it.next();
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log),
					"mail is off, not sent: " + mail.getTo() + " -- " + mail.getSubject(), 0));
		}
	}
}
