package unnamed;

/**
 * Connection settings representation.
 *
 * <p>Holds a host, a user and a password.</p>
 */
public final class ConnectionSettings2 {
	/**
	 * All three start as empty strings, so getters return "" rather than null until set; setters
	 * store whatever they get, null included, without trimming or checks.
	 */
	private String host="";
	private String user="";
	private String password="";
	/**
	 * Gets the host of the connection settings.
	 * @return The host of the connection settings
	 */
	public final String getHost() {
		return host;
	}
	/**
	 * Sets the host of the connection settings.
	 * @param host The new host of the connection settings
	 */
	public final void setHost(String host) {
		this.host = host;
	}
	/**
	 * Gets the user of the connection settings.
	 * @return The user of the connection settings
	 */
	public final String getUser() {
		return user;
	}
	/**
	 * Sets the user of the connection settings.
	 * @param user The new user of the connection settings
	 */
	public final void setUser(String user) {
		this.user = user;
	}
	/**
	 * Gets the password of the connection settings.
	 * @return The password of the connection settings
	 */
	public final String getPassword() {
		return password;
	}
	/**
	 * Sets the password of the connection settings.
	 * @param password The new password of the connection settings
	 */
	public final void setPassword(String password) {
		this.password = password;
	}
	
}
