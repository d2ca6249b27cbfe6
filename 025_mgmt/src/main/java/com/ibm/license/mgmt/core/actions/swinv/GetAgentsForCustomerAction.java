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
 * given customer by executing a {@link SWInvAgentBO#getAgentsForCustomer(long, ProductInstanceFilters) query}. 
 * <p>
 * Class Design Pattern: Command
 * 
 */
public class GetAgentsForCustomerAction extends AbstractAction {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private long customerId;
	
	/**
	 * Null until doAction runs. After that it is one bean per business object in query order, and
	 * an empty array when the customer has no agents.
	 */
	private ProductInstanceBean[] agentsForCustomer;
	
	/**
	 * Null means no filters, and it is passed to the query unchanged.
	 */
	private ProductInstanceFilters filters = null;

	/**
	 * Class constructor
	 * @param customerId	For considering customer specific data.
	 */
	public GetAgentsForCustomerAction(long customerId){
		this.customerId = customerId;
	}

	/**
	 * Sets filters
	 * @param filters 	ProductInstanceFilters for page specific filtering.
	 */
	public void setFilters(ProductInstanceFilters filters){
		trace.entry("setFilters");
		this.filters = filters;
		trace.exit("setFilters");
	}
	/**
	 * Calls {@link SWInvAgentBO#getAgentsForCustomer(long, ProductInstanceFilters) business method} to obtain the list and
	 * converts it to ProductInstanceBeans.
	 * The resulted array is kept as a member of this object and can be retrieved using
	 * {@link #getAgentsForCustomer() getAgentsForCustomer}.
	 * @throws SlmException
 */
	@Override
	protected void doAction() throws SlmException {

		trace.entry("doAction");

		List<SWInvAgentBO> boList = SWInvAgentBO.getAgentsForCustomer(customerId, filters);
		
		// Sized from the list so index i of the array matches index i of the list.
		agentsForCustomer = new ProductInstanceBean[boList.size()];
		
		SWInvAgentBO bo = null;
		
		for (int i =0; i< boList.size(); i++){
			
			bo = boList.get(i);
			
			agentsForCustomer[i] = new ProductInstanceBean();
			
			// Only these fields are copied. Any other ProductInstanceBean field keeps its default.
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
	 * Accessor for customerId.
	 * @return long 	customerId
	 */
	public long getCustomerId() {
		return customerId;
	}
	
	/**
	 * Accessor for the list of agents for this customer.
	 * @return ProductInstanceBean[]	List of agents.
	 */
	public ProductInstanceBean[] getAgentsForCustomer(){
		// Returns the held array itself, so changes by the caller show through. It is null before
		// doAction.
		return agentsForCustomer;
	}
	
	
}
