package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.SWInvProductCountBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SoftwareInventoryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SoftwareInventoryProductCountFilters;

import java.util.List;

/**
 * 
 * Gets the SW Inv discoveries count by customer<br>
 * 
 *  
 * 
 *
 */
public class GetProductCountForCustomerAction extends AbstractAction
{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	// Input members
	// the customer id
	private long customerId;
	// the filter which apply to the search
	private SoftwareInventoryProductCountFilters filters = null;
	
	// Output members
	// a list of the product count objects which matched the search criteria
	private SoftwareInventoryProductBean[] productCountForCustomer;

	/**
	 * -1 marks that no count was taken. It stays -1 as long as countOnly is false.
	 */
	private int rowCount = -1;
	/**
	 * Must be set before doAction runs, because it decides which query runs and which output is
	 * filled.
	 */
	private boolean countOnly = false;

	/**
	 * Constructor method
	 * 
	 * @param customerId the customer id
	 */
	public GetProductCountForCustomerAction(long customerId)
	{
		trace.entry("GetProductCountForCustomerAction(" + customerId + ")");
		this.customerId = customerId;
		trace.exit("GetProductCountForCustomerAction(" + customerId + ")");
	}

	protected void doAction() throws SlmException
	{
		trace.entry("doAction");
		
		// the action should return a count of the search results only
		if(this.countOnly){
			rowCount = SWInvProductCountBO.getProductCountForCustomer_count(customerId,filters);
		}// the action should return the list of search results
		else{
			// get the product count per customer list
			List result = SWInvProductCountBO.getProductCountForCustomer(customerId,filters);
	
			// The array is sized to the list, so no rows give an empty array. Entries keep the
			// list's order.
			productCountForCustomer = new SoftwareInventoryProductBean[result.size()];
			SWInvProductCountBO bo = null;
			for (int i = 0; i < result.size(); i++)
			{
				// Every list element must be a SWInvProductCountBO, otherwise the cast throws
				// ClassCastException.
				bo = (SWInvProductCountBO)result.get(i);
				productCountForCustomer[i] = new SoftwareInventoryProductBean();
				productCountForCustomer[i].setName(bo.getProductName());
				productCountForCustomer[i].setNumberOfInstances(bo.getNumberOfInstances());
				productCountForCustomer[i].setProductId(bo.getProductId());
				productCountForCustomer[i].setVersion(bo.getProductVersion());
				productCountForCustomer[i].setNameVersion(bo.getFullProductName());
				productCountForCustomer[i].setMultiInstanceEnabled(bo.isMultiInstanceDiscoveryEnabled());
				productCountForCustomer[i].setGuid(bo.getGuid());
				productCountForCustomer[i].setUsageCollectionLevel(bo.getUsageCollectionLevel());
				productCountForCustomer[i].setVendor(bo.getVendor());
			}
		}
		trace.exit("doAction");
	}

	/**
	 * Returns the search results as an array of SoftwareInventoryProductBean
	 */
	public SoftwareInventoryProductBean[] getProductCountForCustomer()
	{
		// Null if doAction has not run or countOnly was true on every run.
		return productCountForCustomer;
	}

	/**
	 * returns the customer id to which the search was limited
	 */
	public long getCustomerId() {
		return customerId;
	}

	/**
	 * sets the filter to be used in limiting the results in the search
	 * 
	 * @param filters -  search filters as a SoftwareInventoryProductCountFilters object
	 */
	public void setFilters(SoftwareInventoryProductCountFilters filters) {
		this.filters = filters;
	}

	/**
	 * returns the count of search results, or -1 if only the list was requested
	 */
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * acknowledges whether the action should only return the count of the search results
	 * or the actual list of results
	 * 
	 * @param countOnly - booleans, whether only the count of the result is required
	 */
	public void setCountOnly(boolean countOnly) {
		this.countOnly = countOnly;
	}
	
}
