/*
 * Base for actions that act on agent configuration for a chosen scope: the whole organization, one
 * division, a list of agent ids or a list of host names. The setters record exactly one scope at a
 * time, and setupTopologyIDs then resolves it into topologyNodeType, topologyNodeId, selectedIDs
 * and versionMap. The standalone-division checks read topologyNodeId, so they need
 * setupTopologyIDs to have run first.
 */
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

/** Abstract class, contain methods for validating Agent Id or Host Name parameters 
 */
public abstract class AbstractAgentConfAction extends AbstractAction {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * Selection state that the setters fill and setupTopologyIDs turns into topology data;
	 * subclasses read these fields directly.
	 */
	String organizationName = null;
	boolean selectAll = false;
	String divisionName = null;
	long[] agentIds = null;
	String[] hostNames = null;
	Long customerId = null;
	List<Long> selectedIDs = null;
	short topologyNodeType = -1;
	long topologyNodeId = -1;
	
	Map<Long, String> versionMap = null;
	/**
	 * Keys that are not allowed on type 1 divisions; they are matched case-insensitively by
	 * keyNotApplicableForStandalone.
	 */
	private String [] keysForbiddenForStandaloneDivisions = {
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
			"was_check_period"};

	public void setOrganizationName(String organizationName) {
		this.organizationName = organizationName;

	}

	public boolean isSelectAll() {
		return selectAll;
	}

	/**
	 * Each scope setter clears the other scopes, so the last setter called decides the scope.
	 */
	public void setSelectAll() {
		agentIds = null;
		hostNames = null;
		divisionName = null;
		selectAll = true;
	}

	public void setAgentIds(long[] agentIds) {
		this.agentIds = agentIds;
		hostNames = null;
		divisionName = null;
		selectAll = false;
	}

	public void setAgentHostNames(String[] hostNames) {
		agentIds = null;
		this.hostNames = hostNames;
		divisionName = null;
		selectAll = false;
	}

	public void setDivision(String divisionName) {
		agentIds = null;
		hostNames = null;
		this.divisionName = divisionName;
		selectAll = false;
	}

	/**
	 * When set, setupTopologyIDs replaces organizationName with the customer's name.
	 */
	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}
	
	/**
	 * Must run before any method that reads topologyNodeId or selectedIDs; each call starts with a
	 * new list and a new map.
	 */
	void setupTopologyIDs() throws SlmException {
		trace.entry("prepareTopologyIDs");
		selectedIDs = new ArrayList<Long>();
		versionMap = new HashMap<Long, String>();
		// The customer lookup runs before the scope checks, so a customer id overrides any
		// organization name set earlier.
		if(null!=customerId){
			CustomerBO customerBO = CustomerBO.findById(customerId);
			organizationName = customerBO.getName();
		}
		if (selectAll) {
			topologyNodeType = 1;
			topologyNodeId = LegacyCommandUtilities.checkOrganizationName(organizationName);
			// shift the organization id into its own topology id range
			topologyNodeId += 1000000000000000000L;
			versionMap.put(topologyNodeId, LegacyCommandUtilities.retrieveVersion(false, topologyNodeId));
		} else if (divisionName != null) {
			topologyNodeType = 1;
			topologyNodeId = LegacyCommandUtilities.checkDivisionName(divisionName, organizationName);
			versionMap.put(topologyNodeId, LegacyCommandUtilities.retrieveVersion(false, topologyNodeId));
		} else {
			// Agent scopes use node type 0 and collect ids in selectedIDs, each checked by
			// LegacyCommandUtilities before it is added.
			topologyNodeType = 0;
			if (null != agentIds) {
				for (long agentId : agentIds) {
					LegacyCommandUtilities.checkAgentId(agentId);
					selectedIDs.add(agentId);
				}
			} else {
				// agentHostNames != null
				for (String hostName : hostNames) {					
					// A single host name may resolve to several agent ids, and all of them are
					// added.
					for(Long id : LegacyCommandUtilities.checkAgentHostName(hostName)){
						selectedIDs.add(id);
					}
				}
			}
			// Versions for agent ids are fetched with the flag true, while the organization and
			// division branches pass false.
			for(long id : selectedIDs){
				versionMap.put(id, LegacyCommandUtilities.retrieveVersion(true, id));
			}
		}
		trace.exit("prepareTopologyIDs");
	}
	
	/**
	 * Linear, case-insensitive scan of the forbidden key list.
	 */
	private boolean keyNotApplicableForStandalone(String key){
		for (String forbiddenKey : keysForbiddenForStandaloneDivisions) {
			if(forbiddenKey.equalsIgnoreCase(key)){
				return true;
			}
		}	
		return false;
	}
	
	/**
	 * Runs only for a division scope; the check passes when the division lookup returns null or
	 * the type is not 1, and otherwise rejects a forbidden key with CODIF8244E.
	 */
	protected void validateForStandaloneDivision(String key) throws SlmException{
		if (null != divisionName){
			DivisionBO divisionBO = DivisionBO.findByDivisionId(this.topologyNodeId);
			if ((null != divisionBO) 
					&& (divisionBO.getType() == 1) 
					&& keyNotApplicableForStandalone(key)){
				throw new SlmException("CODIF8244E", new String[] {key}); 
			}			
		}
	}
	
	/**
	 * Changes the caller's list in place, using the same division conditions as
	 * validateForStandaloneDivision.
	 */
	protected void removeNotApplicableFotStandalone(List<KeyValueBean> keyValues) throws SlmException{
		if (null != divisionName){
			DivisionBO divisionBO = DivisionBO.findByDivisionId(this.topologyNodeId);
			if ((null != divisionBO) 
					&& divisionBO.getType() == 1){
				List<KeyValueBean> toRemove = new ArrayList<KeyValueBean>();
				for (KeyValueBean keyValue : keyValues){
					if (keyNotApplicableForStandalone(keyValue.getKey())){
						toRemove.add(keyValue);
					}
				}
				// Matches are gathered first and removed afterwards, because removing from the
				// list inside the for-each loop would throw ConcurrentModificationException.
				keyValues.removeAll(toRemove);
			}
		}
	}	
}
