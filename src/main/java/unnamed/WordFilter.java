/*
 * Holds filter words in a copy-on-write list, so reads can run while words are added or cleared,
 * plus min and max count settings.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public final class WordFilter {
	private int minCount = 0;
	private int maxCount = 0;
	private final CopyOnWriteArrayList words = new CopyOnWriteArrayList();

	public final void addWord(String word) {
		// Words are lower-cased on entry, so adding "Foo" and then "foo" stores "foo" twice; a
		// null word throws.
		this.words.add(word.toLowerCase());
	}

	public final void clearWords() {
		this.words.clear();
	}

	public final String[] getWords() {
		// Returns a snapshot array that later additions or clears do not change.
		return (String[]) this.words.toArray(new String[0]);
	}

	public final int wordCount() {
		return this.words.size();
	}

	public final int getMinCount() {
		return this.minCount;
	}

	public final int getMaxCount() {
		return this.maxCount;
	}

	public final void setMinCount(int count) {
		this.minCount = count;
	}

	public final void setMaxCount(int count) {
		this.maxCount = count;
	}
}
