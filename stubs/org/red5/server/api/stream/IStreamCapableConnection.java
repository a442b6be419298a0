// Stand-in for the media server Red5's old API (a host program no registry serves): only what
// DomainRestrictedAdapter calls. Not the real program.
package org.red5.server.api.stream;

import org.red5.server.api.IConnection;
import org.red5.server.api.stream.support.SimpleBandwidthConfigure;

/** Stand-in: a connection that can carry streams, with bandwidth limits. */
public interface IStreamCapableConnection extends IConnection {
	void setBandwidthConfigure(SimpleBandwidthConfigure config);
}
