package unnamed;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

final class MailAuthenticator extends Authenticator {

	private MailConfig mailConfig;

	MailAuthenticator(MailConfig mailConfig) {
		this.mailConfig = mailConfig;
	}

	/**
	 * Reads the name and password from the config on every call, so later changes are used.
	 */
	public final PasswordAuthentication getPasswordAuthentication() {
		String userName = mailConfig.userName;
		String password = mailConfig.password;
		return new PasswordAuthentication(userName, password);
	}
}
