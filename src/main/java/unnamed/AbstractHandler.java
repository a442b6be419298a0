/*
 * Base connection listener whose message callback ignores every message unless a subclass
 * overrides it.
 */
package unnamed;

public abstract class AbstractHandler implements ConnectionListener {
    @Override
    public void onMessage(final Connection sender, final Object entity) {
        //default implementation does nothing
    }
}
