package unnamed;

/**
 * Settings of a generic JDBC database (type "common", etc/CommonDB.xml): jdbc-driver, jdbc-url,
 * database-user, database-password and connection-pool.
 *
 */
public class DbConfigCommon extends ConfigBase
{	
	/**
	 * Constructor
	 * @param context the group's database
	 */
	public DbConfigCommon(final DatabaseContext context)
	{
		super(context);
	}
	
	/**
	 * fetch data from XML element
	 */
	@Override
	public final void configure(final XmlElement element)
	{
		// Parse "connection-pool" element
		setConnectionPool(element.findChild("connection-pool"));
		
		// fetch db user from element, and update its attributes.
		if( element.findChild("database-user") != null)
			setUser(element.findChild("database-user").getText());
		
		// fetch db password from element, and update its attributes.
		if( element.findChild("database-password") != null)
			setPassword(element.findChild("database-password").getText());
		
		// fetch jdbc driver from element, and update its attributes.
		setDriver(element.findChild("jdbc-driver").getText());

		// fetch jdbc url from element, and update its attributes.
		setUrl(element.findChild("jdbc-url").getText());

		// Common settings are parsed last. "jdbc-driver" and "jdbc-url" are read without the null
		// check given to user and password.
		loadCommon(element);
	}
	
	/**
	 * Get all information from the extended connection pool.
	 */
	@Override
	public XmlElement getStoredConfig()
	{
		// The XML comes from the live pool, not from the element given to load.
		return (getContext().getDefaultConfig());
	}
	
	/**
	 * Whether the settings element gives a reachable database.
	 */
	@Override
	public boolean checkConfig(final XmlElement node)
	{
		return (getContext().validate(node));
	}
}
