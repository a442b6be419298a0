/*
 * A Gate whose state is a plain settable flag that starts off.
 */
package unnamed;

public class GateFlag implements Gate {
	private boolean enabled = false;
	
	@Override
	public final boolean isEnabled() { return this.enabled; }
	public final void setEnabled(final boolean val) { this.enabled = val; }
}
