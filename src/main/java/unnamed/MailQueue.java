package unnamed;

import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

/**
 * The mail batches (MailBatch) waiting to be sent, in order. The first submit starts the sender
 * thread, which delivers one batch after another; a batch that fails is logged and dropped.
 */
public final class MailQueue implements Runnable {
	private static final Logger log = Logger.getLogger(MailQueue.class);

	private final LinkedBlockingQueue<MailBatch> tasks = new LinkedBlockingQueue<MailBatch>();
	private Thread sender;

	public final synchronized void submit(MailBatch task) {
		tasks.add(task);
		if (sender == null) {
			sender = new Thread(this, "MailQueue Thread");
			sender.setDaemon(true);
			sender.start();
		}
	}

	/** The sender thread's loop. */
	public final void run() {
		while (true) {
			MailBatch task;
			try {
				task = tasks.take();
			} catch (InterruptedException e) {
				return;
			}
			try {
				task.deliver();
			} catch (Exception e) {
				LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), "send mail error: " + e, 2));
			}
		}
	}
}
