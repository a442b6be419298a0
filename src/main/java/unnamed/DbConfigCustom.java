package unnamed;

/**
 * Settings of a database given by its own JDBC driver and URL, as the generic settings
 * (DbConfigCommon) read them, for the CustomDbPool.
 */
public final class DbConfigCustom extends DbConfigCommon {
	public DbConfigCustom(DatabaseContext context) {
		super(context);
	}
}
