package unnamed;

/**
 * The SQL store the router uses over a ProxoolConnectionProvider (a group's integrated database). Its statements are
 * the plain parameterized ones of AbstractSqlHandler, which this database runs as they are.
 */
public final class ProxoolSqlHandler extends AbstractSqlHandler {
	public ProxoolSqlHandler(ConnectionProvider provider) {
		super(provider);
	}
}
