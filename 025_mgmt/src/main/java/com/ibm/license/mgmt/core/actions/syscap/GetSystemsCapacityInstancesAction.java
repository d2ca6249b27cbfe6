/*
 * Either counts or lists a customer's capacity instances for one product. Which one it does
 * depends on countOnly, and filters may be set before the action runs. In count mode only rowCount
 * is filled, and that query gets no not-signed date. In list mode the customer's first not-signed
 * date is resolved and passed with the filters to the instance query. Each returned record is then
 * copied field by field into a bean in instances.
 */
package com.ibm.license.mgmt.core.actions.syscap;

import com.ibm.license.mgmt.bl.syscap.SystemsCapacityInstanceBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.core.actions.report.GetFirstNotSignedDateAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SystemsCapacityInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SystemsCapacityInstanceFilters;

public class GetSystemsCapacityInstancesAction extends AbstractCustomerSpecificAction {
	static final String COPYRIGHT = "(C) Copyright Sample Software 2001,2010. All rights reserved.";
	
	private long productId;
	
	private SystemsCapacityInstanceBean[] instances;
	
	/**
	 * Passed as-is to both queries; it stays null unless setFilters is called.
	 */
	private SystemsCapacityInstanceFilters filters = null;
	
	/**
	 * -1 means no count has been taken; it changes only when doAction runs in count mode.
	 */
	private int rowCount = -1;
	private boolean countOnly = false;
	
	public GetSystemsCapacityInstancesAction(long customerId, long productId)
	{
		trace.entry("GetSystemsCapacityInstancesAction");
		
		this.customerId = customerId;
		this.productId = productId;
		
		trace.exit("GetSystemsCapacityInstancesAction");
	}

	@Override
	protected void doAction() throws SlmException 
	{
		trace.entry("doAction");
		
		// The count path skips the date lookup and leaves instances untouched, so instances stays
		// null if only counts are taken.
		if(countOnly)
		{
			rowCount = SystemsCapacityInstanceBO.findInstances_count(customerId, 
					productId, filters);
		}
		else
		{
		
			GetFirstNotSignedDateAction firstNotSignedDateAction = 
					new GetFirstNotSignedDateAction(customerId);
			firstNotSignedDateAction.executeNoTransaction();
			
			SystemsCapacityInstanceBO[] bos = 
					SystemsCapacityInstanceBO.findInstances
					(
							customerId,
							productId,
							firstNotSignedDateAction.getFirstNotSignedDate(),
							filters
					);
	
			// The beans keep the same length and order as the records returned by the query.
			this.instances = new SystemsCapacityInstanceBean[bos.length];
			for(int i = 0; i < bos.length; i++)
			{
				instances[i] = translateBoToBean(bos[i]);
			}
		}
		
		trace.exit("doAction");
	}

	private SystemsCapacityInstanceBean translateBoToBean(SystemsCapacityInstanceBO bo) 
	{
		trace.entry("translateBoToBean(SystemsCapacityInstanceBO bo)");
		
		SystemsCapacityInstanceBean bean = new SystemsCapacityInstanceBean();
		
		bean.setAgentId(bo.getAgentId());
		 
		bean.setHostname(bo.getHostname());
	
		bean.setPath(bo.getPath());
		 
		bean.setChargedEntityId(bo.getChargedEntityId());
		bean.setChargedEntityDisplayId(bo.getChargedEntityDisplayId());
		bean.setCpuCoreCapacity(bo.getCpuCoreCapacity());
		bean.setSystemModel(bo.getSystemModel());
		bean.setTier(bo.getTier());
		
		bean.setComponentId(bo.getComponentId());
		bean.setComponentName(bo.getComponentName());
		bean.setComponentVersion(bo.getComponentVersion());

		bean.setVmId(bo.getVmId());
		
		// The VM core values are exposed under the partition-named bean properties.
		bean.setCpuCoresOnPartition(bo.getVmCores());
		bean.setMaxCpuCoresOnPartition(bo.getMaxVmCores());
		
		bean.setAggrPending(bo.isAggrPending());
		
		bean.setInstalledOnSharedDisk(bo.isInstalledOnSharedDisk());
		
		bean.setExclusionReason(bo.getExclusionReason());
		bean.setExclusionComment(bo.getExclusionComment());
		
		bean.setVmExclusionReason(bo.getVmExclusionReason());
		bean.setVmExclusionComment(bo.getVmExclusionComment());
		
		bean.setIncluded(bo.isIncluded());
		bean.setVmIncluded(bo.isVmIncluded());
		
		bean.setUnconfirmed(bo.isUnconfirmed());
		
		bean.setProdInvIds(bo.getProdInvIds());
		
		// The record's last-modified times go into the product-inventory times property, beside
		// the inventory ids set just above.
		bean.setProdInvLastModifiedTimes(bo.getLastModifiedTimes());
		
		bean.setDeleted(bo.isDeleted());
		bean.setAgentDeletedTime(bo.getAgentDeletedTime());
		
		trace.exit("translateBoToBean(SystemsCapacityInstanceBO bo)");
		
		return bean;
	}

	public SystemsCapacityInstanceBean[] getInstances() 
	{
		return instances;
	}

	public void setProductId(long productId) 
	{
		this.productId = productId;
	}

	/**
	 * Must be called before the action runs to have any effect, as must setCountOnly and
	 * setProductId.
	 */
	public void setFilters(SystemsCapacityInstanceFilters filters) 
	{
		this.filters = filters;
	}

	public int getRowCount() 
	{
		return rowCount;
	}

	public void setCountOnly(boolean countOnly) 
	{
		this.countOnly = countOnly;
	}
	
}
