package com.ibm.license.mgmt.core.system;

import com.ibm.license.mgmt.core.common.pooler.ConnectionPooler;
import com.ibm.license.mgmt.core.pooler.SlmPoolerFactory;
import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 *  This class contains useful methods with sql object to pool and release
 *  connections, close connections and resultset if necessary,
 *  switch the transaction isolation level, get optional field of result set,
 * to manage time with days... 
 */
public class SqlUtility 
{   
   static final String COPYRIGHT = Copyright.COPYRIGHT_2001;
    
  // Tracing
  private static TraceHandler.TraceFeeder trace = 
                               new TraceHandler.TraceFeeder(SqlUtility.class);

  /**
   * Used to quote SQL literals in the print methods. printString doubles it inside values.
   */
  private static final char APO = '\'';
  /**
   * This string is parsed twice. Timestamp.valueOf reads it in the JVM default zone to build
   * MAX_END_TIMESTAMP. parseDate reads it as UTC to build GMT_MAX_END_TIMESTAMP. Unless the
   * default zone is UTC, the two constants are different instants. In a UTC+1 zone,
   * MAX_END_TIMESTAMP is one hour earlier.
   */
  private static final String MAX_DATE_STRING = "9999-12-31 00:00:00.000000";

  /**
   * Constant used to have a standard date which represents to an 
   * opened-date of a record in database.
   * The date returned when no end of timestamp is defined in a precise class.
   * The value is "31/12/9999 00:00:00"
   */
  public static final Timestamp MAX_END_TIMESTAMP =
                                         Timestamp.valueOf(MAX_DATE_STRING);
  
  /**
   * This is assigned at the end of the static block, once the date formats use the UTC calendar.
   * Its wall clock in UTC is the end-of-time value.
   */
  public static final Timestamp GMT_MAX_END_TIMESTAMP;

  /**
   * setDefaultTransactionIsolation applies this level. For product code 2 it is passed through
   * unchanged.
   */
  public static final int CONNECTION_DEFAULT_ISOLATION_LEVEL = Connection.TRANSACTION_READ_COMMITTED;

  // SQL state error codes
  /**
   * Error code when the ResultSet has no more elements.
   */
  private static final String JDBC_NO_ROWS_SQL_STATE_ERROR_CODE = "02000";
  /** There is no error at SQL level  */
  private static final String JDBC_SQL_STATE_OK = "00000";
  /**
   * Error code when connection pooler is empty
   */
  private static final String JDBC_BL_POOLER_EMPTY = "POOLER_EMPTY";

  /**
   * Error code when connection pooler is full
   */
  private static final String JDBC_BL_POOLER_FULL = "POOLER_FULL";

  /** Error code used when a table is constrained to have a unique value */
  private static final String JDBC_SQL_STATE_UNIQUE_ERROR = "70001";
  /**
   * Error code for the connection lost between client and server
   */
  private static final String JDBC_SQL_STATE_CONNECTION_LOST = "40003";
  /** Error code for a column not found */
  private static final String JDBC_SQL_STATE_COLUMN_NOT_FOUND_1 = "S0022";
  /** Error code for a column not found */
  private static final String JDBC_SQL_STATE_COLUMN_NOT_FOUND_2 = "42703";

  /** Error code for a canceled query in DB2 */
  private static final String JDBC_SQL_STATE_CANCELED_BY_INTR = "57014";

  /** DateFormatter including the timezone */
  private static final DateFormat GMT_DAY_FORMAT;
  private static final DateFormat GMT_DATE_FORMAT;
  private static final DateFormat GMT_DATE_TIME_FORMAT;
  private static final DateFormat GMT_TIME_FORMAT;
  private static final TimeZone TZ = TimeZone.getTimeZone("UTC");
  /**
   * The four date formats share this calendar. The JDBC get and set calls take a new UTC calendar
   * from gmtCal so that column values are read and written as UTC wall clock.
   */
  private static final Calendar GMT_CAL = Calendar.getInstance(TZ);

  private static Calendar gmtCal()
  {
    return Calendar.getInstance(TZ);
  }

  static
  {
    GMT_DAY_FORMAT = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
    
    GMT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS",Locale.US);
    
    GMT_DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
    
    GMT_TIME_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS",Locale.US);

    // All four formats share the single GMT_CAL instance, so they read and write the UTC wall
    // clock. Because the calendar is shared, no two of these formats may be used at the same time,
    // even different ones. The synchronized static format and parse methods all lock
    // SqlUtility.class, which serialises them.
    GMT_DAY_FORMAT.setCalendar(GMT_CAL);
    GMT_DATE_FORMAT.setCalendar(GMT_CAL);
    GMT_DATE_TIME_FORMAT.setCalendar(GMT_CAL);
    GMT_TIME_FORMAT.setCalendar(GMT_CAL);
    
    // This must stay after the setCalendar calls. Otherwise parseDate would read MAX_DATE_STRING
    // in the default zone instead of UTC. It also relies on trace, TZ and GMT_CAL being
    // initialised first, since static initialisers run in text order. A ParseException here
    // becomes an IllegalArgumentException, which fails loading of the class.
    GMT_MAX_END_TIMESTAMP = new Timestamp(SqlUtility.parseDate(MAX_DATE_STRING).getTime());
  }

  /**
   * Gets a connection to the DB.
   * @param askingClass Name of the class which asks for the connection
   * @return a connection to the database
   * @throws SQLException if a problem or no connection available
   */
  public static final Connection getDirectConnection(String askingClass)
      throws SQLException
  {
    // get the connection pooler to get the DB connection
    ConnectionPooler connectionPooler = SlmPoolerFactory.getConnectionPooler();
    // "POOLER_EMPTY" as the SQL state tells a pooler that is not set up apart from one that is out
    // of connections.
    if (connectionPooler == null) {
      throw new SQLException("connectionPooler null", JDBC_BL_POOLER_EMPTY);
    }
    // The caller owns the returned connection. It must go back through releaseConnection,
    // typically in a finally block, or the pooler stays short of one connection.
    Connection conn = connectionPooler.getConnection(askingClass);
    // verify if a real connection is available
    if (conn == null) {
      // A null from the pooler means no free connection. It is reported with the state
      // "POOLER_FULL".
      throw new SQLException("connectionPooler full", JDBC_BL_POOLER_FULL);
    }
    trace.jdata("getDirectConnection",
                "Connection to database assigned to class {0}",
                askingClass);
    return conn;
  }

  /**
   * Gets a connection to the DB; in case of error, convert the SQLException in
   * SlmException.
   * @param askingClass Name of the class which asks for the connection
   * @return a connection to the database
   * @throws SlmException if a problem occurs
   */
  public static final Connection getConnection(String askingClass)
      throws SlmException
  {
    // The failure is traced and converted by SqlUtilityForExceptions. No connection is held when
    // this throws.
    try {
      return getDirectConnection(askingClass);
    }
    catch (SQLException e) {
      // Trace SQL exception and convert it into a SlmException
      // then throw it
      throw SqlUtilityForExceptions.sqlToSlmException(e);
    }
  }

  /**
   * Gets a connection to the DB; in case of error, convert the SQLException in
   * SlmException.
   * @return a connection to the database
   * @throws SlmException if a problem occurs
   */
  public static final Connection getConnection()  throws SlmException
  {
    return getConnection(SqlUtility.class.getName());
  }
  
  /**
   * Release a connection, i.e. put it in the pool of connections.
   * @param conn The connection to release
   */
  public static final void releaseConnection(Connection conn)
  {
    // A null connection is ignored. If the pooler cannot be obtained, the connection is closed
    // instead of pooled, so it is never left open.
    ConnectionPooler connectionPooler = SlmPoolerFactory.getConnectionPooler();
    if (conn != null) {
      // Release if it is possible
      if (connectionPooler != null) {
        connectionPooler.releaseConnection(conn);
        trace.jdata("releaseConnection", "Connection to database released");
      }
      // If impossible for some reason, close now
      else {
        trace.jlog("releaseConnection", "Unable to get connectionPooler: "
                + "try to close connection directly");
        // Close now!
        try {
          // A close failure is only traced. Release never throws, so it is safe in finally blocks.
          conn.close();
        }
        catch (SQLException sqle) {
          // Log an exception, but do nothing else with this
          SqlUtilityForExceptions.traceSQLException(sqle, "Unable to close connection");
        }
      }
    }
  }

  /**
   * Execute a rollback on a connection.
   * 
   * @param conn
   *          The connection to rollback.
   */
  public static final void rollback(Connection conn)
  {
    // Failures are only traced and a null connection is skipped. Catch blocks can call this and
    // still rethrow their original exception.
    try {
      if (conn != null) {
        conn.rollback();
      }
    }
    catch (SQLException sqle) {
      // Log an exception, but do nothing else with this
      trace.jtrace("rollback", "DB rollback failed");
    }
  }

  /**
   * Method to set the transaction level to default value which is READ_COMMITTED.
   * 
   * @param conn
   *          The connection to use
   * @return TRUE if successful. FALSE if not.
   */
  public static final boolean setDefaultTransactionIsolation(Connection conn)
  {
    // set transaction level to default
    return setTransactionIsolation(conn, CONNECTION_DEFAULT_ISOLATION_LEVEL);
  }

  /**
   * Method to set the transaction level.
   * 
   * @param conn
   *          The connection to use
   * @param transactionLevel
   *          is the requested transaction level
   * @return TRUE if successful. FALSE if not.
   */
  public static final boolean setTransactionIsolation(Connection conn,
      int transactionLevel)
  {
    // A null connection is reported as failure, not as an exception.
    if (conn == null) {
      return false;
    }

    // Future transaction level
    int soonerTransactionLevel = transactionLevel;

    // Get the database product name.
    int dbProductName = SlmPoolerFactory.getDbProductName();

    // replace the transaction levels this database product does not support
    if (dbProductName == 2) {
      // if read-uncommitted : read-committed
      if (transactionLevel == Connection.TRANSACTION_READ_UNCOMMITTED) {
        // For product code 2, read-uncommitted is raised to read-committed.
        soonerTransactionLevel = Connection.TRANSACTION_READ_COMMITTED;
      }
      // if repeatable-read : serializable
      else if (transactionLevel == Connection.TRANSACTION_REPEATABLE_READ) {
        // For product code 2, repeatable-read is raised to serializable. The requested level is
        // only ever mapped upward.
        soonerTransactionLevel = Connection.TRANSACTION_SERIALIZABLE;
      }
    }

    // The level actually applied, which may differ from the one requested, is what is traced.
    try {

      // set transaction level
      conn.setTransactionIsolation(soonerTransactionLevel);
      trace.jdata("setTransactionIsolation",
          "switched transaction isolation to " + soonerTransactionLevel);
      return true;
    }

    catch (SQLException sqleInner) {
      // log warning
      trace.jlog("setTransactionIsolation", "Unable to switch to "
              + soonerTransactionLevel + "... continue aniway");
      trace.jlog("setTransactionIsolation", sqleInner.toString());
    }
    // On failure the connection keeps whatever isolation level it had before. Callers only learn
    // of it through this return value.
    return false;
  }

  /**
   * Execute a string statement against the database.
   * 
   * @param conn
   *          the connection to use
   * @param sqlString
   *          the statement string to execute
   * @exception SQLException
   *              an SQL error occurred
   */
  public static final void executeStatement(Connection conn, String sqlString)
      throws SQLException
  {
    // The string is traced and run as is, with no parameters. The connection is not committed
    // here.
    trace.jdata("executeStatement", sqlString);
    // Statement creation
    Statement stmt = null;

    try {
      stmt = conn.createStatement();
      stmt.execute(sqlString);
    }
    finally {
      closeStatement(stmt);
    }
  }

