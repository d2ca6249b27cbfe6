/*
 * Base for sanity checks that query the database: the final doCheck opens the connection object
 * kept by this check, hands control to the subclass's runCheck, and closes the connection
 * afterwards. Subclasses report detail by writing the shared status field, which getStatusText
 * returns.
 */
package com.ibm.license.mgmt.install.patch.monitoring.checks;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.monitoring.MonitorFrame;
import com.ibm.license.mgmt.install.patch.monitoring.MonitorResources;
import com.ibm.license.mgmt.install.patch.utils.DB2JDBCConnection;

import java.sql.SQLException;

/**
 * General base class for sanity checks - ensures that the connection is
 * available during the Check.doCheck
 * 
 */
public abstract class AbstractCheck implements ISanityCheck {

	protected PatchLogger log;
	protected DB2JDBCConnection connection;
	protected MonitorFrame frame;
	/**
	 * Stays empty until a check or a failed open writes it; CheckPanel treats empty text as no
	 * detail and falls back to a generic message.
	 */
	protected String status = ""; //$NON-NLS-1$

	public AbstractCheck(PatchLogger log, DB2JDBCConnection connection,
			MonitorFrame frame) {
		this.log = log;
		// Keeps the object returned by cloneMe rather than the argument, so open and close in
		// doCheck act on that object.
		this.connection = connection.cloneMe();
		this.frame = frame;
	}

	public final RESULT doCheck() throws SQLException {
		// Stays WARNING when the connection cannot be opened, so a missing database is reported
		// neither as SUCCESS nor as FAIL.
		RESULT result = RESULT.WARNING;

		if (connection.open() == DB2JDBCConnection.CONN_SUCCESS) {
			try {
				result = runCheck();
			} finally {
				// Runs even when runCheck throws SQLException, which then propagates to the
				// caller.
				connection.close();
			}
		} else {
			status = MonitorResources.getInstance().getMessageText(
					"monitor.check.noconn", //$NON-NLS-1$
					new String[] { connection.getProblemCategory().toString(),
							connection.getLastExceptionMsg() });
		}
		return result;
	}

	protected abstract RESULT runCheck() throws SQLException;

	public String getStatusText() {
		return status;
	}

}
