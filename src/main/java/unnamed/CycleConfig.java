/*
 * Holds a list of styled text entries read from an XML element and hands out the enabled ones one
 * at a time in a fixed cycle. load fills the full list and the enabled sublist, and caches the
 * enabled count that nextEnabledEntry wraps around. toNode writes the full list back as one
 * element with a child per entry. The interval and last-time values are only stored and returned
 * here.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CycleConfig {
	private int intervalSeconds = 300;
	private int currentIndex = 0;
	private boolean enabled = false;
	/**
	 * Every loaded entry, enabled or not, in load order; toNode writes from this list, so disabled
	 * entries are kept when the element is rebuilt.
	 */
	private CopyOnWriteArrayList entries = new CopyOnWriteArrayList();
	/**
	 * The entries whose enabled flag was set at load time; nextEnabledEntry indexes into this
	 * list, and enabledCount caches its size.
	 */
	private CopyOnWriteArrayList enabledEntries = new CopyOnWriteArrayList();
	private int enabledCount = 0;
	/**
	 * 上一次時間
	 */
	private long lastTimeMillis = 0;
	
	public CycleConfig(Room room) {}
	/**
	 * Reads the enabled flag and interval from child elements, then treats each child element as
	 * one entry whose style comes from its own children and whose text is the element's text.
	 * Entries are appended to whatever the lists already hold. A missing child, or a size or
	 * interval that is not a number, throws out of this method.
	 */
	public final void load(final XmlElement cycleElement) {
		enabled = cycleElement.getChild( "en" ).getText().equalsIgnoreCase( "1" );
		intervalSeconds = Integer.parseInt( cycleElement.getChild( "in" ).getText() );
		XmlElement entryElement;
		List children = cycleElement.getChildren();
		for( final Iterator i = children.iterator(); i.hasNext(); ) {
			entryElement = ( XmlElement ) i.next();
			boolean bold = entryElement.getChild( "b" ).getText().equals( "1" );
			boolean italic = entryElement.getChild( "i" ).getText().equals( "1" );
			boolean underline = entryElement.getChild( "u" ).getText().equals( "1" );
			int fontSize = Integer.parseInt( entryElement.getChild( "s" ).getText() );
			String color = entryElement.getChild( "c" ).getText();
			boolean entryEnabled = entryElement.getChild( "en" ).getText().equals( "1" );
			String text = entryElement.getText();
			CycleEntry newEntry = new CycleEntry(bold,underline,italic,color,fontSize,text,entryEnabled);
			entries.add( newEntry );
			if( newEntry.isEnabled() ) {
				enabledEntries.add( newEntry );
			}
		}
		enabledCount = enabledEntries.size();
	}
		
	/**
	 * Returns enabled entries in round-robin order and moves the shared index on: with three
	 * enabled entries, successive calls return indexes 0, 1, 2, then 0 again. Returns null when
	 * none are enabled or the lookup throws.
	 */
	public final CycleEntry nextEnabledEntry() {
		CycleEntry enabledEntry = null;
		if (enabledCount > 0) {
			try {
				enabledEntry = (CycleEntry) enabledEntries.get(currentIndex);
				currentIndex++;
				if (currentIndex >= enabledCount) {
					currentIndex = 0;
				}
			} catch (final Exception exception) {
				enabledEntry = null;
			}
		}
		return enabledEntry;
	}
	public final boolean isEnabled() {
		return enabled;
	}
	public final int getIntervalSeconds() {
		return intervalSeconds;
	}
	/**
	 * Writes the flag and interval as attributes under the names that load reads as children, and
	 * writes each entry, disabled ones included, as an rtm child with its style attributes and
	 * text.
	 */
	public final XmlElement toNode() {
		XmlElement cycleElement = new XmlElement( "rm" );
		cycleElement.setAttribute( "en", enabled ? "1" : "0" );
		cycleElement.setAttribute( "in", String.valueOf( intervalSeconds ) );
		XmlElement entryElement = null;
		CycleEntry entry;
		for ( final Iterator i = entries.iterator(); i.hasNext(); ) {
			entry = (CycleEntry) i.next();
			entryElement = new XmlElement( "rtm" );
			entryElement.setAttribute( "b", entry.isBold() ? "1" : "0" );
			entryElement.setAttribute( "i", entry.isItalic() ? "1" : "0" );
			entryElement.setAttribute( "u", entry.isUnderline() ? "1" : "0" );
			entryElement.setAttribute( "c", entry.getColor() );
			entryElement.setAttribute( "s", String.valueOf( entry.getSize() ) );
			entryElement.setAttribute( "en", entry.isEnabled() ? "1" : "0" );
			entryElement.setText( entry.getText() );
			cycleElement.addChild( entryElement );
		}
		return cycleElement;
	}
	
	/**
	 * 取得上一次時間
	 * @return
	 */
	public final long getLastTimeMillis() {
		return lastTimeMillis;
	}
	
	/**
	 * 設定上一次時間
	 * @param lastTimeMillis
	 */
	public final void setLastTimeMillis(long lastTimeMillis) {
		this.lastTimeMillis = lastTimeMillis;
	}
}
