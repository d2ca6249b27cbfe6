/*
 * Keeps a high-water mark made of a cores count and an agent count, with a timestamp, a list of
 * node record copies and an optional second StgHWM for the full-capacity figures. Each
 * compareAndSubstitute variant asks compare whether the incoming mark ranks at least as high,
 * cores first and then agents. If it does, the counts and timestamp are copied and the node list
 * is rebuilt from clones, taken either from the incoming mark or from a supplied current-nodes
 * map. updateWithDelta only adds the counts. Arguments are cast to StgHWM, so any other IHWM type
 * throws ClassCastException.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class StgHWM implements IHWM
{
	final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
	
	int coresValue;
	int numberOfAgents;
	ArrayList<INodeEventRecord> HWMNodes;
	Timestamp timestamp;
	/**
	 * Stays null until compareAndSubstituteSubCapacity replaces the sub-capacity values or
	 * setFullCapHwm is called.
	 */
	StgHWM fullCapHwm;
	
	public StgHWM()
	{
		coresValue = 0;
		numberOfAgents = 0;
		// 500 is only the starting capacity; the list still grows past it.
		HWMNodes = new ArrayList<INodeEventRecord>(500);
		fullCapHwm = null;
	}
	
	/**
	 * Leaves timestamp and fullCapHwm unset. updateWithDelta reads only the two counts, so such an
	 * instance can be passed as a delta.
	 */
	public StgHWM(int coresValue, int numberOfAgents)
	{
		this.coresValue = coresValue;
		this.numberOfAgents = numberOfAgents;
		HWMNodes = new ArrayList<INodeEventRecord>(500);
	}

	@Override
	public IHWM createEmptyHWMInstance()
	{
		return new StgHWM();
	}

	@Override
	public void updateWithDelta(IHWM delta) 
	{
		StgHWM argDelta = (StgHWM)delta;
		// Node list and timestamp are left as they are; only the two counts are summed.
		this.coresValue += argDelta.coresValue;
		this.numberOfAgents += argDelta.numberOfAgents;
	}
	
	@Override
	public List<INodeEventRecord> getHWMNodes() 
	{
		return HWMNodes;
	}

	public void setHWMNodes(ArrayList<INodeEventRecord> nodes) {
		this.HWMNodes = nodes;
	}

	@Override
	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}
	
	@Override
	public Timestamp getTimestamp() {
		return timestamp;
	}

	@Override
	public void compareAndSubstitute(IHWM hwm)
	{
		StgHWM argHwm = (StgHWM)hwm;
		
		if (compare(argHwm))
		{
			substitute(argHwm);
			// The list is cleared first so it ends up holding exactly argHwm's nodes, as clones
			// that do not share state with argHwm's records.
			this.HWMNodes.clear();
			for (INodeEventRecord nodeHwm : argHwm.HWMNodes) {
				this.HWMNodes.add((INodeEventRecord) nodeHwm.clone());
			}
		}
	}

	@Override
	public void compareAndSubstitute(IHWM hwm, Map<Long, INodeEventRecord> currentNodesMap)
	{
		StgHWM argHwm = (StgHWM)hwm;
		compareAndSubstitue(argHwm, currentNodesMap);
	}
	
	@Override
	public void compareAndSubstituteSubCapacity(IHWM subCapHwm, IHWM fullCapHwm, Map<Long, INodeEventRecord> currentNodesMap)
	{
		StgHWM argSubCapHwm = (StgHWM)subCapHwm;
		boolean substituted = compareAndSubstitue(argSubCapHwm, currentNodesMap);
		// The full-capacity mark follows the sub-capacity result: it is replaced only when the
		// sub-capacity mark won, and it takes fullCapHwm's values with no comparison of its own.
		if (substituted)
		{
			StgHWM argFullCapHwm = (StgHWM)fullCapHwm;
			if (this.fullCapHwm == null)
			{
				this.fullCapHwm = new StgHWM();
			}
			this.fullCapHwm.substitute(argFullCapHwm, currentNodesMap);
		}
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

	@Override
	public StgHWM getFullCapHwm() 
	{
		return fullCapHwm;
	}

	public void setFullCapHwm(StgHWM fullCapHwm) 
	{
		this.fullCapHwm = fullCapHwm;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("[STG HWM values: Cores - ");
		sb.append(this.coresValue);
		sb.append(", NOA - ");
		sb.append(this.numberOfAgents);
		sb.append(", TS - ");
		sb.append(this.timestamp);
		sb.append(".]");
		return sb.toString();
	}
	
	private boolean compareAndSubstitue(StgHWM argHwm, Map<Long, INodeEventRecord> currentNodesMap) 
	{
		boolean substituted = false;
		if (compare(argHwm))
		{
			substitute(argHwm, currentNodesMap);
			substituted = true;
		}
		
		return substituted;
	}
	
	private boolean compare(StgHWM argHwm) 
	{
		boolean substituted = false;
		
		// Example: this is cores 4 with agents 10. Against cores 5 with agents 1 it returns true,
		// because cores decide first. Against cores 4 with agents 7 it returns false.
		if ((this.coresValue < argHwm.coresValue)){
			substituted = true;
		}
		else if (this.coresValue == argHwm.coresValue){
			if((this.numberOfAgents < argHwm.numberOfAgents)){
				substituted = true;
			}
			else if(this.numberOfAgents == argHwm.numberOfAgents){
				//Equal values, so the newer HWM replaces the current one
				substituted = true;
			}
		}
		return substituted;
	}

	private void substitute(StgHWM hwm)
	{
		this.coresValue = hwm.coresValue;
		this.numberOfAgents = hwm.numberOfAgents;
		this.timestamp = hwm.timestamp;
	}

	private  void substitute(StgHWM hwm, Map<Long, INodeEventRecord> currentNodesMap)
	{
		substitute(hwm);
		this.HWMNodes.clear();
		// Nodes come from the map's values, not from hwm's own list, in the map's iteration order.
		for (Iterator<INodeEventRecord> iterator = currentNodesMap.values().iterator(); iterator.hasNext();)
		{
			INodeEventRecord nodeHWM = iterator.next();
			this.HWMNodes.add((INodeEventRecord) nodeHWM.clone());
		}
	}
	
}
