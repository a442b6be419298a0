package unnamed;

/**
 * The connection pool of a database given by its own JDBC driver and URL (DbConfigCustom).
 */
public final class CustomDbPool extends ConnectionProvider {
	public CustomDbPool(DbConfigCustom config) {
		super(config);
	}
}
