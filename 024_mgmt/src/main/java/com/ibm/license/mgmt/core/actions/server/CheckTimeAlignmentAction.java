package com.ibm.license.mgmt.core.actions.server;

import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.TimeAlignmentBean;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.SQLException;
import java.util.Date;

/**
 * This services check if there are time alignment between
 * the server and Database Server.
 * Marks the times as not aligned when their discrepancy is greater
 * than the configured maximum offset (in seconds).
 */


public class CheckTimeAlignmentAction extends AbstractAction{

	public static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private TimeAlignmentBean timeAlignmentBean;

	@Override
	protected void doAction()
	throws SlmException {
		trace.entry("doAction");

		timeAlignmentBean = new TimeAlignmentBean();

		try {
			// get times in milliseconds
			long serverTime = TimeManager.getTime();
			// Both times are milliseconds since the epoch, and the database time is taken as a GMT
			// timestamp.
			long dbTime = DB2Utility.getCurrentGmtTimestamp().getTime();
			// and max time offset between db and server
			long maxTimeOffset = Long.parseLong(SlmSystem.getInstance().getProperty("dbMaxTimeOffset"));
			timeAlignmentBean.setServerTime(new Date(serverTime));
			timeAlignmentBean.setDbTime(new Date(dbTime));
			timeAlignmentBean.setMaxTimeOffset(maxTimeOffset);

			// The offset is converted to milliseconds. For example, an offset of 300 allows 300000
			// ms, so a 360000 ms gap is not aligned. A gap exactly equal to the limit still counts
			// as aligned.
			if (Math.abs(serverTime - dbTime) > maxTimeOffset*1000){
				timeAlignmentBean.setTimeAligned(false);
				trace.jtrace("doAction", "Warning. DB and server timestamps are not synchronized!");
			} else {
				timeAlignmentBean.setTimeAligned(true);
				trace.jtrace("checkServerAndDBTimeAligned", "DB and server timestamps are correctly alligned");
			}
		}catch(SQLException e){
			throw SqlUtility.sqlToSlmException(e);
		}

		trace.exit("doAction");

	}

	public TimeAlignmentBean getTimeAlignmentBean() {
		return timeAlignmentBean;
	}
}
