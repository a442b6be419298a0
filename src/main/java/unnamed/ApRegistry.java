package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class ApRegistry {
	private ConcurrentHashMap entries = new ConcurrentHashMap();

	public final void register(StatusInfo item) {
		entries.put(item.getText().toLowerCase(), item);
	}

	public final StatusInfo[] getAll() {
		return (StatusInfo[]) entries.values().toArray(new StatusInfo[0]);
	}
}
