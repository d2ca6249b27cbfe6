/*
 * Supplies JDBC connections by handing one fixed jdbc:db2: URL to DriverManager, so whichever
 * registered driver accepts that URL serves every call; the optional DataSource features answer
 * with fixed values or refusals.
 */
package com.ibm.license.mgmt.dao;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * The tests' data source as the server's: connections through the DB2 JDBC driver (the stand-in
 * on the embedded database) to a database, jdbc:db2:&lt;file or H2 mem: name&gt;.
 */
public class Db2DataSource implements DataSource {

    /**
     * Built once in the constructor and used by both getConnection overloads, so an instance
     * always targets the same database.
     */
    private final String url;

    public Db2DataSource(String database) {
        // The argument is appended as given, without checks: an argument of "sample" yields
        // jdbc:db2:sample.
        this.url = "jdbc:db2:" + database;
    }

    public Connection getConnection() throws SQLException {
        // The no-argument form always logs in with the fixed user and password lmt.
        return DriverManager.getConnection(url, "lmt", "lmt");
    }

    public Connection getConnection(String username, String password) throws SQLException {
        return DriverManager.getConnection(url, username, password);
    }

    public PrintWriter getLogWriter() {
        return null;
    }

    public void setLogWriter(PrintWriter out) {
    }

    public void setLoginTimeout(int seconds) {
    }

    public int getLoginTimeout() {
        return 0;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Throws for every interface, which matches isWrapperFor always answering false.
        throw new SQLException("not a wrapper");
    }

    public boolean isWrapperFor(Class<?> iface) {
        return false;
    }
}
