/*
 * Tag names for the systems classification XML, layered on the shared root and header names
 * inherited from ICommonReportXmlSchema. Most are capitalised and hyphenated, and whatever writes
 * or reads the document must match each value exactly.
 */
package com.ibm.license.mgmt.core.constants;

/**
 * Constants used when generating or parsing an systems
 * classification xml file. 
 *
 */
public interface ISystemsReportXmlSchema extends ICommonReportXmlSchema {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	static final String PRODUCTS = "Products";
	static final String PRODUCT = "Product";
	static final String PRODUCT_INFO = "Product-info";
	static final String CORE_CAPACITY = "Core-capacity";
	static final String IS_FULLCAPACITY = "Is-fullcapacity";
	static final String PIDS = "Pids";
	/**
	 * "Pid" differs only in case from "PID" in IAuditReportXmlSchema, and an XML parser treats the
	 * two as different names.
	 */
	static final String PID = "Pid";
	static final String PARTITIONS = "Partitions";
	static final String PARTITION = "Partition";
	static final String SERVER_INFO = "Server-info";
	static final String SYSTEM_MODEL = "System-model";
	static final String TIER = "Tier";
	static final String SERVER_CAPACITY = "Server-capacity";
	static final String PARTITION_INFO = "Partition-info";
	static final String CORES_ON_PARTITION = "Cores-on-partition";
	static final String MAX_CORES_ON_PARTITION = "Max-cores-on-partition"; 
	static final String IS_INCLUDED = "Is-included";
	static final String EXCLUSION_REASON = "Exclusion-reason";
	static final String EXCLUSION_COMMENT = "Exclusion-comment";	
	static final String IS_UNCONFIRMED = "Is-unconfirmed";		
}
