/*
 * Keeps ban rules, each a range mapped to a reason, in an index that is never changed in place.
 * Every write copies the current index, applies its change to the copy and swaps the copy in with
 * compare-and-set, retrying if another writer swapped first. Readers therefore always see one
 * whole snapshot without locking. The checkBan, unban, unbanAll and toArray methods wrap these
 * operations in numeric result codes.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;

public final class CowEntryStore {
	private AtomicReference ref;

	public CowEntryStore() {
		this.ref = new AtomicReference();
		this.ref.set(new EntryIndex());
	}

	public final MuteReason find(RangeEntry entry) {
		return ((EntryIndex)this.ref.get()).find(entry);
	}

	public final Collection values() {
		return ((EntryIndex)this.ref.get()).allEntries();
	}

	public final boolean contains(RangeEntry entry) {
		return ((EntryIndex)this.ref.get()).contains(entry);
	}

	/**
	 * Swaps in an empty index through the same copy-and-swap loop, so a concurrent writer's change
	 * is either wiped or retried after this one.
	 */
	public final void clear() {
		EntryIndex oldMap = null;
		EntryIndex newMap = null;

		do
		{
			oldMap = (EntryIndex)this.ref.get();

			newMap = new EntryIndex();
			newMap.putAll(oldMap);

			newMap.clear();
		}
		while (!this.ref.compareAndSet(oldMap, newMap));
	}

	public final MuteReason removeEntry(RangeEntry entry) {
		EntryIndex oldMap = null;
		EntryIndex newMap = null;
		MuteReason removed = null;

		do
		{
			oldMap = (EntryIndex)this.ref.get();

			newMap = new EntryIndex();
			newMap.putAll(oldMap);

			// Only the removal from the attempt whose swap succeeded is returned; results from
			// retried attempts are thrown away.
			removed = newMap.remove(entry);
		}
		while (!this.ref.compareAndSet(oldMap, newMap));

		return removed;
	}

	public final boolean put(RangeEntry range, MuteReason record) {
		boolean isOk = false;

		EntryIndex oldMap = null;
		EntryIndex newMap = null;

		do
		{
			oldMap = (EntryIndex)this.ref.get();

			newMap = new EntryIndex();
			newMap.putAll(oldMap);

			// The reported result comes from the winning attempt, as with removeEntry.
			isOk = newMap.insert(range, record);
		}
		while (!this.ref.compareAndSet(oldMap, newMap));

		return isOk;
	}

	/**
	 * Removes every rule whose positive duration has run out and returns those rules. Example:
	 * start 1000, duration 500, now 1500 gives 1500 - 1000 >= 500, so the rule is removed; a
	 * duration of 0 or less never expires.
	 */
	public final ArrayList removeExpired(long now) {
		ArrayList removedList = new ArrayList();
		EntryIndex oldMap = null;
		EntryIndex newMap = null;

		for (; ; ) {
			// Emptied on every retry, so the returned list matches the snapshot that was actually
			// swapped in.
			removedList.clear();
			oldMap = (EntryIndex)this.ref.get();

			newMap = new EntryIndex();
			newMap.putAll(oldMap);

			MuteReason[] records = (MuteReason[])newMap
					.allEntries().toArray(
							new MuteReason[0]);
			for (int i = 0; i < records.length; i++) {
				MuteReason rec = records[i];
				if ((rec.getDuration() > 0L)
						&& (now - rec.getStartTime() >= rec.getDuration())) {
					newMap.remove(rec.getKey());
					removedList.add(rec);
				}
			}
			if (this.ref.compareAndSet(oldMap, newMap)) {
				break;
			}
		}
		return removedList;
	}

	/**
	 * Adds a ban rule: 0 added, 1 the range is held already, 2 the range names nothing (no user
	 * name, address or machine id).
	 */
	public final int checkBan(RangeEntry range, MuteReason reason) {
		if (contains(range)) {
			return 1;
		}
		return put(range, reason) ? 0 : 2;
	}

	/** Takes out the rule holding the range: 0 taken out, 3 no rule holds it. */
	public final int unban(RangeEntry range) {
		return removeEntry(range) != null ? 0 : 3;
	}

	/** Takes out every rule: 0. */
	public final int unbanAll() {
		clear();
		return 0;
	}

	/** The rules, in the order the store keeps them. */
	public final MuteReason[] toArray() {
		return (MuteReason[])values().toArray(new MuteReason[0]);
	}
}
