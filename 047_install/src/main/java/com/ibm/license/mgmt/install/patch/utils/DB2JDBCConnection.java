package com.ibm.license.mgmt.install.patch.utils;

import com.ibm.license.mgmt.install.patch.framework.DetailsDocument;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Vector;

/**
 * utility class: create non-services connections.
 */
public class DB2JDBCConnection {

    // initialized in the ctor
    private PatchLogger log;

    private String host;
    private String port;
    private String dbName;
    private String user;
    private String passwd;

    // user as defined as connection - normally same as user, but could be empty;
    // in that case it is read from the database after connecting
    private String currUser;

    /**
     * statuses to differentiate between various errors that might arise when trying to connect to a database
     */
    public enum CONNECTION_PROBLEM_CATEGORY {
        NONE,
        DRIVER, // unable to load the JDBC Driver (com.ibm.db2.jcc.DB2Driver) inside Java
        HOST,
        CREDENTIALS, // userid/PW cannot be validated
        DB_NOT_FOUND,
        DB2CLIENT_CONFIGURATION_ERROR, // db2client software not installed or environment is not set up
                // see for example message: SQL1032N No start database manager command was issued
        OTHER; // if all other tests failed
    };

    /**
     * Zero lets the driver choose; the value is applied only to statements made by executeQuery.
     */
    private int fetchSize = 0;

    /**
     * open() never returns NOT_ATTEMPTED.
     */
    public static final int CONN_SUCCESS = 0;
    public static final int DRIVER_ERROR = -1;
    public static final int NOT_ATTEMPTED = -2;

    private Connection connection = null;
    private Statement stmt = null;
    private String lastExceptionMsg;
    private CONNECTION_PROBLEM_CATEGORY problemCategory;

    // to prevent from logging the database metadata multiple times
    private static boolean logDBMetaData = true;

    public DB2JDBCConnection(PatchLogger log, String host, String port, String dbName, String user, String passwd) {
        this.log = log;
        this.host = host;
        this.port = port;
        this.dbName = dbName;
        this.user = user;
        this.passwd = passwd;
    }

    public int open() {
        return open(user, passwd);
    }

    public int open(String _user, String _passwd) {
        log.entering("DB2JDBCConnection", "open", _user);
        currUser = _user;
        int returnValue = CONN_SUCCESS;
        problemCategory = CONNECTION_PROBLEM_CATEGORY.NONE;

        // An open connection is kept and success returned, but currUser and problemCategory have
        // already been set from this call.
        if (connection != null) {
            return CONN_SUCCESS;
        }

        try {
            // initialize the driver
            Class.forName("com.ibm.db2.jcc.DB2Driver").newInstance();
            log.info("Driver acquired");
        } catch (Exception thr) {
            // could not init the Driver
            lastExceptionMsg = thr.getLocalizedMessage();
            log.severe("An error occurred during JDBC driver initialization: " + thr.getMessage());
            problemCategory = CONNECTION_PROBLEM_CATEGORY.DRIVER;
            log.exiting("DB2JDBCConnection", "open", DRIVER_ERROR);
            return DRIVER_ERROR;
        }

        try {
            // Find the connection string to use
            String connStr = "jdbc:db2://" + host + ":" + port + "/" + dbName;

            // handle local db2 connection - use JDBC driver type 2 implementation
            if (port.equalsIgnoreCase("") && (host.equalsIgnoreCase("localhost") || host.equalsIgnoreCase("127.0.0.1"))) {
                connStr = "jdbc:db2:" + dbName;
            }

            log.info("Connection str = " + connStr);

            // empty user or password: connect without credentials
            if ("".equals(_passwd) || "".equals(_user)) {
                connection = DriverManager.getConnection(connStr);
            } else {
                connection = DriverManager.getConnection(connStr, _user, _passwd);
            }
            log.info("connection opened successfuly");

            returnValue = CONN_SUCCESS;

            // after connection is initialized - record the connection details
            if (logDBMetaData) {
                logDBMetaData = false;
                JDBCUtils.logMetadata(log, connection);
            }

            // A blank user means the connection used no explicit credentials, so the effective
            // user is asked from the database; that lookup yields "" if it fails.
            if (currUser == null || "".equals(currUser)) {
                currUser = getCurrentUserFromDB();
            }
        } catch (SQLException sqle) {
            lastExceptionMsg = sqle.getLocalizedMessage();
            // On failure the method returns the SQLException's vendor error code, not one of the
            // constants above.
            returnValue = sqle.getErrorCode();
            String msg = sqle.getMessage();
            log.info("A SQLException caught: " + msg);

            // classify the failure by the text of the driver message
            if (msg.indexOf("password length, 0, is not allowed") != -1
                    || msg.indexOf("Connection authorization failure occurred") != -1) {
                log.info("Problem category: credentials");
                problemCategory = CONNECTION_PROBLEM_CATEGORY.CREDENTIALS;
            } else if (msg.indexOf("\"serverName\" is unknown host") != -1) {
                log.info("Problem category: host");
                problemCategory = CONNECTION_PROBLEM_CATEGORY.HOST;
            } else if (msg.indexOf("An attempt was made to access a database, TLMA, which was not found") != -1) { // SQL1013N
                log.info("Problem category: db not found");
                problemCategory = CONNECTION_PROBLEM_CATEGORY.DB_NOT_FOUND;
            } else if (msg.indexOf("SQLCODE: -1031, SQLSTATE: 58031, SQLERRMC: null") != -1) {
                log.info("Problem category: db not found");
                problemCategory = CONNECTION_PROBLEM_CATEGORY.DB_NOT_FOUND;
                // DB2 client software configuration problem
            } else if (msg.indexOf("SQL1032N") != -1 || msg.indexOf("java.lang.UnsatisfiedLinkError: db2jcct2") != -1) {
                log.severe("Connection via native DB2 client (JDBC driver type 2) - DB2 client software and "
                        + "environment settings needed.\nFor Bash, Bourne, or Korn shells use: . db2profile. For C sheel use: "
                        + "source db2cshrc. On Windows use: db2setcp");
                problemCategory = CONNECTION_PROBLEM_CATEGORY.DB2CLIENT_CONFIGURATION_ERROR;
            } else {
                log.info("Problem category: unknown");
                problemCategory = CONNECTION_PROBLEM_CATEGORY.OTHER;
            }
        }
        log.exiting("DB2JDBCConnection", "open", returnValue);
        return returnValue;
    }

