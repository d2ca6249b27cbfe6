package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.SWInvAgentBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductInstanceFilters;

import java.util.List;

/**
 * 
 * Gets the list of discovered agents under the specified customer<br>
 * 
 *  
 * 
 *
 */
public class GetAgentsForCustomerAction extends AbstractAction
{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	// Input members
	// the customer id
	private long customerId;
	// the filters which apply to the search
	private ProductInstanceFilters filters = null;
	
	
	// Output members
	// a list of the ProductInstances which matched the search criteria
	private ProductInstanceBean[] agentsForCustomer;

	/**
	 * Constructor method
	 * 
	 * @param customerId the customer id
	 */
	public GetAgentsForCustomerAction(long customerId)
	{
		this.customerId = customerId;
	}

	/**
	 * sets the filter to be used in limiting the results in the search
	 * 
	 * @param filters -  search filters as a ProductInstanceFilters object
	 */
	public void setFilters(ProductInstanceFilters filters)
	{
		trace.entry("setFilters");
		this.filters = filters;
		trace.exit("setFilters");
	}

	protected void doAction() throws SlmException
	{
		trace.entry("doAction");
		// get the agents per customer
		List result = SWInvAgentBO.getAgentsForCustomer(customerId,filters);
		
		// The array is sized to the list, so an empty result gives an empty array, not null.
		// Entries keep the list's order.
		agentsForCustomer = new ProductInstanceBean[result.size()];
		SWInvAgentBO bo = null;
		for (int i = 0; i < result.size(); i++)
		{
			// Every list element must be a SWInvAgentBO, otherwise the cast throws
			// ClassCastException.
			bo = (SWInvAgentBO)result.get(i);
			// Only agent and hardware fields are copied here. The component fields that
			// GetProductInstancesForCustomerAction fills stay unset.
			agentsForCustomer[i] = new ProductInstanceBean();
			agentsForCustomer[i].setAgentId(bo.getAgentId());
			agentsForCustomer[i].setNetworkAddress(bo.getNetworkAddress());
			agentsForCustomer[i].setOsVersion(bo.getOsVersion());
			agentsForCustomer[i].setDivisionName(bo.getDivision());
			agentsForCustomer[i].setHwModel(bo.getHwModel());
			agentsForCustomer[i].setHwSerialNumber(bo.getHwSerialNumber());
			agentsForCustomer[i].setHwType(bo.getHwType());
			agentsForCustomer[i].setHwVendor(bo.getHwVendor());
			agentsForCustomer[i].setServerId(bo.getServerId());
			agentsForCustomer[i].setOsNameVersion(bo.getFullOsName());
		}
		trace.exit("doAction");
	}

	/**
	 * Returns the customer id searched upon
	 */
	public long getCustomerId()
	{
		return customerId;
	}

	/**
	 * Returns the search result
	 */
	public ProductInstanceBean[] getAgentsForCustomer()
	{
		// Null until doAction has run.
		return agentsForCustomer;
	}

}
