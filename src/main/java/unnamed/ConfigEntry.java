/*
 * Holds a named entry with a timeout that defaults to 30, plus a growable list of StringHolder
 * items kept in the order they were added.
 */
package unnamed;

import java.util.ArrayList;

public final class ConfigEntry extends GateFlag {
    private String name = "";
    private long timeout = 30L;
    private ArrayList items = new ArrayList();

    public final void addItem(StringHolder s) {
        this.items.add(s);
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final StringHolder[] getItems() {
        // Builds a new array on each call, so items added later do not appear in an array already
        // returned.
        return (StringHolder[])this.items.toArray(new StringHolder[0]);
    }

    public final long getTimeout() {
        return this.timeout;
    }

    public final void setTimeout(long timeout) {
        this.timeout = timeout;
    }
}
