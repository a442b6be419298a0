package unnamed;

public final class OdbcDataSourceConfig extends ConfigBase {
	public OdbcDataSourceConfig(DatabaseContext cfg) {
		super(cfg);
	}

	@Override
	public final void configure(XmlElement node) {
		String dsnName = node.getChild("dsn-name").getText();
		setConnectionPool(node.getChild("connection-pool"));
		setPassword(node.getChild("database-password").getText());
		setUser(node.getChild("database-user").getText());
		setDriver("sun.jdbc.odbc.JdbcOdbcDriver");
		// For example, dsn-name "chatdb" gives the URL "JDBC:ODBC:chatdb;".
		String connStr = "JDBC:ODBC:" + dsnName + ";";
		setUrl(connStr);
		loadCommon(node);
	} 
	
	@Override
	public final XmlElement getStoredConfig() {
		return this.getContext().getDefaultConfig();
	}
	
	@Override
	public final boolean checkConfig(XmlElement node3) {
		return getContext().validate(node3);
	}
}
