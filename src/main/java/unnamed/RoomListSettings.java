package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The room-list settings of a group: how many rooms the list shows, the user-count condition and
 * the featured rooms.
 */
public final class RoomListSettings {
	private int limit = 0;
	private int userNumbersCondition = 0;
	private final CopyOnWriteArrayList<String> featured = new CopyOnWriteArrayList<String>();

	public final int getLimit() {
		return limit;
	}

	public final void setLimit(int limit) {
		this.limit = limit;
	}

	public final int getUserNumbersCondition() {
		return userNumbersCondition;
	}

	public final void setUserNumbersCondition(int userNumbersCondition) {
		this.userNumbersCondition = userNumbersCondition;
	}

	public final void clear() {
		featured.clear();
	}

	public final void addFeatured(String room) {
		featured.add(room);
	}

	public final String[] getFeatured() {
		return featured.toArray(new String[0]);
	}
}
