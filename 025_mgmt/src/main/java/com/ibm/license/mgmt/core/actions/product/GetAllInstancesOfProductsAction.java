package com.ibm.license.mgmt.core.actions.product;

import com.ibm.license.mgmt.bl.report.ProductInventoryDetailsBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ProductWithInstancesBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.ClassifiedInstanceFilters;

import java.util.List;

/**
 * Retrieves list of the all instances of the input products.
 */
public class GetAllInstancesOfProductsAction extends AbstractProductAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
	/**
     * Ids of the products.
     */
    private long[] productOids;
    
    /**
     * Filters JavaBean
     */
    private ClassifiedInstanceFilters filters = null;
        
    /**
     * Instances of the products.
     */
    private ProductWithInstancesBean[] productsInfo;
    
    /**
     * Method used to load the instances of products
     * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
     */
    protected void doAction() throws SlmException {
    	// customerOid comes from the inherited setter, and productOids and filters are passed as
    	// they were set. A null filter is passed on to the query unchanged.
    	trace.entry("doAction");
    	List<ProductInventoryDetailsBO> boList = ProductInventoryDetailsBO.findAllInstancesOfProducts(
        									        	productOids, customerOid, filters);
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
     * @param productOids The productOids to set.
     */
    public void setProductOids(long[] productOids) {
        this.productOids = productOids;
    }

	public void setFilters(ClassifiedInstanceFilters filters) {
		this.filters = filters;
	}
}
