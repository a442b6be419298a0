package unnamed;

/**
 * A membership (paid) user group of a group's upgrade-membership settings: its name, the credits
 * it gives each month and its description. Its name may not be one of the system groups.
 */
public final class UserGroupRecord extends Account {
	/** The user groups the server itself defines. */
	private static final String[] SYSTEM_GROUPS = { "superadmin", "admin", "moderator" };

	private final String name;
	private long monthlyCredits = 0L;
	private String description = "";

	public UserGroupRecord(String name) {
		this.name = name;
	}

	/** Whether the name (ignoring case) is a system group. */
	public static boolean isSystemGroup(String name) {
		for (int i = 0; i < SYSTEM_GROUPS.length; i++) {
			if (SYSTEM_GROUPS[i].equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	public final String getName() {
		return name;
	}

	public final long getMonthlyCredits() {
		return monthlyCredits;
	}

	public final void setMonthlyCredits(long monthlyCredits) {
		this.monthlyCredits = monthlyCredits;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}
}
