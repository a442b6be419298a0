package unnamed;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One prepared statement on a connection borrowed from a pool: prepare, set the parameters, run,
 * then {@link #close()} gives the connection back. Built on a group's database (its login pool) or
 * on a given pool.
 */
public final class DbQuery {
	private final ConnectionProvider pool;
	private Connection connection;
	private PreparedStatement statement;
	private ResultSet resultSet;

	/** A query on the pool the group's logins are checked against. */
	public DbQuery(DatabaseContext context) {
		this(context.getActivePool());
	}

	public DbQuery(ConnectionProvider pool) {
		this.pool = pool;
	}

	public final void prepare(String sql) throws SQLException {
		if (pool == null) {
			throw new SQLException("no database pool");
		}
		closeStatement();
		if (connection == null) {
			connection = pool.getConnection();
		}
		statement = connection.prepareStatement(sql);
	}

	public final void setString(int index, String value) throws SQLException {
		statement.setString(index, value);
	}

	public final void setLong(int index, long value) throws SQLException {
		statement.setLong(index, value);
	}

	public final void setInt(int index, int value) throws SQLException {
		statement.setInt(index, value);
	}

	public final void setDouble(int index, double value) throws SQLException {
		statement.setDouble(index, value);
	}

	public final void setBoolean(int index, boolean value) throws SQLException {
		statement.setBoolean(index, value);
	}

	public final ResultSet executeQuery() throws SQLException {
		resultSet = statement.executeQuery();
		return resultSet;
	}

	/** The count of rows changed. */
	public final int executeUpdate() throws SQLException {
		return statement.executeUpdate();
	}

	/** Closes the statement and gives the connection back to its pool. */
	public final void close() {
		closeStatement();
		if (connection != null) {
			pool.release(connection);
			connection = null;
		}
	}

	private void closeStatement() {
		try {
			if (resultSet != null) {
				resultSet.close();
			}
		} catch (SQLException e) {
		}
		try {
			if (statement != null) {
				statement.close();
			}
		} catch (SQLException e) {
		}
		resultSet = null;
		statement = null;
	}
}
