/*
 * Plain mutable record describing one client endpoint, whose accessors copy values in and out with
 * no validation or synchronization.
 */
package unnamed;

public final class ClientInfo {
	private String path;
	private String name;
	private String host;
	private int port;
	private double ratio;
	private long timestamp;
	private String remark;
	public static int counter = 0;
	
	/**
	 * Every string starts empty rather than null and every number starts at zero, so getters
	 * return non-null strings until a setter stores null.
	 */
	public ClientInfo() {
		name = "";
		host = "";
		path = "";
		port = 0;
		ratio = 0;
		timestamp = 0;
		remark = "";
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getHost() {
		return host;
	}

	public final void setHost(String host) {
		this.host = host;
	}

	public final String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final int getPort() {
		return port;
	}

	public final void setPort(int port) {
		this.port = port;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final double getRatio() {
		return ratio;
	}

	public final void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public final String getRemark() {
		return remark;
	}

	public final void setRemark(String remark) {
		this.remark = remark;
	}
}
