package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Disabled by default, with pattern "**" and empty lists.
 */
public final class WordFilterSettings {
	private String pattern = "**";
	private ArrayList whitelist = new ArrayList();
	private ArrayList blacklist = new ArrayList();
	private boolean enabled = false;
	
	public final void setPattern(String pattern) {
		this.pattern = pattern;
	}
	
	public final String getPattern() {
		return this.pattern;
	}
	
	/**
	 * Stores the caller's list itself, so clearWhitelist also empties the caller's list and later
	 * changes show through.
	 */
	public final void setWhitelist(ArrayList whitelist) {
		this.whitelist = whitelist;
	}
	
	public final Iterator whitelistIterator() {
		return this.whitelist.iterator();
	}
	
	public final void clearWhitelist() {
		this.whitelist.clear();
	}
	
	/**
	 * The list is shared the same way as in setWhitelist.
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
