/*
 * Builds a private set of buddy groups for one chat group, creating a new group with each shared
 * group's name and id. The groups sit in a concurrent map keyed by lowercased id, so callers can
 * look them up without regard to case, list them, keep a selected key and search members by name.
 */
package unnamed;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class BuddyList {
	private ConcurrentHashMap groupsByKey = new ConcurrentHashMap();
	private String selectedKey;
	private final ChatGroup group;
	public BuddyList( ChatGroup group ) {
		this.group = group;
		for( Iterator i = BuddyGroup.iterateGroups(); i.hasNext(); ) {
			final BuddyGroup sourceGroup = ( BuddyGroup ) i.next();
			final BuddyGroup newGroup = new BuddyGroup( sourceGroup.getName(), sourceGroup.getId() );
			// Lowercasing makes ids that differ only in case share one key, so the later group
			// replaces the earlier one.
			groupsByKey.put( newGroup.getId().toLowerCase(), newGroup );
		}
	}
	public final BuddyGroup getBuddyGroup( String key ) {
		return ( BuddyGroup ) groupsByKey.get( key.toLowerCase() );
	}
	public final BuddyGroup[] getBuddyGroups( ) {
		return ( BuddyGroup[] ) groupsByKey.values().toArray( new BuddyGroup[ groupsByKey.size() ] );
	}
	public final ChatGroup getGroup( ) {
		return group;
	}
	public final void setSelectedKey( final String v ) {
		selectedKey = v;
	}
	public final String getSelectedKey( ) {
		return selectedKey;
	}

	/** The buddy of that name in any of the user's buddy groups, or null. */
	public final Buddy findContact( final String name ) {
		// ConcurrentHashMap gives no set order, so if several groups hold that name, any of their
		// buddies may be returned.
		for( BuddyGroup group : getBuddyGroups() ) {
			final Buddy buddy = group.getMember( name );
			if( buddy != null ) return buddy;
		}
		return null;
	}
	
}
