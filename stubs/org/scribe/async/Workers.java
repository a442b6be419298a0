package org.scribe.async;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stub of the asynchronous add-on of Scribe (package org.scribe.async), which no registry serves:
 * the daemon threads its requests are sent on.
 */
final class Workers {
	static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable task) {
			Thread thread = new Thread(task, "oauth-async");
			thread.setDaemon(true);
			return thread;
		}
	});

	private Workers() {
	}
}
