/*
 * Collects, for each division of the customer, the agents whose scan report is flagged as failed.
 * For each division it runs GetAgentScanReportAction without a transaction of its own, then
 * records every failed report under the division name and records the division once. Results build
 * up in instance fields that the getters return after the action runs; the fields are never
 * cleared, so running the same instance again adds to earlier results.
 */
package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.core.actions.agent.GetAgentScanReportAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentScanReportBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CheckInventoryScanLateAction extends AbstractCustomerSpecificAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Becomes true once any failed report is found and is never set back to false.
	 */
	private boolean scanLate = false;

	/**
	 * Divisions with at least one failed report, each listed once, in the order they are found.
	 */
	private List<DivisionBO> divisionsError = new ArrayList<DivisionBO>();
	
	/**
	 * TreeMap keeps division names sorted; divisions sharing a name share one list.
	 */
	private Map<String,List<AgentScanReportBean>> lateAgentMapping = new TreeMap<String,List<AgentScanReportBean>>();


	public CheckInventoryScanLateAction(long customerId) {
		this.customerId = customerId;
	}

	public CheckInventoryScanLateAction(String customerName) {
		this.customerName = customerName;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	@Override
	protected void doAction() throws SlmException {
		List<DivisionBO> divList = DivisionBO.findAllByCustomer(getCustomerId());

		List<AgentScanReportBean> lateAgentList = new ArrayList<AgentScanReportBean>();
		
		for (DivisionBO divisionBO : divList) {
			trace.debug("checkScanLate: Checking values for division name " + divisionBO.getName());
			
			GetAgentScanReportAction getScans = new GetAgentScanReportAction();
			getScans.setDivisionId(divisionBO.getOid());
			getScans.executeNoTransaction();
			
			AgentScanReportBean scanReports[] = getScans.getAgentScanReportBeans();
			// A null report array means the division contributes nothing.
			if(scanReports!=null) {
			    // Check for agents that failed their scan
				for (AgentScanReportBean scanReport : scanReports) {
					trace.debug("checkScanLate: Status for agent " + scanReport.getAgentId() + " is " + (scanReport.isScanFailed()? "failed" : "successful"));
				    if(scanReport.isScanFailed()) {
				    	// The list for a division is created on its first failed report.
				    	if(!lateAgentMapping.containsKey(divisionBO.getName())){
				    		lateAgentMapping.put(divisionBO.getName(), new ArrayList<AgentScanReportBean>());
				    	}
				    	
				    	lateAgentMapping.get(divisionBO.getName()).add(scanReport);
				    	lateAgentList.add(scanReport);
				    	
				    	// contains relies on DivisionBO equality and scans the list linearly.
				    	if(!divisionsError.contains(divisionBO)){
				    		divisionsError.add(divisionBO);
				    	}
				    	
				    	scanLate = true;
				    }
				}
			}
		}
	}
	
	/**
	 * @return true if there are agents that failed their scan
	 */
	public boolean isScanLate() {
		return scanLate;
	}

	/**
	 * @return Map of agent scan reports by division name
	 */
	public Map<String,List<AgentScanReportBean>> getLateAgentMapping() {
		return lateAgentMapping;
	}

	/**
	 * @return List of divisions containing agents that have failed their 
	 *         scan
	 */
	public List<DivisionBO> getDivisionsError() {
		return divisionsError;
	}

}
