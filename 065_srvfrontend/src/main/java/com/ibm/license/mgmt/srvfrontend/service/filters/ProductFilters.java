package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

/**
 * Holds the filters that can be used to retrieve product information.
 * 
 * @see AbstractFilter
 * @see FiltersContainer
 */
public class ProductFilters extends FiltersContainer {

    /**
     * These keys are bare names with no prefix. FULL_PRODUCT_NAME filters on product name and
     * version joined together, so one search value can span both parts.
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor Ltd. 2001,2008. All rights reserved.";

    /**
     * Filter to obtain object of type <code>Product</code> based on product name.
     */
    public static final String PRODUCT_NAME = "product_name";
  
    /**
     * Filter to obtain object of type <code>Product</code> based on product version.
     */
    public static final String PRODUCT_VERSION = "product_version";
     
    /**
     * Filter to obtain object of type <code>Product</code> based on the entry's product ID value.
     */
    public static final String PRODUCT_ID = "product_id";
    
    /**
     * Filter on the concatenation of product name and product version.
     */
    public static final String FULL_PRODUCT_NAME = "product_name_full";
    
    /**
     * Filter to obtain objects of type <code>Product</code> based on product vendor.
     */
    public static final  String VENDOR = "vendor";
}
