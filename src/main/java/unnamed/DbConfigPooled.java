package unnamed;

/**
 * Settings of a MySQL database (type "mysql", etc/Mysql.xml), pooled by MysqlDbPool:
 * database-host, database-port (3306), database-name, database-user, database-password,
 * connection-pool and the user table.
 */
public final class DbConfigPooled extends ConfigBase {
	public DbConfigPooled(DatabaseContext context) {
		super(context);
	}

	@Override
	public final void configure(XmlElement node) {
		String port = text(node, "database-port");
		setConnectionPool(node.getChild("connection-pool"));
		setUser(text(node, "database-user"));
		setPassword(text(node, "database-password"));
		setDriver("com.mysql.cj.jdbc.Driver");
		setUrl("jdbc:mysql://" + text(node, "database-host") + ":" + (port.length() > 0 ? port : "3306") + "/"
				+ text(node, "database-name") + "?useUnicode=true&characterEncoding=UTF-8");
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
