/*
 * Counts the agents in adm.agent_inv that have more than one link and turns that count into a
 * check result with a status message. Only on the FAIL path does it also load per-agent detail
 * rows through MultiLinkCheckReader. runCheck must run before getStatusText and showDialog,
 * because it sets the status and the detail rows those methods display. When no detail rows exist,
 * showDialog shows the status text in a message box instead.
 */
package com.ibm.license.mgmt.install.patch.monitoring.checks;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.monitoring.MonitorFrame;
import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;
import com.ibm.license.mgmt.install.patch.monitoring.ShowHelp;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.monitor.MultiLinkCheckReader;

import java.awt.GridLayout;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class MultiLinkCheck extends AbstractCheck {
	private MultiLinkCheckReader reader = null;
	/**
	 * Set only on the FAIL path; it stays null if the reader fails or the count is below five,
	 * which makes showDialog fall back to the status message.
	 */
	private String[][] problemDetailRows = null; 
	
	public MultiLinkCheck(PatchLogger log, DB2JDBCConnection connection, MonitorFrame frame) {
		super(log, connection, frame);
	}
	
	@Override
	public RESULT runCheck() throws SQLException {

		log.entering("MultiLinkCheck", "runCheck");
		String query;
		ResultSet rs;

		query = "select count(*) from adm.agent_inv where links > 1";
		
		rs = connection.executeQuery(query);
		
		int count = 0;

		// If the query returns no row, count stays 0 and the check reports SUCCESS.
		if (rs.next()) {
			count = rs.getInt(1); 
		}

		rs.close();
		
		RESULT ret;
		// check count of agents with more than one link 
		if (count == 0) {
			ret = RESULT.SUCCESS;
		} else if (count < 5) {
			ret = RESULT.WARNING;
			status = MonitorResources.getInstance().getMessageText("monitor.check.MultiLinkCheck.warning", Integer.valueOf(count));	
		}
		else {
			ret = RESULT.FAIL;
			status = MonitorResources.getInstance().getMessageText("monitor.check.MultiLinkCheck.error", Integer.valueOf(count));
			
			reader = new MultiLinkCheckReader(log); 
			if (!reader.read(connection)) {
				// read was not successful
				log.warning("Could not read multilinks");
				// Clearing this keeps a table from an earlier run from being shown after a failed
				// read.
				problemDetailRows = null;
			}
			else {
				problemDetailRows = reader.getTableData();
			}
		}
		
		log.exiting("MultiLinkCheck", "runCheck", ret);
		return ret;
	}

	@Override
	public String getDescription() {
		return MonitorResources.getInstance().getMessageText("monitor.check.MultiLinkCheck.desc");
	}

	@Override
	public String getStatusText() {
		return status;
	}

	public void showHelp() {
		ShowHelp.display(MonitorResources.getInstance().getMessageText("monitor.check.MultiLinkCheck.help"));
	}

	@Override
	public void showDialog() {
		if (problemDetailRows != null) {
			String [] columnNames = {"AGENT_ID", "COMPONENT_ID", "LINKS"};
			JTable table = new JTable(problemDetailRows, columnNames);
			table.setFillsViewportHeight(true);
			JScrollPane scrollPane = new JScrollPane(table);
			JPanel tableView = new JPanel(new GridLayout(1, 0));
			tableView.add(scrollPane);

			JDialog dlg = new JDialog(frame, getDescription());
			dlg.getContentPane().add(tableView);
			dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dlg.setSize(400, 150);
			// Because the dialog is modal, setVisible blocks until the user closes it.
			dlg.setModal(true);
			dlg.invalidate();
			dlg.validate();
			dlg.setLocationRelativeTo(frame);
			dlg.setVisible(true);
		}
		else {
			ShowHelp.display(getStatusText(), MonitorResources.getInstance().getMessageText("label.error"));
		}
	}
}
