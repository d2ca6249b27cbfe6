/*
 * Builds STG aggregation records for the abstract base writer. The factory overrides give the base
 * writer STG product, node-relation, OS-node-relation and time records.
 * processFullAndSubCapHWMNodes and processOsNodeTempInv fill maps the caller passes in. In
 * processOsNodeTempInv, each inventory row is read into StgTempProdInv and skipped if it fails the
 * remote-day check or has no max-cores entry; otherwise it is merged with earlier rows for the
 * same product, agent, VM and node. That merge goes through the trios map, so one trios map must
 * be passed for every row of a pass. The node and OS-node compute hooks do no work and return
 * true.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class holds the objects and provides methods to save them in the DB.
 * 
 */
public class StgAggrOutputWriter extends AbstractAggrOutputWriter {
		
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$
	
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(StgAggrOutputWriter.class);

	/**
	 * Stores the flag in the inherited recalculationContext field; how it is used is decided by
	 * the base writer.
	 */
	public StgAggrOutputWriter(boolean recalculateContext) {
		this.recalculationContext = recalculateContext;
	}

	
	@Override
	protected IAggrRecord createNewProdRecord() {
		return new StgAggrProdRecord();
	}


	@Override
	protected IAggrRecord createNewProdRecord(ResultSet resultSet)
			throws SQLException {
		return new StgAggrProdRecord(resultSet);
	}


	/**
	 * A record carries only one of the two core values and marks the other as -1: the sub-capacity
	 * one when hwmSub is given, else the full one. For example, hwmSub with 8 cores gives
	 * (productId, -1, 8, d, d). Both dates are the last GMT midnight, so the record spans one day.
	 * When hwmSub is null, hwm must be non-null.
	 */
	@Override
	protected IAggrRecord createNewProdRecord(long productId, IHWM hwm,
			IHWM hwmSub, DateValue dateValue, boolean isOnOfferingDate) {
		StgHWM stgHWM = (StgHWM) hwm;
		StgHWM stgHWMSub = (StgHWM) hwmSub;
		if (stgHWMSub != null) {
			return new StgAggrProdRecord(productId, -1, stgHWMSub.coresValue, dateValue.getGmtLastMidNightDate(), dateValue.getGmtLastMidNightDate());
		}
		return new StgAggrProdRecord(productId, stgHWM.coresValue, -1, dateValue.getGmtLastMidNightDate(), dateValue.getGmtLastMidNightDate());
	}


	@Override
	protected INodeRelRecord createNewNodeRelRecord() {
		return new StgAggrNodeRelRecord();
	}


	@Override
	protected INodeRelRecord createNewNodeRelRecord(ResultSet resultSet)
			throws SQLException {
		return new StgAggrNodeRelRecord(resultSet);
	}


	/**
	 * STG computes no node-relation records here, and returning true lets the caller go on.
	 */
	@Override
	protected boolean computeNodeRelRecords(List<INodeEventRecord> list,
			List<INodeEventRecord> listSub) {
		//not implemented for STG
		return true;
	}


