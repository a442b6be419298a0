package unnamed;

/**
 * The SQL store the router uses over a CustomDbPool. Its statements are
 * the plain parameterized ones of AbstractSqlHandler, which this database runs as they are.
 */
public final class CustomPoolSqlHandler extends AbstractSqlHandler {
	public CustomPoolSqlHandler(ConnectionProvider provider) {
		super(provider);
	}
}
