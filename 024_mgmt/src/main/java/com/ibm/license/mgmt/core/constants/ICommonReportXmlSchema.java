/*
 * Base set of tag names shared by the audit and the systems report schemas, which both extend this
 * interface and so inherit ROOT, the header fields and the system discovery totals. Interface
 * fields are implicitly public, static and final, so implementers use them unqualified.
 */
package com.ibm.license.mgmt.core.constants;

/**
 * Constants used when generating or parsing an audit or a systems
 * classification xml file. 
 *
 */
public interface ICommonReportXmlSchema {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/**
	 * Both sub-interfaces inherit ROOT, so audit and systems classification documents use the same
	 * "AuditReport" root element name.
	 */
	static final String ROOT = "AuditReport";
	static final String NAME = "name";
	static final String VERSION = "version";
	static final String ID = "id";
	static final String ADDRESS = "address";
	static final String HEADER = "Header";
	static final String SYSTEM_ID = "System-id";
	static final String SYSTEM_NAME = "System-name";
	static final String SYSTEM_VERSION = "System-version";
	static final String REPORT_START = "Report-start";
	static final String REPORT_END = "Report-end";
	static final String CATALOG_VERSION = "Software-catalog-version";
	static final String REPORT_APPROVER = "Report-approver";
	static final String APPROVAL_DATE = "Approval-date";
	static final String APPROVAL_COMMENT = "Approval-comment";
	static final String PVU_TABLE_VERSION = "PVU-table-version";
	static final String TIER_TABLE_VERSION = "Tier-table-version";
	
	static final String SYSTEM_DISCOVERY = "SystemDiscovery";
	static final String TOTAL_DISCOVERED_SYSTEMS = "total-discovered-systems";
	static final String TOTAL_SYSTEMS_NOAGENT = "total-systems-noagent";
    static final String TOTAL_CLASSIFIED_SYSTEMS = "total_classified_systems";
}
