/*
 * Raises the regeneration flag on reports so that their deltas are generated ahead of time.
 * Callers either give explicit report ids, or give a date range and a customer id for doAction to
 * look up the reports eligible for a delta. The work runs at REPEATABLE READ isolation, and the
 * finally block restores the original isolation. A failure in either step surfaces as SlmException
 * CODDB2005E.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;

import java.sql.Connection;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MarkReportsForDeltaPregenerationAction extends AbstractAction {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$
	
	private Date startDate;
	private Date endDate;
	private long[] reportIds;
	private long customerId;

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	
	public void setReportIds(long... reportIds) {
		this.reportIds = reportIds;
	}
	
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction"); //$NON-NLS-1$
		
		boolean exceptionInFinallyOccured = false;
		// -1 means the original isolation was never read, so the finally block skips restoring it.
		int originalIsolation = -1;
		try {
			originalIsolation = getTransactionIsolation();
			//set transaction isolation to REPEATABLE READ
			setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);

			//find all reports eligible for delta between the given dates
			if (reportIds == null) {
				// A null start becomes the epoch, so the range has no lower limit in practice.
				if (startDate == null) {
					startDate = new Date(0);
				}
				if (endDate == null) {
					// A null end becomes the current moment moved to year 3000, a far-future upper
					// limit.
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.YEAR, 3000);
					endDate = cal.getTime();
				}

				List<IBMReportBO> reports = IBMReportBO.findReportsInIntervalEligibleForDelta(startDate, endDate, customerId);
				// The ids found are stored back into the field, as are the defaulted dates, so a
				// later run on the same instance reuses them instead of searching again.
				reportIds = new long[reports.size()];
				for (int i=0; i<reports.size(); i++) {
					reportIds[i] = reports.get(i).getReportId();
				}
			}

			// mark the reports for pre-generation
			for (long id: reportIds) {
				// Each id is flagged in turn, and an empty array flags nothing.
				IBMReportBO.raiseRegenerationFlag(id);
			}
		}
		catch (TransactionException e) {
			trace.jerror("doAction", e); //$NON-NLS-1$
			// The TransactionException is traced but not attached to the new exception, so callers
			// see only the message code.
			throw new SlmException("CODDB2005E");
		}
		finally {
			try {
				if (originalIsolation != -1) {
					setTransactionIsolation(originalIsolation);
				}
			} catch (TransactionException e) {
				trace.jerror("doAction", e); //$NON-NLS-1$
				trace.jlog("doAction", "Unable to set back original transaction isolation"); //$NON-NLS-1$ //$NON-NLS-2$
				// A restore failure is only recorded inside finally, so it cannot replace an
				// exception already leaving the try block. It is thrown after finally only when
				// the try block completed.
				exceptionInFinallyOccured = true;
			}
		}

		if (exceptionInFinallyOccured) {
			throw new SlmException("CODDB2005E");
        }
		
		trace.exit("doAction"); //$NON-NLS-1$
	}	
}
