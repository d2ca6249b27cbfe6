package com.ibm.license.mgmt.install.patch.monitoring.checks;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.monitoring.MonitorFrame;
import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;
import com.ibm.license.mgmt.install.patch.monitoring.ShowHelp;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class checks whether the usage aggregation is up to date and shows an error
 * with the last aggregation failure if it is not.
 */
public class AggregationStatusCheck extends AbstractCheck {
	/**
	 * Gates showDialog: true until a run fails, reset to true by the next successful run.
	 */
	private boolean isOK = true;
	
	public AggregationStatusCheck(PatchLogger log, DB2JDBCConnection connection, MonitorFrame frame) {
		super(log, connection, frame);
	}

	@Override
	public ISanityCheck.RESULT runCheck() throws SQLException {
		log.entering("AggregationStatusCheck", "runCheck");
		// Gives the days left before aggregation is overdue: first day still to aggregate plus
		// twice maxAggregateUsageAge, minus today. Example: that day 10 days ago with an age of 7
		// gives 14 - 10 = 4.
		String query = "select days (date(value) + (2 * INT(lc.control_value)) days) - days(current date) from adm.control c, lic.CONTROL_VALUES lc where lc.CONTROL_KEY='maxAggregateUsageAge' and c.name='FIRST_TO_AGGREGATE_DAY'";
		ResultSet rs = connection.executeQuery(query);
		// With no row returned, days stays 0 and the check fails.
		int days = 0;
		if (rs.next()) {
			days= rs.getInt(1);
		}
		String stack_trace = "";
		if (days <= 0) { // the aggregation process seems not to be running
			// Only the newest event with msg_id 26 is read; with none, the error text carries an
			// empty stack trace.
			query = "select  STACK_TRACE from adm.EVENT where msg_id=26 order by etime desc fetch first 1 row only"; 
			rs = connection.executeQuery(query);
			if (rs.next()) {
				stack_trace= rs.getString(1);
			}
		}
		rs.close();

		ISanityCheck.RESULT ret;
		if (days > 0) {
			ret = ISanityCheck.RESULT.SUCCESS;
			isOK = true;
		} else {
			ret = ISanityCheck.RESULT.FAIL;
			status = MonitorResources.getInstance().getMessageText("monitor.check.AggregationStatusCheck.error", stack_trace);
			isOK = false;
		}
		log.exiting("AggregationStatusCheck", "runCheck", ret);
		return ret;
	}

	public String getDescription() {
		return MonitorResources.getInstance().getMessageText("monitor.check.AggregationStatusCheck.desc");
	}

	@Override
	public String getStatusText() {
		return status;
	}

	public void showHelp() {
		ShowHelp.display(MonitorResources.getInstance().getMessageText("monitor.check.AggregationStatusCheck.help"));
	}

	public void showDialog() {
		if (!isOK) {
			ShowHelp.display(getStatusText(), MonitorResources.getInstance().getMessageText("label.error"));
		}
	}
}
