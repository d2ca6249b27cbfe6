/*
 * Common view of a product, version or release. It defines the three tree level codes, the level
 * arrays named for PVU (product only) and storage group (release only), and the accessors every
 * item provides.
 */
package com.ibm.license.mgmt.admin.aggregation.cache;

/**
 * &lt;interface&gt; Represents software item, ie. product, version or release.
 */
public interface Software {
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
	
	final static int PRODUCT = 1;
	final static int VERSION = 2;
	final static int RELEASE = 3;
	
	final static int[] PVU_TREE_LEVELS = new int[] { PRODUCT };
	
	final static int[] STG_TREE_LEVELS = new int[] { RELEASE };
	
	Long getId();

	boolean isPvu();

	boolean isSubCap();
	
	int getTreeLevel();
	
	String getStgGroup();
}
