package unnamed;

import java.util.Date;

/**
 * A mail to send: recipient, subject, content, sender, charset, content type, date and
 * attachments (may be null).
 */
public final class MailMessage {
	private final String to;
	private final String subject;
	private final String content;
	private final String from;
	private final String charset;
	private final String contentType;
	private final Date sentDate;
	private final Object attachments;

	public MailMessage(String to, String subject, String content, String from, String charset, String contentType, Date sentDate, Object attachments) {
		this.to = to;
		this.subject = subject;
		this.content = content;
		this.from = from;
		this.charset = charset;
		this.contentType = contentType;
		this.sentDate = sentDate;
		this.attachments = attachments;
	}

	public final String getTo() {
		return to;
	}

	public final String getSubject() {
		return subject;
	}

	public final String getContent() {
		return content;
	}

	public final String getFrom() {
		return from;
	}

	public final String getCharset() {
		return charset;
	}

	public final String getContentType() {
		return contentType;
	}

	public final Date getSentDate() {
		return sentDate;
	}

	public final Object getAttachments() {
		return attachments;
	}
}
