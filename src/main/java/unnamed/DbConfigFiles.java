package unnamed;

/**
 * The store of the database settings files under etc/ (ConfigStore): each getter loads one
 * file's tree (null on error), each saver writes a tree back to it (false on error).
 */
public abstract class DbConfigFiles {
	/** etc/CommonDB.xml, the generic JDBC settings. */
	public abstract XmlElement getCommonDbConfig();

	/** etc/Mysql.xml. */
	public abstract XmlElement getMysqlConfig();

	/** etc/ODBC.xml. */
	public abstract XmlElement getOdbcConfig();

	/** etc/Oracle.xml. */
	public abstract XmlElement getOracleConfig();

	/** etc/DefaultDB.xml, the built-in (HSQLDB) database. */
	public abstract XmlElement getDefaultDbConfig();

	/** etc/Derby.xml. */
	public abstract XmlElement getDerbyConfig();

	/** Saves etc/CommonDB.xml. */
	public abstract boolean saveCommonDbConfig(XmlElement dbConfigTree);

	/** Saves etc/DefaultDB.xml. */
	public abstract boolean saveDefaultDbConfig(XmlElement dbConfigTree);

	/** Saves etc/Mysql.xml. */
	public abstract boolean saveMysqlConfig(XmlElement dbConfigTree);

	/** Saves etc/ODBC.xml. */
	public abstract boolean saveOdbcConfig(XmlElement dbConfigTree);

	/** Saves etc/Oracle.xml. */
	public abstract boolean saveOracleConfig(XmlElement dbConfigTree);

	/** Saves etc/Derby.xml. */
	public abstract boolean saveDerbyConfig(XmlElement dbConfigTree);
}
