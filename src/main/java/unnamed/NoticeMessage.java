package unnamed;

/**
 * The notice a group shows its users on entering: a title and a content, from the global
 * settings.
 */
public final class NoticeMessage {
	private final String title;
	private final String content;

	public NoticeMessage(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public final String getTitle() {
		return title;
	}

	public final String getContent() {
		return content;
	}
}
