/*
 * Stores payment items by lowercased name, so re-registering a name in any letter case replaces
 * the earlier item.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class PaymentItemRegistry {
	private ConcurrentHashMap entries = new ConcurrentHashMap();

	public final void register(PaymentItem item) {
		entries.put(item.getName().toLowerCase(), item);
	}

	public final PaymentItem[] getAll() {
		// Copies the current values into a new array, in map iteration order rather than
		// registration order.
		return (PaymentItem[]) entries.values().toArray(new PaymentItem[0]);
	}
}
