package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.ExcludedTargetsBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ClassificationBean;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Action class for including all targets to their original status.
 *
 */
public class IncludeTargetAction extends AbstractReportSigningCheckingAction {

	/** Copyright. */
	final static String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	/** static trace feeder. */
	protected static TraceHandler.TraceFeeder staticTrace = new TraceHandler.TraceFeeder(IncludeTargetAction.class);

	/**
	 * Must be set by a factory or setter before the action runs, because doValidatedAction
	 * iterates it.
	 */
	private ClassificationBean[] targetsList = null;

	/**
	 * 1 means agents and 2 means VMs. Any other value is rejected with CODDB3013E in
	 * doValidatedAction.
	 */
	private short targetType;

	/**
	 * Used only for VMs. It is checked against the unsigned period before inclusion.
	 */
	private Date vmInclusionDate;

	/**
	 * Used only for VMs, as the parent agent node; agent inclusion ignores it.
	 */
	private long agentId;

	
	/**
	 * Create action for including VMs.
	 * 
	 * @param targetsList array of VMs to include
	 * @param agentId id of parent agent node
	 * @param vmInclusionDate date for which including should be done
	 * @param customerId id of processing customer
	 * @return VMs action controller
	 */
	public static IncludeTargetAction createIncludeVmAction(ClassificationBean[] targetsList,
			long agentId, Date vmInclusionDate, long customerId) {
		staticTrace.entry("createIncludeVmAction");
		IncludeTargetAction action = new IncludeTargetAction();

		action.targetsList = targetsList;
		action.vmInclusionDate = vmInclusionDate;
		// target type of VMs
		action.targetType = 2;
		action.agentId = agentId;
		// customerId is inherited; both factories set it as the customer context.
		action.customerId = customerId;

		staticTrace.exit("createIncludeVmAction");
		return action;
	}

	/**
	 * Create action for including Agents.
	 * 
	 * @param targetsList array of Agents to include
	 * @param customerId id of processing customer
	 * @return Agents action controller
	 */
	public static IncludeTargetAction createIncludeAgentAction(ClassificationBean[] targetsList,
			long customerId) {
		staticTrace.entry("createIncludeAgentAction");
		IncludeTargetAction action = new IncludeTargetAction();

		action.targetsList = targetsList;
		// target type of agents
		action.targetType = 1;
		action.customerId = customerId;

		staticTrace.exit("createIncludeAgentAction");
		return action;
	}

	/**
	 * Converts given client class into
	 * business object.
	 * 
	 * @param bean bean with customer specified targets
	 * @return business object
	 */
	private ExcludedTargetsBO convertBeanToBO(ClassificationBean bean) {

		ExcludedTargetsBO result = new ExcludedTargetsBO();

		result.setTargetId(bean.getTargetId());
		result.setTargetType(this.targetType);
		result.setProdId(bean.getProdId());
		result.setReason(ExclusionReason.valueOf(bean.getReason()));
		result.setComment(bean.getComment());

		return result;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void doValidatedAction() throws SlmException {
		trace.entry("doValidatedAction");

		List<ExcludedTargetsBO> listBO = new ArrayList<ExcludedTargetsBO>();

		// All beans are converted before any include call, so a conversion failure includes
		// nothing.
		for (ClassificationBean bean : targetsList) {
			listBO.add(this.convertBeanToBO(bean));
		}

		switch (this.targetType) {
		case 1:
			// agents
			ExcludedTargetsBO.includeAll(listBO, this.customerId);
			break;

		case 2:
			// VMs
			validateDateIsInUnsignedPeriod(this.vmInclusionDate);
			ExcludedTargetsBO.includeAllVms(listBO, this.agentId, this.vmInclusionDate,
					this.customerId);
			break;

		default:
			trace.jlog("doValidatedAction",
					"ERROR: Unsupported exclusion target type specified!");
			// Reached when setTargetType gave a value other than 1 or 2.
			throw new SlmException("CODDB3013E");
		}

		trace.exit("doValidatedAction");
	}

	/**
	 * Sets the targetsList parameter.
	 * 
	 * @param targetsList the targetsList to set
	 */
	public void setTargetsList(ClassificationBean[] targetsList) {
		this.targetsList = targetsList;
	}

	/**
	 * Sets the targetType parameter.
	 * 
	 * @param targetType the targetType to set
	 */
	public void setTargetType(short targetType) {
		this.targetType = targetType;
	}

	/**
	 * Sets customer id - customer context of sender.
	 * 
	 * @param customerId the customerId to set
	 */
	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	/**
	 * Sets vmInclusionDate parameter.
	 * 
	 * @param vmInclusionDate the vmInclusionDate to set
	 */
	public void setVmInclusionDate(Date vmInclusionDate) {
		this.vmInclusionDate = vmInclusionDate;
	}

	/**
	 * Sets agentId parameter.
	 * 
	 * @param agentId the agentId to set
	 */
	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}


}
