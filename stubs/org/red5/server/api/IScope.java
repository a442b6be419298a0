// Stand-in for the media server Red5's old API (a host program no registry serves): only what
// DomainRestrictedAdapter calls. Not the real program.
package org.red5.server.api;

/** Stand-in: the scope an application runs in; the host gives it to appStart. */
public interface IScope {
	String getName();
}
