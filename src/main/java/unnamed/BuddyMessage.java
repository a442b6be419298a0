package unnamed;

/** The result of storing one buddy's change at the group's user-data URL: the buddy it is for. */
public final class BuddyMessage extends CupResult {
	private Buddy buddy;

	public final Buddy getBuddy() {
		return buddy;
	}

	public final void setBuddy(Buddy buddy) {
		this.buddy = buddy;
	}
}
