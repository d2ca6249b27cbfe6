package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.SWInvAgentBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductInstanceBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductInstanceFilters;

import java.util.List;

/**
 * Returns a list of {@link ProductInstanceBean Product Instances} for a
 * given customer by executing a {@link SWInvAgentBO#getProductInstancesForCustomer(long, long, ProductInstanceFilters) query}. 
 * <p>
 * Class Design Pattern: Command
 */
public class GetProductInstancesForCustomerAction extends AbstractAction {
	
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Both ids are long and the constructor and query take productId first, so swapping the
	 * arguments still compiles but queries the wrong records.
	 */
	private long productId;
	private long customerId;
	
	private ProductInstanceBean[] productInstancesForCustomer;
	
	/**
	 * Null means no page filters, and it is passed to the query unchanged.
	 */
	private ProductInstanceFilters filters = null;
	
	/**
	 * Class constructor
	 * @param productId 		For record specific filtering.
	 * @param customerId		For customer specific filtering.
	 */
	public GetProductInstancesForCustomerAction(long productId, long customerId){
		trace.entry("GetProductInstancesForCustomerAction");	
		this.productId = productId;
		this.customerId = customerId;
		trace.exit("GetProductInstancesForCustomerAction");
	}
	/**
	 * Set filters.
	 * @param filters		Page specific filters.
	 */
	public void setFilters(ProductInstanceFilters filters){
		trace.entry("setFilters");
		this.filters = filters;
		trace.exit("setFilters");
	}

	/**
	 * Calls {@link SWInvAgentBO#getProductInstancesForCustomer(long, long, ProductInstanceFilters) business method} to obtain the list and
	 * converts it to ProductInstanceBeans.
	 * The resulted array is kept as a member of this object and can be retrieved using
	 * {@link #getProductInstancesForCustomer() getProductInstancesForCustomer}.
	 * @throws SlmException
	 */
	@Override
	protected void doAction() throws SlmException {
	
		trace.entry("doAction");

		// The argument order matches the constructor: product first, then customer.
		List<SWInvAgentBO> boList = SWInvAgentBO.getProductInstancesForCustomer(productId, customerId, filters);
		
		// Sized from the list so index i of the array matches index i of the list. No matches give
		// an empty array.
		productInstancesForCustomer = new ProductInstanceBean[boList.size()];
		
		SWInvAgentBO bo = null;
		
		for (int i =0; i< boList.size(); i++){
			
			bo = boList.get(i);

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
			// Remote and execution path are copied per instance, so the same agent can appear once
			// per matching component.
			productInstancesForCustomer[i].setRemote(bo.isRemote());
			productInstancesForCustomer[i].setOsNameVersion(bo.getFullOsName());
			productInstancesForCustomer[i].setComponentNameVersion(bo.getFullComponentName());
			productInstancesForCustomer[i].setExecutionPath(bo.getExecutionPath());
		}
		
		trace.exit("doAction");
		
		
	}
	/**
	 * Returns the resulted list of product instances.
	 * @return ProductInstanceBean[]
	 */
	public ProductInstanceBean[] getProductInstancesForCustomer(){
		// Returns the held array itself, not a copy. It is null before doAction runs.
		return productInstancesForCustomer;	
	}
	
}