  /**
   * Execute an "UPDATE" query (via <code>PreparedStatement</code> interface)
   * against the database.
   * 
   * @param stmt
   *          The statement to execute
   * @exception SQLException
   *              an SQL error occurred
   * @return the number of affected rows
   */
  public static final int executeUpdate(PreparedStatement stmt)
    throws SQLException
  {
    return stmt.executeUpdate();
  }

  /**
   * Execute a "SELECT" query against the database, and return the first value of
   * the result set.
   * 
   * The statement must return a single row. There must be only one field
   * returned by the SELECT statement, which must be an integer field
   * 
   * @param stmt
   *          a prepared statement representing the SELECT query with all its
   *          parameters already set
   * @exception SQLException
   *              an SQL error occurred
   * @return the first value of the result set
   */
  public static final int executeQueryInt(PreparedStatement stmt)
    throws SQLException
  {
    // The query must return at least one row. Only the first column of the first row is read, and
    // further rows are ignored.
    trace.entry("executeQueryInt");

    ResultSet rs = null;
    try {
      rs = stmt.executeQuery();
      // An empty result throws SQLException with state 02000.
      forceNextResultSet(rs);
      // A NULL value comes back as 0, as JDBC getInt returns for NULL.
      int ret = getInt(rs, 1);
      trace.data("executeQueryInt", "Return value = " + ret);
      trace.exit("executeQueryInt");
      return ret;
    }
    finally {
      closeResultSet(rs);
    }
  }

  /**
   * Exclusively lock a table.
   * 
   * @param conn
   *          the connection to use
   * @param tableName
   *          name of the table to lock
   * @exception SQLException
   *              an SQL error occurred
   */
  public static final void lockTable(Connection conn, String tableName)
    throws SQLException
  {
    // The table name is put into the SQL as is. The lock lasts until the transaction on conn is
    // committed or rolled back.
    executeStatement(conn, "LOCK TABLE " + tableName + " IN EXCLUSIVE MODE");
  } // end lockTable

  /**
   * share lock a table.
   * 
   * @param conn
   *          the connection to use
   * @param tableName
   *          name of the table to lock
   * @exception SQLException
   *              an SQL error occurred
   */
  public static final void lockTableShared(Connection conn, String tableName)
    throws SQLException
  {
    executeStatement(conn, "LOCK TABLE " + tableName + " IN SHARE MODE");
  } // end lockTableShared

  /**
   * Drop a table if it exists.
   * 
   * @param tableName
   *          The table name
   * @throws SQLException
   *           an SQL error occurred
   */
  public static void dropTable(String tableName)
    throws SQLException
  {
    // The existence check runs on its own connection and commits. The drop then runs on a second
    // connection and commits separately, so the two steps are not one transaction. A table that
    // does not exist is not an error.
    trace.entry("dropTable");
    trace.jdata("dropTable", "tableName=" + tableName);

    boolean tableExistence = false;
    Connection conn = null;
    Statement stmt = null;

    try {

      tableExistence = checkTableExistence(tableName);
      trace.jdebug("dropTable", "tableExistence=" + tableExistence);

      if (tableExistence) {

        conn = getDirectConnection(SqlUtility.class.getName());

        stmt = conn.createStatement();

        stmt.executeUpdate("DROP TABLE " + tableName);

        conn.commit();

        trace.jdebug("dropTable", "table dropped");
      }

      trace.exit("dropTable");
    }
    catch (SQLException sqle) {
      trace.jlog("dropTable", "Unable to drop table " + tableName);
      // rollback accepts the null connection left when the failure came before
      // getDirectConnection.
      rollback(conn);
      throw sqle;
    }
    finally {
      closeStatement(stmt);
      releaseConnection(conn);
    }
  } // end dropTable

  /**
   * Create a table based on input parameters.
   * 
   * @param createSql
   *          String containing the create SQL instruction
   * @throws SQLException
   *           an SQL error occurred
   */
  public static void createTable(String createSql)
    throws SQLException
  {
    trace.entry("createTable(String)");
    trace.jdata("createTable(String)", createSql);

    Connection conn = null;

    try {
      // The connection is taken and committed here. The two-argument overload does not commit.
      conn = getDirectConnection(SqlUtility.class.getName());

      // Call effective method
      createTable(createSql, conn);

      conn.commit();

      trace.jtrace("createTable(String)", "Table created");
    }
    catch (SQLException sqle) {
      rollback(conn);
      trace.jlog("createTable(String)", "Unable to create table");
      throw sqle;
    }
    finally {
      releaseConnection(conn);
    }

    trace.exit("createTable(String)");
  } // end createTable

  /**
   * Create a table based on input parameters, using a past opened connection.
   * 
   * @param createSql
   *          String containing the create SQL instruction
   * @param conToUse
   *          the connection to use
   * @throws SQLException
   *           an SQL error occurred
   */
  public static void createTable(String createSql, Connection conToUse)
    throws SQLException
  {
    // Nothing is committed. The caller owns the transaction on conToUse and must commit or roll
    // back.
    trace.entry("createTable(String,Connection)");
    trace.jdata("createTable(String,Connection)", createSql);

    Statement stmt = null;

    try {
      stmt = conToUse.createStatement();

      stmt.executeUpdate(createSql);

      trace.jtrace("createTable(String,Connection)", "Table created");
    }
    catch (SQLException sqle) {
      trace.jlog("createTable(String,Connection)", "Unable to create table");
      throw sqle;
    }
    finally {
      closeStatement(stmt);
    }

    trace.exit("createTable(String,Connection)");
  } // end createTable


  /**
   * Change the locking schema of a table.
   * 
   * @param tableName
   *          The table name
   * @param isTableLock
   *          true if table is lock for operations otherwise is row lock
   * @throws SQLException
   *           an SQL error occurred
   */
  public static void alterLockSizeTable(String tableName, boolean isTableLock)
    throws SQLException
  {
    trace.entry("alterLockSizeTable");
    trace.jdata("alterLockSizeTable", "tableName=" + tableName,
        ", isTableLock=" + isTableLock);

    Connection conn = null;
    Statement stmt = null;
    // lock type
    String lockType = ((isTableLock) ? " TABLE " : " ROW ");

    try {

      conn = getDirectConnection(SqlUtility.class.getName());

      stmt = conn.createStatement();

      // lockType carries its own spaces, which keeps the keywords apart in the concatenated SQL.
      stmt.executeUpdate("ALTER TABLE " + tableName + " LOCKSIZE " + lockType);

      conn.commit();

      trace.jdebug("alterLockSizeTable", "table locked default applied");

      trace.exit("alterLockSizeTable");
    }
    catch (SQLException sqle) {
      trace.jlog("alterLockSizeTable", "Unable to alterLockSizeTable table " + tableName);
      rollback(conn);
      throw sqle;
    }
    finally {
      closeStatement(stmt);
      releaseConnection(conn);
    }
  } // end alterLockSizeTable

  /**
   * Mark a table as volatile (VOLATILE CARDINALITY).
   * 
   * @param tableName
   *          The table name
   * @throws SQLException
   *           an SQL error occurred
   */
  public static void makeVolatileTable(String tableName)
    throws SQLException
  {
    // This commits on its own pooled connection. The two-argument overload leaves the commit to
    // the caller.
    trace.entry("makeVolatileTable");
    Connection conn = null;
    Statement stmt = null;
    try {
      conn = getDirectConnection(SqlUtility.class.getName());
      makeVolatileTable(tableName, conn);
      conn.commit();
      trace.exit("makeVolatileTable");
    }
    catch (SQLException sqle) {
      trace.jlog("makeVolatileTable", "Unable to make volatile table " + tableName);
      rollback(conn);
      throw sqle;
    }
    finally {
      closeStatement(stmt);
      releaseConnection(conn);
    }
  } // end makeVolatileTable

  /**
   * Mark a table as volatile (VOLATILE CARDINALITY).
   * 
   * @param tableName
   *          The table name
   * @param conn
   *          the connection to use
   * @throws SQLException
   *           an SQL error occurred
   */
  public static void makeVolatileTable(String tableName, Connection conn)
    throws SQLException
  {
    // No commit here. The caller owns the transaction on conn.
    trace.entry("makeVolatileTable");
    trace.jdata("makeVolatileTable", "tableName=" + tableName);
    Statement stmt = null;
    try {
      stmt = conn.createStatement();
      stmt.executeUpdate("ALTER TABLE " + tableName + " VOLATILE CARDINALITY");
      trace.jdebug("makeVolatileTable", "make volatile table applied");
      trace.exit("makeVolatileTable");
    }
    catch (SQLException sqle) {
      trace.jlog("makeVolatileTable", "Unable to make volatile table " + tableName);
      throw sqle;
    }
    finally {
      closeStatement(stmt);
    }
  } // end makeVolatileTable

  /**
   * Close a previously used ResultSet.
   * 
   * @param resultSet
   *          the ResultSet to close
   */
  public static final void closeResultSet(ResultSet resultSet)
  {
    // Close if necessary
    if (resultSet != null) {
      // A close failure is only traced, so cleanup in finally blocks never hides the original
      // exception.
      try {
        resultSet.close();
      }
      catch (SQLException sqle) {
        // Log an exception, but do nothing else with this
        SqlUtilityForExceptions.traceSQLException(sqle, "Unable to close result set");
      }
      // Memory release
      resultSet = null;
    }
  }

  /**
   * Close a previously used Statement.
   * 
   * @param statement
   *          the Statement to close
   */
  public static final void closeStatement(Statement statement)
  {
    // Close if necessary
    if (statement != null) {
      try {
        statement.close();
      }
      catch (SQLException sqle) {
        // Log an exception, but do nothing else with this
        SqlUtilityForExceptions.traceSQLException(sqle, "Unable to close statement");
      }
      // Memory release
      statement = null;
    }
  }

  /**
   * Get in a ResultSet, the next row and ensure that the next row exists If
   * there is more elements, don't do anything.
   * 
   * @param rs
   *          Result set
   * @exception SQLException
   *              an SQL error occurred
   */
  public static final void forceNextResultSet(ResultSet rs)
    throws SQLException
  {
    // This moves the cursor to the next row. An empty result throws with state 02000, which
    // sendBatchUpdate also treats as harmless.
    if (!rs.next()) {
      throw new SQLException("ResultSet has no more elements",
          JDBC_NO_ROWS_SQL_STATE_ERROR_CODE);
    }
  }
  
  /**
   * Get current GMT timestamp from DB.
   * @param conn the connection to use
   * @exception SQLException
   *              an SQL error occurred
   */
  public static Timestamp getCurrentGmtTimestamp(Connection conn)
    throws SQLException
  {
    Timestamp timestamp = null;
    Statement statement = null;
    ResultSet result = null;

    String query = "SELECT "
                + printCurrentTimestamp() + " FROM "
                + printDummyTable();

    try {
      statement = conn.createStatement();
      result = statement.executeQuery(query);
      // The dummy table has one row, so the first call lands on the only row.
      result.next();
  
      // The UTC value from printCurrentTimestamp is read with a UTC calendar, so the instant is correct
      // whatever the JVM zone is.
      timestamp = getGmtTimestamp(result, 1);
  
    }
    finally {
      closeResultSet(result);
      closeStatement(statement);
    }
  
    return timestamp;
  } // end getCurrentGmtTimestamp(conn)
  
