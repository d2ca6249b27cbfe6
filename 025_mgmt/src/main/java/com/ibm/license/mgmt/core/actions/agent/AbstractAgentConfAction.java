package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.actions.LegacyCommandUtilities;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractAgentConfAction extends AbstractAction
{
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
    /**
     * The setters and setupTopologyIDs fill these fields. The topology fields keep -1 until
     * setupTopologyIDs runs.
     */
    String organizationName = null;
	boolean selectAll = false;
	String divisionName = null;
	long[] agentIds = null;
	String[] hostNames = null;
	Long customerId = null;
    List<Long> selectedIDs = null;
    short topologyNodeType = -1;
    long topologyNodeId = -1L;
    Map<Long, String> versionMap = null;
    
	public AbstractAgentConfAction()
	{
		super();
	}

	public void setOrganizationName(String organizationName)
	{
		this.organizationName = organizationName;
	}
	
	public boolean isSelectAll()
	{
		return selectAll;
	}
	
	public void setSelectAll()
	{
		// The four selection modes are exclusive: each setter clears the others, so the last call
		// wins. customerId and organizationName are kept apart from them.
		agentIds = null;
		hostNames = null;
		divisionName = null;
		selectAll = true;
	}
	
	/**
	 * Setup all agents in collection.
	 * @param agentIds
	 */
	public void setAgentIds(long[] agentIds)
	{
		this.agentIds = agentIds;
		hostNames = null;
		divisionName = null;
		selectAll = false;
	}
	
	/**
	 * Setup agents by host names.
	 * @param hostNames
	 */
	public void setAgentHostNames(String[] hostNames)
	{
		agentIds = null;
		this.hostNames = hostNames;
		divisionName = null;
		selectAll = false;
	}
	
	/**
	 * Setup agents in division.
	 * @param divisionName
	 */
	public void setDivision(String divisionName)
	{
		agentIds = null;
		hostNames = null;
		this.divisionName = divisionName;
		selectAll = false;
	}
	/**
	 * Setup agents in customer.
	 * @param customerId
	 */
	public void setCustomerId(Long customerId)
	{
		this.customerId = customerId;
	}
	
	void setupTopologyIDs() throws SlmException
    {
        trace.entry("prepareTopologyIDs");
        selectedIDs = new ArrayList<Long>();
        versionMap = new HashMap<Long, String>();
        
        // A customer id, when set, overrides any organization name given through
        // setOrganizationName.
        if (null != customerId)
        {
            organizationName = CustomerBO.findById(customerId).getName();
        }
        
        // Precedence is select-all, then division, then agent ids, then host names. One selection
        // setter must have been called, otherwise hostNames is null when iterated below.
        if (this.selectAll)
        {
            topologyNodeType = 1;
            topologyNodeId = LegacyCommandUtilities.checkOrganizationName(organizationName); 
            // Convert organization id to topology node oid
            topologyNodeId += 1000000000000000000L;
            versionMap.put(topologyNodeId, LegacyCommandUtilities.retrieveVersion(false, topologyNodeId));
        }
        else
        {
            if (null != divisionName)
            {
                topologyNodeType = 1;
                topologyNodeId = LegacyCommandUtilities.checkDivisionName(divisionName, organizationName);               
                versionMap.put(topologyNodeId, LegacyCommandUtilities.retrieveVersion(false, topologyNodeId));
            }
            else
            {
                topologyNodeType = 0;
                if (null != agentIds)
                {
                    for (long agentId : agentIds)
                    {
                        LegacyCommandUtilities.checkAgentId(agentId);
                        selectedIDs.add(agentId);
                    }
                }
                else
                {
                    for (String agentHostname : hostNames)
                    {
                        // One host name can resolve to several agents. An id found twice is listed
                        // twice in selectedIDs but has a single entry in versionMap.
                        for (Long agentId : LegacyCommandUtilities.checkAgentHostName(agentHostname))
                        { 
                            selectedIDs.add(agentId);
                        }
                    }
                }
                for (long agentId : selectedIDs)
                {
                    versionMap.put(agentId, LegacyCommandUtilities.retrieveVersion(true, agentId));                    
                }
            }
        }
        trace.exit("prepareTopologyIDs");
        
    }
    
	/**
	 * Keys are matched ignoring case, so "PING_PERIOD" is blocked as well as "ping_period".
	 */
	private String[] keysForbiddenForStandaloneDivisions =
	{		
		"down_parms_period",
		"ping_period",
		"proc_list_period",
		"remote_scan_enabled",
		"resend_times",
		"service_timeout",
		"sys_update_period",
		"update_enabled",
		"update_interval",
		"update_period",
		"update_start",
		"upload_unk_period",
		"upload_usage_period",
		"use_scan_enabled",
		"use_report_period",
		"use_snapshot_period",
		"virtual_hw_scan_disabled",
		"was_check_period",
		
		
	};
	/**
	 * Check if key is not applicable for standalone divisions.<br>
	 */
	private boolean keyNotApplicableForStandalone(String keyName)
	{
		for (String key : keysForbiddenForStandaloneDivisions)
		{
			if (key.equalsIgnoreCase(keyName))
			{
				return true;
			}
		}
		return false;
	}
	/**
	 * Method called for keys deletion or/and adding.<br> 
	* Check if values of keys that are going to be deleted/added are applicable for standalone division topology node<br>.
	* (divisionName is set and selectAll is false).
	* At the moment below keys are not applicable to standalone:<br>
	* down_parms_period <br>
	* ping_period <br>
	* proc_list_period <br>
	* remote_scan_enabled <br>
	* resend_times <br>
	* service_timeout <br>
	* sys_update_period <br>
	* update_enabled <br>
	* update_interval <br>
	* update_period <br>
	* update_start <br>
	* upload_unk_period <br>
	* upload_usage_period <br>
	* use_scan_enabled <br>
	* use_report_period <br>
	* use_snapshot_period <br>
	* virtual_hw_scan_disabled <br>
	* was_check_period <br>
	**/
	protected void validateForStandaloneDivision(String keyName) throws SlmException
	{
		// Reads topologyNodeId, so setupTopologyIDs must have run first. Only a division selection
		// is checked; select-all and agent selections accept any key.
		if (divisionName != null)
		{	
			// A division id with no matching division skips the check rather than failing.
			DivisionBO divBO = DivisionBO.findByDivisionId(topologyNodeId);
			// Type 1 is a standalone division
			if ((divBO != null) && (divBO.getType() == 1))
			{
				if (keyNotApplicableForStandalone(keyName))
				{
					throw new SlmException("CODIF8244E", new String[] {keyName});
				}
			}
		}
	}
	/**
	* Remove keys that are not applicable for standalone from keys list<br>
	* (divisionName is set and selectAll is false).<br>
	* At the moment below keys are not applicable to standalone:<br>
	* down_parms_period <br>
	* ping_period <br>
	* proc_list_period <br>
	* remote_scan_enabled <br>
	* resend_times <br>
	* service_timeout <br>
	* sys_update_period <br>
	* update_enabled <br>
	* update_interval <br>
	* update_period <br>
	* update_start <br>
	* upload_unk_period <br>
	* upload_usage_period <br>
	* use_scan_enabled <br>
	* use_report_period <br>
	* use_snapshot_period <br>
	* virtual_hw_scan_disabled <br>
	* was_check_period <br>
	 * @param list
	 * @throws SlmException
	 */
	protected void removeNotApplicableFotStandalone(List <KeyValueBean> list) throws SlmException
	{
		if (divisionName != null)
		{	
			DivisionBO divBO = DivisionBO.findByDivisionId(topologyNodeId);
			// Type 1 is a standalone division
			if ((divBO != null) && (divBO.getType() == 1))
			{
				// Matches are collected first and removed afterwards, because removing from the
				// list while iterating it would break the iteration. removeAll drops every element
				// equal to a collected one.
				List<KeyValueBean> toRemove = new ArrayList<KeyValueBean>();
				for (KeyValueBean kvb : list)
				{
					if (keyNotApplicableForStandalone(kvb.getKey()))
					{
						toRemove.add(kvb);
					}
				}
				list.removeAll(toRemove);
			}
		}
	}
	
	
}
