package com.ibm.license.mgmt.util.integration.dao.db2;

import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.logging.ITracer;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;

import java.sql.Connection;
import java.util.TreeMap;

/**
 * @asDoNotTrace
 */
public class DB2ResourceManager {

    ///CLOVER:OFF
    /** Copyright. */
    public static final String COPYRIGHT =
        "(C) Copyright Sample Works 2001, 2011. All rights reserved.";
    ///CLOVER:ON
    
    // Logging and Tracing features
    private final static ITracer tracer = LoggingHandler.getInstance().getTracer(
            DB2ResourceManager.class);

    // Singleton instance
    private static DB2ResourceManager instance = null;

    // Pooler managers register
    private TreeMap poolers = null;

    // Default pooler used to obtain and release the datasource connection.
    private IPoolerManager defaultPoolerManager = null;

    /**
     * @return the singleton instance of the class
     */
    public static DB2ResourceManager getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (DB2ResourceManager.class) {
                if (instance == null) {
                    instance = new DB2ResourceManager();
                }
            }
        }

        return instance;
    }

    /**
     * Register a pooler with a name
     * @param caller The caller that registers the pooler
     * @param poolerManager The pooler manager object used to obtain a connection
     */
    public void registerPooler(String caller, IPoolerManager poolerManager) {
        // A second registration under the same caller replaces the first pooler. A null caller
        // throws NullPointerException, because TreeMap orders keys by their natural ordering.
        poolers.put(caller, poolerManager);
    }

    /**
     * Unregister a pooler based on the caller's name
     * @param caller The caller that registered the pooler
     * @return The pooler manager that was unregistered. null is returned in
     * case the caller didn't have a pooler registered or already unregistered.
     */
    public IPoolerManager unregisterPooler(String caller) {
        // Removing a name that was never registered returns null and leaves the register
        // unchanged.
        return ((IPoolerManager) poolers.remove(caller));
    }

    /**
     * Get a new database connection from the default pooler
     * @return The database connection
     * @throws TransactionException If the connection cannot be obtained
     */
    public synchronized Connection getConnection() throws TransactionException {
        // The default pooler is assigned only in the constructor, so this call never meets a null
        // manager.
        return defaultPoolerManager.getConnection();
    }

    /**
     * Release a connection previously obtained from the default pooler
     * back to the pool.
     * @param conn The connection to release
     */
    public void releaseConnection(Connection conn) {
        defaultPoolerManager.releaseConnection(conn);
    }

    /**
     * Get a new database connection from the pooler with the specified name
     * @param poolerName The name of the pooler
     * @return The database connection
     * @throws TransactionException If the pooler cannot be found or the
     * connection cannot be obtained
     */
    public synchronized Connection getConnection(String poolerName)
        throws TransactionException
    {
        // get the pooler from the map
        IPoolerManager poolerManager = 
            (IPoolerManager) poolers.get(poolerName);
        if (poolerManager == null) {
            // if pooler can't be found then log exception on tracer and
            // throw an exception
            tracer.log("getConnection", "Pooler "
                    + poolerName + " cannot be found!");
            // An unknown name fails the request here rather than falling back to the default
            // pooler.
            throw new TransactionException(poolerName);
        }

        return poolerManager.getConnection();
    }

    /**
     * Release a connection previously obtained from the named pooler
     * back to the pool.
     * @param conn The connection to release
     * @param poolerName The pooler name
     */
    public void releaseConnection(Connection conn, String poolerName) {
        // get the pooler from the map
        IPoolerManager poolerManager =
            (IPoolerManager) poolers.get(poolerName);
        // Unlike getConnection(String), an unknown name does not throw; the connection is only
        // traced and goes back to no pool.
        if (poolerManager != null) {
            poolerManager.releaseConnection(conn);
        } else {
            // if pooler can't be found then log it on tracer
            tracer.log("releaseConnection", "Pooler "
                    + poolerName + " cannot be found!");
        }

        
    }

    /**
     * Private constructor to ensure that the class is managed as a singleton
     */
    private DB2ResourceManager() {
        // Initialize variables
        poolers = new TreeMap();
        // Only the default pooler exists after construction. Named poolers must be registered
        // before getConnection(String) can find them.
        defaultPoolerManager = new DB2DefaultPoolerManager();
    }
}
