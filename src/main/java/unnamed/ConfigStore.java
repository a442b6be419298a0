/*
 * Reads and writes the server's XML configuration files: the global config at a path held by
 * ChatServer, and one file per database type under etc. Each getter parses its file through the
 * Codec reader, and each saver serializes through the Codec writer into a JDOM document. Both
 * sides catch every exception, hand a message to LogExecutor and return null or false instead of
 * throwing. listGroups scans the group root and builds a ChatGroup for each subdirectory that
 * holds a server.xml.
 */
package unnamed;

import java.io.File;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;
import org.jdom.Document;

import com.topcmm.jchat.ChatServer;

public class ConfigStore extends DbConfigFiles {
	private final static Logger log = Logger.getLogger(ConfigStore.class);
	/**
	 * These paths are relative, so they resolve against the process's working directory; each is
	 * built with the platform file separator.
	 */
	private final static String defaultDbPath = new StringBuilder("etc").append(SystemInfo.FILE_SEPARATOR).append("DefaultDB.xml").toString();
	private final static String mysqlPath = new StringBuilder("etc").append(SystemInfo.FILE_SEPARATOR).append("Mysql.xml").toString();
	private final static String oraclePath = new StringBuilder("etc").append(SystemInfo.FILE_SEPARATOR).append("Oracle.xml").toString();
	private final static String odbcPath = new StringBuilder("etc").append(SystemInfo.FILE_SEPARATOR).append("ODBC.xml").toString();
	private final static String commonDbPath=new StringBuilder("etc").append(SystemInfo.FILE_SEPARATOR).append("CommonDB.xml").toString();
	private final static String derbyPath = new StringBuilder("etc").append(SystemInfo.FILE_SEPARATOR).append("Derby.xml").toString();
	
	/**
	 * Loads and parses the file in one step; any exception thrown here propagates to the public
	 * caller, which logs it.
	 */
	private static XmlElement loadConfig(String path) { 
		return Codec.getInstance().getReader().parse(XmlUtil.load(new File(path)), false);
	}
	
	private static boolean saveConfig(XmlElement configTree, String configFilePath) {
		// The Codec writer converts the tree into the document's root element, and the boolean
		// from XmlUtil.save is returned as is.
		Document document = new Document(Codec.getInstance().getWriter().writeElement(configTree));
		return XmlUtil.save(document, configFilePath);
	}
	
	/**
	 * get global configuration
	 * 
	 * @return XmlElement
	 */
	public final XmlElement getGlobalConfig() {
		// Stays null when the file cannot be read or parsed, so callers must check for null before
		// use; the same holds for every getter in this class.
		XmlElement result = null;
		
		try {
			result = loadConfig(ChatServer.globalConfigPath);
		} catch(Exception e) {
			// The message carries the exception's toString, so the log shows the exception type
			// and text but no stack trace.
			LogExecutor.getInstance().execute( new DelayedCall(new LogSource(log), new StringBuilder("get global configuration error: ").append(e).toString(), 2) );
		}
		
		return result;
	}
	
	/**
	 * save global configuration
	 * 
	 * @param globalConfigTree global configuration
	 * 
	 * @return true if saved
	 */
	public final boolean updateGlobalConfig(XmlElement globalConfigTree) {
		// Stays false when conversion or saving throws; otherwise it is whatever XmlUtil.save
		// reported, which may itself be false.
		boolean result = false;
		
		try {
			result = saveConfig(globalConfigTree, ChatServer.globalConfigPath);
		} catch(Exception e) {
			LogExecutor.getInstance().execute( new DelayedCall(new LogSource(log), new StringBuilder("update global configuration error: ").append(e).toString(), 2) );
		}
		
		return result;
	}

	/**
	 * get common db config
	 *
	 * @return XmlElement
	 */
	@Override
	public final XmlElement getCommonDbConfig() {
		XmlElement result = null;
		
		try {
			result = loadConfig(commonDbPath);
		} catch(Exception e) {
			LogExecutor.getInstance().execute( new DelayedCall(new LogSource(log), new StringBuilder("get common db configuration error: ").append(e).toString(), 2) );
		}
		
		return result;
	}
	
	/**
	 * get mysql config
	 * 
	 * @return XmlElement
	 */
	@Override
	public final XmlElement getMysqlConfig() {
		XmlElement result = null; 
		
		try {
			result = loadConfig(mysqlPath);
		} catch(Exception e) {
			LogExecutor.getInstance().execute( new DelayedCall(new LogSource(log), new StringBuilder("get mysql db configuration error: ").append(e).toString(), 2) );
		}
		
		return result;
	}

	/**
	 * get odbc db config
	 *
	 * @return XmlElement
	 */
	@Override
	public final XmlElement getOdbcConfig() {
		XmlElement result = null; 
		
		try {
			result = loadConfig(odbcPath);
		} catch(Exception e) {
			LogExecutor.getInstance().execute( new DelayedCall(new LogSource(log), new StringBuilder("get odbc db configuration error: ").append(e).toString(), 2) );
		}
		
		return result;
	}

	/**
	 * get oracle db config
	 *
	 * @return XmlElement
	 */
	@Override
	public final XmlElement getOracleConfig() {
		XmlElement result = null; 
		
		try {
			result = loadConfig(oraclePath);
		} catch(Exception e) {
			LogExecutor.getInstance().execute( new DelayedCall(new LogSource(log), new StringBuilder("get oracle db configuration error: ").append(e).toString(), 2) );
		}
		
		return result;
	}