	/**
	 * Runs in three passes over the caller's maps. First, sub-capacity events create entries.
	 * Next, full-capacity events update those entries or add new ones. Last, nodes still listed in
	 * nodesWithoutInvMap get placeholders. The order matters because the full pass looks up
	 * entries the sub pass created. nodesWithoutInvMap is changed in place.
	 */
	@Override
	protected void processFullAndSubCapHWMNodes(
			DateValue dateValue,
			long productId,
			List<INodeEventRecord> listFull,
			List<INodeEventRecord> listSub,
			HashMap<Long, INodeRelRecord> sortedNodesMap,
			HashMap<Long, Boolean> defaultFlagsByNodes,
			Map<Long, Long> nodesWithoutInvMap) {
		// Any non-null listSub, even an empty one, switches to failover mode, and then
		// full-capacity cores are never stored. For example, an empty listSub plus a full event
		// for node 5 with 4 cores gives node 5 full = -1 and sub = -1.
		boolean svcFailover = false;
		if (listSub != null) {
			svcFailover = true;
		}
		
		if (listSub != null) {				
			for (INodeEventRecord rec : listSub) {
				StgAggrNodeEventRecord r = (StgAggrNodeEventRecord) rec;
				Boolean isDefaultRuleApplied = defaultFlagsByNodes.get(r.getNodeId());
				StgAggrNodeRelRecord nodeRec = new StgAggrNodeRelRecord(productId, r.getNodeId().longValue(),
						r.getTierId().longValue(),
						-1, r.getHwmCoresSub(), Boolean.TRUE.equals(isDefaultRuleApplied),
						dateValue.getGmtLastMidNightDate(),	dateValue.getGmtLastMidNightDate());
				sortedNodesMap.put(r.getNodeId(), nodeRec);
				// Removing the node keeps the final pass from treating it as a node without
				// inventory.
				nodesWithoutInvMap.remove(r.getNodeId());
			}
		}
		if (listFull != null) {
			for (INodeEventRecord rec : listFull) {
				StgAggrNodeEventRecord r = (StgAggrNodeEventRecord) rec;
				// The entry may come from the sub pass or may already be in the map the caller
				// passed.
				StgAggrNodeRelRecord nodeRec = (StgAggrNodeRelRecord) sortedNodesMap.get(r.getNodeId());
				if (nodeRec != null) {
					// Full cores overwrite an existing entry only when no sub list was supplied.
					if (!svcFailover) {
						nodeRec.setHwmCoresFull(r.getHwmCoresFull());
					}
					//not update isDefaultRuleApplied and tierId (should be updated during inv processing)						
				} else {
					Boolean isDefaultRuleApplied = defaultFlagsByNodes.get(r.getNodeId());
					nodeRec = new StgAggrNodeRelRecord(productId, r.getNodeId().longValue(),
							r.getTierId().longValue(),
							(svcFailover ? -1 : r.getHwmCoresFull()), -1, Boolean.TRUE.equals(isDefaultRuleApplied),
							dateValue.getGmtLastMidNightDate(),	dateValue.getGmtLastMidNightDate());
					sortedNodesMap.put(r.getNodeId(), nodeRec);
					nodesWithoutInvMap.remove(r.getNodeId());
				}
			}
		}
		
		// nodes without inventory
		if (nodesWithoutInvMap != null && !nodesWithoutInvMap.isEmpty()) {
			for (Long nodeId : nodesWithoutInvMap.keySet()) {
				Boolean isDefaultRuleApplied = defaultFlagsByNodes.get(nodeId);
				
				INodeRelRecord r = sortedNodesMap.get(nodeId);
				if (r == null) {	
					r = new StgAggrNodeRelRecord(productId, nodeId.longValue(), nodesWithoutInvMap.get(nodeId).longValue(),
							-1, -1, Boolean.TRUE.equals(isDefaultRuleApplied), 
							dateValue.getGmtLastMidNightDate(),	dateValue.getGmtLastMidNightDate());
					sortedNodesMap.put(nodeId, r);
				}				
			}
		}
	}

