/*
 * Holds a named group of Buddy entries keyed by lower-cased nickname, so adds, lookups and
 * removals ignore case. The class also keeps a process-wide registry of groups keyed by id. Both
 * maps are concurrent, so threads can change members and register groups without extra locking.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class BuddyGroup {
	
	private static final ConcurrentHashMap registry = new ConcurrentHashMap();

	private String name;
	
	private String id;
	
	private ConcurrentHashMap members = new ConcurrentHashMap();

	
	
	public BuddyGroup(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public final String getName() {
		return this.name;
	}
	
	public final String getId() {
		return this.id;
	}
	
	public final void addMember(Buddy buddy) {
		// A buddy whose nickname differs only in case replaces the earlier one, e.g. "Bob" then
		// "bob".
		this.members.put(buddy.getNickname().toLowerCase(), buddy);
	}
	
	public final boolean containsMember(String nickname) {
		return this.members.containsKey(nickname.toLowerCase());
	}
	
	public final Buddy removeMember(String nickname) {
		return (Buddy) this.members.remove(nickname.toLowerCase());		
	}
	
	public final Buddy getMember(String nickname) {
		return (Buddy) this.members.get(nickname.toLowerCase());		
	}

	public final Buddy[] getMembers() {
		// Returns a snapshot array; buddies added or removed later do not change it.
		return (Buddy[]) this.members.values().toArray(new Buddy[this.members.size()]);
	}
	
	public static void register(BuddyGroup buddyGroup) {
		// Registering another group with the same id replaces the earlier entry.
		registry.put(buddyGroup.id, buddyGroup);
	}
	
	public static Iterator iterateGroups() {
		return registry.values().iterator();
	}
	
	
	public final XmlElement toXml() {
		XmlElement element = new XmlElement("g");
		element.setAttribute("id", this.id);
		return element;
	}
	
}
