package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user groups of a chat group and their permissions, by name (ignoring case), in the order
 * they were added. The system group "superadmin" is built in with every admin-panel right: the
 * settings file does not list it (EditUserGroupListHandler leaves it out when it writes them).
 */
public final class UserGroupSettings implements Cloneable {
	private final Map<String, UserGroupEntry> entries = Collections.synchronizedMap(new LinkedHashMap<String, UserGroupEntry>());

	public UserGroupSettings() {
		addEntry(new UserGroupEntry("superadmin", UserPermission.allRights()));
	}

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

	/** A copy whose entries hold copies of these permissions, to edit before they apply. */
	@Override
	public final UserGroupSettings clone() {
		UserGroupSettings copy = new UserGroupSettings();
		for (UserGroupEntry entry : getEntries()) {
			copy.addEntry(new UserGroupEntry(entry.getName(), entry.getPermission().copy()));
		}
		return copy;
	}

	/** Takes the entries of the other settings in place of these. */
	public final void replaceWith(UserGroupSettings other) {
		if (other == this) {
			return;
		}
		UserGroupEntry[] replacement = other.getEntries();
		synchronized (entries) {
			entries.clear();
			for (UserGroupEntry entry : replacement) {
				addEntry(entry);
			}
		}
	}

	/** Puts the logged-in user of that name (if any) in the user group. */
	public final void updateGroup(ChatGroup group, String userName, String userGroup) {
		UserSession user = group.findUser(userName);
		if (user != null) {
			user.getProfile().setUserGroup(userGroup);
		}
	}

	/**
	 * The user groups as an element of that name: one ugp child a group (n its name), and ugp
	 * the asking user's own group.
	 */
	public final XmlElement buildGroupList(String name, UserQuota asker) {
		XmlElement list = new XmlElement(name);
		list.setAttribute("ugp", asker.getUserGroup());
		for (UserGroupEntry entry : getEntries()) {
			XmlElement item = new XmlElement("ugp");
			item.setAttribute("n", entry.getName());
			list.addChild(item);
		}
		return list;
	}
}
