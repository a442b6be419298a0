package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/** The billing tasks of one room master's broadcasts, by the time each record was made. */
public final class TimedTaskRegistry {
	private final ConcurrentHashMap<Long, PayPerMinuteTask> tasks = new ConcurrentHashMap<Long, PayPerMinuteTask>();

	public final void register(long time, PayPerMinuteTask task) {
		tasks.put(Long.valueOf(time), task);
	}

	public final PayPerMinuteTask[] getAll() {
		return tasks.values().toArray(new PayPerMinuteTask[0]);
	}
}
