package unnamed;

/**
 * Connection settings representation: a user's account as the user stores take it.
 *
 * <p>Holds the user's name, a user value (the e-mail, or where a user is edited the new
 * password's hash) and a password.</p>
 */
public final class UserAccount {
	/**
	 * All three start as empty strings, so getters return "" rather than null until set; setters
	 * store whatever they get, null included, without trimming or checks.
	 */
	private String name="";
	private String user="";
	private String password="";
	/**
	 * Gets the user's name.
	 * @return The user's name
	 */
	public final String getName() {
		return name;
	}
	/**
	 * Sets the user's name.
	 * @param name The user's new name
	 */
	public final void setName(String name) {
		this.name = name;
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
