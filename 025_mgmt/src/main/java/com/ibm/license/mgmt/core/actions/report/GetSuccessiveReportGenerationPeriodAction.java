/*
 * Fetches the successive report generation period for a customer. The constructor stores the
 * customer id, doAction loads the customer's IBMReportAutomaticGenerationBO and keeps the Date
 * array it returns, and the getter hands that array back.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportAutomaticGenerationBO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

public class GetSuccessiveReportGenerationPeriodAction extends AbstractReportAction {
	/**
	 * Stays null until doAction has run.
	 */
	private Date[] successiveReportGenerationPeriod = null;
	
	public GetSuccessiveReportGenerationPeriodAction(long customerId) {
		this.customerId = customerId;
	}
	
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		IBMReportAutomaticGenerationBO autoBO = IBMReportAutomaticGenerationBO.findByCustomer(customerId);
		successiveReportGenerationPeriod = autoBO.getSuccessiveReportGenerationPeriod();
		trace.exit("doAction");
	}
	
	/**
	 * Returns the stored array itself, so changes made by the caller change the action's copy as
	 * well.
	 */
	public Date[] getSuccessiveReportGenerationPeriod() {
		return successiveReportGenerationPeriod;
	}
}
