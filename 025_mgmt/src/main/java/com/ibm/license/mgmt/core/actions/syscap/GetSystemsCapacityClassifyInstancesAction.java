/*
 * Loads capacity instance records for one customer, one product and a given set of agents, then
 * merges them into one summary bean per agent. doAction first resolves the customer's first
 * not-signed date and passes it, together with an agent-id IN filter, to the instance query.
 * instanceBOs2classifyInstances then groups the records by agent id, collecting each agent's
 * distinct component name/version pairs. The result is kept in instances, which getInstances
 * returns; it stays null until doAction has run.
 */
package com.ibm.license.mgmt.core.actions.syscap;

import com.ibm.license.mgmt.bl.syscap.SystemsCapacityInstanceBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.core.actions.report.GetFirstNotSignedDateAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.ArrayFilter;
import com.ibm.license.mgmt.srvfrontend.service.beans.AnalyzeCapacityClassifyInstancesBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SystemsCapacityInstanceFilters;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetSystemsCapacityClassifyInstancesAction extends AbstractCustomerSpecificAction 
{
	static final String COPYRIGHT = "(C) Copyright Sample Software 2001,2010. All rights reserved.";
	private long productId;
	/**
	 * Agent ids that restrict the query; each one becomes an element of the IN filter built in
	 * doAction.
	 */
	private long[] agentIds;
	
	/**
	 * One bean per distinct agent id found in the query result; set only by doAction.
	 */
	private AnalyzeCapacityClassifyInstancesBean[] instances;

	
	public GetSystemsCapacityClassifyInstancesAction(long customerId, long productId, long[] agentIds)
	{
		this.customerId = customerId;
		this.productId = productId;
		this.agentIds = agentIds;
	}

	@Override
	protected void doAction() throws SlmException 
	{
		// The not-signed date is resolved first because the instance query needs it as an
		// argument.
		GetFirstNotSignedDateAction firstNotSignedDateAction = 
				new GetFirstNotSignedDateAction(customerId);
		firstNotSignedDateAction.executeNoTransaction();

		// Boxes each primitive id into a Long so the ids can be handed to ArrayFilter as an object
		// array, in the same order.
		Long[] agentObjIds = new Long[agentIds.length];
		
		for(int i = 0; i < agentObjIds.length; i++)
		{
			agentObjIds[i] = agentIds[i];
		}
		
		SystemsCapacityInstanceFilters filters = new SystemsCapacityInstanceFilters();
		filters.addFilter(new ArrayFilter("agent_id", "IN", agentObjIds));
		
		SystemsCapacityInstanceBO[] instanceBOs = SystemsCapacityInstanceBO.findInstances
		(
				customerId,
				productId,
				firstNotSignedDateAction.getFirstNotSignedDate(),
				filters
		);
		
		instances = instanceBOs2classifyInstances(instanceBOs);
	}
	
	private AnalyzeCapacityClassifyInstancesBean[] instanceBOs2classifyInstances
	(
			SystemsCapacityInstanceBO[] instanceBOs
	)
	{
		// These maps are all keyed by agent id and filled together, so every key in hostnames also
		// has an entry in the other four maps.
		Map<Long, String> hostnames = new HashMap<Long, String>();
		
		Map<Long, String> divisions = 
				new HashMap<Long, String>();
		
		Map<Long, Set<String>> componentSets = 
				new HashMap<Long, Set<String>>();
		
		Map<Long, Boolean> deleted = new HashMap<Long, Boolean>();
		Map<Long, Date> deletedTimes = new HashMap<Long, Date>();
		
		for(SystemsCapacityInstanceBO bo : instanceBOs)
		{
			long agentId = bo.getAgentId();
			
			// The first record seen for an agent supplies its hostname, division, deleted flag and
			// deleted time; later records for that agent only add components.
			if(!hostnames.containsKey(agentId))
			{
				hostnames.put(agentId, bo.getHostname());
				divisions.put(agentId, bo.getDivision());
				
				Set<String> componentSet = new HashSet<String>();
				componentSet.add(createComponentNameVersion(bo));
				
				componentSets.put(agentId, componentSet);
				
				deleted.put(agentId, bo.isDeleted());
				deletedTimes.put(agentId, bo.getAgentDeletedTime());
			}
			else
			{
				// Because the set ignores duplicates, an agent with ten records for the same
				// "DB2::9.7" still lists that pair once.
				Set<String> componentSet = componentSets.get(agentId);
				
				String componentNameVersion = createComponentNameVersion(bo);
				if(!componentSet.contains(componentNameVersion))
				{
					componentSet.add(componentNameVersion);
				}
			}
		}
		
		List<AnalyzeCapacityClassifyInstancesBean> classifyInstances = 
				new ArrayList<AnalyzeCapacityClassifyInstancesBean>();
		
		// HashMap key order is unspecified, so the order of agents in the returned array is not
		// tied to the query order.
		for(long agentId : hostnames.keySet())
		{
			AnalyzeCapacityClassifyInstancesBean instance = 
					new AnalyzeCapacityClassifyInstancesBean();
			
			instance.setAgentId(agentId);
			instance.setNetworkAddress(hostnames.get(agentId));
			
			instance.setDivision(divisions.get(agentId));
			
			Set<String> componentSet = componentSets.get(agentId);
			
			// Both arrays have one slot per distinct pair, and they share an index:
			// componentNames[i] goes with componentVersions[i]. HashSet order means the pairs come
			// out in no fixed order.
			String[] componentNames = new String[componentSet.size()];
			String[] componentVersions = new String[componentSet.size()];
			
			int i = 0;
			
			for(String componentNameVersion : componentSet)
			{
				// A limit of -1 keeps trailing empty strings, so "DB2::" splits to ["DB2", ""] and
				// index 1 exists. If a name itself contains "::", only the first two pieces are
				// used; "a::b::1" gives name "a" and version "b". A null name or version has
				// already been turned into the text "null" by the concatenation.
				String[] componentNameVersionArray = componentNameVersion.split("::", -1);
				
				componentNames[i] = componentNameVersionArray[0];
				componentVersions[i] = componentNameVersionArray[1];
				i++;
			}
			
			instance.setComponentNames(componentNames);
			instance.setComponentVersions(componentVersions);
			
			instance.setDeleted(deleted.get(agentId));
			instance.setAgentDeletedTime(deletedTimes.get(agentId));
			
			classifyInstances.add(instance);
		}
		
		return classifyInstances.toArray
			(new AnalyzeCapacityClassifyInstancesBean[classifyInstances.size()]);
	}

	// Builds a "name::version" key identifying a component
	private String createComponentNameVersion(SystemsCapacityInstanceBO bo)
	{
		return bo.getComponentName() + "::" + bo.getComponentVersion();
	}
	
	/**
	 * Returns null if doAction has not run.
	 */
	public AnalyzeCapacityClassifyInstancesBean[] getInstances() 
	{
		return instances;
	}
}
