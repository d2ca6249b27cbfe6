/*
 * Declares the contract for an entity that can exclude products, with its target type codes and -1
 * reserved as the product value for excluding a target entirely.
 */
package com.ibm.license.mgmt.admin.aggregation.cache;

public interface ExludedTargets {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	/** AGENT_TARGET_TYPE */
	static final int AGENT = 1;
	
	/** HOST_TARGET_TYPE */
	static final int NODE = 0;
	
	/** VM_TARGET_TYPE */
	static final int VM = 2;
	
	static final int[] EXCLUDED_TARGET_TYPE = 
		new int[] { 
				AGENT, 
				NODE, 
				VM
		};
	
	/** Product used for identifying entire excluded targets */
	static final int ALL_PRODUCTS_EXCLUDED = -1;
	
	boolean isExcluded(long productId);
	
	void addExcludedProduct(long productId);
}
