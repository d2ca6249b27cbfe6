/*
 * Resolves a scan priority label for one agent or one division. It reads the "scan_priority" value
 * through GetAgentConfAction and maps it to one of the label constants. Callers set the ids, agent
 * version and standalone flag before calling getScanPriority, which is the only entry point. The
 * agent id is used ahead of the division id. With neither id set, the result is low in standalone
 * mode and null otherwise.
 */
package com.ibm.license.mgmt.core.actions.helper;

import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.agent.GetAgentConfAction;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler.TraceFeeder;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.system.Version;

/**
 * Helper class for getting and setting scan priority, based on agent or
 * division configuration
 * 0 at configuration level is equal to low
 * 1 is equal to normal
 * 2 is equal to high
 * Agents older than version 7.5 get no priority.
 * 
 */

public class ScanPriorityHelper {
	
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";
	private final static TraceFeeder trace = new TraceFeeder(ScanPriorityHelper.class);
	
	public static final String PRI_LOW = "low";
	public static final String PRI_NORMAL = "normal";
	public static final String PRI_HIGH = "high";
	
	private Long agentId;
	private Long divisionId;
	private String agentVersion;
	private boolean isStandalone = false;
	
	public void setAgentId(Long agentId) {
		this.agentId = agentId;
	}

	public void setDivisionId(Long divisionId) {
		this.divisionId = divisionId;
	}	
	
	public void setAgentVersion(String agentVersion) {
		this.agentVersion = agentVersion;
	}
		
	public String getScanPriority() throws SlmException
	{
		trace.entry("getScanPriority");
		String value;
    	GetAgentConfAction confAction = new GetAgentConfAction();
    	
    	if(agentId != null)
    	{
    		// The query is limited to the single configured agent.
    		confAction.setAgentIds(new long[]{agentId});
    	}
    	else
    	{
    		if(divisionId != null)
    		{
    			// The division is looked up only to supply its name and customer to the
    			// configuration query.
    			DivisionBO bo = DivisionBO.findByDivisionId(divisionId);
    			confAction.setDivision(bo.getName());
    			confAction.setCustomerId(bo.getCustomerOid()); 
    		}
    		else
    		{
    			if (isStandalone) {
    				trace.jlog("getScanPriority", "returning LOW due to standalone mode");
    				return PRI_LOW;
    			}
    			trace.jlog("getScanPriority", "returning null");
    			trace.exit("getScanPriority");
    			return null;
    		}
    	}
    	confAction.executeNoTransaction();
    	// The raw string, possibly null, goes to valueToPriority unchanged.
    	value = confAction.getAgentConfResultsMap().get("scan_priority");
    	trace.jlog("getScanPriority", "returning " + value);
    	trace.exit("getScanPriority");
    	return valueToPriority(value);
	}
	
	/**
	 * The value is not validated, fail-safe code is used.
	 */
	private String valueToPriority(String value) {
		String retVal = null;
		trace.entry("valueToPriority");
		
		// Any value other than "0", "1" or "2", including null, leaves retVal null.
		if (value != null) {
			if(value.equals("0"))
			{
				retVal = PRI_LOW;
			}
			else if(value.equals("1"))
			{
				retVal = PRI_NORMAL;
			}
			else if(value.equals("2"))
			{
				retVal = PRI_HIGH;
			}
		}
		// The version check runs after the mapping, so it overrides any label. For example,
		// version "7.4" with value "2" gives null.
		if (agentVersion != null) {
	        if(Version.compareVersion(agentVersion,"7.5") < 0) 
	        {
	        	retVal = null;
	        }
		} else {
	        // No agent version available
			trace.jlog("valueToPriority", "Agent version is null.");
	        // The standalone fallback applies only when no version is known. For example, value
	        // "5" in standalone mode with a null version gives low.
	        if(isStandalone && (retVal == null))
	        {
	        	trace.jlog("valueToPriority", "returning LOW due to standalone mode");
				retVal = PRI_LOW;
	        }
		}
		trace.jlog("valueToPriority", "returning " + retVal);
		trace.exit("valueToPriority");
		return retVal;
	}

	public void setStandalone(boolean isStandalone) {
		this.isStandalone = isStandalone;
	}
}
