package unnamed;

/**
 * A ban or mute rule: the range it covers (user name, address range, machine id), whom and what it
 * names, when it started and for how long (0 for ever), the mute type, the reason code and the
 * operator. Rules order by their start time.
 */
public final class MuteReason implements Comparable {
	private RangeEntry key;
	private String userName = "";
	private String ip = "";
	private String machineId = "";
	private long startTime;
	private long duration;
	private int muteType;
	private String code = "";
	private String operator = "";

	public final RangeEntry getKey() {
		return key;
	}

	public final void setKey(RangeEntry key) {
		this.key = key;
	}

	public final String getUserName() {
		return userName;
	}

	public final void setUserName(String userName) {
		this.userName = userName == null ? "" : userName;
	}

	public final String getIp() {
		return ip;
	}

	public final void setIp(String ip) {
		this.ip = ip == null ? "" : ip;
	}

	public final String getMachineId() {
		return machineId;
	}

	public final void setMachineId(String machineId) {
		this.machineId = machineId == null ? "" : machineId;
	}

	public final long getStartTime() {
		return startTime;
	}

	public final void setTime(long startTime) {
		this.startTime = startTime;
	}

	/** How long the rule holds, in ms (CowEntryStore.removeExpired compares it); 0 for ever. */
	public final long getDuration() {
		return duration * 1000L;
	}

	/** How long the rule holds, in seconds as the request gave it (d); 0 for ever. */
	public final void setDuration(long seconds) {
		this.duration = seconds;
	}

	public final int getMuteType() {
		return muteType;
	}

	public final void setMuteType(int muteType) {
		this.muteType = muteType;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code == null ? "" : code;
	}

	public final String getOperator() {
		return operator;
	}

	public final void setOperator(String operator) {
		this.operator = operator == null ? "" : operator;
	}

	/** The rule as an element of that name: un, ip, mid, t (start, ms), d (seconds), mt, rs, op. */
	public final XmlElement toXml(String name) {
		XmlElement element = new XmlElement(name);
		element.setAttribute("un", userName);
		element.setAttribute("ip", ip);
		element.setAttribute("mid", machineId);
		element.setAttribute("t", String.valueOf(startTime));
		element.setAttribute("d", String.valueOf(duration));
		element.setAttribute("mt", String.valueOf(muteType));
		element.setAttribute("rs", code);
		element.setAttribute("op", operator);
		return element;
	}

	public final int compareTo(Object o) {
		long other = ((MuteReason) o).startTime;
		return startTime < other ? -1 : (startTime == other ? 0 : 1);
	}

	@Override
	public String toString() {
		return toXml("r").toString();
	}
}
