package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class PayPerMinuteTasks {
	
	private PayPerMinuteTask current = null;
	private ConcurrentHashMap byName = new ConcurrentHashMap();

	public final PayPerMinuteTask getCurrent()
	{
		return current;
	}
	
	public final void setCurrent(PayPerMinuteTask current)
	{
		this.current = current;
	}

	public final void clearCurrent() {
		current = null;
	}
	
	public final void put(String name, PayPerMinuteTask task) {
		byName.put(name.toLowerCase(), task);
	}
	
	public final PayPerMinuteTask remove(String name) {
		return (PayPerMinuteTask) byName.remove(name.toLowerCase());
	}
	
	public final PayPerMinuteTask[] getAll() {
		return (PayPerMinuteTask[]) byName.values().toArray(new PayPerMinuteTask[]{});
	}
	
	public final void clear() {
		byName.clear();
	}
}
