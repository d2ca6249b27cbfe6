/*
 * Finds, for one customer, the agents whose scan report shows a failure, grouped by division.
 * doAction loads the customer's divisions and runs a GetAgentScanReportAction for each one. Every
 * failed report bean updates three results read through the getters: the scanLate flag, a map from
 * division name to its failed beans, and the list of divisions that had failures. These fields are
 * initialised only at construction, so running doAction again adds to the earlier results.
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
	final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * Becomes true as soon as any division reports at least one failed agent scan, and is never
	 * set back to false.
	 */
	private boolean scanLate = false;
	
	/**
	 * Holds each division at most once, because a division is added only when a contains check,
	 * based on DivisionBO equality, fails.
	 */
	private List<DivisionBO> divisionsError = new ArrayList<DivisionBO>();
	
	/**
	 * A TreeMap, so the map iterates in division-name order. Two divisions with the same name
	 * would share one list.
	 */
	private Map<String, List<AgentScanReportBean>> lateAgentMapping = new TreeMap<String, List<AgentScanReportBean>>();
	
	/**
	 * Only the customer id or the customer name is set; doAction reads the customer through
	 * getCustomerId().
	 */
	public CheckInventoryScanLateAction(long customerId) {
		this.customerId = customerId;
	}

	public CheckInventoryScanLateAction(String customerName) {
		this.customerName = customerName;
	}
	
	@Override
	protected void doAction() throws SlmException {

		// get the list of divisions the customer has
		List divisions = DivisionBO.findAllByCustomer(getCustomerId());
		// for each division check the scan status
		List<AgentScanReportBean> agentScanReportBeanList = new ArrayList<AgentScanReportBean>();
		for (Object o : divisions) {
		    DivisionBO divisionBO = (DivisionBO) o;
		    trace.debug("checkScanLate: Checking values for division name " + divisionBO.getName());
		    GetAgentScanReportAction action = new GetAgentScanReportAction();
		    action.setDivisionId(divisionBO.getOid());
		    action.executeNoTransaction();
		    AgentScanReportBean[] scanReportBeans = action.getAgentScanReportBeans();
		    // A null bean array is skipped, so that division adds nothing.
		    if (scanReportBeans != null) {
		        for (AgentScanReportBean bean : scanReportBeans) {
		            trace.debug("checkScanLate: Status for agent " + bean.getAgentId() + " is " + (bean.isScanFailed() ? "failed" : "successful"));
		            if (bean.isScanFailed()) {
		            	// The list is created when the first failed agent of a division is found,
		            	// so divisions without failures have no key.
		            	if (!lateAgentMapping.containsKey(divisionBO.getName())) {
		            		lateAgentMapping.put(divisionBO.getName(), new ArrayList<AgentScanReportBean>());
		            	}
		            	lateAgentMapping.get(divisionBO.getName()).add(bean);
		                agentScanReportBeanList.add(bean);
		                if (!divisionsError.contains(divisionBO)) {
		                	divisionsError.add(divisionBO);
		                }
		                scanLate = true;
		            }
		        }
		    }
		}
	}

	public boolean isScanLate() {
		return scanLate;
	}

	public Map<String, List<AgentScanReportBean>> getLateAgentMapping() {
		return lateAgentMapping;
	}

	public List<DivisionBO> getDivisionsError() {
		return divisionsError;
	}

}