  /**
   * Get current GMT timestamp from DB.
   */
  public static Timestamp getCurrentGmtTimestamp()
    throws SlmException
  {
    Connection conn = null;
    try {
      conn = getConnection();
      Timestamp tmstp = getCurrentGmtTimestamp(conn);
      // The commit ends the read transaction before the connection goes back to the pool.
      conn.commit();
      return tmstp;
    }
    catch (SQLException sqle) {
      rollback(conn);
      throw SqlUtilityForExceptions.sqlToSlmException(sqle);
    }
    finally {
      releaseConnection(conn);
    }
  } // end getCurrentGmtTimestamp
  
  /**
   * Method used to add the current parameters to the batch of the statement.
   * 
   * @param statement -
   *          PreparedStatement to add to the batch
   * @throws SQLException
   *           any SQL error
   */
  public static void addBatchUpdate(PreparedStatement statement)
    throws SQLException
  {
    statement.addBatch();
  } // end addBatchUpdate

  /**
   * Method used to execute a batch update of statements.
   * 
   * @param statement
   *          - PreparedStatement to execute
   * @throws SQLException
   *           any SQL error
   */
  public static void sendBatchUpdate(PreparedStatement statement)
    throws SQLException
  {
    int[] countedRows = null;

    try {
      countedRows = statement.executeBatch();
    }
    catch (BatchUpdateException bue) {
      /*
       * Check if these exceptions are neglectable
       * 
       * + 02000 : The search returns an empty result + 00000 : There is no
       * error
       */
      String sqlState = bue.getSQLState();
      // State 02000 (no rows) or 00000 (no error) on a batch failure counts as a batch that
      // changed nothing. Any other state is rethrown.
      if ((sqlState != null)
          && (sqlState.equals(JDBC_NO_ROWS_SQL_STATE_ERROR_CODE) || sqlState
              .equals(JDBC_SQL_STATE_OK))) {
        trace.jdebug("sendBatchUpdate",
            "A batch update with no modification has been performed");
        // The update counts from the exception are logged. This array may hold fewer entries than
        // the batch had statements.
        countedRows = bue.getUpdateCounts();
      }
      else {
        throw bue;
      }
    }

    logBatchUpdate(countedRows);

  } // end sendBatchUpdate

  /**
   * Log the execution of a batch update.
   * 
   * @param batchResult
   *          result returned from the batch update
   */
  public static void logBatchUpdate(int[] batchResult)
  {
    // if the tracing level is not enough, do nothing rather than counting
    if (!trace.isTraceable(8)) {
      // Tracing level 8 must be on, or nothing is counted or logged. Only then is batchResult
      // read.
      return;
    }

    int countUpdate = 0;
    int countWrong = 0;
    int countNothing = 0;
    int countUnknown = 0;

    // For example, {3, 0, SUCCESS_NO_INFO, EXECUTE_FAILED} logs updates=3, nothing=1, Unknown=1,
    // wrong=1. updates sums rows, while the other three count statements. Negative values other
    // than these two constants are ignored.
    for (int i = 0; i < batchResult.length; i++) {
      // Positive number: update count
      if (batchResult[i] > 0) {
        countUpdate += batchResult[i];
      }
      // Zero: The executed command did not affect any record
      // The statement was successfully executed but no data were updated
      else if (batchResult[i] == 0) {
        countNothing++;
      }
      // Unknown : The statement was successfully executed but no information
      // concerning the number of affected rows was given.
      else if (batchResult[i] == Statement.SUCCESS_NO_INFO) {
        countUnknown++;
      }
      // Failed : The statement was not successfully executed. No rows were
      // affected.
      else if (batchResult[i] == Statement.EXECUTE_FAILED) {
        countWrong++;
      }

    }// end for

    // Log formatted data
    trace.jdata("logBatchUpdate", "Batch result:"
                + " updates=" + countUpdate
                + ", nothing=" + countNothing
                + ", Unknown=" + countUnknown
                + ", wrong=" + countWrong);
  } // end logBatchUpdate

  /**
   * @brief Method used to get optional column in a <code>ResultSet</code>
   *        If the column does not exist, return null.
   * @param rs
   *            <code>ResultSet</code> in which we want to get the column
   * @param columnName
   *            Column to get
   * @return Column named <code>columnName</code> integer.
   */
  public static final Integer findOptColumnIndex(ResultSet rs,
                                                 String columnName)
      throws SQLException
  {
    // A missing column gives null instead of an exception. A null return is the signal, not an
    // error.
    Integer index = null;
    try {
      int columnIndex = rs.findColumn(columnName);
      index = new Integer(columnIndex);
    }
    catch (SQLException sqle) {
      // S0022 and 42703 are both treated as "column not found", the two forms a driver may report.
      // Every other state is rethrown.
      String sqlState = sqle.getSQLState();

      // if we can't found the column continue else throw the exception
      if ((sqlState != null)
          && (sqlState.equals(JDBC_SQL_STATE_COLUMN_NOT_FOUND_1)
          || sqlState.equals(JDBC_SQL_STATE_COLUMN_NOT_FOUND_2) )) 
      {
        // do nothing
      }
      else {
        throw sqle;
      }
    }
    return index;
  } // end findOptColumnIndex

  /**
   * Retrieve information in the catalog table regarding the existence of the
   * table
   * 
   * @param tableName
   *          Name of the table, prefixed by its schema
   * @return <code>true</code> if the table exists, <code>false</code>
   *         otherwise
   * @exception SQLException
   *              any error encountered during execution
   */
  public static final boolean checkTableExistence(String tableName)
      throws SQLException
  {
    // tableName must be "schema.table". Without a '.', indexOf gives -1 and substring(0, -1)
    // throws StringIndexOutOfBoundsException.
    trace.jtrace("checkTableExistence", tableName);

    // Get table schema
    int dotIndex = tableName.indexOf('.');
    // Both parts are upper-cased to match how unquoted names are stored in the catalog.
    // "slm.Product" is looked up as schema SLM and table PRODUCT.
    String tabSchema = tableName.substring(0, dotIndex).toUpperCase();

    // Get table name
    String tabName = tableName.substring(dotIndex + 1).toUpperCase();

    // Build statement
    String sqlCheckTable = "SELECT tabname FROM syscat.tables "
        + "WHERE " + "tabschema = '"
        + printString(tabSchema) + "' " + " AND tabName = '"
        + printString(tabName) + "'";

    // log statement
    trace.data(sqlCheckTable);

    // Define connection
    Connection conn = null;
    Statement stmt = null;
    ResultSet rs = null;
    try {
      // get connection
      conn = SqlUtility.getDirectConnection(SqlUtility.class.getName());

      stmt = conn.createStatement();

      rs = stmt.executeQuery(sqlCheckTable);

      // Return if next element exists
      boolean existsTable = rs.next();

      // The commit ends the catalog read before the connection is released.
      conn.commit();

      return existsTable;
    }
    catch (SQLException sqle) {
      rollback(conn);
      // Throw exception
      throw sqle;
    }
    finally {
      // close all
      closeResultSet(rs);
      closeStatement(stmt);
      releaseConnection(conn);
    }
  } // end checkTableExistence

  /**
   * Set a non-optional long at a given position.
   * 
   * @param statement
   *          the PreparedStatement to set
   * @param position
   *          the position where to set the parameter
   * @param value
   *          the value to set
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final void setLong(PreparedStatement statement,
                                   int position,
                                   long value)
  throws SQLException
  {
    trace.jdata("setLong", String.valueOf(value));
    statement.setLong(position, value);
  }

  /**
   * Set an optional long at a given position.
   * 
   * @param statement
   *          the PreparedStatement to set
   * @param position
   *          the position where to set the parameter
   * @param value
   *          the value to set
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final void setOptLong(PreparedStatement statement, int position,
      Long value)
    throws SQLException
  {
    trace.jdata("setOptLong:", String.valueOf(value));

    if (value == null) {
      statement.setNull(position, Types.BIGINT);
    }
    else {
      statement.setLong(position, value.longValue());
    }
  }

  /**
   * Get a mandatory long at a given position.
   * 
   * @param rs
   *          the ResultSet to get the value from
   * @param i
   *          the position uniquely identifying the value in the ResultSet
   * @return The long value corresponding to the column
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final long getLong(ResultSet rs, int i)
    throws SQLException
  {
    return rs.getLong(i);
  }

  /**
   * Get an optional long at a given position.
   * 
   * @param rs
   *          the ResultSet to get the value from
   * @param i
   *          the position uniquely identifying the value in the ResultSet
   * @return The long value corresponding to the column
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final Long getOptLong(ResultSet rs, int i)
    throws SQLException
  {
    // getLong must come before wasNull, which reports on the last column read. A NULL column
    // returns null instead of 0.
    long ret = rs.getLong(i);
    if (rs.wasNull()) {
      return null;
    }
    else {
      return new Long(ret);
    }
  }

  /**
   * Set a non-optional boolean at a given position.
   * 
   * @param statement
   *          the PreparedStatement to set
   * @param position
   *          the position where to set the parameter
   * @param value
   *          the value to set
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final void setBoolean(PreparedStatement statement,
                                      int position,
                                      boolean value)
    throws SQLException
  {
    trace.jdata("setBoolean", String.valueOf(value));
    // Booleans are stored as SMALLINT, 1 for true and 0 for false. The getters expect exactly this
    // encoding.
    short booleanValue = (value == true) ? (short) 1 : (short) 0;
    statement.setShort(position, booleanValue);
  }

  /**
   * Set an optional boolean at a given position.
   * 
   * @see SqlUtility#setBoolean(PreparedStatement, int, boolean)
   * 
   * @param statement
   *          the PreparedStatement to set
   * @param position
   *          the position where to set the parameter
   * @param value
   *          the value to set
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final void setOptBoolean(PreparedStatement statement,
                                         int position,
                                         Boolean value)
    throws SQLException
  {
    trace.data("setOptBoolean:{0}", value);

    if (value == null) {
      // The SMALLINT type matches the encoding used by setBoolean.
      statement.setNull(position, Types.SMALLINT);
    }
    else {
      setBoolean(statement, position, value.booleanValue());
    }
  }

  /**
   * Get a mandatory boolean at a given position.
   * 
   * @param rs
   *          the ResultSet to get the value from
   * @param i
   *          the position uniquely identifying the value in the ResultSet
   * @return The boolean value corresponding to the column
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final boolean getBoolean(ResultSet rs, int i)
    throws SQLException
  {
    // Only 1 reads as true. 0, any other number and NULL (read as 0) all give false.
    return rs.getShort(i) == 1;
  }

  /**
   * Get a mandatory boolean from a given column.
   * 
   * @param rs
   *          the ResultSet to get the value from
   * @param columnName
   *          the column name
   * @return The boolean value corresponding to the column
   * @exception SQLException
   *              raised if a SQL exception raised (unknown column)
   */
  public static final boolean getBoolean(ResultSet rs, String columnName)
    throws SQLException
  {
    return rs.getShort(columnName) == 1;
  }

