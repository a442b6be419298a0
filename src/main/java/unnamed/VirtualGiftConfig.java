package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The virtual-gifts module of a group: on/off, the credits base value of replaying a gift, whether
 * gifts play by themselves (to others, to me), the loop type, and the gifts the group's database
 * holds (the categories, each with its gifts).
 */
public final class VirtualGiftConfig extends GateFlag {
	private long creditsBaseValue = 0L;
	private boolean autoPlayToOther = false;
	private boolean autoPlayToMe = false;
	private int loopType = 0;
	private List<NamedValue> gifts = new CopyOnWriteArrayList<NamedValue>();

	public final long getCreditsBaseValue() {
		return creditsBaseValue;
	}

	public final void setCreditsBaseValue(long creditsBaseValue) {
		this.creditsBaseValue = creditsBaseValue;
	}

	public final boolean isAutoPlayToOther() {
		return autoPlayToOther;
	}

	public final void setAutoPlayToOther(boolean autoPlayToOther) {
		this.autoPlayToOther = autoPlayToOther;
	}

	public final boolean isAutoPlayToMe() {
		return autoPlayToMe;
	}

	public final void setAutoPlayToMe(boolean autoPlayToMe) {
		this.autoPlayToMe = autoPlayToMe;
	}

	public final int getLoopType() {
		return loopType;
	}

	public final void setLoopType(int loopType) {
		this.loopType = loopType;
	}

	public final List<NamedValue> getGifts() {
		return gifts;
	}

	public final void setGifts(List<NamedValue> gifts) {
		this.gifts = new CopyOnWriteArrayList<NamedValue>(gifts);
	}

	/** The category of that id in the catalogue, or null. */
	public final NamedValue findCategory(String id) {
		for (NamedValue category : gifts) {
			if (category.getName().equals(id)) {
				return category;
			}
		}
		return null;
	}

	public final void addCategory(NamedValue category) {
		gifts.add(category);
	}

	/** Takes the category of that id out of the catalogue; the removed one, or null. */
	public final NamedValue removeCategory(String id) {
		NamedValue category = findCategory(id);
		if (category != null) {
			gifts.remove(category);
		}
		return category;
	}

	/** = getCreditsBaseValue(). */
	public final long getGiftPlayTimesCreditsBaseValue() {
		return creditsBaseValue;
	}

	/** = setCreditsBaseValue(). */
	public final void setGiftPlayTimesCreditsBaseValue(long creditsBaseValue) {
		this.creditsBaseValue = creditsBaseValue;
	}

	/** = isAutoPlayToOther(). */
	public final boolean isDefaultAutoPlayGiftToOther() {
		return autoPlayToOther;
	}

	/** = setAutoPlayToOther(). */
	public final void setDefaultAutoPlayGiftToOther(boolean autoPlayToOther) {
		this.autoPlayToOther = autoPlayToOther;
	}

	/** = isAutoPlayToMe(). */
	public final boolean isDefaultAutoPlayGiftToMe() {
		return autoPlayToMe;
	}

	/** = setAutoPlayToMe(). */
	public final void setDefaultAutoPlayGiftToMe(boolean autoPlayToMe) {
		this.autoPlayToMe = autoPlayToMe;
	}

	/** = getLoopType(). */
	public final int getDefaultGiftLoopType() {
		return loopType;
	}

	/** = setLoopType(). */
	public final void setDefaultGiftLoopType(int loopType) {
		this.loopType = loopType;
	}

	/** The gift playback settings: this object (getBaseValue(), getCredits()). */
	public final VirtualGiftConfig getPlayback() {
		return this;
	}

	/** = getCreditsBaseValue(). */
	public final long getBaseValue() {
		return creditsBaseValue;
	}

	/** = getCreditsBaseValue(). */
	public final long getCredits() {
		return creditsBaseValue;
	}

	/** Takes the other's settings (on/off, base value, auto play, loop type); the catalogue stays. */
	public final void setConfig(VirtualGiftConfig other) {
		setEnabled(other.isEnabled());
		this.creditsBaseValue = other.creditsBaseValue;
		this.autoPlayToOther = other.autoPlayToOther;
		this.autoPlayToMe = other.autoPlayToMe;
		this.loopType = other.loopType;
	}
}
