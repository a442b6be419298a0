package unnamed;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The users a room's moderators placed in its video windows (ChangeManagerProcessor), by user
 * name, and those asked to take a window (pending). The room has as many windows as the group's
 * current audio/video mode gives (maxWindow); with the audio/video module off it has none.
 */
public final class ShutOffList {
	private final Room room;
	private final Set<String> placed = ConcurrentHashMap.newKeySet();
	private final Set<String> pending = ConcurrentHashMap.newKeySet();

	public ShutOffList(Room room) {
		this.room = room;
	}

	/** Whether the user is in the room as a registered user (not a guest). */
	public final boolean isRegistered(String userName) {
		PlayerWrapper player = room.findPlayer(userName);
		return player != null && player.getUserSession() != null && !player.getUserSession().isKeyEmpty();
	}

	/** Whether the user holds a window. */
	public final boolean isShutOff(String userName) {
		return placed.contains(userName.toLowerCase());
	}

	public final void markPending(String userName) {
		pending.add(userName.toLowerCase());
	}

	/** The player holding the window of that id, or null. */
	public final PlayerWrapper findByWindow(String windowId) {
		for (Iterator<String> it = placed.iterator(); it.hasNext();) {
			PlayerWrapper player = room.findPlayer(it.next());
			if (player != null && windowId != null && windowId.equals(player.getUserSession().getMediaStats().getVideoWindowId())) {
				return player;
			}
		}
		return null;
	}

	/** Takes the user out of its window. */
	public final void release(String userName) {
		placed.remove(userName.toLowerCase());
		pending.remove(userName.toLowerCase());
	}

	/** Whether the user holds a window already or a window is free. */
	public final boolean canAdd(String userName) {
		return isShutOff(userName) || placed.size() < getWindowCount();
	}

	public final void add(String userName) {
		placed.add(userName.toLowerCase());
		pending.remove(userName.toLowerCase());
	}

	/** The windows of the group's current audio/video mode; none with the module off. */
	private int getWindowCount() {
		AudioVideoSetting audioVideo = room.getGroup().getAudioVideo();
		AudioVideoMode mode = audioVideo.getModes().getCurrent();
		return audioVideo.isEnabled() && mode != null ? mode.getLimit() : 0;
	}
}
