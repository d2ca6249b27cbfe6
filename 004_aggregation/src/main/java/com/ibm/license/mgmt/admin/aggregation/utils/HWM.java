/*
 * Holds a high-water mark of PVU, cores and agent count, with its timestamp and cloned node
 * records from the moment it was set. updateWithDelta adds another mark's values into this one, as
 * a running total. The compareAndSubstitute variants replace this mark when the other is not lower
 * under a PVU, then cores, then agents ordering. They take node records either from the other mark
 * or from a map of current nodes. The sub-capacity variant also refreshes a full-capacity mark
 * whenever the sub-capacity mark is replaced.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HWM implements IHWM{
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	int PVUValue;
	int coresValue;
	int numberOfAgents;
	ArrayList<INodeEventRecord> HWMNodes;
	Timestamp timestamp;
	HWM fullCapHwm;

	public HWM() {
		this.PVUValue = 0;
		this.coresValue = 0; 
		this.numberOfAgents = 0;
		// The capacity of 500 only preallocates space; the list grows beyond it as needed.
		this.HWMNodes = new ArrayList<INodeEventRecord>(500);
		this.fullCapHwm = null;
	}

    public HWM(int PVUvalue,  int coresValue, int numberOfAgents){
        this.PVUValue = PVUvalue;
        this.coresValue = coresValue;
        this.numberOfAgents = numberOfAgents;
        this.HWMNodes = new ArrayList<INodeEventRecord>(500);
        this.fullCapHwm = null;
    }
	
	public IHWM createEmptyHWMInstance() {
		return new HWM();
	}

	public void updateWithDelta(IHWM delta) {
		// The cast throws ClassCastException if the argument is a different IHWM implementation.
		HWM argDelta = (HWM)delta;
		PVUValue += argDelta.PVUValue;
		coresValue += argDelta.coresValue;
		numberOfAgents += argDelta.numberOfAgents;
	}

	/**
	 * This overload clones the nodes from the other mark's own list rather than from a
	 * current-nodes map.
	 */
	public void compareAndSubstitute(IHWM hwm) {
		HWM argHwm = (HWM)hwm;
		if(compare(argHwm)) {
			substitute(argHwm);
			HWMNodes.clear();
			for (INodeEventRecord nodeHwm : argHwm.HWMNodes) {
				HWMNodes.add((INodeEventRecord) nodeHwm.clone());
			}
		}
	}

	public void compareAndSubstitute(IHWM hwm, Map<Long, INodeEventRecord> currentNodesMap) {
		HWM argHwm = (HWM)hwm;
		compareAndSubstitue(argHwm, currentNodesMap);
	}
	
	/**
	 * The full-capacity mark is replaced whenever the sub-capacity mark is, whether or not its own
	 * values are higher. It is created on first use.
	 */
	public void compareAndSubstituteSubCapacity(IHWM subCapHwm, IHWM fullCapHwm, Map<Long, INodeEventRecord> currentNodesMap) {
		HWM argSubCapHwm = (HWM)subCapHwm;
		boolean substituted = compareAndSubstitue(argSubCapHwm, currentNodesMap);
		if (substituted) {
			HWM argFullCapHwm = (HWM)fullCapHwm;
			if (this.fullCapHwm == null) {
				this.fullCapHwm = new HWM();
			}
			// The full-capacity nodes also come from currentNodesMap, not from the full-capacity
			// mark's list.
			this.fullCapHwm.substitute(argFullCapHwm, currentNodesMap);
		}
		
	}

	/**
	 * Returns the live list, so changes made by the caller affect this mark.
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

	public int getPVUValue() {
		return PVUValue;
	}

	public void setPVUValue(int value) {
		PVUValue = value;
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
	
	public HWM getFullCapHwm() {
		return fullCapHwm;
	}

	public void setFullCapHwm(HWM fullCapHwm) {
		this.fullCapHwm = fullCapHwm;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[HWM values: PVU - ");
		sb.append(PVUValue);
		sb.append(", Cores - ");
		sb.append(coresValue);
		sb.append(", NOA - ");
		sb.append(numberOfAgents);
		sb.append(", TS - ");
		sb.append(timestamp);
		sb.append(".]");
		
		return sb.toString();
	}

	private boolean compareAndSubstitue(HWM argHwm, Map<Long, INodeEventRecord> currentNodesMap) {
		boolean substituted = false;
		if (compare(argHwm)) {
			substitute(argHwm, currentNodesMap);
			substituted = true;
		}
		return substituted;
	}
	
	/**
	 * The ordering is lexicographic, and equal marks also count as not lower. Example: this
	 * (10,4,2) against (10,4,2) is true, so the timestamp and nodes are refreshed. Against
	 * (10,3,9) it is false because the cores are lower.
	 */
	private boolean compare(HWM argHwm) {
		boolean substituted = false;
		if(PVUValue < argHwm.PVUValue)
			substituted = true;
		else if(PVUValue == argHwm.PVUValue){
			if(coresValue < argHwm.coresValue)
				substituted = true;
			else if(coresValue == argHwm.coresValue){
				if(numberOfAgents < argHwm.numberOfAgents)
					substituted = true;
				else if(numberOfAgents == argHwm.numberOfAgents)
					substituted = true;
			}				
		}
		return substituted;
	}
	
	private void substitute(HWM hwm) {
		PVUValue = hwm.PVUValue;
		coresValue = hwm.coresValue;
		numberOfAgents = hwm.numberOfAgents;
		timestamp = hwm.timestamp;
	}
	
	/**
	 * Nodes are cloned in the map's iteration order, replacing the previous snapshot.
	 */
	private void substitute(HWM hwm, Map<Long, INodeEventRecord> currentNodesMap) {
		substitute(hwm);
		HWMNodes.clear();
		Iterator<INodeEventRecord> iterator = currentNodesMap.values().iterator();
		while (iterator.hasNext()) {
			INodeEventRecord nodeHWM = iterator.next();
			HWMNodes.add((INodeEventRecord) nodeHWM.clone());
		}	
	}
}
