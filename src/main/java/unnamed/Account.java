package unnamed;

/**
 * A user group one may buy as a membership (UserGroupRecord is one), as the membership purchase
 * names it: its key is its name, and getLastActive() its price, the credits of a month.
 */
public abstract class Account {
	public abstract String getName();

	public abstract long getMonthlyCredits();

	public final String getKey() {
		return getName();
	}

	/** The price of a month: its monthly credits. */
	public final long getLastActive() {
		return getMonthlyCredits();
	}

	/** Whether the user group is one of the server's own, which no membership replaces. */
	public static boolean isDefaultRole(String name) {
		return UserGroupRecord.isSystemGroup(name);
	}
}
