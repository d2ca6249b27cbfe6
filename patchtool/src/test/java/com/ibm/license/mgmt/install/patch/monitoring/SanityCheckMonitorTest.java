/*
 * Two tests of the monitor's sanity checks. The first builds SanityCheckMonitor through
 * reflection, initializes it, collects its status text fields by walking the component tree, and
 * polls for up to ten seconds until each field shows the message that a second, identically
 * configured connection produces on failure. The second fills an in-memory database with two hosts
 * that report the same guest uuid and expects DuplicateVMUuids to return WARNING with a count of 1
 * in its status text.
 */
package com.ibm.license.mgmt.install.patch.monitoring;

import static org.junit.Assert.assertEquals;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.monitoring.checks.DuplicateVMUuids;
import com.ibm.license.mgmt.install.patch.monitoring.checks.ISanityCheck;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;

import java.awt.Component;
import java.awt.Container;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.Test;

/**
 * The health monitor's sanity-check tab as MonitorFrame.addView creates it, without a database
 * (nothing serves one at the port given): every check ends in the code's own connection message.
 */
public class SanityCheckMonitorTest {

    /**
     * A depth-first walk that collects every JTextField; text fields are not descended into, while
     * other containers are searched recursively.
     */
    private static void statusFields(Container c, List<JTextField> found) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField)
                found.add((JTextField) child);
            else if (child instanceof Container)
                statusFields((Container) child, found);
        }
    }

    @Test
    public void checksEndInTheConnectionMessage() throws Exception {
        DB2JDBCConnection connection = new DB2JDBCConnection(PatchLogger.getLogger(), "localhost", "1", "TLMA", "user", "pw");
        // The constructor is found by its exact parameter types (logger, connection, frame) and
        // called with a null frame.
        AbstractMonitor monitor = (AbstractMonitor) Class.forName(SanityCheckMonitor.class.getName())
                .getDeclaredConstructor(PatchLogger.class, DB2JDBCConnection.class, MonitorFrame.class)
                .newInstance(PatchLogger.getLogger(), connection, null);
        // initialize builds the tab and starts the checks, whose results arrive later in the
        // status fields.
        monitor.initialize();

        // A second connection with the same settings fails in the same way, so its category and
        // last exception message give the exact text each field must show.
        DB2JDBCConnection refused = new DB2JDBCConnection(PatchLogger.getLogger(), "localhost", "1", "TLMA", "user", "pw");
        refused.open();
        // The message takes two arguments: the problem category's name and the exception text.
        String expected = MonitorResources.getInstance().getMessageText("monitor.check.noconn",
                new String[] { refused.getProblemCategory().toString(), refused.getLastExceptionMsg() });
        List<JTextField> fields = new ArrayList<JTextField>();
        statusFields(monitor, fields);
        // One status field for each of the six checks on the tab.
        assertEquals(6, fields.size());
        // the checks run in their own threads
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end;) {
            // done starts true and is ANDed across all fields, so it stays true only when every
            // field already shows the expected text.
            boolean done = true;
            for (JTextField f : fields)
                done &= expected.equals(f.getText());
            if (done)
                break;
            // Polls every 100 ms until all fields match or the ten seconds run out; the assertions
            // below then name the first field that differs.
            Thread.sleep(100);
        }
        for (JTextField f : fields)
            assertEquals(expected, f.getText());
    }

    @Test
    public void duplicateVMUuidsCountsTheSharedUuids() throws Exception {
        // Loading the driver class registers it, so DriverManager can open the jdbc:db2:mem URL.
        Class.forName("com.ibm.db2.jcc.DB2Driver");
        // This connection holds the in-memory database open until the finally block closes it.
        Connection db = DriverManager.getConnection("jdbc:db2:mem:monitorvms", "lmt", "lmt");
        try {
            Statement st = db.createStatement();
            st.execute("CREATE SCHEMA virt");
            st.execute("CREATE TABLE virt.host (id BIGINT, hostname VARCHAR(254), hardware_vendor VARCHAR(254), hardware_model VARCHAR(254))");
            st.execute("CREATE TABLE virt.guest_hist (id BIGINT, ext_id VARCHAR(254), parent_id BIGINT)");
            // Two hosts with the same vendor and model; ids 1 and 2 become the guests' parent_id
            // values.
            st.execute("INSERT INTO virt.host VALUES (1, 'esx1', 'Vendor', 'Model'), (2, 'esx2', 'Vendor', 'Model')");
            // one VM uuid reported under both hosts: the VM-manager's preprocessing moved both guests here
            st.execute("INSERT INTO virt.guest_hist VALUES (10, '4211-aa', 1), (11, '4211-aa', 2)");
            // An empty port and the database name mem:monitorvms point the check at this in-memory
            // database; the third argument is null.
            DuplicateVMUuids check = new DuplicateVMUuids(PatchLogger.getLogger(),
                    new DB2JDBCConnection(PatchLogger.getLogger(), "localhost", "", "mem:monitorvms", "lmt", "lmt"), null);
            // One uuid reported under two hosts gives WARNING, not an error.
            assertEquals(ISanityCheck.RESULT.WARNING, check.doCheck());
            // The message argument "1" is the number of uuids seen under more than one host.
            assertEquals(MonitorResources.getInstance().getMessageText("monitor.check.DuplicateVMUuids.some", "1"),
                    check.getStatusText());
        } finally {
            db.close();
        }
    }
}
