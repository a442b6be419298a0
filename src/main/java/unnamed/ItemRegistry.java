package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public class ItemRegistry {
	
	private ConcurrentHashMap items = new ConcurrentHashMap();

	public final void register(UserLevel item) {
		items.put(item.getName().toLowerCase(), item);
	}
	
	public final UserLevel[] getAll() {
		return (UserLevel[]) items.values().toArray(new UserLevel[]{});
	}
}
