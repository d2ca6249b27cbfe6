/*
 * Declares the numeric codes of target kinds for which products can be excluded, and the contract
 * for recording and querying excluded products by product id.
 */
package com.ibm.license.mgmt.admin.aggregation.cache;

/**
 * Targets for which products can be excluded.
 * 
 */
public interface ExludedTargets {

    public static final String COPYRIGHT = "(C) Copyright Sample Vendor " + "2001,2008."
    + " All rights reserved.";

    public static final int AGENT = 1;

    public static final int NODE = 0;

    public static final int VM = 2;

    public static final int EXCLUDED_TARGET_TYPE[] = { AGENT, NODE, VM };

    public static final int ALL_PRODUCTS_EXCLUDED = -1;

    public boolean isExcluded(long productId);

    public void addExcludedProduct(long productId);

}
