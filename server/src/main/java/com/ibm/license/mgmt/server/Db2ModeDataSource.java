/*
 * A pooled connection wraps one physical connection opened through DriverManager on the stored
 * URL, and getConnection hands out a dynamic proxy over it as the caller's handle. Closing a
 * handle leaves the physical connection open: it ends any transaction, restores auto-commit and
 * tells the registered listeners, which lets the pool reuse the physical connection. Only
 * PooledConnection.close ends the physical connection. Logging and login timeout go straight to
 * DriverManager, so they apply to the whole process.
 */
package com.ibm.license.mgmt.server;

import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import javax.sql.ConnectionEvent;
import javax.sql.ConnectionEventListener;
import javax.sql.ConnectionPoolDataSource;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

/**
 * The connections of the container's connection pool, opened through the DB2 JDBC driver (the
 * stand-in that hands on to the embedded database in DB2's mode, com.ibm.db2.jcc.DB2Driver) as
 * the application server's DB2 data source opens them. A connection handed out goes back to the
 * pool when closed, its transaction rolled back.
 */
public class Db2ModeDataSource implements ConnectionPoolDataSource {

    private final String url;
    private final String user;
    private final String password;

    /** A data source on the DB2 URL, e.g. jdbc:db2:&lt;database file&gt;. */
    public Db2ModeDataSource(String url, String user, String password) throws ClassNotFoundException {
        // Loading the class registers the driver with DriverManager, so a missing driver fails
        // here and not at the first connection.
        Class.forName("com.ibm.db2.jcc.DB2Driver");
        this.url = url;
        this.user = user;
        this.password = password;
    }

    public PooledConnection getPooledConnection() throws SQLException {
        // Uses the credentials given at construction.
        return getPooledConnection(user, password);
    }

    public PooledConnection getPooledConnection(String user, String password) throws SQLException {
        // One physical connection for each PooledConnection, shared by every handle that
        // getConnection returns from it.
        final Connection physical = DriverManager.getConnection(url, user, password);
        // Copy-on-write, so listeners can be added or removed while a close walks the list.
        final List<ConnectionEventListener> listeners = new CopyOnWriteArrayList<ConnectionEventListener>();
        return new PooledConnection() {
            public Connection getConnection() {
                // Each call builds a new handle with its own closed flag, so a handle closed
                // earlier stays closed even after the same physical connection is handed out
                // again.
                return (Connection) Proxy.newProxyInstance(Db2ModeDataSource.class.getClassLoader(),
                        new Class<?>[] { Connection.class }, new InvocationHandler() {
                            // Per handle: set by the first close and never cleared.
                            private boolean closed;

                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                // Dispatch is by method name, so any method called close, equals
                                // or isClosed takes these branches.
                                if (method.getName().equals("close")) {
                                    // A repeated close on the same handle does nothing and fires
                                    // no event.
                                    if (!closed) {
                                        closed = true;
                                        // A transaction can be open only with auto-commit off;
                                        // rolling it back and switching auto-commit on means the
                                        // next borrower starts with nothing pending, in the
                                        // default mode.
                                        if (!physical.getAutoCommit()) {
                                            physical.rollback();
                                            physical.setAutoCommit(true);
                                        }
                                        for (ConnectionEventListener listener : listeners) {
                                            // The event source is the PooledConnection, not the
                                            // handle, because the pool identifies its connections
                                            // that way.
                                            listener.connectionClosed(new ConnectionEvent(this_()));
                                        }
                                    }
                                    return null;
                                }
                                if (method.getName().equals("equals")) {
                                    // A handle equals only itself, not the physical connection and
                                    // not another handle over it.
                                    return proxy == args[0];
                                }
                                if (method.getName().equals("isClosed")) {
                                    // Answered from the handle's own flag, so a closed handle
                                    // reports true while the physical connection stays open.
                                    return closed;
                                }
                                // Any other call on a closed handle fails, so a former holder
                                // cannot keep using a connection that went back to the pool.
                                if (closed) {
                                    throw new SQLException("The connection is closed");
                                }
                                try {
                                    return method.invoke(physical, args);
                                } catch (InvocationTargetException e) {
                                    // Rethrows the driver's own exception instead of the
                                    // reflection wrapper, so callers see SQLException as usual.
                                    throw e.getCause();
                                }
                            }
                        });
            }

            // Inside the nested handler, this is the handler; this method returns the enclosing
            // PooledConnection.
            private PooledConnection this_() {
                return this;
            }

            public void close() throws SQLException {
                // Ends the physical connection under every handle made from this pooled
                // connection.
                physical.close();
            }

            public void addConnectionEventListener(ConnectionEventListener listener) {
                // Listeners are told only about closes; no error events are ever fired.
                listeners.add(listener);
            }

            public void removeConnectionEventListener(ConnectionEventListener listener) {
                listeners.remove(listener);
            }

            // Statement events are never fired, so registrations are ignored.
            public void addStatementEventListener(StatementEventListener listener) {
            }

            public void removeStatementEventListener(StatementEventListener listener) {
            }
        };
    }

    public PrintWriter getLogWriter() {
        // Log writer and login timeout are DriverManager's global settings, shared with every
        // other driver user in the process.
        return DriverManager.getLogWriter();
    }

    public void setLogWriter(PrintWriter out) {
        DriverManager.setLogWriter(out);
    }

    public void setLoginTimeout(int seconds) {
        DriverManager.setLoginTimeout(seconds);
    }

    public int getLoginTimeout() {
        return DriverManager.getLoginTimeout();
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        // Always throws; this data source offers no parent logger.
        throw new SQLFeatureNotSupportedException();
    }
}
