package com.ibm.license.mgmt.core.actions.ancap;

import com.ibm.license.mgmt.bl.ancap.AnalyzeCapacityInstanceBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.core.actions.report.GetFirstNotSignedDateAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductInstancesOnServerFilters;

/**
 * This class is a Service Facade. Its responsibility is to gather and return from the former data storage: an array of
 * instances of product components, which are installed on a given managed system.
 * Type: READ
 */
public class GetInstancesOfComponentsOnServerAction extends AbstractCustomerSpecificAction {
	static final String COPYRIGHT = 
		"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private ProductInstancesOnServerFilters filters = null;

	private AuditReportDetailsInstanceBean[] instancesOfComponentsOnServer;

	private long releaseId;

	private long nodeId;

	// display the rows count or the rows
	private int rowCount = -1;

	// check if it is necessary to count only
	private boolean countOnly = false;

	/**
	 * Constructor.
	 * 
	 * @param aCustomerId
	 * @param aReleaseId
	 *			the id of the release
	 * @param aNodeId
	 *			the id of the node
	 */
	public GetInstancesOfComponentsOnServerAction(long aCustomerId, long aReleaseId, long aNodeId) {
		trace.entry("GetInstancesOfComponentsOnServerAction");
		this.customerId = aCustomerId;
		this.releaseId = aReleaseId;
		this.nodeId = aNodeId;
		trace.exit("GetInstancesOfComponentsOnServerAction");
	}

	/**
	 * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
	 */
	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		// The count query takes no first-not-signed date, while the row query does.
		if (this.countOnly) {
			rowCount = AnalyzeCapacityInstanceBO.getInstances_count(this.customerId.longValue(),
					this.releaseId, this.nodeId, this.filters);
		}
		else {
			// The row query needs the first-not-signed date, so that action is run first. It runs
			// without its own transaction, and its result is read straight after.
			GetFirstNotSignedDateAction getFirstNotSignedDateAction = 
				new GetFirstNotSignedDateAction(customerId);
			getFirstNotSignedDateAction.executeNoTransaction();
			// get instances
			AnalyzeCapacityInstanceBO[] instances = AnalyzeCapacityInstanceBO
					.getInstances(this.customerId.longValue(), this.releaseId,
							this.nodeId, getFirstNotSignedDateAction.getFirstNotSignedDate(), this.filters);
			// convert instances to beans
			this.instancesOfComponentsOnServer = new AuditReportDetailsInstanceBean[instances.length];
			for (int i = 0; i < instances.length; i++) {
				this.instancesOfComponentsOnServer[i] = this.translateBoToBean(instances[i]);
			}
		}
		trace.exit("doAction");
	}

	/**
	 * This method converts from AnalyzeCapacityInstanceBO to AuditReportDetailsInstanceBean
	 * 
	 * @param bo
	 * @return an instance of AuditReportDetailsInstanceBean
	 */
	private AuditReportDetailsInstanceBean translateBoToBean(AnalyzeCapacityInstanceBO bo) {
		// Copies every field one to one. The business object's deleted flag becomes agentDeleted
		// on the bean.
		trace.entry("translateBoToBean(AnalyzeCapacityInstanceBO bo)");
		AuditReportDetailsInstanceBean bean = new AuditReportDetailsInstanceBean();
		bean.setAgentId(bo.getAgentId());
		bean.setNetworkAddress(bo.getNetworkAddress());
		bean.setDivision(bo.getDivision());
		bean.setComponentName(bo.getComponentName());
		bean.setComponentVersion(bo.getComponentVersion());
		bean.setComponentId(bo.getComponentId());
		bean.setExclusionComment(bo.getExclusionComment());
		bean.setExclusionReason(bo.getExclusionReason());
		bean.setOsVersion(bo.getOsVersion());
		bean.setIncluded(bo.isIncluded());
		bean.setVmsExcluded(bo.areVmsExcluded());
		bean.setDefaultRuleApplied(bo.isDefaultRuleApplied());
		bean.setProdInvIds(bo.getProdInvIds());
		bean.setProdInvLastModifiedTimes(bo.getLastModifiedTimes());
		bean.setInstalledOnSharedDisk(bo.isInstalledOnSharedDisk());
		bean.setExecutionPath(bo.getExecutionPath());
		bean.setAgentDeleted(bo.isDeleted());
		bean.setAgentDeletedTime(bo.getAgentDeletedTime());
		trace.exit("translateBoToBean(AnalyzeCapacityInstanceBO bo)");
		return bean;
	}

	/**
	 * @return an array of ...InstancesOnServerBeans
	 */
	public AuditReportDetailsInstanceBean[] getInstancesOfComponentsOnServer() {
		return instancesOfComponentsOnServer;
	}

	/**
	 * @param aNodeId
	 *			the id of the node
	 */
	public void setNodeId(long aNodeId) {
		this.nodeId = aNodeId;
	}

	/**
	 * @param aReleaseId
	 */
	public void setReleaseId(long aReleaseId) {
		this.releaseId = aReleaseId;
	}
	
	/**
	 * @param aFilters
	 *			the filters to apply on the result set
	 */
	public void setFilters(ProductInstancesOnServerFilters aFilters) {
		this.filters = aFilters;
	}

	public int getRowCount() {
		return rowCount;
	}

	/**
	 * @param aCountOnly
	 *			check if it is necessary to count only
	 */
	public void setCountOnly(boolean aCountOnly) {
		this.countOnly = aCountOnly;
	}

}
