/*
 * Provides shared JDBC plumbing for persistence gateways: one-off queries and updates, batched
 * updates, stored procedure calls, and chunked table clearing. Each call takes its connection from
 * DatabaseManager and binds parameters through setParams. Batched updates keep one prepared
 * statement per SQL text in statementCache and send it every FLUSH_CHARGE rows. flush must be
 * called to send the remainder, while cleanUp closes cached statements without executing them.
 * Commits are left to callers except in clearAllGradually, and sqlToLabel only names SQL in log
 * and error text.
 */
package com.ibm.license.mgmt.catalog.importer.persistence.gateway;

import com.ibm.license.mgmt.catalog.importer.exception.PersistenceException;
import com.ibm.license.mgmt.catalog.importer.persistence.DatabaseManager;
import com.ibm.license.mgmt.dao.OidGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public abstract class BaseGateway {
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";
    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

    /**
     * Upper bound on rows removed by one SQL_CLEAR_GRADUALLY statement; clearAllGradually also
     * compares each pass against it to decide whether to repeat, so the two must stay in step.
     */
    private static final int MAX_ROWS_TO_DELETE = 100000; // maximum number of
    // rows for every
    // delete statment
    private static final int FLUSH_CHARGE = 1000; // number of statmenet items
    // in one batch

    protected Map<String, StatementBean> statementCache = new HashMap<String, StatementBean>();
    /**
     * Lookups here only feed trace and exception text; SQL with no entry shows as null in those
     * messages.
     */
    protected Map<String, String> sqlToLabel = new HashMap<String, String>();

    /**
     * Marker inside SQL_CLEAR_GRADUALLY standing for the table name; the template cannot run until
     * the marker is replaced.
     */
    protected final static String sqlClearTableName = "%sqlClearTableName%";

    /**
     * Deleting from a FETCH FIRST subselect caps each statement at MAX_ROWS_TO_DELETE rows, so
     * each delete and its commit stay bounded.
     */
    protected static final String SQL_CLEAR_GRADUALLY = "DELETE FROM "
	    + "\t(SELECT " + "\t\t1 " + "\t FROM " + "\t\t%sqlClearTableName% "
	    + "\t FETCH FIRST " + MAX_ROWS_TO_DELETE + " ROWS ONLY) ";

    /**
     * @throws PersistenceException
     *             in case of problem with flushing sql batch
     */
    public void flush() throws PersistenceException {
	try {
	    // Only statements with queued rows are executed, and each is closed whether or not its
	    // batch succeeds. A failure ends the loop and skips the clear below, so the statements not
	    // yet reached stay open in the cache for cleanUp.
	    for (String sql : statementCache.keySet()) {
		StatementBean stmtBean = statementCache.get(sql);
		if (stmtBean != null && stmtBean.getCount() > 0) {
		    try {
			stmtBean.getStatement().executeBatch(); // executeBatch executes
			// and also
			// clears
		    } catch (SQLException se) {
			trace.jlog("flush", String.format(
				"Error while flushing statement: %s",
				sqlToLabel.get(sql)));
			// The chained next exception is preferred when present because it usually carries the
			// underlying database cause.
			throw (se.getNextException() == null) ? se
				: se.getNextException();
		    } finally {
			DatabaseManager.close(stmtBean.getStatement());
		    }
		    // The count is every row added since the statement was cached, including rows already
		    // sent by executeCachedUpdate.
		    trace.jlog("flush", String.format(
			    "Statements flushed, number = %d, id = %s",
			    stmtBean.getCount(), sqlToLabel.get(sql)));
		}
	    }

	} catch (SQLException e) {
	    throw new PersistenceException(
		    "Unable to flush cached updates to database", e);
	}
	// Reached only when every batch succeeded; dropping the closed statements makes the next
	// executeCachedUpdate prepare fresh ones.
	statementCache.clear();
    }

    /**
     * Release resources cached statements etc. <b>Do not change instance
     * state!</><br>
     * Do <b>not</b> commit the database changes!
     */
    public void cleanUp() {
	// Closes without executing, so rows queued since the last automatic send are discarded.
	for (String sql : statementCache.keySet()) {
	    DatabaseManager.close(statementCache.get(sql).getStatement());
	}
	statementCache.clear();
    }

    /**
     * This method clears all entries in database for entity handled by this
     * gateway.<br/>
     * Commit after calling this method is required.
     * 
     * @throws PersistenceException
     *             in case of problem with clearing the whole table
     */
    public void clearAll() throws PersistenceException {
    }

    /**
     * Optimize database entity if needed
     * 
     * @throws PersistenceException
     *             in case of problem with database reorg
     */
    public void optimize() throws PersistenceException {
    }

    /**
     * method for read operations to database
     * 
     * @param sql
     * @param params
     * @return list of result rows. Each row is an object array
     * @throws PersistenceException
     */
    protected List<Object[]> executeQuery(String sql, Object... params)
	    throws PersistenceException {
	long start = System.currentTimeMillis();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	// An empty result set yields an empty list, never null; each row is an Object array in column
	// order.
	List<Object[]> results = new LinkedList<Object[]>();

	try {
	    stmt = DatabaseManager.getConnection().prepareStatement(sql);
	    setParams(stmt, params);
	    rs = stmt.executeQuery();
	    int numCols = rs.getMetaData().getColumnCount();
	    while (rs.next()) {
		Object[] rowObjects = new Object[numCols];
		for (int i = 0; i < numCols; i++) {
		    // JDBC columns are 1-based, array slots 0-based.
		    rowObjects[i] = rs.getObject(i + 1);
		}
		results.add(rowObjects);
	    }

	} catch (SQLException e) {
	    trace.jerror("executeQuery", e);
	    throw new PersistenceException(String.format(
		    "Unable to execute update %s", sqlToLabel.get(sql)), e);
	} finally {
	    DatabaseManager.close(rs);
	    DatabaseManager.close(stmt);
	}
	trace.jlog("executeQuery", String.format(
		"Query %s has been executed in %fs", sqlToLabel.get(sql),
		(System.currentTimeMillis() - start) / 1000.0));
	return results;
    }

    /**
     * method for single operations to database
     * 
     * @param sql
     * @param params
     * @return number of rows affected by update
     * @throws PersistenceException
     */
    protected int executeUpdate(String sql, Object... params)
	    throws PersistenceException {
	long start = System.currentTimeMillis();
	PreparedStatement stmt = null;
	// Only returned as -1 if never assigned, which cannot happen without an exception being
	// thrown.
	int result = -1;

	try {
	    stmt = DatabaseManager.getConnection().prepareStatement(sql);
	    setParams(stmt, params);
	    // no flush is needed because there is only one execution
	    result = stmt.executeUpdate();

	} catch (SQLException e) {
	    trace.jerror("executeUpdate", e);
	    throw new PersistenceException(String.format(
		    "Unable to execute update %s", sqlToLabel.get(sql)), e);
	} finally {
	    DatabaseManager.close(stmt);
	}
	trace.jlog("executeUpdate", String.format(
		"Update %s has been executed in %fs", sqlToLabel.get(sql),
		(System.currentTimeMillis() - start) / 1000.0));
	return result;
    }

    /**
     * method for multiple operations to database
     * 
     * @param sql
     * @param params
     * @return true if flush was performed
     * @throws PersistenceException
     */
    protected boolean executeCachedUpdate(String sql, Object... params)
	    throws PersistenceException {
	// The first call for an SQL text prepares and caches its statement; later calls reuse it, so
	// params must fit the same placeholders every time.
	StatementBean stmtBean = statementCache.get(sql);
	PreparedStatement stmt = null;
	try {
	    boolean flushed = false;
	    if (stmtBean == null) {
		stmt = DatabaseManager.getConnection().prepareStatement(sql);
		stmtBean = new StatementBean(stmt);
		statementCache.put(sql, stmtBean);
	    } else {
		stmt = stmtBean.getStatement();
	    }
	    setParams(stmt, params);
	    stmt.addBatch();
	    stmtBean.incrementCount();
	    // The count is never reset, so the batch is sent at 1000, 2000 and so on rows; for
	    // example, the 2500th call leaves 500 rows queued until flush.
	    if (stmtBean.getCount() != 0
		    && (stmtBean.getCount() % FLUSH_CHARGE) == 0) {
		long start = System.currentTimeMillis();
		stmt.executeBatch();
		stmt.clearBatch();
		trace.jdebug("executeCachedUpdate", String.format(
			"Flushing %d cumulated batch statements: %s in %f s",
			stmtBean.getCount(), sqlToLabel.get(sql),
			(System.currentTimeMillis() - start) / 1000.0));
		flushed = true;
	    }
	    return flushed;
	} catch (SQLException e) {
	    trace.jerror("executeCachedUpdate", e);
	    throw new PersistenceException(String.format(
		    "Unable to execute update %s", sqlToLabel.get(sql)), e);
	}
    }

    /**
     * method for multiple operations to database (gradually clear table)
     * 
     * @param sql
     * @return number of rows affected by update
     * @throws PersistenceException
     */
    protected int clearAllGradually(String sql) throws PersistenceException {
	long start = System.currentTimeMillis();
	int result = 0;

	int currRows = -1;
	// Each pass deletes and commits; a pass removing exactly MAX_ROWS_TO_DELETE rows may have left
	// more. For example, 250000 rows give passes of 100000, 100000 and 50000, returning 250000.
	// Exactly 200000 rows need a third pass that returns 0.
	do {
	    currRows = executeUpdate(sql);
	    DatabaseManager.commit();
	    result += currRows;
	} while (currRows == MAX_ROWS_TO_DELETE);

	trace.jlog(
		"clearAllGradually",
		String.format("Whole update %s has been executed in %fs",
			sqlToLabel.get(sql),
			(System.currentTimeMillis() - start) / 1000.0));
	return result;
    }

    /**
     * Reserves a block of OIDs sized by sqlCount, then runs sqlInsert once with the block's first
     * OID as parameter 1. sqlInsert must therefore derive each row's OID from that start value
     * itself.
     */
    protected int insertMultipleNew(String sqlCount, String sqlInsert,
	    String oidSequenceName, Object... params)
	    throws PersistenceException {
	List<Object[]> rs = executeQuery(sqlCount);
	// sqlCount must return at least one row whose first column maps to Integer; otherwise the get
	// or the cast throws.
	int count = (Integer) rs.get(0)[0];
	long startOid = -1;
	try {
	    startOid = OidGenerator.getInstance().getBunchOfOids(
		    oidSequenceName, count);
	} catch (SQLException e) {
	    throw new PersistenceException("Unable to fetch oid bunch", e);
	}

	// For example, params ("a", 5) with a start OID of 700 bind as (700, "a", 5).
	List<Object> sqlParams = new ArrayList<Object>(params.length + 1);
	sqlParams.add(0, startOid);
	for (int i = 0; i < params.length; i++) {
	    sqlParams.add(i + 1, params[i]);
	}

	return executeUpdate(sqlInsert, sqlParams.toArray());
    }

    protected void callProcedure(String sql, Object... params)
	    throws PersistenceException {
	long start = System.currentTimeMillis();
	CallableStatement callStmt = null;
	try {
	    // No output parameters are registered, so the call is run only for its side effects.
	    callStmt = DatabaseManager.getConnection().prepareCall(sql);
	    setParams(callStmt, params);
	    callStmt.execute();
	} catch (SQLException e) {
	    throw new PersistenceException(String.format(
		    "Unable to call procedure %s", sqlToLabel.get(sql)), e);
	} finally {
	    DatabaseManager.close(callStmt);
	}
	trace.jlog("callProcedure", String.format(
		"Procedure call %s has been executed in %fs",
		sqlToLabel.get(sql),
		(System.currentTimeMillis() - start) / 1000.0));
    }

    private void setParams(PreparedStatement stmt, Object... params)
	    throws SQLException {
	// Binds params to positions 1, 2 and onward in order. A Date becomes a GMT timestamp, a
	// Boolean and a null use dedicated setters, and any other value goes through setObject.
	int i = 1;
	for (Object param : params) {
	    if (param instanceof Date) {
		DB2Utility.setGmtTimestamp(stmt, i++, new Timestamp(
			((Date) param).getTime()));
	    } else if (param instanceof Boolean) {
		DB2Utility.setBoolean(stmt, i++, (Boolean) param);
	    } else if (param == null) {
		DB2Utility.setNull(stmt, i++, Types.NULL);
	    } else {
		DB2Utility.setObject(stmt, i++, param);
	    }
	}
    }

    /**
     * Pairs a cached statement with the number of rows added to its batch since caching, which
     * drives the every-FLUSH_CHARGE send.
     */
    protected class StatementBean {
	private PreparedStatement statement;
	private int count = 0;

	public StatementBean(PreparedStatement statement) {
	    this.statement = statement;
	}

	public PreparedStatement getStatement() {
	    return statement;
	}

	public void setStatement(PreparedStatement statement) {
	    this.statement = statement;
	}

	public int getCount() {
	    return count;
	}

	public void incrementCount() {
	    this.count++;
	}

	public void resetCount() {
	    this.count = 0;
	}

    }
}
