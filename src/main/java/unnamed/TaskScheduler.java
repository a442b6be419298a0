package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/** Runs tasks after a delay (the pay-per-minute billing ticks), on daemon threads. */
public final class TaskScheduler {
	private static final TaskScheduler instance = new TaskScheduler();

	private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "TaskScheduler");
			thread.setDaemon(true);
			return thread;
		}
	});

	private TaskScheduler() {
	}

	public static TaskScheduler getInstance() {
		return instance;
	}

	public final ScheduledFuture<?> schedule(Runnable task, long delay, TimeUnit unit) {
		return executor.schedule(task, delay, unit);
	}
}
