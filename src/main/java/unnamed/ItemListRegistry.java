package unnamed;

import java.util.concurrent.CopyOnWriteArrayList;

public class ItemListRegistry {
	private CopyOnWriteArrayList items = new CopyOnWriteArrayList();

	public final void add(ClientInfo2 item) {
		items.add(item);
	}

	public final ClientInfo2[] getAll() {
		return (ClientInfo2[]) items.toArray(new ClientInfo2[0]);
	}

	public final void clear() {
		items.clear();
	}

	protected static XmlElement toInfoElement(ClientInfo2 item) {
		XmlElement element = null;
		try {
			element = new XmlElement("i");
			element.setAttribute("n", item.getFirstField());
			element.setAttribute("s", item.getSecondField());
			if (item.getThirdField().length() > 0) {
				element.setAttribute("h", item.getThirdField());
			}
		} catch (Exception e) {
			element = null;
		}
		return element;
	}

	protected static XmlElement toItemElement(ClientInfo2 item) {
		XmlElement element = null;
		try {
			element = new XmlElement("item");
			element.setAttribute("name", item.getFirstField());
			element.setAttribute("src", item.getSecondField());
		} catch (Exception e) {
			element = null;
		}
		return element;
	}
}
