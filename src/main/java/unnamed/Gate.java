package unnamed;

/**
 * Something that can be switched on or off.
 */
public interface Gate {
	public boolean isEnabled();
}
