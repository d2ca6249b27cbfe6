package com.ibm.license.mgmt.util.integration.dao.db2;

import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Class used to return connections from the default data source.
 */
public class DB2DefaultPoolerManager implements IPoolerManager {

    private ITracer tracer = LoggingHandler.getInstance().getTracer(DB2DefaultPoolerManager.class);

    private DataSource ds = null;
    public static String JNDI_NAME = "jdbc/DA_DS_Ref";

    public DB2DefaultPoolerManager() {
        init();
    }

    /**
     * A failed lookup is only logged, so construction still succeeds and ds stays null. The
     * failure then shows up as CODDB3008E on every getConnection call.
     */
    private void init() {
        try {
            ds = (DataSource) DB2JndiLookup.getInstance().getService(JNDI_NAME);
        } catch (NamingException e) {
            tracer.log("DB2DefaultPoolerManager","Unable to lookup the data source");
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
                // Connections are returned with auto-commit off, so nothing is persisted until the
                // caller commits.
                conn.setAutoCommit(false);
                tracer.debug("getConnection", "DB Connection successful retrieved");
                return conn;
            }                                
        } catch (SQLException sqle) {
            // Errors from getConnection or setAutoCommit reach the caller as
            // DB2TransactionException, never as a raw SQLException.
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
        // A null argument is accepted, so callers can release whatever they hold from a finally
        // block. Close failures are dropped silently.
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            // ignored
        }
    }

}
