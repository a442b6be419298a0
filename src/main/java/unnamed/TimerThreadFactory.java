package unnamed;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Daemon threads for the HTTP listener's idle timer. */
public final class TimerThreadFactory implements ThreadFactory {
	private final AtomicInteger count = new AtomicInteger(0);

	public final Thread newThread(Runnable task) {
		Thread thread = new Thread(task, "HttpIdleTimer-" + count.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	}
}
