package com.ibm.license.mgmt.core.constants;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * This interface defines constants for XML schema.
 */

public interface XMLSchema{
	
	/**
	 * Interface fields are implicitly public, static and final. Every value here is matched as an
	 * exact, case-sensitive element or attribute name.
	 */
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * Name of the root element of the audit report document.
	 */
	static final String ROOT				= "AuditReport";
	
	/** This constant defines <b>schemaversion</b> tag. */
	static final String SCHEMA_VERSION 		= "schemaversion";
	
	/** This constant defines <b>Header</b> tag. */
	static final String HEADER 				= "Header";
	
	/** This constant defines <b>system-id</b> tag. */
	static final String SYSTEM_ID 			= "system-id";
	
	/** This constant defines <b>system-name</b> tag. */
	static final String SYSTEM_NAME 		= "system-name";
	
	/** This constant defines <b>system-version</b> tag. */
	static final String SYSTEM_VERSION 		= "system-version";
	
	/** This constant defines <b>report-period-start</b> tag. */
	static final String REPORT_PERIOD_START = "report-period-start";
	
	/** This constant defines <b>report-period-end</b> tag. */
	static final String REPORT_PERIOD_END 	= "report-period-end";
	
	/** This constant defines <b>report-veriosn</b> tag. */
	static final String REPORT_VERSION 		= "report-veriosn";
	
	/** This constant defines <b>catalog-version</b> tag. */
	static final String CATALOG_VERSION  	= "catalog-version";
	
	/** This constant defines <b>report-approver</b> tag. */
	static final String REPORT_APPROVER  	= "report-approver";
	
	/** This constant defines <b>approval-date</b> tag. */
	static final String APPROVAL_DATE		= "approval-date";
	
	/** This constant defines <b>PVU-table-version</b> tag. */
	static final String PVU_TABLE_VERSION	= "PVU-table-version";
	
	/** This constant defines <b>HW-scan-frequency</b> tag. */
	static final String HW_SCAN_FREQUENCY	= "HW-scan-frequency";
	
	/** This constant defines <b>SystemDiscovery</b> tag.*/
	static final String SYSTEM_DISCOVERY	= "SystemDiscovery";
	
	/** This constant defines "total-discovered-systems" tag.
	*/
	static final String TOTAL_DISCOVERED_SYSTEMS = "total-discovered-systems";
	
	
	/**
	 * Tag holding the count of systems with no agent.
	 */
	static final String TOTAL_SYSTEMS_NOAGENT = "total-systems-noagent";
	
	/** This constant defines "total_classified_systems" tag.
	*/
	static final String TOTAL_CLASSIFIED_SYSTEMS = "total_classified_systems";
	
	/** This constant defines "PVU Product List" tag.
	*/
	static final String PVU_PRODUCT_LIST = "PVU-Product-List";
	
	/** This constant defines "customer-comment" tag. 
	* Unlike comment, it is not defined per server.
	*/
	static final String CUSTOMER_COMMENT = "customer-comment";
	
	/**
	 * A qualified name. The ds prefix must be bound to a namespace in any document that uses it.
	 */
	static final String SIGNATURE		 = "ds:Signature";
	
	/**
	 * Type name of a product entry; the attributes below belong to it.
	 */
	static final String PVU_PRODUCT_ENTRYTYPE ="PVU-Product-entryType";
	
	/* attributes of "PVU-Product-entryType" */
	
	static final String FULL_CAPACITY_VALUES	= "full-capacity-values";
	
	static final String VALUE_UNITS				= "value-units";
	
	static final String CORES					= "cores";
	
	static final String SUB_CAPACITY_VALUES		= "sub-capacity-values";
	
	static final String SUB_CAPACITY_LIMIT_VALUES = "sub-capacity-limit-values";		
			
	/**
	 * Server-List holds Server-entry elements of type Server-ListType.
	 */
	static final String SERVER_LIST				= "Server-List";
	
	static final String SERVER_LISTTYPE			= "Server-ListType";
	
	static final String SERVER_ENTRY			= "Server-entry";
	
	/* Attributes of server-entry */
	static final String INCLUDED				= "included";
	
	static final String REASON					= "reason";
	
	/* Start of LPAR-list - used for server-entry */
	static final String LPAR_LIST = "LPAR-list";
	/* multiple LPAR-element */
	static final String LPAR_ELEMENT = "LPAR-element";

	/**
	 * Like LAST_AGENT_ACTIVITY, this value uses underscores, not hyphens.
	 */
	static final String LAST_SW_SCAN			= "last_sw_scan";
	
	static final String LAST_AGENT_ACTIVITY 	= "last_agent_activity";
	
	static final String LPAR_ID = "LPAR-ID";
	
	/* Whatever needed for LPAR-element */
	
	static final String SW_SCAN_FREQUENCY = "SW-scan-frequency";
	
	static final String COMMENT = "comment";
	
	static final String IP_ADDRESS = "IP-address";
	
	static final String HOSTNAME = "hostname";
	
	static final String PROCESSOR_BRAND = "processor-brand";
	
	static final String PROCESSOR_MODEL = "processor-model";
	
	static final String PROCESSOR_TYPE = "processor-type";
	
	static final String PROCESSOR_VENDOR = "processor-vendor";
		
	static final String PVU_PER_CORE = "pvu-per-core";
	
	/**
	 * The constant name and the tag differ: this writes "ServerOrCluster-ID".
	 */
	static final String CHARGED_ENTITY_ID = "ServerOrCluster-ID";
	
	static final String IS_CLUSTER = "IsCluster";
	
	static final String PART_NUMBER_LIST = "PartNumber-List";
	
	static final String PART_NUMBER = "PartNumber";
	
	static final String DESCRIPTION = "description";
	
	/*  LPAR-list ended  */
	
	static final String PRODUCT_IDENTIFICATION = "ProductIdentification";
	
	/**
	 * PID-List groups the PID elements that follow.
	 */
	static final String PID_LIST = "PID-List";
	static final String PID	= "PID";
		
	/* Attributes of PID */

	static final String PRODUCT_NAME = "ProductName";
	
	static final String GUID = "guid";
	
	/**
	 * Attribute "id" of a product; the constant is named PRODUCT_ID.
	 */
	static final String PRODUCT_ID= "id";
	
	static final String PRODUCT_VERSION = "ProductVersion";
	
	static final String VALUE = "value";
	
	static final String UNIT = "unit";
	
	static final String RELEASE = "Release";
	
	static final String RELEASE_NAME = "ReleaseName";
	
	static final String RELEASE_VERSION = "ReleaseVersion";
	

}
