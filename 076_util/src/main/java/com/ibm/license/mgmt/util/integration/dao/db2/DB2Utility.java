package com.ibm.license.mgmt.util.integration.dao.db2;

import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransaction;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/** Utility class for the DB2 DAOs
 *  
 */

public class DB2Utility {

	/**
	 * String containing the copyright
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

	private static ITracer trace;

	// End Of Time timestamp constants
	/**
	 * Apostrophe (= ')
	 */
	private static final char APO = '\'';

	/**
	 * Maximum date String (= 9999-12-31 00:00:00.000000)
	 */
	private static final String MAX_DATE_STRING = "9999-12-31 00:00:00.000000"; //$NON-NLS-1$

	/**
	 * Minimum date String (=1970-01-01 00:00:00.000000)
	 */
	private static final String MIN_DATE_STRING = "1970-01-01 00:00:00.000000"; //$NON-NLS-1$

	/* statics fields to DB related constants *****************/

	/**
	 * Day format used by the DB (= yyyy-MM-dd)
	 */
	public static final String dbDayFormat = "yyyy-MM-dd"; //$NON-NLS-1$

	/**
	 * Timestamp format used by the DB
	 */
	public static final String dbDateFormat = "yyyy-MM-dd HH:mm:ss.SSS"; //$NON-NLS-1$

	/**
	 * Timestamp format used by the DB but without ms
	 */
	public static final String dbDateFormatWithoutMs = "yyyy-MM-dd HH:mm:ss"; //$NON-NLS-1$

	/**
	 * Timestamp format used by the input file (without seconds)
	 */
	public static final String inputDateFromatNoSeconds = "yyyy-MM-dd-HH.mm"; //$NON-NLS-1$

	/**
	 * End Of Time date (GMT, 9999-12-31 00:00:00)
	 */
	public static final Timestamp GMT_MAX_END_TIMESTAMP;

	/**
	 * Start of Time date (GMT, 1970-01-01 00:00:00)
	 */
	public static final Timestamp GMT_MIN_END_TIMESTAMP;

	/* ** SQL State codes **** */
	private static final String JDBC_NO_ROWS_SQL_STATE_ERROR_CODE = "02000"; //$NON-NLS-1$

	private static final String JDBC_SQL_STATE_OK = "00000"; //$NON-NLS-1$

	private static final String JDBC_SQL_STATE_COLUMN_NOT_FOUND_1 = "S0022"; //$NON-NLS-1$

	private static final String JDBC_SQL_STATE_COLUMN_NOT_FOUND_2 = "42703"; //$NON-NLS-1$


	/**
	* The Timezone that has to be used for the DB cal.
	*/
	private static final TimeZone TZ;

	/**
	* The GMT timezone Calendar
	*/
	private static final Calendar GMT_CAL;

	/**
	* The GMT day format
	*/
	private static final DateFormat GMT_DAY_FORMAT;

	/**
	* The GMT Date format
	*/
	private static final DateFormat GMT_DATE_FORMAT;
	
	/**
	* The GMT Date and Time format
	*/
	private static final DateFormat GMT_DATE_TIME_FORMAT;

	/**
	* The GMT Time format
	*/
	private static final DateFormat GMT_TIME_FORMAT;

	/**
	 * The default DateFormat for Day
	 */
	private static final DateFormat DEFAULT_DAY_FORMAT;

	/**
	 * The default DateFormat for Date
	 */
	private static final DateFormat DEFAULT_DATE_FORMAT;
	
	/**
	 * The default DateFormat for Date and Time
	 */
	private static final DateFormat DEFAULT_DATE_TIME_FORMAT;

	static {

		/* Initialise the logging section */
		LoggingHandler log_mgr = LoggingHandler.getInstance();
		trace = log_mgr.getTracer(DB2Utility.class);

		TZ =        TimeZone.getTimeZone("UTC"); //$NON-NLS-1$

		/*
		 * The GMT timezone Calendar
		 */
		GMT_CAL = Calendar.getInstance(TZ);

		/* The GMT day format. */
		GMT_DAY_FORMAT = new SimpleDateFormat(dbDayFormat, Locale.US);

		/* The GMT Date format. */
		GMT_DATE_FORMAT =
			new SimpleDateFormat(dbDateFormat, Locale.US); 
		
		/* The GMT Date and Time format. */
		GMT_DATE_TIME_FORMAT =
			new SimpleDateFormat(dbDateFormatWithoutMs, Locale.US); 
		
		/* The GMT Time format. */
		GMT_TIME_FORMAT =
			new SimpleDateFormat("HH:mm:ss.SSS", Locale.US); //$NON-NLS-1$

		/* DEFAULT DATE FORMATS ************* */
		DEFAULT_DAY_FORMAT = new SimpleDateFormat(dbDayFormat, Locale.US);

		DEFAULT_DATE_FORMAT = new SimpleDateFormat(dbDateFormat, Locale.US); 
		
		DEFAULT_DATE_TIME_FORMAT = new SimpleDateFormat(dbDateFormatWithoutMs, Locale.US);

		// All four GMT formats share the single GMT_CAL instance, so every use of them must stay
		// under the class lock. That is why the format and parse methods are synchronized.
		GMT_DAY_FORMAT.setCalendar(GMT_CAL);
		GMT_DATE_FORMAT.setCalendar(GMT_CAL);
		GMT_DATE_TIME_FORMAT.setCalendar(GMT_CAL);
		GMT_TIME_FORMAT.setCalendar(GMT_CAL);

		// Must run after the setCalendar calls above, or the bounds would be parsed in the JVM
		// default zone. trace must already be set, because parseDate logs on failure. The six zero
		// fraction digits parse as 0 ms.
		GMT_MAX_END_TIMESTAMP =
			new Timestamp(parseDate(MAX_DATE_STRING).getTime());

		// Parsed in UTC, this is the epoch, so getTime() is 0.
		GMT_MIN_END_TIMESTAMP =
			new Timestamp(parseDate(MIN_DATE_STRING).getTime());

	}

	/**
	 * This method is used to close a Statement.
	 * 
	 * @param stmt A Statement which will be closed (is allowed to be null)
	 */
	public static void close(Statement stmt) {

		// Errors on close are swallowed so a close in a finally block cannot replace the exception
		// already in flight.
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (SQLException e) {
			// Throw away exceptions in close.
		}

	}

	/**
	 * This method is used to close s ResultSet.
	 * 
	 * @param rs A ResultSet which will be closed (is allowed to be null)
	 */
	public static void close(ResultSet rs) {

		try {

			if (rs != null) {
				rs.close();
			}

		} catch (SQLException e) {
			// Throw away exceptions in close.
		}

	}

	/**
	 * This method is used to move to the next data row of the result set.
	 * 
	 * @param rs A ResultSet which will move to the next data row
	 * 
	 * @exception SQLException
	 *                if there are no more rows (has to be handled by the caller).
	 */
	public static final void forceNextResultSet(ResultSet rs) throws SQLException {
		if (!rs.next()) {
			// State 02000 lets callers tell a missing row apart from other SQL errors.
			throw new SQLException(
				"ResultSet has no more elements", //$NON-NLS-1$
				JDBC_NO_ROWS_SQL_STATE_ERROR_CODE);
		}

		return;
	}

	/**
	 * Log the given SQL Exception
	 * 
	 *@param sqle The SQLException to trace
	 *@param message A message to add to the trace
	 */
	public static void traceSQLException(SQLException sqle, String message) {
		if (sqle != null) {
			trace.log(
				"traceSQLException", //$NON-NLS-1$
				"SQLException -> Message       : " + message); //$NON-NLS-1$
			trace.log("traceSQLException", //$NON-NLS-1$
			"             -> SQL message   : " + sqle.getMessage()); //$NON-NLS-1$
			trace.log("traceSQLException", //$NON-NLS-1$
			"             -> SQL errorcode : " + sqle.getErrorCode()); //$NON-NLS-1$
			trace.log("traceSQLException", //$NON-NLS-1$
			"             -> SQL state     : " + sqle.getSQLState()); //$NON-NLS-1$
			trace.error("traceSQLException", sqle); //$NON-NLS-1$
	
			// Recurses once per chained exception, so every entry of the chain is logged with its
			// own state and code.
			if (sqle.getNextException() != null) {
				traceSQLException(sqle.getNextException(), "chained exception"); //$NON-NLS-1$
			}
		}
	}
	
	/**
	 * Execute the SQL statement .Create, Drop.....
	 * 
	 * @param conn DB connection
	 * @param sqlString SQL statement
	 * @exception SQLException
	 *                for a SQL error
	 */
	public static final void executeStatement(Connection conn, String sqlString) throws SQLException {
		
		trace.debug("executeStatement", sqlString); //$NON-NLS-1$
		
		Statement stmt= null;
		
		try {
			stmt = conn.createStatement();
			stmt.execute(sqlString);
		} finally {
			// The statement is closed even when execute fails.
			close(stmt);
		}
		
	}
	/**
	 * Execute the PreparedStatement
	 * 
	 * @param stmt PreparedStatement holding an insert, update or delete SQL statement .
	 * @return returns the number of entries updated
	 * @exception SQLException
	 *                for a SQL error
	 */
	public static final int executeUpdate(PreparedStatement stmt) throws SQLException {
		
		return stmt.executeUpdate();
		
	}

