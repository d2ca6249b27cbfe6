package com.ibm.license.mgmt.core.actions.ancap;

import com.ibm.license.mgmt.bl.ancap.AnalyzeCapacityInstanceBO;
import com.ibm.license.mgmt.core.actions.AbstractCustomerSpecificAction;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AnalyzeCapacityClassifyInstancesBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.AnalyzeCapacityClassifyInstancesFilters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lists or counts the instances of a release on the given agents. setCountOnly chooses between the
 * two, and setFilters narrows both.
 */
public class GetInstancesForClassifyInstancesAction 
	extends  AbstractCustomerSpecificAction {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/* the release for which the instances have to be obtained */
	private long releaseId;
	/* agentIds for which the instances have to be obtained */
	private long[] agentIds;
	/* instances found in the DB: one bean per agent, carrying the names and
	 * versions of all components in which the instance was found */
	private AnalyzeCapacityClassifyInstancesBean[] instances;
    /* filters for the instances that are retrieved from DB:
     * if filters == null don't do filtering;
     * otherwise, filters each field of the corresponding bean*/
    private AnalyzeCapacityClassifyInstancesFilters filters = null;
    /* number of rows matching the filters, set when countOnly is true;
     * -1 until counted */
	private int rowCount = -1;
	/* if true, this action just count instances, does not retrieve them */
	private boolean countOnly = false;

    /**
     * Creates GetInstancesForClassifyInstancesAction object
     * @param customerId customer OID
     * @param releaseId product id
     * @param agentIds OIDs of the agent for which the instances have to be obtained
     */
	public GetInstancesForClassifyInstancesAction(long customerId,
			long releaseId, long[] agentIds) {
		trace.entry("GetInstancesForClassifyInstancesAction");
		this.customerId = customerId;
		this.releaseId = releaseId;
		this.agentIds = agentIds;
		trace.exit("GetInstancesForClassifyInstancesAction");
	}

	@Override
	protected void doAction() throws SlmException {
		trace.entry("doAction");
		// Count mode leaves instances as it was, and list mode leaves rowCount as it was.
		if (countOnly) {
			/* retrieve just the count of the instances */ 			   
			rowCount = AnalyzeCapacityInstanceBO.getInstances_count(customerId.longValue(), 
			        releaseId, agentIds, filters);			
		} else {
			/* retrieve instances*/ 
			AnalyzeCapacityInstanceBO[] instanceBos =
			  AnalyzeCapacityInstanceBO.getInstances(customerId.longValue(),
			         releaseId, agentIds, filters);
			List<AnalyzeCapacityClassifyInstancesBean> resultList = 
			    convertToListOfBeans(instanceBos);
			// The array is sized from the list so toArray fills it in place, with one bean per
			// distinct agent.
			instances = new AnalyzeCapacityClassifyInstancesBean[resultList.size()];
			instances = resultList.toArray(instances);
		}	
		trace.exit("doAction");
	}	

   /* Convert the AnalyzeCapacityInstanceBOs in input into a list of AnalyzeCapacityClassifyInstancesBeans.
    * Instances on the same agent are grouped into one bean, in the order the agents first
    * appear in the input. The components in which the instance is found are expressed through
    * 2 arrays of Strings (one for the components names and one for the components versions)
    * kept in the same order, so the first name belongs to the first version and so on.
    * A component whose name and version were already seen for the agent is added only once. */
	private List<AnalyzeCapacityClassifyInstancesBean> convertToListOfBeans(
    		AnalyzeCapacityInstanceBO[] bos) {
		
		// Example: rows (agent 5, A, 1), (7, B, 2), (5, A, 1), (5, C, 3) give two beans. Agent 5
		// gets names [A, C] and versions [1, 3]; agent 7 gets [B] and [2].
		List<AnalyzeCapacityClassifyInstancesBean> 
		    resultList = new ArrayList<AnalyzeCapacityClassifyInstancesBean>();
		AnalyzeCapacityClassifyInstancesBean bean = null;
		/* it will contain for each agentId the array of the components name */
		HashMap<Long, ArrayList<String>> 
		    componentNames = new LinkedHashMap<Long, ArrayList<String>>();
		/* it will contain for each agentId the array of the components version */
		HashMap<Long, ArrayList<String>> 
		    componentVersions = new LinkedHashMap<Long, ArrayList<String>>();
	    /* it will contain for each agentId the array of the components full names (name and version)*/
		HashMap<Long, ArrayList<String>> 
		    componentFullNames = new LinkedHashMap<Long, ArrayList<String>>();
		/* it will contain for each agentId its bean */
		HashMap<Long, AnalyzeCapacityClassifyInstancesBean> 
		    beans = new LinkedHashMap<Long, AnalyzeCapacityClassifyInstancesBean>();
		
		/* build list as described above */
		for (int i = 0; i < bos.length; i++) {
			AnalyzeCapacityInstanceBO bo = bos[i];
			
		    /* agent id of the charged entity of this instance */
			long agentId = bo.getAgentId();
			String componentName = bo.getComponentName();
			String componentVersion = bo.getComponentVersion();
			// Name and version joined by a space is the duplicate key, e.g. "Server" and "8.5"
			// give "Server 8.5".
			String componentFullName = 
			    bo.getComponentName() + " " + bo.getComponentVersion(); 
			
			// The three maps are always filled together, so they share the same keys.
			// componentNames alone tells whether the agent already has a bean.
			if (!componentNames.containsKey(agentId)) {
				
				/* create bean node now */
				bean = new AnalyzeCapacityClassifyInstancesBean();
				/* create the array that will contain the components names 
				 * for this agentId; it has the same size as the versions array */
				ArrayList<String> names = new ArrayList<String>();
				/* create the array that will contain the components versions 
				 * for this agentId */
				ArrayList<String> versions = new ArrayList<String>();
				/* create the array that will contain the components full names (name and version) 
				 * for this agentId */
				ArrayList<String> fullNames = new ArrayList<String>();
				
				/* set the fields that must be set only once per charged entity */
				bean.setAgentId(agentId);
				// Per-agent fields come only from the agent's first instance. The unconfirmed flag
				// is also set by a later instance of the agent.
				bean.setDivision(bo.getDivision());
				bean.setIncluded(bo.isIncluded());
				bean.setExclusionComment(bo.getExclusionComment());
				bean.setExclusionReason(bo.getExclusionReason());
				bean.setNetworkAddress(bo.getNetworkAddress());
				bean.setOsVersion(bo.getOsVersion());
                if (bo.isDefaultRuleApplied()) {
                    bean.setUnconfirmedOfferingInstances(true);
                }
                bean.setDeleted(bo.isDeleted());
				bean.setAgentDeletedTime(bo.getAgentDeletedTime());

				/* fill the arrays */
				names.add(componentName);
				versions.add(componentVersion);
				fullNames.add(componentFullName);

			    /* insert the arrays on the map */
				componentNames.put(agentId, names);
				componentVersions.put(agentId, versions);
				componentFullNames.put(agentId, fullNames);
				beans.put(agentId, bean);
					
				// Beans keep the order in which each agent first appears in the input.
				resultList.add(bean);
			} else {
				/* OK so we have created a node for this agentId now 
				 * we add to the lists the informations about the component of this agentId */
				ArrayList<String> names = componentNames.get(agentId);
				ArrayList<String> versions = componentVersions.get(agentId);
				ArrayList<String> fullNames = componentFullNames.get(agentId);
				if (bo.isDefaultRuleApplied()) {
					beans.get(agentId).setUnconfirmedOfferingInstances(true);
				}
				/* add the component only if it is not already on the list, i.e. it is 
				 * unknown yet for this charged entity */
				if (!fullNames.contains(componentFullName)) {
					// Names and versions are appended together, so index i in both lists refers to
					// the same component.
					names.add(componentName);
					versions.add(componentVersion);
					fullNames.add(componentFullName);
				}
			}
		} 
		
		/* insert the array of the components for all nodes of the list */
		for (AnalyzeCapacityClassifyInstancesBean element : resultList) {
			// Every bean was created together with its map entries, so these lookups always find a
			// list.
			long agentId = element.getAgentId();
			
			/* get the component names for this agentID */
			String[] names = componentNames.get(agentId).
			  toArray(new String[componentNames.get(agentId).size()]);
			element.setComponentNames(names);
			/* get the component versions for this agentID */
			String[] versions = componentVersions.get(agentId).
			  toArray(new String[componentVersions.get(agentId).size()]);
			// Full names are not passed to the bean; they only serve the duplicate check.
			element.setComponentVersions(versions);
		}
		
		return resultList;
	}


	/**
	 * @return agent Ids
	 */
	public long[] getAgentIds() {
		return agentIds;
	}


	/**
	 * @param agentIds the agent Ids to set
	 */
	public void setAgentIds(long[] agentIds) {
		this.agentIds = agentIds;
	}


	/**
	 * @return the productId
	 */
	public long getReleaseId() {
		return releaseId;
	}


	/**
	 * @param productId the productId to set
	 */
	public void setReleaseId(long productId) {
		this.releaseId = productId;
	}


	/**
	 * Null before doAction runs and after a count-only run.
	 */
	public AnalyzeCapacityClassifyInstancesBean[] getInstances() {
		return instances;
	}
	

	/** set the filters to filter the instances read from DB */
	public void setFilters(AnalyzeCapacityClassifyInstancesFilters filters) {
	    this.filters = filters;
	}
	
	
	/** get the number of rows (instances) matching the filters */
	public int getRowCount() {
		return this.rowCount;
	}


	/**
	 * @param countOnly the countOnly to set
	 */
	public void setCountOnly(boolean countOnly) {
		this.countOnly = countOnly;
	}
}
