package unnamed;

/**
 * Base of the virtual-currency settings (VirtualCurrencySettings): on/off, the mode (0 or 1) and the user
 * levels.
 */
public abstract class VirtualCurrencySettingsBase extends GateFlag {
	private int mode = 0;
	private ItemRegistry userLevels = new ItemRegistry();

	public final int getMode() {
		return mode;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final ItemRegistry getUserLevels() {
		return userLevels;
	}

	public final void setUserLevels(ItemRegistry userLevels) {
		this.userLevels = userLevels;
	}
}
