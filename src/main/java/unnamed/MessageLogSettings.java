package unnamed;

/**
 * The message-logs settings of a group (public and private messages: on/off, export folder,
 * the log page URL and its button) and the stores the group's database gives for them.
 */
public final class MessageLogSettings extends LogSettings {
	private boolean publicEnabled = false;
	private String publicExportPath = "";
	private String logUrl = "";
	private boolean buttonVisible = false;
	private boolean privateEnabled = false;
	private String privateExportPath = "";
	private boolean separateByRoom = false;
	private ChatSessionRouter publicLogStore;
	private ChatSessionRouter privateLogStore;
	private ChatSessionRouter logSearcher;

	public final boolean isPublicEnabled() {
		return publicEnabled;
	}

	public final void setPublicEnabled(boolean publicEnabled) {
		this.publicEnabled = publicEnabled;
	}

	public final String getPublicExportPath() {
		return publicExportPath;
	}

	public final void setPublicExportPath(String publicExportPath) {
		this.publicExportPath = publicExportPath;
	}

	public final String getLogUrl() {
		return logUrl;
	}

	public final void setLogUrl(String logUrl) {
		this.logUrl = logUrl;
	}

	public final boolean isButtonVisible() {
		return buttonVisible;
	}

	public final void setButtonVisible(boolean buttonVisible) {
		this.buttonVisible = buttonVisible;
	}

	public final boolean isPrivateEnabled() {
		return privateEnabled;
	}

	public final void setPrivateEnabled(boolean privateEnabled) {
		this.privateEnabled = privateEnabled;
	}

	public final String getPrivateExportPath() {
		return privateExportPath;
	}

	public final void setPrivateExportPath(String privateExportPath) {
		this.privateExportPath = privateExportPath;
	}

	public final boolean isSeparateByRoom() {
		return separateByRoom;
	}

	public final void setSeparateByRoom(boolean separateByRoom) {
		this.separateByRoom = separateByRoom;
	}

	public final ChatSessionRouter getPublicLogStore() {
		return publicLogStore;
	}

	public final void setPublicLogStore(ChatSessionRouter publicLogStore) {
		this.publicLogStore = publicLogStore;
	}

	public final ChatSessionRouter getPrivateLogStore() {
		return privateLogStore;
	}

	public final void setPrivateLogStore(ChatSessionRouter privateLogStore) {
		this.privateLogStore = privateLogStore;
	}

	public final ChatSessionRouter getLogSearcher() {
		return logSearcher;
	}

	public final void setLogSearcher(ChatSessionRouter logSearcher) {
		this.logSearcher = logSearcher;
	}
}
