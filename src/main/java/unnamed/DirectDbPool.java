/*
 * Connection provider for a direct configuration that adds nothing to the base provider.
 */
package unnamed;

public final class DirectDbPool extends ConnectionProvider {
	public DirectDbPool(DbConfigDirect config) {
		super(config);
	}
}
