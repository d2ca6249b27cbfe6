/*
 * Holds a high-water mark of cores and agent count, with its timestamp and cloned node records,
 * and has no PVU value. updateWithDelta accumulates another mark's values. The
 * compareAndSubstitute variants replace this mark when the other has more cores, or equal cores
 * and no fewer agents. The sub-capacity variant also refreshes a companion full-capacity mark,
 * using node records from the current-nodes map.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * STG HWM Method for aggregation logic
 * 
 */
public class StgHWM implements IHWM {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	int coresValue;
	int numberOfAgents;
	ArrayList<INodeEventRecord> HWMNodes;
	Timestamp timestamp;
	StgHWM fullCapHwm;
	
	public StgHWM() {
		this.coresValue = 0;
		this.numberOfAgents = 0;
		this.HWMNodes = new ArrayList<INodeEventRecord>(500);
		this.fullCapHwm = null;
	}

	/**
	 * The full-capacity mark is left at its default of null and is created later, by
	 * compareAndSubstituteSubCapacity.
	 */
	public StgHWM(int coresValue, int numberOfAgents) {
		this.coresValue = coresValue;
		this.numberOfAgents = numberOfAgents;
		this.HWMNodes = new ArrayList<INodeEventRecord>(500);
	}
	
	public IHWM createEmptyHWMInstance() {
		return new StgHWM();
	}

	public void updateWithDelta(IHWM delta) {
		// Any other IHWM implementation makes this cast throw ClassCastException.
		StgHWM argDelta = (StgHWM)delta;
		coresValue += argDelta.coresValue;
		numberOfAgents += argDelta.numberOfAgents;		
	}
	
	/**
	 * The nodes are cloned from the other mark's list. Clearing first ensures that only the new
	 * snapshot remains.
	 */
	public void compareAndSubstitute(IHWM hwm) {
		StgHWM argHwm = (StgHWM)hwm;
		if(compare(argHwm)) {
			substitute(argHwm);
			HWMNodes.clear();
			for (INodeEventRecord nodeHwm : argHwm.HWMNodes) {
				HWMNodes.add((INodeEventRecord) nodeHwm.clone());
			}
		}
	}
	
	public void compareAndSubstitute(IHWM hwm, Map<Long, INodeEventRecord> currentNodesMap) {
		StgHWM argHwm = (StgHWM)hwm;
		compareAndSubstitue(argHwm, currentNodesMap);
	}

	/**
	 * The full-capacity mark follows the sub-capacity replacement unconditionally and is created
	 * on first use.
	 */
	public void compareAndSubstituteSubCapacity(IHWM subCapHwm, IHWM fullCapHwm,
			Map<Long, INodeEventRecord> currentNodesMap) {
		StgHWM argSubCapHwm = (StgHWM)subCapHwm;
		boolean substituted = compareAndSubstitue(argSubCapHwm, currentNodesMap);
		if (substituted) {
			StgHWM argFullCapHwm = (StgHWM)fullCapHwm;
			if (this.fullCapHwm == null) {
				this.fullCapHwm = new StgHWM();
			}
			this.fullCapHwm.substitute(argFullCapHwm, currentNodesMap);
		}
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<INodeEventRecord> getHWMNodes() {
		return HWMNodes;
	}

	public void setHWMNodes(ArrayList<INodeEventRecord> nodes) {
		HWMNodes = nodes;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public int getCoresValue() {
		return coresValue;
	}

	public void setCoresValue(int coresValue) {
		this.coresValue = coresValue;
	}

	public int getNumberOfAgents() {
		return numberOfAgents;
	}

	public void setNumberOfAgents(int numberOfAgents) {
			this.numberOfAgents = numberOfAgents;
	}
	
	public StgHWM getFullCapHwm() {
		return fullCapHwm;
	}

	public void setFullCapHwm(StgHWM fullCapHwm) {
		this.fullCapHwm = fullCapHwm;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[STG HWM values: Cores - ");
		sb.append(coresValue);
		sb.append(", NOA - ");
		sb.append(numberOfAgents);
		sb.append(", TS - ");
		sb.append(timestamp);
		sb.append(".]");
		
		return sb.toString();
	}

	private boolean compareAndSubstitue(StgHWM argHwm, Map<Long, INodeEventRecord> currentNodesMap) {
		boolean substituted = false;
		if (compare(argHwm)) {
			substitute(argHwm, currentNodesMap);
			substituted = true;
		}
		return substituted;
	}
	
	/**
	 * Ties count as replaceable. Example: (5,3) against (5,3) is true; against (4,9) it is false
	 * because the cores are lower.
	 */
	private boolean compare(StgHWM argHwm) {
		boolean substituted = false;

		if(coresValue < argHwm.coresValue)
			substituted = true;
		else if(coresValue == argHwm.coresValue){
			if(numberOfAgents < argHwm.numberOfAgents)
				substituted = true;
			else if(numberOfAgents == argHwm.numberOfAgents)
				substituted = true;
		}				

		return substituted;
	}
	
	private void substitute(StgHWM hwm) {
		coresValue = hwm.coresValue;
		numberOfAgents = hwm.numberOfAgents;
		timestamp = hwm.timestamp;
	}
	
	/**
	 * The snapshot comes from currentNodesMap in its iteration order, and each record is cloned.
	 */
	private void substitute(StgHWM hwm, Map<Long, INodeEventRecord> currentNodesMap) {
		substitute(hwm);
		HWMNodes.clear();
		Iterator<INodeEventRecord> iterator = currentNodesMap.values().iterator();
		while (iterator.hasNext()) {
			INodeEventRecord nodeHWM = iterator.next();
			HWMNodes.add((INodeEventRecord) nodeHWM.clone());
		}		
	}
}