  /**
   * Get an optional boolean at a given position.
   * 
   * @param rs
   *          the ResultSet to get the value from
   * @param i
   *          the position uniquely identifying the value in the ResultSet
   * @return The boolean value corresponding to the column; null in case no
   *         value.
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final Boolean getOptBoolean(ResultSet rs, int i)
    throws SQLException
  {
    // wasNull is checked after the read, so NULL gives null. A stored 2 gives FALSE.
    short ret = rs.getShort(i);
    if (rs.wasNull()) {
      return null;
    }
    else {
      return new Boolean(ret == 1);
    }
  }

  /**
   * Set a non-optional short at a given position.
   * 
   * @param statement
   *          the PreparedStatement to set
   * @param position
   *          the position where to set the parameter
   * @param value
   *          the value to set
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final void setShort(PreparedStatement statement,
                                    int position,
                                    short value)
    throws SQLException
  {
    trace.jdata("setShort", String.valueOf(value));

    statement.setShort(position, value);
  }

  /**
   * Set an optional short at a given position.
   * 
   * @param statement
   *          the PreparedStatement to set
   * @param position
   *          the position where to set the parameter
   * @param value
   *          the value to set
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final void setOptShort(PreparedStatement statement,
                                       int position,
                                       Short value)
    throws SQLException
  {
    trace.jdata("setOptShort", String.valueOf(value));

    if (value == null) {
      statement.setNull(position, Types.SMALLINT);
    }
    else {
      statement.setShort(position, value.shortValue());
    }
  }
  
  /**
   * Set an optional float at a given position.
   * 
   * @param statement
   *          the PreparedStatement to set
   * @param position
   *          the position where to set the parameter
   * @param value
   *          the value to set
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final void setOptFloat(PreparedStatement statement,
                                       int position,
                                       Float value)
    throws SQLException
  {
    trace.jdata("setOptShort", String.valueOf(value));

    if (value == null) {
      // A null Float is written as a REAL NULL.
      statement.setNull(position, Types.REAL);
    }
    else {
      statement.setFloat(position, value.floatValue());
    }
  }
  
  /**
   * Get an optional float at a given position.
   * 
   * @param rs
   *          the ResultSet to get the value from
   * @param i
   *          the position uniquely identifying the value in the ResultSet
   * @return The float value corresponding to the column
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final Float getOptFloat(ResultSet rs, int i)
    throws SQLException
  {
    float ret = rs.getFloat(i);
    if (rs.wasNull()) {
      return null;
    }
    else {
      return new Float(ret);
    }
  }

  /**
   * Get a mandatory short at a given position.
   * 
   * @param rs
   *          the ResultSet to get the value from
   * @param i
   *          the position uniquely identifying the value in the ResultSet
   * @return The short value corresponding to the column
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final short getShort(ResultSet rs, int i)
    throws SQLException
  {
    return rs.getShort(i);
  }

  /**
   * Get an optional short at a given position.
   * 
   * @param rs
   *          the ResultSet to get the value from
   * @param i
   *          the position uniquely identifying the value in the ResultSet
   * @return The short value corresponding to the column
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final Short getOptShort(ResultSet rs, int i)
    throws SQLException
  {
    short ret = rs.getShort(i);
    if (rs.wasNull()) {
      return null;
    }
    else {
      return new Short(ret);
    }
  }

  /**
   * Set a non-optional integer at a given position.
   * 
   * @param statement
   *          the PreparedStatement to set
   * @param position
   *          the position where to set the parameter
   * @param value
   *          the value to set
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final void setInt(PreparedStatement statement,
                                  int position,
                                  int value)
    throws SQLException
  {
    trace.jdata("setInt", String.valueOf(value));
    statement.setInt(position, value);
  }

  /**
   * Set an optional integer at a given position.
   * 
   * @param statement
   *          the PreparedStatement to set
   * @param position
   *          the position where to set the parameter
   * @param value
   *          the value to set
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final void setOptInt(PreparedStatement statement,
                                     int position,
                                     Integer value)
    throws SQLException
  {
    trace.jdata("setOptInt", String.valueOf(value));

    if (value == null) {
      statement.setNull(position, Types.INTEGER);
    }
    else {
      statement.setInt(position, value.intValue());
    }
  }

  /**
   * Get a mandatory integer at a given position.
   * 
   * @param rs
   *          the ResultSet to get the value from
   * @param i
   *          the position uniquely identifying the value in the ResultSet
   * @return The integer value corresponding to the column
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final int getInt(ResultSet rs, int i)
    throws SQLException
  {
    return rs.getInt(i);
  }

  /**
   * Get an optional integer at a given position.
   * 
   * @param rs
   *          the ResultSet to get the value from
   * @param i
   *          the position uniquely identifying the value in the ResultSet
   * @return The integer value corresponding to the column
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final Integer getOptInt(ResultSet rs, int i)
    throws SQLException
  {
    int ret = rs.getInt(i);
    if (rs.wasNull()) {
      return null;
    }
    else {
      return new Integer(ret);
    }
  }

  /**
   * Set a non-optional string at a given position.
   * 
   * @param statement
   *          the PreparedStatement to set
   * @param position
   *          the position where to set the parameter
   * @param value
   *          the value to set
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final void setString(PreparedStatement statement,
                                     int position,
                                     String value)
    throws SQLException
  {
    // If the string is empty, it is changed to space (nice default value)
    if (value.equals("")) {
      // An empty string is stored as a single space and reads back as " " through getString. A
      // null value throws NullPointerException here. Use setOptString for null.
      value = " ";
    }
    statement.setString(position, value);
  }

  /**
   * Set an optional string at a given position.
   * 
   * @param statement
   *          the PreparedStatement to set
   * @param position
   *          the position where to set the parameter
   * @param value
   *          the value to set
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final void setOptString(PreparedStatement statement,
                                        int position,
                                        String value)
    throws SQLException
  {
    // Unlike setString, an empty string is stored as it is, not as a space.
    if (value == null) {
      statement.setNull(position, Types.VARCHAR);
    }
    else {
      statement.setString(position, value);
    }
  }

  /**
   * Set an optional long string at a given position.
   * 
   * @param statement
   *          the PreparedStatement to set
   * @param position
   *          the position where to set the parameter
   * @param value
   *          the value to set
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final void setOptLongString(PreparedStatement statement,
                                            int position,
                                            String value)
    throws SQLException
  {
    trace.jdata("setOptLongString", value);
    if (value == null) {
      // The NULL is typed LONGVARCHAR so that long text columns accept it.
      statement.setNull(position, Types.LONGVARCHAR);
    }
    else {
      statement.setString(position, value);
    }
  }

  /**
   * Get a mandatory string at a given position.
   * 
   * @param rs
   *          the ResultSet to get the value from
   * @param i
   *          the position uniquely identifying the value in the ResultSet
   * @return The string value corresponding to the column
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final String getString(ResultSet rs, int i)
    throws SQLException
  {
    return rs.getString(i);
  }

  /**
   * Get an optional string at a given position.
   * 
   * @param rs
   *          the ResultSet to get the value from
   * @param i
   *          the position uniquely identifying the value in the ResultSet
   * @return The string value corresponding to the column
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final String getOptString(ResultSet rs, int i)
    throws SQLException
  {
    // The value is returned untrimmed. Only the getChar variants trim.
    String ret = rs.getString(i);
    if (rs.wasNull()) {
      return null;
    }
    else {
      return ret;
    }
  }

  /**
   * Set a non-optional <b>CHAR</b> at a given position.
   * 
   * @param statement
   *          the PreparedStatement to set
   * @param position
   *          the position where to set the parameter
   * @param value
   *          the value to set
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final void setChar(PreparedStatement statement,
                                   int position,
                                   String value)
    throws SQLException
  {
    // Leading and trailing blanks are removed before writing. A null value throws
    // NullPointerException; use setOptChar for null.
    trace.jdata("setChar", value);
    // For setChar, we trim the string
    statement.setString(position, value.trim());
  }

  /**
   * Set an optional <b>CHAR</b> at a given position.
   * 
   * @param statement
   *          the PreparedStatement to set
   * @param position
   *          the position where to set the parameter
   * @param value
   *          the value to set
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final void setOptChar(PreparedStatement statement,
                                      int position,
                                      String value)
    throws SQLException
  {
    trace.jdata("setOptChar", value);
    // For setOptChar, we trim the string
    if (value == null) {
      // The trace call runs before the null check, so a null value is traced as well.
      statement.setNull(position, Types.VARCHAR);
    }
    else {
      statement.setString(position, value.trim());
    }
  }

  /**
   * Get a mandatory <b>CHAR</b> at a given position.
   * <p>
   * Char fields are right-padded with blanks: therefore we trim
   * the string returned
   * 
   * @param rs
   *          the ResultSet to get the value from
   * @param i
   *          the position uniquely identifying the value in the ResultSet
   * @return The <b>CHAR</b> value corresponding to the column
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final String getChar(ResultSet rs, int i)
    throws SQLException
  {
    // The column must not be NULL. A null string from the driver makes trim throw
    // NullPointerException.
    return rs.getString(i).trim();
  }

  /**
   * Get an optional <b>CHAR</b> at a given position.
   * <p>
   * Char fields are right-padded with blanks: therefore we trim
   * the string returned
   * 
   * @param rs
   *          the ResultSet to get the value from
   * @param i
   *          the position uniquely identifying the value in the ResultSet
   * @return The <b>CHAR</b> value corresponding to the column
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final String getOptChar(ResultSet rs, int i)
    throws SQLException
  {
    String ret = rs.getString(i);
    if (rs.wasNull()) {
      return null;
    }
    else {
      return ret.trim();
    }
  }

  /**
   * Set a non-optional timestamp at a given position.
   * 
   * @param statement
   *          the PreparedStatement to set
   * @param position
   *          the position where to set the parameter
   * @param value
   *          the value to set
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final void setTimestamp(PreparedStatement statement,
                                        int position,
                                        Timestamp value)
    throws SQLException
  {
    // The check skips building the trace string unless level 8 is on.
    if (trace.isTraceable(8)) {
      trace.jdata("setTimestamp", String.valueOf(value));
    }
    // Unlike setDateTime, this applies no zone shift. The driver writes the wall clock of value in
    // the JVM default zone.
    statement.setTimestamp(position, value);
  }

  /**
   * Get a mandatory timestamp at a given position.
   * 
   * @param rs
   *          the ResultSet to get the value from
   * @param i
   *          the position uniquely identifying the value in the ResultSet
   * @return The timestamp value corresponding to the column
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final Timestamp getTimestamp(ResultSet rs, int i)
    throws SQLException
  {
    return rs.getTimestamp(i);
  }

  /**
   * Set a non-optional date at a given position.
   * 
   * <p>
   * <b> Dates are stored as Timestamps, shifted by the offset of the default
   * time zone. </b>
   * </p>
   * 
   * @param statement
   *          the PreparedStatement to set
   * @param position
   *          the position where to set the parameter
   * @param value
   *          the value to set
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final void setDateTime(PreparedStatement statement,
                                       int position,
                                       Date value)
    throws SQLException
  {
    // The column ends up holding the UTC wall clock of value, through getDbTimestamp.
    // setTimestamp, by contrast, writes its argument without any shift.
    if (trace.isTraceable(8)) {
      trace.jdata("setDateTime", formatDate(value));
    }

    // Java date <-> DB timestamp
    Timestamp timestamp = getDbTimestamp(value);

    // set timestamp value for DATETIME
    statement.setTimestamp(position, timestamp);
  }

  /**
   * Set an optional date at a given position.
   * 
   * <p>
   * <b> Dates are stored as Timestamps, shifted by the offset of the default
   * time zone. </b>
   * </p>
   * 
   * @param statement
   *          the PreparedStatement to set
   * @param position
   *          the position where to set the parameter
   * @param value
   *          the value to set or null
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final void setOptDateTime(PreparedStatement statement,
                                          int position,
                                          Date value)
    throws SQLException
  {
    if (trace.isTraceable(8)) {
      trace.jdata("setOptDateTime", formatDate(value));
    }

    if (value == null) {
      // A null value is written as a TIMESTAMP NULL. Otherwise it goes through the same UTC shift
      // as setDateTime.
      statement.setNull(position, Types.TIMESTAMP);
    }
    else {
      setDateTime(statement, position, value);
    }
  }

  /**
   * Get a mandatory date at a given position.
   * 
   * <p>
   * <b> Dates are stored as Timestamps, shifted by the offset of the default
   * time zone. </b>
   * </p>
   * 
   * @param rs
   *          the ResultSet to get the value from
   * @param i
   *          the position uniquely identifying the value in the ResultSet
   * @return The date value corresponding to the column
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final Date getDateTime(ResultSet rs, int i)
    throws SQLException
  {
    // This reverses the shift done by setDateTime. A NULL column gives null, because getDbDate
    // passes null through.
    Timestamp ret = rs.getTimestamp(i);

    // DB timestamp <-> Java date
    return getDbDate(ret);
  }

  /**
   * Get an optional date at a given position.
   * 
   * <p>
   * <b> Dates are stored as Timestamps, shifted by the offset of the default
   * time zone. </b>
   * </p>
   * 
   * @param rs
   *          the ResultSet to get the value from
   * @param i
   *          the position uniquely identifying the value in the ResultSet
   * @return The date value corresponding to the column, or null if the value is
   *         not set
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final Date getOptDateTime(ResultSet rs, int i)
    throws SQLException
  {
    // getTimestamp must come before wasNull. NULL gives null, and other values are shifted back as
    // in getDateTime.
    Timestamp ret = rs.getTimestamp(i);
    if (rs.wasNull()) {
      return null;
    }
    else {
      // DB timestamp <-> Java date
      return getDbDate(ret);
    }
  }

  /**
   * Set a non-optional date at a given position.
   * 
   * <p>
   * <b> Days are stored as SqlDates. A day stored as "DD Month YYYY
   * HH:MI:SS:MMMM" is stored as "DD Month YYYY" </b>
   * </p>
   * 
   * @param statement
   *          the PreparedStatement to set
   * @param position
   *          the position where to set the parameter
   * @param value
   *          the value to set (the time is ignored)
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final void setDay(PreparedStatement statement,
                                  int position,
                                  Date value)
    throws SQLException
  {
    if (trace.isTraceable(8)) {
      trace.jdata("setDay", formatDay(value));
    }

    // Java date <-> SQL date
    java.sql.Date date = new java.sql.Date(value.getTime());

    // Passing a UTC calendar makes the driver take the UTC calendar day of value. Any time of day is
    // dropped. A value at 23:30 UTC is stored as that UTC day even where the local day has already
    // changed.
    statement.setDate(position, date, gmtCal());
  }

  /**
   * Set an optional date at a given position.
   * 
   * <p>
   * <b> Days are stored as SqlDates. A day stored as "DD Month YYYY
   * HH:MI:SS:MMMM" is stored as "DD Month YYYY" </b>
   * </p>
   * 
   * @param statement
   *          the PreparedStatement to set
   * @param position
   *          the position where to set the parameter
   * @param value
   *          the value to set (the time is ignored)
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final void setOptDay(PreparedStatement statement,
                                     int position,
                                     Date value)
    throws SQLException
  {
    if (trace.isTraceable(8)) {
      trace.jdata("setOptDay", formatDay(value));
    }

    if (value == null) {
      // A null day is written as a DATE NULL. Otherwise the UTC day of value is stored.
      statement.setNull(position, Types.DATE);
    }
    else {
      setDay(statement, position, value);
    }
  }

  /**
   * Get a mandatory date at a given position.
   * 
   * <p>
   * <b> Days are stored as SqlDates. A day stored as "DD Month YYYY
   * HH:MI:SS:MMMM" is stored as "DD Month YYYY" </b>
   * </p>
   * 
   * @param rs
   *          the ResultSet to get the value from
   * @param i
   *          the position uniquely identifying the value in the ResultSet
   * @return The date value corresponding to the column
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final Date getDay(ResultSet rs, int i)
    throws SQLException
  {
    // The day is read as midnight UTC. Passing it to setDay writes back the same day.
    java.sql.Date ret = rs.getDate(i, gmtCal());

    // SQL date <-> Java date
    return ret == null ? null : new Date(ret.getTime());
  }

  /**
   * Get an optional date at a given position.
   * 
   * <p>
   * <b> Days are stored as SqlDates. A day stored as "DD Month YYYY
   * HH:MI:SS:MMMM" is stored as "DD Month YYYY" </b>
   * </p>
   * 
   * @param rs
   *          the ResultSet to get the value from
   * @param i
   *          the position uniquely identifying the value in the ResultSet
   * @return The date value corresponding to the column, or null if the value is
   *         not set
   * @exception SQLException
   *              raised if a SQL exception raised (position out of range)
   */
  public static final Date getOptDay(ResultSet rs, int i)
    throws SQLException
  {
    // wasNull is checked after the read, so NULL gives null and not a Date at epoch zero.
    java.sql.Date ret = rs.getDate(i, gmtCal());
    if (rs.wasNull()) {
      return null;
    }
    else {
      // SQL date <-> Java date
      return new Date(ret.getTime());
    }
  }

