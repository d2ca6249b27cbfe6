/*
 * Supplies the XML names shared by the audit and systems reports, which both extend this interface
 * and so inherit the root, header and system-discovery names below.
 */
package com.ibm.license.mgmt.core.constants;

/**
 * Audit report and systems report XML file common constants.
 *
 */
public interface ICommonReportXmlSchema {
    
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";
   
    /**
     * Every report type that inherits this constant gets "AuditReport" as its root, the systems
     * report included, unless a subtype redeclares ROOT.
     */
    public final static String ROOT             = "AuditReport";
    /**
     * The generic attribute names are lower case, unlike the capitalised, hyphenated element names
     * in the header.
     */
    public final static String NAME             = "name";
    public final static String VERSION             = "version";
    public final static String ID                   = "id";
    public final static String ADDRESS              = "address";
    
    //HEADER
    public final static String HEADER               = "Header";
    public final static String SYSTEM_ID            = "System-id";
    public final static String SYSTEM_NAME          = "System-name";
    public final static String SYSTEM_VERSION       = "System-version";
    public final static String REPORT_START         = "Report-start";
    public final static String REPORT_END           = "Report-end";
    public final static String CATALOG_VERSION      = "Software-catalog-version";
    public final static String REPORT_APPROVER      = "Report-approver";
    public final static String APPROVAL_DATE        = "Approval-date";
    public final static String APPROVAL_COMMENT     = "Approval-comment";
    public final static String PVU_TABLE_VERSION    = "PVU-table-version";
    public final static String TIER_TABLE_VERSION   = "Tier-table-version";
    
    //SYSTEM DISCOVERY
    public final static String SYSTEM_DISCOVERY             = "SystemDiscovery";
    public final static String TOTAL_DISCOVERED_SYSTEMS     = "total-discovered-systems";
    public final static String TOTAL_SYSTEMS_NOAGENT        = "total-systems-noagent";
    /**
     * Uses underscores, unlike the two hyphenated totals above it, so readers and writers must use
     * this exact spelling.
     */
    public final static String TOTAL_CLASSIFIED_SYSTEMS     = "total_classified_systems";
}
