/*
 * Fails when current agent-to-vm relations, those with the END_TIME literal in the query, link an
 * agent and a vm whose node_id values differ. The number of such joined rows goes into the failure
 * status text.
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
 * Check for agent from one node connecting to vm from another node
 * 
 */
public class NodeAgentVsVM extends AbstractCheck {

	public NodeAgentVsVM(PatchLogger log, DB2JDBCConnection connection,
			MonitorFrame frame) {
		super(log, connection, frame);
	}

	@Override
	public RESULT runCheck() throws SQLException {
		log.entering("NodeAgentVsVM", "doCheck"); //$NON-NLS-1$ //$NON-NLS-2$
		RESULT ret;
		// Count without GROUP BY yields one row, so the loop adds a single value; rows with a null
		// node_id on either side fail the <> test and are not counted.
		String query = "select count(*) from adm.agent a join adm.AGT_VM_REL rel on rel.AGENT_ID = a.id and END_TIME = '9999-12-31 00:00:00.0' join adm.vm v on v.id = rel.VM_ID where a.NODE_ID <> v.node_id with ur"; //$NON-NLS-1$
		ResultSet rs = connection.executeQuery(query);
		int count = 0;
		while (rs.next()) {
			count += rs.getInt(1);
		}
		rs.close();

		if (count == 0) {
			ret = RESULT.SUCCESS;
		} else {
			// Any mismatch is FAIL, with the count placed into the error message.
			ret = RESULT.FAIL;
			status = MonitorResources.getInstance().getMessageText(
					"monitor.check.NodeAgentVsVM.error", count + ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		log.exiting("NodeAgentVsVM", "doCheck", ret); //$NON-NLS-1$ //$NON-NLS-2$
		return ret;
	}

	public String getDescription() {
		return MonitorResources.getInstance().getMessageText(
				"monitor.check.NodeAgentVsVM.desc"); //$NON-NLS-1$
	}

	public String getStatusText() {
		return status;
	}

	public void showDialog() {
		JOptionPane.showMessageDialog(null, "Not implemented yet"); 
	}


}
