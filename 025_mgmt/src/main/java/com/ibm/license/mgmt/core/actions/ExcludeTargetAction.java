/*
 * Records exclusions of agents or virtual machines. One of two factories fills in the target type
 * (1 agent, 2 VM) and its inputs, including the customerId inherited from the superclass.
 * doValidatedAction converts each ClassificationBean into an ExcludedTargetsBO and passes the
 * whole list to the bulk exclude call for that type. For VMs it first runs the inherited date
 * check and then makes sure that at least one partition of the agent stays included.
 */
package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.AgentPartitionAssignmentBO;
import com.ibm.license.mgmt.bl.ExcludedTargetsBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ClassificationBean;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Action for excluding targets. Supports excluding agents and VMs.
 */
public class ExcludeTargetAction extends AbstractReportSigningCheckingAction {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. " +
			"All rights reserved.";

	protected static TraceHandler.TraceFeeder staticTrace =
		new TraceHandler.TraceFeeder(ExcludeTargetAction.class);

	private ClassificationBean[] targetsList = null;
	/**
	 * 1 means agent and 2 means VM; setTargetType can store any other value, and doValidatedAction
	 * then fails with CODDB3013E.
	 */
	private short targetType;
	private Date vmExclusionDate;
	private long agentId;


	/**
	 * Only the VM path reads agentId and vmExclusionDate, so this factory is the one that sets
	 * them.
	 */
	public static ExcludeTargetAction createExcludeVmAction(ClassificationBean[] targetsList,
			long agentId, Date vmExclusionDate, long customerId){
		staticTrace.entry("createExcludeVmAction");
		ExcludeTargetAction action = new ExcludeTargetAction();
		action.targetsList=targetsList;
		action.vmExclusionDate=vmExclusionDate;
		// virtual machine target type
		action.targetType=2;
		action.agentId=agentId;
		action.customerId=customerId;
		staticTrace.exit("createExcludeVmAction");
		return action;
	}

	/**
	 * Leaves agentId at 0 and vmExclusionDate null, which the agent branch does not read.
	 */
	public static ExcludeTargetAction createExcludeAgentAction(ClassificationBean[] targetsList,
			long customerId){
		staticTrace.entry("createExcludeAgentAction");
		ExcludeTargetAction action = new ExcludeTargetAction();
		action.targetsList=targetsList;
		// agent target type
		action.targetType=1;
		action.customerId=customerId;
		staticTrace.exit("createExcludeAgentAction");
		return action;
	}

	private ExcludedTargetsBO convertBeanToBO(ClassificationBean bean){
		ExcludedTargetsBO result= new ExcludedTargetsBO();
		result.setTargetId(bean.getTargetId());
		result.setTargetType(targetType);
		result.setProdId(bean.getProdId());

		result.setReason(ExclusionReason.valueOf(bean.getReason()));
		result.setComment(bean.getComment());

		return result;
	}

	protected void doValidatedAction() throws SlmException {
		trace.entry("doValidatedAction");
		List<ExcludedTargetsBO> listBO = new ArrayList<ExcludedTargetsBO>();
		// All beans are converted before any check or write, so a bean that fails conversion stops
		// the action before anything is excluded.
		for (ClassificationBean bean : targetsList) {
			listBO.add(convertBeanToBO(bean));
		}
		switch (targetType) {
		case 1: // agent
			ExcludedTargetsBO.excludeAll(listBO,customerId);
			break;
		case 2: // virtual machine
			// Both checks run before excludeAllVms, so a date outside the allowed period or a
			// request that would leave no partition included aborts without writing.
			validateDateIsInUnsignedPeriod(vmExclusionDate);
			assureAtLeastOnePartitionIncluded();
			ExcludedTargetsBO.excludeAllVms(
					listBO,
					agentId,
					vmExclusionDate,
					customerId);
			break;
		default:
			trace.jlog("doValidatedAction", "ERROR: Unsupported exclusion target type specified!");
			throw new SlmException("CODDB3013E");
		}
		trace.exit("doValidatedAction");
	}

	private void assureAtLeastOnePartitionIncluded() throws SlmException{
		// A set drops duplicate target IDs, so a partition listed twice is counted once.
		Set<Long> idsOfPartitionsToBeExcluded = new HashSet<Long>();
		for (ClassificationBean targetPartition : targetsList){
			idsOfPartitionsToBeExcluded.add(targetPartition.getTargetId());
		}

		// The count returned for this agent and date, given the partition IDs about to be
		// excluded; a result of zero raises CODIF8135E.
		int numberOfIncludedPartitionsLeft =
			AgentPartitionAssignmentBO.countIncludedPartitionsForDateAndAgent(
					idsOfPartitionsToBeExcluded, agentId, vmExclusionDate);

		if (numberOfIncludedPartitionsLeft==0){
			throw new SlmException("CODIF8135E");
		}
	}
	/**
	 * @param targetsList the targetsList to set
	 */
	public void setTargetsList(ClassificationBean[] targetsList) {
		this.targetsList = targetsList;
	}
	/**
	 * @param targetType the targetType to set
	 */
	public void setTargetType(short targetType) {
		this.targetType = targetType;
	}

	/**
	 * @param customerId the customerId to set
	 */
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}
	/**
	 * @param vmExclusionDate the vmExclusionDate to set
	 */
	public void setVmExclusionDate(Date vmExclusionDate) {
		this.vmExclusionDate = vmExclusionDate;
	}

	/**
	 * @param agentId the agentId to set
	 */
	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}


}
