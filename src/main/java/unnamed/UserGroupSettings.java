package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user groups of a chat group and their permissions, by name (ignoring case), in the order
 * they were added.
 */
public final class UserGroupSettings {
	private final Map<String, UserGroupEntry> entries = Collections.synchronizedMap(new LinkedHashMap<String, UserGroupEntry>());

	public final boolean contains(String name) {
		return entries.containsKey(name.toLowerCase());
	}

	/** The entry of that name, or null. */
	public final UserGroupEntry getEntry(String name) {
		return entries.get(name.toLowerCase());
	}

	public final void addEntry(UserGroupEntry entry) {
		entries.put(entry.getName().toLowerCase(), entry);
	}

	public final UserGroupEntry[] getEntries() {
		synchronized (entries) {
			return entries.values().toArray(new UserGroupEntry[0]);
		}
	}
}
