/*
 * Supplies the RVU-specific record types to the shared aggregation writer and computes RVU values
 * from core high-water marks, using each product's charge unit from the cache. It also builds
 * per-node relation records from sub-capacity and full-capacity node events. Temporary
 * product-inventory rows become OS-node relation records, and rows with the same component key are
 * merged. The caller passes hwmRecordMap, componentMap and defaultRuleMap, which keep state across
 * repeated processOsNodeTempInv calls. Node and OS-node records are computed only when
 * sub-capacity input exists.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Product;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class for creating output aggregate records. RVU parts.
 */
public class RvuAggrOutputWriter extends AbstractAggrOutputWriter
{
	static final String COPYRIGHT =
			"(C) Copyright Example Corp 2001,2012. All rights reserved.";

	private static final TraceHandler.TraceFeeder trace =
			new TraceHandler.TraceFeeder(RvuAggrOutputWriter.class);

	/**
	 * Stores the flag in the inherited recalculationContext field, which is later passed to the
	 * temporary product-inventory query.
	 */
	public RvuAggrOutputWriter(boolean inRecalculationContext) 
	{
		recalculationContext = inRecalculationContext;
	}

	protected IAggrRecord createNewProdRecord() {
		RvuAggrProdRecord prodRecord = new RvuAggrProdRecord();
		return prodRecord;
	}

	protected IAggrRecord createNewProdRecord(ResultSet resultSet) throws SQLException {
		RvuAggrProdRecord rvuProdRecord = new RvuAggrProdRecord(resultSet);
		return rvuProdRecord;
	}

	/**
	 * Both HWM arguments must be RvuHWM instances because of the casts; fullCapHWM is always
	 * dereferenced, but subCapHWM may be null.
	 */
	protected IAggrRecord createNewProdRecord(long productId,
			long reportGroupId, IHWM fullCapHWM, IHWM subCapHWM,
			DateValue dateToAggregate, boolean defaultRuleApplied) 
	{
		RvuHWM rvuFullCapHWM = (RvuHWM)fullCapHWM;
		RvuHWM rvuSubCapHWM = (RvuHWM)subCapHWM;
		
		Cache cache = Cache.getInstance();
		Product product = cache.getProduct(Long.valueOf(productId));
		String chargeUnit = product.getChargeUnit();
		// A product without its own charge unit falls back to the cache-wide default, so the RVU
		// calculation always receives a charge unit.
		if (chargeUnit == null)
		{
			chargeUnit = cache.getDefaultChargedUnitIfNull();
		}
		// The cast to int truncates the calculated RVU; for example, a result of 12.9 is stored as
		// 12.
		int hwmRvuFullValue =
		(int)(cache.calculateRVU(chargeUnit, rvuFullCapHWM.cores));
		RvuAggrProdRecord rvuProdRecord = null;
		// Both the start and end dates of the record are the GMT last midnight of the aggregated
		// day.
		if (rvuSubCapHWM != null)
		{
			int hwmRvuSubValue =
			(int)(cache.calculateRVU(chargeUnit, rvuSubCapHWM.cores));
			rvuProdRecord = new RvuAggrProdRecord(productId, reportGroupId,
					rvuFullCapHWM.cores, rvuSubCapHWM.cores, hwmRvuFullValue,
					hwmRvuSubValue, defaultRuleApplied?1:0,
					defaultRuleApplied?1:0, chargeUnit,
					dateToAggregate.getGmtLastMidNightDate(),
					dateToAggregate.getGmtLastMidNightDate());
		}
		else
		{
			// With no sub-capacity HWM, the sub cores, the sub RVU and the sub default-rule flag
			// are set to -1. The full default-rule flag is still 1 or 0.
			rvuProdRecord = new RvuAggrProdRecord(productId, reportGroupId,
					rvuFullCapHWM.cores, -1, hwmRvuFullValue, -1,
					defaultRuleApplied?1:0, -1, chargeUnit,
					dateToAggregate.getGmtLastMidNightDate(),
					dateToAggregate.getGmtLastMidNightDate());
		}
		return rvuProdRecord;
	}

	protected AbstractAggrTimeRecord createNewProdTimeRecord() {
		RvuAggrTimeRecord prodTimeRecord = new RvuAggrTimeRecord();
		return prodTimeRecord;
	}

