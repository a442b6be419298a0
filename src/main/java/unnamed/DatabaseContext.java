package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.log4j.Logger;

import com.topcmm.jchat.ChatServer;

/**
 * A group's database: its integrated HSQLDB database (data/&lt;group&gt;/chat, created with the
 * schema sql/group-schema.sql on first use), the pool of an outside database that logins are
 * checked against (integrated types 1, 2, 3 and 5), and the group's login router over them. It is
 * its own pool manager ({@link #getPoolManager()}).
 */
public final class DatabaseContext {
	private static final Logger log = Logger.getLogger(DatabaseContext.class);

	/** The schema of the integrated database, on the class path. */
	public static final String SCHEMA_RESOURCE = "/sql/group-schema.sql";

	private final ChatGroup group;
	private ConnectionProvider integratedPool;
	private ConnectionProvider pool;
	private ChatSessionRouter router;

	public DatabaseContext(ChatGroup group) {
		this.group = group;
	}

	public final ChatGroup getGroup() {
		return group;
	}

	/** The holder of the outside database's pool: this context. */
	public final DatabaseContext getPoolManager() {
		return this;
	}

	/** The pool of the outside database, or null. */
	public final synchronized ConnectionProvider getPool() {
		return pool;
	}

	public final synchronized void setPool(ConnectionProvider pool) {
		this.pool = pool;
	}

	/** Whether the group checks its logins against an outside database (types 1, 2, 3, 5). */
	private boolean usesOutsideDatabase() {
		int type = group.getIntegratedType();
		return type == 1 || type == 2 || type == 3 || type == 5;
	}

	/** The pool logins are checked against: the outside database's, else the integrated one. */
	public final ConnectionProvider getActivePool() {
		ConnectionProvider outside = getPool();
		if (outside != null && usesOutsideDatabase()) {
			return outside;
		}
		return getIntegratedPool();
	}

	/** The user table of the database logins are checked against. */
	public final UserTable getUserTable() {
		return getActivePool().getConfig().getUserTable();
	}

	/** Whether the database logins are checked against can be reached. */
	public final boolean isConnected() {
		ConnectionProvider active = getActivePool();
		return active != null && active.testConnection(false);
	}

