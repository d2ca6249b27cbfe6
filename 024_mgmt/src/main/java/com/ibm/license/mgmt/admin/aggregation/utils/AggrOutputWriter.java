/*
 * Turns aggregation inputs into product, time, node-relation and OS-node records for the PVU
 * capacity calculation. It fills maps that the caller owns and passes in: `nodeList`,
 * `defRuleNodeList` and `trioKeyMap`. They are built up across repeated calls, one per inventory
 * row. Sub-peak nodes create the node-relation entries first; full-peak nodes then only update
 * entries that already exist. Inventory rows from remote systems are accepted only when they are
 * active on the given day of month. Repeated rows for the same product/agent/vm/node/type are
 * merged into a single OS-node record.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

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
 * Represents an object that process and saves aggregation results.
 */
public class AggrOutputWriter extends AbstractAggrOutputWriter {

	/**
	 * Handles trace for this class
	 */
	static private final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(AggrOutputWriter.class);

	/**
	 * Creates a writer for the given recalculation context.
	 */
	public AggrOutputWriter(boolean recalculationContext) {
		super();
		this.recalculationContext = recalculationContext;
	}

	@Override
	protected IAggrRecord createNewProdRecord() {
		return new AggrProdRecord();
	}

	@Override
	protected IAggrRecord createNewProdRecord(ResultSet rs) throws SQLException {
		return new AggrProdRecord(rs);
	}

	@Override
	protected IAggrRecord createNewProdRecord(long prodId, IHWM fullHWM, IHWM subHWM, DateValue processedDay,
			boolean isDefaultCalculation) {
		// The casts require the `HWM` implementation; any other `IHWM` passed in throws
		// `ClassCastException`.
		HWM full = (HWM) fullHWM;
		HWM sub = (HWM) subHWM;
		AggrProdRecord aggProdRecord;
		// Both dates are the processed day's GMT midnight, so the record covers a single day; the
		// default-rule savings are stored as 1 or 0 flags.
		if (sub != null) {
			aggProdRecord = new AggrProdRecord(prodId, full.coresValue, sub.coresValue, full.PVUValue, sub.PVUValue,
					isDefaultCalculation ? 1 : 0, isDefaultCalculation ? 1 : 0, processedDay.getGmtLastMidNightDate(),
					processedDay.getGmtLastMidNightDate());
		} else {
			// With no sub peak, the sub cores, sub PVU and sub saving are -1, the record's "not
			// recorded" value. For example, when `isDefaultCalculation` is true the full saving is
			// 1 and the sub saving is -1.
			aggProdRecord = new AggrProdRecord(prodId, full.coresValue, -1, full.PVUValue, -1, isDefaultCalculation ? 1
					: 0, -1, processedDay.getGmtLastMidNightDate(), processedDay.getGmtLastMidNightDate());
		}
		return aggProdRecord;
	}

	@Override
	protected AbstractAggrTimeRecord createNewProdTimeRecord() {
		return new ProdAggrTimeRecord();
	}

	@Override
	protected AbstractAggrTimeRecord createNewProdTimeRecord(DateValue dayProcessed, long prodId, Date day1, Date day2) {
		return new ProdAggrTimeRecord(dayProcessed, prodId, day1, day2);
	}

	@Override
	protected AbstractAggrTimeRecord createNewProdTimeRecord(ResultSet rs) throws SQLException {
		return new ProdAggrTimeRecord(rs);
	}

	@Override
	protected INodeRelRecord createNewNodeRelRecord() {
		return new AggrNodeRelRecord();
	}

	@Override
	protected INodeRelRecord createNewNodeRelRecord(ResultSet rs) throws SQLException {
		return new AggrNodeRelRecord(rs);
	}

