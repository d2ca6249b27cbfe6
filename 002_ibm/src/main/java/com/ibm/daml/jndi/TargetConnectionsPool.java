package com.ibm.daml.jndi;

import com.ibm.itimagent.logging.Logger;
import com.ibm.log.Level;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.naming.NamingException;

/**
 * Maintains a pool of connections to the most recently used specific targets.
 * The pool can be used by both secured and unsecured connections.
 */
class TargetConnectionsPool {
	/**
	 * @param maxTotalConnections maximum overall size of the pool (0 to disable pooling)
	 * @param maxAge maximum age of connections in seconds
	 * @param maxConnectionsPerPool maximum size of the connection pool per target
	 */
	public TargetConnectionsPool(int maxTotalConnections, long maxAge, int maxConnectionsPerPool)
	{
		// A value of 0 disables pooling: returnConnection then refuses every connection, so no
		// target pool is ever created and getConnection always returns null.
		this.maxTotalConnections = maxTotalConnections;
		// Keys are target URLs lowercased by the callers below. 200 is only the initial capacity,
		// and the Hashtable grows past it.
		connectionsPool= new Hashtable<String,ConnectionPool>(200); // start out with room for 200 targets
		this.maxConnectionsPerPool = maxConnectionsPerPool;
		
		// maxAge in seconds -> convert to ms
		this.maxAge = maxAge * 1000;
		
		// The test uses the seconds parameter, not the millisecond field. Example: maxAge 120
		// becomes 120000 ms with a sweep every 30000 ms, while maxAge 30 sweeps every 30000 ms.
		if (maxAge >= 60)
			this.staleCheckInterval = (long) (this.maxAge * 0.25);	// check for stale connections every 1/4 of maxAge
		else
			this.staleCheckInterval = this.maxAge;					// sub-minute timeouts check every maxAge
		
		if (this.maxTotalConnections == 0)
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "TargetConnectionsPool", "connection pooling disabled");
		else
			Logger.getInstance().logText(Level.DEBUG_MIN, this, "TargetConnectionsPool", "connection pooling initialized: max total connections = " + this.maxTotalConnections + ", max connections/target = " + this.maxConnectionsPerPool + ", max age (seconds) = " + maxAge);
	}

	/**
	 * Retrieve a SocketConnection for the specified target (if any available)
	 * Stale connections are always checked & eliminated
	 * @param targetURL the ldap URL of interest
	 * @return a connection to the target if one is available, else null
	 */
	public SocketConnection getConnection(String targetURL)
    {	
		// This stays null when the target has no pool or its pool is empty.
		Connection conn = null;
		
        // get the pool if it exists
		ConnectionPool targetConnections = connectionsPool.get(targetURL.toLowerCase());

		if (targetConnections != null)
	    {
    		// Example: with maxAge 300000 ms and now = T, any connection not accessed since T -
    		// 300000 is stale.
    		long now = System.currentTimeMillis();
    		long maxAgeTime = now - maxAge;	// oldest acceptable access entry
    		
    		// iterate through target's pool of connections until one returned that isn't too old
    		// (remove old ones from pool)
    		
    		while (true) {
    		    // Each call removes a connection from the target pool. Stale ones are closed here,
    		    // so the loop ends on the first fresh connection or on null.
    		    conn = targetConnections.getConnection();
    		    if ((conn != null) && (! conn.accessedSince(maxAgeTime)))
    		    {
    			    // The target pool has already dropped this connection, so the global count
    			    // must follow.
    			    synchronized (connectionsPool) { totalConnectionsCount--; }	// decrement the global number of connections
    		        Logger.getInstance().logText(Level.DEBUG_MAX, this, "getConnection", "removing & closing stale connection from resource connection pool (last access = " + ((now - conn.getLastAccess()) / 1000) + " seconds ago");
    		        // A failed close is ignored so the scan can go on to the next pooled
    		        // connection.
    		        try { conn.close(); } catch (NamingException e) {}
    		    }
    		    else
    		    {	// either it's a valid connection or the pool is empty
			        if (conn != null)
			        {
			    	    // The checked-out connection is no longer counted. The caller now holds it
			    	    // until it is passed back to returnConnection.
			    	    synchronized (connectionsPool) { totalConnectionsCount--; }	// decrement the global number of connections (non-null conn adjusted in targetConnections)
    		    	    Logger.getInstance().logText(Level.DEBUG_MAX, this, "getConnection", "got a connection from pool for resource \"" + targetURL + "\"");
			        }
			        break;	// at this point conn will either be a valid connection or 'null'
    		    }
    		}	// while true
	    }	// else target's pool doesn't exist (conn is still null)
		
		// Only the socket leaves the pool. The Connection wrapper is discarded here.
		return (conn == null) ? null : conn.getSocket();
    }
	
	/**
	 * Attempts to return the specified socket connection to the cached connectionsPool by
	 * putting it in the pool for its target (creating the pool if needed).
	 * If the overall limit has been reached the oldest cached connection is discarded
	 * to make room.
	 * NOTE: SocketConnection should be open and ready for use before caching.
	 * @param targetURL the ldap URL of this conn server (used as connectionsPool lookup key)
	 * @param socketConn cached connection to be returned
	 * @return  true if was able to return connection to pool, false if unable to cache socketConn
	 */
	public boolean returnConnection(String targetURL, SocketConnection socketConn)
	{
		// A new Connection wrapper is built around the socket every time it comes back.
		return returnConnection(targetURL, new Connection(socketConn));
	}
	
	/**
	 * Returns false when pooling is disabled. Otherwise it returns true even if the target pool
	 * trims the connection right away.
	 */
	public boolean returnConnection(String targetURL, Connection conn)
	{
		if (maxTotalConnections == 0)	// pooling is disabled
			return false;
		
		// Space is made before adding. This call is also the only place in this class where stale
		// connections of all targets get swept.
		trimPoolSizes();	// prevent cache from growing forever (and check for stale connections)
		boolean bReturned = true;

		// does the pool for the specified target exist yet?
		
		String connectionHostURL = targetURL.toLowerCase();		// just in case, make it canonical lowercase
		// The first lookup is unlocked. Hashtable.get synchronizes on the table itself.
		ConnectionPool targetConnections = connectionsPool.get(connectionHostURL);
		   
		if (targetConnections == null)		// couldn't find pool for host URL
    	{
			// create the pool and add it to the targetsPool (Hashtable) 
			synchronized (connectionsPool) {	// safely check again and create/add to targetsPool
				// The lookup is repeated under the lock, so two threads returning to a new target
				// cannot both create a pool and have one overwrite the other.
				targetConnections = connectionsPool.get (connectionHostURL);
				if (targetConnections == null) { // yes, this connectionHostURL still doesn't exist
					// create new pool for target
					targetConnections = new ConnectionPool (targetURL, maxConnectionsPerPool);
					// The key is lowercased, but the pool keeps the URL as it was passed in.
					connectionsPool.put (connectionHostURL, targetConnections);
				} // else some other thread put it in
			} // synchronize
			
			if (targetConnections != null) {
				Logger.getInstance().logText(Level.DEBUG_MAX, this, "returnConnection", "created connection pool for " + connectionHostURL);
			} else {
				Logger.getInstance().logText(Level.DEBUG_MIN, this, "returnConnection", "unable to create connection pool for " + connectionHostURL);
				bReturned = false;
			}
    	} // else successfully found pool for connectionHostURL
    	
    	// put the connection into the pool IFF there is room
    	if (targetConnections != null)
    	{
    		// The size is taken before the add so the global count can be corrected by the change.
    		long nConnects = targetConnections.size();
    	
    		targetConnections.returnConnection(conn);
    		
    		// Example: a pool of 3 grows to 4, so the total rises by 1. A full pool that adds one
    		// and trims one keeps its size, so the total rises by 0.
    		synchronized (connectionsPool) { totalConnectionsCount += targetConnections.size() - nConnects; } // adjust total in case returnConnection added AND trimmed when it didn't need to

    		Logger.getInstance().logText(Level.DEBUG_MAX, this, "returnConnection", "target connection pool size now = " + targetConnections.size() + ", total size of all pools = " + totalConnectionsCount);
    	}
		return bReturned;
	}
	
	/**
	 * Checks for any connections that have been idle since staleTime and removes them from the connection pools
	 * Also trims globally cached connection pools if overall limit has been reached
	 */
	private void trimPoolSizes()
	{
		// Null means no trimming ran and there is nothing to close.
		Collection<Connection> connectionsToFree = null;	// connections to free (note that this is only created if trimming is necessary)
		// Read once so the log level check is not repeated inside the locked sweep.
		boolean bLogMax = Logger.getInstance().isEnabled(this, Level.DEBUG_MAX);
		
		/* Checks for any connections that have been idle since maxAgeTime and removes them from the connection pools.
		   Also trims globally cached connection pools back to overall limit if exceeded.  
		   Removing or adding connections to any of the connection pools should be fine while this code is iterating over the pool data */ 
		
		synchronized (connectionsPool) {	// let returnConnection in peace
			// only do the expensive trimming if we're cache size is exceeded or it's time to rip down stale connections
			if ((totalConnectionsCount >= maxTotalConnections) || ((lastStaleCheckTime + staleCheckInterval) < System.currentTimeMillis()))
			{
				// This is reset even when the sweep was triggered by size alone, which pushes back
				// the next time-based sweep.
				lastStaleCheckTime = System.currentTimeMillis();	// update time
	
				connectionsToFree = new Vector<Connection>();			// only created when trimming is necessary
				
				if (bLogMax) Logger.getInstance().logText(Level.DEBUG_MAX, this, "trimPoolSizes", "checking for stale connections");
				  
			   	// Stays null when no pool reports an access earlier than the current time, for
			   	// example when every pool is empty.
			   	ConnectionPool poolWithOldestEntry = null;
			   	long earliestTime = System.currentTimeMillis();
				// iterate through all pools to find connections to free (stale or worst case oldest)
				Enumeration<ConnectionPool> en = connectionsPool.elements();
				// Holding the connectionsPool monitor blocks Hashtable get and put from other
				// threads for the whole sweep.
				while (en.hasMoreElements()) {
					ConnectionPool nextPool = en.nextElement();
				
					// try getting any stale connections from pool
					connectionsToFree.addAll(nextPool.getStaleConnections(maxAge));
				
					// find pool with oldest access
					if (nextPool.getOldestAccess() < earliestTime) {
			        	poolWithOldestEntry = nextPool;			// current pool has the oldest entry
			        	earliestTime = poolWithOldestEntry.getLastAccess();
					}
				}	// loop trying to find stale pools
				
				// if no stale connection was found and the connection cache size limit is reached,
				// clean up the eldest connection
				if ((connectionsToFree.size() == 0) && (totalConnectionsCount >= maxTotalConnections)) {
			    	// Note: poolWithOldestEntry CAN still be null!
					if (poolWithOldestEntry != null) {
			    		// At most one connection is evicted per call when nothing is stale, so an
			    		// over-full total falls by one per returnConnection.
			    		Connection conn = poolWithOldestEntry.removeOldestConnection();
			    		if (conn != null) {	// should always be true
			    			connectionsToFree.add(conn); // let loop at the end handle the closing
			    		}    	
					}
				}
				// The count is lowered under the lock, before any close, so concurrent returns
				// already see the reduced total.
				totalConnectionsCount -= connectionsToFree.size();
			}
		} // synchronized
		
		// close and throw away all stale or oldest possible cached connections (if any) outside of synchronized block
		if ((connectionsToFree != null) && (connectionsToFree.size() > 0))
		{
			if (bLogMax) Logger.getInstance().logText(Level.DEBUG_MAX, this, "trimPoolSizes", "removing & closing " + connectionsToFree.size() + " stale connections from resource connection pools");
			
			// Closing happens outside the lock so slow socket closes do not block lookups and
			// returns on other threads.
			for (Iterator<Connection> iter = connectionsToFree.iterator(); iter.hasNext();) {
				Connection conn = iter.next();
				try {conn.close();} catch (NamingException e) {/* make sure remaining conns get closed even if some error occurs */}
			}
		}
	}	// trimPoolSizes
	
    /**
     * Closes all connection pools and disconnects their connections
     * Any connections that are checked out when this is invoked will not be closed as they not part of the pool
     */
    public synchronized void closeAll() {
		Logger.getInstance().logText(Level.DEBUG_MIN, this, "closeAll", "entry");

		for (Iterator<ConnectionPool> it = connectionsPool.values().iterator(); it.hasNext();) {
			ConnectionPool nextPool = it.next();
			// Each pool leaves the table before it is closed. A later return to that target
			// creates a fresh, empty pool.
			it.remove();
			nextPool.closeAll();
		}
		
		totalConnectionsCount = 0;	// just in case
	}

    /**  Data **/
	// time limit for connection's validity (ms)
	private long maxAge;
	/**
	 * Milliseconds between time-based sweeps, derived from maxAge in the constructor.
	 */
	private long staleCheckInterval;
	/**
	 * Starting at 0 makes the first trimPoolSizes call always sweep.
	 */
	private long lastStaleCheckTime = 0;
	
	// total connections allowed in the pool & maximum number of connections to be stored per target (i.e. ldap URL)
	private int maxTotalConnections;
	/**
	 * Passed to each new ConnectionPool as its own size limit.
	 */
	private int maxConnectionsPerPool;
	
	// pools of connections keyed by canonical (lowercase) targetURL (ldap URL string)
	private Hashtable<String,ConnectionPool> connectionsPool = null;
	
	// global count of connections stored (maintained here rather than computed from the pools during queries)
	private long totalConnectionsCount = 0;

	
	/**
	 * Not for public use
	 */
	@SuppressWarnings("unused")
	private TargetConnectionsPool() {
		// stop default creation
	}
}
