package unnamed;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The mail tasks waiting to be sent, in order.
 */
public final class MailQueue {
	private final LinkedBlockingQueue<MailTask> tasks = new LinkedBlockingQueue<MailTask>();

	public final void submit(MailTask task) {
		tasks.add(task);
	}

	/** The next task, waiting for one. */
	public final MailTask take() throws InterruptedException {
		return tasks.take();
	}
}
