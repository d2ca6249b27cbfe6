package com.ibm.license.mgmt.admin.catalog.persistence;

import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * This class manages locks on the SW catalog.
 */
public class SynchHelper {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2006;
    
    
    private static final String catalogManagerTimeoutProperty = "cataman.timeout.seconds";
    
    private static final int catalogManagerDefaultTimeoutSeconds = 5;
    
    private TraceHandler.TraceFeeder trace;

    // The following fields are used to implement a global lock on the catalog
    
    private Connection conn = null;
    
    /**
     * Number of active (nested) requests holding the global lock
     * (conn is set while this is greater than 0)
     */
    private int globalTransactionActive;
    
    /**
     * Thread that holds the global lock (null while it is not held)
     */
    private volatile Thread globalLockOwner = null;
    
    
    private SynchHelper()
    {
    	trace = new TraceHandler.TraceFeeder(this);
    }
    
    private static SynchHelper instance = null;
    
    public static SynchHelper getInstance()
    {
    	// Lazily created single instance. The second null check inside the lock stops two threads
    	// that both passed the first check from each creating one.
    	if (instance == null)
    	{
    		synchronized(SynchHelper.class)
    		{
    			if (instance == null)
    				instance = new SynchHelper();
    		}
    	}
    	return instance;
    }
    
    private int retrieveTimeout()
    {
    	// The property is read on every call, so a changed value applies to the next lock. A
    	// non-numeric value such as "abc" falls back to 5 seconds. Negative or zero numbers are
    	// passed on unchanged.
    	int timeout = catalogManagerDefaultTimeoutSeconds;
    	String timeoutStr = System.getProperty(catalogManagerTimeoutProperty,
    			String.valueOf(catalogManagerDefaultTimeoutSeconds));
    	try
    	{
    		timeout = Integer.parseInt(timeoutStr);
    	} catch (NumberFormatException e)
    	{
    		// Not a number
    		trace.jlog("retrieveTimeout", "Timeout \"" + timeoutStr + "\" is not a number; using default");
    	}
    	return timeout;
    }
    
    /**
     * Lock the catalog within a transaction
     * (nothing is done while the global lock is held by the calling thread)
     * @param conn - connection used to lock the catalog
     */
    public void transactionLockCatalog(Connection conn) throws PersistenceException
    {
    	// The catalog row is set on the caller's connection, so the lock ends with the caller's
    	// commit or rollback.
    	if (globalLockOwner != Thread.currentThread())
    	{
    		ControlTableHandler.setValueRaw(conn, ControlProperty.CATALOG_MODIFICATION_IN_PROGRESS,
					"'0'", new Integer(retrieveTimeout()));
    	}
    }
    
    /**
     * Start global lock on the catalog (re-entrant)
     * @throws PersistenceException
     */
    public synchronized void globaklLockCatalog() throws PersistenceException
    {
    	// Only the outermost call opens a connection and takes the lock; nested calls just raise
    	// the count.
    	if (globalTransactionActive == 0)
    	{
			Connection connection = null;
			try {
				connection = DatabaseManager.getConnection(SynchHelper.class.getName());
			} catch (SQLException e) {
				throw new PersistenceException("Unable to get connection.", e);
			}
			try {
				ControlTableHandler.setValueRaw(connection,
						ControlProperty.CATALOG_MODIFICATION_IN_PROGRESS,
						"'0'", new Integer(retrieveTimeout()));
			} catch (PersistenceException e) {
				// On failure the count is left unchanged and the connection is released, so a
				// retry starts from a clean state.
				DatabaseManager.rollback(connection);
				DatabaseManager.cleanUp(connection);
				throw e;
			}
			trace.jtrace("globaklLockCatalog", "Acquired database global lock");
			conn = connection;
			globalLockOwner = Thread.currentThread();
    	}
    	++globalTransactionActive;
    }
    
    /**
     * Unlock the catalog (work done between globalLockCatalog and this unlock constitutes a single transaction)
     */
    public synchronized void globalUnlockCatalog()
    {
    	// Every call must pair with a successful globaklLockCatalog. The call that brings the
    	// count back to zero commits all work done on the shared connection and releases it.
    	--globalTransactionActive;
    	if (globalTransactionActive == 0)
    	{
    		DatabaseManager.commit(conn);
    		DatabaseManager.cleanUp(conn);
    		conn = null;
    		globalLockOwner = null;
    	}
		trace.jtrace("globaklLockCatalog", "Released database global lock");
    }
}
