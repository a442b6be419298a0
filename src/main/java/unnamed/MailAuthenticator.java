/*
 * Supplies SMTP credentials to JavaMail, which calls getPasswordAuthentication when a session has
 * to authenticate.
 */
package unnamed;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

final class MailAuthenticator extends Authenticator {

	private SmtpMailer mailer;

	MailAuthenticator(SmtpMailer mailer) {
		this.mailer = mailer;
	}

	public final PasswordAuthentication getPasswordAuthentication() {
		// The fields are read from the mailer on each call, so later changes to them are used.
		String userName = mailer.username;
		String password = mailer.password;
		return new PasswordAuthentication(userName, password);
	}
}
