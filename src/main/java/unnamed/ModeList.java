package unnamed;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The audio/video modes of a group, in the order the settings file gives them, and the name of
 * the default mode.
 */
public final class ModeList {
	private final CopyOnWriteArrayList<AudioVideoMode> modes = new CopyOnWriteArrayList<AudioVideoMode>();
	private volatile String defaultMode = "general";

	public final String getDefaultMode() {
		return defaultMode;
	}

	public final void setDefaultMode(String defaultMode) {
		this.defaultMode = defaultMode;
	}

	public final void add(AudioVideoMode mode) {
		modes.add(mode);
	}

	public final void clear() {
		modes.clear();
	}

	public final AudioVideoMode[] getAll() {
		return modes.toArray(new AudioVideoMode[0]);
	}

	/** The mode of that name (ignoring case), or null. */
	public final AudioVideoMode getMode(String name) {
		for (Iterator<AudioVideoMode> it = modes.iterator(); it.hasNext();) {
			AudioVideoMode mode = it.next();
			if (mode.getTitle().equalsIgnoreCase(name)) {
				return mode;
			}
		}
		return null;
	}

	/** The default mode, or null when the group has no such mode. */
	public final AudioVideoMode getCurrent() {
		return getMode(defaultMode);
	}
}
