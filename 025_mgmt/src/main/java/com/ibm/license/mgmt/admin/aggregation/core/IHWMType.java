/*
 * Shared string keys naming the HWM kinds and the filter kinds. Each value equals its constant's
 * name, so a key reads the same wherever it is compared or stored.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

public interface IHWMType {

	/**
	 * Copyright
	 */
	public static final String COPYRIGHT = 
		"(C) Copyright Example Corp 2001,2010. All rights reserved.";
	
  /* HWM and filter types */
    public static final String HWM_FULL = "HWM_FULL";
    public static final String HWM_SUB  = "HWM_SUB";
    public static final String HWM_CLUSTER_FULL = "HWM_CLUSTER_FULL";
    public static final String HWM_X86_SUB  = "HWM_X86_SUB";
    /**
     * Filter kinds start here; the constants above name HWM kinds.
     */
    public static final String AGENT_FILTER = "AGENT_FILTER";
    public static final String STG_AGENT_FILTER = "STG_AGENT_FILTER";
    public static final String CONCURRENT_SUB_FILTER = "CONCURRENT_SUB_FILTER";
    public static final String CONCURRENT_FULL_FILTER = "CONCURRENT_FULL_FILTER";
    public static final String CONCURRENT_AGENT_FILTER = "CONCURRENT_AGENT_FILTER";
}
