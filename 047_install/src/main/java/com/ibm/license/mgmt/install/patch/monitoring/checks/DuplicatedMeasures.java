/*
 * Fails when adm.measure holds rows repeating the same target, metric and end time, rows repeating
 * the same target, metric and start time, or rows whose start and end times are equal. The totals
 * of the three queries are added into one count, which goes into the failure status text.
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
 * Check for duplicated measurements
 * 
 */
public class DuplicatedMeasures extends AbstractCheck {

	public DuplicatedMeasures(PatchLogger log, DB2JDBCConnection connection,
			MonitorFrame frame) {
		super(log, connection, frame);
	}

	@Override
	public RESULT runCheck() throws SQLException {
		log.entering("DuplicatedMeasures", "runCheck"); //$NON-NLS-1$ //$NON-NLS-2$
		RESULT ret;
		// Each returned group adds its full size, not the excess: three measures sharing a key add
		// 3, not 2.
		String query = "select target_id, metric_id, END_TIME, count(*) from adm.measure group by target_id, metric_id, END_TIME having count(*) > 1 with ur"; //$NON-NLS-1$
		ResultSet rs = connection.executeQuery(query);
		int count = 0;
		while (rs.next()) {
			count += rs.getInt(4);
		}
		rs.close();

		// A row duplicated on both start and end time is counted by both queries; e.g. two
		// identical measures add 2 + 2 = 4.
		query = "select target_id, metric_id, START_TIME, count(*) from adm.measure group by target_id, metric_id, START_TIME having count(*) > 1 with ur"; //$NON-NLS-1$
		rs = connection.executeQuery(query);
		while (rs.next()) {
			count += rs.getInt(4);
		}
		rs.close();

		// Zero-length intervals add one per row, even when they are not duplicates.
		query = "select count(*) from adm.measure where START_TIME = END_TIME with ur"; //$NON-NLS-1$
		rs = connection.executeQuery(query);
		while (rs.next()) {
			count += rs.getInt(1);
		}
		rs.close();

		if (count == 0) {
			ret = RESULT.SUCCESS;
		} else {
			// Any non-zero total is FAIL rather than WARNING.
			ret = RESULT.FAIL;
			status = MonitorResources.getInstance().getMessageText(
					"monitor.check.DupliacateMeasures.error", count + ""); //$NON-NLS-1$ //$NON-NLS-2$
		}
		log.exiting("DuplicatedMeasures", "runCheck", ret); //$NON-NLS-1$ //$NON-NLS-2$
		return ret;
	}

	public String getDescription() {
		return MonitorResources.getInstance().getMessageText(
				"monitor.check.DupliacateMeasures.desc"); //$NON-NLS-1$
	}

	public String getStatusText() {
		return status;
	}

	public void showDialog() {
		JOptionPane.showMessageDialog(null, "Not implemented yet"); 
	}


}
