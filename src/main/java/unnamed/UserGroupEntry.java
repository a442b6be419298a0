package unnamed;

/**
 * One entry of a group's user-groups settings: the user group's name and its permissions.
 */
public final class UserGroupEntry {
	private final String name;
	private final UserPermission permission;

	public UserGroupEntry(String name) {
		this(name, new UserPermission());
	}

	public UserGroupEntry(String name, UserPermission permission) {
		this.name = name;
		this.permission = permission;
	}

	public final String getName() {
		return name;
	}

	public final UserPermission getPermission() {
		return permission;
	}
}
