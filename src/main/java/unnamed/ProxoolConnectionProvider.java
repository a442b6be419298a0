package unnamed;

/**
 * The connection pool of a group's integrated database (DbConfigEmbedded).
 */
public final class ProxoolConnectionProvider extends ConnectionProvider {
	public ProxoolConnectionProvider(DbConfigEmbedded config) {
		super(config);
	}
}