  /**
 * Get a mandatory timestamp as a long at a given position.
 * 
 * @param rs
 *          the ResultSet from which to get the value
 * @param i
 *          the position uniquely identifying the value in the ResultSet
 * @return The date value corresponding to the column, as a long
 * @exception SQLException
 *              raised if a SQL exception raised (position out of range)
 */
  public static final long getTimestampAsLong(ResultSet rs, int i)
    throws SQLException
  {
    // The value is read as UTC wall clock and returned as milliseconds since the epoch. A NULL
    // column makes ret null, so getTime throws NullPointerException.
    Timestamp ret = rs.getTimestamp(i, gmtCal());
    return ret.getTime();
  }

  /**
   * Method used to fill a <code>CLOB</code> with String.
   * 
   * @param statement
   *          - <code>PreparedStatement</code> used to set the parameter
   * @param index
   *          - <code>int</code> representing the index position of the
   *          "CLOB" to be set
   * @param stringForCLOB
   *          - <code>String</code> to set
   * @throws SQLException
   *           - if a database access error occurs
   */
  public static final void setClobFromString(PreparedStatement statement,
                                             int index,
                                             String stringForCLOB)
      throws SQLException
  {
    if (trace.isTraceable(8)) {
      trace.data("setClob: " + stringForCLOB);
    }

    // Set the CLOB
    StringReader r = new StringReader(stringForCLOB);
    // The declared length is the count of chars in the string. A null string throws
    // NullPointerException when the StringReader is built.
    statement.setCharacterStream(index, r, stringForCLOB.length());
  }

  /**
   * Method used to fill an optional <code>CLOB</code> with String.
   * 
   * @param statement
   *          - <code>PreparedStatement</code> used to set the parameter
   * @param index
   *          - <code>int</code> representing the index position of the
   *          "CLOB" to be set
   * @param stringForCLOB
   *          - <code>String</code> to set
   * @throws SQLException
   *           - if a database access error occurs
   */
  public static final void setOptClobFromString(PreparedStatement statement,
                                                int index,
                                                String stringForCLOB)
      throws SQLException
  {
    // Let the user know the values trying to be set
    if (trace.isTraceable(8)) {
      trace.data("setClob: " + stringForCLOB);
    }
    // Check if not null
    if (stringForCLOB == null) {
      // A null string is written as a CLOB NULL instead of reaching the StringReader.
      statement.setNull(index, Types.CLOB);
    }
    else {
      // set the CLOB
      setClobFromString(statement, index, stringForCLOB);
    }
  }

  /**
   * Method used to get a <code>CLOB</code> as a String, at a given position.
   * 
   * @param rs
   *          - <code>ResultSet</code> of a given query
   * @param index
   *          - <code>int</code> reprensenting the index position of the
   *          "CLOB"
   * @return the CLOB as a String
   * @throws SQLException
   *           - if a database access error occurs
   */
  public static final String getClobAsString(ResultSet rs, int index)
      throws SQLException
  {
    // A NULL column gives a null Clob and a NullPointerException. CLOB positions are 1-based, so
    // the whole value is read from position 1.
    Clob clob = rs.getClob(index);
    // get the string
    String ret = clob.getSubString(1, (int) clob.length());
    if (trace.isTraceable(8)) {
      trace.data("getClob returned=" + ret);
    }
    return ret;
  }

  /**
   * Method used to get an optional <code>CLOB</code> as a String, at a given position.
   * 
   * @param rs
   *          - <code>ResultSet</code> of a given query
   * @param index
   *          - <code>int</code> reprensenting the index position of the
   *          "CLOB"
   * @return the CLOB as a String, null if no value in DB
   * @throws SQLException
   *           - if a database access error occurs
   */
  public static final String getOptClobAsString(ResultSet rs,
                                                int index)
      throws SQLException
  {
    Clob clob = rs.getClob(index);
    String ret = null;
    // After a NULL column the Clob is not touched, and null is returned.
    if (!rs.wasNull()) {
      // Get the string
      ret = clob.getSubString(1, (int) clob.length());
    }
    if (trace.isTraceable(8)) {
      trace.data("getOptClob returned=" + ret);
    }
    return ret;
  }

  /**
   * Method used to fill a <code>CLOB</code> with an <code>InputStream</code>.
   * 
   * @param statement
   *          - <code>PreparedStatement</code> used to set the parameter
   * @param i
   *          - <code>int</code> reprensenting the index position of the
   *          "CLOB" to be set
   * @param clobStream
   *          - an <code>InputStream</code> containing the CLOB data
   * @throws SQLException
   *           - if a database access error occurs
   * @throws IOException
   *           - if an error occurs in the stream
   */
  public static final void setClob(PreparedStatement statement,
                                   int i,
                                   InputStream clobStream)
      throws SQLException, IOException
  {
    // Set the CLOB
    statement.setAsciiStream(i, clobStream, clobStream.available());
  }

  /**
   * Method used to get an optional <code>CLOB</code> as a <code>CLOB</code>
   * object, at a given position.
   * 
   * @param rs
   *          - <code>ResultSet</code> of a given query
   * @param index
   *          - <code>int</code> reprensenting the index position of the
   *          "CLOB"
   * @return an <code>CLOB</code> object. null if no value of DB
   * @throws SQLException
   *           - if a database exception occurs
   */
  public static final Clob getOptClob(ResultSet rs, int index)
      throws SQLException
  {
    // get the CLOB and return it
    Clob ret = rs.getClob(index);
    // wasNull is checked after getClob, so a NULL column always gives null.
    if (rs.wasNull()) {
      return null;
    }
    else {
      return ret;
    }
  }

  /**
   * Method used to set a <code>BLOB</code> with an <code>InputStream</code>.
   * 
   * @param statement
   *          - <code>PreparedStatement</code> used to set the parameter
   * @param i
   *          - <code>int</code> reprensenting the index position of the
   *          "BLOB" to be set
   * @param blobStream
   *          - an <code>InputStream</code> containing the BLOB data
   * @throws SQLException
   *           - if a database access error occurs
   * @throws IOException
   *           - if an error occurs in the stream
   */
  public static final void setBlob(PreparedStatement statement,
                                   int i,
                                   InputStream blobStream)
      throws SQLException, IOException
  {
    // Set the BLOB
    statement.setBinaryStream(i, blobStream, blobStream.available());
  }

