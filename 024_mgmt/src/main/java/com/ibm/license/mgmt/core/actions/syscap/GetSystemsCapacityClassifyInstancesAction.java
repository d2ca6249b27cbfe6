/*
 * Builds one summary per agent listing the distinct component name/version pairs of a product
 * installed on it for a customer. doAction first runs GetFirstNotSignedDateAction, because its
 * date is an argument to the instance query. It then restricts the query to the given agent ids
 * with an agent_id IN filter. instanceBOs2classifyInstances groups the returned instances by agent
 * id. The host, division and deletion data for an agent come from the first instance seen for that
 * agent, and later instances only add components. Components are kept as "name::version" strings
 * in a set and split back into parallel name and version arrays.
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

/**
 * Gets the information for analysis for first not signed day of the specific systems 
 */
public class GetSystemsCapacityClassifyInstancesAction extends AbstractCustomerSpecificAction {
	final static String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	
	private long productId;
	
	/**
	 * Restricts the query to these agents; it must not be null, because doAction reads its length.
	 */
	private long[] agentIds;
	
	/**
	 * Null until doAction has run.
	 */
	private AnalyzeCapacityClassifyInstancesBean[] instances;
	
	/**
	 * Ctor with customer id
	 * 
	 * @param customerId customer id
	 * @param productId product id
	 * @param agentIds array of agent ids
	 */
	public GetSystemsCapacityClassifyInstancesAction(long customerId, long productId, long[] agentIds) {
		this.customerId = customerId;
		this.productId = productId;
		this.agentIds = agentIds;
	}
	
	@Override
	protected void doAction() throws SlmException {
		GetFirstNotSignedDateAction actionDate = new GetFirstNotSignedDateAction( customerId );
		actionDate.executeNoTransaction();
		
		// ArrayFilter is given an object array, so each long is boxed. For example, {7, 9} becomes
		// Long[]{7L, 9L} and the filter matches agent_id against 7 and 9.
		Long[] passedAgentsIds = new Long[agentIds.length];
		for(int i = 0; i < passedAgentsIds.length; i++) {
			passedAgentsIds[i] = agentIds[i];
		}
		SystemsCapacityInstanceFilters filters = new SystemsCapacityInstanceFilters();
		filters.addFilter(new ArrayFilter("agent_id", "IN",passedAgentsIds));
		
		SystemsCapacityInstanceBO[] instanceBOs = SystemsCapacityInstanceBO.findInstances(customerId, productId,
				actionDate.getFirstNotSignedDate(),	
				filters);
		instances = instanceBOs2classifyInstances(instanceBOs);
	}

	private AnalyzeCapacityClassifyInstancesBean[] instanceBOs2classifyInstances(
			SystemsCapacityInstanceBO[] instanceBOs) {
		// All five maps are keyed by agent id and filled together the first time an agent appears,
		// so they share one key set. The key set of agentToHostMap drives the output.
		Map <Long, String> agentToHostMap = new HashMap<Long, String>();
		Map <Long, String> agentToDivisionMap = new HashMap<Long, String>();
		Map <Long, Set<String>> agentToSetMap = new HashMap<Long, Set<String>>();
		Map <Long, Boolean> agentDeletedFlags = new HashMap<Long, Boolean>();
		Map <Long, Date> agentDeletedTimes = new HashMap<Long, Date>();		
		for (SystemsCapacityInstanceBO systemsCapacityInstanceBO : instanceBOs) {
			long agentId = systemsCapacityInstanceBO.getAgentId();
			// The first instance for an agent decides its host, division, deleted flag and deleted
			// time; values on later instances for that agent are ignored.
			if (!agentToHostMap.containsKey(agentId)){
				agentToHostMap.put(agentId, systemsCapacityInstanceBO.getHostname());
				agentToDivisionMap.put(agentId, systemsCapacityInstanceBO.getDivision());
				Set<String> componentSet = new HashSet<String>(); 
				componentSet.add( createComponentNameVersion( systemsCapacityInstanceBO ) );
				agentToSetMap.put(agentId, componentSet);
				agentDeletedFlags.put(agentId, systemsCapacityInstanceBO.isDeleted());
				agentDeletedTimes.put(agentId, systemsCapacityInstanceBO.getAgentDeletedTime());
			} else {
				Set<String> componentSet = agentToSetMap.get(agentId);
				String componentNameVersion = createComponentNameVersion( systemsCapacityInstanceBO );
				// The set drops repeats, so two instances of the same component version on one
				// agent appear once in the output.
				if (!componentSet.contains(componentNameVersion)){
					componentSet.add(componentNameVersion);
				}
			}
		}
		List<AnalyzeCapacityClassifyInstancesBean> classifyBeans = new ArrayList<AnalyzeCapacityClassifyInstancesBean>();
		// Iterates in HashMap order, so agents come out neither sorted by id nor in query order.
		for (Long  agentIdObject : agentToHostMap.keySet()){
			long agentId = agentIdObject.longValue();
			AnalyzeCapacityClassifyInstancesBean classifyBean = new AnalyzeCapacityClassifyInstancesBean();
			classifyBean.setAgentId( agentId );
			classifyBean.setNetworkAddress( agentToHostMap.get( agentId ) );
			classifyBean.setDivision( agentToDivisionMap.get(agentId) );			
			Set<String> componentSet = agentToSetMap.get(agentId);
			// Parallel arrays: index i of names and index i of versions describe the same
			// component, in the set's iteration order.
			String[] componentNames = new String [componentSet.size()];
			String[] componentVersions = new String [componentSet.size()];
			int counter = 0;
			for (String componentNameVersion : componentSet) {
				// A limit of -1 keeps trailing empty pieces, so "db::" splits into "db" and "" and
				// strings[1] always exists. "db::9.7" gives the name "db" and the version "9.7".
				// Only the first two pieces are used.
				String [] strings = componentNameVersion.split( "::", -1 );  //$NON-NLS-1$
				componentNames[counter] = strings[0];
				componentVersions[counter] = strings[1];
				counter++;
			}
			classifyBean.setComponentNames( componentNames );
			classifyBean.setComponentVersions( componentVersions );
			classifyBean.setDeleted( agentDeletedFlags.get( agentId) );
			classifyBean.setAgentDeletedTime( agentDeletedTimes.get( agentId) );
			classifyBeans.add( classifyBean );
		}
		// An empty query result gives an empty array, not null.
		return classifyBeans.toArray( new AnalyzeCapacityClassifyInstancesBean[classifyBeans.size()] );
	}

	private String createComponentNameVersion(SystemsCapacityInstanceBO systemsCapacityInstanceBO) {
		// String concatenation turns a null name or null version into the text "null".
		return systemsCapacityInstanceBO.getComponentName()+"::"+systemsCapacityInstanceBO.getComponentVersion();  //$NON-NLS-1$
	}

	/**
	 * Gets the instances from the last first day not signed 
	 * 
	 * @return the instances from action execution, null before it 
	 */
	public AnalyzeCapacityClassifyInstancesBean[] getInstances() {
		return instances;
	}
}
