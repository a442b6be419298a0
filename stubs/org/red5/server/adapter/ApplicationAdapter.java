// Stand-in for the media server Red5's old API (0.x, which no registry serves; the Red5 1.x on
// Maven Central moved IScope and has no SimpleBandwidthConfigure): only what
// DomainRestrictedAdapter calls. Not the real program.
package org.red5.server.adapter;

import org.red5.server.api.IConnection;
import org.red5.server.api.IScope;

/**
 * Stand-in: the base of an application the host loads. The host calls appStart when the
 * application starts, appConnect for each client (false refuses it) and appDisconnect when one
 * leaves; here the base accepts every client and measures nothing.
 */
public class ApplicationAdapter {
	public boolean appStart(IScope app) {
		return true;
	}

	public boolean appConnect(IConnection conn, Object[] params) {
		return true;
	}

	public void appDisconnect(IConnection conn) {
	}

	/** The real host measures the client's bandwidth here; the stand-in does not. */
	protected void measureBandwidth(IConnection conn) {
	}
}
