// Stand-in for the media server Red5's old API (a host program no registry serves): only what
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
