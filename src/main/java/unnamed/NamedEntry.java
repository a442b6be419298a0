/*
 * Holds a single mutable name, empty by default, on top of GateFlag.
 */
package unnamed;

public final class NamedEntry extends GateFlag {
    private String name = "";

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }
}