	protected AbstractAggrTimeRecord createNewProdTimeRecord(
			DateValue dateToAggregate, long prodId, long reportGroupId,
			Date hwmFullTime, Date hwmSubTime ) {
		RvuAggrTimeRecord prodTimeRecord = new RvuAggrTimeRecord(dateToAggregate,
				prodId, reportGroupId, hwmFullTime, hwmSubTime);
		return prodTimeRecord;
	}

	protected AbstractAggrTimeRecord createNewProdTimeRecord(ResultSet resultSet)
	throws SQLException {
		RvuAggrTimeRecord prodTimeRecord = new RvuAggrTimeRecord(resultSet);
		return prodTimeRecord;
	}

	protected INodeRelRecord createNewNodeRelRecord() {
		RvuAggrNodeRelRecord rvuNodeRelBean = new RvuAggrNodeRelRecord();
		return rvuNodeRelBean;
	}	

	protected INodeRelRecord createNewNodeRelRecord(ResultSet resultSet)
	throws SQLException {
		RvuAggrNodeRelRecord rvuNodeRelBean = new RvuAggrNodeRelRecord(resultSet);
		return rvuNodeRelBean;		
	}

	/**
	 * The two passes must run in this order, because the full-capacity pass only updates records
	 * that the sub-capacity pass created. Every list element must be an RvuAggrNodeEventRecord.
	 */
	@Override
	protected void processFullAndSubCapHWMNodes(DateValue dateToAggregate, 
	        long productId, long reportGroupId, List<INodeEventRecord> fullCapNodes,
	        List<INodeEventRecord> subCapNodes, HashMap<Long, INodeRelRecord> nodeRelMap,
	        HashMap<Long,Boolean> defaultRuleMap, Map<Long, Long> nodeTierMap)
	{
		if (subCapNodes != null)
		{
			for (Iterator<INodeEventRecord> iterator = subCapNodes
					.iterator(); iterator.hasNext();) 
			{
				RvuAggrNodeEventRecord nvb = (RvuAggrNodeEventRecord) iterator.next();
				// A node with no entry in defaultRuleMap is treated as having no default rule
				// applied, because Boolean.TRUE.equals(null) is false.
				Boolean ruleApplied = defaultRuleMap.get(nvb.getNodeId());
				RvuAggrNodeRelRecord rvuNodeRel = new RvuAggrNodeRelRecord(productId,
						reportGroupId, nvb.getNodeId(), nvb.getHwmCoresSub(),
						nvb.getHwmRvuSub(), nvb.getHwmCoresFull(),
						nvb.getHwmRvuFull(), nvb.getChargeUnit(),
						Boolean.TRUE.equals(ruleApplied),
						dateToAggregate.getGmtLastMidNightDate(),
						dateToAggregate.getGmtLastMidNightDate());
				if (nvb.isExcluded())
				{
					rvuNodeRel.setExcluded(true);
				}
				// The map is keyed by node id, so a later sub-capacity event for the same node
				// replaces the earlier record.
				nodeRelMap.put(nvb.getNodeId(), rvuNodeRel);
			}
		}
		// Full-capacity nodes with no sub-capacity record are ignored. Excluded nodes get their
		// full cores and full RVU forced to zero, not copied.
		if (fullCapNodes != null)
		{
			for (Iterator<INodeEventRecord> iterator = fullCapNodes
					.iterator(); iterator.hasNext();) 
			{
				RvuAggrNodeEventRecord nvb = (RvuAggrNodeEventRecord) iterator.next();
				RvuAggrNodeRelRecord relBeanTemp =
					(RvuAggrNodeRelRecord) nodeRelMap.get(nvb.getNodeId());
				if (relBeanTemp != null)
				{
					if (!relBeanTemp.isExcluded())
					{
						relBeanTemp.setCoresFull(nvb.getHwmCoresFull());
						relBeanTemp.setRvuFull(nvb.getHwmRvuFull());
					}
					else
					{
						relBeanTemp.setCoresFull(0);
						relBeanTemp.setRvuFull(0);
					}
				}
			}
		}
	}
	
	protected IOsNodeRelRecord createNewOsNodeRecord()
	{
		return new RvuAggrOsNodeRelRecord();
	}
	
