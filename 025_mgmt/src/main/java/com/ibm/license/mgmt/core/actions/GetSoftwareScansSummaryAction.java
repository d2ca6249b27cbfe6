/*
 * Summarizes software scans for the dashboard. It runs GetSoftwareScanInfoAction for the current
 * customer with no division set and sums the failed agents across all returned scan groups.
 * Successful scans are then the customer's agent count minus that sum, and they are packed with a
 * notifications flag into a SoftwareScansSummaryBean.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.NotificationBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.DivisionScanBean;
import com.ibm.license.mgmt.srvfrontend.service.beans.SoftwareScansSummaryBean;

/*
 * Action for retrieving summary information about Software Scans (for Dashboard).
 */
public class GetSoftwareScansSummaryAction extends AbstractCustomerAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private SoftwareScansSummaryBean summaryBean  = null;
	

	/**
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		long customerId = getCustomerId();
		
		GetSoftwareScanInfoAction getScanInfo = new GetSoftwareScanInfoAction();
		getScanInfo.setCustomerOid(customerId);
		// The nested action runs with executeNoTransaction and has only its customer id set, so it
		// takes the all-divisions path with null filters and the current time.
		getScanInfo.executeNoTransaction();
		
		int successfulScans = 0;
		int failedScans = 0;
		
		DivisionScanBean[] divisionScans = getScanInfo.getScanInfo();
		
		for (DivisionScanBean divisionScan : divisionScans) {
			failedScans = failedScans + divisionScan.getFailedAgents();
		}
		
		// For example, 10 agents and scan groups reporting 2 and 1 failed agents give 3 failed and
		// 7 successful scans.
		successfulScans = AgentBO.countByCustomer(customerId)  - failedScans;
		
		// The notifications flag comes from isExistNotificationForSubscription with the fixed
		// argument 2.
		boolean notificationsEnabled = NotificationBO.isExistNotificationForSubscription(customerId, 2);
		
		summaryBean  = new SoftwareScansSummaryBean(successfulScans, failedScans,
				notificationsEnabled);
		trace.exit("doAction");
	}

	/**
	 * Gets summary bean.
	 * @return summary bean
	 */
	public SoftwareScansSummaryBean getSummaryBean()
	{
		return summaryBean;
	}

}
