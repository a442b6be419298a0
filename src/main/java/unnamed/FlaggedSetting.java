/*
 * A named registry that also carries an enabled flag, off by default, and an Owner target; both
 * are set without any checks.
 */
package unnamed;

public final class FlaggedSetting extends NamedRegistry {
    private boolean enabled = false;
    private Owner target;
    public final boolean getEnabled() {
        return this.enabled;
    }
    public final void setEnabled2(boolean enabled) {
        this.enabled = enabled;
    }
    public final Owner getTarget() {
        return this.target;
    }
    public final void setTarget(Owner target) {
        this.target = target;
    }
}
