package unnamed;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Two independent tables keyed by lower-cased name, so names differing only in case share one slot
 * and the later put replaces the earlier. Names must not be null.
 */
public abstract class NamedRegistry extends GateFlag {
    private ConcurrentHashMap itemsByName = new ConcurrentHashMap();
    private ConcurrentHashMap secondaryItemsByName = new ConcurrentHashMap();

    /**
     * Adds the item under the lower-cased name.
     */
    public final void putItem(final String name, final Item item) {
        this.itemsByName.put(name.toLowerCase(), item);
    }

    /**
     * Returns the items.
     */
    public final Item[] getItems() {
        // Returns a snapshot array in map order; later puts or clears do not affect it.
        return (Item[])this.itemsByName.values().toArray(new Item[0]);
    }

    /**
     * Returns the item count.
     */
    public final int itemCount() {
        return this.itemsByName.size();
    }

    /**
     * Clears the item table.
     */
    public final void clearItems() {
        this.itemsByName.clear();
    }
    
    /**
     * Adds the secondary item under the lower-cased name.
     */
    public final void putSecondaryItem(final String name, final SecondaryItem secondaryItem) {
        this.secondaryItemsByName.put(name.toLowerCase(), secondaryItem);
    }

    /**
     * Returns the secondary items.
     */
    public final SecondaryItem[] getSecondaryItems() {
        return (SecondaryItem[])this.secondaryItemsByName.values().toArray(new SecondaryItem[0]);
    }

    /**
     * Returns the secondary item count.
     */
    public final int secondaryItemCount() {
        return this.secondaryItemsByName.size();
    }

    /**
     * Clears the secondary item table.
     */
    public final void clearSecondaryItems() {
        this.secondaryItemsByName.clear();
    }    
}
