package unnamed;

/**
 * Makes mail tasks.
 */
public final class MailTaskFactory {
	private MailTaskFactory() {
	}

	public static MailTask create() {
		return new MailTask();
	}
}
