package unnamed;

/**
 * The settings of one JDBC database a group's pool connects to: driver, URL, account, pool size
 * and the user table logins are checked against. Each database type reads its own settings file
 * (etc/&lt;type&gt;.xml, through {@link #getStoredConfig()}) in {@link #configure(XmlElement)}.
 *
 * <p>Settings read by every type ({@link #setConnectionPool} and {@link #loadCommon}):
 * <pre>
 * &lt;connection-pool max-connections="10"/&gt;
 * &lt;user-table name="users" user-column="username" password-column="password"/&gt;
 * </pre>
 * (each attribute may also be given as a child element of that name).</p>
 */
public abstract class ConfigBase {
	private final DatabaseContext context;
	private String poolName = "";
	private String driver = "";
	private String url = "";
	private String user = "";
	private String password = "";
	private int maxConnections = 10;
	private UserTable userTable = new UserTable("users", "username", "password");

	public ConfigBase(DatabaseContext context) {
		this.context = context;
	}

	public final DatabaseContext getContext() {
		return context;
	}

	/** Reads the settings of this type from its settings element. */
	public abstract void configure(XmlElement node);

	/** The settings element of this type, as stored. */
	public abstract XmlElement getStoredConfig();

	/** Whether the settings element gives a database that can be connected to. */
	public abstract boolean checkConfig(XmlElement node);

	/**
	 * The JDBC URL. With reload the settings are read again from {@link #getStoredConfig()}
	 * first, so a new config built by its group gets its stored settings here.
	 */
	public String buildUrl(boolean reload) {
		if (reload) {
			XmlElement node = getStoredConfig();
			if (node != null) {
				configure(node);
			}
		}
		return url;
	}

	/** The pool size, from the max-connections value of the connection-pool element. */
	public final void setConnectionPool(XmlElement pool) {
		String max = text(pool, "max-connections");
		if (max.length() > 0) {
			maxConnections = Integer.parseInt(max);
		}
	}

	/** The settings every type shares: the user table. */
	public final void loadCommon(XmlElement node) {
		XmlElement table = node == null ? null : node.findChild("user-table");
		if (table != null) {
			String name = text(table, "name");
			if (name.length() == 0) {
				name = table.getText().trim();
			}
			userTable = new UserTable(name.length() > 0 ? name : userTable.getTableName(),
					text(table, "user-column").length() > 0 ? text(table, "user-column") : userTable.getUserColumn(),
					text(table, "password-column").length() > 0 ? text(table, "password-column") : userTable.getPasswordColumn());
		}
	}

	/** The value of an attribute or child element of node, trimmed; "" when absent. */
	protected static String text(XmlElement node, String name) {
		if (node == null) {
			return "";
		}
		XmlAttribute attribute = node.getAttribute(name);
		return attribute == null || attribute.getValue() == null ? "" : attribute.getValue().trim();
	}

	public final String getPoolName() {
		return poolName;
	}

	public final void setPoolName(String poolName) {
		this.poolName = poolName;
	}

	public final String getDriver() {
		return driver;
	}

	public final void setDriver(String driver) {
		this.driver = driver;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getUser() {
		return user;
	}

	public final void setUser(String user) {
		this.user = user;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}

	public final int getMaxConnections() {
		return maxConnections;
	}

	public final UserTable getUserTable() {
		return userTable;
	}

	public final void setUserTable(UserTable userTable) {
		this.userTable = userTable;
	}
}
