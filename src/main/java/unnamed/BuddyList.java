package unnamed;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class BuddyList {
	private ConcurrentHashMap servicesByKey = new ConcurrentHashMap();
	private String selectedKey;
	private final ChatGroup group;
	public BuddyList( ChatGroup group ) {
		this.group = group;
		for( Iterator i = BuddyGroup.iterateGroups(); i.hasNext(); ) {
			final BuddyGroup sourceService = ( BuddyGroup ) i.next();
			final BuddyGroup newService = new BuddyGroup( sourceService.getName(), sourceService.getId() );
			servicesByKey.put( newService.getId().toLowerCase(), newService );
		}
	}
	public final BuddyGroup getService( String key ) {
		return ( BuddyGroup ) servicesByKey.get( key.toLowerCase() );
	}
	public final BuddyGroup[] getServices( ) {
		return ( BuddyGroup[] ) servicesByKey.values().toArray( new BuddyGroup[ servicesByKey.size() ] );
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
		for( BuddyGroup group : getServices() ) {
			final Buddy buddy = group.getMember( name );
			if( buddy != null ) return buddy;
		}
		return null;
	}
	
}