	protected IOsNodeRelRecord createNewOsNodeRecord(ResultSet resultSet)
	throws SQLException
	{
		return new RvuAggrOsNodeRelRecord(resultSet);
	}
	
	/**
	 * Delegates to the RVU query builder and adds this writer's recalculationContext flag.
	 */
	public PreparedStatement prepareAndFillTempProdInvStatement(
			Connection connection, Long productId, long reportGroupId,
			Timestamp fullCapHwmTimestamp, Timestamp subCapHwmTimestamp,
			DateValue dateToAggregate) throws SQLException
	{
		return ProdInventoryUtils.prepareAndFillRVUTempProdInvStatement(
				connection, productId, reportGroupId, fullCapHwmTimestamp,
				subCapHwmTimestamp, recalculationContext, dateToAggregate);
	}

	protected void processOsNodeTempInv(ResultSet resultSet, long productId,
			long reportGroupId, HashMap<Integer, IOsNodeRelRecord> hwmRecordMap,
			HashMap<Long,Boolean> defaultRuleMap, DateValue dateToAggregate,
			Map<Long, Map<Long,Map<Long,Map<String,Float>>>> maxCoresMap,
			Map<String, TempInvTrio> componentMap, int dayOfMonth)
	throws SQLException, SlmException
	{
		TempProdInv tempProdInv = new TempProdInv(resultSet);

		// A remote row counts only if its day bitmask marks dayOfMonth. Rows that fail this check
		// are traced and contribute nothing.
		if (!tempProdInv.isRemoteValid(dayOfMonth))
		{
			trace.jtrace("processOsNodeTempInv()",
					"Skipped record because of remote system: " +
					tempProdInv);
		}
		else
		{
			// The default rule counts only for included rows, so an excluded row never marks its
			// record as default-rule.
			boolean isIncluded = !tempProdInv.isExcluded();
			RvuAggrOsNodeRelRecord osRelRec = new RvuAggrOsNodeRelRecord(productId,
					reportGroupId, tempProdInv.getAgentId(), tempProdInv.getNodeId(),
					tempProdInv.getVmId(), 
					tempProdInv.isDefaultRuleApplied() && isIncluded,
					isIncluded,
					dateToAggregate.getGmtLastMidNightDate(),
					dateToAggregate.getGmtLastMidNightDate());
	
			// For example, releaseId 5, agentId 7, vmId 0, nodeId 9 and type 2 give the key
			// "5|7|0|9|2".
			String key = osNodeSpecialKey(tempProdInv.getReleaseId(),
					tempProdInv.getAgentId(), tempProdInv.getVmId(),
					tempProdInv.getNodeId(), tempProdInv.getType());
			TempInvTrio oldPair = componentMap.get(key);
			if (oldPair != null)
			{
				// When rows are merged, the default rule is ORed and inclusion is ANDed. For
				// example, an earlier (true, included) and a later (false, excluded) give (true,
				// excluded), which is stored as default false and included false.
				TempInvTrio newPair = new TempInvTrio(
						tempProdInv.isDefaultRuleApplied() ||
						oldPair.defaultRuleApplied,
						isIncluded && oldPair.included);
				// restore the previous state so the earlier record can be found and removed
				osRelRec.setDefaultRuleApplied(oldPair.defaultRuleApplied &&
						oldPair.included);
				osRelRec.setIsIncluded(oldPair.included);
				// The earlier entry is found by the hashCode of a record rebuilt with the earlier
				// flags, so this step depends on hashCode covering these flags as well as the ids.
				hwmRecordMap.remove(osRelRec.hashCode());
				
				osRelRec.setDefaultRuleApplied(newPair.defaultRuleApplied &&
						newPair.included);
				osRelRec.setIsIncluded(newPair.included);
				componentMap.put(key, newPair);
			}
			else
			{
				componentMap.put(key, new TempInvTrio(
						tempProdInv.isDefaultRuleApplied(), isIncluded));
			}
			
			Boolean currentRuleApplied = new Boolean(
				osRelRec.isDefaultRuleApplied() && osRelRec.getIsIncluded());
	        // The default-rule flag is sticky per node: once any row of a node sets it to TRUE,
	        // later rows for that node cannot reset it to false.
	        if (Boolean.TRUE.equals(defaultRuleMap.get(tempProdInv.getNodeId())))
	        {
	        	currentRuleApplied = Boolean.TRUE;
	        }
	        defaultRuleMap.put(tempProdInv.getNodeId(), currentRuleApplied);
	        // Records are keyed by hashCode, so a record with the same hash replaces the one
	        // already stored.
	        hwmRecordMap.put(osRelRec.hashCode(), osRelRec);
		}
	}
	
