package com.ibm.license.mgmt.migration.expmap.copyright;

/**
 * Give copyright information for all java files.
 *
 */
public class Copyright {
	
	 public static String COPYRIGHT_2008 = "(C) Copyright Example Corporation 2008. "
			+ "All rights reserved.";
}
