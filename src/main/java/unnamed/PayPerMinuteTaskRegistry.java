package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The pay-per-minute billing tasks of one room master's broadcasts (RoomMessageQueue), by the time
 * each record was made.
 */
public final class PayPerMinuteTaskRegistry {

	private ConcurrentHashMap tasks = new ConcurrentHashMap();


	/**
	 * Registering an existing key replaces the old task without closing it.
	 */
	public final void register(long key, PayPerMinuteTask task) {
		this.tasks.put(key, task);
	}

	public final void closeAll() {
		// Works on a snapshot, so concurrent registrations don't disturb the loop. Only state-0
		// tasks are moved to state 1 and closed.
		PayPerMinuteTask[] registered = (PayPerMinuteTask[]) this.tasks.values().toArray(new PayPerMinuteTask[0]);
		PayPerMinuteTask task;
		for (int i = 0; i < registered.length; ++i) {
			task = registered[i];
			if (task != null && task.getState() == 0) {
				task.setState(1);
				task.charge();
			}
		}
		this.tasks.clear();
	}

	/** The tasks registered now. */
	public final PayPerMinuteTask[] getAll() {
		return (PayPerMinuteTask[]) this.tasks.values().toArray(new PayPerMinuteTask[0]);
	}
}
