package com.ibm.license.mgmt.core.actions.swinv;

import com.ibm.license.mgmt.bl.SWInvProductCountBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SoftwareInventoryProductBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SoftwareInventoryProductCountFilters;

import java.util.List;

/**
 * Returns a list of {@link SoftwareInventoryProductBean products} for a
 * given customer by executing a {@link SWInvProductCountBO#getProductCountForCustomer(long, SoftwareInventoryProductCountFilters) query}
 * on the business object and converts the resulting list to an array of products.
 * <p>
 * Class Design Pattern: Command
 */
public class GetProductCountForCustomerAction extends AbstractAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private long customerId;
	
	private SoftwareInventoryProductBean[] productCountForCustomer;
	
	private SoftwareInventoryProductCountFilters filters = null;
	
	/**
	 * -1 means no count has been taken. A list-mode run leaves it at -1.
	 */
	private int rowCount = -1;
	
	/**
	 * Switches doAction between running only the count query and building the full product list.
	 */
	private boolean countOnly = false;
	/**
	 * Class constructor
	 * @param customerId	CustomerId
	 */
	public GetProductCountForCustomerAction(long customerId)  {
		trace.entry("GetProductCountForCustomerAction(" + customerId + ")");
		this.customerId = customerId;
		trace.exit("GetProductCountForCustomerAction(" + customerId + ")");
	}
	
	/**
	 * Calls the business {@link SWInvProductCountBO#getProductCountForCustomer(long, SoftwareInventoryProductCountFilters) method} in order to obtain the
	 * list of business objects and it converts them to beans.
	 * If the countOnly flag is set, only the row count is retrieved.
	 */
	@Override
	protected void doAction() throws SlmException {
		
		trace.entry("doAction");
		
		// Count mode leaves productCountForCustomer unchanged, so it stays null or holds a
		// previous result.
		if(countOnly) {
			rowCount = SWInvProductCountBO.getProductCountForCustomer_count(customerId, filters);
		} else {
			List<SWInvProductCountBO> boList = SWInvProductCountBO.getProductCountForCustomer(customerId, filters);
			
			// One bean per business object, in query order. An empty result gives an empty array,
			// not null.
			productCountForCustomer = new SoftwareInventoryProductBean[boList.size()];
			
			SWInvProductCountBO bo = null;
			
			for (int i=0; i< boList.size(); i++){			
				bo = boList.get(i);
				
				productCountForCustomer[i] = new SoftwareInventoryProductBean();		
				
				productCountForCustomer[i].setName(bo.getProductName());
				productCountForCustomer[i].setNumberOfInstances(bo.getNumberOfInstances());
				productCountForCustomer[i].setProductId(bo.getProductId());			  
				productCountForCustomer[i].setVersion(bo.getProductVersion());
				// The combined name-and-version comes from the full product name, not from joining
				// the two fields set above.
				productCountForCustomer[i].setNameVersion(bo.getFullProductName());
				// Copies the multi-instance discovery and usage collection settings, so callers
				// can see both without another query.
				productCountForCustomer[i].setMultiInstanceEnabled(bo.isMultiInstanceDiscoveryEnabled());
				productCountForCustomer[i].setGuid(bo.getGuid());
				productCountForCustomer[i].setUsageCollectionLevel(bo.getUsageCollectionLevel());
				productCountForCustomer[i].setVendor(bo.getVendor());
			}
		}
		
		trace.exit("doAction");
	}
	
	/**
	 * Retrieves the list of products where the number of instances is calculated for a given customer.
	 * @return SoftwareInventoryProductBean[]
	 */
	public SoftwareInventoryProductBean[] getProductCountForCustomer(){
		// Returns the held array itself, not a copy. It is null before a list-mode run.
		return productCountForCustomer;
	}
	
	/**
	 * Retrieves the customer id, set in the constructor.
	 * @return long
	 */
	public long getCustomerId() {
		return customerId;
	}
	
	/**
	 * Set filters.
	 * @param filters		Query filters.
	 */
	public void setFilters(SoftwareInventoryProductCountFilters filters) {
		this.filters = filters;
	}
	
	/**
	 * Get the row count, in case of the countOnly flag set to true.
	 * @return int		The number of rows for the given query.
	 */
	public int getRowCount() {
		return rowCount;
	}

	/**
	 * Set the countOnly flag
	 * @param countOnly 	True if only the row count should be returned.
	 */
	public void setCountOnly(boolean countOnly) {
		this.countOnly = countOnly;
	}
}
