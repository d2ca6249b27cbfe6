package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.report.AgentReportBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ClassifiedAgentBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ClassifiedAgentFilters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Action to get the list of agents which has at least one of inventoried products which match the input filters
 * 
 */
public class GetAgentsWithProductsAction extends AbstractCustomerSpecificAction {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	private ClassifiedAgentFilters filters;

	private boolean onlyChargedProducts;

	private ClassifiedAgentBean[] agentList;

	private ClassifiedAgentBean[] createBeansFromBOs(List<AgentReportBO> listBOs) throws SlmException {
		// listBOs can hold several rows per agent. This map groups node names by agent oid,
		// keeping row order within each agent.
		Map<Long, List<String>> partitionsMap = new HashMap<Long, List<String>>();
		for (AgentReportBO bo : listBOs) {
			String nodeName = null;

			if (partitionsMap.containsKey(bo.getOid())) {
				partitionsMap.get(bo.getOid()).add(bo.getNodeName());
			} else {

				List<String> nodeNames = new ArrayList<String>();
				nodeNames.add(bo.getNodeName());

				partitionsMap.put(bo.getOid(), nodeNames);
			}
		}

		// Sized by distinct agents, not by rows.
		ClassifiedAgentBean beans[] = new ClassifiedAgentBean[partitionsMap.size()];
		int i = 0;
		for (AgentReportBO agentReportBO : listBOs) {
			// The removal below makes this true only for an agent's first row, so later rows are
			// skipped. For example, rows A/n1, B/n2, A/n3 give A [n1, n3] then B [n2].
			if (partitionsMap.containsKey(agentReportBO.getOid())) {
				ClassifiedAgentBean beanToFill = new ClassifiedAgentBean();

				// Agent-level fields are taken from that agent's first row.
				beanToFill.setAgentId(agentReportBO.getOid());
				beanToFill.setFullOsName(agentReportBO.getOsFull());
				beanToFill.setNetworkAddress(agentReportBO.getNetworkAddress());
				beanToFill.setDivision(agentReportBO.getDivisionName());

				List<String> nodeNames = partitionsMap.get(agentReportBO.getOid());
				String nodesArray[] = new String[nodeNames.size()];
				for (int k = 0; k < nodeNames.size(); k++) {
					nodesArray[k] = nodeNames.get(k);
				}

				beanToFill.setServersTags(nodesArray);
				beanToFill.setDeleted(agentReportBO.isDeleted());
				beanToFill.setDeletedTime(agentReportBO.getDeletedTime());

				// Marks the agent as emitted, which also keeps i within the array size.
				partitionsMap.remove(agentReportBO.getOid());

				beans[i++] = beanToFill;
			}
		}

		return beans;
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		List<AgentReportBO> listBOs = AgentReportBO.findAgentsWithProducts(customerId, onlyChargedProducts,
				filters);

		agentList = createBeansFromBOs(listBOs);

		trace.exit("doAction");

	}

	/**
	 * Sets the flag that determines whether only charged products will be taken into account while taking list of agents
	 * 
	 * @param onlyChargedProducts
	 *        the flag value
	 */
	public void setOnlyChargedProducts(boolean onlyChargedProducts) {
		this.onlyChargedProducts = onlyChargedProducts;
	}

	/**
	 * Returns the list of agents with one of the input products
	 * 
	 * @return array of ClassifiedAgentBeans
	 */
	public ClassifiedAgentBean[] getAgentList() {
		return agentList;
	}

	/**
	 * Mutator for filters for list of agents
	 * 
	 * @param filters
	 */
	public void setFilters(ClassifiedAgentFilters filters) {
		this.filters = filters;
	}

}
