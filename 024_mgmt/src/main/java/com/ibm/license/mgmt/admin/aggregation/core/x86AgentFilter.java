package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Agent;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Measure;
import com.ibm.license.mgmt.admin.aggregation.cache.Software;
import com.ibm.license.mgmt.admin.aggregation.cache.TargetMetric;
import com.ibm.license.mgmt.admin.aggregation.cache.VM;
import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.admin.aggregation.utils.OsNodeAggRel;
import com.ibm.license.mgmt.dao.Metric;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps one OsNodeAggRel per agent, software and release: the record seen for the event with the
 * highest converted value units so far.
 */
public class x86AgentFilter extends AbstractFilter implements IAgentFilter {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved."; //$I18N*

	private HashMap<String, Integer> agentsMaxCapacities = new HashMap<String, Integer>();
	private Map<String, OsNodeAggRel> agents = new HashMap<String, OsNodeAggRel>();
	private Map<String, OsNodeAggRel> recordList = null;

	public x86AgentFilter(Map<String, OsNodeAggRel> recordList) {
		this.recordList = recordList;
	}

	@Override
	public int insertEvent(byte eventType, Date eventTime, Agent agent, TempProdInvAggr tempRecord) {

		Cache cache = Cache.getInstance();

		// Event type 0 marks a begin event; any other value is handled as an end event.
		boolean beg = (eventType == 0) ? true : false;

		AbstractChargedEntity chargedEntity = cache.getChargedEntity(tempRecord.getChargedId());

		VM vm = (VM) agent.getOverlyingTargetMetric(tempRecord.getEventTime(), chargedEntity, beg);

		Software software = Cache.getInstance().getSoftware(tempRecord.getSoftwareId());
		Measure ulMeasure;

		// Find the upper limit on the VM
		if (software.isSubCap()) {
			ulMeasure = (Measure) vm.getMeasure(Metric.LOGICAL_PROCESSORS, tempRecord.getEventTime(), beg);
		} else {
			ulMeasure = (Measure) vm.getMeasure(Metric.UNLIMITED_CORES, tempRecord.getEventTime(), beg);
			if (ulMeasure == null) {
				ulMeasure = (Measure) vm.getMeasure(Metric.TOTAL_CORES, tempRecord.getEventTime(), beg);
			}
		}
		// Check for unlimited virtual machine
		if (ulMeasure == null) {
			// When the VM reports no limit, 100 is passed on as the limit value.
			ulMeasure = new Measure(new Integer(100), null);
		}

		// Find the processor type, system model and total number of processors
		// for IPLA value units calculation
		Measure processorTypeMeasure, systemModelMeasure, totalProcessorsMeasure = null;
		String systemModelQualifier = null;
		Integer totalProcessors = null;
		// Processor data is read from the VM itself only at depth 0; deeper VMs read it from the
		// VM above them.
		if (vm.getDetph() == 0) {
			// In case the VM is a physical processor
			processorTypeMeasure = (Measure) vm.getMeasure(Metric.PROCESSOR_TYPE, tempRecord.getEventTime(), beg);
			systemModelMeasure = (Measure) vm.getMeasure(Metric.SYSTEM_MODEL, tempRecord.getEventTime(), beg);
			totalProcessorsMeasure = (Measure) vm.getMeasure(Metric.TOTAL_PROCESSORS, tempRecord.getEventTime(), beg);
		} else {
			// In case the VM is a logical processor, take the processor type,
			// system model and total number of processors from the parent VM
			TargetMetric parentMetric = vm.getOverlyingTargetMetric();
			processorTypeMeasure = (Measure) parentMetric.getMeasure(Metric.PROCESSOR_TYPE, tempRecord.getEventTime(), beg);
			systemModelMeasure = (Measure) parentMetric.getMeasure(Metric.SYSTEM_MODEL, tempRecord.getEventTime(), beg);
			totalProcessorsMeasure = (Measure) parentMetric.getMeasure(Metric.TOTAL_PROCESSORS, tempRecord.getEventTime(), beg);
		}
		// A missing system model or processor count is passed to the conversion as null.
		if(systemModelMeasure != null)
			systemModelQualifier = systemModelMeasure.getQualifier();
		if(totalProcessorsMeasure != null)
			totalProcessors = totalProcessorsMeasure.getValue();
		
		//call to IPLA value units calculation
		IPLAValueUnitsAlgorithm.ConvertedValue convertedVal = IPLAValueUnitsAlgorithm.convertToIPLAvutValue(processorTypeMeasure, systemModelQualifier, totalProcessors, ulMeasure.getValue());
		
		
		String key = CommonAggregatorUtility.createKeyForOsNodeRelMap(tempRecord, vm.getId());
		// Joining agent, software and release with "|" keeps a separate maximum for each product
		// on the same agent.
		String agentId = tempRecord.getAgentId() + "|" + tempRecord.getSoftwareId() + "|" + tempRecord.getReleaseId();
		boolean containsKey = agentsMaxCapacities.containsKey(agentId);
		OsNodeAggRel rel = recordList.get(key);
		
		//add a node if a mapping of an agent to a node in not exists or the IPLA value units maximum is higher then the current max.
		if(!containsKey || (containsKey && agentsMaxCapacities.get(agentId) < convertedVal.getQuantity())){
			agentsMaxCapacities.put(agentId, convertedVal.getQuantity());
			agents.put(agentId, rel);
		}	
		// Always returns 0.
		return 0;
	}

	@Override
	public String getHWMType() {
		return "AGENT_FILTER";
	}

	/**
	 * Copy content to this object
	 */
	public void copyContent(AbstractFilter other) {
		// Other filter types are ignored. The maps are copied, so later events change only this
		// filter; recordList is not copied and stays shared.
		if (other instanceof x86AgentFilter) {
			agentsMaxCapacities = new HashMap<String, Integer>(
					((x86AgentFilter) other).agentsMaxCapacities);
			agents = new HashMap<String, OsNodeAggRel>(((x86AgentFilter) other).agents);
		}
	}

	/**
	 * Returns a list of all agent records
	 * 
	 * @return List All agent records
	 */
	public List<OsNodeAggRel> getAggregatedRecords() {
		// A new list on each call; its order follows the HashMap and is not fixed.
		List<OsNodeAggRel> aggRecords = new ArrayList<OsNodeAggRel>();
		aggRecords.addAll(agents.values());
		return aggRecords;
	}
}
