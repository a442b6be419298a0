package unnamed;

/**
 * A user or master level of the virtual currency: name, level number, icon, name colour, bold
 * name, and the credits it takes.
 */
public final class UserLevel {
	private String name = "";
	private int level = 0;
	private String icon = "";
	private String color = "";
	private boolean bold = false;
	private long credits = 0L;

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final int getLevel() {
		return level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final String getIcon() {
		return icon;
	}

	public final void setIcon(String icon) {
		this.icon = icon;
	}

	public final String getColor() {
		return color;
	}

	public final void setColor(String color) {
		this.color = color;
	}

	public final boolean isBold() {
		return bold;
	}

	public final void setBold(boolean bold) {
		this.bold = bold;
	}

	public final long getCredits() {
		return credits;
	}

	public final void setCredits(long credits) {
		this.credits = credits;
	}
}
