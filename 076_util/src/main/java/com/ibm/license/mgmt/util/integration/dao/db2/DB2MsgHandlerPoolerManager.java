package com.ibm.license.mgmt.util.integration.dao.db2;

import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Class used to return connections from the message handler data source.
 */
public class DB2MsgHandlerPoolerManager implements IPoolerManager {

    private ITracer tracer = LoggingHandler.getInstance().getTracer(DB2MsgHandlerPoolerManager.class);

    private DataSource ds = null;
    public static String JNDI_NAME = "jdbc/MSG_DS_Ref";

    public DB2MsgHandlerPoolerManager() {
        init();
    }

    /**
     * If the lookup fails, only a log line is written and ds stays null. Construction succeeds,
     * and every getConnection call then throws CODDB3008E.
     */
    private void init() {
        try {
            ds = (DataSource) DB2JndiLookup.getInstance().getService(JNDI_NAME);
        } catch (NamingException e) {
            tracer.log("DB2MsgHandlerPoolerManager","Unable to lookup the data source");
        }
        
    }

    /**
     * returns a Connection from the connection pool
     * 
     * @return a Connection Object
     * @throws TransactionException
     *             if the data source is not available or no connection
     *             can be obtained
     */
    public Connection getConnection() throws TransactionException {
        Connection conn = null;

        try {
            if (ds == null) {
                tracer.log("getconnection", "The datasource is not available");
                throw new TransactionException("CODDB3008E");
            }else{
                conn = ds.getConnection();
                // Auto-commit is turned off, so the caller's commit or rollback decides the
                // outcome of the work.
                conn.setAutoCommit(false);
                tracer.debug("getConnection", "DB Connection successful retrieved");
                return conn;
            }                                
        } catch (SQLException sqle) {
            // SQL failures are wrapped as DB2TransactionException, so callers handle only
            // TransactionException types.
            throw new DB2TransactionException(sqle);
        }
    }

    /**
     * Tells the pooler manager that this connection is no longer needed.
     * 
     * @param conn
     *            the Connection that must be released
     */
    public void releaseConnection(Connection conn) {
        // Null is tolerated so release can run unconditionally in finally blocks. A failing close
        // is ignored, not traced.
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            // ignored
        }
    }

}
