package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Disabled by default, with replacement "**" and empty lists.
 */
public final class WordFilterSettings {
	private String replacement = "**";
	private ArrayList replacedWords = new ArrayList();
	private ArrayList blacklist = new ArrayList();
	private boolean enabled = false;
	
	public final void setReplacement(String replacement) {
		this.replacement = replacement;
	}
	
	public final String getReplacement() {
		return this.replacement;
	}
	
	/**
	 * Stores the caller's list itself, so clearReplacedWords also empties the caller's list and later
	 * changes show through.
	 */
	public final void setReplacedWords(ArrayList replacedWords) {
		this.replacedWords = replacedWords;
	}
	
	public final Iterator replacedWordsIterator() {
		return this.replacedWords.iterator();
	}
	
	public final void clearReplacedWords() {
		this.replacedWords.clear();
	}
	
	/**
	 * The list is shared the same way as in setReplacedWords.
	 */
	public final void setBlacklist(ArrayList blacklist) {
		this.blacklist = blacklist;
	}
	
	public final Iterator blacklistIterator() {
		return this.blacklist.iterator();
	}
	
	public final void clearBlacklist() {
		this.blacklist.clear();
	}
	
	public final boolean isEnabled() {
		return this.enabled;
	}
	
	public final void setEnabled(boolean isEnabled) {
		this.enabled = isEnabled;
	}
}
