package com.ibm.license.mgmt.server;

import java.io.PrintWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * The container's data source on the embedded database, which stands for DB2 by running in DB2's
 * mode: its connections name the product DB2 (with the engine behind it), as the code expects of
 * the database it starts on; everything else is the embedded database's.
 */
public class Db2ModeDataSource implements DataSource {

    private final DataSource target;

    public Db2ModeDataSource(DataSource target) {
        this.target = target;
    }

    public Connection getConnection() throws SQLException {
        return wrap(target.getConnection());
    }

    public Connection getConnection(String username, String password) throws SQLException {
        return wrap(target.getConnection(username, password));
    }

    private static Connection wrap(final Connection connection) {
        return (Connection) Proxy.newProxyInstance(Db2ModeDataSource.class.getClassLoader(),
                new Class<?>[] { Connection.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        Object result = call(connection, method, args);
                        if (method.getName().equals("getMetaData")) {
                            return metaData((DatabaseMetaData) result, (Connection) proxy);
                        }
                        return result;
                    }
                });
    }

    private static DatabaseMetaData metaData(final DatabaseMetaData metaData, final Connection connection) {
        return (DatabaseMetaData) Proxy.newProxyInstance(Db2ModeDataSource.class.getClassLoader(),
                new Class<?>[] { DatabaseMetaData.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("getDatabaseProductName")) {
                            return "DB2 (" + metaData.getDatabaseProductName() + " in DB2 mode)";
                        }
                        if (method.getName().equals("getConnection")) {
                            return connection;
                        }
                        return call(metaData, method, args);
                    }
                });
    }

    private static Object call(Object target, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    public PrintWriter getLogWriter() throws SQLException {
        return target.getLogWriter();
    }

    public void setLogWriter(PrintWriter out) throws SQLException {
        target.setLogWriter(out);
    }

    public void setLoginTimeout(int seconds) throws SQLException {
        target.setLoginTimeout(seconds);
    }

    public int getLoginTimeout() throws SQLException {
        return target.getLoginTimeout();
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return target.getParentLogger();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        return iface.isInstance(this) ? iface.cast(this) : target.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this) || target.isWrapperFor(iface);
    }
}
