package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.util.CheckingUtils;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.Calendar;
import java.util.Date;

/**
 * Abstract action for all actions that require checking if report is beeing
 * signed during processing this action.
 * 
 */
public abstract class AbstractReportSigningCheckingAction extends
		AbstractAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	protected long customerId;
	
	/**
	 * The check runs both before and after the work. A report signing that starts while
	 * doValidatedAction runs is caught by the second check, and when run through execute() its
	 * exception rolls the changes back.
	 */
	protected final void doAction() throws SlmException {
		CheckingUtils.validateReportNotBeingSigned(customerId);

		doValidatedAction();

		CheckingUtils.validateReportNotBeingSigned(customerId);
	}

	protected abstract void doValidatedAction() throws SlmException;

	protected void validateDateIsInUnsignedPeriod(Date scanDate)
			throws SlmException { // this method is for subclasses
		Date firstNotSignedDate = IBMReportBO.getFirstNotSignedDate(customerId);

		// The scan date is cut to midnight GMT, so any time on the first unsigned day passes. Only
		// a first unsigned date strictly after that day rejects it.
		Calendar scan = TimeManager.getGmtCalendar();
		scan.setTime(scanDate);
		DB2Utility.removeTimeOfDay(scan);

		if (firstNotSignedDate.after(scan.getTime())) {
			// Selected date is already in signed period!
			throw new SlmException("CODIF8151E");
		}
	}

}