    /**
     * Returns false when nothing was open or closing failed; after a failure the connection field
     * keeps its reference.
     */
    public boolean close() {
        log.entering("DB2JDBCConnection", "close");

        try {
            if (connection != null && !connection.isClosed()) {
                connection.close();
                connection = null;
                log.exiting("DB2JDBCConnection", "close", true);
                return true;
            }
        } catch (SQLException sqle) {
            log.traceException(sqle);
        }

        log.exiting("DB2JDBCConnection", "close", false);
        return false;
    }

    /**
     * Only checks the reference, not whether the server side still holds the session.
     */
    public boolean isOpen() {
        return (connection != null);
    }

    /**
     * The returned ResultSet belongs to a statement this object owns; the next executeQuery or
     * executeUpdate closes that statement and with it the ResultSet, so read it fully before any
     * further call.
     */
    public synchronized ResultSet executeQuery(String query) throws SQLException {
        log.entering("DB2JDBCConnection", "executeQuery", query);

        ResultSet rs = null;

        // When not open this returns null rather than throwing, so callers must check for null.
        if (connection == null) {
            log.severe("Null connection");
            return rs;
        }

        // close any previous statements
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException e) {
                log.traceException(e);
            }
            stmt = null;
        }

        try {
            DetailsDocument.appendRunSQLToCurrent(query);
            // Scroll-insensitive is needed for the last() and beforeFirst() calls that count rows;
            // the caller gets the cursor back before the first row.
            stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            stmt.setFetchSize(this.fetchSize);
            rs = stmt.executeQuery(query);

            int count = 0;
            if (rs.last()) {
                count = rs.getRow();
            }
            rs.beforeFirst();
            log.fine("Query returned " + count + " rows");
            DetailsDocument.appendToCurrent("details.runSqlQuery.rows", new Object[] { Integer.valueOf(count) });
        } catch (SQLException e) {
            if (stmt != null) {
                stmt.close();
            }
            if (rs != null) {
                rs.close();
            }
            throw e;
        }

        log.exiting("DB2JDBCConnection", "executeQuery", rs);
        return rs;
    }

    // reorg and runstats commands are wrapped into a Sysproc.admin_cmd call
    public int executeUpdate(String query) throws SQLException {
        log.entering("DB2JDBCConnection", "executeUpdate", query);

        int rc = -1;

        // Returns -1 when not open, the same value rc holds before a statement runs.
        if (connection == null) {
            log.severe("Null connection");
            return -1;
        }

        // close any previous statements
        if (stmt != null) {
            try {
                stmt.close();
            } catch (SQLException e) {
                log.traceException(e);
            }
            stmt = null;
        }

        // special handling for reorg and runstats:
        query = query.trim();
        // Both checks test the original text, so the wrapping is applied at most once; for example
        // "reorg table t1" is run as "Call Sysproc.admin_cmd ('reorg table t1')".
        String lcQuery = query.toLowerCase(); // do lower case only to compare for commands to pack

        if (lcQuery.startsWith("reorg")) {
            query = "Call Sysproc.admin_cmd ('" + query + "')";
            log.finer("pack reorg command into sysproc: " + query);
        }

        if (lcQuery.startsWith("runstats")) {
            query = "Call Sysproc.admin_cmd ('" + query + "')";
            log.finer("pack runstats command into sysproc: " + query);
        }

        try {
            DetailsDocument.appendRunSQLToCurrent(query);
            stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            rc = stmt.executeUpdate(query);
            log.fine("Query completed with RC " + rc);
        } catch (SQLException e) {
            if (stmt != null) {
                stmt.close();
            }
            throw e;
        }

        log.exiting("DB2JDBCConnection", "executeUpdate", rc);
        return rc;
    }

    public String getLastExceptionMsg() {
        return this.lastExceptionMsg;
    }

    /**
     * Method to "run" sql script, i.e. parse the script into individual queries and execute them one by one
     * 
     * @param path
     * @param onErrorContinue
     *            - flag indicating how to proceed in the case of a failure in running one of the queries
     * @param logEachQueryResult
     * @param report
     *            file - if specified, will log there also information
     * @return true if the parsing and the execution were successful (i.e. executeQuery did not throw an
     *         exception). Please note that this result is different than the results returned from the queries!
     */
    public boolean runSQLScript(String path, boolean onErrorContinue, boolean logEachQueryResult, FileWriter report)
            throws IOException, SQLException {
        log.entering("DB2JDBCConnection", "runSQLScript", path);
        boolean ret = true;

        StringBuffer sbSQL = new StringBuffer();
        Vector<String> sqls = new Vector<String>();

        // parse the sql file to multiple sql queries
        BufferedReader in = null;

        try {
            in = new BufferedReader(new FileReader(path));

            String line;
            // Lines are trimmed, lines starting with "--" are dropped and a line ending in "%"
            // closes a statement; lines are joined by one space, so "SELECT *" and "FROM t%"
            // become "SELECT * FROM t".
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("--")) {
                    continue;
                }

                // assumption: all queries are completed with %
                if (line.endsWith("%")) {
                    sbSQL.append(line.substring(0, line.length() - 1));
                    sqls.add(sbSQL.toString());
                    sbSQL = new StringBuffer();
                } else {
                    sbSQL.append(line);
                    sbSQL.append(" ");
                }
            }
        } catch (IOException e) {
            log.throwing("DB2JDBCConnection", "runSQLScript", e);
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    log.traceException(e);
                }
            }
        }
        // Text after the last "%" is never added to sqls and so is not run.
        log.fine("Found " + sqls.size() + " SQL instructions to execute");

        ResultSet rs;

        try {
            Iterator<String> iter = sqls.iterator();
            while (iter.hasNext()) {
                String sql = iter.next();
                try {
                    // to file report - if not NULL
                    if (null != report) {
                        // Errors writing the report are only traced and never stop the script.
                        try {
                            report.write("Query:\n");
                            report.write(sql + "\n");
                        } catch (Exception e) {
                            log.traceException(e);
                        }
                    }

                    // Every statement goes through executeQuery, so each one is run as a query.
                    rs = executeQuery(sql);

                    if (logEachQueryResult || null != report) {
                        String s = JDBCUtils.resultSetToString(log, rs);

                        if (logEachQueryResult) {
                            // log only if so specified
                            log.finest(s);
                        }

                        if (null != report) {
                            try {
                                report.write(s + "\n");
                            } catch (Exception e) {
                                log.traceException(e);
                            }
                        }
                    }
                } catch (SQLException e) {
                    // With onErrorContinue the remaining statements still run, but the method
                    // returns false; without it the first failure is thrown.
                    ret = false;
                    if (onErrorContinue) {
                        log.traceException(e);
                        log.warning("Failure running query - onErrorContinue is set - continue to next");
                    } else {
                        throw e;
                    }
                }
            }
        } catch (SQLException e) {
            log.throwing("DB2JDBCConnection", "runSQLScript", e);
            throw e;
        }
        log.exiting("DB2JDBCConnection", "runSQLScript", ret);
        return ret;
    }

    /**
     * Migration aware wrapper to run a migration SQL script: reads the script with {@link SQLScript} and runs it.
     * 
     * @throws IOException
     * @throws SQLException
     */
    public boolean runMigSQLScript(String path, boolean interactive) throws IOException, SQLException {
        log.entering("DB2JDBCConnection", "runMigSQLScript", path);
        boolean ret = true;

        SQLScript script = new SQLScript(log, this, path);
        script.read();

        ret = script.run(interactive);

        log.exiting("DB2JDBCConnection", "runMigSQLScript", ret);
        return ret;
    }

    @Override
    public String toString() {
        // The password is left out of this text.
        return "DB2JDBCConnection [connection=" + connection + ", dbName=" + dbName + ", host=" + host + ", lastExceptionMsg="
                + lastExceptionMsg + ", log=" + log + ", port=" + port + ", problemCategory=" + problemCategory + ", user=" + user +
                "]";
    }

    public void setFetchSize(int fetchSize) throws SQLException {
        this.fetchSize = fetchSize;
    }

    // returns a new, not yet opened connection with the same settings
    public DB2JDBCConnection cloneMe() {

        // The clone shares the logger, and its fetch size starts again at 0.
        DB2JDBCConnection clone = new DB2JDBCConnection(log, this.host, this.port, this.dbName, this.user, this.passwd);

        return clone;
    }

    public String getHost() { return host; }
    public void setHost(String host) { this.host = host; }
    public String getPort() { return port; }
    public void setPort(String port) { this.port = port; }
    public String getDbName() { return dbName; }
    public void setDbName(String dbName) { this.dbName = dbName; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public String getPasswd() { return passwd; }
    public void setPasswd(String passwd) { this.passwd = passwd; }

    /**
     * Runs the query noOfIterations times, reading every row, and reports the time taken.
     */
    public void testExecuteQueryTime(String query, long noOfIterations) throws SQLException {
        long start = System.currentTimeMillis();
        for (long idx = 0; idx < noOfIterations; idx++) {
            ResultSet rs = executeQuery(query);
            while (rs != null && rs.next()) {
                // read the whole result
            }
        }
        reportTime(noOfIterations, System.currentTimeMillis() - start);
    }

    /**
     * Updates the adm.node rows with ids offset .. offset + noOfIterations - 1, one statement
     * each, without changing them (the update only takes the row locks), and reports the time.
     */
    public void testUpdateQueryTimeAdmNode(long offset, long noOfIterations) throws SQLException {
        long start = System.currentTimeMillis();
        java.sql.PreparedStatement ps = connection.prepareStatement("UPDATE adm.node SET name = name WHERE id = ?");
        try {
            for (long idx = 0; idx < noOfIterations; idx++) {
                ps.setLong(1, offset + idx);
                ps.executeUpdate();
            }
        } finally {
            ps.close();
        }
        reportTime(noOfIterations, System.currentTimeMillis() - start);
    }

    private void reportTime(long noOfIterations, long millis) {
        String msg = noOfIterations + " runs in " + millis + " ms (" + (noOfIterations > 0 ? millis / noOfIterations : 0) + " ms each)";
        log.info(msg);
        System.out.println(msg);
    }

    public CONNECTION_PROBLEM_CATEGORY getProblemCategory() {
        return this.problemCategory;
    }

    public String getCurrentUser() {
        return currUser;
    }

    /**
     * The statement is not tracked or closed by this object; throws NullPointerException when not
     * open.
     */
    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
        return connection.createStatement(resultSetType, resultSetConcurrency);
    }

    /**
     * Returns null when not open and "" when no row comes back or the query fails; it also closes
     * any statement left by an earlier query.
     */
    public String getCurrentUserFromDB() {
        String currentUser = "";
        log.entering("DB2JDBCConnection", "getCurrentUserFromDB");

        if (connection == null) {
            log.exiting("DB2JDBCConnection", "getCurrentUserFromDB");
            return null;
        }

        String query = " SELECT CURRENT USER FROM SYSIBM.SYSDUMMY1 ";

        try {
            ResultSet rs = executeQuery(query);
            if (rs != null && rs.next()) {
                currentUser = rs.getString(1);
            } else {
                log.warning("User not found");
            }
        } catch (SQLException e) {
            log.traceException(e);
        }

        return currentUser;
    }
}
