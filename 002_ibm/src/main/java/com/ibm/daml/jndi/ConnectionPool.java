package com.ibm.daml.jndi;

import java.util.Collection;
import java.util.List;
import java.util.Vector;

import javax.naming.NamingException;

/**
 * This class maintains a set of connections to a target ISIM server.
 * Connections that make it through a bind operation makes it to this list.
 */
class ConnectionPool {

    /**
     * Target URL defining connections to this instance.
     */
    private String targetURL;

    /**
     * List of connections available for use.
     */
    private List<Connection> targetConnections;

    /**
     * Time these connections where accessed last
     */
    private long lastAccessTime;

    /**
     * Time of oldest connection last access. This optimization is provided to
     * avoid synchronized iteration when determining the need to "sweep"
     * connections on a periodic basis
     */
    private long oldestAccessTime;

    /**
     * Maximum allowable connections in the pool. When exceeded (and connection
     * is returned), the oldest connection is dropped.
     */
    private int maxConnections;

    /**
     * Private default constructor -- always uses specific constructor.
     */
    private ConnectionPool() {
        this.lastAccessTime = System.currentTimeMillis();
        this.oldestAccessTime = System.currentTimeMillis();
        this.targetConnections = new Vector<Connection>();
    }

    /**
     * Non-default constructor. It requires the URL of the remote Directory
     * Integrator server and the maximum number of connections to be held for
     * the server.
     * 
     * @param targetURL
     *            (String): URL defining the target name of the DI server.
     * @param maximum
     *            (int): maximum number of connections allowed for this entry.
     */
    public ConnectionPool(String targetURL, int maximum) {
        this();
        // Lowercased, so getName() returns the lowercase form; a null URL throws
        // NullPointerException.
        this.targetURL = targetURL.toLowerCase();
        this.maxConnections = maximum;
    }

    /**
     * Returns the name of the target connections are associated.
     * 
     * @return target name.
     */
    public String getName() {
        return targetURL;
    }

    /**
     * Removes an existing connection from the pool and returns it for use.
     * 
     * @return Connection entry from the pool or null if none are available.
     */
    public synchronized Connection getConnection() {

        Connection conn = null;
        // This counts as pool use even when no connection is available.
        lastAccessTime = System.currentTimeMillis();
        synchronized (targetConnections) {
            int len = targetConnections.size();
            if (len > 0) {
                // Takes from the tail, the most recently returned, so older idle connections collect
                // at the head where removeOldestConnection and sweeps find them.
                conn = targetConnections.get(len - 1);
                targetConnections.remove(len - 1);
                // Taking from the tail leaves the head unchanged, so oldestAccessTime needs resetting
                // only when the pool is now empty; Long.MAX_VALUE marks that.
                if (len == 1) {
                    oldestAccessTime = Long.MAX_VALUE;
                }
            }
        }
        return conn;
    }

    /**
     * Returns a SocketConnection to the pool.
     * @param socket (SocketConnection).
     */
    public void returnConnection(SocketConnection socket) {
        returnConnection(new Connection(socket));
    }

    /**
     * Returns an ISIM Connection wrapper of a SocketConnection to the pool for reuse.
     * 
     * @param conn
     *            (Connection) - connection to return.
     */
    public void returnConnection(Connection conn) {
        Connection oldConn = null;
        synchronized (targetConnections) {

            lastAccessTime = System.currentTimeMillis();
            // A maxConnections of 0 or less means no limit. When the pool is full, the head is
            // evicted first, so with a limit of 3 a fourth return still leaves 3.
            if (maxConnections > 0 && targetConnections.size() >= maxConnections) {
                // The lock on the same list is re-entered inside removeOldestConnection, which
                // Java allows; that call also moves oldestAccessTime to the new head.
                oldConn = removeOldestConnection();
            } else if (targetConnections.size() == 0) {
                // Put conn creation time as oldest time
                oldestAccessTime = conn.getLastAccess();
            }
            targetConnections.add(conn);
        }
        // Closed after leaving the lock so a slow close does not hold up other threads using the
        // list.
        if (oldConn != null) {
            try {
                oldConn.close();
            } catch (NamingException e) {
                // Ignore close failures; makes no difference
            }
        }
    }

    /**
     * Removes the oldest connection from the pool and returns the connection.
     * It is the responsibility of the caller to close this connection.
     * 
     * @return Connection: oldest connection or null if there are no
     *         connections.
     */
    public Connection removeOldestConnection() {

        Connection conn = null;

        synchronized (targetConnections) {

            int len = targetConnections.size();
            if (len > 0) {
                conn = targetConnections.remove(0);
                // Connection to remove is at head.
                // Check size to determine next oldest.
                if (len == 1) {
                    oldestAccessTime = Long.MAX_VALUE;
                } else {
                    // After the head is removed, the new head holds the oldest access time.
                    oldestAccessTime = targetConnections.get(0).getLastAccess();
                }
            }
        }
        return conn;
    }

    /**
     * Obtain any stale connections. These connections are removed from the
     * current list and returned for closing.
     * 
     * @param maxAge
     *            (long): Maximum time to allow an unused connection to remain
     *            in list.
     * @return Collection (Connection): Connections that have not been accessed
     *         since the maxAge parameter.
     */
    public synchronized Collection<Connection> getStaleConnections(long maxAge) {
        // Example: now 100000 and maxAge 30000 give 70000; any connection last used at or before
        // 70000 is stale.
        long maxAgeTime = System.currentTimeMillis() - maxAge;
        Collection<Connection> staleConns = new Vector<Connection>(
                targetConnections.size());
        Connection conn = null;
        // Walks backwards so remove(idx) only shifts entries already checked.
        for (int idx = targetConnections.size() - 1; idx >= 0; idx--) {
            conn = targetConnections.get(idx);
            if (!conn.accessedSince(maxAgeTime)) {
                staleConns.add(conn);
                targetConnections.remove(idx);
            }
        }
        if (targetConnections.size() == 0) {
            oldestAccessTime = Long.MAX_VALUE;
        }
        return staleConns;
    }

    /**
     * Closes all connections in this pool.
     */
    public void closeAll() {

        Connection conn = null;
        // Drains through getConnection so each removal holds the pool lock; close failures are
        // ignored and the loop goes on.
        while ((conn = getConnection()) != null) {
            try {
                conn.close();
            } catch (NamingException e) {
                // Ignore close failures; makes no difference
            }
        }
    }

    /**
     * Returns the size of this connection pool (i.e., number of available
     * connections).
     * 
     * @return size.
     */
    public long size() {
        return targetConnections.size();
    }

    /**
     * Returns the time the oldest connection (i.e., least recent last-access
     * time) was accessed. Time is in milliseconds used to determine connection
     * "sweep" values.
     * Due to potential synchronization risks, this time should ONLY be used
     * for reference since its value could be modified to change.
     * 
     * @return oldest access time
     */
    public long getOldestAccess() {
        return oldestAccessTime;
    }
    
    /**
     * Returns the time these connections were last accessed. Time is in
     * milliseconds. Value is used as a check to examine whether the connection
     * pool has been used since the last sweep.
     * 
     * @return last access time
     */
    public long getLastAccess() {
        return lastAccessTime;
    }

    /**
     * Determine if any connections have been accessed since the time specified.
     * 
     * @param time
     *            (long): time in ms to use for comparison.
     * @return true if accessed since provide time; false if not.
     */
    public boolean accessedSince(long time) {
        return lastAccessTime > time;
    }
}
