package unnamed;

/**
 * A word of a group's word filter.
 */
public final class FilterEntry {
	private final String word;

	public FilterEntry(String word) {
		this.word = word;
	}

	public final String getWord() {
		return word;
	}
}
