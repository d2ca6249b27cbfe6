/*
 * Lists a customer's instances of one product for the systems capacity report, or only counts
 * them. The countOnly flag chooses the path. Counting calls findInstances_count with customer,
 * product and filters, and fills only rowCount. Listing first runs GetFirstNotSignedDateAction for
 * the date argument, then calls findInstances and copies each result field by field into a bean.
 * The setters take effect only when they are called before the action runs.
 */
package com.ibm.license.mgmt.core.actions.syscap;

import com.ibm.license.mgmt.bl.syscap.SystemsCapacityInstanceBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.core.actions.report.GetFirstNotSignedDateAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SystemsCapacityInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SystemsCapacityInstanceFilters;

/**
 * Gets list of systems and their related information for the first not
 * signed date
 */
public class GetSystemsCapacityInstancesAction extends AbstractCustomerSpecificAction {
	final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$

	/**
	 * Set by the constructor and replaceable through setProductId before execution.
	 */
	private long productId;
	
	/**
	 * Null until a listing run; a count run leaves it unchanged.
	 */
	private SystemsCapacityInstanceBean[] instances;

	/**
	 * Passed as is to both the count query and the list query; stays null unless setFilters is
	 * called.
	 */
	private SystemsCapacityInstanceFilters filters = null;
	
	/**
	 * Stays -1 until a count run, so callers can tell that no count was taken.
	 */
	private int rowCount = -1;
	
	/**
	 * Defaults to false, so the action lists instances unless counting is requested.
	 */
	private boolean countOnly = false;
	
	/**
	 * Constructor for the action with the certain customerId and productId
	 * 
	 * @param customerId customer id
	 * @param productId product id
	 */
	public GetSystemsCapacityInstancesAction(long customerId, long productId) {
		trace.entry("GetSystemsCapacityInstancesAction"); //$NON-NLS-1$
		this.customerId = customerId;
		this.productId = productId;
		trace.exit("GetSystemsCapacityInstancesAction"); //$NON-NLS-1$
	}
	
	/**
	 * Execute the action
	 */
	protected void doAction() throws SlmException {
		trace.entry("doAction"); //$NON-NLS-1$
		// The count query takes no date, so this path skips the first-not-signed-date lookup.
		if(countOnly) {
			rowCount = SystemsCapacityInstanceBO.findInstances_count(customerId,
					productId,
					filters);
		}  else {
			// The date must be resolved before the query, because it is the query's third
			// argument.
			GetFirstNotSignedDateAction actionDate = new GetFirstNotSignedDateAction( customerId );
			actionDate.executeNoTransaction();
			SystemsCapacityInstanceBO[] boSCIs = SystemsCapacityInstanceBO.findInstances(customerId,
					productId,
					actionDate.getFirstNotSignedDate(),
					filters);
			// Sized from the query result, so an empty result gives a zero-length array rather
			// than null.
			instances = new SystemsCapacityInstanceBean[boSCIs.length];
			for(int i = 0; i < boSCIs.length; i++){
				instances[i] = translateBoToBean(boSCIs[i]);
			}
		}
		trace.exit("doAction"); //$NON-NLS-1$
	}

	/**
	 * Mostly a one-to-one copy, but several names differ: getVmCores feeds setCpuCoresOnPartition,
	 * getMaxVmCores feeds setMaxCpuCoresOnPartition, and getLastModifiedTimes feeds
	 * setProdInvLastModifiedTimes.
	 */
	private SystemsCapacityInstanceBean translateBoToBean(
			SystemsCapacityInstanceBO boSC) {
		trace.entry("translateBoToBean(SystemsCapacityInstanceBO bo)"); //$NON-NLS-1$
		SystemsCapacityInstanceBean beanSCILocal = new SystemsCapacityInstanceBean(); 
		beanSCILocal.setAgentId( boSC.getAgentId() );
		beanSCILocal.setHostname( boSC.getHostname() );
		beanSCILocal.setPath( boSC.getPath() );
		beanSCILocal.setChargedEntityId( boSC.getChargedEntityId() );
		beanSCILocal.setChargedEntityDisplayId( boSC.getChargedEntityDisplayId() );
		beanSCILocal.setCpuCoreCapacity( boSC.getCpuCoreCapacity() );
		beanSCILocal.setSystemModel( boSC.getSystemModel() );
		beanSCILocal.setTier( boSC.getTier() );
		beanSCILocal.setComponentId( boSC.getComponentId() );
		beanSCILocal.setComponentName( boSC.getComponentName() );
		beanSCILocal.setComponentVersion( boSC.getComponentVersion() );
		beanSCILocal.setVmId( boSC.getVmId() );
		beanSCILocal.setCpuCoresOnPartition( boSC.getVmCores() );
		beanSCILocal.setMaxCpuCoresOnPartition( boSC.getMaxVmCores() );
		beanSCILocal.setAggrPending( boSC.isAggrPending() );
		beanSCILocal.setInstalledOnSharedDisk(boSC.isInstalledOnSharedDisk());
		beanSCILocal.setExclusionReason ( boSC.getExclusionReason() );
		beanSCILocal.setExclusionComment( boSC.getExclusionComment() );
		beanSCILocal.setVmExclusionReason( boSC.getVmExclusionReason() );
		beanSCILocal.setVmExclusionComment( boSC.getVmExclusionComment() );
		beanSCILocal.setIncluded( boSC.isIncluded() );
		beanSCILocal.setVmIncluded( boSC.isVmIncluded() );
		beanSCILocal.setUnconfirmed( boSC.isUnconfirmed() );
		beanSCILocal.setProdInvIds( boSC.getProdInvIds() );
		beanSCILocal.setProdInvLastModifiedTimes( boSC.getLastModifiedTimes() );
		beanSCILocal.setDeleted( boSC.isDeleted() );
		beanSCILocal.setAgentDeletedTime( boSC.getAgentDeletedTime() );
		trace.exit("translateBoToBean(SystemsCapacityInstanceBO bo)"); //$NON-NLS-1$
		return beanSCILocal;
	}
	
	/**
	 * Gets the instances from the last first day not signed 
	 * 
	 * @return the instances from action execution, null before it 
	 */
	public SystemsCapacityInstanceBean[] getInstances() {
		return instances;
	}

	/**
	 * @param productId productId
	 */
	public void setProductId(long productId) {
		this.productId = productId;
	}

	/**
	 * @param filters filters
	 */
	public void setFilters(SystemsCapacityInstanceFilters filters) {
		this.filters = filters;
	}
	
	/**
	 * @return number of rows for pagination
	 */
	public int getRowCount() {
		// Returns -1 if no count run has taken place.
		return rowCount;
	}

	/**
	 * @param countOnly "true" return only the row count set
	 */
	public void setCountOnly(boolean countOnly) {
		this.countOnly = countOnly;
	}
}
