/*
 * Configures a database connection through the JDBC-ODBC bridge, building the URL from a DSN name.
 * Stored defaults and validation are delegated to the database context.
 */
package unnamed;

public final class OdbcDataSourceConfig extends ConfigBase {
	public OdbcDataSourceConfig(DatabaseContext context) {
		super(context);
	}

	@Override
	public final void configure(XmlElement node) {
		String dsnName = node.getChild("dsn-name").getText();
		setConnectionPool(node.getChild("connection-pool"));
		setPassword(node.getChild("database-password").getText());
		setUser(node.getChild("database-user").getText());
		setDriver("sun.jdbc.odbc.JdbcOdbcDriver");
		// For dsn-name "chat" the URL is "JDBC:ODBC:chat;".
		setUrl("JDBC:ODBC:" + dsnName + ";");
		loadCommon(node);
	} 
	
	@Override
	public final XmlElement getStoredConfig() {
		return this.getContext().getDefaultConfig();
	}
	
	@Override
	public final boolean checkConfig(XmlElement node) {
		return getContext().validate(node);
	}
}