	/**
	 * get hsqldb db config
	 *
	 * @return XmlElement
	 */
	@Override
	public final XmlElement getDefaultDbConfig() {
		XmlElement result = null; 
		
		try {
			// DefaultDB.xml is the file the javadoc calls hsqldb; its saver below writes to the
			// same path.
			result = loadConfig(defaultDbPath);
		} catch(Exception e) {
			LogExecutor.getInstance().execute( new DelayedCall(new LogSource(log), new StringBuilder("get hsqldb db configuration error: ").append(e).toString(), 2) );
		}
		
		return result;
	}

	/**
	 * get derby db config
	 *
	 * @return XmlElement
	 */
	@Override
	public final XmlElement getDerbyConfig() {
		XmlElement result = null;
		
		try {
			result = loadConfig(derbyPath);
		} catch(Exception e) {
			LogExecutor.getInstance().execute( new DelayedCall(new LogSource(log), new StringBuilder("get derby db configuration error: ").append(e).toString(), 2) );
		}
		
		return result;
	}
	
	/**
	 * save common db config
	 * 
	 * @param dbConfigTree common db config
	 * 
	 * @return updateResult
	 */
	@Override
	public final boolean saveCommonDbConfig(XmlElement dbConfigTree) {
		boolean result = false;
		
		try {
			result = saveConfig(dbConfigTree, commonDbPath);
		} catch(Exception e) {
			LogExecutor.getInstance().execute( new DelayedCall(new LogSource(log), new StringBuilder("update common db configuration error: ").append(e).toString(), 2) );
		}
		
		return result;
	}
	
	/**
	 * save hsqldb db config
	 * 
	 * @param dbConfigTree hsqldb db config
	 * 
	 * @return updateResult
	 */
	@Override
	public final boolean saveDefaultDbConfig(XmlElement dbConfigTree) {
		boolean result = false;
		
		try {
			result = saveConfig(dbConfigTree, defaultDbPath);
		} catch(Exception e) {
			LogExecutor.getInstance().execute( new DelayedCall(new LogSource(log), new StringBuilder("update hsqldb db configuration error: ").append(e).toString(), 2) );
		}
		
		return result;
	}
	/**
	 * save mysql config
	 * 
	 * @param dbConfigTree mysql config
	 * 
	 * @return updateResult 
	 */
	@Override
	public final boolean saveMysqlConfig(XmlElement dbConfigTree) {
		boolean result = false;
		
		try {
			result = saveConfig(dbConfigTree, mysqlPath);
		} catch(Exception e) {
			LogExecutor.getInstance().execute( new DelayedCall(new LogSource(log), new StringBuilder("update mysql db configuration error: ").append(e).toString(), 2) );
		}
		
		return result;
	}
	/**
	 * save odbc db config
	 * 
	 * @param dbConfigTree odbc db config
	 * 
	 * @return updateResult
	 */
	@Override
	public final boolean saveOdbcConfig(XmlElement dbConfigTree) {
		boolean result = false;
		
		try {
			result = saveConfig(dbConfigTree, odbcPath);
		} catch(Exception e) {
			LogExecutor.getInstance().execute( new DelayedCall(new LogSource(log), new StringBuilder("update odbc db configuration error: ").append(e).toString(), 2) );
		}
		
		return result;
	}
	/**
	 * save oracle db config
	 * 
	 * @param dbConfigTree oracle db config
	 * 
	 * @return updateResult
	 */
	@Override
	public final boolean saveOracleConfig(XmlElement dbConfigTree) {
		boolean result = false;
		
		try {
			result = saveConfig(dbConfigTree, oraclePath);
		} catch(Exception e) {
			LogExecutor.getInstance().execute( new DelayedCall(new LogSource(log), new StringBuilder("update oracle db configuration error: ").append(e).toString(), 2) );
		}
		
		return result;
	}
	/**
	 * save derby db config
	 * 
	 * @param dbConfigTree derby db config
	 * 
	 * @return updateResult
	 */
	@Override
	public final boolean saveDerbyConfig(XmlElement dbConfigTree) {
		boolean result = false;
		
		try {
			result = saveConfig(dbConfigTree, derbyPath);
		} catch(Exception e) {
			LogExecutor.getInstance().execute( new DelayedCall(new LogSource(log), new StringBuilder("update derby db configuration error: ").append(e).toString(), 2) );
		}
		
		return result;
	}
	
	/**
	 * list the group directories that contain a server.xml
	 * 
	 * @return group entries, empty on error
	 */
	public static CopyOnWriteArrayList listGroups() {
		// A CopyOnWriteArrayList lets readers iterate the returned list while other code changes
		// it.
		CopyOnWriteArrayList groups = new CopyOnWriteArrayList();
		String groupName = null;
		long groupCount = 0;
		
		try {
			// Ids are assigned as strings starting at 1 in listing order, and the JDK does not
			// guarantee the order of listFiles, so ids can differ between runs.
			groupCount = 0L;
			File groupRoot= new File(ChatServer.groupRootPath);
			for(File groupDir:groupRoot.listFiles()) {
				// Plain files and directories without a server.xml are skipped and take no id. For
				// example, directories a (with server.xml), b (without) and c (with), listed in
				// that order, give id 1 to a and id 2 to c.
				if(groupDir.isDirectory()) {
					if (new File((new StringBuilder(String.valueOf(groupDir.getAbsoluteFile()))).append(SystemInfo.FILE_SEPARATOR).append("server.xml").toString()).exists()) {
						groupName = groupDir.getName();
						
						groups.add(ChatGroupFactory.create(ChatServer.getConfig(), String.valueOf(++groupCount), groupName));
					}
				}
			}
		} catch(Exception e) {
			// A failure part-way, including a group root that listFiles cannot list and returns
			// null for, discards the groups already built, so the caller gets an empty list rather
			// than a partial one.
			groups.clear();
			LogExecutor.getInstance().execute( new DelayedCall(new LogSource(log), new StringBuilder("get group list error: ").append(e).toString(), 2) );
		}
		
		return groups;
	}
}
