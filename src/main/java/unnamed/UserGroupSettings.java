package unnamed;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The user groups of a chat group and their permissions, by name (ignoring case), in the order
 * they were added. The user group of the settings file's admin accounts, "superadmin", is built in
 * with every right (the settings file does not list it; EditUserGroupListHandler skips it when
 * writing the list back).
 */
public final class UserGroupSettings {
	private final Map<String, UserGroupEntry> entries = Collections.synchronizedMap(new LinkedHashMap<String, UserGroupEntry>());

	public UserGroupSettings() {
		UserGroupEntry superadmin = new UserGroupEntry("superadmin");
		UserPermission all = superadmin.getPermission();
		all.setEnableLicenseInfo(true);
		all.setEnableCodeGenerator(true);
		all.setEnableBasicSettings(true);
		all.setEnableRoomSettings(true);
		all.setEnableSystemSettings(true);
		all.setEnableUserManagement(true);
		all.setEnableModuleSettings(true);
		all.setEnableSystemManagement(true);
		all.setEnableGameSetting(true);
		all.setEnableIntegrate123LiveHelp(true);
		all.setEnableAffiliate(true);
		all.setEnableSubmitTicket(true);
		all.setEnableFamilySoftware(true);
		all.setEnableMonitorPanel(true);
		all.setParticipateRoomsLimit(1);
		all.setCanActivateModeratedChatMode(true);
		all.setCanSilenceMute(true);
		addEntry(superadmin);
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

	/** Puts the logged-in user of that name (if any) in the user group. */
	public final void updateGroup(ChatGroup group, String userName, String userGroup) {
		UserSession user = group.findUser(userName);
		if (user != null) {
			user.getPresence().setUserId(userGroup);
		}
	}

	/**
	 * The user groups as an element of that name: one ugp child a group (n its name), and ugp
	 * the asking user's own group.
	 */
	public final XmlElement buildGroupList(String name, UserQuota asker) {
		XmlElement list = new XmlElement(name);
		list.setAttribute("ugp", asker.getUserId());
		for (UserGroupEntry entry : getEntries()) {
			XmlElement item = new XmlElement("ugp");
			item.setAttribute("n", entry.getName());
			list.addChild(item);
		}
		return list;
	}
}
