/*
 * Either counts or lists a customer's systems-capacity products, depending on countOnly, with
 * optional filters applied to the query. In count mode only rowCount is set. In list mode each
 * product record is copied into a bean in products, keeping the query's order. Unlike the instance
 * actions, it takes no product id and no not-signed date.
 */
package com.ibm.license.mgmt.core.actions.syscap;

import com.ibm.license.mgmt.bl.syscap.SystemsCapacityProductBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SystemsCapacityProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SystemsCapacityProductFilters;

public class GetSystemsCapacityProductsAction extends AbstractCustomerSpecificAction 
{
	static final String COPYRIGHT = "(C) Copyright Sample Software 2001,2010. All rights reserved.";
	
	private SystemsCapacityProductBean[] products;

	private SystemsCapacityProductFilters filters = null;
	
	/**
	 * -1 until a count-mode run stores the count.
	 */
	private int rowCount = -1;
	private boolean countOnly = false;

	public GetSystemsCapacityProductsAction(long customerId)
	{
		setCustomerId(customerId);
	}

	@Override
	protected void doAction() throws SlmException 
	{
		trace.entry("doAction");
		
		// In count mode products is not assigned, so getProducts keeps returning null.
		if(countOnly)
		{
			rowCount = SystemsCapacityProductBO.findProducts_count(customerId, filters);
		}
		else
		{
			SystemsCapacityProductBO[] bos = SystemsCapacityProductBO.findProducts(customerId, 
					filters);
			
			this.products = new SystemsCapacityProductBean[bos.length];
			
			for(int i = 0; i < bos.length; i++)
			{
				products[i] = translateBoToBean(bos[i]);
			}
		}
		
		trace.exit("doAction");
	}

	/**
	 * Copies identity, name/version, core capacity and the flags for eligibility, unconfirmed
	 * instances, shared disks, full exclusion and pending aggregation.
	 */
	private SystemsCapacityProductBean translateBoToBean(SystemsCapacityProductBO bo) 
	{
		SystemsCapacityProductBean bean = new SystemsCapacityProductBean();
		
		bean.setProductId(bo.getProductId());
		 
		bean.setProductName(bo.getProductName());
		 
		bean.setProductVersion(bo.getProductVersion());
		
		bean.setCpuCoreCapacity(bo.getCpuCoreCapacity());
		
		bean.setSubCapacityEligible(bo.isSubCapacityEligible());
		
		bean.setHasUnconfirmedInstances(bo.hasUnconfirmedInstances());
		
		bean.setHasInstancesOnSharedDisks(bo.hasInstancesOnSharedDisks());
		
		bean.setEveryInstanceExcluded(bo.isEveryInstanceExcluded());
		
		bean.setAggregationPending(bo.isAggregationPending());
		
		return bean;
	}

	public SystemsCapacityProductBean[] getProducts() 
	{
		return products;
	}

	public int getRowCount() 
	{
		return rowCount;
	}

	public void setCountOnly(boolean countOnly) 
	{
		this.countOnly = countOnly;
	}

	/**
	 * A null filter set, the default, is passed straight to the queries.
	 */
	public void setFilters(SystemsCapacityProductFilters filters) 
	{
		this.filters = filters;
	}
	
	
}
