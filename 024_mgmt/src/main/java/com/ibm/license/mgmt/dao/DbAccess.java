package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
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
 * Class supporting all data access classes. Contains methods to be used by DAOs.
 */
public abstract class DbAccess {

 	static final String COPYRIGHT = Copyright.COPYRIGHT_2001;
    /** Constant for unknown database product name **/
	public static final int DB_PRODUCT_NAME_UNKNOWN = 0;
	/** Constant for DB2 **/
	public static final int DB_PRODUCT_NAME_DB2 = 1;
	/** Constant for Oracle **/
	public static final int DB_PRODUCT_NAME_ORACLE = 2;
	
	/**
	 * Static, so it is shared by every DAO. It stays DB_PRODUCT_NAME_UNKNOWN until
	 * retrieveDatabaseProductName has run.
	 */
	private static int dbProductName = DB_PRODUCT_NAME_UNKNOWN;
	
	/**
	 * Stays null until retrieveDatabaseProductVersion has run.
	 */
	private static String dbProductVersion = null;
	/**
	 * Created per instance from getClass(), so trace output names the concrete DAO subclass, not
	 * DbAccess.
	 */
	protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());
	/**
	 * The static methods have no instance, so they trace under DbAccess itself.
	 */
	private static TraceHandler.TraceFeeder StaticTrace = new TraceHandler.TraceFeeder(DbAccess.class);
	/**
	 * Starts at -1. getConnectionWithIsolationLevel stores the level it replaces here, and
	 * releaseConnectionWithCustomIsolationLevel restores it. The field belongs to the DAO
	 * instance, so both calls must be made on the same instance.
	 */
	private int originalIsolationLevel = -1;

	/**
	 * Provides the exception to throw as a result of a business failure such as an
	 * unfound optlock during an update operation. The base class creates an
	 * instance of SlmException; a DAO may override this method in order to 
	 * return another exception to throw to the callers.
	 */
	protected SlmException businessErrorSlmException() {
		// Each call builds a new exception, so an override may return any SlmException subtype
		// without sharing state.
		return new SlmException(
				"CODDB2102E");
	}
	/**
	 * Generic update implementation.
	 * @param sql the SQL statement to be sent. The sequence of '?' is for placeholders
	 * and will be substituted with the arguments in order, left to right.
	 * @param arg To be substituted for the placeholders in the conditions and updates.
	 */
	protected int executeUpdate( String sql, Object...arg) throws SlmException {
		// Every statement runs on the thread's current transaction connection, and this method
		// never commits.
		Connection connection = null;
		PreparedStatement statement = null;
		// The -1 is never returned: either executeUpdate sets the count or an SlmException is
		// thrown.
		int result = -1;

		try {
			connection = getConnection();
			statement = connection.prepareStatement(sql);

			// JDBC parameter indexes start at 1. Each vararg fills exactly one '?' from left to
			// right, so the number of arguments must match the number of placeholders.
			int pos = 1;
			for ( Object obj : arg) {
				// Timestamps are bound with setGmtTimestamp so they match what
				// sqlExecuteQueryGmtTimestamp reads back. Every other value, including a null
				// argument, goes to setObject.
				if ( obj instanceof Timestamp )
					DB2Utility.setGmtTimestamp( statement, pos++, (Timestamp) obj);
				else statement.setObject( pos++, obj);
			}
			result = statement.executeUpdate();
		} catch (SQLException se) {
			trace.jerror("executeUpdate", se);
			throw SqlUtility.sqlToSlmException(se);
		} finally {
			DB2Utility.close(statement);
			releaseConnection(connection);
		}
		return result;
	}

    /**
     * Executes the passed straight-SQL statement with the passed connection.
     * The connection is <b>not</b> committed nor rolledback here. You need to execute this method
     * with a managed transaction.
     * @param sql the straight-SQL statement to be executed.
     * @param connection connection to be used in the current transaction
	 * @throws SlmException if anything goes wrong with database access
     */
    protected void sqlExecuteStatement( String sql, Connection connection) throws SlmException {
        // The full SQL text is traced because no parameters are bound here.
        trace.data( "Executing statement: " + sql);
        Statement pStmt = null;
        try {
            // A plain Statement sends the text as is, so sql must be complete and must not contain
            // '?' placeholders.
            pStmt = connection.createStatement();
            pStmt.execute( sql);
        } catch (SQLException se) {
            // Nothing is rolled back here; the caller's transaction decides what happens after the
            // failure.
            throw SqlUtility.sqlToSlmException(se);
        } finally {
            DB2Utility.close( pStmt);
        }
    }

    /**
     * Executes the passed straight-SQL statement to retrieve an int value using the given connection.
     * The connection is not expected to basically be used in a transaction to allow you to tune up your
     * transaction explicitly outside of this method call:
     * - <I>conn</I>.setAutoCommit( false)
     * - <I>conn</I>.setTransactionIsolation( Connection.<I>desiredTransactionIsolationLevel</I> or whatever you need)
     * - ...
     * - <I>conn</I>.commit
     * - <I>conn</I>.setAutoCommit( true/false)
     * - <I>conn</I>.setTransactionIsolation( Connection.TRANSACTION_READ_COMMITED or whatever you need)
     *
     * @param sql the straight-SQL statement to be executed.
     * @param id the optional parameter to the query ? to specify the object ID
     * @param conn connection to be used
     * @return int value returned by the select statement
     * @throws SQLException if anything goes wrong with the SQL construct
     */
    protected int sqlExecuteQueryInt( String sql, Long id, Connection conn) throws SQLException {
    	// All four query helpers trace under the same "getResultSetForQuery" tag.
    	trace.jdata( "getResultSetForQuery", "Executing statement: " + sql + ", oid=" + id);
    	PreparedStatement pStmt = null;
    	ResultSet rs = null;
    	try {
    		pStmt = conn.prepareStatement( sql);
    		// With a null id nothing is bound, so the SQL must have no '?'. Otherwise it must have
    		// exactly one, which is bound as a long.
    		if ( id != null )
    			pStmt.setLong( 1, id.longValue());
    		rs = pStmt.executeQuery();
    		// forceNextResultSet moves to the first row. Only column 1 of that row is read, and
    		// any further rows are ignored.
    		DB2Utility.forceNextResultSet( rs);
    		return rs.getInt( 1);
    	} finally {
    		DB2Utility.close( rs);
    		DB2Utility.close( pStmt);
    	}
    }

    /**
     * Executes the passed straight-SQL statement to retrieve a long value using the given connection.
     * The connection is not expected to basically be used in a transaction to allow you to tune up your
     * transaction explicitly outside of this method call:
     * - <I>conn</I>.setAutoCommit( false)
     * - <I>conn</I>.setTransactionIsolation( Connection.<I>desiredTransactionIsolationLevel</I> or whatever you need)
     * - ...
     * - <I>conn</I>.commit
     * - <I>conn</I>.setAutoCommit( true/false)
     * - <I>conn</I>.setTransactionIsolation( Connection.TRANSACTION_READ_COMMITED or whatever you need)
     *
     * @param sql the straight-SQL statement to be executed.
     * @param id the optional parameter to the query ? to specify the object ID
     * @param conn connection to be used
     * @return long value returned by the select statement
     * @throws SQLException if anything goes wrong with the SQL construct
     */
    protected long sqlExecuteQueryLong( String sql, Long id, Connection conn) throws SQLException {
    	trace.jdata( "getResultSetForQuery", "Executing statement: " + sql + ", oid=" + id);
    	PreparedStatement pStmt = null;
    	ResultSet rs = null;
    	try {
    		pStmt = conn.prepareStatement( sql);
    		if ( id != null )
    			pStmt.setLong( 1, id.longValue());
    		rs = pStmt.executeQuery();
    		DB2Utility.forceNextResultSet( rs);
    		// Under JDBC rules an SQL NULL in column 1 is returned as 0. The int variant behaves
    		// the same way.
    		return rs.getLong( 1);
    	} finally {
    		DB2Utility.close( rs);
    		DB2Utility.close( pStmt);
    	}
    }

    /**
     * Executes the passed straight-SQL statement to retrieve a string value using the given connection.
     * The connection is not expected to basically be used in a transaction to allow you to tune up your
     * transaction explicitly outside of this method call:
     * - <I>conn</I>.setAutoCommit( false)
     * - <I>conn</I>.setTransactionIsolation( Connection.<I>desiredTransactionIsolationLevel</I> or whatever you need)
     * - ...
     * - <I>conn</I>.commit
     * - <I>conn</I>.setAutoCommit( true/false)
     * - <I>conn</I>.setTransactionIsolation( Connection.TRANSACTION_READ_COMMITED or whatever you need)
     *
     * @param sql the straight-SQL statement to be executed.
     * @param id the optional parameter to the query ? to specify the object ID
     * @param conn connection to be used
     * @return String value returned by the select statement
     * @throws SQLException if anything goes wrong with the SQL construct
     */
    protected String sqlExecuteQueryString( String sql, Long id, Connection conn) throws SQLException {
    	trace.jdata( "getResultSetForQuery", "Executing statement: " + sql + ", oid=" + id);
    	PreparedStatement pStmt = null;
    	ResultSet rs = null;
    	try {
    		pStmt = conn.prepareStatement( sql);
    		if ( id != null )
    			pStmt.setLong( 1, id.longValue());
    		rs = pStmt.executeQuery();
    		DB2Utility.forceNextResultSet( rs);
    		// Unlike the numeric variants, an SQL NULL comes back as null here.
    		return rs.getString( 1);
    	} finally {
    		DB2Utility.close( rs);
    		DB2Utility.close( pStmt);
    	}
    }

    /**
     * Executes the passed straight-SQL statement to retrieve a timestamp value using the given connection.
     * The connection is not expected to basically be used in a transaction to allow you to tune up your
     * transaction explicitly outside of this method call:
     * - <I>conn</I>.setAutoCommit( false)
     * - <I>conn</I>.setTransactionIsolation( Connection.<I>desiredTransactionIsolationLevel</I> or whatever you need)
     * - ...
     * - <I>conn</I>.commit
     * - <I>conn</I>.setAutoCommit( true/false)
     * - <I>conn</I>.setTransactionIsolation( Connection.TRANSACTION_READ_COMMITED or whatever you need)
     *
     * @param sql the straight-SQL statement to be executed.
     * @param id the optional parameter to the query ? to specify the object ID
     * @param conn connection to be used
     * @return Timestamp value returned by the select statement
     * @throws SQLException if anything goes wrong with the SQL construct
     */
    protected Timestamp sqlExecuteQueryGmtTimestamp( String sql, Long id, Connection conn) throws SQLException {
    	trace.jdata( "getResultSetForQuery", "Executing statement: " + sql + ", oid=" + id);
    	PreparedStatement pStmt = null;
    	ResultSet rs = null;
    	try {
    		pStmt = conn.prepareStatement( sql);
    		if ( id != null )
    			pStmt.setLong( 1, id.longValue());
    		rs = pStmt.executeQuery();
    		DB2Utility.forceNextResultSet( rs);
    		// This is the read-side counterpart of the GMT binding used in executeUpdate.
    		return DB2Utility.getGmtTimestamp( rs, 1);
    	} finally {
    		DB2Utility.close( rs);
    		DB2Utility.close( pStmt);
    	}
    }

    /**
     * Executes the passed straight-SQL statement to retrieve a timestamp value using the given connection.
     * The connection is not expected to basically be used in a transaction to allow you to tune up your
     * transaction explicitly outside of this method call:
     * - <I>conn</I>.setAutoCommit( false)
     * - <I>conn</I>.setTransactionIsolation( Connection.<I>desiredTransactionIsolationLevel</I> or whatever you need)
     * - ...
     * - <I>conn</I>.commit
     * - <I>conn</I>.setAutoCommit( true/false)
     * - <I>conn</I>.setTransactionIsolation( Connection.TRANSACTION_READ_COMMITED or whatever you need)
     *
     * @param sql the straight-SQL statement to be executed.
     * @param conn connection to be used
     * @return Timestamp value returned by the select statement
     * @throws SQLException if anything goes wrong with the SQL construct
     */
    protected Timestamp sqlExecuteQueryGmtTimestamp( String sql, Connection conn) throws SQLException {
    	// A null id means the SQL must contain no placeholder.
    	return sqlExecuteQueryGmtTimestamp( sql, null, conn);
    }

    /**
     * Query the DBMS about its current time.
     * It selects the current timestamp from the dummy table of the DBMS
     * and returns the resulting timestamp.
     * @return Timestamp give by the DBMS
     * @throws SlmException if the SQL statement is not correct, should never happen
     */
    protected Timestamp getCurrentTimestamp() throws SlmException {
        // Reads the database server's clock rather than the JVM's, so every caller gets the same
        // time source.
        String sql = "SELECT " + DB2Utility.printCurrentTimestamp() + " FROM " + DB2Utility.printDummyTable();
        Statement pStmt = null;
        ResultSet rs = null;
        Connection conn = null;
        try {
            Object poolHandler = null;
            try {
                conn = getConnection();
                pStmt = conn.createStatement();
                rs = pStmt.executeQuery( sql);
                DB2Utility.forceNextResultSet( rs);
                // This uses plain getTimestamp, so the driver converts with the JVM default time
                // zone, not the GMT conversion used by sqlExecuteQueryGmtTimestamp.
                return rs.getTimestamp( 1);
            } catch (SQLException se) {
            	DB2Utility.traceSQLException( se, "getCurrentTimestamp");
                throw SqlUtility.sqlToSlmException(se);
            }
        } finally {
            // The outer finally runs after the return as well as after the rethrow.
            DB2Utility.close( rs);
            DB2Utility.close( pStmt);
            releaseConnection( conn);
        }
    }

    /**
     * Generic ID returning SELECT implementation.
     * It is possible to specify the elements that will be substituted in the various arrays: an <B>oids</B> array with
     * the long ids, a <B>strings</B> array with strings and a <B>dates</B> array with timestamps.
     * @param sql the SQL query to be sent. The sequence of '?' will
     * be substituted with the array elements in order: oids, strings, dates.
     * @param oids the array of long values for the object IDs.
     * @param strings the array of string values.
     * @param dates the array of date values.
     * @return Vector<Long> ids collected
     */
    public Vector<Long> sqlFindID( String sql, long[] oids, String[] strings, Date[] dates) throws SlmException {
    	return sqlFindID(sql, oids, strings, dates, null);
    }
    
    /**
     * Generic ID returning SELECT implementation.
     * It is possible to specify the elements that will be substituted in the various arrays: an <B>oids</B> array with
     * the long ids, a <B>strings</B> array with strings, a <B>dates</B> array with timestamps and a <B>shorts</B>
     * array with short values.
     * @param sql the SQL query to be sent. The sequence of '?' will
     * be substituted with the array elements in order: oids, strings, dates, shorts.
     * @param oids the array of long values for the object IDs.
     * @param strings the array of string values.
     * @param dates the array of date values.
     * @param shorts the array of short values.
     * @return Vector<Long> ids collected
     */
    public Vector<Long> sqlFindID( String sql, long[] oids, String[] strings, Date[] dates, short[] shorts) throws SlmException {
		// Holds the values in row order and stays empty when no row matches.
		Vector<Long> ids = new Vector<Long>();
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		Connection conn = getConnection();
		
		try {
			// Any of the arrays may be null; a null array simply binds no placeholders.
			pStmt = prepareStatement( sql, oids, strings, dates, shorts, conn);
			rs = pStmt.executeQuery();
			while ( rs.next()) {
				// Column 1 is read as a long, so an SQL NULL becomes 0.
				ids.add( rs.getLong( 1));
			}
		} catch ( SQLException sqle ) {
        	DB2Utility.traceSQLException( sqle, "sqlFindID - DEPRECATED");
            throw SqlUtility.sqlToSlmException( sqle );
		} finally {
			DB2Utility.close( rs);
			DB2Utility.close( pStmt);
		}
		
		return ids;
	}

    /**
     * Generic ID returning SELECT implementation.
     * It is possible to specify the elements that will be substituted in the various arrays: an <B>oids</B> array with
     * the long ids, a <B>strings</B> array with strings and a <B>dates</B> array with timestamps.
     * Only the first row found is used.
     * @param sql the SQL query to be sent. The sequence of '?' will
     * be substituted with the array elements in order: oids, strings, dates.
     * @param oids the array of long values for the object IDs.
     * @param strings the array of string values.
     * @param dates the array of date values.
     * @return Long the first ID collected, or null if none was found
     */
    public Long sqlFindUniqueID( String sql, long[] oids, String[] strings, Date[] dates) throws SlmException {
    	// Remains null when the query returns no rows.
    	Long id = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		Connection conn = getConnection();
		
		try {
			pStmt = prepareStatement( sql, oids, strings, dates, null, conn);
			rs = pStmt.executeQuery();
			// Only the first row is read; any later rows are ignored.
			if ( rs.next()) 
				id = DB2Utility.getOptLong( rs, 1);
		} catch ( SQLException sqle ) {
        	DB2Utility.traceSQLException( sqle, "sqlFindUniqueID - DEPRECATED");
            throw SqlUtility.sqlToSlmException( sqle );
		} finally {
			DB2Utility.close( rs);
			DB2Utility.close( pStmt);
		}
		
		return id;
    }

    /**
     * Generic checking SELECT implementation.
     * It is possible to specify the elements that will be substituted in the various arrays: an <B>oids</B> array with
     * the long ids, a <B>strings</B> array with strings and a <B>dates</B> array with timestamps.
     * @param sql the SQL query to be sent. The sequence of '?' will
     * be substituted with the array elements in order: oids, strings, dates.
     * @param oids the array of long values for the object IDs.
     * @param strings the array of string values.
     * @param dates the array of date values.
     * @return boolean true if the selection returned at least one row
     */
    protected boolean sqlCheck( String sql, long[] oids, String[] strings, Date[] dates) throws SlmException {
    	boolean found = false;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		Connection conn = getConnection();
		
		try {
			pStmt = prepareStatement( sql, oids, strings, dates, null, conn);
			rs = pStmt.executeQuery();
			// Only the existence of a row matters; no column values are read.
			if ( rs.next()) found = true;
		} catch ( SQLException sqle ) {
        	DB2Utility.traceSQLException( sqle, "sqlCheck");
            throw SqlUtility.sqlToSlmException( sqle );
		} finally {
			DB2Utility.close( rs);
			DB2Utility.close( pStmt);
			releaseConnection( conn);
		}
		
		return found;
    }

    /**
     * Generic counting SELECT implementation. This method uses read committed.
     * It is possible to specify the elements that will be substituted in the various arrays: an <B>oids</B> array with
     * the long ids, a <B>strings</B> array with strings and a <B>dates</B> array with timestamps.
     * @param sql the SQL query to be sent. The sequence of '?' will
     * be substituted with the array elements in order: oids, strings, dates.
     * @param oids the array of long values for the object IDs.
     * @param strings the array of string values.
     * @param dates the array of date values.
     * @return int the value returned by 'SELECT count(*)...'
     */
    public int sqlCount( String sql, long[] oids, String[] strings, Date[] dates) throws SlmException {
    	return sqlCount( sql, Connection.TRANSACTION_READ_COMMITTED, oids, strings, dates);
    }
    /**
     * Generic counting SELECT implementation. If the given isolation level is not read committed,
     * it is set for the query and read committed is set back afterwards.
     * It is possible to specify the elements that will be substituted in the various arrays: an <B>oids</B> array with
     * the long ids, a <B>strings</B> array with strings and a <B>dates</B> array with timestamps.
     * @param sql the SQL query to be sent. The sequence of '?' will
     * be substituted with the array elements in order: oids, strings, dates.
     * @param isolationLevel int The isolation level to use (as defined by Connection.TRANSACTION_READ_COMMITTED or severals
     * @param oids the array of long values for the object IDs.
     * @param strings the array of string values.
     * @param dates the array of date values.
     * @return int the value returned by 'SELECT count(*)...'
     */
    protected int sqlCount( String sql, int isolationLevel, long[] oids, String[] strings, Date[] dates) throws SlmException {
		int counted = 0;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		Connection conn = getConnection();
		
		try {
			// Read committed is treated as the connection's normal level, so only a different
			// level is set.
			if ( isolationLevel != Connection.TRANSACTION_READ_COMMITTED )
				conn.setTransactionIsolation( isolationLevel);
			pStmt = prepareStatement( sql, oids, strings, dates, null, conn);
			rs = pStmt.executeQuery();
			// The query must return a row whose first column holds the count.
			DB2Utility.forceNextResultSet( rs);
			return rs.getInt( 1);
		} catch ( SQLException sqle ) {
        	DB2Utility.traceSQLException( sqle, "sqlCount");
            throw SqlUtility.sqlToSlmException( sqle );
		} finally {
			DB2Utility.close( rs);
			DB2Utility.close( pStmt);
			// The finally block sets READ_COMMITTED back, not whatever level the connection had
			// before. This runs even when the query failed, and a failure during the reset is
			// thrown from finally, replacing any exception already in flight.
			if ( isolationLevel != Connection.TRANSACTION_READ_COMMITTED )
				try {
					conn.setTransactionIsolation( Connection.TRANSACTION_READ_COMMITTED);
				} catch ( SQLException sqle ) {
		        	DB2Utility.traceSQLException( sqle, "sqlCount");
		            throw SqlUtility.sqlToSlmException( sqle );
				}
		}
	}
	
	/**
	 * Prepares the given query and binds the array elements to its placeholders
	 * in order: oids, strings, dates, shorts.
	 */
    private PreparedStatement prepareStatement( String sql, long[] oids, String[] strings, Date[] dates, short[] shorts, Connection conn) throws SQLException {
		// The caller owns the returned statement and must close it.
		trace.data( "prepareStatement query=" + sql);
        Object poolHandler = null;
        PreparedStatement pStmt = conn.prepareStatement(sql);
        // The single pos counter runs across all four arrays, so positions continue from one array
        // into the next. For example, 2 oids, 1 string and 1 date bind at positions 1–2, 3 and 4.
        int pos = 1;
		if ( oids != null ) {
			for ( int i=0; i<oids.length; i++, pos++) {
				trace.data( "prepareStatement oid=" + oids[i]);
				pStmt.setLong( pos, oids[i]);
			}
		}
		if ( strings != null ) {
			for ( int i=0; i<strings.length; i++, pos++) {
				trace.data( "prepareStatement string=" + strings[i]);
				DB2Utility.setOptString( pStmt, pos, strings[i]);
			}
		}
		if ( dates != null ) {
			for ( int i=0; i<dates.length; i++, pos++) {
				// Dates are traced formatted; the other values are traced as raw.
				trace.data( "prepareStatement date=" + DB2Utility.formatDate( dates[i]));
				DB2Utility.setDateTime( pStmt, pos, dates[i]);
			}
		}
		if ( shorts != null ) {
			for ( int i=0; i<shorts.length; i++, pos++) {
				trace.data( "prepareStatement short=" + shorts[i]);
				pStmt.setShort( pos, shorts[i]);
			}
		}

		return pStmt;
	}

	/**
	 * Returns the current persistence connection
 	 * @return Connection the current connection.
	 */
	public static final Connection getConnection() {
        // Get the transaction engine (generic manager)
        // Get the active transaction  (generic transaction)
        // Cast it to the DB2 specific implementation and ask it for its connection

		return ((DB2Transaction) TransactionManagerFactory.getTransactionManager().getTransaction()).getConnection();
	}

	/**
	 * getConnectionWithIsolationLevel
	 * The Isolation Level can be explicitely changed to the desired one.   
	 * @param isolationLevel (from TransactionIsolation Class)
	 * @return the same connection as getConnection, but with the isolation level passed
	 */
	protected Connection getConnectionWithIsolationLevel(int isolationLevel) throws SlmException {
		// The connection is shared with every other DAO call on the current transaction, so the
		// isolation change below also affects them until it is restored.
		Connection conn = getConnection();
		
        try {
    		// The current level is saved before it is changed. A second call before the release
    		// overwrites the saved level.
    		originalIsolationLevel = conn.getTransactionIsolation();
        	conn.setTransactionIsolation(isolationLevel);
	        return conn;
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        }
	}
	
    /**
     * Release the persistence connection from the current thread.
     * @param conn the connection to release
     */
    public static final void releaseConnection(Connection conn) {
    }
    
    /**
     * Puts back the level saved by getConnectionWithIsolationLevel and then releases the
     * connection.
     */
    protected void releaseConnectionWithCustomIsolationLevel(Connection conn) throws SlmException {
    	try {
    		conn.setTransactionIsolation(originalIsolationLevel);
		} catch ( SQLException se ) {
			throw SqlUtility.sqlToSlmException(se);
		}
        releaseConnection(conn);
    }
	
	/**
	 * retrieveDatabaseProductName and echoes it to the trace.
	 * @return int the predefined constant of the database type.
	 */
	public static final int retrieveDatabaseProductName(Connection conn ) throws SQLException {
		// The cache is reset first, so an unrecognised product leaves UNKNOWN instead of the
		// previous result.
		dbProductName = DB_PRODUCT_NAME_UNKNOWN;
		
		DatabaseMetaData dmd = conn.getMetaData();

		String productName = dmd.getDatabaseProductName();
		StaticTrace.trace("DB product name ={0}", productName);
		
		// A case-sensitive substring match. DB2 is tested first, so a name containing both "DB2"
		// and "Oracle" maps to DB2.
		if (productName.indexOf("DB2") >= 0  ) {
			// DB2
			dbProductName = DB_PRODUCT_NAME_DB2;
			StaticTrace.log("Using DB2 database");
		} else if (productName.indexOf("Oracle")   >= 0) {
			dbProductName = DB_PRODUCT_NAME_ORACLE;
			StaticTrace.log("Using Oracle database");
		}

		return dbProductName;
	}
	/**
	 * getDbProductName
	 * Returns the previously saved name.
	 * @see DbAccess
	 * @return int the predefined constant of the database type.
	 * @see retrieveDatabaseProductName
	 */
	public static final int getDbProductName()
	{
		// Returns DB_PRODUCT_NAME_UNKNOWN if retrieveDatabaseProductName has not run yet.
		return dbProductName;
		
	}

	/**
	 * retrieveDatabaseProductVersion and saves it statically.
	 * @return String the database version.
	 */
    public static final String retrieveDatabaseProductVersion(Connection conn ) throws SQLException {
    	DatabaseMetaData dmd = conn.getMetaData();
    	// The static cache is overwritten on every call.
    	dbProductVersion = dmd.getDatabaseProductVersion();
    	StaticTrace.trace( "Database Version ={0}", dbProductVersion);
    	return dbProductVersion;
    }
	/**
	 * getDbProductVersion
	 * @return String the previous saved—database version.
	 */
	public static final String getDbProductVersion() {
		// Returns null if retrieveDatabaseProductVersion has not run yet.
		return dbProductVersion;
	}

}
