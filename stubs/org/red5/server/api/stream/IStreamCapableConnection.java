// Stand-in for the media server Red5's old API (0.x, which no registry serves; the Red5 1.x on
// Maven Central moved IScope and has no SimpleBandwidthConfigure): only what
// DomainRestrictedAdapter calls. Not the real program.
package org.red5.server.api.stream;

import org.red5.server.api.IConnection;
import org.red5.server.api.stream.support.SimpleBandwidthConfigure;

/** Stand-in: a connection that can carry streams, with bandwidth limits. */
public interface IStreamCapableConnection extends IConnection {
	void setBandwidthConfigure(SimpleBandwidthConfigure config);
}
