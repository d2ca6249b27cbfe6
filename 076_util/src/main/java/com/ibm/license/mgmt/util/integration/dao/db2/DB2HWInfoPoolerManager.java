/*
 * Supplies JDBC connections from the data source bound to jdbc/TLMHW_DS_Ref, found through
 * DB2JndiLookup, and closes them on release. The constructor looks up the data source eagerly, so
 * a lookup failure surfaces when the instance is created rather than on the first getConnection.
 */
package com.ibm.license.mgmt.util.integration.dao.db2;

import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

public class DB2HWInfoPoolerManager implements IPoolerManager {
    public static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private ITracer tracer = LoggingHandler.getInstance().getTracer(DB2HWInfoPoolerManager.class);
    
    private DataSource ds = null;
    public static String JNDI_NAME = "jdbc/TLMHW_DS_Ref";
    
    public DB2HWInfoPoolerManager() throws TransactionException {
        try {
            ds = (DataSource) DB2JndiLookup.getInstance().getService(JNDI_NAME);
        } catch (Exception e) {
            tracer.error("DB2HWInfoPoolerManager", e);
            throw new TransactionException("CODDB3013E");
        }
    }

    
    /**
     * Each connection comes back with auto-commit off, so callers must commit or roll back. An
     * SQLException is logged and rethrown as DB2TransactionException.
     */
    synchronized public Connection getConnection() throws TransactionException {
        Connection conn = null;

        try {
            conn = ds.getConnection();
            conn.setAutoCommit(false);
            tracer.debug("getConnection", "DB Connection successful retrieved");
                      
        } catch (SQLException sqle) {
            tracer.error("getConnection", sqle);
            throw new DB2TransactionException(sqle);
        }
            
        return conn;
    }

    public void releaseConnection(Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException sqle) {
            tracer.error("releaseConnection", sqle);
        }
    }

}
