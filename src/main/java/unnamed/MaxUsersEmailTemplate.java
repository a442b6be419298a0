package unnamed;

/**
 * The mail sent when a group goes over its licence's user limit (global settings element
 * max-users-email): subject, body (with %username%, %limit%, %times% and %datetime%), sender and
 * the least time between two such mails.
 */
public final class MaxUsersEmailTemplate {
	private final String subject;
	private final String body;
	private final String sender;
	private final long resendIntervalMillis;

	public MaxUsersEmailTemplate(String subject, String body, String sender, long resendIntervalMillis) {
		this.subject = subject;
		this.body = body;
		this.sender = sender;
		this.resendIntervalMillis = resendIntervalMillis;
	}

	public final String getSubject() {
		return subject;
	}

	public final String getBody() {
		return body;
	}

	public final String getSender() {
		return sender;
	}

	public final long getResendIntervalMillis() {
		return resendIntervalMillis;
	}
}
