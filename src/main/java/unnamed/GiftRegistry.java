package unnamed;

import java.util.concurrent.ConcurrentHashMap;

public final class GiftRegistry {
	private ConcurrentHashMap entries = new ConcurrentHashMap();

	public final void register(VirtualGift gift) {
		this.entries.put(String.valueOf(gift.getId()), gift);
	}

	public final VirtualGift get(String id) {
		return (VirtualGift) this.entries.get(id);
	}

	public final VirtualGift remove(String id) {
		return (VirtualGift) this.entries.remove(id);
	}

	public final VirtualGift[] getAll() {
		return (VirtualGift[]) this.entries.values().toArray(new VirtualGift[0]);
	}
}
