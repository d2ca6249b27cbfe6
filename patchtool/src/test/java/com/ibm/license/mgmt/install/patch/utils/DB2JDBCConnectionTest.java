/*
 * Opens DB2JDBCConnection against an in-memory database while another connection holds that
 * database open, first with a wrong password and then with the right one. The wrong one must come
 * back from open as an error number classified as CREDENTIALS, and the right one as CONN_SUCCESS.
 */
package com.ibm.license.mgmt.install.patch.utils;

import static org.junit.Assert.assertEquals;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;

import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Test;

/**
 * The health monitor's database connection (LaunchConnectionSetupFrame opens it): a wrong password
 * is told apart as the credentials' problem, the right one connects.
 */
public class DB2JDBCConnectionTest {

    @Test
    public void wrongPasswordIsACredentialsProblem() throws Exception {
        Class.forName("com.ibm.db2.jcc.DB2Driver");
        // a local database (no port: DB2's local connection) with its user, kept open by this connection
        Connection db = DriverManager.getConnection("jdbc:db2:mem:monitorlogin", "lmt", "lmt");
        try {
            DB2JDBCConnection wrong = new DB2JDBCConnection(PatchLogger.getLogger(), "localhost", "", "mem:monitorlogin", "lmt", "wrong");
            // open reports the failure as a number instead of throwing.
            assertEquals(-4214, wrong.open());
            // The classification is read after open; it tells a credentials failure apart from
            // other connection problems.
            assertEquals(DB2JDBCConnection.CONNECTION_PROBLEM_CATEGORY.CREDENTIALS, wrong.getProblemCategory());

            DB2JDBCConnection right = new DB2JDBCConnection(PatchLogger.getLogger(), "localhost", "", "mem:monitorlogin", "lmt", "lmt");
            assertEquals(DB2JDBCConnection.CONN_SUCCESS, right.open());
            // The successful connection is closed before the one that holds the database.
            right.close();
        } finally {
            db.close();
        }
    }
}
