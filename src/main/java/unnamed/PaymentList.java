package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The payment list of the virtual-currency settings: one PaymentItem a payment (name,
 * sequence, icon).
 */
public final class PaymentList {
	private final CopyOnWriteArrayList<PaymentItem> items = new CopyOnWriteArrayList<PaymentItem>();

	public final void addItem(PaymentItem item) {
		items.add(item);
	}

	public final PaymentItem[] getItems() {
		return items.toArray(new PaymentItem[0]);
	}
}
