package unnamed;

/**
 * What AbstractUserFactory.createUserSession gives for a room: it is made for one room and holds
 * it; nothing in the tree asks it for more.
 */
public final class RoomMemberFactory {
	private final Room room;

	public RoomMemberFactory(Room room) {
		this.room = room;
	}
}
