package com.ibm.license.mgmt.core.actions.database;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.bl.PurgeManagerBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.List;

/**
 * Purges unknown software for one customer from one agent, one division or all divisions. The
 * count is read afterwards through getNumberOfRowsDeleted.
 */
public class PurgeUnknowsSoftwareAction extends AbstractCustomerAction {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Name of the division to purge unknown software from
	 */
	private String divisionName;

	/**
	 * Number of row deleted during execution of the action
	 */
	private int numberOfRowsDeleted;

	/**
	 * AgentId - purge unknown software from this agent
	 */
	private Long agentId;

	/**
	 * Hostname of the agent to purge unknown software from
	 */
	private String hostName;

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");

		// Only one parameter should be specified - but we will give priority in
		// order - AgentId, AgentHostname, DivisionName. Note, that all
		// parameters could be null (delete from all divisions).

		if (null != agentId) {
			AgentBO.findByID(agentId);
			numberOfRowsDeleted = PurgeManagerBO.purgeUnknownSoftware(null,
					agentId, getCustomerId());
		} else if (null != hostName) {
			List<AgentBO> agents = AgentBO.findByHostName(hostName);
			// A host name that matches no agent is an error, not a purge across all divisions.
			if (agents.isEmpty()) {
				throw new SlmException("CODIF8053E",
						new Object[] { hostName });
			}
			// Several agents can share a host name; only the first one returned is purged.
			numberOfRowsDeleted = PurgeManagerBO
					.purgeUnknownSoftware(null, agents
							.get(0).getOid(), getCustomerId());
		} else if (null != divisionName) {
			DivisionBO division = DivisionBO
					.findByNameCustomer(divisionName, getCustomerId());
			if (null == division) {
				throw new SlmException("CODIF8054E",
						new Object[] { divisionName });
			}
			numberOfRowsDeleted = PurgeManagerBO.purgeUnknownSoftware(division
					.getOid(), null, getCustomerId());
		} else {
			numberOfRowsDeleted = PurgeManagerBO.purgeUnknownSoftware(null,
					null, getCustomerId());
		}

		trace.exit("doAction");
	}

	public void setDivisionName(String divisionName) {
		this.divisionName = divisionName;
	}

	public int getNumberOfRowsDeleted() {
		return numberOfRowsDeleted;
	}

	public void setAgentId(Long agentId) {
		this.agentId = agentId;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
}// PurgeUnknowsSoftwareAction
