package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Vector;

/**
 * 
 * This abstract class introduces some DB access routines
 */
public abstract class DbAccess {

	/**
	 * Copyright declaration.
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2001;

	//
	// --------------- Database product name -----------------
	//

	/**
	 * Database product name
	 */
	public static final int DB_PRODUCT_NAME_UNKNOWN = 0;

	/**
	 * Database product name
	 */
	public static final int DB_PRODUCT_NAME_DB2 = 1;

	/**
	 * Database product name
	 */
	public static final int DB_PRODUCT_NAME_ORACLE = 2;

	/**
	 * Current database product name
	 */
	private static int dbProductName = DB_PRODUCT_NAME_UNKNOWN;

	/**
	 * Database release name and version as returned by JDBC metadata
	 */
	private static String dbProductVersion = null;

	/**
	 * original db connection isolation level
	 */
	private int originalIsolationLevel = -1;

	/**
	 * Trace feeder for the concrete class
	 */
	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());

	/**
	 * Static methods cannot use the per-instance trace field, which is also keyed on the concrete
	 * subclass.
	 */
	private static TraceHandler.TraceFeeder StaticTrace = new TraceHandler.TraceFeeder(DbAccess.class);

	/**
	 * Generate OSLC error for business error
	 */
	protected SlmException businessErrorSlmException() {
		return new SlmException("CODDB2102E");
	}

	/**
	 * To Execute a query
	 * 
	 * @param update
	 *            the query to execute
	 * @param params
	 *            the params
	 * @throws SlmException
	 *             if error
	 */
	protected int executeUpdate(final String update, final Object... params) throws SlmException {
		Connection conn = null;
		PreparedStatement stmt = null;
		int count = -1;
		try {
			conn = getConnection();
			stmt = conn.prepareStatement(update);
			int i = 1;
			for (final Object param : params) {
				// Timestamps are bound with DB2Utility.setGmtTimestamp, matching the GMT read in
				// sqlExecuteQueryGmtTimestamp; every other value goes through setObject. Values
				// bind in argument order from position 1.
				if (param instanceof Timestamp) {
					DB2Utility.setGmtTimestamp(stmt, i++, (Timestamp) param);
				} else {
					stmt.setObject(i++, param);
				}
			}
			count = stmt.executeUpdate();
		} catch (final SQLException e) {
			trace.jerror("executeUpdate", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			// releaseConnection does nothing, so the connection stays open for the rest of the
			// transaction.
			releaseConnection(conn);
		}
		return count;
	}

	/**
	 * Execute statement to insert, update, delete or retrieve a single record
	 */
	protected void sqlExecuteStatement(final String statement, final Connection connection) throws SlmException {
		trace.data("Executing statement: " + statement);
		Statement stmt = null;
		try {
			stmt = connection.createStatement();
			stmt.execute(statement);
		} catch (final SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}
	}

	/**
	 * Retrieve the result set
	 * 
	 * @throws SQLException
	 */
	protected int sqlExecuteQueryInt(final String query, final Long oid, final Connection connection)
			throws SQLException {
		trace.jdata("getResultSetForQuery", "Executing statement: " + query + ", oid=" + oid);
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection.prepareStatement(query);
			// A null oid binds nothing, so the query must then have no placeholder; otherwise the
			// oid fills the first placeholder.
			if (oid != null) {
				statement.setLong(1, oid);
			}
			resultSet = statement.executeQuery();
			// Moves to the first row before reading. The query is expected to yield a row whose
			// first column holds the value, and only that row is read.
			DB2Utility.forceNextResultSet(resultSet);
			return resultSet.getInt(1);
		} finally {
			DB2Utility.close(resultSet);
			DB2Utility.close(statement);
		}
	}

	/**
	 * Retrieve the result set
	 * 
	 * @throws SQLException
	 */
	protected long sqlExecuteQueryLong(final String query, final Long oid, final Connection connection)
			throws SQLException {
		trace.jdata("getResultSetForQuery", "Executing statement: " + query + ", oid=" + oid);
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection.prepareStatement(query);
			if (oid != null) {
				statement.setLong(1, oid);
			}
			resultSet = statement.executeQuery();
			DB2Utility.forceNextResultSet(resultSet);
			return resultSet.getLong(1);
		} finally {
			DB2Utility.close(resultSet);
			DB2Utility.close(statement);
		}
	}

	/**
	 * Retrieve the result set
	 * 
	 * @throws SQLException
	 */
	protected String sqlExecuteQueryString(final String query, final Long oid, final Connection connection)
			throws SQLException {
		trace.jdata("getResultSetForQuery", "Executing statement: " + query + ", oid=" + oid);
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection.prepareStatement(query);
			if (oid != null) {
				statement.setLong(1, oid);
			}
			resultSet = statement.executeQuery();
			DB2Utility.forceNextResultSet(resultSet);
			return resultSet.getString(1);
		} finally {
			DB2Utility.close(resultSet);
			DB2Utility.close(statement);
		}
	}

	/**
	 * Retrieve the result set
	 * 
	 * @throws SQLException
	 */
	protected Timestamp sqlExecuteQueryGmtTimestamp(final String query, final Long oid, final Connection connection)
			throws SQLException {
		trace.jdata("getResultSetForQuery", "Executing statement: " + query + ", oid=" + oid);
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = connection.prepareStatement(query);
			if (oid != null) {
				statement.setLong(1, oid);
			}
			resultSet = statement.executeQuery();
			DB2Utility.forceNextResultSet(resultSet);
			return DB2Utility.getGmtTimestamp(resultSet, 1);
		} finally {
			DB2Utility.close(resultSet);
			DB2Utility.close(statement);
		}
	}

	/**
	 * Retrieve a result set for a timestamp query
	 * 
	 * @return a timestamp
	 * @throws SQLException
	 */
	protected Timestamp sqlExecuteQueryGmtTimestamp(final String query, final Connection conn) throws SQLException {
		// A null oid leaves the statement unbound, so the query must contain no placeholder.
		return sqlExecuteQueryGmtTimestamp(query, null, conn);
	}

	/**
	 * Read current time from DB.
	 */
	protected Timestamp getCurrentTimestamp() throws SlmException {
		// The time comes from the database server rather than the JVM clock; DB2Utility supplies
		// the expression and the table name for the query.
		final String query = "SELECT " + DB2Utility.printCurrentTimestamp() + " FROM " + DB2Utility.printDummyTable();
		Statement statement = null;
		ResultSet result = null;
		Connection conn = null;
		try {
			Timestamp timestamp = null;
			conn = getConnection();
			statement = conn.createStatement();
			result = statement.executeQuery(query);
			DB2Utility.forceNextResultSet(result);
			// Read with plain getTimestamp, not the GMT helper used by
			// sqlExecuteQueryGmtTimestamp.
			timestamp = result.getTimestamp(1);
			return timestamp;
		} catch (final SQLException e) {
			DB2Utility.traceSQLException(e, "getCurrentTimestamp");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(result);
			DB2Utility.close(statement);
			releaseConnection(conn);
		}
	}

	/**
	 * Find object ID's based on an SQL query
	 * 
	 * @param query
	 *            the query
	 * @param oids
	 *            the ids
	 * @param strings
	 *            the strings
	 * @param dates
	 *            the dates
	 * @throws SlmException
	 *             if error
	 */
	public Vector<Long> sqlFindID(final String query, final long[] oids, final String[] strings, final Date[] dates)
			throws SlmException {
		return sqlFindID(query, oids, strings, dates, null);
	}

	/**
	 * Find object ID's based on an SQL query
	 * 
	 * @param query
	 *            the query
	 * @param oids
	 *            the ids
	 * @param strings
	 *            the strings
	 * @param dates
	 *            the dates
	 * @param shorts
	 *            the shorts
	 * @throws SlmException
	 *             if error
	 */
	public Vector<Long> sqlFindID(final String query, final long[] oids, final String[] strings, final Date[] dates,
			final short[] shorts) throws SlmException {
		final Vector<Long> result = new Vector<Long>();
		final Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// set all objects
			stmt = prepareStatement(query, oids, strings, dates, shorts, conn);
			// execute the query
			rs = stmt.executeQuery();
			// read the object identifiers
			while (rs.next()) {
				// One entry per row from column 1, in the order the database returns them.
				// Duplicates are kept, and no rows yield an empty vector.
				result.add(Long.valueOf(rs.getLong(1)));
			}
		} catch (final SQLException e) {
			DB2Utility.traceSQLException(e, "sqlFindID - DEPRECATED");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		return result;
	}

	/**
	 * Find the unique object ID based on an SQL query
	 * 
	 * @param query
	 *            the query
	 * @param oids
	 *            the ids
	 * @param strings
	 *            the strings
	 * @param dates
	 *            the dates
	 * @throws SlmException
	 *             if error
	 */
	public Long sqlFindUniqueID(final String query, final long[] oids, final String[] strings, final Date[] dates)
			throws SlmException {
		Long result = null;
		final Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// set all objects
			stmt = prepareStatement(query, oids, strings, dates, null, conn);
			// execute the query
			rs = stmt.executeQuery();
			// the oid might be null
			if (rs.next()) {
				// Only the first row is read; further rows are ignored, and with no row the result
				// stays null.
				result = DB2Utility.getOptLong(rs, 1);
			}
		} catch (final SQLException e) {
			DB2Utility.traceSQLException(e, "sqlFindUniqueID - DEPRECATED");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		return result;
	}

	/**
	 * To Check a value
	 * 
	 * @param query
	 *            the query
	 * @param oids
	 *            the ids
	 * @param strings
	 *            the strings
	 * @param dates
	 *            the dates
	 * @return result
	 * @throws SlmException
	 *             if error
	 */
	protected boolean sqlCheck(final String query, final long[] oids, final String[] strings, final Date[] dates)
			throws SlmException {
		boolean result = false;
		final Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// set all objects
			stmt = prepareStatement(query, oids, strings, dates, null, conn);
			// execute the query
			rs = stmt.executeQuery();
			// any row means the check succeeded
			if (rs.next()) {
				result = true;
			}
		} catch (final SQLException e) {
			DB2Utility.traceSQLException(e, "sqlCheck");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;
	}

	/**
	 * To execute a query
	 * 
	 * @param query
	 *            the query
	 * @param oids
	 *            the ids
	 * @param strings
	 *            the strings
	 * @param dates
	 *            the dates
	 * @throws SlmException
	 *             if error
	 */
	public int sqlCount(final String query, final long[] oids, final String[] strings, final Date[] dates)
			throws SlmException {
		// READ_COMMITTED is the level the overload treats as its default, so no isolation change
		// happens on this path.
		return sqlCount(query, Connection.TRANSACTION_READ_COMMITTED, oids, strings, dates);
	}

	/**
	 * sqlCount
	 * 
	 * @param query
	 *            the query
	 * @param isolationLevel
	 *            the level
	 * @param oids
	 *            the ids
	 * @param strings
	 *            the strings
	 * @param dates
	 *            the dates
	 * @throws SlmException
	 *             if error
	 */
	protected int sqlCount(final String query, final int isolationLevel, final long[] oids, final String[] strings,
			final Date[] dates) throws SlmException {
		int result = 0;
		final Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The connection belongs to the current transaction, so a changed isolation level
			// would outlast this call. It is switched only when the caller asks for a level other
			// than READ_COMMITTED.
			if (isolationLevel != Connection.TRANSACTION_READ_COMMITTED) {
				conn.setTransactionIsolation(isolationLevel);
			}
			// set all objects
			stmt = prepareStatement(query, oids, strings, dates, null, conn);
			// execute the query
			rs = stmt.executeQuery();
			// determine the count based on the result
			DB2Utility.forceNextResultSet(rs);
			result = rs.getInt(1);
		} catch (final SQLException e) {
			DB2Utility.traceSQLException(e, "sqlCount");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			// Restores READ_COMMITTED rather than the level the connection had before, so callers
			// rely on the transaction connection normally running at that level. An SQLException
			// thrown here replaces any exception already leaving the try block.
			if (isolationLevel != Connection.TRANSACTION_READ_COMMITTED) {
				try {
					conn.setTransactionIsolation(Connection.TRANSACTION_READ_COMMITTED);
				} catch (final SQLException e) {
					DB2Utility.traceSQLException(e, "sqlCount");
					throw SqlUtility.sqlToSlmException(e);
				}
			}
		}
		return result;
	}

	/**
	 * If not null, the query for columns is prepared
	 */
	private PreparedStatement prepareStatement(final String query, final long[] oids, final String[] strings,
			final Date[] dates, final short[] shorts, final Connection conn) throws SQLException {
		trace.data("prepareStatement query=" + query);
		PreparedStatement stmt = null;
		stmt = conn.prepareStatement(query);
		// Parameters are bound group by group: every oid first, then strings, dates and shorts, so
		// the query's placeholders must appear in that order. A null array skips its group without
		// using a position. For example, oids {5, 7} and strings {"a"} fill positions 1, 2 and 3.
		int pos = 1;
		if (oids != null) {
			for (int i = 0; i < oids.length; i++) {
				trace.data("prepareStatement oid=" + oids[i]);
				stmt.setLong(pos, oids[i]);
				pos++;
			}
		}
		if (strings != null) {
			for (int i = 0; i < strings.length; i++) {
				trace.data("prepareStatement string=" + strings[i]);
				DB2Utility.setOptString(stmt, pos, strings[i]);
				pos++;
			}
		}
		if (dates != null) {
			for (int i = 0; i < dates.length; i++) {
				trace.data("prepareStatement date=" + DB2Utility.formatDate(dates[i]));
				DB2Utility.setDateTime(stmt, pos, dates[i]);
				pos++;
			}
		}
		if (shorts != null) {
			for (int i = 0; i < shorts.length; i++) {
				trace.data("prepareStatement short=" + shorts[i]);
				stmt.setShort(pos, shorts[i]);
				pos++;
			}
		}
		return stmt;
	}

	/**
	 * Returns the connection of the current transaction, default isolation level
	 * 
	 * Consider using getConnectionWithIsolationLevel to change the transaction
	 * isolation level.
	 */
	public static final Connection getConnection() {
		final ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		// The cast fails with ClassCastException unless the current transaction is a
		// DB2Transaction. Every caller gets that transaction's connection.
		final Connection conn = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
		return conn;
	}

	/**
	 * Returns a connection with an isolation level - remember to use
	 * releaseConnectionWithCustomIsolationLevel instead of releaseConnection - that
	 * will reset the isolation level to what is originally was.
	 * 
	 * @throws SlmException
	 */
	protected Connection getConnectionWithIsolationLevel(final int isolationLevel) throws SlmException {
		final Connection result = getConnection();
		try {
			// The previous level is kept in an instance field, so only one custom-level connection
			// per DAO instance can be in use at a time. A second call before the release
			// overwrites the saved level.
			originalIsolationLevel = result.getTransactionIsolation();
			result.setTransactionIsolation(isolationLevel);
			return result;
		} catch (final SQLException e) {
			// The old level is saved before the new one is set, so a failure in
			// setTransactionIsolation leaves the field holding the connection's current level.
			throw SqlUtility.sqlToSlmException(e);
		}
	}

	/**
	 * Does nothing; the connection stays with the current transaction.
	 * 
	 * @param conn
	 *            the connection
	 */
	public static final void releaseConnection(final Connection conn) {
	}

	/**
	 * Resets the isolation level of a connection and releases it - this only works
	 * if executed with a connection returned from getConnectionWithIsolationLevel.
	 * 
	 * @throws SlmException
	 */
	protected void releaseConnectionWithCustomIsolationLevel(Connection conn) throws SlmException {
		try {
			// Uses the level saved by getConnectionWithIsolationLevel on this instance; the field
			// holds -1 if that method has not run.
			conn.setTransactionIsolation(originalIsolationLevel);
		} catch (final SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		releaseConnection(conn);
	}

	// ------------ accessor methods ----------------
	/**
	 * To get database product name
	 * 
	 * @param conn
	 *            the connection
	 * @return the product name
	 * @throws SQLException
	 *             if error
	 */
	public static final int retrieveDatabaseProductName(final Connection conn) throws SQLException {
		// Reset first so a product name matching neither check does not keep an earlier result.
		// The value is static and shared by all instances; the substring match is case-sensitive,
		// and DB2 is tested before Oracle.
		dbProductName = DB_PRODUCT_NAME_UNKNOWN;
		final DatabaseMetaData dbmd = conn.getMetaData();
		final String productName = dbmd.getDatabaseProductName();
		StaticTrace.trace("DB product name ={0}", productName);
		if (productName.indexOf("DB2") >= 0) {
			dbProductName = DB_PRODUCT_NAME_DB2;
			StaticTrace.log("Using DB2 database");
		} else if (productName.indexOf("Oracle") >= 0) {
			dbProductName = DB_PRODUCT_NAME_ORACLE;
			StaticTrace.log("Using Oracle database");
		}
		return dbProductName;
	}

	/**
	 * To get the product name
	 * 
	 * @return the product name
	 */
	public static final int getDbProductName() {
		// Stays DB_PRODUCT_NAME_UNKNOWN until retrieveDatabaseProductName has run.
		return dbProductName;
	}

	/**
	 * To get database product version
	 * 
	 * @param conn
	 *            the connection
	 * @return the version
	 * @throws SQLException
	 *             if error
	 */
	public static final String retrieveDatabaseProductVersion(final Connection conn) throws SQLException {
		final DatabaseMetaData dbmd = conn.getMetaData();
		// Cached in a static field for getDbProductVersion, which returns null until this has run
		// once.
		dbProductVersion = dbmd.getDatabaseProductVersion();
		StaticTrace.trace("Database Version ={0}", dbProductVersion);
		return dbProductVersion;
	}

	/**
	 * To get the database version
	 * 
	 * @return the version
	 */
	public static final String getDbProductVersion() {
		return dbProductVersion;
	}

}
