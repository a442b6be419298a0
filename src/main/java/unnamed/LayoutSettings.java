/*
 * Plain settings holder for a layout: a 120 by 120 size, padding 12, offset 0, spacing 8, and
 * names and avatars hidden, until changed.
 */
package unnamed;

public class LayoutSettings {
	private int width = 120;
	private int height = 120;
	private int padding = 12;
	private int offset = 0;
	private int spacing = 8;
	
	private boolean showNames = false;
	private boolean showAvatars = false;
	
	public final int getWidth() {
		return width;
	}
	/**
	 * None of the setters checks its value, so zero or negative sizes are stored unchanged.
	 */
	public final void setWidth(int width) {
		this.width = width;
	}
	public final int getHeight() {
		return height;
	}
	public final void setHeight(int height) {
		this.height = height;
	}
	public final int getPadding() {
		return padding;
	}
	public final void setPadding(int padding) {
		this.padding = padding;
	}
	public final int getOffset() {
		return offset;
	}
	public final void setOffset(int offset) {
		this.offset = offset;
	}
	public final int getSpacing() {
		return spacing;
	}
	public final void setSpacing(int spacing) {
		this.spacing = spacing;
	}
	public final boolean isShowAvatars() {
		return showAvatars;
	}
	public final void setShowAvatars(boolean showAvatars) {
		this.showAvatars = showAvatars;
	}
	public final boolean isShowNames() {
		return showNames;
	}
	public final void setShowNames(boolean showNames) {
		this.showNames = showNames;
	}
}
