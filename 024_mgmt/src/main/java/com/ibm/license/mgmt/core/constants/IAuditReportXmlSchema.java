/*
 * String constants naming the elements and attributes of the PVU audit report XML, added to the
 * shared names inherited from ICommonReportXmlSchema such as ROOT and HEADER. The writer and the
 * parser stay in step only while both take their tag names from here.
 */
package com.ibm.license.mgmt.core.constants;

/**
 * Constants used when generating or parsing an PVU Report xml file. 
 *
 */
public interface IAuditReportXmlSchema extends ICommonReportXmlSchema {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	static final String PVU_PRODUCT_LIST = "PVU-Product-List";	
	static final String PVU_PRODUCT_ENTRYTYPE = "PVU-Product-entryType";
	static final String FULL_CAPACITY_VALUES = "full-capacity-values";
	static final String SUB_CAPACITY_VALUES = "sub-capacity-values";
	static final String SUB_CAPACITY_LIMIT_VALUES = "sub-capacity-limit-values";	
	static final String VALUE_UNITS = "value-units";
	static final String CORES = "cores";	
	static final String SERVER_LISTTYPE = "Server-ListType";
	static final String PRODUCT_NAME = "ProductName";
	static final String GUID = "guid";
	/**
	 * PRODUCT_ID has the same value "id" as the inherited ID, so either constant produces the same
	 * tag.
	 */
	static final String PRODUCT_ID = "id";
	static final String PRODUCT_VERSION = "ProductVersion";
	static final String VALUE = "value";
	static final String UNIT = "unit";
	static final String PART_NUMBER_LIST = "PartNumber-List";	
	static final String PART_NUMBER = "PartNumber";
	static final String DESCRIPTION = "description";	
	static final String PRODUCT_IDENTIFICATION = "ProductIdentification";
	static final String PID_LIST = "PID-List";
	/**
	 * Differs in case from "Pid" in ISystemsReportXmlSchema, so the two name different XML tags; a
	 * class implementing both interfaces must qualify PID to compile.
	 */
	static final String PID = "PID";	
	static final String SERVER_ENTRY = "Server-entry";
	static final String INCLUDED = "included";
	static final String REASON = "reason";	
	static final String COMMENT = "comment";	
	static final String LPAR_LIST = "LPAR-list";
	static final String PROCESSOR_BRAND = "processor-brand";
	static final String PROCESSOR_MODEL = "processor-model";
	static final String PROCESSOR_TYPE = "processor-type";
	static final String PROCESSOR_VENDOR = "processor-vendor";
	static final String PVU_PER_CORE = "pvu-per-core";	
	/**
	 * The constant name and its value differ; the text written and matched is "Server-ID".
	 */
	static final String CHARGED_ENTITY_ID = "Server-ID";
	static final String LPAR_ELEMENT = "LPAR-element";
	/**
	 * These values use underscores, unlike most of their neighbours; the exact spelling is what a
	 * reader must match.
	 */
	static final String LAST_SW_SCAN = "last_sw_scan";
	static final String LAST_AGENT_ACTIVITY = "last_agent_activity";
	static final String LPAR_ID = "LPAR-ID";
	static final String SW_SCAN_FREQUENCY = "SW-scan-frequency";
	static final String IP_ADDRESS = "IP-address";
	static final String HOSTNAME = "hostname";	
	static final String RELEASE = "Release";
	static final String RELEASE_NAME = "ReleaseName";
	static final String RELEASE_VERSION = "ReleaseVersion";
	
	
}
