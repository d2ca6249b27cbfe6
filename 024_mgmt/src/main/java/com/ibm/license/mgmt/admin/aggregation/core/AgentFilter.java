/*
 * Counts agent events per OS node aggregation record. Each event is matched to a record in the map
 * given at construction. Release events subtract one and other events add one, and a record is
 * dropped when its count reaches zero. getAggregatedRecords lists the counted records, and
 * copyContent takes over another AgentFilter's counts.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.admin.aggregation.utils.OsNodeAggRel;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Counts the agents currently granted per OS node aggregation record.
 */
public class AgentFilter extends AbstractFilter implements IAgentFilter {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";

    /**
     * Looked up by the key built from each event, and never changed by this class.
     */
    Map<String, OsNodeAggRel> recordList = null;
    HashMap<OsNodeAggRel, Long> agents = new HashMap<OsNodeAggRel, Long>();
    
    public AgentFilter(Map<String, OsNodeAggRel> records) {
    	super();
    	recordList = records;
    }
    
    private HashMap<OsNodeAggRel, Long> getAgents() {
		return agents;
	}

	private void setAgents(HashMap<OsNodeAggRel, Long> agents) {
		// Copies the map, so later events on one filter don't change the other's counts.
		this.agents = new HashMap<OsNodeAggRel, Long>(agents);
	}

	public String getHWMType() {
		return "AGENT_FILTER";
	}

    public int insertEvent(byte type, Date date, Agent agent,
    		TempProdInvAggr tempProdInvAggr) {  	
    	AbstractChargedEntity chargedEntity = Cache.getInstance()
    			.getChargedEntity(tempProdInvAggr.getChargedId());
    	Long vmId = null;
        boolean isRelease = tempProdInvAggr.getEventType() == AbstractFilter.EVENT_TYPE_RELEASE; 
        // The VM id comes from the aggregate's own event type and time, not from the type
        // argument, and it forms part of the lookup key.
        vmId = CommonAggregatorUtility.getVmId(tempProdInvAggr.getEventTime(), chargedEntity, agent, isRelease);
        String key = CommonAggregatorUtility.createKeyForOsNodeRelMap(tempProdInvAggr, vmId);
		OsNodeAggRel relRec = recordList.get(key);
		
		// Type 0 is EVENT_TYPE_RELEASE. A count of 3 becomes 2, a count of 1 removes the record,
		// and a record with no count is left alone.
		if(type == 0){
			Long i = (Long)agents.get(relRec);
			if(i != null){
				if(i.compareTo(new Long(1)) == 0){
					agents.remove(relRec);
				}else{
					i = i - 1L;
					agents.put(relRec, i);
				}
			}
		}else{
			// Any other type adds one, and an absent record starts at 1.
			Long i = (Long)agents.get(relRec);
			if(i != null){
				i = i + 1L;
				agents.put(relRec, i);
			}else{
				i = 0L;
				i = i + 1L;
				agents.put(relRec, i);
			}
		}
        
        return 0;// nothing to do here
    }

    /**
     * This method is used to copy internal state from the provided filter to this one
     * 
     * @param filter the filter to copy from
     */
    public void copyContent(AbstractFilter filter) {
        if (filter instanceof AgentFilter) {
            setAgents(((AgentFilter) filter).getAgents());
        }
    }

	public List<OsNodeAggRel> getAggregatedRecords(){
		// Keys exist only while their count is positive. The list follows HashMap order, so its
		// order is not fixed.
		ArrayList<OsNodeAggRel> list = new ArrayList<OsNodeAggRel>(agents.keySet());
		return list;
	}
}
