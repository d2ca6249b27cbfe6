package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentPartitionAssignmentBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AgentPartitionAssignmentBean;

import java.util.Date;
import java.util.List;

/**
 * Action that lists the partition assignments of one agent, limited by the migration date, as
 * beans for the service layer.
 */
public class GetAgentPartitionAssignmentAction extends AbstractAction {

	/**
	 *  Copyright message.
	 */
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	/**
	 * Agent id.
	 */
	private long agentId;

	/**
	 * Migration date.
	 */
	private Date migrationDate;
	
	/**
	 * Partition assignments.
	 */
	private AgentPartitionAssignmentBean[] agentPartitionAssignment;
	
	/**
	 * Constructor.
	 * 
	 * @param agentId
	 * @param migrationDate
	 */
	public GetAgentPartitionAssignmentAction(long agentId, Date migrationDate) {
		// Both values can still be changed through the setters before doAction runs.
		this.agentId = agentId;
		this.migrationDate = migrationDate;
	}
	
	/**
	 * Main action logic.
	 *  
	 * @throws SlmException
	 */
	@Override
	protected void doAction() throws SlmException {
		
		trace.entry("doAction");
		List<AgentPartitionAssignmentBO> boList =
			AgentPartitionAssignmentBO.findAgentPartitionAssignment(agentId, migrationDate);
		
		// The array is sized to the list, so index i matches the order of the business objects. An
		// empty list gives an empty array.
		this.agentPartitionAssignment = new AgentPartitionAssignmentBean[boList.size()];
		
		for (int i = 0; i < boList.size(); i++) {
			AgentPartitionAssignmentBO bo = boList.get(i);
			AgentPartitionAssignmentBean bean = new AgentPartitionAssignmentBean();
			bean.setCluster(bo.isCluster());
			// The node tag becomes the server id of the bean.
			bean.setServerId(bo.getNodeTag());
			bean.setPartitions(bo.getPartitions());
			bean.setIncluded(bo.isIncluded());
			bean.setPeriods(bo.getPeriods());
			bean.setExclusionReason(bo.getExclusionReason());
			bean.setExclusionComment(bo.getExclusionComment());
			this.agentPartitionAssignment[i] = bean;
		}
		
		trace.exit("doAction");
	}

	/**
	 * Retrieves id of the agent.
	 * @return id of the agent
	 */
	public long getAgentId() {
		return agentId;
	}

	/**
	 * Sets id of the agent.
	 * @param agentId id of the agent
	 */
	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	/**
	 * Gets migration date which cuts off processing partitions.
	 * @return migrationDate migration date which cuts off processing partitions
	 */
	public Date getMigrationDate() {
		return migrationDate;
	}

	/**
	 * Sets migration date which cuts off processing partitions.
	 * @param migrationDate migration date which cuts off processing partitions
	 */
	public void setMigrationDate(Date migrationDate) {
		this.migrationDate = migrationDate;
	}

	/**
	 * Gets partition assignments.
	 * @return partition assignments
	 */
	public AgentPartitionAssignmentBean[] getAgentPartitionAssignment() {
		// Returns the array field itself. It is null until doAction has run.
		return agentPartitionAssignment;
	}
	
}
