package unnamed;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

final class MailAuthenticator extends Authenticator {

	private SmtpMailer mailConfig;

	MailAuthenticator(SmtpMailer mailConfig) {
		this.mailConfig = mailConfig;
	}

	/**
	 * Reads the name and password from the config on every call, so later changes are used.
	 */
	public final PasswordAuthentication getPasswordAuthentication() {
		String userName = mailConfig.username;
		String password = mailConfig.password;
		return new PasswordAuthentication(userName, password);
	}
}
