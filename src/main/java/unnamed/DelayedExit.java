package unnamed;

/**
 * Ends the server a few seconds after a fatal start-up error, so the log can be written first.
 */
public final class DelayedExit {
	private static final long DELAY_MILLIS = 3000L;

	private DelayedExit() {
	}

	public static void exitAfterDelay() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(DELAY_MILLIS);
				} catch (InterruptedException e) {
				}
				System.exit(1);
			}
		}, "DelayedExit");
		thread.start();
	}
}
