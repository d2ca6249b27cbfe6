/*
 * Holds the element and attribute names for the audit report XML as string constants, adding
 * product, part-number, PID, server and LPAR names to the header and discovery names inherited
 * from ICommonReportXmlSchema. As interface fields they are implicitly public, static and final,
 * so callers and implementers read them without an instance.
 */
package com.ibm.license.mgmt.core.constants;

/**
 * Audit report XML file constants.
 *
 */
public interface IAuditReportXmlSchema extends ICommonReportXmlSchema {
    
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    // Tags
    public final static String PVU_PRODUCT_LIST         = "PVU-Product-List";
    /**
     * XML names are case-sensitive, so each value must be kept exactly as spelled; capitalisation
     * and separators vary from one entry to the next.
     */
    public final static String PVU_PRODUCT_ENTRYTYPE    = "PVU-Product-entryType";
    public final static String FULL_CAPACITY_VALUES     = "full-capacity-values";
    public final static String SUB_CAPACITY_VALUES      = "sub-capacity-values";  
    public final static String SUB_CAPACITY_LIMIT_VALUES = "sub-capacity-limit-values"; 
    public final static String VALUE_UNITS              = "value-units";
    public final static String CORES                    = "cores";
    public final static String SERVER_LISTTYPE          = "Server-ListType";
    
    public final static String PRODUCT_NAME             = "ProductName";
    public final static String GUID                     = "guid";
    /**
     * Holds the same value as the inherited ID constant, so both resolve to the name "id".
     */
    public final static String PRODUCT_ID         = "id";
    public final static String PRODUCT_VERSION          = "ProductVersion";
    public final static String VALUE                    = "value";
    public final static String UNIT                     = "unit";
    
    public final static String PART_NUMBER_LIST         = "PartNumber-List";
    public final static String PART_NUMBER              = "PartNumber";
    public final static String PART_NUMBER_DETAILS      = "PartNumberDetails";
    public final static String PART_NUMBER_IS_IMPORTED  = "isImported";
    public final static String DESCRIPTION              = "description";
    
    public final static String PRODUCT_IDENTIFICATION   = "ProductIdentification";
    public final static String PID_LIST                 = "PID-List";
    /**
     * Spelled in capitals here, whereas ISystemsReportXmlSchema declares its own PID as "Pid"; a
     * type implementing both interfaces must qualify the name, since an unqualified PID is
     * ambiguous there.
     */
    public final static String PID                      = "PID";


    public final static String SERVER_ENTRY             = "Server-entry";
    public final static String INCLUDED                 = "included";
    public final static String REASON                   = "reason";
    public final static String COMMENT                  = "comment";
    public final static String LPAR_LIST                = "LPAR-list";
    public final static String PROCESSOR_BRAND          = "processor-brand";
    public final static String PROCESSOR_MODEL          = "processor-model";
    public final static String PROCESSOR_TYPE           = "processor-type";
    public final static String PROCESSOR_VENDOR         = "processor-vendor";
    public final static String PVU_PER_CORE             = "pvu-per-core";
    /**
     * The constant name differs from its value: it resolves to "Server-ID".
     */
    public final static String CHARGED_ENTITY_ID        = "Server-ID";
    
    public final static String LPAR_ELEMENT             = "LPAR-element";
    /**
     * These two use underscores rather than the hyphens used by most of their neighbours.
     */
    public final static String LAST_SW_SCAN             = "last_sw_scan";
    public final static String LAST_AGENT_ACTIVITY      = "last_agent_activity";
    public final static String LPAR_ID                  = "LPAR-ID";
    public final static String SW_SCAN_FREQUENCY        = "SW-scan-frequency";
    public final static String IP_ADDRESS               = "IP-address";
    public final static String HOSTNAME                 = "hostname";
    
    public final static String RELEASE          = "Release";
    public final static String RELEASE_NAME        = "ReleaseName";
    public final static String RELEASE_VERSION     = "ReleaseVersion";
}
