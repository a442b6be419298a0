package unnamed;

import java.util.List;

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
	private List<NamedValue> gifts;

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
		this.gifts = gifts;
	}
}
