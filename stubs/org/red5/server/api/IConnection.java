// Stand-in for the media server Red5's old API (0.x, which no registry serves; the Red5 1.x on
// Maven Central moved IScope and has no SimpleBandwidthConfigure): only what
// DomainRestrictedAdapter calls. Not the real program.
package org.red5.server.api;

import java.util.Map;

/** Stand-in: a client's connection as the host hands it to the application. */
public interface IConnection {
	/** The client's connect parameters, such as "swfUrl" (the address of the client's page). */
	Map<String, Object> getConnectParams();

	IScope getScope();

	void close();
}