	/** The pool of the integrated database; opens it, and creates its tables, on first use. */
	public final synchronized ConnectionProvider getIntegratedPool() {
		if (integratedPool == null) {
			DbConfigEmbedded config = new DbConfigEmbedded(this);
			config.setPoolName(group.getName() + "-integrated");
			config.setUrl(config.buildUrl(true));
			new File(ChatServer.resolvePath(ChatServer.DATA_DIR + SystemInfo.FILE_SEPARATOR + group.getName())).mkdirs();
			ConnectionProvider opened = DbPoolFactory.createPool(config);
			try {
				createSchema(opened);
			} catch (Exception e) {
				LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log),
						"open integrated database error (" + group.getName() + "): " + e, 2));
			}
			integratedPool = opened;
		}
		return integratedPool;
	}

	/** Runs the schema script when the database has no users table yet. */
	private static void createSchema(ConnectionProvider pool) throws Exception {
		Connection connection = pool.getConnection();
		try {
			ResultSet tables = connection.getMetaData().getTables(null, null, "CHAT_USERS", null);
			boolean exists = tables.next();
			tables.close();
			if (exists) {
				return;
			}
			Statement statement = connection.createStatement();
			try {
				for (String sql : readSchema()) {
					statement.execute(sql);
				}
			} finally {
				statement.close();
			}
		} finally {
			pool.release(connection);
		}
	}

	/** The statements of the schema script, without comments. */
	private static List<String> readSchema() throws Exception {
		InputStream in = DatabaseContext.class.getResourceAsStream(SCHEMA_RESOURCE);
		if (in == null) {
			throw new Exception("schema not found: " + SCHEMA_RESOURCE);
		}
		List<String> statements = new ArrayList<String>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
		try {
			StringBuilder sql = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("--") || line.length() == 0) {
					continue;
				}
				sql.append(line).append(' ');
				if (line.endsWith(";")) {
					statements.add(sql.substring(0, sql.lastIndexOf(";")));
					sql.setLength(0);
				}
			}
		} finally {
			reader.close();
		}
		return statements;
	}

	/** The group's login and data router over the integrated database. */
	public final synchronized ChatSessionRouter getRouter() {
		if (router == null) {
			router = new ChatSessionRouter(group.getChatMode().getSettings(), group, getIntegratedPool());
		}
		return router;
	}

	/** The stores of the public and private message logs and their searcher: the router. */
	public final ChatSessionRouter getPublicLogStore() {
		return getRouter();
	}

	public final ChatSessionRouter getPrivateLogStore() {
		return getRouter();
	}

	public final ChatSessionRouter getLogSearcher() {
		return getRouter();
	}

	/** The group's rooms, kept as files in its data folder. */
	public final RoomStore getRoomStore() {
		return new RoomStore(group);
	}

	/**
	 * The stored usage record; one with id 0 when none is stored, null when the database cannot be
	 * read.
	 */
	public final GroupMessage loadGroupMessage() {
		DbQuery query = new DbQuery(getIntegratedPool());
		try {
			query.prepare("select id, times, period_start, last_notified from chat_group_usage where id = ?");
			query.setInt(1, 1);
			ResultSet rs = query.executeQuery();
			GroupMessage message = new GroupMessage();
			if (rs.next()) {
				message.setId(rs.getInt(1));
				message.setCount(rs.getInt(2));
				message.setPeriodStart(rs.getLong(3));
				message.setLastNotifiedTime(rs.getLong(4));
			}
			return message;
		} catch (Exception e) {
			logError("load group message error: " + e);
			return null;
		} finally {
			query.close();
		}
	}

	/** Stores the group's usage record as a new row; false when it is stored already or on error. */
	public final boolean insertGroupMessage() {
		GroupMessage message = group.getUsageLimit();
		DbQuery query = new DbQuery(getIntegratedPool());
		try {
			query.prepare("select id from chat_group_usage where id = ?");
			query.setInt(1, 1);
			if (query.executeQuery().next()) {
				return false;
			}
			query.prepare("insert into chat_group_usage (id, times, period_start, last_notified) values (?, ?, ?, ?)");
			query.setInt(1, 1);
			query.setInt(2, message.getCount());
			query.setLong(3, message.getPeriodStart());
			query.setLong(4, message.getLastNotifiedTime());
			boolean inserted = query.executeUpdate() == 1;
			if (inserted) {
				message.setId(1);
			}
			return inserted;
		} catch (Exception e) {
			logError("insert group message error: " + e);
			return false;
		} finally {
			query.close();
		}
	}

	/** Stores the group's usage record over the stored row. */
	public final boolean updateGroupMessage() {
		GroupMessage message = group.getUsageLimit();
		DbQuery query = new DbQuery(getIntegratedPool());
		try {
			query.prepare("update chat_group_usage set times = ?, period_start = ?, last_notified = ? where id = ?");
			query.setInt(1, message.getCount());
			query.setLong(2, message.getPeriodStart());
			query.setLong(3, message.getLastNotifiedTime());
			query.setInt(4, 1);
			return query.executeUpdate() == 1;
		} catch (Exception e) {
			logError("update group message error: " + e);
			return false;
		} finally {
			query.close();
		}
	}

	/** The virtual gift catalogue: the categories, each with its gifts. */
	public final List<NamedValue> loadGifts() {
		LinkedHashMap<String, NamedValue> categories = new LinkedHashMap<String, NamedValue>();
		DbQuery query = new DbQuery(getIntegratedPool());
		try {
			query.prepare("select category_id, name from gift_categories order by category_id");
			ResultSet rs = query.executeQuery();
			while (rs.next()) {
				NamedValue category = new NamedValue();
				category.setName(rs.getString(1));
				category.setValue(rs.getString(2));
				categories.put(category.getName(), category);
			}
			query.prepare("select " + AbstractSqlHandler.GIFT_COLUMNS + " from gifts order by gift_id");
			rs = query.executeQuery();
			while (rs.next()) {
				NamedValue category = categories.get(rs.getString(2));
				if (category != null) {
					category.getExtras().register(AbstractSqlHandler.readGift(rs, 1));
				}
			}
		} catch (Exception e) {
			logError("load gifts error: " + e);
		} finally {
			query.close();
		}
		return new ArrayList<NamedValue>(categories.values());
	}

	/**
	 * The stored settings of the group's database type (etc/Mysql.xml, Oracle.xml, CommonDB.xml,
	 * ODBC.xml, else DefaultDB.xml), or null.
	 */
	public final XmlElement getDefaultConfig() {
		ConfigStore store = ChatServer.getConfigStore();
		switch (group.getIntegratedType()) {
		case 1:
			return store.getMysqlConfig();
		case 2:
			return store.getOracleConfig();
		case 3:
			return store.getCommonDbConfig();
		case 5:
			return store.getOdbcConfig();
		default:
			return store.getDefaultDbConfig();
		}
	}

	/** Whether the settings element, read as the group's database type, gives a reachable database. */
	public final boolean validate(XmlElement node) {
		ConfigBase config;
		switch (group.getIntegratedType()) {
		case 1:
			config = new DbConfigPooled(this);
			break;
		case 2:
			config = new DbConfigDirect(this);
			break;
		case 3:
			config = new DbConfigCommon(this);
			break;
		case 5:
			config = new OdbcDataSourceConfig(this);
			break;
		default:
			config = new DbConfigEmbedded(this);
		}
		try {
			config.configure(node);
			config.setPoolName(group.getName() + "-check");
			ConnectionProvider checked = DbPoolFactory.createPool(config);
			boolean ok = checked.testConnection(true);
			checked.close();
			return ok;
		} catch (Exception e) {
			logError("check database configuration error: " + e);
			return false;
		}
	}

	/** Closes the kept connections of both pools; they open again when next used. */
	public final void close() {
		ConnectionProvider outside = getPool();
		if (outside != null) {
			outside.close();
		}
		synchronized (this) {
			if (integratedPool != null) {
				integratedPool.close();
			}
		}
	}

	private static void logError(String message) {
		LogExecutor.getInstance().execute(new DelayedCall(new LogSource(log), message, 2));
	}
}