  /**
   * Method used to get an optional <code>BLOB</code> as a <code>Blob</code>
   * object, at a given position.
   * 
   * @param rs
   *          - <code>ResultSet</code> of a given query
   * @param index
   *          - <code>int</code> reprensenting the index position of the
   *          "BLOB"
   * @return an <code>Blob</code> object. null if no value of DB
   * @throws SQLException
   *           - if a database exception occurs
   */
  public static final Blob getOptBlob(ResultSet rs, int index)
      throws SQLException
  {
    // get the BLOB and return it
    Blob ret = rs.getBlob(index);
    if (rs.wasNull()) {
      return null;
    }
    else {
      return ret;
    }
  }
  
  /**
   * Get a mandatory GMT timestamp at a given position.
   * @param rs the ResultSet to get the value from
   * @param i the position uniquely identifying the value in the ResultSet
   * @return The timestamp value corresponding to the column
   * @exception SQLException raised if a SQL exception raised (position out of range)
   */
  public static final Timestamp getGmtTimestamp(ResultSet rs, int i)
    throws SQLException
  {
    // The column is read as UTC wall clock. This matches setGmtTimestamp, not setTimestamp or
    // setDateTime.
    return rs.getTimestamp(i, gmtCal());
  } // end getGmtTimestamp(rs, i)

  /**
   * Get an optional GMT timestamp at a given position.
   * @param rs the ResultSet to get the value from
   * @param i the position uniquely identifying the value in the ResultSet
   * @return The timestamp value corresponding to the column
   * @exception SQLException raised if a SQL exception raised (position out of range)
   */
  public static final Timestamp getOptGmtTimestamp(ResultSet rs, int i)
    throws SQLException
  {
    // NULL gives null. Non-null values are read as UTC wall clock.
    Timestamp gmtTimestamp = rs.getTimestamp(i, gmtCal());
    if (rs.wasNull()) {
      return null;
    }
    else {
      return gmtTimestamp;
    }
  } // end getOptGmtTimestamp(rs, i)

  /**
   * Get an optional GMT time at a given position.
   * @param rs the ResultSet to get the value from
   * @param i the position uniquely identifying the value in the ResultSet
   * @return The time value corresponding to the column
   * @exception SQLException raised if a SQL exception raised (position out of range)
   */
  public static final Time getOptGmtSqlTime(ResultSet rs, int i)
    throws SQLException
  {
    // The time is read as UTC wall clock. NULL gives null.
    Time gmtSqlTime = rs.getTime(i, gmtCal());
    if (rs.wasNull()) {
      return null;
    }
    else {
      return gmtSqlTime;
    }
  } // end getOptGmtSqlTime(rs, i)

  /**
   * Set a GMT timestamp at a given position.
   * @param statement the PreparedStatement to set
   * @param position the position where to set the parameter
   * @param value the value to set
   * @exception SQLException raised if a SQL exception raised (position out of range)
   */
  public static final void setGmtTimestamp(PreparedStatement statement,
                                           int position,
                                           Timestamp value)
    throws SQLException
  {
    if (trace.isTraceable(8)) {
      trace.jdata("setGmtTimestamp", formatDate(value));
    }

    // Unlike setTimestamp, null is accepted here and written as a typed TIMESTAMP NULL.
    if (value == null) {
      statement.setNull(position, Types.TIMESTAMP);
    }
    else {
      // set timestamp
      statement.setTimestamp(position, value, gmtCal());
    }
  } // end setGmtTimestamp

  /**
   * Set a GMT sql date at a given position.
   * @param statement the PreparedStatement to set
   * @param position the position where to set the parameter
   * @param value the value to set
   * @exception SQLException raised if a SQL exception raised (position out of range)
   */
  public static final void setGmtSqlDate(PreparedStatement statement,
                                         int position,
                                         java.sql.Date value)
    throws SQLException
  {
    if (trace.isTraceable(8)) {
      trace.jdata("setGmtSqlDate", formatDay(value));
    }

    if (value == null) {
      // Null is written as a DATE NULL. Otherwise the UTC day of value is stored.
      statement.setNull(position, Types.DATE);
    }
    else {
      // set date
      statement.setDate(position, value, gmtCal());
    }
  } // end setGmtSqlDate

  /**
   * Get a mandatory GMT time at a given position.
   * @param rs the ResultSet to get the value from
   * @param i the position uniquely identifying the value in the ResultSet
   * @return The time value corresponding to the column
   * @exception SQLException raised if a SQL exception raised (position out of range)
   */
  public static final Time getGmtSqlTime(ResultSet rs, int i)
    throws SQLException
  {
    // This pairs with setGmtSqlTime, so both directions use UTC wall clock.
    return rs.getTime(i, gmtCal());
  } // end getGmtSqlTime(rs, i)

  /**
   * Set a GMT time at a given position.
   * @param statement the PreparedStatement to set
   * @param position the position where to set the parameter
   * @param value the value to set
   * @exception SQLException raised if a SQL exception raised (position out of range)
   */
  public static final void setGmtSqlTime(PreparedStatement statement,
                                         int position,
                                         Time value)
    throws SQLException
  {
    // Null is written as a TIME NULL. Otherwise the time is written as UTC wall clock.
    if (value == null) {
      statement.setNull(position, Types.TIME);
    }
    else {
      // set time
      statement.setTime(position, value, gmtCal());
    }
  } // end setGmtSqlTime