	@Override
	protected void processFullAndSubCapHWMNodes(DateValue dayProcessed, long prodId, List<INodeEventRecord> fullHwmNodes, 
			List<INodeEventRecord> subHWMNodes, HashMap<Long, INodeRelRecord> nodeList, HashMap<Long, Boolean> defRuleNodeList,
			Map<Long, Long> excludedNodes) {
		// first step - process nodes which have been observed from SUB peak
		if (subHWMNodes != null) {
			// The cast through `List<?>` is unchecked, so an element that is not an
			// `AggrNodeEventRecord` fails with `ClassCastException` during the loop. The default
			// flag is true only when the node maps to `TRUE`; a null or `FALSE` entry gives false.
			for (AggrNodeEventRecord subHWMNode : ((List<AggrNodeEventRecord>) (List<?>) subHWMNodes)) {
				Boolean isDefaultRule = defRuleNodeList.get(subHWMNode.getNodeId());
				AggrNodeRelRecord nodeRelRecord = new AggrNodeRelRecord(prodId, subHWMNode.getNodeId(), 
						subHWMNode.getHwmCoresSub(), subHWMNode.getHwmPvuSub(), subHWMNode.getHwmCoresFull(), 
						subHWMNode.getHwmPvuFull(), Boolean.TRUE.equals(isDefaultRule), dayProcessed.getGmtLastMidNightDate(), 
						dayProcessed.getGmtLastMidNightDate());
				if (subHWMNode.isExcluded()) {
					nodeRelRecord.setExcluded(true);
				}
				// A repeated node id in the sub list replaces the earlier entry, so the last one
				// wins.
				nodeList.put(subHWMNode.getNodeId(), nodeRelRecord);
			}
		}
		// second step merge results for FULL peak list in nodes which have been
		// previously observed from SUB peak analysis too
		if (fullHwmNodes != null) {
			// Only nodes already added from the sub list are updated; nodes that appear only in
			// the full list are ignored.
			for (AggrNodeEventRecord fullHWMNode : (List<AggrNodeEventRecord>) (List<?>) fullHwmNodes) {
				AggrNodeRelRecord nodeRelRecord = (AggrNodeRelRecord) nodeList.get(fullHWMNode.getNodeId());
				if (nodeRelRecord != null) {
					if (!nodeRelRecord.isExcluded()) {
						nodeRelRecord.setCoresFull(fullHWMNode.getHwmCoresFull());
						nodeRelRecord.setPvuFull(fullHWMNode.getHwmPvuFull());
					} else {
						//override for excluded nodes
						nodeRelRecord.setCoresFull(0);
						nodeRelRecord.setPvuFull(0);
					}
				}
			}
		}
	}

	@Override
	protected IOsNodeRelRecord createNewOsNodeRecord() {
		return new AggrOsNodeRelRecord();
	}
	
	@Override
	protected IOsNodeRelRecord createNewOsNodeRecord(ResultSet rs) throws SQLException {
		return new AggrOsNodeRelRecord(rs);
	}
	
	@Override
	public PreparedStatement prepareAndFillTempProdInvStatement(Connection conn, Long prodId, Timestamp start,
			Timestamp end) throws SQLException {
		return ProdInventoryUtils.prepareAndFillPVUTempProdInvStatement(conn, prodId, start, end);
	}
	
	@Override
	protected void processOsNodeTempInv(ResultSet rs, long prodId, HashMap<Integer, IOsNodeRelRecord> nodeList, HashMap<Long, Boolean> defRuleNodeList,
			DateValue dayProcessed, Map<Long, Map<Long, Map<Long, Map<String, Float>>>> nodeGroups,
			Map<String, TempInvTrio> trioKeyMap, int dayOfMonth) throws SQLException {
		// Columns are read by position starting at 1, so the temp inventory query must return them
		// in the order `TempProdInv` expects.
		TempProdInv tempInv = new TempProdInv(rs);
		if (tempInv.isRemoteValid(dayOfMonth)) {
			boolean isNotExcluded = !tempInv.isExcluded();
			// The default rule counts only for included rows; "included" is the negation of the
			// row's excluded flag.
			AggrOsNodeRelRecord osNodeRecord = new AggrOsNodeRelRecord(prodId, tempInv.getAgentId(),
					tempInv.getNodeId(), tempInv.getVmId(), tempInv.getProductId(), tempInv.getType(),
					tempInv.isDefaultRuleApplied() && isNotExcluded, isNotExcluded,
					dayProcessed.getGmtLastMidNightDate(), dayProcessed.getGmtLastMidNightDate());
			String uniqueKey = osNodeSpecialKey(tempInv.getProductId(), tempInv.getAgentId(), 
					tempInv.getVmId(), tempInv.getNodeId(), tempInv.getType());
			TempInvTrio trio = trioKeyMap.get(uniqueKey);
			if (trio != null) {
				// Across duplicate rows, the default rule is OR-ed and inclusion is AND-ed.
				// Example: a first row that is default and included, followed by a row that is not
				// default and is excluded, merges to default=true, included=false. The record then
				// gets default=false and included=false.
				TempInvTrio mergedTrio = new TempInvTrio(tempInv.isDefaultRuleApplied() || trio.defaultRuleApplied , isNotExcluded && trio.included);
				osNodeRecord.setDefaultRuleApplied(trio.defaultRuleApplied && trio.included);
				osNodeRecord.setIsIncluded(trio.included);
				// just remove the previous value and add it back with updated defaultRuleApplied value
				nodeList.remove(new Integer(osNodeRecord.hashCode()));
				osNodeRecord.setDefaultRuleApplied(mergedTrio.defaultRuleApplied && mergedTrio.included);
				osNodeRecord.setIsIncluded(mergedTrio.included);
				// The merged values are stored so that the next duplicate merges against
				// everything seen so far.
				trioKeyMap.put(uniqueKey, mergedTrio);
			} else {
				// first occurrence of this node/vmid/prodId/agentId/type -> set trioKey
				trioKeyMap.put(uniqueKey, new TempInvTrio(tempInv.isDefaultRuleApplied(), isNotExcluded));
			}
			Boolean isRuleDef = new Boolean(osNodeRecord.isDefaultRuleApplied() && osNodeRecord.getIsIncluded());
			// The per-node default flag is sticky: once any row for the node sets `TRUE`, later
			// rows cannot clear it.
			if (Boolean.TRUE.equals(defRuleNodeList.get(tempInv.getNodeId()))) {
				isRuleDef = Boolean.TRUE; 
			}
			defRuleNodeList.put(tempInv.getNodeId(), isRuleDef);
			// Records with equal hash codes share a key, so a later one replaces an earlier one.
			nodeList.put(osNodeRecord.hashCode(), osNodeRecord);
		} else {
			// Skipped rows leave all three maps unchanged.
			trace.jtrace("processOsNodeTempInv()", "Skipped record because of remote system: " + tempInv);
		}
	}
	
