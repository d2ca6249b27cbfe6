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
 * Gets the list of product instances discovered for a product and a customer base <br>
 * 
 * 
 *  
 * 
 *
 */
public class GetProductInstancesForCustomerAction extends AbstractAction
{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	// Input members
	// the product id
	private long productId;
	// the customer id
	private long customerId;
	// the filters which apply to the search
	private ProductInstanceFilters filters = null;
	
	// Output members
	// the products instances which matched the search criteria
	private ProductInstanceBean[] productInstancesForCustomer;

	/**
	 * Constructor method
	 * 
	 * @param productId the product id that should be searched upon
	 * @param customerId the customer id that should be searched upon
	 */
	public GetProductInstancesForCustomerAction(long productId, long customerId)
	{
		trace.entry("GetProductInstancesForCustomerAction");
		this.productId = productId;
		this.customerId = customerId;
		trace.exit("GetProductInstancesForCustomerAction");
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
		// get the products instances for the specified customer and product
		List result = SWInvAgentBO.getProductInstancesForCustomer(productId,customerId,filters);
		
		// The array is sized to the list, so an empty result gives an empty array, not null.
		// Entries keep the list's order.
		productInstancesForCustomer = new ProductInstanceBean[result.size()];
		SWInvAgentBO bo = null;
		for (int i = 0; i < result.size(); i++)
		{
			// Every list element must be a SWInvAgentBO, otherwise the cast throws
			// ClassCastException.
			bo = (SWInvAgentBO)result.get(i);
			// Copies the same agent and hardware fields as GetAgentsForCustomerAction. It also
			// copies the component name, version, guid, full name, the remote flag and the
			// execution path.
			productInstancesForCustomer[i] = new ProductInstanceBean();
			productInstancesForCustomer[i].setAgentId(bo.getAgentId());
			productInstancesForCustomer[i].setNetworkAddress(bo.getNetworkAddress());
			productInstancesForCustomer[i].setComponentName(bo.getComponentName());
			productInstancesForCustomer[i].setComponentVersion(bo.getComponentVersion());
			productInstancesForCustomer[i].setComponentGuid(bo.getComponentGuid());
			productInstancesForCustomer[i].setOsVersion(bo.getOsVersion());
			productInstancesForCustomer[i].setDivisionName(bo.getDivision());
			productInstancesForCustomer[i].setHwModel(bo.getHwModel());
			productInstancesForCustomer[i].setHwSerialNumber(bo.getHwSerialNumber());
			productInstancesForCustomer[i].setHwType(bo.getHwType());
			productInstancesForCustomer[i].setHwVendor(bo.getHwVendor());
			productInstancesForCustomer[i].setServerId(bo.getServerId());
			productInstancesForCustomer[i].setRemote(bo.isRemote());
			productInstancesForCustomer[i].setOsNameVersion(bo.getFullOsName());
			productInstancesForCustomer[i].setComponentNameVersion(bo.getFullComponentName());
			productInstancesForCustomer[i].setExecutionPath(bo.getExecutionPath());
		}
		trace.exit("doAction");
	}

	/**
	 * returns the result of the search as an array of ProductInstanceBean
	 */
	public ProductInstanceBean[] getProductInstancesForCustomer()
	{
		// Null until doAction has run.
		return productInstancesForCustomer;
	}
}
