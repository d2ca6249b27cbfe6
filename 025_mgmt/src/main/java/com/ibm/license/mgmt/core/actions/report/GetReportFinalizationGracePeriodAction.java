package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/**
 * This is a read action class for reading the report finalization grace
 * period of a customer
 */
public class GetReportFinalizationGracePeriodAction extends
		AbstractReportAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Set only by doAction, and 0 before the action has run.
	 */
	private int reportFinalizationGracePeriod;

	/**
	 * Constructor
	 * 
	 * @param customerId
	 * 
	 */
	public GetReportFinalizationGracePeriodAction(long customerId) {
		// The trace text includes the customer id, so entry and exit can be matched per customer.
		trace.entry("GetReportFinalizationGracePeriodAction(" + customerId //$NON-NLS-1$
				+ ")"); //$NON-NLS-1$

		this.customerId = customerId;

		trace.exit("GetReportFinalizationGracePeriodAction(" + customerId //$NON-NLS-1$
				+ ")"); //$NON-NLS-1$
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction"); //$NON-NLS-1$

		ControlHandlerBO bo = new ControlHandlerBO();

		// A new ControlHandlerBO reads the value on every run, so nothing is cached between runs.
		reportFinalizationGracePeriod = bo.getIntValue(customerId,
				"REPORT_FINALIZATION_GRACE_PERIOD"); //$NON-NLS-1$

		trace.exit("doAction"); //$NON-NLS-1$
	}

	public int getReportFinalizationGracePeriod() {
		return reportFinalizationGracePeriod;
	}
}