	@Override
	protected boolean isDefRuleForFullCapInProdInvRecord(ResultSet rs, int dayOfMonth) throws SQLException {
		TempProdInv tempInv = new TempProdInv(rs);
		// Remote rows that are inactive on the day never count, even if they are flagged for the
		// default rule.
		if (!tempInv.isRemoteValid(dayOfMonth)) {
			return false;
		} else {
			return tempInv.isDefaultRuleApplied() && !tempInv.isExcluded();
		}
	}

	@Override
	protected boolean computeOsNodeRecords(Timestamp startPext, Timestamp endPext) {
		// Only the end timestamp decides this; a null start still allows OS-node records to be
		// computed.
		if (endPext == null) {
			return false;
		}
		return true;
	}
	
	@Override
	protected boolean computeNodeRelRecords(List<INodeEventRecord> fullHWMNodes, List<INodeEventRecord> subHWMNodes) {
		// Node relations depend on the sub-peak list; a null full list is allowed, because the
		// merge step skips it.
		if (subHWMNodes == null) {
			return false;
		}
		return true;
	}
	
	/**
	 * Unique object key for combination prodId + agentId + vmId + nodeId + type
	 */
	private String osNodeSpecialKey(long prodId, long agentId, long vmId, long nodeId, short type) {
		// Example: product 5, agent 12, vm 0, node 77, type 1 gives "5|12|0|77|1". The separator
		// keeps agent 1 with vm 23 distinct from agent 12 with vm 3.
		StringBuilder builder = new StringBuilder();
		builder.append(prodId);
		builder.append("|");
		builder.append(agentId);
		builder.append("|");
		builder.append(vmId);
		builder.append("|");
		builder.append(nodeId);
		builder.append("|");
		builder.append(type);
		return builder.toString();
	}
	
	/**
	 * Helper class used for supporting PVU specific capacity calculation logic
	 * 
	 */
	private static class TempProdInv {
		long productId;
		long agentId;
		boolean defaultRuleApplied;
		long vmId;
		long nodeId;
		boolean isExcluded;
		short type;
		boolean remote;
		int days;

		public TempProdInv(ResultSet rs) throws SQLException {
			// Expected column order: product, agent, default-rule flag, vm, node, excluded flag,
			// type, remote flag, days.
			int colIndex = 1;
			productId = DB2Utility.getLong(rs, colIndex++);
			agentId = DB2Utility.getLong(rs, colIndex++);
			defaultRuleApplied = DB2Utility.getBoolean(rs, colIndex++);
			vmId = DB2Utility.getLong(rs, colIndex++);
			nodeId = DB2Utility.getLong(rs, colIndex++);
			isExcluded = DB2Utility.getBoolean(rs, colIndex++);
			type = DB2Utility.getShort(rs, colIndex++);
			remote = DB2Utility.getBoolean(rs, colIndex++);
			// `days` is optional and falls back to -1, which `isRemoteValid` treats as "never
			// active".
			days = DB2Utility.getOptInt(rs, colIndex++, -1);
		}

		/**
		 * Checks -are we remote system, and is this particular system active
		 * in desired day
		 * 
		 * @param currectDayOfMonth
		 *            current day of month
		 * @return true if remote system is fine.
		 */
		public boolean isRemoteValid(int currectDayOfMonth) {
			boolean ret = false;
			// A non-remote row is always valid, whatever the day.
			if (!remote) {
				ret = true;
			} else if (remote) {
				// A remote row is valid only when `days` is present and its bit for the given day
				// is set, as checked by `CommonAggregatorUtility`.
				if (days != -1
						&& CommonAggregatorUtility.isTheBitEqualOneForEffProdInv(days, currectDayOfMonth)) {
					ret = true;
				}
			}
			return ret;
		}

		/**
		 * The flags, type and days are not printed, so trace lines for skipped rows identify a row
		 * only by its ids.
		 */
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("PVUTempProdInv: ");
			builder.append("productId: ");
			builder.append(productId);
			builder.append(", ");

			builder.append("agentId: ");
			builder.append(agentId);
			builder.append(", ");

			builder.append("vmId: ");
			builder.append(vmId);
			builder.append(", ");

			builder.append("nodeId: ");
			builder.append(nodeId);
			return builder.toString();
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
