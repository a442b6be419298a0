// Stand-in for the media server Red5's old API (0.x, which no registry serves; the Red5 1.x on
// Maven Central moved IScope and has no SimpleBandwidthConfigure): only what
// DomainRestrictedAdapter calls. Not the real program.
package org.red5.server.api;

/** Stand-in: the scope an application runs in; the host gives it to appStart. */
public interface IScope {
	String getName();
}
