/*
 * Warns when guest-history rows joined to hosts share an ext_id, and keeps the affected entries
 * for a tree dialog. runCheck counts the shared ids; on a non-zero count it sets a status message
 * with that count and loads details through DuplicateVMUuidsReader on the connection still open
 * inside doCheck. showDialog later renders the loaded entries as an expanded tree.
 */
package com.ibm.license.mgmt.install.patch.monitoring.checks;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.monitoring.MonitorFrame;
import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;
import com.ibm.license.mgmt.install.patch.utils.monitor.DuplicateVMUuidsReader;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Check for VMs in VIRT.GUEST_HIST table with same uuid
 * 
 */
public class DuplicateVMUuids extends AbstractCheck {

	/**
	 * Null unless the last run found duplicates and the reader loaded them; showDialog does
	 * nothing while it is null.
	 */
	private DuplicateVMUuidsReader reader = null;

	public DuplicateVMUuids(PatchLogger log, DB2JDBCConnection connection,
			MonitorFrame frame) {
		super(log, connection, frame);
	}

	@Override
	public RESULT runCheck() throws SQLException {
		log.entering("DuplicateVMUuids", "doCheck"); //$NON-NLS-1$ //$NON-NLS-2$
		RESULT ret;
		// Cleared first so the dialog never shows entries from an earlier run.
		reader = null;
		// Counts uuids shared by more than one joined guest-history row. "with ur" reads at DB2
		// uncommitted-read isolation, so the count may include uncommitted rows.
		String query = "select count(*) from (select gh.ext_id from virt.GUEST_HIST gh join virt.host h on gh.parent_id = h.id group by gh.ext_id having count(gh.ext_id) > 1) as d with ur"; //$NON-NLS-1$
		ResultSet rs = connection.executeQuery(query);
		int count = 0;
		// An aggregate without GROUP BY returns exactly one row, holding the number of distinct
		// ext_id values seen more than once.
		if (rs.next()) {
			count += rs.getInt(1);
		}
		rs.close();
		if (count == 0) {
			ret = RESULT.SUCCESS;
		} else {
			ret = RESULT.WARNING;
			status = MonitorResources
					.getInstance()
					.getMessageText("monitor.check.DuplicateVMUuids.some", count + ""); //$NON-NLS-1$ //$NON-NLS-2$

			reader = new DuplicateVMUuidsReader(log);
			// A failed read is only logged; the result stays WARNING and no dialog is offered.
			if (!reader.read(connection)) {
				log.warning("Could nor read duplicated vm uuids");
				reader = null;
			}
		}
		log.exiting("DuplicateVMUuids", "doCheck", ret); //$NON-NLS-1$ //$NON-NLS-2$
		return ret;
	}

	public String getDescription() {
		return MonitorResources.getInstance().getMessageText(
				"monitor.check.DuplicateVMUuids.desc"); //$NON-NLS-1$
	}

	public String getStatusText() {
		return status;
	}

	public void showDialog() {
		if (reader != null) {
			JTree tree = reader.getAsTree();
			// The root is hidden and every row expanded; getRowCount grows as rows open, so the
			// loop also reaches children revealed by earlier expansions.
			tree.setRootVisible(false);
			for (int i = 0; i < tree.getRowCount(); ++i) {
				tree.expandRow(i);
			}
			DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
			renderer.setLeafIcon(MonitorResources.getIconVMHost());
			renderer.setOpenIcon(MonitorResources.getIconVMGuest());
			renderer.setClosedIcon(MonitorResources.getIconVMGuest());
			tree.setCellRenderer(renderer);
			JScrollPane treeView = new JScrollPane(tree);
			JDialog dlg = new JDialog(frame, getDescription());
			dlg.getContentPane().add(treeView);
			dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dlg.setSize(500, 500);
			// Modal and disposed on close, so the caller waits until the user closes it and each
			// call builds a fresh dialog.
			dlg.setModal(true);
			dlg.invalidate();
			dlg.validate();
			dlg.setLocationRelativeTo(frame);
			dlg.setVisible(true);
		}

	}

}
