/*
 * Hands the given room to a new RoomMemberFactory through one static call.
 */
package unnamed;

public final class AbstractUserFactory {

    public static RoomMemberFactory createUserSession(Room r) {
        return new RoomMemberFactory(r);
    }
}
