/*
 * Tracks a high-water mark made of three counters (PVU, cores, agents), a timestamp and a snapshot
 * of node records. A candidate replaces the current mark when compare ranks it at least as high,
 * checking PVU first, then cores, then agents. A full tie also counts as a win, so the later
 * candidate's timestamp is taken. updateWithDelta adds counters instead. The sub-capacity variant
 * also overwrites a second, full-capacity mark that is created the first time it is needed.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HWM implements IHWM {
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
	int PVUValue;
	int coresValue;
	int numberOfAgents;
	ArrayList<INodeEventRecord> HWMNodes;
	Timestamp timestamp;
	/**
	 * Stays null until compareAndSubstituteSubCapacity first replaces this mark.
	 */
	HWM fullCapHwm;

	public HWM() {
		PVUValue = 0;
		coresValue = 0;
		numberOfAgents = 0;
		HWMNodes = new ArrayList<INodeEventRecord>(500);
		this.fullCapHwm = null;
	}

	public HWM(int PVUvalue, int coresValue, int numberOfAgents) {
		PVUValue = PVUvalue;
		this.coresValue = coresValue;
		this.numberOfAgents = numberOfAgents;
		HWMNodes = new ArrayList<INodeEventRecord>(500);
		this.fullCapHwm = null;
	}

	@Override
	public IHWM createEmptyHWMInstance() {
		return new HWM();
	}

	@Override
	public void updateWithDelta(IHWM delta) {
		// Throws ClassCastException when the delta is another IHWM implementation.
		HWM argDelta = (HWM) delta;
		// Only the counters are summed, for example PVU 10 plus 5 gives 15; the timestamp and
		// nodes stay unchanged.
		PVUValue += argDelta.PVUValue;
		coresValue += argDelta.coresValue;
		numberOfAgents += argDelta.numberOfAgents;
	}

	@Override
	public void compareAndSubstitute(IHWM hwm) {
		HWM argHwm = (HWM) hwm;

		if (compare(argHwm)) {
			substitute(argHwm);
			// The node list is rebuilt from clones of the winner's nodes rather than sharing its
			// list.
			this.HWMNodes.clear();
			for (INodeEventRecord nodeHwm : argHwm.HWMNodes) {
				HWMNodes.add((INodeEventRecord) nodeHwm.clone());
			}
		}
	}

	@Override
	public void compareAndSubstitute(IHWM hwm,
			Map<Long, INodeEventRecord> currentNodesMap) {
		HWM argHwm = (HWM) hwm;

		// Here the node snapshot is taken from currentNodesMap, not from the nodes held by argHwm.
		compareAndSubstitue(argHwm, currentNodesMap);
	}

	@Override
	public void compareAndSubstituteSubCapacity(IHWM subCapHwm, IHWM fullCapHwm,
			Map<Long, INodeEventRecord> currentNodesMap) {
		HWM argSubCapHwm = (HWM) subCapHwm;

		boolean substituted = compareAndSubstitue(argSubCapHwm, currentNodesMap);

		// The full-capacity mark is overwritten without its own comparison, and only when the
		// sub-capacity mark wins. This keeps both marks at the same moment and node set.
		if (substituted) {
			HWM argFullCapHwm = (HWM) fullCapHwm;

			if (this.fullCapHwm == null) {
				this.fullCapHwm = new HWM();
			}

			this.fullCapHwm.substitute(argFullCapHwm, currentNodesMap);
		}
	}

	@Override
	public List<INodeEventRecord> getHWMNodes() {
		// Returns the internal list itself, so changes made by callers alter this mark.
		return HWMNodes;
	}

	public void setHWMNodes(ArrayList<INodeEventRecord> nodes) {
		HWMNodes = nodes;
	}

	@Override
	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	@Override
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

	@Override
	public HWM getFullCapHwm() {
		return fullCapHwm;
	}

	public void setFullCapHwm(HWM fullCapHwm) {
		this.fullCapHwm = fullCapHwm;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[HWM values: ");
		sb.append("PVU - ");
		sb.append(PVUValue);
		sb.append(", ");
		sb.append("Cores - ");
		sb.append(coresValue);
		sb.append(", ");
		sb.append("NOA - ");
		sb.append(numberOfAgents);
		sb.append(", ");
		sb.append("TS - ");
		sb.append(timestamp);
		sb.append(".]"); //$NON-NLS-1$
		return sb.toString();
	}

	private boolean compareAndSubstitue(HWM argHwm,
			Map<Long, INodeEventRecord> currentNodesMap) {
		boolean substituted = false;

		if (compare(argHwm)) {
			substitute(argHwm, currentNodesMap);
			substituted = true;
		}

		return substituted;
	}

	private boolean compare(HWM argHwm) {
		// For example, this (10,4,2) against an argument (10,4,3) gives true because PVU and cores
		// tie and agents are lower. Against (9,8,8) it gives false because PVU 10 is already
		// higher.
		boolean substituted = false;

		// We need to make sure that the condition is satisfied for the 3
		// parameters excluding the timestamp

		if (PVUValue < argHwm.PVUValue) {
			substituted = true;
		} else if (PVUValue == argHwm.PVUValue) {
			if (coresValue < argHwm.coresValue) {
				substituted = true;
			} else if (coresValue == argHwm.coresValue) {
				if (numberOfAgents < argHwm.numberOfAgents) {
					substituted = true;
				} else if (numberOfAgents == argHwm.numberOfAgents) {
					// We want to substitute the timestamp in case equality
					// found in all the other parameters values
					substituted = true;
				}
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

	private void substitute(HWM hwm, Map<Long, INodeEventRecord> currentNodesMap) {
		substitute(hwm);

		// Clearing first means an empty map leaves an empty node list, while the counters still
		// take the new values.
		HWMNodes.clear();

		Iterator<INodeEventRecord> iterator = currentNodesMap.values()
				.iterator();
		while (iterator.hasNext()) {
			INodeEventRecord nodeHWM = iterator.next();
			HWMNodes.add((INodeEventRecord) nodeHWM.clone());
		}
	}
}