	/**
	 * Uses the same remote-day filter as processOsNodeTempInv. A valid row reports the default
	 * rule only if the row is not excluded.
	 */
	protected boolean isDefRuleForFullCapInProdInvRecord(ResultSet resultSet,
			int dayOfMonth) throws SQLException
	{
		TempProdInv tempProdInv = new TempProdInv(resultSet);
		if (!tempProdInv.isRemoteValid(dayOfMonth))
		{
			return false;
		}
		return tempProdInv.isDefaultRuleApplied() && !tempProdInv.isExcluded();
	}
	
	/**
	 * Only the sub-capacity timestamp decides the result; the full-capacity timestamp does not
	 * affect it.
	 */
	protected boolean computeOsNodeRecords(Timestamp fullCapHwmTimestamp,
			Timestamp subCapHwmTimestamp)
	{
		if (subCapHwmTimestamp == null)
		{
			return false;
		}
		return true;
	}
	
	/**
	 * As above, only the presence of sub-capacity nodes decides whether node relation records are
	 * built.
	 */
	protected boolean computeNodeRelRecords(List<INodeEventRecord> fullCapNodes,
			List<INodeEventRecord> subCapNodes)
	{
		if (subCapNodes == null)
		{
			return false;
		}
		return true;
	}
	
	private String osNodeSpecialKey(long releaseId, long agentId, long vmId,
			long nodeId, short type)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(releaseId);
		sb.append("|");
		sb.append(agentId);
		sb.append("|");
		sb.append(vmId);
		sb.append("|");
		sb.append(nodeId);
		sb.append("|");
		sb.append(type);
		return sb.toString();
	}
	
	/**
	 * Holds one row of the temporary product-inventory result. Columns are read by position from 1
	 * to 9, so their order must match the select built by ProdInventoryUtils.
	 */
	private static class TempProdInv
	{
		long releaseId;
		
		long agentId;
		
		boolean defaultRuleApplied;
		
		long vmId;
		
		long nodeId;
		
		boolean isExcluded;
		
		short type;
		
		boolean remote;
		
		int days;
		
		public TempProdInv(ResultSet resultSet) throws SQLException
		{
			int index = 1;
			releaseId = DB2Utility.getLong(resultSet, index++);
			agentId = DB2Utility.getLong(resultSet, index++);
			defaultRuleApplied = DB2Utility.getBoolean(resultSet, index++);
			vmId = DB2Utility.getLong(resultSet, index++);
			nodeId = DB2Utility.getLong(resultSet, index++);
			isExcluded = DB2Utility.getBoolean(resultSet, index++);
			type = DB2Utility.getShort(resultSet, index++);
			remote = DB2Utility.getBoolean(resultSet, index++);
			// A missing days value becomes -1, which isRemoteValid treats as invalid for remote
			// rows.
			days = DB2Utility.getOptInt(resultSet, index++, -1);
		}
		
		public boolean isRemoteValid(int dayOfMonth)
		{
			boolean result = false;
			// Local rows are always valid. Remote rows need a days value other than -1 and the bit
			// for dayOfMonth set, as checked by CommonAggregatorUtility.
			if (!remote || 
					(remote && days != -1 &&
						CommonAggregatorUtility.isTheBitEqualOneForEffProdInv(
								days, dayOfMonth)))
			{
				result = true;
			}
			return result;
		}
		
		/**
		 * Used for trace output. It lists the ids only and leaves out the flags, the type and the
		 * days.
		 */
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			sb.append("RVUTempProdInv: ");
			
			sb.append("releaseId: ");
			sb.append(releaseId);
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

		public long getReleaseId() {
			return releaseId;
		}

		public void setReleaseId(long releaseId) {
			this.releaseId = releaseId;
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

		public short getType() {
			return type;
		}

		public void setType(short type) {
			this.type = type;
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
	}
}
