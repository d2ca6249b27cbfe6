package com.ibm.daml.jndi;

import javax.naming.NamingException;

/**
 * Wraps one pooled socket with the time it was last used; the pool uses that time to find stale
 * entries.
 */
class Connection {

    /**
     * SocketConnection being maintained in this connection
     */
    private SocketConnection socket;

    /**
     * Time Connection was last accessed
     */
    private long lastAccessTime;

    // Private default constructor: all connections must init with a socket
    @SuppressWarnings("unused")
    private Connection() {
        lastAccessTime = System.currentTimeMillis();
    }

    /**
     * Non-default constructor.
     * 
     * @param socket
     *            (SocketConnection):
     */
    public Connection(SocketConnection socket) {
        lastAccessTime = System.currentTimeMillis();
        this.socket = socket;
    }

    /**
     * Retrieve the SocketConnection proxy for communication.
     * 
     * @return SocketConnection.
     */
    public SocketConnection getSocket() {
        // Every fetch counts as use and pushes back the point at which a sweep treats this
        // connection as stale.
        lastAccessTime = System.currentTimeMillis();
        return socket;
    }

    /**
     * Close this connection
     * 
     * @throws NamingException
     */
    public void close() throws NamingException {
        socket.close();
        // Calling close() a second time throws NullPointerException.
        socket = null;
    }

    /**
     * Returns the time this connection was last accessed. Time is in
     * milliseconds
     * 
     * @return last access time
     */
    public long getLastAccess() {
        return lastAccessTime;
    }

    /**
     * Determine if the connection has been accessed since the time specified.
     * 
     * @param time
     *            (long): time in ms to use for comparison.
     * @return true if accessed since provide time; false if not.
     */
    public boolean accessedSince(long time) {
        // The comparison is strict, so an access at exactly time counts as not accessed.
        return lastAccessTime > time;
    }

}
