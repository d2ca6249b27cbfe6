/*
 * Wraps a data source found through JNDI as an IPoolerManager. The constructor resolves the data
 * source once. getConnection hands out connections with auto-commit off, so callers must commit or
 * roll back themselves. releaseConnection closes a connection, logging close failures instead of
 * propagating them.
 */
package com.ibm.license.mgmt.core.pooler;

import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2JndiLookup;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2TransactionException;
import com.ibm.license.mgmt.util.integration.dao.db2.IPoolerManager;
import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

// Provides connections taken from the hardware info data source
public class DB2HWInfoPoolerManager implements IPoolerManager {
	static public final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	// Tracer for logging
	private ITracer tracer = LoggingHandler.getInstance().getTracer(DB2HWInfoPoolerManager.class);
	
	/**
	 * Name that each new instance looks up through DB2JndiLookup in its constructor.
	 */
	private static String JNDI_NAME = "jdbc/TLMHW_DS_Ref";
	private DataSource ds = null;
	

	/**
	 * Create a DB2HWInfoPoolerManager,
	 * looking up the data source through JNDI
	 */
	public DB2HWInfoPoolerManager() throws TransactionException {
		// Any lookup failure, including a failed cast to DataSource, is logged and turned into a
		// TransactionException, so construction fails rather than leaving the lookup error for
		// later calls.
		try {
			ds = (DataSource)DB2JndiLookup.getInstance().getService(JNDI_NAME);

		} catch (Exception aE) {
			tracer.error("DB2HWInfoPoolerManager", aE);
			throw new TransactionException("CODDB3013E");
		}
	}

	/**
	 * Returns a new connection with auto commit disabled
	 */
	public synchronized Connection getConnection() throws TransactionException {
		Connection lNewConnection = null;
		try {
			lNewConnection = (this.ds).getConnection();
			// With auto-commit off, work done on this connection stays uncommitted until the
			// caller commits.
			lNewConnection.setAutoCommit(false);
			tracer.debug("getConnection", "DB Connection successful retrieved");
		} catch (SQLException lEx) {
			tracer.error("getConnection", lEx);
			// The SQL error is logged and rethrown wrapped, and no connection is returned.
			throw new DB2TransactionException(lEx);
		} 

		return lNewConnection;
	
	}
	
	/**
	 * Closes the given connection, if any
	 */	
	public void releaseConnection(Connection aConnection) {
		// Null is accepted and ignored, and a failing close is only logged, so callers can call
		// this from cleanup code without more handling.
		try {
			if (aConnection != null) {
				aConnection.close();
			}
		} catch (SQLException lEx) {
			tracer.error("releaseConnection", lEx);
		}
	}
	
}
