package unnamed;

import java.io.File;

import com.topcmm.jchat.ChatServer;

/**
 * Settings of a group's integrated database: an in-process HSQLDB file database in the group's
 * data folder (data/&lt;group&gt;/chat), account "sa" with an empty password unless
 * etc/DefaultDB.xml gives database-user, database-password or connection-pool. Its users are in
 * the table chat_users (sql/group-schema.sql).
 */
public final class DbConfigEmbedded extends ConfigBase {
	/** The file name (without extension) of the database in the group's data folder. */
	public static final String DATABASE_NAME = "chat";

	public DbConfigEmbedded(DatabaseContext context) {
		super(context);
		setDriver("org.hsqldb.jdbcDriver");
		setUser("sa");
		setUrl(buildFileUrl());
		setUserTable(new UserTable("chat_users", "user_name", "password"));
	}

	@Override
	public final void configure(XmlElement node) {
		if (node.getChild("connection-pool") != null) {
			setConnectionPool(node.getChild("connection-pool"));
		}
		if (node.getAttribute("database-user") != null) {
			setUser(text(node, "database-user"));
			setPassword(text(node, "database-password"));
		}
		setUrl(buildFileUrl());
	}

	@Override
	public final XmlElement getStoredConfig() {
		return ChatServer.getConfigStore().getDefaultDbConfig();
	}

	@Override
	public final boolean checkConfig(XmlElement node) {
		return true;
	}

	private String buildFileUrl() {
		File folder = new File(ChatServer.resolvePath(ChatServer.DATA_DIR + SystemInfo.FILE_SEPARATOR
				+ getContext().getGroup().getName()));
		// shutdown=true: the database is closed (and written out) when its last connection closes
		return "jdbc:hsqldb:file:" + new File(folder, DATABASE_NAME).getPath() + ";shutdown=true";
	}
}