	/**
	 * Turns one temporary inventory row into an OS-node relation record in tmpHwmMap, keyed by its
	 * hashCode. It also updates the node's default-rule flag in tmpNodesMap. Rows with the same
	 * product, agent, VM and node are merged through trios.
	 */
	@Override
	protected void processOsNodeTempInv(ResultSet resultSet, long productId,
			HashMap<Integer,IOsNodeRelRecord> tmpHwmMap,
			HashMap<Long, Boolean> tmpNodesMap, DateValue dateVal,
			Map<Long, Map<Long, Map<Long,Map<String,Float>>>> hwmPvuByPrefIds, 
			Map<String,TempInvTrio> trios, int bit) throws SQLException {
		StgTempProdInv inv = new StgTempProdInv(resultSet);
		// A row from a remote system is kept only when its days bitmask has the given bit set.
		if (!inv.isRemoteValid(bit)) {
			String msg = "Skipped record because of remote system: " + inv.toString();
			trace.jtrace("processOsNodeTempInv()", msg);
			return;
		}
		boolean isIncluded = !(inv.isExcluded());
		
		// max cores are looked up at level 1
		Long level_id = Long.valueOf(1);
		Long prodId = inv.getProductId(); 
		Long nodeId = inv.getNodeId();
		// This key picks the row's max-cores value inside the node's map.
		String osNodeRelKey = CommonAggregatorUtility.createKeyForSTGOsNodeRelMap(inv.getAgentId(),inv.getProductId(),inv.getVmId());
	
		// hwmPvuByPrefIds must already hold maps for level 1 and for this product. Only a missing
		// node entry is handled, by skipping the row.
		Map<String,Float> prefServIds1 = hwmPvuByPrefIds.get(level_id).get(prodId).get(nodeId);
		
		if (prefServIds1 == null) {
			String msg = "Skipped record because of lack of max cores: " + inv.toString();
			trace.jtrace("processOsNodeTempInv()", msg);
			return;
		}
		Float maxRvuService = prefServIds1.get(osNodeRelKey);
		
		//check if is null - if so set default value 0
		if (maxRvuService == null) {
			maxRvuService = Float.valueOf(0);
		}
					
		float svcRvu00 = maxRvuService.floatValue();		
		// A cores value of -1 stays -1 to mean unknown. Any other value is divided by the
		// TOTAL_CORES ratio.
		float currentRvu00 = inv.getCores() == -1 ? -1 : ((float)inv.getCores())/Metric.TOTAL_CORES.getRATIO();

		
		float rvuToStore00;
		// Rows in the HWM peak store the scaled cores, or 1 when cores are unknown. Rows outside
		// the peak store -1.
		if (inv.isExistsInHwmPeak()) {
			if (currentRvu00 >= 0) {
				rvuToStore00 = currentRvu00;
				}
			else {
				rvuToStore00 = 1;
				}
		} 
		else {
			rvuToStore00 = -1;
		}
		StgAggrOsNodeRelRecord osNodeRelRec = new StgAggrOsNodeRelRecord(productId, inv.getAgentId(),
				inv.getNodeId(), inv.getVmId(), inv.getProductId(),
				rvuToStore00,
				svcRvu00,
				(inv.isDefaultRuleApplied() && isIncluded), isIncluded,			
				dateVal.getGmtLastMidNightDate(), dateVal.getGmtLastMidNightDate());
		
		String special = osNodeSpecialKey(inv.getProductId(), inv.getAgentId(), inv.getVmId(),inv.getNodeId() ); 
		TempInvTrio oldTrio = trios.get(special); 		
		// The merged trio ORs the default flags, ANDs the included flags and keeps the larger core
		// value. For example, old (false, true, 2.0) and new (true, false, 3.0) give (true, false,
		// 3.0). The record is first given the stored values so that its hashCode matches the
		// earlier entry, which is removed. Then the merged values are set, and the record is
		// stored again below.
		if (oldTrio != null) {
			TempInvTrio newT = new TempInvTrio(inv.isDefaultRuleApplied() || oldTrio.defaultRuleApplied,
					isIncluded && oldTrio.included, Math.max(rvuToStore00,oldTrio.cores));
			// This ANDs the default flag with included, the same way the earlier record was built
			// when it was constructed.
			osNodeRelRec.setDefaultRuleApplied(oldTrio.defaultRuleApplied && oldTrio.included);
			osNodeRelRec.setIncluded(oldTrio.included);
			osNodeRelRec.setCores(oldTrio.cores);
			tmpHwmMap.remove(osNodeRelRec.hashCode());
			osNodeRelRec.setDefaultRuleApplied(newT.defaultRuleApplied && newT.included);
			osNodeRelRec.setIncluded(newT.included);
			osNodeRelRec.setCores(newT.cores);
			trios.put(special, newT);
		} else {
			trios.put(special, new TempInvTrio(inv.isDefaultRuleApplied(),isIncluded, rvuToStore00));
		}
			
		// The node's flag is sticky: once any row has set it true in tmpNodesMap, later rows
		// cannot clear it.
		Boolean isDefaultRuleApplied = new Boolean(osNodeRelRec.isDefaultRuleApplied() && osNodeRelRec.isIncluded());
		if (Boolean.TRUE.equals(tmpNodesMap.get(inv.getNodeId()))) {
			isDefaultRuleApplied = Boolean.TRUE;
		}
		tmpNodesMap.put(inv.getNodeId(), isDefaultRuleApplied);		
		// Because the key is hashCode, a record with an equal hash replaces the earlier entry.
		tmpHwmMap.put(osNodeRelRec.hashCode(), osNodeRelRec);				
	}
	
	/**
	 * Joins the ids with pipes in the order product, agent, VM, node; for example 10, 20, 30, 40
	 * gives "10|20|30|40".
	 */
	private String osNodeSpecialKey(long productId, long agentId, long vmId, long nodeId) {
		StringBuilder sb = new StringBuilder();
		sb.append(productId);
		sb.append("|");
		sb.append(agentId);
		sb.append("|");
		sb.append(vmId);
		sb.append("|");
		sb.append(nodeId);
		return sb.toString();
	}

	@Override
	protected IOsNodeRelRecord createNewOsNodeRecord() {
		return new StgAggrOsNodeRelRecord();
	}


	@Override
	protected IOsNodeRelRecord createNewOsNodeRecord(ResultSet resultSet)
			throws SQLException {
		return new StgAggrOsNodeRelRecord(resultSet);
	}


	@Override
	protected boolean computeOsNodeRecords(Timestamp timestampBegin,
			Timestamp timestampEnd) {
		//not implemented for STG
		return true;
	}


	@Override
	protected AbstractAggrTimeRecord createNewProdTimeRecord() {
		return new StgAggrTimeRecord();
	}


	@Override
	protected AbstractAggrTimeRecord createNewProdTimeRecord(DateValue dateValue,
			long productId, Date startDate, Date endDate) {
		return new StgAggrTimeRecord(dateValue, productId, startDate, endDate);
	}


