package unnamed;

/**
 * What a ban or unban request names (BaseRequestHandler.parseRequest): the user name (un), the
 * address or address range "a|b" (ip), the machine id (mid: the sid the client gave at INIT), how
 * long the ban holds in seconds (d, 0 for ever) and the reason code (rs). Absent parts are null.
 */
public final class BanRequest {
	private final String userName;
	private final String ip;
	private final String machineId;
	private final long duration;
	private final String reason;

	public BanRequest(String userName, String ip, String machineId, long duration, String reason) {
		this.userName = userName;
		this.ip = ip;
		this.machineId = machineId;
		this.duration = duration;
		this.reason = reason;
	}

	public final String getUserName() {
		return userName;
	}

	public final String getIp() {
		return ip;
	}

	public final String getMachineId() {
		return machineId;
	}

	public final long getDuration() {
		return duration;
	}

	public final String getReason() {
		return reason;
	}
}