  /**
   * Returns an array of the oids of the targets of a relationship.
   * 
   * @param conn
   *          Current connection to use
   * @param tableName
   *          Name of the relationship table
   * @param fieldOne
   *          Name of the host of the relationship
   * @param fieldMany
   *          Name of the target of the relationship
   * @param id
   *          Id of the host of the relationship
   * @throws SQLException
   * @return Array of target oids
   */
  public static long[] getRelationships(Connection conn,
                                        String tableName,
                                        String fieldOne,
                                        String fieldMany,
                                        long id)
      throws SQLException
  {
    // tableName, fieldOne and fieldMany go into the SQL as they are. Only id is bound. Without an
    // ORDER BY, the order of the result is the database's.
    trace.entry("getRelationships");

    // Temporary list to store oids
    List tempList = new ArrayList();

    // Database fundamentals
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      // Create SQL
      String SQL_LOAD_RELS = "SELECT " + fieldMany + " " + "FROM " + tableName
          + " " + "WHERE " + fieldOne + " = ?";

      // Execute query
      stmt = conn.prepareStatement(SQL_LOAD_RELS);
      stmt.setLong(1, id);
      rs = stmt.executeQuery();

      // Treat result set
      while (rs.next()) {
        // Each row adds one entry, so repeated target values in the table repeat in the array.
        tempList.add(new Long(rs.getLong(1)));
      }

      // Convert list into array
      long[] oidsArray = new long[tempList.size()];
      for (int i = 0; i < tempList.size(); i++) {
        oidsArray[i] = ((Long) tempList.get(i)).longValue();
      }

      // Return array
      trace.exit("getRelationships");
      return oidsArray;
    }
    finally {
      // Close resources
      closeResultSet(rs);
      closeStatement(stmt);
    }
  } // end getRelationships

  /**
   * Generic method for setting many-to-many relationship. This method compares
   * the existing values in database with the new values sent by the user:
   * existing elements that are not among the new values are deleted and new
   * elements that do not exist yet are inserted.
   * 
   * Using this method assume that the relationship table has no other value
   * that target and host ids. If this is not the case do not use this method
   * but set complete method.
   * 
   * @param conn
   *          Current connection to use.
   * @param tableName
   *          Name of the relationship table
   * @param fieldOne
   *          Name of the host of the relationship
   * @param fieldMany
   *          Name of the target of the relationship
   * @param id
   *          Host id
   * @param targetOids
   *          Array of target oids
   * @throws SQLException
   * @return true if an update was made in DB
   */
  public static boolean setRelationships(Connection conn,
                                         String tableName,
                                         String fieldOne,
                                         String fieldMany,
                                         long id,
                                         long[] targetOids)
      throws SQLException
  {
    // The transaction stays with the caller. Nothing is committed or rolled back here.
    trace.entry("setRelationships");
    trace.jdata("setRelationships", "ID:" + id);

    // Load existing oids
    long[] oldTargetOids = getRelationships(conn, tableName, fieldOne,
        fieldMany, id);

    // Create yet another temporary list to store
    List targetToDelete = longArrayDifference(oldTargetOids, targetOids);
    // Each list holds the values of the first array that are missing from the second. Duplicates
    // in targetOids that are not yet stored are inserted as many times as they appear.
    List targetToInsert = longArrayDifference(targetOids, oldTargetOids);

    // Database fundamentals
    PreparedStatement stmtDelete = null;
    PreparedStatement stmtInsert = null;

    try {
      // Delete (host id targetid)
      if (targetToDelete.size() > 0) {
        // Deletes run before inserts, both with one prepared statement per kind, re-bound for each
        // target.
        String sqlDelete = "DELETE FROM " + tableName + " WHERE (" + fieldOne
            + "= ? AND " + fieldMany + " = ?)";
        stmtDelete = conn.prepareStatement(sqlDelete);
        for (int i = 0; i < targetToDelete.size(); i++) {
          long targetId = ((Long) targetToDelete.get(i)).longValue();
          trace.jdata("setRelationships", "Deleting ID:" + targetId);
          stmtDelete.setLong(1, id);
          stmtDelete.setLong(2, targetId);
          stmtDelete.execute();
        }
      }

      // Insert (host id targetid)
      if (targetToInsert.size() > 0) {
        String sqlInsert = "INSERT INTO " + tableName + " (" + fieldOne + ", "
            + fieldMany + ") " + "VALUES(?, ?)";
        stmtInsert = conn.prepareStatement(sqlInsert);
        for (int i = 0; i < targetToInsert.size(); i++) {
          long targetId = ((Long) targetToInsert.get(i)).longValue();
          trace.jdata("setRelationships", "Inserting ID:" + targetId);
          stmtInsert.setLong(1, id);
          stmtInsert.setLong(2, targetId);
          stmtInsert.execute();
        }
      }

      // At least one line was modified in DB if at least one delete or 
      // at least one insertion was done
      trace.exit("setRelationships");
      // True means at least one row was deleted or inserted. An unchanged set gives false and runs
      // no SQL.
      return (targetToDelete.size() > 0 || targetToInsert.size() > 0);
    }
    finally {
      // Free resources
      closeStatement(stmtDelete);
      closeStatement(stmtInsert);
    }
  } // end setRelationships
  
  /**
   * Gets a Timestamp to be stored in the database: the date is shifted by the
   * offset of the default time zone.
   * <p>
   * This includes the correction if a date is in a summer time period.
   * 
   * @param d the date to transfer into timestamp
   * @return the timestamp object
   */
  public static final Timestamp getDbTimestamp(Date d)
  {
    if (d == null) return null;

    // This is the write-side shift, and setDateTime relies on it. The date is moved back by the
    // default zone's offset, so the driver's local-zone write stores the UTC wall clock. For
    // example, in a UTC+1 zone outside summer time, an instant of 12:00 UTC becomes a Timestamp of
    // 11:00 UTC; that prints as 12:00 local, and 12:00 is what the column holds. In summer time
    // the shift is 7200000 ms instead of 3600000.
    return new Timestamp(d.getTime() - getMillisOffsetToTimestamp(d));
  }

  /**
   * Get a Date from a Timestamp stored in the database: the timestamp is
   * shifted back by the offset of the default time zone.
   * <p>
   * This includes the correction if a date is in a summer time period.
   * 
   * @param t the timestamp to transfer into Date
   * @return the Date object
   */
  public static final Date getDbDate(Timestamp t)
  {
    if (t == null) return null;

    // This is the read-side inverse of getDbTimestamp. In the UTC+1 example, a stored 12:00 is
    // read as the instant 11:00 UTC, and adding 3600000 ms gives back 12:00 UTC. Summer time is
    // checked at t itself, not at an estimated local time. Within an hour of a switch, a round
    // trip can therefore be off by one hour.
    return new Date(t.getTime() + getMillisOffsetToDate(t));
  }

  /**
   * Format a date to theformat "YYYY-mm-dd".
   * 
   * This function is intended for SQL queries.
   * 
   * @param date
   *          the date to use
   * @return the SQL string representation of this date
   */
  public static final String printDay(Date date)
  {
    // The day is formatted in UTC and wrapped in apostrophes so that it can go straight into SQL.
    return APO + formatDay(date) + APO;
  }

  /**
   * Format a <code>Timestamp</code>, e.g. into the format "YYYY-mm-dd
   * HH:mm:ss.mmm".
   * 
   * This function is intended for SQL queries.
   * 
   * @param t
   *          the timestamp to use
   * @return the SQL string representation of this timestamp
   */
  public static final String printTimestamp(Timestamp t)
  {
    // Timestamp.toString formats in the JVM default zone. Unlike printGmtDate, no UTC conversion
    // is done, and all nanosecond digits are kept.
    return APO + String.valueOf(t) + APO;
  }

  /**
   * Format a date to the format "YYYY-mm-dd HH:mm:ss.mmm".
   * 
   * This function is intended for SQL queries.
   * 
   * @param date
   *          the date to use
   * @return the SQL string representation of this date
   */
  public static final String printGmtDate(Date date)
  {
    // This formats in UTC with millisecond precision, through the shared GMT_DATE_FORMAT.
    return APO + formatDate(date) + APO;
  }

  /**
   * Format a SQL date to the format "YYYY-mm-dd".
   * 
   * This function is intended for SQL queries.
   * 
   * @param d
   *          the date to use
   * @return the SQL string representation of this date
   */
  public static final String printSqlDate(java.sql.Date d)
  {
    // java.sql.Date.toString formats the day in the JVM default zone, not in UTC.
    return APO + String.valueOf(d) + APO;
  }

  /**
   * Return the current timestamp in DB2 SQL dialect.
   * 
   * @return The value of the current timestamp
   */
  public static final String printCurrentTimestamp()
  {
    // Subtracting CURRENT TIMEZONE turns the server's local CURRENT TIMESTAMP into UTC. That is
    // why getCurrentGmtTimestamp reads the result with a UTC calendar.
    return "CURRENT TIMESTAMP - CURRENT TIMEZONE";
  }

  /**
   * Format a date as a string, e.g. into the format "YYYY-mm-dd HH:mm:ss.mmm".
   * SimpleDateFormat is not thread safe. Synchronize access to it.
   * 
   * @param date
   *          the date to use
   * @return the string representation of this date
   */
  public static synchronized String formatDate(Date date)
  {
    // A null date gives null rather than an exception. The class-wide lock guards both the format
    // and the shared GMT_CAL.
    return date == null ? null : GMT_DATE_FORMAT.format(date);
  }

  /**
   * Formats a date as a string, e.g. into the format "YYYY-mm-dd HH:mm:ss".
   * SimpleDateFormat is not thread safe. Synchronize access to it.
   * 
   * @param date
   *          the date to use
   * @return the string representation of this date
   */
  public static synchronized String formatDateTime(Date date)
  {
    return date == null ? null : GMT_DATE_TIME_FORMAT.format(date);
  }

  /**
   * Format a date as a string, e.g. into the format "YYYY-mm-dd". SimpleDateFormat is not
   * thread safe. Synchronize access to it.
   * 
   * @param date
   *          the date to use
   * @return the string representation of this date
   */
  public static synchronized String formatDay(Date date)
  {
    return date == null ? null : GMT_DAY_FORMAT.format(date);
  }

  /**
   * Formats a date as a string time, e.g. into the format "HH:mm:ss.SSS".
   * SimpleDateFormat is not thread safe. Synchronize access to it.
   * 
   * @param date
   *          the date to use
   * @return the string representation of this date
   */
  public static synchronized String formatTime(Date date)
  {
    return date == null ? null : GMT_TIME_FORMAT.format(date);
  }

  /**
   * Parse a date from a string. SimpleDateFormat is not thread safe.
   * Synchronize access to it.
   * 
   * @param dateString
   *          the string to parse, e.g. "YYYY-mm-dd HH:mm:ss.SSS".
   * @return the parsed date
   */
  public static synchronized Date parseDate(String dateString)
  {
    try {
      // A ParseException becomes IllegalArgumentException. The input is read as UTC.
      return GMT_DATE_FORMAT.parse(dateString);
    }
    catch (ParseException pe) {
      trace.error(pe);
      throw new IllegalArgumentException("input not valid " + dateString);
    }
  }

  /**
   * Parse a timestamp from a string. SimpleDateFormat is not thread safe.
   * Synchronize access to it.
   * 
   * @param dateString
   *          the string to parse, e.g. "YYYY-mm-dd HH:mm:ss.fffffffff".
   * @return the parsed timestamp
   */
  public static synchronized Timestamp parseTimestamp(String dateString)
  {
    try {
      // The string must contain a '.'. Without one, lastIndexOf gives -1 and substring throws
      // StringIndexOutOfBoundsException, not the IllegalArgumentException below.
      int secIndex = dateString.lastIndexOf('.');
      String dateSec = dateString.substring(0, secIndex);
      String nano = dateString.substring(secIndex + 1, dateString.length());

      // fill with 0
      for (int i = nano.length(); i < 9; i++) {
        // The fraction is right-padded to nine digits so that it counts nanoseconds. ".5" becomes
        // "500000000", which is half a second.
        nano += '0';
      }

      // The seconds part is parsed as UTC, without the fraction.
      Timestamp res = new Timestamp(GMT_DATE_TIME_FORMAT.parse(dateSec)
          .getTime());
      // More than nine fraction digits makes the number exceed 999999999, and setNanos rejects it
      // with IllegalArgumentException. Non-digits make parseInt throw NumberFormatException.
      res.setNanos(Integer.parseInt(nano));

      return res;
    }
    catch (ParseException pe) {
      trace.jerror("parseTimestamp", pe);
      throw new IllegalArgumentException("input not valid " + dateString);
    }
  }

  /**
   * Parse a day from a string. SimpleDateFormat is not thread safe.
   * Synchronize access to it.
   * 
   * @param dateString
   *          the string representing the day to parse, e.g. "YYYY-mm-dd".
   * @return the parsed date
   */
  public static synchronized Date parseDay(String dateString)
  {
    try {
      return GMT_DAY_FORMAT.parse(dateString);
    }
    catch (ParseException pe) {
      trace.error(pe);
      throw new IllegalArgumentException("input not valid " + dateString);
    }
  }

  /**
   * Return the name of the 'dummy' table in DB2 SQL dialect.
   * <p>
   * This table may be useful to get functions not applied on an existing table.
   * 
   * @return the name of the 'dummy' table
   */
  public static final String printDummyTable()
  {
    // This is a one-row table, so a SELECT on it returns exactly one value.
    return "sysibm.sysdummy1";
  }

  /**
   * Return the expression giving the next value of a sequence.
   * 
   * @param sequenceName
   *          the name of the sequence
   * @return the SQL expression for the next value of the sequence
   */
  public static final String printSequence(String sequenceName)
  {
    // This is the next-value expression for a sequence. The sequence name is put in as is.
    return "NEXTVAL FOR " + sequenceName;
  }

  /**
   * Print a string for usage after a <b>SQL command INSERT</b>. It verifies
   * that the string does not contain an apostrophe, and if so add an apostrophe
   * to each apostrophe in the string.<br>
   * Example: <code>
   * <ul>
   *       <li>d'ici -> d''ici</li>
   *       <li>Accès -> Accès</li>
   * </ul>
   * </code>
   * 
   * @param s
   *          the string
   * @return the string modified if necessary
   */
  public static final String printString(String s)
  {
    // Search for the first apostrophe
    int index = s.indexOf(APO);
    // Strings without an apostrophe are returned as they are, without a copy.
    if (index == -1) {
      return s;
    }
    // Build string
    StringBuffer buffer = new StringBuffer(s.length() + 1);
    int offset = 0;
    while (index != -1) {
      buffer.append(s.substring(offset, index));
      buffer.append(APO);
      // offset stays on the apostrophe, so the next chunk copies it again after the extra one.
      // "d'ici" gives "d" + "'" + "'ici", which is "d''ici".
      offset = index;
      index = s.indexOf(APO, index + 1);
    }
    buffer.append(s.substring(offset));
    return buffer.toString();
  }

  /**
   * Return the value of the max end date for an object instance
   * 
   * @return the SQL string representation of the max end date
   */
  public static final String printMaxTimestamp()
  {
    // GMT_MAX_END_TIMESTAMP formatted in UTC gives '9999-12-31 00:00:00.000', quoted, with three
    // fraction digits instead of the six in MAX_DATE_STRING.
    return printGmtDate(GMT_MAX_END_TIMESTAMP);
  }

  /**
   * Returns a new <code>Timestamp</code> with some time added to the given
   * <code>Timestamp</code> object.
   * 
   * @param ts
   *          Timestamp object on which the time must be added.
   * @param days
   *          Number of days to add
   * @param hours
   *          Number of hours to add
   * @param minutes
   *          Number of minutes to add
   * @return a new <code>Timestamp</code> object with some time added
   */
  public static final Timestamp addTime(Timestamp ts,
                                        int days,
                                        int hours,
                                        int minutes)
  {
    // This calendar uses the JVM default zone, while the Date overloads use UTC. Across a summer
    // time change, adding whole days here keeps the local clock time, so the elapsed time can
    // differ from 24 hours per day.
    GregorianCalendar calendar = new GregorianCalendar();
    calendar.setTime(ts);
    calendar.add(Calendar.DAY_OF_MONTH, days);
    calendar.add(Calendar.HOUR, hours);
    calendar.add(Calendar.MINUTE, minutes);
    Timestamp result = new Timestamp(calendar.getTime().getTime());
    result.setNanos(ts.getNanos());
    return result;
  }

  /**
   * Returns a new <code>Date</code> with some time added to the given <code>Date</code> 
   * object.
   * 
   * @param date
   *          Object on which the time must be added.
   * @param days
   *          Number of days to add
   * @param hours
   *          Number of hours to add
   * @param minutes
   *          Number of minutes to add
   * @return a new <code>Date</code> object with some time added
   */
  public static final Date addTime(Date date,
                                   int days,
                                   int hours,
                                   int minutes)
  {
    // This works in UTC, so one day is always 24 hours of elapsed time.
    GregorianCalendar calendar = new GregorianCalendar(TZ);
    calendar.setTime(date);
    calendar.add(Calendar.DAY_OF_MONTH, days);
    calendar.add(Calendar.HOUR, hours);
    calendar.add(Calendar.MINUTE, minutes);
    return calendar.getTime();
  }

  /**
   * Returns a new <code>Date</code> with some time added to the given <code>Date</code>
   * object.
   * 
   * @param date
   *          Date object on which the time must be added.
   * @param years
   *          Number of years to add
   * @param months
   *          Number of months to add
   * @param days
   *          Number of days to add
   * @param hours
   *          Number of hours to add
   * @param minutes
   *          Number of minutes to add
   * @return a new <code>Date</code> object with some time added
   */
  public static final Date addTime(Date date, int years, int months, int days,
      int hours, int minutes)
  {

    GregorianCalendar calendar = new GregorianCalendar(TZ);
    calendar.setTime(date);
    // Fields are added largest first. The 31st of a month plus one month is clamped to the last
    // day of a shorter month before the days are added.
    calendar.add(Calendar.YEAR, years);
    calendar.add(Calendar.MONTH, months);
    calendar.add(Calendar.DAY_OF_MONTH, days);
    calendar.add(Calendar.HOUR, hours);
    calendar.add(Calendar.MINUTE, minutes);
    return calendar.getTime();
  }

  /**
   * Converts date into timestamp, and add up to one millisecond, which match to
   * 999999 nanoseconds.
   * 
   * @param date
   *          the date to convert
   * @return the padded timestamp
   */
  public static Timestamp padDateToTimestampWith9s(Date date)
  {
    // The result is the last nanosecond of the same millisecond. A date with 123 ms gives
    // 123000000 + 999999 = 123999999 nanos. The highest input, 999 ms, gives 999999999, which is
    // still in range.
    Timestamp timestamp = new Timestamp(date.getTime());
    timestamp.setNanos(timestamp.getNanos() + 999999);
    return timestamp;
  }

  /**
   * Returns beginning of the day of the date
   * 
   * @param date
   *          Date to truncate
   * @return Date object corresponding to the date truncated at midnight
   */
  public static final Date beginOfDay(Date date)
  {
    // The day is taken in UTC, not the local zone.
    if (date == null) return null;

    GregorianCalendar calendar = new GregorianCalendar(TZ);
    calendar.setTime(date);
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTime();
  }

  /**
   * Returns End of the day of the date
   * 
   * @param date
   * @return Date object corresponding to the date set to 23h59m59s000
   */
  public static final Date endOfDay(Date date)
  {
    if (date == null) return null;

    GregorianCalendar calendar = new GregorianCalendar(TZ);
    calendar.setTime(date);
    calendar.set(Calendar.HOUR_OF_DAY, 23);
    calendar.set(Calendar.MINUTE, 59);
    calendar.set(Calendar.SECOND, 59);
    // The end is 23:59:59.000 UTC. Instants later within that last second fall after the returned
    // value.
    calendar.set(Calendar.MILLISECOND, 0);
    return calendar.getTime();
  }

  /**
   * Ceils date to midnight on next day
   * 
   * @param date
   *          Date to ceil
   * @return Date equal or after date ceiled to next midnight
   */
  public static final Date ceilToMidnigth(Date date)
  {
    if (date == null) return null;

    GregorianCalendar calendar = new GregorianCalendar(TZ);
    calendar.setTime(date);
    // Milliseconds are cleared before the test. A time on midnight with only milliseconds set
    // stays on that midnight and does not move to the next day.
    calendar.set(Calendar.MILLISECOND, 0);
    if (calendar.get(Calendar.HOUR_OF_DAY) != 0
      || calendar.get(Calendar.HOUR_OF_DAY) != 0
      || calendar.get(Calendar.MINUTE) != 0
      || calendar.get(Calendar.SECOND) != 0) {
      // Any other time moves to 00:00:00.000 UTC of the following day. A value already exactly on
      // midnight is returned as is.
      calendar.add(Calendar.DAY_OF_YEAR, 1);
      calendar.set(Calendar.HOUR_OF_DAY, 0);
      calendar.set(Calendar.MINUTE, 0);
      calendar.set(Calendar.SECOND, 0);
    }
    return calendar.getTime();
  } // end ceilToMidnigth(date)

  /**
   * Insert object into map of list
   * 
   * @param map
   *          Map
   * @param key
   *          Key
   * @param value
   *          Value to put in list
   */
  public static final void insertIntoMapOfList(Map map,
                                               Object key,
                                               Object value)
  {
    // A key mapped to null is treated as absent and gets a new list. An existing value that is not
    // a List throws ClassCastException.
    List objectList = (List) map.get(key);
    if (objectList == null) {
      objectList = new ArrayList();
      map.put(key, objectList);
    }
    objectList.add(value);
  }

  /**
   * Computes the offset in milliseconds between the default time zone and UTC
   * at the given timestamp, including the summer time.
   * 
   * @param t
   *          the Timestamp to get the difference to.
   * @return the offset in milliseconds.
   */
  private static final long getMillisOffsetToDate(Timestamp t)
  {
    // Take default time zone
    TimeZone tz = TimeZone.getDefault();

    // Initialise with offset between running country time zone and UTC
    long offset = tz.getRawOffset();

    // Handle summer time
    if (tz.useDaylightTime() && tz.inDaylightTime(t)) {
      // Summer time is always added as exactly one hour here. The zone's actual saving is not
      // read.
      offset += (60 * 60 * 1000);
    }

    return offset;
  } // end getMillisOffsetToDate

  /**
   * Computes the offset in milliseconds between the default time zone and UTC
   * for a date to be stored in a Timestamp field, including the summer time.
   * 
   * @param d
   *          The date to get the difference to.
   * @return the offset in milliseconds.
   */
  private static final long getMillisOffsetToTimestamp(Date d)
  {
    // Take default time zone
    TimeZone tz = TimeZone.getDefault();

    // Initialise with offset between running country time zone and UTC
    long offset = tz.getRawOffset();

    // Handle summer time
    // Here we need to estimate the timestamp at default local time
    Date correctedDate = new Date(d.getTime() - offset);
    // Summer time is judged at d minus the raw offset, not at d itself. The code always counts
    // summer time as exactly one hour (3600000 ms), whatever saving the zone really uses.
    if (tz.useDaylightTime() && tz.inDaylightTime(correctedDate)) {
      offset += (60 * 60 * 1000);
    }

    return offset;
  } // end getMillisOffsetToTimestamp

  /**
   * This method returns the difference between two arrays of long
   * values.
   * 
   * @param first The longs are taken from this array
   * @param second The longs are removed if in contained in this array
   * @return List of remaining longs
   */
  private static final List longArrayDifference(long[] first, long[] second)
  {
    // A null or empty first array gives an empty list. A null or empty second array keeps all of
    // first. {1, 2, 3} against {2} gives [1, 3].
    List returnedValues = new ArrayList();
    int i = 0;
    if (null != first && 0 != first.length) {
      if (null != second && 0 != second.length) {
        for (i = 0; i < first.length; i++) {
          int j = 0;
          for (j = 0; j < second.length; j++) {
            if (first[i] == second[j]) {
              // This oid has been found, consider so we don't have to handle it
              break;
            }
          }
          // j reaches second.length only when the inner loop found no match.
          if (j == second.length) {
            // Not found in second: keep this one
            returnedValues.add(new Long(first[i]));
          }
        }
      }
      else {
        // Second is empty everything is to be added
        for (i = 0; i < first.length; i++) {
          returnedValues.add(new Long(first[i]));
        }
      }
    }
    return returnedValues;
  }

  /**
   * Utility class to assist dynamic building of SQL queries.
   */
  public static class SqlQuery
  {
    /**
     * This builds the SELECT text by concatenation. No part is quoted or escaped.
     */
    private String selectedFields = null;

    private String tables = null;

    private StringBuffer whereCondition = null;

    private String groupBy = null;

    private String orderBy = null;

    private String withTable = null;

    private String having = null;

    public SqlQuery()
    {
      // The where buffer is never null, so toString and innerJoinTable can always test and append
      // to it.
      whereCondition = new StringBuffer();
    }

    public SqlQuery(String selectedFields, String tables, String whereCondition)
    {
      this();
      this.selectedFields = selectedFields;
      this.tables = tables;
      // A null condition leaves the buffer empty, so toString adds no WHERE.
      if (whereCondition != null) {
        this.whereCondition.append(whereCondition);
      }
    }

    public SqlQuery(String selectedFields, String tables,
        String whereCondition, String groupBy, String orderBy)
    {
      this(selectedFields, tables, whereCondition);
      this.groupBy = groupBy;
      this.orderBy = orderBy;
    }

    public void addTable(String table)
    {
      // Presence is tested by substring. A table name already contained anywhere in the current
      // text is not appended again.
      if (tables == null) {
        tables = table;
      } // tables not already inserted
      else if (tables.indexOf(table) == -1) {
        // table not already INNER JOIN'ed
        if (table.indexOf("JOIN") == -1) {
          // Plain tables are separated by commas.
          tables = tables + "," + table;
        }
        else {
          // JOIN fragments are appended with no separator, so they must start with their own
          // space.
          tables = tables + table;
        }
      }
    }// end addTable

    /**
     * Adds an inner join on a table: while no JOIN is used yet, the table is
     * added to the list of tables and the condition to the where clause,
     * otherwise an INNER JOIN clause is appended.
     * 
     * @param table
     * @param onCondition
     */
    public void innerJoinTable(String table, String onCondition)
    {
      // When this is the first table, onCondition is not used, since there is nothing yet to join
      // to.
      if (tables == null) {
        tables = table;
      }
      else if (tables.indexOf("JOIN") == -1) {
        // While the FROM list has no JOIN, the join is written as a comma-separated table plus a
        // WHERE condition.
        addTable(table);
        DbUtility.appendWhere(whereCondition, onCondition);
      }
      else {
        // Once any JOIN is present, further joins are appended as INNER JOIN ... ON clauses.
        addTable(" INNER JOIN " + table + " ON "
            + onCondition);
      }
    }// end innerJoinTable

    /**
     * Prints the query; the WHERE clause is added only if a criteria exists.
     * (Note: criteria is written in the form :"SELECT xxx FROM tables WHERE
     * criteria").
     * 
     */
    @Override
    public String toString()
    {
      // The clauses come out in SQL order: WITH, SELECT, FROM, WHERE, GROUP BY, HAVING, ORDER BY.
      // A null selectedFields or tables prints as "null".
      StringBuffer sBuffer = new StringBuffer();
      if (withTable != null) {
        sBuffer.append("WITH " + withTable + " ");
      }
      sBuffer.append("SELECT " + selectedFields);
      sBuffer.append(" FROM " + tables);

      // WHERE is written only when the buffer holds text. Null groupBy, having and orderBy are
      // left out.
      if (whereCondition.length() > 0) {
        sBuffer.append(" WHERE " + whereCondition);
      }
      if (groupBy != null) {
        sBuffer.append(" GROUP BY " + groupBy);
      }
      if (having != null) {
        sBuffer.append(" HAVING " + having);
      }
      if (orderBy != null) {
        sBuffer.append(" ORDER BY " + orderBy);
      }
      return sBuffer.toString();
    }// end toString

    // Access methods
    public String getSelectedFields()
    {
      return selectedFields;
    }

    public String getTables()
    {
      return tables;
    }

    public StringBuffer getWhereCondition()
    {
      // This returns the live buffer, not a copy. Appending to it changes this query's WHERE
      // clause.
      return whereCondition;
    }

    public String getGroupBy()
    {
      return groupBy;
    }

    public String getHaving()
    {
      return having;
    }

    public String getOrderBy()
    {
      return orderBy;
    }

    public String getWithTable()
    {
      return withTable;
    }

    public void setSelectedFields(String value)
    {
      selectedFields = value;
    }

    public void setTables(String value)
    {
      tables = value;
    }

    public void setGroupBy(String value)
    {
      groupBy = value;
    }

    public void setHaving(String value)
    {
      having = value;
    }

    public void setOrderBy(String value)
    {
      orderBy = value;
    }

    public void setWithTable(String value)
    {
      withTable = value;
    }
  } // end class SqlQuery

}
