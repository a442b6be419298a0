package unnamed;

/**
 * Settings of a database given by its own JDBC driver and URL, as the generic settings
 * (ExtendedConnectionPool) read them, for the CustomDbPool.
 */
public final class DbConfigCustom extends ExtendedConnectionPool {
	public DbConfigCustom(DatabaseContext context) {
		super(context);
	}
}
