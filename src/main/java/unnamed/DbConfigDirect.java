package unnamed;

/**
 * Settings of an Oracle database (type "oracle", etc/Oracle.xml), pooled by DirectDbPool:
 * database-host, database-port (1521), database-name (the SID), database-user,
 * database-password, connection-pool and the user table.
 */
public final class DbConfigDirect extends ConfigBase {
	public DbConfigDirect(DatabaseContext context) {
		super(context);
	}

	@Override
	public final void configure(XmlElement node) {
		String port = text(node, "database-port");
		setConnectionPool(node.getChild("connection-pool"));
		setUser(text(node, "database-user"));
		setPassword(text(node, "database-password"));
		setDriver("oracle.jdbc.driver.OracleDriver");
		setUrl("jdbc:oracle:thin:@" + text(node, "database-host") + ":" + (port.length() > 0 ? port : "1521") + ":"
				+ text(node, "database-name"));
		loadCommon(node);
	}

	@Override
	public final XmlElement getStoredConfig() {
		return getContext().getDefaultConfig();
	}

	@Override
	public final boolean checkConfig(XmlElement node) {
		return getContext().validate(node);
	}
}
