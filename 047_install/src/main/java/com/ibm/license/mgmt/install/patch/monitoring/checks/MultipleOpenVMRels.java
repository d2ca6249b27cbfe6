/*
 * Fails when an agent has more than one adm.agt_vm_rel row with the same END_TIME, and reports the
 * total number of rows in such groups in the status text.
 */
package com.ibm.license.mgmt.install.patch.monitoring.checks;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.monitoring.MonitorFrame;
import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JOptionPane;

/**
 * Check for multiple open vm relations to same agent
 * 
 */
public class MultipleOpenVMRels extends AbstractCheck {

	public MultipleOpenVMRels(PatchLogger log, DB2JDBCConnection connection,
			MonitorFrame frame) {
		super(log, connection, frame);
	}

	@Override
	public RESULT runCheck() throws SQLException {
		log.entering("MultipleOpenVMRels", "runCheck"); //$NON-NLS-1$ //$NON-NLS-2$
		RESULT ret;
		// Grouping by agent and END_TIME means rows of one agent with different end times are not
		// counted; e.g. an agent with two rows at one END_TIME and one row at another adds 2.
		String query = "select agent_id, END_TIME, count(*) from adm.agt_vm_rel group by agent_id, END_TIME having count(*) > 1 with ur"; //$NON-NLS-1$
		ResultSet rs = connection.executeQuery(query);
		int count = 0;
		while (rs.next()) {
			// Column 3 is the group size, so every row in a duplicate group counts, not just the
			// extra ones.
			count += rs.getInt(3);
		}
		rs.close();
		if (count == 0) {
			ret = RESULT.SUCCESS;
		} else {
			ret = RESULT.FAIL;
			status = MonitorResources.getInstance().getMessageText(
					"monitor.check.MultipleOpenVMRels.error", count + ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		log.exiting("MultipleOpenVMRels", "runCheck", ret); //$NON-NLS-1$ //$NON-NLS-2$
		return ret;
	}

	public String getDescription() {
		return MonitorResources.getInstance().getMessageText(
				"monitor.check.MultipleOpenVMRels.desc"); //$NON-NLS-1$
	}

	public String getStatusText() {
		return status;
	}

	public void showDialog() {
		JOptionPane.showMessageDialog(null, "Not implemented yet"); 
	}


}
