package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

/**
 * Holds the filters that can be used to retrieve software inventory product
 * count information.
 * 
 * @see AbstractFilter
 * @see FiltersContainer
 */
public class SoftwareInventoryProductCountFilters extends
        FiltersContainer {

    /**
     * Most keys start with "swproduct_". NUMBER_OF_INSTANCES, USAGE_COLLECTION_LEVEL
     * ("usage_collection"), MULTI_INSTANCE_DISCOVERY ("mi_discovery") and VENDOR are bare names.
     * VENDOR has the same value as ProductFilters.VENDOR.
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Filter name for SW product ID.
     */
    public static final String PRODUCT_ID = "swproduct_id";

    /**
     * Filter name for SW product name.
     */
    public static final String PRODUCT_NAME = "swproduct_name";

    /**
     * Filter name for SW product version.
     */
    public static final String PRODUCT_VERSION = "swproduct_version";

    /**
     * Filter name for SW product GUID.
     */
    public static final String PRODUCT_GUID = "swproduct_guid";
    
    /**
     * Filter name for SW product name and version concatenated.
     */
    public static final String PRODUCT_NAME_VERSION = "swproduct_name_full";
    
    /**
     * Filter for the number of instances.
     */
    public static final String NUMBER_OF_INSTANCES = "number_of_instances";

    /**
     * Filter for the usage collection level for product.
     */
    public static final String USAGE_COLLECTION_LEVEL = "usage_collection";
    
    /**
     * Filter for the multi-instance discovery information for product.
     */
    public static final String MULTI_INSTANCE_DISCOVERY = "mi_discovery";
    
	/**
	 * Filter to obtain objects of type <code>Product</code> based on product vendor.
	 */
	public static final  String VENDOR = "vendor";
    
}
