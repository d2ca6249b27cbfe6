/*
 * Fetches the installed instances of one product release on one server node for a customer, either
 * as a row count or as display beans. The countOnly flag picks the mode: when set, doAction stores
 * only the number of matching rows in rowCount; otherwise it first runs
 * GetFirstNotSignedDateAction through executeNoTransaction, passes that date into the instance
 * query and turns each returned business object into an AuditReportDetailsInstanceBean. The node,
 * release, filter and countOnly setters only take effect if they are called before doAction.
 */
package com.ibm.license.mgmt.core.actions.ancap;

import com.ibm.license.mgmt.bl.ancap.AnalyzeCapacityInstanceBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.core.actions.report.GetFirstNotSignedDateAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDetailsInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductInstancesOnServerFilters;

public class GetInstancesOfComponentsOnServerAction
    	extends AbstractCustomerSpecificAction {
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    private long releaseId;
    private long nodeId;	
	
    private AuditReportDetailsInstanceBean[] instancesOfComponentsOnServer;

    /**
     * Handed unchanged to both the count query and the listing query; stays null unless setFilters
     * is called.
     */
    private ProductInstancesOnServerFilters filters = null;
	/**
	 * Stays -1 unless a count-only run has set it; a listing run never touches it.
	 */
	private int rowCount = -1;
	/**
	 * False by default, so an action whose setCountOnly is never called lists instances instead of
	 * counting them.
	 */
	private boolean countOnly = false;
	

    /**
     * Creates GetInstancesOfComponentsOnServerAction object
     * @param customerId customer OID
     * @param releaseId product id
     * @param nodeId Id of the server for which the instances have to be obtained
     */
	public GetInstancesOfComponentsOnServerAction(long customerId, long releaseId, long nodeId) {
		trace.entry("GetInstancesOfComponentsOnServerAction");
		this.customerId = customerId;
		this.releaseId = releaseId;
		this.nodeId = nodeId;
		trace.exit("GetInstancesOfComponentsOnServerAction");
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");		
		if (countOnly) {
			// Count mode skips the first-not-signed-date lookup completely, because the count
			// query takes no date argument.
			rowCount = AnalyzeCapacityInstanceBO.getInstances_count(
					customerId.longValue(), 
					releaseId, nodeId, filters);
			 
		} else {
			GetFirstNotSignedDateAction firstNotSignedDateAction = 
				new GetFirstNotSignedDateAction(customerId);
			// Must run before the instance query, since getFirstNotSignedDate supplies one of that
			// query's arguments.
			firstNotSignedDateAction.executeNoTransaction();
			AnalyzeCapacityInstanceBO[] bos = AnalyzeCapacityInstanceBO.getInstances(
					customerId.longValue(), 
					releaseId, nodeId,
					firstNotSignedDateAction.getFirstNotSignedDate(), filters);			
			// One bean per returned object, in the same order; an empty query result gives an
			// empty array rather than null.
			instancesOfComponentsOnServer = new AuditReportDetailsInstanceBean[bos.length];
			for (int i = 0; i < bos.length; i++) {
				instancesOfComponentsOnServer[i] = translateBoToBean(bos[i]);
			}
		}
		trace.exit("doAction");
	}
	
	/**
	 * Copies the business object's fields one to one into a new bean; nothing is derived, merged
	 * or filtered here, so every database row becomes its own bean.
	 */
	private AuditReportDetailsInstanceBean translateBoToBean(AnalyzeCapacityInstanceBO bo) {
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
	 * @return the list of instances
	 */
	public AuditReportDetailsInstanceBean[] getInstancesOfComponentsOnServer() {
		// Null until a listing run has finished; a count-only run on a fresh action leaves it
		// null.
		return instancesOfComponentsOnServer;
	}
	
	
	/**
	 * @param nodeId the node id
	 */
	public void setNodeId(long nodeId) {
		this.nodeId = nodeId;
	}


	/**
	 * @param productId the productId to set
	 */
	public void setReleaseId(long productId) {
		this.releaseId = productId;
	}

	/** set the filters to filter the instances read from DB */
	public void setFilters(ProductInstancesOnServerFilters filters) {
	    this.filters = filters;
	}
	
	/** get the number of rows (instances) matching the filters */
	public int getRowCount() {
		return this.rowCount;
	}

	/**
	 * @param countOnly if true just count the rows, 
	 *             if false return also the list of rows
	 */
	public void setCountOnly(boolean countOnly) {
		this.countOnly = countOnly;
	}
    
}