	/**
	 * Prepares and executes an insert, update, delete or DDL statement on the connection.
	 * 
	 * @return the number of entries updated
	 */
	public static final int executeUpdate(String sqlString, Connection conn) throws SQLException {
		return executeUpdate(sqlString, conn, new Object[0]);
	}

	/**
	 * Prepares the statement, sets the parameters in order and executes it.
	 * 
	 * @return the number of entries updated
	 */
	public static final int executeUpdate(String sqlString, Connection conn, Object[] params)
			throws SQLException {
		trace.debug("executeUpdate", sqlString); //$NON-NLS-1$
		PreparedStatement stmt = conn.prepareStatement(sqlString);
		try {
			for (int i = 0; i < params.length; i++) {
				setObject(stmt, i + 1, params[i]);
			}
			return stmt.executeUpdate();
		} finally {
			close(stmt);
		}
	}
	
	/**
	 * Locks  a table in Exclusive mode
	 * 
	 * @param conn a Connection holding the table to lock
	 * @param tableName the name of the table to lock
	 * @exception SQLException
	 *                for a SQL error
	 */
	public static final void lockTable(Connection conn, String tableName)
	throws SQLException {
		// tableName is inserted into the SQL as is, so it must already be a valid DB2 table
		// identifier. DB2 holds the lock until the transaction ends.
		executeStatement(conn, "LOCK TABLE " + tableName + " IN EXCLUSIVE MODE"); //$NON-NLS-1$ //$NON-NLS-2$

	}

 	/**
	 * Locks a table in shared Mode
	 * 
	 * @param conn a Connection holding the table to lock
	 * @param tableName the name of the table to lock
	 * @exception SQLException
	 *                for a SQL error
	 */
	public static final void lockTableShared(Connection conn, String tableName)
		throws SQLException {
			executeStatement(conn, "LOCK TABLE " + tableName + " IN SHARE MODE"); //$NON-NLS-1$ //$NON-NLS-2$
	
	}
	
