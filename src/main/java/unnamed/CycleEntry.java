package unnamed;

/**
 * One rotating room message (CycleConfig): its text, its style (bold, underline, italic, colour,
 * font size) and whether it is on.
 */
public final class CycleEntry {
	private final boolean bold;
	private final boolean underline;
	private final boolean italic;
	private final String color;
	private final int size;
	private final String text;
	private final boolean enabled;

	public CycleEntry(boolean bold, boolean underline, boolean italic, String color, int size, String text, boolean enabled) {
		this.bold = bold;
		this.underline = underline;
		this.italic = italic;
		this.color = color;
		this.size = size;
		this.text = text;
		this.enabled = enabled;
	}

	public final boolean isBold() {
		return bold;
	}

	public final boolean isUnderline() {
		return underline;
	}

	public final boolean isItalic() {
		return italic;
	}

	public final String getColor() {
		return color;
	}

	public final int getSize() {
		return size;
	}

	public final String getText() {
		return text;
	}

	public final boolean isEnabled() {
		return enabled;
	}
}
