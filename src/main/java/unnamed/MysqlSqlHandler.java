package unnamed;

/**
 * The SQL store the router uses over a MysqlDbPool (a MySQL database). Its statements are
 * the plain parameterized ones of AbstractSqlHandler, which this database runs as they are.
 */
public final class MysqlSqlHandler extends AbstractSqlHandler {
	public MysqlSqlHandler(ConnectionProvider provider) {
		super(provider);
	}
}
