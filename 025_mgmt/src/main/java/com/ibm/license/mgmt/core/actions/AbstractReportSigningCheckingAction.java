package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.util.CheckingUtils;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.Calendar;
import java.util.Date;

/**
 * Abstract class for action performing service for a customer with specified id, that should be made only when the head report
 * of this customer is sure to be not being signed. This class is responsible for checking if the report is already not being
 * signed and then performs action logic. After finishing action it is checking if report was not being signed during the action.
 *
 */
public abstract class AbstractReportSigningCheckingAction extends AbstractAction {
	
	/**
     * Denotes the copyright.
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    /**
     * This field is not reset between runs; if it is never set it is 0, and the checks run against
     * that id.
     */
    protected long customerId;

	@Override
	protected final void doAction() throws SlmException {
		// The check runs before and after the subclass logic, so a signing that started meanwhile
		// still raises an exception, and under execute() the work is rolled back.
		CheckingUtils.validateReportNotBeingSigned(customerId);
		doValidatedAction();
		CheckingUtils.validateReportNotBeingSigned(customerId);
	}
	
	/**
	 * Abstract method for performing main logic
	 * 
	 * @throws SlmException
	 */
	protected abstract void doValidatedAction() throws SlmException;

	/**
	 * Method for checking if the given date belongs to already signed period
	 * @param date
	 * @throws SlmException
	 */
	protected void validateDateIsInUnsignedPeriod(final Date date) throws SlmException {
		final Date firstNotSignedDate = IBMReportBO.getFirstNotSignedDate(customerId);
		final Calendar cal = TimeManager.getGmtCalendar();
		cal.setTime(date);
		// The time of day is stripped in GMT, so any time on the first unsigned day passes; only
		// earlier days throw CODIF8151E.
		DB2Utility.removeTimeOfDay(cal);
		if (firstNotSignedDate.after(cal.getTime())) {
			throw new SlmException("CODIF8151E");
		}
	}
}
