package unnamed;

/** A friend invitation pending in a group: the inviting user, the room and whether it was accepted. */
public final class Invitation {
	private final String userName;
	private final String roomName;
	private volatile boolean accepted;

	public Invitation(String userName, String roomName) {
		this.userName = userName;
		this.roomName = roomName;
	}

	public final String getUserName() {
		return userName;
	}

	public final String getRoomName() {
		return roomName;
	}

	public final boolean isAccepted() {
		return accepted;
	}

	public final void setAccepted(boolean accepted) {
		this.accepted = accepted;
	}
}
