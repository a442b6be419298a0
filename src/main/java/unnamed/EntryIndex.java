package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.TreeMap;

/**
 * The rules of a CowEntryStore, found by any part of a RangeEntry: the user name, the address
 * (a rule's address range holds the address; ranges that overlap count as the same) or the
 * machine id.
 */
public final class EntryIndex {
	private final Map<String, MuteReason> byName = new HashMap<String, MuteReason>();
	private final TreeMap<RangeEntry, MuteReason> byAddress = new TreeMap<RangeEntry, MuteReason>();
	private final Map<String, MuteReason> byMachine = new HashMap<String, MuteReason>();

	private static boolean hasAddress(RangeEntry entry) {
		return entry.getMaxValue() > 0.0D;
	}

	public final MuteReason find(RangeEntry entry) {
		MuteReason found = null;
		if (entry.getName() != null) {
			found = byName.get(entry.getName());
		}
		if (found == null && hasAddress(entry)) {
			found = byAddress.get(entry);
		}
		if (found == null && entry.getUuid() != null) {
			found = byMachine.get(entry.getUuid());
		}
		return found;
	}

	public final boolean contains(RangeEntry entry) {
		return find(entry) != null;
	}

	public final Collection allEntries() {
		LinkedHashSet<MuteReason> all = new LinkedHashSet<MuteReason>(byName.values());
		all.addAll(byAddress.values());
		all.addAll(byMachine.values());
		return all;
	}

	public final void putAll(EntryIndex other) {
		byName.putAll(other.byName);
		byAddress.putAll(other.byAddress);
		byMachine.putAll(other.byMachine);
	}

	public final void clear() {
		byName.clear();
		byAddress.clear();
		byMachine.clear();
	}

	/** Removes every index entry of the range; returns the rule it held, or null. */
	public final MuteReason remove(RangeEntry entry) {
		MuteReason removed = find(entry);
		if (removed != null) {
			byName.values().remove(removed);
			byAddress.values().remove(removed);
			byMachine.values().remove(removed);
		}
		return removed;
	}

	/** Adds the rule under each part of the range; false when the range is empty or already held. */
	public final boolean insert(RangeEntry entry, MuteReason reason) {
		if (contains(entry)) {
			return false;
		}
		boolean added = false;
		reason.setKey(entry);
		if (entry.getName() != null) {
			byName.put(entry.getName(), reason);
			added = true;
		}
		if (hasAddress(entry)) {
			byAddress.put(entry, reason);
			added = true;
		}
		if (entry.getUuid() != null) {
			byMachine.put(entry.getUuid(), reason);
			added = true;
		}
		return added;
	}
}
