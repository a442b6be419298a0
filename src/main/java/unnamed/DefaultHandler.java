package unnamed;

/**
 * Adds nothing to ConnectionProvider. It only passes the config to the superclass.
 */
public final class DefaultHandler extends ConnectionProvider {

	public DefaultHandler(ConfigBase data) {
		super(data);
	}

}
