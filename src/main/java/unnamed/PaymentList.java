package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The payment list of the virtual-currency settings: one StatusInfo a payment (text = name,
 * code = sequence, detail = icon).
 */
public final class PaymentList {
	private final CopyOnWriteArrayList<StatusInfo> items = new CopyOnWriteArrayList<StatusInfo>();

	public final void addItem(StatusInfo item) {
		items.add(item);
	}

	public final StatusInfo[] getItems() {
		return items.toArray(new StatusInfo[0]);
	}
}
