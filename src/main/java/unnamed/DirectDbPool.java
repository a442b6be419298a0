package unnamed;

public final class DirectDbPool extends ConnectionProvider {
	public DirectDbPool(DbDirectConfig config) {
		super(config);
	}
}
