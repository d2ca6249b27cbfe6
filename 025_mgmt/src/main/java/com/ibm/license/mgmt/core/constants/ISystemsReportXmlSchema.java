/*
 * Defines the XML names for the systems report, adding product, PID, partition and server-info
 * names to those inherited from ICommonReportXmlSchema, including its "AuditReport" root.
 */
package com.ibm.license.mgmt.core.constants;

public interface ISystemsReportXmlSchema extends ICommonReportXmlSchema {
    
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2011. All rights reserved.";
   
    public final static String PRODUCTS         = "Products";
    public final static String PRODUCT          = "Product";
    public final static String PRODUCT_INFO     = "Product-info";
    public final static String CORE_CAPACITY    = "Core-capacity";
    public final static String IS_FULLCAPACITY  = "Is-fullcapacity";
    
    public final static String PIDS             = "Pids";
    /**
     * Holds "Pid", while IAuditReportXmlSchema's field of the same name holds "PID"; each
     * interface resolves PID to its own value.
     */
    public final static String PID              = "Pid";
    
    public final static String PARTITIONS       = "Partitions";
    public final static String PARTITION        = "Partition";
    
        //SERVER INFO
    public final static String SERVER_INFO              = "Server-info";
    public final static String SYSTEM_MODEL             = "System-model";
    public final static String TIER                     = "Tier";
    public final static String SERVER_CAPACITY          = "Server-capacity";
    
    public final static String PARTITION_INFO               = "Partition-info";
    public final static String CORES_ON_PARTITION           = "Cores-on-partition";
    public final static String MAX_CORES_ON_PARTITION       = "Max-cores-on-partition";
    /**
     * These partition names use an "Is-" prefix, unlike the lower-case "included" used by the
     * audit report.
     */
    public final static String IS_INCLUDED                  = "Is-included";
    public final static String EXCLUSION_REASON             = "Exclusion-reason";
    public final static String EXCLUSION_COMMENT            = "Exclusion-comment";
    public final static String IS_UNCONFIRMED               = "Is-unconfirmed";
}
