package unnamed;

/**
 * Adds nothing to ConnectionProvider. It only passes the config to the superclass.
 */
public final class MysqlDbPool extends ConnectionProvider {

	public MysqlDbPool(ConfigBase data) {
		super(data);
	}

}
