package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The shared worker pool that answers auth-URL callbacks off the reactor thread. */
public final class ThreadPools {
	private static final ThreadPools instance = new ThreadPools();

	private final ExecutorService executor = Executors.newCachedThreadPool(new NamedThreadFactory("AuthUrlWorker"));

	private ThreadPools() {
	}

	public static ThreadPools getInstance() {
		return instance;
	}

	public final ExecutorService getExecutor() {
		return executor;
	}
}
