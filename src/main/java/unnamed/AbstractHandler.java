package unnamed;

/**
 * Listener whose onMessage ignores every message; subclasses override it as needed.
 */
public abstract class AbstractHandler implements SessionListener2 {
    @Override
    public void onMessage(final Connection sender, final Object entity) {
        //default implementation does nothing
    }
}
