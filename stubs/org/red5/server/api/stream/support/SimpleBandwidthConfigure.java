// Stand-in for the media server Red5's old API (0.x, which no registry serves; the Red5 1.x on
// Maven Central moved IScope and has no SimpleBandwidthConfigure): only what
// DomainRestrictedAdapter calls. Not the real program.
package org.red5.server.api.stream.support;

/** Stand-in: the bandwidth limits of a connection, in bytes (burst, largest burst, overall). */
public class SimpleBandwidthConfigure {
	private long maxBurst;
	private long burst;
	private long overallBandwidth;

	public long getMaxBurst() {
		return maxBurst;
	}

	public void setMaxBurst(long maxBurst) {
		this.maxBurst = maxBurst;
	}

	public long getBurst() {
		return burst;
	}

	public void setBurst(long burst) {
		this.burst = burst;
	}

	public long getOverallBandwidth() {
		return overallBandwidth;
	}

	public void setOverallBandwidth(long overallBandwidth) {
		this.overallBandwidth = overallBandwidth;
	}
}
