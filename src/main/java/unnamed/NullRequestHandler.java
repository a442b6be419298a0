package unnamed;

/**
 * The store of the database settings files under etc/ (ConfigStore): each getter loads one
 * file's tree (null on error), each saver writes a tree back to it (false on error).
 */
public abstract class NullRequestHandler {
	/** etc/CommonDB.xml, the generic JDBC settings. */
	public abstract XmlElement getLoginRequest();

	/** etc/Mysql.xml. */
	public abstract XmlElement getQuitRoomRequest();

	/** etc/ODBC.xml. */
	public abstract XmlElement getChangeRoomRequest();

	/** etc/Oracle.xml. */
	public abstract XmlElement getKickedRequest();

	/** etc/DefaultDB.xml, the built-in (HSQLDB) database. */
	public abstract XmlElement getEnterRoomRequest();

	/** etc/Derby.xml. */
	public abstract XmlElement getLogoutRequest();

	/** Saves etc/CommonDB.xml. */
	public abstract boolean canEnterRoom(XmlElement dbConfigTree);

	/** Saves etc/DefaultDB.xml. */
	public abstract boolean canChangeRoom(XmlElement dbConfigTree);

	/** Saves etc/Mysql.xml. */
	public abstract boolean canKick(XmlElement dbConfigTree);

	/** Saves etc/ODBC.xml. */
	public abstract boolean canLogin(XmlElement dbConfigTree);

	/** Saves etc/Oracle.xml. */
	public abstract boolean canLogout(XmlElement dbConfigTree);

	/** Saves etc/Derby.xml. */
	public abstract boolean canQuitRoom(XmlElement dbConfigTree);
}
