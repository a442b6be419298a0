package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The upgrade-membership settings of a group: on/off and the membership user groups.
 */
public final class MembershipSettings extends GateFlag {
	private final CopyOnWriteArrayList<UserGroupRecord> groups = new CopyOnWriteArrayList<UserGroupRecord>();

	public final void add(UserGroupRecord group) {
		groups.add(group);
	}

	public final void clear() {
		groups.clear();
	}

	public final UserGroupRecord[] getGroups() {
		return groups.toArray(new UserGroupRecord[0]);
	}

	/** The membership group of that name (ignoring case), or null. */
	public final UserGroupRecord findGroup(String name) {
		for (UserGroupRecord group : groups) {
			if (group.getName().equalsIgnoreCase(name)) {
				return group;
			}
		}
		return null;
	}

	/** = findGroup(name). */
	public final UserGroupRecord find(String name) {
		return findGroup(name);
	}
}