	/**
	 * Locks a table, trying again when the lock cannot be had (e.g. lock timeout).
	 * 
	 * @param conn a Connection holding the table to lock
	 * @param tableName the name of the table to lock
	 * @param attempts how many times to try, at least once
	 * @param shared true for SHARE mode, false for EXCLUSIVE mode
	 * @exception SQLException
	 *                the error of the last attempt when none succeeded
	 */
	public static final void lockTableTryMultipleTimes(Connection conn, String tableName,
			int attempts, boolean shared) throws SQLException {
		for (int attempt = 1; ; attempt++) {
			try {
				if (shared) {
					lockTableShared(conn, tableName);
				} else {
					lockTable(conn, tableName);
				}
				return;
			} catch (SQLException e) {
				if (attempt >= attempts) {
					throw e;
				}
				traceSQLException(e, "Lock of " + tableName + " failed, attempt " + attempt); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * Drop a table
	 * 
	 * @param tableName the name of the table to drop
	 * @exception SQLException
	 *                Log the error and throw the error
	 */
	public static void dropTable(String tableName) throws SQLException {
		trace.entry(
			"dropTable"); //$NON-NLS-1$

		trace.debug("dropTable", //$NON-NLS-1$
			"tableName=" + tableName); //$NON-NLS-1$


		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		Connection connection = null;
		ITransaction tx = null;
		Statement stmt = null;

		// The existence check below runs after the suspend, so it opens and ends its own
		// transaction before begin() starts the one used for the DROP.
		if (tx_mgr.getTransaction() != null) {
			tx = tx_mgr.suspend();
			// we will resume it in the finally
		}

		try {

			boolean tableExist = checkTableExistence(tableName);

			trace.debug("dropTable", //$NON-NLS-1$
				"tableExistence=" + tableExist); //$NON-NLS-1$

			// DDL runs in a separate transaction so its commit or rollback never touches the
			// caller's suspended work.
			tx_mgr.begin();

			connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();

			if (tableExist) {
				stmt = connection.createStatement();
				stmt.executeUpdate("DROP TABLE " + tableName); //$NON-NLS-1$
			}
			tx_mgr.commit();

			trace.debug("dropTable", //$NON-NLS-1$
				"table dropped"); //$NON-NLS-1$
			trace.exit(
				"dropTable"); //$NON-NLS-1$

		} catch (SQLException sqle) {

			trace.log("dropTable", //$NON-NLS-1$
				"Unable to drop table " + tableName); //$NON-NLS-1$
			tx_mgr.rollback();
			throw sqle;

		} catch (TransactionException te) {

			tx_mgr.rollback();
			// Only the message of the TransactionException is carried over. The new SQLException
			// has no SQLState and no cause.
			throw new SQLException(te.getMessage());

		} finally {

			close(stmt);
			// end() must come before resume(), so the suspended transaction is reinstated only
			// once this one is closed.
			tx_mgr.end();
			if (tx != null) {
				tx_mgr.resume(tx);
			}

		} // end of finally

	}

	/**
	 * Drop a table
	 * 
	 * @param tableName the name of the table to drop
	 * @param connection a Connection holding the table to drop
	 * @param ifCheckExistence if true, the table is only dropped when it exists
	 * @exception SQLException
	 *                thrown by the JDBC calls invoked
	 */
	public static void dropTable(String tableName, Connection connection,
		boolean ifCheckExistence) throws SQLException {
		trace.entry(
			"dropTable(String,Connection,boolean)"); //$NON-NLS-1$

		trace.debug("dropTable(String,Connection,boolean)", //$NON-NLS-1$
			"tableName=" + tableName); //$NON-NLS-1$

		Statement stmt = null;

		try {

			// Without the existence check, DROP TABLE is issued unconditionally and fails with an
			// SQLException if the table is missing.
			boolean tableExist = true;
			if (ifCheckExistence) {
				tableExist = checkTableExistence(tableName, connection);
			}

			trace.debug("dropTable", //$NON-NLS-1$
				"tableExistence=" + tableExist); //$NON-NLS-1$

			if (tableExist) {
				stmt = connection.createStatement();
				stmt.executeUpdate("DROP TABLE " + tableName); //$NON-NLS-1$
			}

			trace.debug("dropTable(String,Connection,boolean)", //$NON-NLS-1$
				"table dropped"); //$NON-NLS-1$
			trace.exit(
				"dropTable(String,Connection,boolean)"); //$NON-NLS-1$

		} catch (SQLException sqle) {

			trace.log("dropTable(String,Connection,boolean)",  //$NON-NLS-1$
			"Unable to drop table"); //$NON-NLS-1$
			throw sqle;

		} finally {
			close(stmt);
		}

	}
	
	/**
	 * Checks the existence of a table. The table name has the form schema.table
	 * and is compared in upper case.
	 * Same as checkTableExistence(String) but with an input DB connection.
	 * 
	 * @param tableName Table name to check
	 * 
	 * @param connection The connection to be used in this operation. Do not close this 
	 * connection as this method does not own it.
	 * 
	 * @return True if the table exists. False otherwise.
	 * 
	 * @throws SQLException
	 */
	public static final boolean checkTableExistence(String tableName, Connection connection)
	throws SQLException {
		
		trace.trace("checkTableExistence(String,Connection)", tableName); //$NON-NLS-1$
		
		
		// tableName must contain a '.', otherwise substring(0, -1) throws. Only the first dot
		// splits, so "a.b.c" gives schema "A" and name "B.C".
		int dotIndex = tableName.indexOf('.');
		String tabSchema = tableName.substring(0, dotIndex).toUpperCase();
		String tabName = tableName.substring(dotIndex + 1).toUpperCase();
	    
	    // Both parts are upper-cased to match the catalog and have their apostrophes doubled,
	    // since they are inlined as SQL string literals.
	    String sqlCheckTable = (
			"SELECT tabname FROM syscat.tables WHERE " + "tabschema = '" //$NON-NLS-1$ //$NON-NLS-2$
			+ printString(tabSchema) + "' " + " AND tabName = '" + printString(tabName) + "'"); //$NON-NLS-1$ //$NON-NLS-2$
	
		trace.debug("checkTableExistence(String,Connection)", sqlCheckTable); //$NON-NLS-1$
	
		Statement stmt = null;
	    ResultSet rs = null;
		try {
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sqlCheckTable); 
	
			// the table exists if there is any row, the content does not matter
			boolean existsTable = rs.next();
			
			return existsTable;
			
		} catch (SQLException sqle) { 
			trace.log("checkTableExistence(String,Connection)", "Unable to check Table Existence"); //$NON-NLS-1$ //$NON-NLS-2$
			throw sqle;
	
		} finally {
			close(rs);
			close(stmt);
		}
		
	}
	
	
	/**
	 * Checks the existence of a table. The table name has the form schema.table
	 * and is compared in upper case. If you need to check the 
	 * existence of a table within a transaction, or you want to input the connection,
	 * please use the method checkTableExistence(String,Connection) that does not own
	 * the DB connection.
	 * 
	 * @param tableName Table name to check
	 * 
	 * @return True if the table exists. False otherwise.
	 * 
	 * @throws SQLException
	 */
	
	public static final boolean checkTableExistence(String tableName)
		throws SQLException {

			trace.trace("checkTableExistence", tableName); //$NON-NLS-1$
			
			// Same schema.table precondition and split as checkTableExistence(String, Connection).
			int dotIndex = tableName.indexOf('.');
			String tabSchema = tableName.substring(0, dotIndex).toUpperCase();
			String tabName = tableName.substring(dotIndex + 1).toUpperCase();
			    
			
			String sqlCheckTable = (
				"SELECT tabname FROM syscat.tables WHERE " + "tabschema = '" //$NON-NLS-1$ //$NON-NLS-2$
				+ printString(tabSchema) + "' " + " AND tabName = '" + printString(tabName) + "'"); //$NON-NLS-1$ //$NON-NLS-2$
			
			trace.debug("checkTableExistence", sqlCheckTable); //$NON-NLS-1$

		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		Connection connection = null;
		ITransaction tx = null;
		Statement stmt = null;
		ResultSet rs = null;
	
		// The lookup runs in its own transaction. Any caller transaction is suspended first and
		// resumed in the finally, after end().
		if (tx_mgr.getTransaction() != null) {
			tx = tx_mgr.suspend();
			// we will resume it in the finally
		}
	
		try {
			tx_mgr.begin();	
			connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sqlCheckTable); 
	
			// the table exists if there is any row, the content does not matter
			boolean existsTable = rs.next();
			
			tx_mgr.commit();
			
			return existsTable;
			
		} catch (SQLException sqle) { 

			tx_mgr.rollback();
			throw sqle;
	
		} catch (TransactionException te) {

			tx_mgr.rollback();	
			throw new SQLException(te.getMessage());
		} finally {
			close(rs);
			close(stmt);
			tx_mgr.end();
			if (tx != null) {
				tx_mgr.resume(tx);
			}
		}

	}


	/**
	 * Create a table
	 * 
	 * @param createSql the sql string describing the table to be created ( CREATE TABLE tab1(...) ..etc.)
	 * @exception SQLException
	 *                Log the error and throw the error
	 */
	public static void createTable(String createSql) throws SQLException {

		trace.entry(
			"createTable(String)" //$NON-NLS-1$
		);

		trace.debug("createTable(String)", createSql); //$NON-NLS-1$

			
		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		Connection connection = null;
		ITransaction tx = null;

		// Same suspend, begin, commit, end, resume sequence as dropTable(String), with the
		// statement work delegated to createTable(String, Connection).
		if (tx_mgr.getTransaction() != null) {
			tx = tx_mgr.suspend();
			// we will resume it in the finally
		}

		try {

			tx_mgr.begin();
			
			connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
			
			createTable(createSql, connection);
				
			tx_mgr.commit();

			trace.trace("createTable(String)", //$NON-NLS-1$
				"Table created"); //$NON-NLS-1$

		} catch (SQLException sqle) {

			tx_mgr.rollback();
			trace.log("createTable(String)", "Unable to create table"); //$NON-NLS-1$ //$NON-NLS-2$
			throw sqle;

		} catch (TransactionException te) {

			tx_mgr.rollback();
			throw new SQLException(te.getMessage());

		} finally {

			tx_mgr.end();
			if (tx != null) {
				tx_mgr.resume(tx);
			}

		}
			
		trace.exit(
			"createTable(String)" //$NON-NLS-1$
		);

	}

	/**
	 * Create a table
	 * 
	 * @param createSql the sql string describing the table to be created ( CREATE TABLE tab1(...) ..etc.)
	 * @param conToUse the connection to be used in this operation
	 * 
	 * @exception SQLException
	 *                Log the error and throw the error
	 */
	public static void createTable(String createSql, Connection conToUse) throws SQLException {

		trace.entry(
			"createTable(String,Connection)" //$NON-NLS-1$
		);

		trace.debug("createTable(String,Connection)", createSql); //$NON-NLS-1$

		Statement stmt = null;

		try {

			stmt = conToUse.createStatement();
			stmt.executeUpdate(createSql);
			trace.trace("createTable(String, Connection)", //$NON-NLS-1$
				"Table created"); //$NON-NLS-1$
			
		} catch (SQLException sqle) {

			trace.log("createTable(String,Connection)", "Unable to create table"); //$NON-NLS-1$ //$NON-NLS-2$
			throw sqle;

		} finally {
			
			close(stmt);
			
		}
			
		trace.exit(
			"createTable(String,Connection)" //$NON-NLS-1$
		);

	}
	
	
	/**
	 * Alters the lock size of a table
	 * 
	 * @param tableName the name of the table to alter
	 * @param isTableLock true for table lock size, false for row lock size
	 * @exception SQLException
	 *                Log the error and throw the error
	 */
	public static void alterLockSizeTable(String tableName, boolean isTableLock)
		throws SQLException {

		trace.entry(
			"alterLockSizeTable" //$NON-NLS-1$
		);

		trace.debug(
			"alterLockSizeTable", //$NON-NLS-1$
			"tableName=" + tableName, //$NON-NLS-1$
			", isTableLock=" + isTableLock); //$NON-NLS-1$

		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		String lockType;

		if (isTableLock) {
			// The padding spaces keep the keyword separated from "LOCKSIZE" in the concatenated
			// statement.
			lockType = " TABLE "; //$NON-NLS-1$
		} else {
			lockType = " ROW "; //$NON-NLS-1$
		}

		Connection connection = null;
		ITransaction tx = null;
		Statement stmt = null;

		// The caller's transaction is set aside so the ALTER commits on its own. It is resumed in
		// the finally.
		if (tx_mgr.getTransaction() != null) {
			tx = tx_mgr.suspend();
		}

		try {

			tx_mgr.begin();

			connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();

			stmt = connection.createStatement();
			stmt.executeUpdate("ALTER TABLE " + tableName + " LOCKSIZE " + lockType); //$NON-NLS-1$ //$NON-NLS-2$

			tx_mgr.commit();

			trace.debug("alterLockSizeTable", //$NON-NLS-1$
				"table locked default applied"); //$NON-NLS-1$

			trace.exit(
				"alterLockSizeTable"); //$NON-NLS-1$

		} catch (SQLException sqle) {

			trace.log(
				"alterLockSizeTable", //$NON-NLS-1$
				"Unable to alterLockSizeTable table " //$NON-NLS-1$
				+ tableName);
			tx_mgr.rollback();
			throw sqle;

		} catch (TransactionException te) {

			tx_mgr.rollback();
			throw new SQLException(te.getMessage());

		} finally {

			close(stmt);
			tx_mgr.end();
			if (tx != null) {
				tx_mgr.resume(tx);
			}

		}

	}
	
	
	/**
	 * Make a table volatile
	 * 
	 * @param tableName
	 * @exception SQLException
	 *                Log the error and rethrow the error
	 */
	public static void makeVolatileTable(String tableName) throws SQLException {
		trace.entry(
			"makeVolatileTable" //$NON-NLS-1$
		);

		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		Connection connection = null;
		ITransaction tx = null;
		Statement stmt = null;

		if (tx_mgr.getTransaction() != null) {
			tx = tx_mgr.suspend();
			// we will resume it in the finally
		}

		try {

			tx_mgr.begin();

			// The work runs through the Connection overload inside a new transaction that is
			// committed here or rolled back below.
			connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();

			makeVolatileTable( tableName, connection );

			tx_mgr.commit();

			trace.exit(
				"makeVolatileTable" //$NON-NLS-1$
			);

		} catch (SQLException sqle) {

			trace.log(
				"makeVolatileTable", //$NON-NLS-1$
				"Unable to make volatile table " //$NON-NLS-1$
				+ tableName);
			tx_mgr.rollback();
			throw sqle;

		} catch (TransactionException te) {

			tx_mgr.rollback();
			throw new SQLException(te.getMessage());

		} finally {

			close(stmt);
			tx_mgr.end();
			if (tx != null) {
				tx_mgr.resume(tx);
			}

		}

	}

	/**
	 * Make a table volatile
	 * 
	 * @param tableName
	 * @param conn the connection to be used in this operation
	 * @exception SQLException
	 *                Log the error and rethrow the error
	 */
	public static void makeVolatileTable(String tableName, Connection conn)
		throws SQLException {

		trace.entry(
			"makeVolatileTable" //$NON-NLS-1$
		);

		trace.debug("makeVolatileTable", "tableName=" //$NON-NLS-1$ //$NON-NLS-2$
		+ tableName);
		Statement stmt = null;

		try {

			stmt = conn.createStatement();
			// VOLATILE CARDINALITY tells the DB2 optimizer that the table's row count varies
			// widely.
			stmt.executeUpdate("ALTER TABLE " + tableName + " VOLATILE CARDINALITY"); //$NON-NLS-1$ //$NON-NLS-2$

			trace.debug(
				"makeVolatileTable", //$NON-NLS-1$
				"make volatile table applied"); //$NON-NLS-1$
			trace.exit(
				"makeVolatileTable" //$NON-NLS-1$
			);

		} catch (SQLException sqle) {

			trace.log(
				"makeVolatileTable", //$NON-NLS-1$
				"Unable to make volatile table " //$NON-NLS-1$
				+ tableName);
			throw sqle;

		} finally {

			close(stmt);

		}

	}

	/**
	 * Gets a byte from a ResultSet.
	 * 
	 * @param rs
	 * @param paramIndex
	 * @return
	 * 
	 * @throws SQLException
	 */
	public static final Byte getByte(ResultSet rs, int paramIndex) throws SQLException {
		return new Byte (rs.getByte(paramIndex));
	}

	/**
	 * Sets an Object for the ParameterIndex.
	 * @param statement
	 *                  
	 * @param position
	 *                  
	 * @param value
	 *                  
	 * 
	 * @throws SQLException
	 */
	public static final void setObject(PreparedStatement statement, int position, Object value) throws SQLException {
		statement.setObject(position, value);
	}

	/**
	 * Sets a boolean value for the ParameterIndex.
	 * The short value is 1 for TRUE and 0 for FALSE.
	 * @param statement
	 *                  
	 * @param position
	 *                  
	 * @param value
	 *                  
	 * 
	 * @throws SQLException
	 */
	public static final void setBoolean(PreparedStatement statement, int position, boolean value) throws SQLException {
		trace.debug("setBoolean", String.valueOf(value)); //$NON-NLS-1$		
		short booleanValue = 0;
		// Stored as SMALLINT: 1 for true, 0 for false, the encoding getBoolean reads back.
		if(value == true) {
			booleanValue =  1;
		}
		statement.setShort(position, booleanValue);
	}

	public static final void setOptBoolean(PreparedStatement statement, int position, Boolean
	value) throws SQLException {
		trace.debug("setOptBoolean", String.valueOf(value)); //$NON-NLS-1$		
		if(value == null) {
			statement.setNull(position, Types.SMALLINT);
		} else {
			setBoolean(statement, position, value.booleanValue());
		}
	}

	public static final Boolean getBoolean(ResultSet rs, int paramIndex)
		throws SQLException {
			// Only 1 maps to TRUE. Any other value, and SQL NULL (read as 0), maps to FALSE.
			return new Boolean(rs.getShort(paramIndex) == 1);
	}

	/**
	 * Use getBoolean(ResultSet rs, int) when possible!!
	 * 
	 * @param rs
	 * @param tableName
	 * @return
	 * @throws SQLException
	 */
	public static final Boolean getBoolean(ResultSet rs, String tableName) throws SQLException {
		return new Boolean(rs.getShort(tableName) == 1);
	}

	public static final Boolean getOptBoolean(ResultSet rs, int paramIndex) throws SQLException {
		// wasNull must be called right after the getter, since it reports on the last column read.
		// The same rule holds for every getOpt method.
		short ret = rs.getShort(paramIndex); 
		if(rs.wasNull()) {
			return null;
		}
		return new Boolean(ret == 1);
	}
	
	
	/**
	 * Gets a integer from a ResultSet.
	 * 
	 * @param rs
	 * @param paramIndex
	 * @return
	 * 
	 * @throws SQLException
	 */
	public static int getInteger(ResultSet rs, int paramIndex) throws SQLException {
		return rs.getInt(paramIndex);
	}

	public static Integer getOptInteger(ResultSet rs, int paramIndex) throws SQLException {
		int ret = rs.getInt(paramIndex);
		if(rs.wasNull()) {
			return null;
		} else {
			return new Integer(ret);
		}
	}

	public static int getOptInt(ResultSet rs, int paramIndex, int valueIfNull) throws SQLException {
		int ret = rs.getInt(paramIndex);
		if(rs.wasNull()) {
			return valueIfNull;
		} else {
			return ret;
		}
	}


	public static Timestamp getOptTimestamp(ResultSet rs, int paramIndex) throws SQLException {
		Timestamp ret = rs.getTimestamp(paramIndex);
		if(rs.wasNull()) {
			return null;
		} else {
			return ret;
		}
	}

	public static final Timestamp getGmtTimestamp(ResultSet rs, int paramIndex) throws SQLException {
		// The stored wall clock is read as UTC, matching setGmtTimestamp.
		return rs.getTimestamp(paramIndex, Calendar.getInstance(TZ));
	}
	
	public static Timestamp getOptGmtTimestamp(ResultSet rs, int paramIndex) throws SQLException {
		Timestamp ret = rs.getTimestamp(paramIndex, Calendar.getInstance(TZ));
		if(rs.wasNull()) {
			return null;
		} else {
			return ret;
		}
	}


	
	/**
	 * Gets a long from a ResultSet.
	 * 
	 * @param rs
	 * @param i
	 * @return
	 * 
	 * @throws SQLException
	 */
	public static final long getLong(ResultSet rs, int i) throws SQLException {
			return rs.getLong(i);
	}

	public static Long getOptLong(ResultSet rs, int paramIndex) throws SQLException {
		long ret = rs.getLong(paramIndex);
		if(rs.wasNull()) {
			return null;
		} else {
			return new Long(ret);
		}
	}

	/**
	 * Gets a short object from a ResultSet.
	 * 
	 * @param rs
	 * @param paramIndex
	 * @return
	 * 
	 * @throws SQLException
	 */
	public static Short getShort(ResultSet rs, int paramIndex) throws SQLException {
		return new Short( rs.getShort(paramIndex));
	}
	
	public static Short getOptShort(ResultSet rs, int paramIndex) throws SQLException {
		short ret = rs.getShort(paramIndex);
		if(rs.wasNull()) {
			return null;
		} else {
			return new Short(ret);
		}
	}

	/**
	 * Gets a Float from a ResultSet.
	 * 
	 * @param rs
	 * @param paramIndex
	 * @return
	 * 
	 * @throws SQLException
	 */
	public static final float getFloat(ResultSet rs, int paramIndex) throws SQLException {
		return rs.getFloat(paramIndex);
	}

	public static final Float getOptFloat(ResultSet rs, int paramIndex) throws SQLException {
		float ret = rs.getFloat(paramIndex);
		if(rs.wasNull()) {
			return null;
		} else {
			return new Float(ret);
		}
	}

	public static final Double getOptDouble(ResultSet rs, int paramIndex) throws SQLException {
		double ret = rs.getDouble(paramIndex);
		if(rs.wasNull()) {
			return null;
		} else {
			return new Double(ret);
		}
	}

	/**
	 * Gets a Double from a ResultSet.
	 * 
	 * @param rs
	 * @param paramIndex
	 * @return
	 * 
	 * @throws SQLException
	 */
	public static final Double getDouble (ResultSet rs, int paramIndex) throws SQLException {
		return new Double(rs.getDouble(paramIndex));
	}
	public static String getString(ResultSet rs, int paramIndex)
		throws SQLException {
		return rs.getString(paramIndex);
	}

	/**
	 * Gets a String from a ResultSet.
	 * If the value is null, this method returns null.
	 * 
	 * @param rs
	 * @param paramIndex
	 * @return
	 * 
	 * @throws SQLException
	 */
	public static String getOptString(ResultSet rs, int paramIndex) throws SQLException {
		return rs.getString(paramIndex);
	}

	public static String getOptCString(ResultSet rs, int paramIndex) throws SQLException {
		String ret = rs.getString(paramIndex);
		if(rs.wasNull()) {
			return null;
		}
		return ret;
	}

	public static String getOptCStringTrimmed(ResultSet rs, int paramIndex) throws SQLException {
			String ret = rs.getString(paramIndex);
			if(rs.wasNull()) {
				return null;
			}
			// Trimming is applied only after the null check, so SQL NULL still returns null.
			return ret.trim();
	}
	
	/**
	 * Sets the designated parameter to SQL NULL of the given type
	 * 
	 * @param stmt
	 *                  
	 * @param position
	 *                  
	 * @param typeName
	 *                  a java.sql.Types value
	 * 
	 * @throws SQLException
	 */
	public static final void setNull(PreparedStatement stmt, int position, int typeName) throws SQLException {
		trace.debug("setNull", String.valueOf(typeName)); //$NON-NLS-1$		
		stmt.setNull(position, typeName);
	}

	public static final void setLong(PreparedStatement stmt, int position, long value) throws SQLException {
		trace.debug("setLong", String.valueOf(value)); //$NON-NLS-1$		
		stmt.setLong(position, value);
	}

	public static final void setOptLong(PreparedStatement stmt, int position, Long value) throws SQLException {
		if(value == null) {
			setNull(stmt, position, Types.BIGINT);
		} else {
			setLong(stmt, position, value.longValue());
		}
	}


	public static final void setInteger(PreparedStatement stmt, int position, int value) throws SQLException {
		trace.debug("setInt", String.valueOf(value)); //$NON-NLS-1$		
		stmt.setInt(position, value);
	}

	public static final void setOptInteger(PreparedStatement stmt, int
	position, Integer value) throws SQLException {
		if(value == null) {
			setNull(stmt, position, Types.INTEGER);
		} else {
			setInteger(stmt, position, value.intValue());
		}
	}


	public static final void setString(PreparedStatement stmt, int position, String value)
		throws SQLException {
		trace.debug("setString", value); //$NON-NLS-1$		
		stmt.setString(position, value);
	}

	public static final void setString(PreparedStatement stmt, int position, String value,
				int maxLen) throws SQLException {
		
			// Here maxLen counts chars, whereas the Opt overloads count UTF-8 bytes through
			// trimToMaxNBytes. value must not be null.
			if (value.length() > maxLen) {
				value = value.substring(0, maxLen);
			}
			setString(stmt, position, value);
	}

	/**
	 * Sets a string, that may be NULL, to a prepared statement.
	 * 
	 * @param stmt
	 *                  
	 * @param position
	 *                  
	 * @param value
	 *                  
	 * 
	 * @throws SQLException
	 */
	public static final void setOptString(PreparedStatement stmt, int position, String value)
		throws SQLException {
	
		if (value == null) {
			setNull(stmt, position, Types.VARCHAR);
		} else {
			setString(stmt, position, value);
		}
	}

	public static final void setOptString(PreparedStatement stmt, int position, String value, int maxLen)
				throws SQLException {
	
		if (value == null) {
			setNull(stmt, position, Types.VARCHAR);
		} else {
			// maxLen is a byte limit. Example: "aé" with maxLen 2 is stored as "a".
			setString(stmt, position, trimToMaxNBytes(value, maxLen));
		}
	}

	public static final void setOptCString(PreparedStatement stmt, int position, String value)
		throws SQLException {
	
		if (value == null) {
			setNull(stmt, position, Types.CHAR);
		} else {
			setString(stmt, position, value);
		}
	}

	public static final void setOptCString(PreparedStatement stmt, int position, String value,
				int maxLen) throws SQLException {
	
		if (value == null) {
			setNull(stmt, position, Types.CHAR);
		} else {
			setString(stmt, position, trimToMaxNBytes(value, maxLen));
		}
	}
	/**
	 * Sets a Timestamp to a prepared statement.
	 * 
	 * @param statement
	 *                  
	 * @param position
	 *                  
	 * @param value
	 *                  
	 * 
	 * @throws SQLException
	 */
	public static final void setTimestamp(PreparedStatement statement, int position, Timestamp value)
			throws SQLException {
	
		trace.debug("setTimestamp", String.valueOf(value)); //$NON-NLS-1$
	
	
		statement.setTimestamp(position, value);
	}

	/**
	 * Sets a Timestamp, that may be null, to a prepared statement.
	 * 
	 * @param stmt
	 *                  
	 * @param position
	 *                  
	 * @param value
	 *                  
	 * 
	 * @throws SQLException
	 */
	public static final void setOptTimestamp(
		PreparedStatement stmt,
		int position,
		Timestamp value)
		throws SQLException {
		if (value == null) {
			setNull(stmt, position, Types.TIMESTAMP);
		} else {
			setTimestamp(stmt, position, value);
		}
	}


	public static final void setGmtTimestamp(
			PreparedStatement stmt,
			int position,
			Timestamp value)
			throws SQLException {
		trace.debug("setGmtTimestamp", formatDate(value)); //$NON-NLS-1$
		// The UTC calendar makes the driver write the UTC wall clock of the instant.
		stmt.setTimestamp(position, value, Calendar.getInstance(TZ));
	}

	public static final void setOptGmtTimestamp(
				PreparedStatement stmt,
				int position,
				Timestamp value)
				throws SQLException {
			if (value == null) {
				setNull(stmt, position, Types.TIMESTAMP);
			} else {
				setGmtTimestamp(stmt, position, value);
			}
	}


	/**
	 * Sets a gmt day, using  the java.sql.Date class,
	 * to a prepared statement.
	 * 
	 * @param statement
	 *                  
	 * @param position
	 *                  
	 * @param value
	 *                  
	 * 
	 * @throws SQLException
	 */
	public static final void setGmtSqlDate(PreparedStatement statement, int position, java.sql.Date value)
			throws SQLException {
	
		
		// formatDay returns null for null, so tracing before the null check does not throw.
		trace.debug("setGmtSqlDate", formatDay(value)); //$NON-NLS-1$
	
		if (value == null) {
			statement.setNull(position, Types.DATE);
		} else {
			statement.setDate(position, value, Calendar.getInstance(TZ));
		}
	}
	
	
	/**
	 * get the GMT time using java.sql.Time time format
	 * from a result set.
	 * 
	 * @param rs
	 *                  
	 * @param i
	 *                  
	 * 
	 * @throws SQLException
	 */
	public static final Time getGmtSqlTime(ResultSet rs, int i) throws SQLException {
	
		return rs.getTime(i, Calendar.getInstance(TZ));
		
	}
	
	/**
	 * Sets a gmt time, using  the java.sql.Time class,
	 * (may be null)
	 * to a prepared statement.
	 * 
	 * @param statement
	 *                  
	 * @param position
	 *                  
	 * @param value
	 *                  
	 * 
	 * @throws SQLException
	 */
	public static final void setGmtSqlTime(PreparedStatement statement, int position, java.sql.Time value)
			throws SQLException {
	
		if (value == null) {
			statement.setNull(position, Types.TIME );
		} else {
			statement.setTime(position, value, Calendar.getInstance(TZ));
		}
	}

	/**
	 * Sets a short to a prepared statement.
	 * 
	 * @param stmt
	 *                  
	 * @param position
	 *                  
	 * @param value
	 *                  
	 * 
	 * @throws SQLException
	 */
	

	public static final void setShort(
		PreparedStatement stmt,
		int position,
		Short value) throws SQLException {
			
		trace.debug("setShort", String.valueOf(value)); //$NON-NLS-1$		
		stmt.setShort(position, value.shortValue());
	}

	public static final void setOptShort(PreparedStatement stmt, int position, Short value)
				throws SQLException {
		
			if (value == null) {
				setNull(stmt, position, Types.SMALLINT);
			} else {
				stmt.setShort(position, value.shortValue());
			}
	}

	/**
	 * Sets a float to a prepared statement.
	 * 
	 * @param stmt
	 *                  
	 * @param position
	 *                  
	 * @param value
	 *                  
	 * 
	 * @throws SQLException
	 */
	
	public static final void setFloat(PreparedStatement stmt, int position, float value)
				throws SQLException {
			trace.debug("setFloat", String.valueOf(value)); //$NON-NLS-1$		
			stmt.setFloat(position, value);
	}

	/**
	 * Sets an float, that may be null, to a prepared statement.
	 * 
	 * @param stmt
	 *                  
	 * @param position
	 *                  
	 * @param value
	 *                  
	 * 
	 * @throws SQLException
	 */
	public static final void setOptFloat(PreparedStatement stmt, int position, Float value)
				throws SQLException {
			if (value == null) {
				setNull(stmt, position, Types.REAL );
			} else {
				setFloat(stmt, position, value.floatValue());
			}
	}

	/**
	 * Prints a date for inclusion in an SQL statement.
	 * The date is enclosed in apostrophes and is printed
	 * with millisecond level of precision.
	 * 
	 * @param date
	 *                  
	 * @return java.lang.String
	 *          
	 */
	public static final String printGmtDate(java.util.Date date) {
		return new StringBuffer()
		.append(APO)
		.append(formatDate(date))
		.append(APO)
		.toString();
	}
	/**
	 * Prints the end of time (GMT_MAX_END_TIMESTAMP) ready to be used in a SQL query.
	 * 
	 * @return String
	 */
	public static final String printMaxTimestamp() {
		return printGmtDate(GMT_MAX_END_TIMESTAMP);
	}

	/**
	 * Prints the start of time (GMT_MIN_END_TIMESTAMP) ready to be used in a SQL query.
	 * 
	 * @return String
	 */
	public static final String printMinTimestamp() {
		return printGmtDate(GMT_MIN_END_TIMESTAMP);
	}

	/**
	 * Prints the current timestamp for DB2 Server
	 * 
	 * @return String
	 *          
	 */
	public static final String printCurrentTimestamp() {
		// DB2 expression for the server's current time shifted to UTC. getCurrentGmtTimestamp
		// reads it back with a UTC calendar so no local offset is applied again.
		return "CURRENT TIMESTAMP - CURRENT TIMEZONE"; //$NON-NLS-1$
	}

	public static synchronized String formatDate(java.util.Date date) {
		// Returns null for a null date, so callers may trace optional values before checking them.
		return date == null ? null : GMT_DATE_FORMAT.format(date);
	}
	
	public static synchronized String formatDateTime(java.util.Date date) {
		return date == null ? null : GMT_DATE_TIME_FORMAT.format(date);
	}

	public static synchronized String formatDay(java.util.Date date) {
		return date == null ? null : GMT_DAY_FORMAT.format(date);
	}

	public static synchronized String formatDateNoTZ(java.util.Date date) {
		// The NoTZ formats keep the JVM default zone, since setCalendar is never applied to them.
		return date == null ? null : DEFAULT_DATE_FORMAT.format(date);
	}
	
	public static synchronized String formatDateTimeNoTZ(java.util.Date date) {
		return date == null ? null : DEFAULT_DATE_TIME_FORMAT.format(date);
	}

	public static synchronized String formatDayNoTZ(java.util.Date date) {
		return date == null ? null : DEFAULT_DAY_FORMAT.format(date);
	}

	public static synchronized java.util.Date parseDate(String dateString) {
		try {
			return GMT_DATE_FORMAT.parse(dateString);
		} catch (ParseException pe) {
			trace.error("parseDate", pe); //$NON-NLS-1$
			throw new IllegalArgumentException(
				"input not valid " + dateString); //$NON-NLS-1$
			
		}
	}
	
	public static synchronized Timestamp parseTimestamp(String dateString) {
		try {

			/* Take the date part as string and the nanos as int */
			int secIndex = dateString.lastIndexOf('.');
			// The input must contain a '.', otherwise lastIndexOf gives -1 and substring throws
			// StringIndexOutOfBoundsException. Example: "2010-05-03 10:20:30.123" splits into
			// "2010-05-03 10:20:30" and "123".
			String dateSec = dateString.substring(0, secIndex);
			String nano = dateString.substring(secIndex + 1, dateString.length());

			/* Pad with tailing 0s */
			for (int i = nano.length(); i < 9; i++) {
				// Right-padding to 9 digits turns the fraction into nanoseconds. Example: "123"
				// becomes "123000000", i.e. 123 ms.
				nano = nano + '0';
			}

			// Seconds are parsed in UTC, and the fraction is applied separately as nanos.
			Timestamp res = new Timestamp(GMT_DATE_TIME_FORMAT.parse(dateSec).getTime());
			// A non-numeric fraction throws NumberFormatException, which is itself an
			// IllegalArgumentException. More than 9 digits can exceed the nanos range and also
			// throw IllegalArgumentException.
			res.setNanos(Integer.parseInt(nano));
			return res;
			
		} catch (ParseException pe) {
			trace.error("parseTimestamp", pe); //$NON-NLS-1$
			throw new IllegalArgumentException(
				"input not valid " + dateString); //$NON-NLS-1$
			
		}
	}

	public static synchronized java.util.Date parseDay(String dateString) {
		try {
			return GMT_DAY_FORMAT.parse(dateString);
		} catch (ParseException pe) {
			trace.error("parseDay", pe); //$NON-NLS-1$
			throw new IllegalArgumentException(
				"input not valid " + dateString); //$NON-NLS-1$
		}
	}
	
	/*
	 * Init the day (remove the time already fixed...
	 * Use of the calendar's own timezone...
	 *
	 */
	public static void removeTimeOfDay(Calendar calendar) { 
		calendar.set(Calendar.HOUR_OF_DAY,0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND,0);
	}
	
	/*
	 * Init the day (remove the time already fixed...
	 * Use of the default calendar timezone...
	 *
	 */
	public static void removeTimeOfDay(java.util.Date date) { 
		// Uses the JVM default zone and changes the given Date in place.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		removeTimeOfDay(calendar);
		date.setTime(calendar.getTime().getTime());
	}
	
	/*
	 * Init the day (remove the time already fixed...
	 * Use of the UTC calendar timezone...
	 *
	 */
	public static void removeTimeOfDayInUtcTimezone(java.util.Date date) { 
		
		// Midnight is taken in UTC, and the given Date is changed in place.
		TimeZone timeZone = TimeZone.getTimeZone("UTC"); //$NON-NLS-1$
		
		Calendar calendar = Calendar.getInstance(timeZone);	
		calendar.setTime(date);
		
		removeTimeOfDay(calendar);
		
		date.setTime(calendar.getTime().getTime());
	}
		
	
	public static java.util.Date clearTimeOfDay(java.util.Date date) {
		
		// Works in UTC on a new Calendar. The argument is not changed and a new Date is returned.
		Calendar calendar = Calendar.getInstance(TZ);
		calendar.setTime(date);
		removeTimeOfDay(calendar);
		return calendar.getTime();
		
	}
	
	/*
	 * compare dates, date1 with date2 using the time zone default and removing all components up to day
	 *  
	 */
	public static int compareDatesWithDayPrecision(java.util.Date date1, java.util.Date date2) {
		return compareDatesWithDayPrecision(TimeZone.getDefault(), date1, date2);
	}

	/*
	 * compare dates, date1 with date2 using a specific time zone and removing all components up to day 
	 */
	public static int compareDatesWithDayPrecision(TimeZone tz, java.util.Date date1, java.util.Date date2) {
		
		Calendar calendar = Calendar.getInstance(tz);
		
		
		calendar.setTime(date1);
		Integer year = new Integer (calendar.get(Calendar.YEAR));
		Integer day = new Integer(calendar.get(Calendar.DAY_OF_YEAR));

		calendar.setTime(date2);
		// Days are compared only when the years match, so different years order by year alone.
		// Results are -1, 0 or 1. Example: 31 Dec 2009 vs 1 Jan 2010 gives -1.
		if (year.equals ( new Integer (calendar.get(Calendar.YEAR)))) {
			return  day.compareTo(new Integer (calendar.get(Calendar.DAY_OF_YEAR)));
		} else {
			return year.compareTo ( new Integer (calendar.get(Calendar.YEAR)));
		}
	}
	
	
	/**
	 * Prints a day,  for inclusion in an SQL statement.
	 * The date is enclosed in apostrophes and is printed
	 * without time component.
	 * 
	 * @param date
	 *                  
	 * @return java.lang.String
	 *          
	 */
	public static final String printDay(java.util.Date date) {
		return new StringBuffer()
			.append(APO)
			.append(formatDay(date))
			.append(APO)
			.toString();
	}

	public static final String printDummyTable() {
		
		return "sysibm.sysdummy1"; //$NON-NLS-1$
	}
	/**
	 * Prints the sequence name ready to be used in a SQL query.
	 * The sequence has to be already existing.
	 * 
	 * @param sequenceName
	 *                  
	 * @return java.lang.String
	 *          
	 */
	public static final String printSequence(String sequenceName) {
		return new StringBuffer()
			.append("NEXTVAL FOR ") //$NON-NLS-1$
			.append(sequenceName)
			.toString();
	}

	/**
	 * Prints a String to an SQL statement, doubling each apostrophe
	 */
	public static final String printString(String s) {
		int index = s.indexOf(APO);
	
		// Strings without an apostrophe are returned as the same object, with no copy.
		if (index == -1)
			return s;
	
		StringBuffer buffer = new StringBuffer(s.length() + 1);
	
		int offset = 0;
		// Each pass appends the text before an apostrophe plus one extra apostrophe. The next
		// segment starts at that apostrophe, so it is written again and ends up doubled. Example:
		// "O'Brien" becomes "O''Brien".
		for (;
			index != -1;
			offset = index, index = s.indexOf(APO, index + 1)) {
				buffer.append(s.substring(offset, index));
				buffer.append(APO);
		}
	
		buffer.append(s.substring(offset));
	
		return buffer.toString();
	} // printString (String)
	
	public static final java.util.Date addTime(
				java.util.Date date,
				int days,
				int hours,
				int minutes) {
		
		GregorianCalendar calendar;
		// The arithmetic runs in UTC, so it has no DST shifts and one day is always 24 hours.
		calendar = new GregorianCalendar(TZ);
		

		calendar.setTime(date);
		calendar.add(Calendar.DATE, days);
		calendar.add(Calendar.HOUR, hours);
		calendar.add(Calendar.MINUTE, minutes);


		return calendar.getTime();
		
	}
	
	
	public static final java.util.Date addTime(
				java.util.Date date,
				int years,
				int months,
				int days,
				int hours,
				int minutes) {
		
		GregorianCalendar calendar;
		calendar = new GregorianCalendar(TZ);
		
		calendar.setTime(date);
		// Order matters. Years and months are added before days, so 30 Jan 2010 plus 1 month and 1
		// day gives 28 Feb then 1 Mar. Adding the day first would give 31 Jan then 28 Feb.
		calendar.add(Calendar.YEAR, years);
		calendar.add(Calendar.MONTH, months);
		calendar.add(Calendar.DATE, days);
		calendar.add(Calendar.HOUR, hours);
		calendar.add(Calendar.MINUTE, minutes);

		return calendar.getTime();
		
	}
	
	public static final Timestamp addTime(
			Timestamp ts,
			int days,
			int hours,
			int minutes) {
		
		GregorianCalendar calendar;
		calendar = new GregorianCalendar(TZ);
		
		calendar.setTime(ts);
		calendar.add(Calendar.DATE, days);
		calendar.add(Calendar.HOUR, hours);
		calendar.add(Calendar.MINUTE, minutes);

		// the result keeps millisecond precision only
		return  new Timestamp(calendar.getTimeInMillis());
		
		
	}
	
	/**
	 * Adds the given amounts of time to a timestamp.
	 * 
	 * @param ts
	 * @param days
	 * @param hours
	 * @param minutes
	 * @param seconds
	 * @param miliseconds
	 * @return
	 */
	public static final Timestamp addTime(
			Timestamp ts,
			int days,
			int hours,
			int minutes,
			int seconds,
			int miliseconds) {
		
		GregorianCalendar calendar;
		calendar = new GregorianCalendar(TZ);
		
		calendar.setTime(ts);
		calendar.add(Calendar.DATE, days);
		calendar.add(Calendar.HOUR, hours);
		calendar.add(Calendar.MINUTE, minutes);
		calendar.add(Calendar.SECOND, seconds);
		calendar.add(Calendar.MILLISECOND, miliseconds);

		// the result keeps millisecond precision only
		return  new Timestamp(calendar.getTimeInMillis());
		
		
	}

	public static Timestamp padDateToTimestampWith9s(java.util.Date date) {
		Timestamp timestamp = new Timestamp(date.getTime());
		// Turn the 0s at millisecond resolution into 9s.
		timestamp.setNanos(timestamp.getNanos() + 999999);
		return timestamp;
	}

	public static final void setChar(PreparedStatement statement,
					int position,
					String value)
					throws SQLException {
		trace.debug("setChar", value); //$NON-NLS-1$
		// The value is trimmed before binding. A null value throws here, and setOptChar handles
		// null.
		statement.setString(position, value.trim());
		
	}

	public static final void setOptChar(PreparedStatement statement,
					int position,
					String value)
					throws SQLException {
		trace.debug("setOptChar", value); //$NON-NLS-1$
		if (value == null) {
			statement.setNull(position,Types.VARCHAR);
		} else {
			statement.setString(position, value.trim());
		}
		
	}
	
	
	public static final String getChar(ResultSet rs, int i) throws SQLException {
		// A SQL NULL column makes getString return null and trim() throw. getOptChar handles that
		// case.
		return rs.getString(i).trim();
	}

	public static final String getOptChar(ResultSet rs, int i) throws SQLException {
		String ret =  rs.getString(i);
		if(rs.wasNull()) {
			return null;
		} else {
			return ret.trim();
		}
	}

	/**
	 * Sets a DateTime into a prepared statement.
	 */
	
	public static final void setDateTime(PreparedStatement statement,
					int position,
					java.util.Date value)
					throws SQLException {
		trace.debug("setDateTime", formatDate(value)); //$NON-NLS-1$
		
		Timestamp timestamp = getDbTimestamp(value);
		statement.setTimestamp(position, timestamp);
	}

	/**
	 * Sets a DateTime, that may be null, into a prepared statement.
	 */
	
	public static final void setOptDateTime(PreparedStatement statement,
					int position,
					java.util.Date value)
					throws SQLException {
		trace.debug("setOptDateTime", formatDate(value)); //$NON-NLS-1$
		// formatDate(null) returns null, so the trace above is safe for null.
		if(value == null) {
			statement.setNull(position, Types.TIMESTAMP);
		} else {
			setDateTime(statement, position, value);
		}
		
	}

	
	/**
	 * Gets a DateTime into a java.util.Date.
	 */
	
	public static final java.util.Date getDateTime(ResultSet rs, int i)
				throws SQLException {
		Timestamp ret = rs.getTimestamp(i);
		return getDbDate(ret);
	}

	/**
	 * Gets an optional DateTime into a java.util.Date.
	 * If the value is null, this method returns null.
	 */
	
	public static final java.util.Date getOptDateTime(ResultSet rs, int i)
				throws SQLException {
		Timestamp ret = rs.getTimestamp(i);
		if(rs.wasNull()) {
			return null;
		}
		return getDbDate(ret);
	}

	/**
	 * Get timestamp relative to the DB2 database env
	 * 
	 * @param d java.util.Date 
	 * @return Timestamp used in db2 function
	 */
	public static final Timestamp getDbTimestamp(java.util.Date d){
		if(d == null) {
			return null;
		}
		// Shifts the instant back by the default zone offset. setTimestamp without a Calendar then
		// writes the UTC wall clock of d. Example: d = 12:00 UTC with the default zone at +02:00
		// gives an instant of 10:00 UTC, which reads 12:00 locally, so 12:00 is stored.
		return new Timestamp(d.getTime() - getMillisOffsetToTimestamp(d));
	}
	
	

	/**
	 * Get java.util.Date relative to the DB2 database env
	 * 
	 * @param t timestamp
	 * @return java.util.Date
	 */
	public static final java.util.Date getDbDate(java.sql.Timestamp t) {
		if(t == null) {
			return null;
		}
		// Inverse of getDbTimestamp. The stored wall clock, read back in the default zone, is
		// moved forward by the offset so the Date again holds the UTC instant.
		return new java.util.Date(t.getTime() + getMillisOffsetToDate(t));
	}
	
	/**
	 * Get  timestamp with 00:00 hour 
	 * 
	 * @param t timestamp input
	 * @return Timestamp
	 */
	public static final Timestamp getTime00(Timestamp t) {
		if(t == null) {
			return null;
		}
		Timestamp t1 = new Timestamp(t.getTime());
		// The deprecated setters work in the JVM default zone on a copy, so t is left unchanged.
		// Sub-second precision is dropped.
		t1.setHours(0);
		t1.setMinutes(0);
		t1.setSeconds(0);
		t1.setNanos(0);
		return t1;
	}
	
	/**
	 * Get  timestamp with 12:00 hour 
	 * 
	 * @param t timestamp input
	 * @return Timestamp
	 */
	public static final Timestamp getTime12(Timestamp t) {
		if(t == null) {
			return null;
		}
		Timestamp t1 = new Timestamp(t.getTime());
		t1.setHours(12);
		t1.setMinutes(0);
		t1.setSeconds(0);
		t1.setNanos(0);
		return t1;
	}
	

	/**
	 *  Sets a gmt day into a prepared statement.
	 */
	
	public static final void setDay(PreparedStatement statement,
					int position,
					java.util.Date value)
					throws SQLException {
		trace.debug("setDay", formatDay(value)); //$NON-NLS-1$
		// value must not be null, and setOptDay handles null. The UTC calendar makes the stored DATE the
		// UTC day of the instant.
		java.sql.Date date = new java.sql.Date(value.getTime());
		statement.setDate(position, date, Calendar.getInstance(TZ));
	}

	/**
	 * Sets an opt gmt day into a prepared statement.
	 */
	
	public static final void setOptDay(PreparedStatement statement,
					int position,
					java.util.Date value)
					throws SQLException {
		trace.debug("setOptDay", formatDay(value)); //$NON-NLS-1$
		if(value == null) {
			statement.setNull(position, Types.DATE);
		} else {
			setDay(statement, position, value);
		}
	}

	/**
	 * Gets a gmt day from a SQL DATE into a java.util.Date.
	 */
	
	public static final java.util.Date getDay(ResultSet rs, int i)
			throws SQLException {
		// Interprets the stored DATE as a UTC day, matching setDay.
		java.sql.Date ret = rs.getDate(i, Calendar.getInstance(TZ));
		// The java.sql.Date is rewrapped as a plain java.util.Date for callers.
		return ret == null ? null : new java.util.Date(ret.getTime());
	}

	/**
	 * Gets an optional gmt day from a SQL DATE into a java.util.Date.
	 * If the value is null, this method returns null.
	 */
	
	public static final java.util.Date getOptDay(ResultSet rs, int i)
				throws SQLException {
		java.sql.Date ret = rs.getDate(i, Calendar.getInstance(TZ));
		if(rs.wasNull()) {
			return null;
		}
		return new java.util.Date(ret.getTime());
	}

	/**
	 * Set a Clob passing a String.
	 */
	
	public static final void setClobFromString(PreparedStatement statement, int position, String value)
					throws SQLException {
			trace.debug("setClobFromString", value); //$NON-NLS-1$
			StringReader r = new StringReader(value);
			// The length passed is in chars, matching the Reader's content.
			statement.setCharacterStream(position, r, value.length());
	}

	public static final void setOptClobFromString(PreparedStatement statement, int position, String
						value)
						throws SQLException {
		trace.debug("setOptClobFromString", value); //$NON-NLS-1$
		if(value == null) {
			statement.setNull(position, Types.CLOB);
		} else {
			setClobFromString(statement, position, value);
		}
	}

	public static final String getClobAsString(ResultSet rs, int i) throws SQLException {
		java.sql.Clob clob = rs.getClob(i);
		// JDBC LOB positions start at 1. The length is cast to int, so values past
		// Integer.MAX_VALUE do not fit. The column must not be SQL NULL.
		String ret = clob.getSubString(1, (int) clob.length());
		return ret;
	}

	public static final String getOptClobAsString(ResultSet rs, int i) throws SQLException {
		java.sql.Clob clob = rs.getClob(i);
		String ret = null;
		// The LOB is read only when the column was not SQL NULL.
		if( ! rs.wasNull()) {
			ret = clob.getSubString(1, (int) clob.length());
		}
		return ret;
	}

	public static final void setBlob(PreparedStatement statement, int position, byte[] value)
					throws SQLException {
			trace.debug("setBlob", "Setting BLOB object"); //$NON-NLS-1$ //$NON-NLS-2$
			statement.setBytes(position, value);
	}

	/**
	 * Set a Blob, that may be null, passing a ByteArray.
	 */
	
	public static final void setOptBlob(PreparedStatement statement, int position, byte[] value)
						throws SQLException {
		trace.debug("setOptBlob", "Setting BLOB object"); //$NON-NLS-1$ //$NON-NLS-2$
		if(value == null) {
			statement.setNull(position, Types.BLOB);
		} else {
			setBlob(statement, position, value);
		}
	}

	/**
	 * Get Blob object returning its InputStream.
	 */
	
	public static final InputStream getBlobAsBinaryStream(ResultSet rs, int i)
				throws SQLException {
		java.sql.Blob blob = rs.getBlob(i);
		return blob.getBinaryStream();
	}

	/**
	 * Get Blob object returning its value as byte array.
	 */
	
	public static final byte[] getBlob(ResultSet rs, int i)
				throws SQLException {
		java.sql.Blob blob = rs.getBlob(i);
		// The offset is 1-based as required by JDBC.
		return blob.getBytes(1L, (int) blob.length());
	}

	/**
	 * Adds the current parameters to the batch of the statement
	 */
	
	public static void addBatchUpdate(PreparedStatement statement) throws SQLException {
		statement.addBatch();
	}

	/**
	 * Returns the offset in milliseconds of the default time zone
	 * at the given timestamp, adding one hour when daylight saving
	 * time is in effect.
	 */
	private static final long getMillisOffsetToDate(Timestamp t) {


		TimeZone tz = TimeZone.getDefault();

		long offset = tz.getRawOffset();
		if (tz.useDaylightTime() && tz.inDaylightTime(t)) {
			// Exactly one hour (3600000 ms) is added while DST is in effect, whatever the zone's
			// own DST saving is.
			offset += 3600000L;
		}
		return offset;
	}

	
	/**
	 * The same concept as getMillisOffsetToDate, but 
	 * in the opposite direction: the daylight saving time
	 * is checked on the date shifted back by the raw offset.
	 */
	private static final long getMillisOffsetToTimestamp(java.util.Date d) {


		TimeZone tz = TimeZone.getDefault();

		long offset = tz.getRawOffset();
		// The DST test runs on the instant shifted back by the raw offset, because d holds UTC
		// wall-clock time that getDbTimestamp turns into local time. Example: raw offset +1h and
		// DST in effect gives an offset of 7200000.
		java.util.Date correctedDate = new java.util.Date(d.getTime() - offset);
		if (tz.useDaylightTime() && tz.inDaylightTime(correctedDate)) {
			offset += 3600000L;
		}
		return offset;
	}

	
	/**
	 * Executes the batch of the statement and logs the result
	 * @param statement   
	 * 
	 * @throws SQLException
	 */
	public static void sendBatchUpdate(PreparedStatement statement) throws SQLException {
		
		int[] countedRows = null;
		
		try {
			countedRows = statement.executeBatch();
		} catch (java.sql.BatchUpdateException bue) {
			String sqlState = bue.getSQLState();			
			// A batch that changed nothing may surface as a BatchUpdateException with state 02000
			// (no rows) or 00000. Those cases are logged with the exception's update counts. Any
			// other state is rethrown.
			if (sqlState != null && 
				(sqlState.equals(JDBC_NO_ROWS_SQL_STATE_ERROR_CODE) ||
				 sqlState.equals(JDBC_SQL_STATE_OK))) {
				trace.debug("sendBatchUpdate",  //$NON-NLS-1$
					"A batch update with no modification has been performed" //$NON-NLS-1$
				);
				countedRows=bue.getUpdateCounts();
			} else {
				throw bue;
			}
		}
		
		logBatchUpdate(countedRows);
		
	}

	public static void logBatchUpdate(int[] batchResult) {
		
		int countUpdate = 0;
		int countWrong = 0;
		int countNothing = 0;
		int countUnknown = 0;

		for (int i = 0; i < batchResult.length; i++) {
			// Positive entries are row counts and are summed. The other categories count batch
			// entries, not rows.
			if (batchResult[i] > 0) {
				countUpdate += batchResult[i];
			} else {
				if (batchResult[i] == 0)  {
					countNothing++;
				}  else {
					// -2 is Statement.SUCCESS_NO_INFO and -3 is Statement.EXECUTE_FAILED. Any
					// other negative value falls into no category.
					if (batchResult[i] == -2) {
						countUnknown++;
					} else {
						if (batchResult[i] == -3) {
							countWrong++;
						}
					}
				}
			}
		}
		
		trace.debug(
			"logBatchUpdate", //$NON-NLS-1$
			"Batch result: updates=" + countUpdate + ", nothing=" + countNothing + ", Unknown=" + countUnknown +  ", wrong=" + countWrong //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		);
		
	}

	/**
	 * Finds the index to perform the lookup operation, by name, in a ResultSet
	 * object. If the column does not exist, returns null, without throwing an
	 * exception. This operation must be used to obtain optional columns from a
	 * result set, that may or may not be present, if the underlying operation
	 * is performed by instances with different versions.
	 * 
	 * @param rs -
	 *            the ResultSetobject
	 * @param columnName -
	 *            the column label
	 * @return - the index of the column, or null if the column is not present.
	 * @throws SQLException
	 */
	public static final Integer findOptColumnIndex (ResultSet rs, String columnName) throws SQLException {
		Integer index = null;
		try {
			int columnIndex = rs.findColumn(columnName);
			index = new Integer(columnIndex);
		} catch (SQLException sqle) {
			//Ignore the error if the column is not found
			String sqlState = sqle.getSQLState();
			// S0022 and 42703 are the two column-not-found states. Only these map to a null
			// return, and every other failure is rethrown.
			if (sqlState != null && ((sqlState.equals(JDBC_SQL_STATE_COLUMN_NOT_FOUND_1)) || (sqlState.equals(JDBC_SQL_STATE_COLUMN_NOT_FOUND_2)))) {
				//Nothing to do, the column is not present
			} else {
				throw sqle;
			}
		}
		return index;					
	}

	
	/**
	 * Obtain a GMT timestamp using the current date and timezone from the DB server, 
	 * by selecting "CURRENT TIMESTAMP - CURRENT TIMEZONE" from the dummy table.
	 * 
	 * This method suspends the current transaction, if any, and runs the
	 * query in a new one.
	 * 
	 * @return
	 * @throws SQLException
	 */
	
	public static Timestamp getCurrentGmtTimestamp() throws SQLException {
		
		
			// The query gets a transaction of its own, and any caller transaction is resumed in
			// the finally after end().
			ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
			Connection connection = null;
			ITransaction tx = null;

			if (tx_mgr.getTransaction() != null) {
				tx = tx_mgr.suspend();
				// we will resume it in the finally
			}

			try {
				tx_mgr.begin();

				connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
				
				Timestamp tmstp = getCurrentGmtTimestamp(connection);
				
				connection.commit();

				return tmstp;

			} catch (SQLException sqle) {

				tx_mgr.rollback();

				throw sqle;

			} catch (TransactionException te) {

				tx_mgr.rollback();

				throw new SQLException(te.getMessage());

			} finally {

				tx_mgr.end();
				if (tx != null) {
					tx_mgr.resume(tx);
				}

			}

	}

	/**
	 * Obtain a GMT timestamp using the current date and timezone from the DB server, 
	 * by selecting "CURRENT TIMESTAMP - CURRENT TIMEZONE" from the dummy table. 
	 *  
	 * The connection parameter must be in an open transaction.
	 * 
	 * @param conn Connection object to connect to db server.
	 * @return
	 * @throws SQLException
	 */
	public static Timestamp getCurrentGmtTimestamp(Connection conn) throws SQLException {
		
		Timestamp timestamp = null;
		Statement statement = null;
		ResultSet result = null;
		String query = "SELECT " + DB2Utility.printCurrentTimestamp() + //$NON-NLS-1$
						" FROM "+ DB2Utility.printDummyTable(); //$NON-NLS-1$
		
		try {
			statement = conn.createStatement();
			result = statement.executeQuery(query);
			// sysibm.sysdummy1 holds exactly one row, so the single next() positions on the
			// result.
			result.next();
			timestamp = DB2Utility.getGmtTimestamp(result, 1);
			
		} finally {
			
			DB2Utility.close(result);
			DB2Utility.close(statement);
			
		}
		
		return timestamp;
		
		
	}
	/**
	 * Retrieves the available Integer within result set else return the
	 * default value passed.
	 * 
	 * @param rs the result set of the query.
	 * @param paramIndex the column index to be retrieved.
	 * @param defaultValue the default value to be returned.
	 * @return the value available in result set as an Integer value.
	 * @throws SQLException
	 */
	public static int getNotNullInteger(ResultSet rs, int paramIndex, int defaultValue) throws SQLException {
		// Returns defaultValue only for SQL NULL. A stored value equal to defaultValue is returned
		// unchanged.
		Integer i = getOptInteger(rs, paramIndex);
		if (i == null) { return defaultValue; }
		return i.intValue();
	}
		
	/**
	 * Retrieves the Integer within result set, replacing it with the
	 * new value when it equals the old value.
	 * 
	 * @param rs the result set of the query.
	 * @param paramIndex the column index to be retrieved.
	 * @param oldValue value to be replaced with new one
	 * @param newValue value to be returned if the retrieved value equals oldValue
	 * @return the value available in result set as an Integer value.
	 * @throws SQLException
	 */
	public static int getIntegerReplacingValue(ResultSet rs, int paramIndex, int oldValue, int newValue) throws SQLException {
		// SQL NULL is read as 0, so an oldValue of 0 also replaces NULL with newValue.
		int retrievedValue = getInteger(rs, paramIndex);
		if (retrievedValue == oldValue) { 
			return newValue; 
		}else{
			return retrievedValue;
		}
	}
	
	/**
	 * Returns true if same day otherwise return false.
	 * @param d1	Date to be compared
	 * @param d2	Date to be compared
	 * @return True if same day. False otherwise or if any argument is null.
	 */
	public static boolean isSameDay(java.util.Date d1, java.util.Date d2){
		boolean result = false;

		if(d1 != null && d2 != null){
			// Days are compared in the JVM default zone, so two instants can match or differ
			// depending on where the JVM runs.
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(d1);
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(d2);
			
			if ((cal1.get(Calendar.YEAR) ==  cal2.get(Calendar.YEAR)) && (cal1.get(Calendar.DAY_OF_YEAR) == (cal2.get(Calendar.DAY_OF_YEAR)))) {
				result= true;
			}
		
		return result;
		}else return false;
	}
    
    
    public static String trimToMaxNBytes(String input, int byteNum){
        try{
            byte[] data = input.getBytes("UTF-8"); //$NON-NLS-1$
            // Strings that already fit, including byteNum exactly equal to the encoded length, are
            // returned unchanged.
            if(byteNum >= data.length){
                return input;
            }
            
            // The result never exceeds byteNum UTF-8 bytes. byteNum must not be negative, since
            // the String constructor throws for a negative length.
            String result = new String(data, 0, byteNum, "UTF-8"); //$NON-NLS-1$
            int len = result.length();
            // drop a character cut in the middle of its UTF-8 bytes
            if(len > 0 && result.codePointAt(len - 1) == 65533){
                return result.substring(0, len - 1);
            }else{
                return result;
            }
            
        }catch(UnsupportedEncodingException e){
            // UTF-8 is a charset every Java platform must provide, so this branch keeps byteNum /
            // 3 characters only as a fallback. Example: byteNum 10 keeps 3 chars.
            return input.substring(0, byteNum / 3);
        }
    }
    
}
