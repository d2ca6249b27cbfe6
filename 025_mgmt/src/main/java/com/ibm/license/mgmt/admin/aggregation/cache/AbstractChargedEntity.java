package com.ibm.license.mgmt.admin.aggregation.cache;

import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Node and Cluster hierarchy object
 * 
 */
public abstract class AbstractChargedEntity extends TargetLicense {

	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2012. All rights reserved.";
	
	private String platform = null;
	private String name = null;
	private Set<LayerTriple> layerTriples = null;
	
	public AbstractChargedEntity(long id,  String platform, String name) {
		super(id);
		this.platform = platform;
		this.name = name;
		layerTriples = new HashSet<LayerTriple>();
	}

	public String getPlatform() {
		return platform;
	}
	
	/**
	 * Triples live in a set, so adding the same id and times again has no effect.
	 */
	public void addLayerId(Long layerId, Timestamp startTime, Timestamp endTime) {
		LayerTriple triple = new LayerTriple(layerId, startTime, endTime);
		layerTriples.add(triple);
	}
	
	/**
	 * Returns the id of a layer with both times set that covers timestamp, if there is one.
	 * Otherwise it returns a layer with a null start or end time, or null when no layer was added.
	 */
	public Long getLayerId(Timestamp timestamp) {
		LayerTriple nullCandidate = null;
		LayerTriple candidate = null;
		Long layerId = null;
		for (LayerTriple trp: layerTriples) {
			if (trp.nullTimestamp) {
				nullCandidate = trp;
			} else {
				if (candidate == null && (trp.startTime.compareTo(timestamp) <= 0 ) && trp.endTime.after(timestamp)) {
					candidate = trp;
				} else {
					// The window is start-inclusive and end-exclusive: startTime <= timestamp <
					// endTime.
					if ((trp.startTime.compareTo(timestamp) <= 0 ) && trp.endTime.after(timestamp)) {
						// among layers containing the timestamp, prefer the one that started latest
						if (trp.startTime.after(candidate.startTime)) {
							candidate = trp;
						}
					}
				}
			}
		}
		/**
		 * if <code>candidate</code> is not null, its layerId is the return
		 * value. Otherwise, check the null one
		 */
		if (candidate != null) {
			layerId = candidate.id;
		} else if (nullCandidate != null) {
			layerId = nullCandidate.id;
		} else if (layerTriples.size() > 0){ 
			layerId = layerTriples.iterator().next().id;
			// should never get here
		}
		return layerId;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isIncomplete() {
		// A null name counts as complete. Only names with the "TLM_VM_" prefix are incomplete.
		return name == null ? false: name.startsWith("TLM_VM_");
	}
	
	/**
	 * returns list of <code>VM</code> objects (with TimeStamp) on a current
	 * node
	 * 
	 * @param timestamp upper limit
	 * @param isLeftLimitIncluded is timestamp inclusive (upper), exclusive (lower)
	 * @return <code>VM</code> in hierarchy order on this node
	 */
	abstract public List<VM> getHosts(Timestamp timestamp, boolean isLeftLimitIncluded);
	
	private static class LayerTriple {
		Long id;
		Timestamp startTime;
		Timestamp endTime;
		boolean nullTimestamp;
		
		public LayerTriple(Long id, Timestamp startTime, Timestamp endTime) {
			this.id = id;
			this.startTime = startTime;
			this.endTime = endTime;
			this.nullTimestamp = false;
			// A missing start or end marks the layer as having no time window, and getLayerId
			// falls back to it.
			if (startTime == null || endTime == null) {
				this.nullTimestamp = true;
			}
		}

		/**
		 * nullTimestamp is not compared because it follows from the two times. equals and hashCode
		 * must use the same three fields, since triples are kept in a HashSet.
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			final LayerTriple other = (LayerTriple) obj;
			if (!EqualsUtil.areEqual(this.id, other.id)) {
				return false;
			}
			if (!EqualsUtil.areEqual(this.startTime, other.startTime)) {
				return false;
			}
			if (!EqualsUtil.areEqual(this.endTime, other.endTime)) {
				return false;
			}
			return true;
		}

		@Override
		public int hashCode() {
			int seed = 23;
			seed = HashCodeUtil.hash(seed, id);
			seed = HashCodeUtil.hash(seed, startTime);
			seed = HashCodeUtil.hash(seed, endTime);
			return seed;
		}
		
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("LayerTriple: layerId=");
			sb.append(id);
			sb.append(" startTime=");
			sb.append(DB2Utility.printGmtDate(startTime));
			sb.append(" endTime=");
			sb.append(DB2Utility.printGmtDate(endTime));
			return sb.toString();
		}
		
	}
}
