package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class provides a retrieval of data describing periods of time in which
 * partitions belong to given agent on given date.
 * 
 */
public class AgentPartitionAssignmentDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * A partition counts as included when there is no single-day exclusion (target_type 2) for the
	 * migration date. A relation is returned when it starts or ends on that date.
	 */
	private static final String SQL_FIND_AGENT_PARTITION_ASSIGNMENT = "SELECT DISTINCT"
			+ "        CASE"
			+ "                 WHEN excluded_targets.target_id IS NULL"
			+ "                 THEN 1"
			+ "                 ELSE 0"
			+ "         END                      AS included        "
			+ ","
			+ "         node_full_v.tag          AS node_tag        "
			+ ","
			+ "         agt_vm_rel.vm_id         AS partition_id    "
			+ ","
			+ "         agt_vm_rel.start_time    AS start_time      "
			+ ","
			+ "         agt_vm_rel.end_time      AS end_time        "
			+ ","
			+ "         excluded_targets.reason  AS exclusion_reason"
			+ ","
			+ "         excluded_targets.comment AS exclusion_comment"
			+ "," + "\t\t vm.node_id \t\t\t  AS node_id" + ", "
			+ "\t\t 0 \t\t\t\t\t\t  AS is_cluster " + "FROM "
			+ "        adm.agt_vm_rel agt_vm_rel "
			+ "INNER JOIN adm.vm vm ON " + "\t\t vm.id = agt_vm_rel.vm_id "
			+ "INNER JOIN adm.node_full_v node_full_v ON "
			+ "        node_full_v.id = vm.node_id " + "\t\tAND ? BETWEEN DATE(node_full_v.CREATION_TIME) AND DATE(node_full_v.DELETED_TIME)"
			+ "LEFT JOIN adm.excluded_targets excluded_targets ON "
			+ "        excluded_targets.target_id   = agt_vm_rel.vm_id "
			+ "    AND excluded_targets.target_type = 2"
			+ "    AND excluded_targets.start_date  = ? "
			+ "    AND excluded_targets.end_date    = excluded_targets.start_date "
			+ "WHERE "
			+ "        agt_vm_rel.agent_id           = ? "
			+ "    AND ( DATE(agt_vm_rel.start_time) = ? "
			+ "     OR DATE(agt_vm_rel.end_time)     = ? ) " + "ORDER BY "
			+ "\t\tvm.node_id, "
			+ "       agt_vm_rel.vm_id, "
			// rs.next() logic depends on this!
			+ "\t\tagt_vm_rel.start_time ";

	private static final String inClause = "%inClause%";

	private static final String SQL_COUNT_INCLUDED_PARTITIONS = "SELECT "
			+ "        COUNT( DISTINCT agt_vm_rel.vm_id ) "
			+ "FROM "
			+ "        adm.agt_vm_rel agt_vm_rel "
			+ "INNER JOIN adm.agent_full_v agent ON "
			+ "        agent.id = agt_vm_rel.agent_id "
			+ "INNER JOIN adm.vm vm ON " + "        vm.id = agt_vm_rel.vm_id "
			+ "LEFT JOIN adm.excluded_targets excluded_targets ON "
			+ "        excluded_targets.target_id   = agt_vm_rel.vm_id "
			+ "    AND excluded_targets.target_type = 2"
			+ "    AND excluded_targets.start_date  = ? "
			+ "    AND excluded_targets.end_date    = excluded_targets.start_date "
			+ "WHERE "
			+ "        agt_vm_rel.agent_id           = ? "
			+ "    AND excluded_targets.TARGET_ID   IS NULL "
			+ inClause
			+ "    AND ( DATE(agt_vm_rel.start_time) = ? "
			+ "     OR DATE(agt_vm_rel.end_time)     = ? )";

	/**
	 * 86,400,000 ms fits in an int.
	 */
	private int MILLISECONDS_IN_DAY = 24 * 60 * 60 * 1000;

	/**
	 * @param agentId
	 * @param migrationDate
	 * @return agent's VMs belonging to the agent in given date, including those
	 *         not included in migration. VMs are sorted by node id, partition
	 *         id and start time. Partitions belonging to cluster that have the
	 *         same charged node are assigned the same charged node and
	 *         consecutive time periods for that node are contacted into one.
	 *         Detailed descriptions of returned structures is given in
	 *         AgentPartitionAssignmentVO class.
	 * @throws SlmException
	 */
	public List<AgentPartitionAssignmentVO> findAgentPartitionAssignment(
			long agentId, Date migrationDate) throws SlmException {

		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		List<AgentPartitionAssignmentVO> result;
		// find machines detected by agent of given id
		try {
			stmt = conn.prepareStatement(SQL_FIND_AGENT_PARTITION_ASSIGNMENT);
			// Indexes follow the placeholders in order: node lifetime date, exclusion start_date,
			// agent id, then the start and end dates of the relation.
			DB2Utility.setDay(stmt, 1, migrationDate);
			DB2Utility.setDay(stmt, 2, migrationDate);
			DB2Utility.setLong(stmt, 3, agentId);
			DB2Utility.setDay(stmt, 4, migrationDate);
			DB2Utility.setDay(stmt, 5, migrationDate);

			rs = stmt.executeQuery();
			result = createVoListFromResultSet(rs, migrationDate);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;
	}

	/**
	 * @param excludedPartitionsIds
	 * @param agentId
	 * @param date
	 * @return number of agent's included partitions on given date, except
	 *         the given ones
	 * @throws SlmException
	 */
	public int countIncludedPartitionsForDateAndAgent(
			Set<Long> excludedPartitionsIds, long agentId, Date date)
			throws SlmException {

		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		int result;

		// find machines detected by agent of given id
		String sql = SQL_COUNT_INCLUDED_PARTITIONS.replace(inClause,
				prepareInClause(excludedPartitionsIds));

		try {
			stmt = conn.prepareStatement(sql);
			// Order: exclusion start_date, agent id, then the start and end dates of the relation.
			DB2Utility.setDay(stmt, 1, date);
			DB2Utility.setLong(stmt, 2, agentId);
			// filled as a date-range filter
			DB2Utility.setDay(stmt, 3, date);
			DB2Utility.setDay(stmt, 4, date);

			rs = stmt.executeQuery();
			// COUNT without GROUP BY returns exactly one row; the cursor is moved onto it before
			// column 1 is read.
			DB2Utility.forceNextResultSet(rs);

			result = DB2Utility.getInteger(rs, 1);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return result;
	}

	/**
	 * Null or empty input gives an empty string, so the NOT IN filter is left out. For {5, 7} the
	 * result is " AND agt_vm_rel.VM_ID NOT IN ( 5, 7 ) ", with ids in set iteration order.
	 */
	private CharSequence prepareInClause(Set<Long> excludedPartitionsIds) {
		if (excludedPartitionsIds == null
				|| excludedPartitionsIds.size() == 0) {
			return "";
		} else {
			String result = " AND agt_vm_rel.VM_ID NOT IN ( ";
			for (Long partitionId : excludedPartitionsIds) {
				result += partitionId + ", ";
			}
			// Drops the trailing ", " left after the last id.
			result = result.substring(0, result.length() - 2);
			result += " ) ";
			return result;
		}
	}

	private List<AgentPartitionAssignmentVO> createVoListFromResultSet(
			ResultSet rs, Date migrationDate) throws SQLException {

		List<AgentPartitionAssignmentVO> result = new ArrayList<AgentPartitionAssignmentVO>();

		long previousPartitionId = -1;
		long previousChargedId = -1;
		boolean prevIsCluster = false;
		AgentPartitionAssignmentVO vo = null;
		List<Date[]> periods = null;
		List<Long> partitions = null;
		// The clamp below treats migrationDate as the first millisecond of the day, so its time of
		// day has to be removed before any row is read.
		DB2Utility.removeTimeOfDayInUtcTimezone(migrationDate);

		while (rs.next()) {
			long partitionId = DB2Utility.getLong(rs, 3);
			long chargedId = DB2Utility.getLong(rs, 8);
			boolean isCluster = DB2Utility.getBoolean(rs, 9);
			// Grouping depends on the ORDER BY node_id, vm_id, start_time: all rows of one
			// partition arrive together with their periods in start order. A non-cluster entry is
			// closed at each new partition id; cluster rows with the same charged node id keep
			// adding to one entry.
			if (partitionId != previousPartitionId) {
				// When prevIsCluster is true at least one row has been read, so vo is not null
				// here.
				if ((prevIsCluster && chargedId != previousChargedId)
						|| (!prevIsCluster && vo != null)) {
					vo.periods = periods.toArray(new Date[periods.size()][]);
					// get rid of doubling partitionIds
					HashSet<Long> partitionsSet = new HashSet<Long>(partitions);
					vo.partitions = partitionsSet
							.toArray(new Long[partitionsSet.size()]);
					vo = fixPeriods(vo);
					result.add(vo);
				}
				if (vo == null || chargedId != previousChargedId
						|| isCluster == false) {
					vo = new AgentPartitionAssignmentVO();
					vo.isCluster = isCluster;
					vo.included = DB2Utility.getBoolean(rs, 1);
					vo.nodeTag = DB2Utility.getString(rs, 2);
					periods = new ArrayList<Date[]>();
					partitions = new ArrayList<Long>();
					// Exclusion fields are read only for excluded rows; included entries keep 0
					// and null.
					if (!vo.included) {
						vo.exclusionReason = DB2Utility.getShort(rs, 6);
						vo.exclusionComment = DB2Utility
								.getOptString(rs, 7);
					}
				}
			}
			partitions.add(partitionId);
			Date startTime = DB2Utility.getDateTime(rs, 4);
			Date endTime = DB2Utility.getDateTime(rs, 5);

			// clamp the period to the migration day
			Date endOfMigrationDate = new Date(migrationDate.getTime()
					+ (MILLISECONDS_IN_DAY - 1));
			if (startTime.before(migrationDate)) {
				startTime = migrationDate;
			}
			if (endTime.after(endOfMigrationDate)) {
				endTime = endOfMigrationDate;
			}
			Date[] period = new Date[] { startTime, endTime };
			periods.add(period);
			previousChargedId = chargedId;
			prevIsCluster = isCluster;
			previousPartitionId = partitionId;
		}
		// last element of result list
		if (vo != null) {
			vo.periods = periods.toArray(new Date[periods.size()][]);
			// get rid of doubling partitionIds
			HashSet<Long> partitionsSet = new HashSet<Long>(partitions);
			vo.partitions = partitionsSet.toArray(new Long[partitionsSet.size()]);
			vo = fixPeriods(vo);
			result.add(vo);
		}
		return result;
	}

	/**
	 * Only cluster entries with more than one period are changed, and periods must already be in
	 * start order. Merging needs an exact match: [08:00,10:00], [10:00,12:00], [13:00,14:00]
	 * becomes [08:00,12:00], [13:00,14:00].
	 */
	private AgentPartitionAssignmentVO fixPeriods(AgentPartitionAssignmentVO vo) {
		List<Date[]> periods = null;
		if (vo.isCluster && vo.periods.length > 1) {
			// A partition that belongs to a cluster may have more than one
			// period; periods where one ends exactly when the next starts are
			// merged into one.
			periods = new ArrayList<Date[]>();
			Date startDate = vo.periods[0][0];
			Date endDate = vo.periods[0][1];
			for (int i = 1; i < vo.periods.length; i++) {
				if (endDate.compareTo(vo.periods[i][0]) == 0) {
					endDate = vo.periods[i][1];
				} else {
					Date[] period = { startDate, endDate };
					periods.add(period);
					startDate = vo.periods[i][0];
					endDate = vo.periods[i][1];
				}
			}
			Date[] period = { startDate, endDate };
			periods.add(period);
			vo.periods = periods.toArray(new Date[periods.size()][]);
		}

		return vo;
	}

	public static class AgentPartitionAssignmentVO extends PersistentVO {
		/**
		 * True if partition is included in license migration. False if it is
		 * excluded (with reason)
		 */
		private boolean included;
		/**
		 * Tag of node on which partition is located.
		 */
		private String nodeTag;
		/**
		 * List of pairs (startDate, endDate) telling that agent is detecting
		 * partition between startDate and endDate.
		 */
		private Date[][] periods;
		/**
		 * If partition is excluded from migration - gives the reason of
		 * exclusion.
		 */
		private short exclusionReason;
		/**
		 * If partition is excluded from migration - gives the comment to the
		 * exclusion.
		 */
		private String exclusionComment;
		/**
		 * Ids of the partitions covered by this entry.
		 */
		private Long[] partitions;
		/**
		 * If VM is related to cluster.
		 */
		private boolean isCluster;

		public boolean isCluster() {
			return isCluster;
		}

		public Long[] getPartitions() {
			return partitions;
		}

		public String getExclusionComment() {
			return exclusionComment;
		}

		public short getExclusionReason() {
			return exclusionReason;
		}

		public boolean isIncluded() {
			return included;
		}

		public Date[][] getPeriods() {
			return periods;
		}

		public String getNodeTag() {
			return nodeTag;
		}

		@Override
		public String toString() {
			return AgentPartitionAssignmentVO.class.getName()
					+ "  included=" + included + ", nodeTag="
					+ nodeTag + ", exclusionReason=" + exclusionReason
					+ ", exclusionComment=" + exclusionComment;
		}
	}

	/**
	 * This DAO only reads; insert, load and update always throw CODIF0667E.
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> pVOs)
			throws SlmException
	{
		trace
				.jlog("doInsert",
						"doInsert() is not supported for AgentPartitionAssignmentDAO");
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected PersistentVO doLoad(Connection con, long oid)
			throws SlmException
	{
		trace
				.jlog("doLoad",
						"doLoad() is not supported for AgentPartitionAssignmentDAO");
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> pVOs)
			throws SlmException
	{
		trace
				.jlog("doUpdate",
						"doUpdate() is not supported for AgentPartitionAssignmentDAO");
		throw new SlmException("CODIF0667E");
	}

}
