/*
 * Column-name constants for filtering and sorting a product-for-component listing. Use them as the
 * column argument of FiltersContainerBuilder when this class is the container type.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class ProductForComponentFilters extends FiltersContainer {
    static final String COPYRIGHT = "(C) Copyright Sample Co. 2001,2012. All rights reserved.";
    
    public static final String NETWORK_ADDRESS = "hostname";
    
    public static final String INSTALLATION_PATH = "install_path";
    
    public static final String PRODUCT_NAME = "product_name_full";
    
    public static final String OPERATING_SYSTEM = "os_full_version";
    
    public static final String CLASSIFICATION = "classification";

}
