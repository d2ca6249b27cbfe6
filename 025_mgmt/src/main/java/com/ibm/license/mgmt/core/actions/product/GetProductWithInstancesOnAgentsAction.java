package com.ibm.license.mgmt.core.actions.product;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductWithInstancesBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ClassifiedInstanceFilters;

import java.util.List;

/**
 * Load instances of the input products on specific inventory agents
 * 
 */
public class GetProductWithInstancesOnAgentsAction extends AbstractProductAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
	/**
     * Ids of the agents.
     */
    private long[] agentsOids;
    
    /**
     * Filters JavaBean 
     */
    private ClassifiedInstanceFilters filters = null;
    
    /**
     * Only charged products flag
     */
    private boolean onlyChargedProducts; 
    
    /**
     * Instances of the products.
     */
    private ProductWithInstancesBean[] productsInfo;
    
    /**
     * Method used to load the instances of products on specific agents
     * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
     */
    protected void doAction() throws SlmException {
    	// Same flow as loading all instances of products, but narrowed to the given agent OIDs.
    	// The onlyChargedProducts flag is passed to the query and defaults to false when never
    	// set.
    	trace.entry("doAction");
    	List<ProductInventoryDetailsBO> boList = ProductInventoryDetailsBO.findAllInstancesOfProductsForAgents(
    									agentsOids, customerOid, onlyChargedProducts, filters);
    	productsInfo = createBeansFromBOs(boList);
    	trace.exit("doAction");
    }

    /**
     * @return the products with instances info.
     */
    public ProductWithInstancesBean[] getProductsInfo() {
        // Null until doAction has run; afterwards it holds one bean per product/agent pair.
        return productsInfo;
    }

    /**
     * @param agentsOids The agentsOids to set.
     */
    public void setAgentsOids(long[] agentsOids) {
        this.agentsOids = agentsOids;
    }

	public void setFilters(ClassifiedInstanceFilters filters) {
		this.filters = filters;
	}

	public void setOnlyChargedProducts(boolean onlyChargedProducts) {
		this.onlyChargedProducts = onlyChargedProducts;
	}
}
