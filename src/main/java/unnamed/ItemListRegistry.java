/*
 * Keeps a thread-safe list of client version records and turns single records into the two XML
 * element forms the protocol uses.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public class ItemListRegistry {
	private CopyOnWriteArrayList items = new CopyOnWriteArrayList();

	public final void add(ClientVersionInfo item) {
		items.add(item);
	}

	public final ClientVersionInfo[] getAll() {
		// Returns a snapshot array, so later adds or clears do not change an array already handed
		// out.
		return (ClientVersionInfo[]) items.toArray(new ClientVersionInfo[0]);
	}

	public final void clear() {
		items.clear();
	}

	/**
	 * Builds an "i" element with n set to the user name, s to the locale, and h to the email only
	 * when it is non-empty. Any exception yields null, so callers must check for null.
	 */
	protected static XmlElement toInfoElement(ClientVersionInfo item) {
		XmlElement element = null;
		try {
			element = new XmlElement("i");
			element.setAttribute("n", item.getUserName());
			element.setAttribute("s", item.getLocale());
			if (item.getEmail().length() > 0) {
				element.setAttribute("h", item.getEmail());
			}
		} catch (Exception e) {
			element = null;
		}
		return element;
	}

	/**
	 * Same null-on-failure rule, with name and src attributes on an "item" element.
	 */
	protected static XmlElement toItemElement(ClientVersionInfo item) {
		XmlElement element = null;
		try {
			element = new XmlElement("item");
			element.setAttribute("name", item.getUserName());
			element.setAttribute("src", item.getLocale());
		} catch (Exception e) {
			element = null;
		}
		return element;
	}
}
