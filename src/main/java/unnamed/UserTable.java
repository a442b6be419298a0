package unnamed;

/**
 * Where a database keeps its users: the table, the column of the user name and the column of the
 * password (plain, or MD5 hex as the integrated database stores it).
 */
public final class UserTable {
	private final String tableName;
	private final String userColumn;
	private final String passwordColumn;

	public UserTable(String tableName, String userColumn, String passwordColumn) {
		this.tableName = tableName;
		this.userColumn = userColumn;
		this.passwordColumn = passwordColumn;
	}

	public final String getTableName() {
		return tableName;
	}

	public final String getUserColumn() {
		return userColumn;
	}

	public final String getPasswordColumn() {
		return passwordColumn;
	}
}
