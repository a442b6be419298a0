/*
 * Picks a connection provider class from the runtime type of a configuration object and builds it
 * from that configuration.
 */
package unnamed;

import org.apache.log4j.Logger;

public class DbPoolFactory {
	private static final Logger log = Logger.getLogger(DbPoolFactory.class);

	public static ConnectionProvider createPool(ConfigBase config) {
		ConnectionProvider pool = null;
		// The checks run in order and the first match wins, so a config that is an instance of
		// several of these types gets the earlier provider.
		if (config instanceof DbConfigPooled) {
			pool = new MysqlDbPool((DbConfigPooled) config);
		} else if (config instanceof DbConfigDirect) {
			pool = new DirectDbPool((DbConfigDirect) config);
		} else if (config instanceof OdbcDataSourceConfig) {
			pool = new OdbcDbPool((OdbcDataSourceConfig) config);
		} else if (config instanceof DbConfigCustom) {
			pool = new CustomDbPool((DbConfigCustom) config);
		} else if (config instanceof DbConfigEmbedded) {
			pool = new ProxoolConnectionProvider((DbConfigEmbedded) config);
		} else if (config instanceof DbConfigCommon) {
			pool = new RemoteDbPool((DbConfigCommon) config);
		} else {
			// An unrecognised config is only logged, at level 2, and null is returned, so callers
			// must handle a null provider.
			LogExecutor.getInstance().execute(
					new DelayedCall(new LogSource(log),
							"DB pool configuration error",
							2));
		}

		return pool;
	}
}
