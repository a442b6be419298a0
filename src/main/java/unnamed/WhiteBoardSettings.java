/*
 * Holds two code strings plus a width and height, with defaults set in the constructor and getters
 * and setters that store values exactly as passed.
 */
package unnamed;

public final class WhiteBoardSettings extends GateFlag {
	private String primaryCode;
	private String secondaryCode;
	private int width;
	private int height;
	
	/**
	 * Until a setter runs, both codes read as "00000" and the size reads as 480 wide by 400 high.
	 */
	public WhiteBoardSettings() {
		this.primaryCode = "00000";
		this.secondaryCode = "00000";
		this.width = 480;
		this.height = 400;
	}
	
	public final int getHeight() {
		return this.height;
	}

	/**
	 * Any int is kept, including zero or negative values.
	 */
	public final void setHeight(int height) {
		this.height = height;
	}

	public final int getWidth() {
		return this.width;
	}

	public final void setWidth(int width) {
		this.width = width;
	}

	public final String getPrimaryCode() {
		return this.primaryCode;
	}

	public final void setPrimaryCode(String primaryCode) {
		this.primaryCode = primaryCode;
	}

	public final String getSecondaryCode() {
		return this.secondaryCode;
	}

	public final void setSecondaryCode(String secondaryCode) {
		this.secondaryCode = secondaryCode;
	}
}
