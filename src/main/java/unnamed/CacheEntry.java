package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/** The virtual gifts one user holds, by category id; each gift's points are the amount held. */
public final class CacheEntry {
	private final ConcurrentHashMap<String, NamedValue> categories = new ConcurrentHashMap<String, NamedValue>();

	public final NamedValue getCategory(String id) {
		return categories.get(id);
	}

	public final void addCategory(NamedValue category) {
		categories.put(category.getName(), category);
	}
}
