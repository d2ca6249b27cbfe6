/*
 * Names the high-water-mark kinds as string constants, such as the one FullCapacityHWMFilter
 * reports from getHWMType, plus a marker for agent filters.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

public interface IHWMType {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2008. All rights reserved.";
    
    public final static String HWM_FULL = "HWM_FULL";

    public final static String HWM_SUB = "HWM_SUB";
  
    public final static String HWM_CLUSTER_FULL = "HWM_CLUSTER_FULL";
  
    public final static String HWM_X86_SUB = "HWM_X86_SUB";
    
    public final static String AGENT_FILTER = "AGENT_FILTER";
}
