/*
 * Runs an embedded HSQLDB server as an endpoint: start configures the superclass, binds host and
 * port, and serves one database, while stop shuts it down.
 */
package unnamed;

import java.net.InetSocketAddress;

import org.hsqldb.Server;

public final class HsqlService extends AbstractEndpoint {
	
	private final Server server = new Server();
	private boolean silent = true, trace = false;
	private String databasePath = "data/flashchat", databaseName = "flashchat";
	
	@Override
	public final void start() {
		super.configure();
		super.address = new InetSocketAddress(
			(super.getHost().equals("*")) ?
			"0.0.0.0" : super.getHost(),
			super.getPort()
		);
		
		this.server.setAddress(
			(super.getHost().equals("*")) ?
			"0.0.0.0" : super.getHost()
		);
		this.server.setPort(super.getPort());
		this.server.setSilent(this.silent);
		this.server.setTrace(trace);
		// Index 0 pairs this path with the name below as one database.
		this.server.setDatabasePath(0, this.databasePath);
		this.server.setDatabaseName(0, this.databaseName);
		
		this.server.start();
	}
	
	@Override
	public final void stop() {
		this.server.shutdown();
	}
}
