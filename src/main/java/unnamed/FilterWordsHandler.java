package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Loads the words of a group's FilterWords settings element (the text of each child element,
 * blanks skipped) into the group's word filter, replacing the words it held.
 */
public final class FilterWordsHandler {
	private static final FilterWordsHandler instance = new FilterWordsHandler();

	private FilterWordsHandler() {
	}

	public static FilterWordsHandler getInstance() {
		return instance;
	}

	public final void applyFilterLists(ChatGroup group, XmlElement filterWords) {
		ArrayList words = new ArrayList();
		for (Iterator it = filterWords.getChildren().iterator(); it.hasNext();) {
			String word = ((XmlElement) it.next()).getText().trim();
			if (word.length() > 0) {
				words.add(new FilterEntry(word));
			}
		}
		group.getWordFilter().setReplacedWords(words);
	}
}
