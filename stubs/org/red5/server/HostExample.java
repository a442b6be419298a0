// Example of the media-server host's part (a stand-in for Red5, not the real program): it starts
// DomainRestrictedAdapter in a scope and connects a client from an allowed and one from a refused
// swfUrl. Run: java -cp target/classes:target/lib/* org.red5.server.HostExample [allowed-domains]
package org.red5.server;

import java.util.HashMap;
import java.util.Map;

import org.red5.server.api.IScope;
import org.red5.server.api.stream.IStreamCapableConnection;
import org.red5.server.api.stream.support.SimpleBandwidthConfigure;

import unnamed.DomainRestrictedAdapter;

public final class HostExample {
	/** A client's stream connection: its connect parameters, whether it was closed and its limits. */
	public static final class Connection implements IStreamCapableConnection {
		private final Map<String, Object> params = new HashMap<String, Object>();
		private final IScope scope;
		private boolean closed;
		private SimpleBandwidthConfigure bandwidth;

		public Connection(IScope scope, String swfUrl) {
			this.scope = scope;
			params.put("swfUrl", swfUrl);
		}

		public Map<String, Object> getConnectParams() {
			return params;
		}

		public IScope getScope() {
			return scope;
		}

		public void close() {
			closed = true;
		}

		public boolean isClosed() {
			return closed;
		}

		public void setBandwidthConfigure(SimpleBandwidthConfigure config) {
			bandwidth = config;
		}

		public SimpleBandwidthConfigure getBandwidth() {
			return bandwidth;
		}
	}

	/** Connects a client from the page at swfUrl, as the host does, and says what the application did. */
	public static String connect(DomainRestrictedAdapter app, IScope scope, String swfUrl) {
		Connection conn = new Connection(scope, swfUrl);
		boolean accepted = app.appConnect(conn, new Object[0]);
		SimpleBandwidthConfigure b = conn.getBandwidth();
		return swfUrl + ": " + (accepted ? "accepted" : "refused") + (conn.isClosed() ? ", closed" : "")
				+ (b == null ? "" : ", burst " + b.getBurst() + ", max burst " + b.getMaxBurst() + ", overall " + b.getOverallBandwidth());
	}

	public static void main(String[] args) {
		IScope scope = new IScope() {
			public String getName() {
				return "chat";
			}
		};
		DomainRestrictedAdapter app = new DomainRestrictedAdapter(args.length > 0 ? args[0] : "example.com");
		app.appStart(scope);
		System.out.println(connect(app, scope, "http://www.example.com/chat/client.swf"));
		System.out.println(connect(app, scope, "https://elsewhere.org:8443/client.swf"));
	}
}
