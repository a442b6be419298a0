package unnamed;

import org.apache.http.nio.reactor.IOEventDispatch;
import org.apache.log4j.Logger;

/** The auth-URL client's reactor thread: runs the reactor until it is shut down. */
public final class ReactorRunner implements Runnable {
	private static final Logger log = Logger.getLogger(ReactorRunner.class);

	private final AsyncAuthUrlClient client;
	private final IOEventDispatch dispatch;

	public ReactorRunner(AsyncAuthUrlClient client, IOEventDispatch dispatch) {
		this.client = client;
		this.dispatch = dispatch;
	}

	public final void run() {
		try {
			client.reactor.execute(dispatch);
		} catch (Exception e) {
			LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), "AsyncAuthUrl reactor stopped: " + e, 2));
		}
	}
}
