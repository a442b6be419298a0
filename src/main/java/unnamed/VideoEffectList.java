package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The video effects a group offers, and whether they are on.
 */
public final class VideoEffectList extends GateFlag {
	private final CopyOnWriteArrayList<VideoEffect> items = new CopyOnWriteArrayList<VideoEffect>();

	public final void add(VideoEffect effect) {
		items.add(effect);
	}

	public final void clear() {
		items.clear();
	}

	public final VideoEffect[] getItems() {
		return items.toArray(new VideoEffect[0]);
	}
}
