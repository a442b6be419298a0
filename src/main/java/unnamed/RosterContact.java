package unnamed;

/** A contact of an IM account's roster: its address (user) and display name ("" when none). */
public final class RosterContact {
	private String name = "";
	private String user = "";

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getUser() {
		return user;
	}

	public final void setUser(String user) {
		this.user = user;
	}
}