	@Override
	protected AbstractAggrTimeRecord createNewProdTimeRecord(ResultSet resultSet)
			throws SQLException {
		return new StgAggrTimeRecord(resultSet);
	}
	
	
	/**
	 * The column order of this query must match the positional reads in StgTempProdInv.
	 */
	@Override
	public PreparedStatement prepareAndFillTempProdInvStatement(Connection connection, 
			Long productId, Timestamp periodStart, Timestamp periodEnd) throws SQLException {
		return ProdInventoryUtils.prepareAndFillSTGTempProdInvStatement(connection, productId, periodStart, periodEnd);
	}

	private static class StgTempProdInv {		
		long productId;		
		long agentId;		
		boolean defaultRuleApplied;		
		long vmId;		
		long nodeId;		
		boolean isExcluded;		
		int cores;		
		boolean existsInHwmPeak;
		boolean remote;
		int days;
		
		/**
		 * Reads ten columns by position: product, agent, default flag, VM, node, excluded, cores,
		 * in-HWM-peak, remote and days. Days falls back to -1, which isRemoteValid treats as
		 * unknown.
		 */
		public StgTempProdInv (ResultSet resultSet) throws SQLException {
			int parameterIndex = 1;	
			productId = DB2Utility.getLong(resultSet, parameterIndex++);		
			agentId = DB2Utility.getLong(resultSet, parameterIndex++);		
			defaultRuleApplied = DB2Utility.getBoolean(resultSet,parameterIndex++);		
			vmId = DB2Utility.getLong(resultSet, parameterIndex++);		
			nodeId = DB2Utility.getLong(resultSet, parameterIndex++);		
			isExcluded = DB2Utility.getBoolean(resultSet,parameterIndex++);		
			cores = DB2Utility.getInteger(resultSet, parameterIndex++);		
			existsInHwmPeak = DB2Utility.getBoolean(resultSet,parameterIndex++);
			remote = DB2Utility.getBoolean(resultSet,parameterIndex++);
			days = DB2Utility.getOptInt(resultSet,parameterIndex++,-1);
		}
		
		/**
		 * Local rows always pass. A remote row passes only when days is not -1 and
		 * CommonAggregatorUtility reports the given bit set, so remote with days -1 gives false.
		 */
		public boolean isRemoteValid(int bit){
			boolean out = false;
			if (!remote) {
				out = true;
			} else {
				if (remote && (days != -1)) {
			    	if (CommonAggregatorUtility.isTheBitEqualOneForEffProdInv(days, bit)) {
			    		out = true;
			    	}
				}
			}
			return out;
		}
		
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("PVUTempProdInv: ");
			sb.append("productId: ");
			sb.append(productId);
			sb.append(", ");
			sb.append("agentId: ");
			sb.append(agentId);
			sb.append(", ");
			sb.append("vmId: ");
			sb.append(vmId);
			sb.append(", ");
			sb.append("nodeId: ");
			sb.append(nodeId);
			return sb.toString();
		}
		

		public long getProductId() {
			return productId;
		}
		
		public void setProductId(long productId) {
			this.productId = productId;
		}
		
		public long getAgentId() {
			return agentId;
		}
		
		public void setAgentId(long agentId) {
			this.agentId = agentId;
		}
		
		public boolean isDefaultRuleApplied() {
			return defaultRuleApplied;
		}
		
		public void setDefaultRuleApplied(boolean defaultRuleApplied) {
			this.defaultRuleApplied = defaultRuleApplied;
		}
		
		public long getVmId() {
			return vmId;
		}
		
		public void setVmId(long vmId) {
			this.vmId = vmId;
		}
		
		public long getNodeId() {
			return nodeId;
		}
		
		public void setNodeId(long nodeId) {
			this.nodeId = nodeId;
		}
		
		public boolean isExcluded() {
			return isExcluded;
		}
		
		public void setExcluded(boolean isExcluded) {
			this.isExcluded = isExcluded;
		}
		
		public int getCores() {
			return cores;
		}
		
		public void setCores(int cores) {
			this.cores = cores;
		}

		public boolean isRemote() {
			return remote;
		}

		public void setRemote(boolean remote) {
			this.remote = remote;
		}

		public int getDays() {
			return days;
		}

		public void setDays(int days) {
			this.days = days;
		}

		public boolean isExistsInHwmPeak() {
			return existsInHwmPeak;
		}

		public void setExistsInHwmPeak(boolean existsInHwmPeak) {
			this.existsInHwmPeak = existsInHwmPeak;
		}		
		
	}

	
	
	/**
	 * Always false, so STG rows never set the full-capacity default rule.
	 */
	@Override
	protected boolean isDefRuleForFullCapInProdInvRecord(ResultSet resultSet,int bit) throws SQLException {
		// not supported for STG
		return false;
	}
}
