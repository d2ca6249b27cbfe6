package com.ibm.license.mgmt.admin.aggregation.cache;

/**
 * This interface is implemented by layers of software 
 * (releases, versions and products).
 */
public interface Software {

	static final String COPYRIGHT 
		= "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
	
	/**
	 * Level values returned by getTreeLevel(); each implementing class fixes its own level.
	 */
	public static final int PRODUCT = 1;
	public static final int VERSION = 2;
	public static final int RELEASE = 3;
	
	/**
	 * Lists PRODUCT alone; VERSION and RELEASE are not in this array.
	 */
	static final int[] TREE_LEVELS = {PRODUCT};
	
	public Long getId();
	/**
	 * Indicates if that software product is tagged as PVU.
	 * Tag can be assigned for product, version or release.
	 */
	public boolean isPvu();
	
	/**
	 * Indicates if that software product is tagged as sub capacity.
	 */
	public boolean isSubCap();
	
	/**
	 * level= PRODUCT: 1 - top level,
	 * level= VERSION: 2 - middle level,
	 * level= RELEASE: 3 - bottom level
	 */
	public int getTreeLevel();

}
