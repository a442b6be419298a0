package unnamed;

/**
 * The invite-IM-friends module of a group: on/off, invitation by e-mail and by IM, the texts of
 * the invitation, its source, URL and web service, and the least time between two invitations.
 */
public final class ImChatSettings extends GateFlag {
	private boolean emailEnabled;
	private boolean imEnabled;
	private String message;
	private String subject;
	private String content;
	private String source;
	private String url;
	private String webService;
	private long invitationInterval;

	public ImChatSettings() {
		reset();
	}

	/** Everything off and empty. */
	public final void reset() {
		setEnabled(false);
		emailEnabled = false;
		imEnabled = false;
		message = "";
		subject = "";
		content = "";
		source = "";
		url = "";
		webService = "";
		invitationInterval = 0L;
	}

	public final boolean isEmailEnabled() {
		return emailEnabled;
	}

	public final void setEmailEnabled(boolean emailEnabled) {
		this.emailEnabled = emailEnabled;
	}

	public final boolean isImEnabled() {
		return imEnabled;
	}

	public final void setImEnabled(boolean imEnabled) {
		this.imEnabled = imEnabled;
	}

	public final String getMessage() {
		return message;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getSubject() {
		return subject;
	}

	public final void setSubject(String subject) {
		this.subject = subject;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	public final String getSource() {
		return source;
	}

	public final void setSource(String source) {
		this.source = source;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getWebService() {
		return webService;
	}

	public final void setWebService(String webService) {
		this.webService = webService;
	}

	public final long getInvitationInterval() {
		return invitationInterval;
	}

	public final void setInvitationInterval(long invitationInterval) {
		this.invitationInterval = invitationInterval;
	}
}
