package unnamed;

/**
 * The connection pool of a generic JDBC database (type "common", etc/CommonDB.xml).
 */
public final class RemoteDbPool extends ConnectionProvider {
	public RemoteDbPool(DbConfigCommon config) {
		super(config);
	}
}
