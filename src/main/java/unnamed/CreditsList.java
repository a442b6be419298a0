package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The credits list of the virtual-currency settings: how many credits a cash amount buys.
 */
public final class CreditsList {
	private final CopyOnWriteArrayList<CreditsEntry> items = new CopyOnWriteArrayList<CreditsEntry>();

	public final void addItem(CreditsEntry item) {
		items.add(item);
	}

	public final CreditsEntry[] getItems() {
		return items.toArray(new CreditsEntry[0]);
	}
}
