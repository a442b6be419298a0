package unnamed;

/**
 * A group's throttle control settings (ThrottleControl): the requests a client may make a minute
 * (0 or less: throttling off) and the white list of addresses. Nothing in the group's settings
 * file sets them, so throttling stays off and the white list empty.
 */
public final class ThrottleConfig {
	private final ApiAccessSettings whiteList = new ApiAccessSettings();
	private int maxRequestsPerMinute = 0;

	public final ApiAccessSettings getWhiteList() {
		return whiteList;
	}

	public final int getMaxRequestsPerMinute() {
		return maxRequestsPerMinute;
	}
}
