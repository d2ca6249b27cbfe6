/*
 * Keeps the adm.confidence_aggregated table filled with one mean confidence value per report group
 * and software product id, and reads it back as value objects. The aggregate SQL is built once, in
 * the static fields, from two shared subqueries whose release filter slot is filled either with
 * nothing or with a filter on a session table of release ids. refreshConfidenceMeanForAllInventory
 * empties the table, merges fresh averages for every product, and then adds zero-valued rows for
 * part-number products that have no current inventory. refreshConfidenceMeanForReleases deletes
 * and recomputes only rows tied to the given releases, through a session table that lives for that
 * one call. Single-row insert, load and update from the base DAO are refused.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.util.DAOUtil;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * DAO for software inventory confidence average table.
 * --
 * The underlying methods to insert, update and load
 * single rows are not supported. The table is filled
 * and read as a whole.
 */
public class SWInvConfidenceAggregatedDAO extends DAO {

	/** Copyright notice */
	static final String COPYRIGHT = "(C) Copyright Sample Software Inc. 2001,2012. All rights reserved.";
	
	/**
	 * Token replaced with the session table name on each call; it goes through replaceAll as a
	 * regex, which works because '%' is not a regex metacharacter.
	 */
	private static final String TABLE_NAME_PLACEHOLDER = "%tabbleName%";
	private static final String SQL_SELECT_RELEASE_IDS = " SELECT id as prod FROM " + TABLE_NAME_PLACEHOLDER;
	private static final String IN_CLAUSE_BY_SELECT_RELEASE_IDS = "IN (" + SQL_SELECT_RELEASE_IDS + ")";
	
	/**
	 * Column order here must match the index reads in createVOFromResultSet: 1 report group, 2
	 * product id, 3 mean.
	 */
	private static final String ALL = 
		"REPORT_GROUP_ID" +
		",SWPROD_ID" +
		",CONF_LEVEL_MEAN ";
	
	/**
	 * Appears twice in each subquery, once per UNION ALL branch, so replaceAll fills both branches
	 * with the same filter.
	 */
	private static final String RELEASES_PLACEHOLDER = "%releasssessPlacehholdr%";
	private static final String RELEASES_CONDITION_FOR_PRODUCTS = 
		" AND pi.prod_id in (SELECT product_id FROM swcat.swprod_hier where release_id IN (" + 
		SQL_SELECT_RELEASE_IDS + ") ) ";
	private static final String RELEASES_CONDITION_FOR_RELEASES = 
		" AND pi.product_id " + IN_CLAUSE_BY_SELECT_RELEASE_IDS + " ";
	
	/**
	 * Keyed by pi.prod_id. The first branch takes the confidence level of linked inventory, the
	 * second counts unlinked rows (link_id null) as 100. Each branch's GROUP BY collapses
	 * duplicate rows per inventory key first, so, for example, links at 40 and 60 plus one
	 * unlinked row average 40, 60 and 100. Only rows ending after the report group's first
	 * not-signed timestamp and starting on or before today count.
	 */
	private static final String REPRESH_CONF_AVG_PRODUCT_SUB_QUERY = 
		// Get all the inventory not signed.
		" SELECT report_group_id, swprod_id, avg(conf_level) AS conf_level " + 
		" FROM ( " +
		"   SELECT pi.report_group_id, pi.prod_id AS swprod_id, bp.confidence_level AS conf_level " +
		"   FROM adm.base_property bp " +
		"   INNER JOIN adm.prod_inv pi ON bp.owner_id = pi.link_id AND bp.owner_type = " + 
		BasePropertyDAO.OWNER_TYPE_LINK +
		"   INNER JOIN " + "ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP" +
		" FNST ON PI.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID " +
		"   WHERE pi.end_time > FNST.FIRST_TIMESTAMP AND date(pi.start_time) <= current date " + 
		RELEASES_PLACEHOLDER +
		"   GROUP BY pi.report_group_id, pi.product_id, pi.prod_id, pi.component_id, pi.scope_id, pi.agent_id, pi.is_remote, bp.confidence_level " +
		"   UNION ALL" +
		// Get all the inventory signed.
		"   SELECT pi.report_group_id, pi.prod_id AS swprod_id, 100 AS conf_level " +
		"   FROM adm.prod_inv pi " +
		"   INNER JOIN " + "ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP" +
		" FNST ON PI.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID " +
		"   WHERE pi.link_id IS NULL AND pi.end_time > FNST.FIRST_TIMESTAMP AND date(pi.start_time) <= current date " +
		RELEASES_PLACEHOLDER +
		"   GROUP BY pi.report_group_id, pi.product_id, pi.prod_id, pi.component_id, pi.scope_id, pi.agent_id, pi.is_remote " +
		" ) AS prod_sub " +
		" GROUP BY report_group_id, swprod_id ";
	
	/**
	 * Same shape as the product subquery, but rows are keyed and grouped by pi.product_id instead
	 * of pi.prod_id.
	 */
	private static final String REPRESH_CONF_AVG_RELEASE_SUB_QUERY = 
		" SELECT report_group_id, swprod_id, avg(conf_level) AS conf_level " + 
		" FROM ( " +
		"   SELECT pi.report_group_id, pi.product_id AS swprod_id, bp.confidence_level AS conf_level " +
		"   FROM adm.base_property bp " +
		"   INNER JOIN adm.prod_inv pi ON bp.owner_id = pi.link_id AND bp.owner_type = " + 
		BasePropertyDAO.OWNER_TYPE_LINK +
		"   INNER JOIN " + "ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP" +
		" FNST ON PI.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID " +
		"   WHERE pi.end_time > FNST.FIRST_TIMESTAMP AND date(pi.start_time) <= current date " + 
		RELEASES_PLACEHOLDER +
		"   GROUP BY pi.report_group_id, pi.product_id, pi.component_id, pi.scope_id, pi.agent_id, pi.is_remote, bp.confidence_level " +
		"   UNION ALL " +
		"   SELECT pi.report_group_id, pi.product_id AS swprod_id, 100 AS conf_level " +
		"   FROM adm.prod_inv pi " +
		"   INNER JOIN " + "ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP" +
		" FNST ON PI.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID " +
		"   WHERE pi.link_id IS NULL AND pi.end_time > FNST.FIRST_TIMESTAMP AND date(pi.start_time) <= current date " +
		RELEASES_PLACEHOLDER +
		"   GROUP BY pi.report_group_id, pi.product_id, pi.component_id, pi.scope_id, pi.agent_id, pi.is_remote " +
		" ) AS vers_sub " +
		" GROUP BY report_group_id, swprod_id ";
	
	/**
	 * Both subqueries with the filter slot emptied, so every qualifying inventory row counts. An
	 * existing row is rewritten only when its mean differs.
	 */
	private static final String REFRESH_CONFIDENCE_AVG_FOR_ALL_INVENTORY =
		" MERGE INTO adm.confidence_aggregated ca USING   ( " +
				REPRESH_CONF_AVG_PRODUCT_SUB_QUERY.replaceAll(RELEASES_PLACEHOLDER, "") +
		" UNION ALL " + 
				REPRESH_CONF_AVG_RELEASE_SUB_QUERY.replaceAll(RELEASES_PLACEHOLDER, "") +
		" ) AS vpca " +  
		" ON ca.swprod_id = vpca.swprod_id AND ca.report_group_id = vpca.report_group_id " + 
		" WHEN MATCHED  AND ca.conf_level_mean <> vpca.conf_level THEN " +
		"      UPDATE SET " +
		"         ca.conf_level_mean = vpca.conf_level " +                  
		"   WHEN NOT MATCHED THEN " +
		"      INSERT " +
		"         (report_group_id, swprod_id, conf_level_mean) " +
		"         VALUES (vpca.report_group_id, vpca.swprod_id, vpca.conf_level) ";
	
	/**
	 * Deletes rows, in every report group, whose product id is either a listed release id or a
	 * product_id mapped to one in swcat.swprod_hier.
	 */
	private static final String DELETE_CONFIDENCE_AVG_FOR_RELEASES =
		" MERGE INTO adm.confidence_aggregated ca USING  ( " +
		"\t   SELECT DISTINCT product_id AS prod FROM swcat.swprod_hier WHERE release_id " + IN_CLAUSE_BY_SELECT_RELEASE_IDS + 
		"\t UNION " + 
		" SELECT id as prod FROM " + TABLE_NAME_PLACEHOLDER + 
		" ) AS swhier " + 		
		" ON ca.swprod_id = swhier.prod " +
		" WHEN MATCHED " +
		" THEN " +
		" DELETE";
	
	/**
	 * The filters inserted here still hold TABLE_NAME_PLACEHOLDER, so this string is usable only
	 * after the session table name is substituted.
	 */
	private static final String REFRESH_CONFIDENCE_AVG_FOR_RELEASES =
		" MERGE INTO adm.confidence_aggregated ca USING   ( " +
				REPRESH_CONF_AVG_PRODUCT_SUB_QUERY.replaceAll(RELEASES_PLACEHOLDER, RELEASES_CONDITION_FOR_PRODUCTS) +
		" UNION ALL " + 
				REPRESH_CONF_AVG_RELEASE_SUB_QUERY.replaceAll(RELEASES_PLACEHOLDER, RELEASES_CONDITION_FOR_RELEASES) +
		" ) AS vpca " +  
		" ON ca.swprod_id = vpca.swprod_id AND ca.report_group_id = vpca.report_group_id " + 
		" WHEN MATCHED  AND ca.conf_level_mean <> vpca.conf_level THEN " +
		"      UPDATE SET " +
		"         ca.conf_level_mean = vpca.conf_level " +                  
		"   WHEN NOT MATCHED THEN " +
		"      INSERT " +
		"         (report_group_id, swprod_id, conf_level_mean) " +
		"         VALUES (vpca.report_group_id, vpca.swprod_id, vpca.conf_level) ";
	
	private static final String DELETE_ALL = 
		"delete from adm.confidence_aggregated";
	
	/**
	 * Crosses every report group (ON 1=1) with products reachable from current part numbers via
	 * tree-level-3, non-deleted catalog entries. The EXCEPT drops a product if it has current
	 * inventory in any report group, not per group. Only missing keys are inserted, with mean 0.
	 */
	private static final String REFRESH_CONFIDENCE_FOR_PART_NUMBERS = 
		" MERGE INTO adm.confidence_aggregated ca USING   (" +
		"   SELECT products.swprod_id as swprod_id, rg.id as report_group_id" +
		"   FROM ADM.REPORT_GROUP rg" +
		"   JOIN (" +
		"         SELECT DISTINCT ph.product_id as swprod_id" +
		"         FROM adm.current_part_numbers cpn" +
		"         INNER JOIN swcat.part_number pn ON cpn.part_number = pn.part_number" + 
		"         INNER JOIN swcat.swproduct p ON pn.cc_id = p.cc_id AND p.tree_level = 3 AND p.deleted = 0" +
		"         INNER JOIN swcat.swprod_hier ph ON p.id = ph.release_id" +
		"       EXCEPT" +
		"         SELECT DISTINCT pi.prod_id as swprod_id FROM adm.prod_inv pi" +
		"         INNER JOIN " + "ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP" + " FNST ON PI.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID" +
		"         WHERE pi.end_time > FNST.FIRST_TIMESTAMP AND date(pi.start_time) <= current date" +
		"        ) AS products" +
		"   ON 1=1 " +
		" ) AS vpca " +
		" ON ca.swprod_id = vpca.swprod_id and ca.report_group_id = vpca.report_group_id " +
		" WHEN NOT MATCHED THEN " +
		"    INSERT " +
		"       (report_group_id, swprod_id, conf_level_mean) " +
		"       VALUES (vpca.report_group_id, vpca.swprod_id,0)" +
		" ";
	
	/**
	 * Unfiltered and unordered, so the caller gets every row in database order.
	 */
	private static final String SQL_GET_ALL_CONFIDENCE_AGGREGATED = 
		"SELECT "+ ALL +
		" FROM adm.confidence_aggregated ";
	
	/**
	 * The part-number merge runs last and only inserts missing keys, so rows written by the
	 * average merge keep their computed means.
	 */
	public void refreshConfidenceMeanForAllInventory() throws SlmException {
		trace.entry("refreshConfidenceMeanForAllInventory");
		
		update(DELETE_ALL);
		update(REFRESH_CONFIDENCE_AVG_FOR_ALL_INVENTORY);

		update(REFRESH_CONFIDENCE_FOR_PART_NUMBERS);
		trace.exit("refreshConfidenceMeanForAllInventory");
	}

	/**
	 * Deleting before the merge is what removes rows whose inventory no longer qualifies, since
	 * the refresh merge only updates and inserts. Part-number zero rows are not re-added here. An
	 * empty list yields an empty session table, so both statements match nothing.
	 */
	public void refreshConfidenceMeanForReleases(List<Long> releaseIds) throws SlmException {
		trace.entry("refreshConfidenceMeanForReleases");
		
		PreparedStatement stmt = null;
		Connection conn = super.getConnection();
		String tempTableName = null;
		try {
			// Duplicate ids are dropped before they are written to the session table.
			Set<Long> releaseIdsSet = new HashSet<Long>(releaseIds);
			// create temporary table with release ids
			tempTableName = DAOUtil.createSessionTableWithLongAndReturnItsName(
					conn, releaseIdsSet);
			stmt = conn.prepareStatement(DELETE_CONFIDENCE_AVG_FOR_RELEASES.replaceAll(
					TABLE_NAME_PLACEHOLDER, tempTableName));
			stmt.executeUpdate();
			// Closed at once so the variable can take the next statement; the finally close covers
			// a failure between prepare and here.
			DB2Utility.close(stmt);
			
			stmt = conn.prepareStatement(REFRESH_CONFIDENCE_AVG_FOR_RELEASES.replaceAll(
					TABLE_NAME_PLACEHOLDER, tempTableName));
			stmt.executeUpdate();
			DB2Utility.close(stmt);
			
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			// The session table is dropped on success and on failure, before the connection goes
			// back.
			DAOUtil.dropSessionTableByName(conn, tempTableName);
			DB2Utility.close(stmt);
			super.releaseConnection(conn);
		}
		trace.exit("refreshConfidenceMeanForReleases");
	}

	/**
	 * Returns an empty list when the table has no rows.
	 */
	public List<ConfidenceAggregatedVO> getAllConfidenceAggregated() 
	throws SlmException {
		List<ConfidenceAggregatedVO> result = new ArrayList<ConfidenceAggregatedVO>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conn = super.getConnection();
		try {
			stmt = conn.prepareStatement(SQL_GET_ALL_CONFIDENCE_AGGREGATED);
			rs = stmt.executeQuery();
			while (rs.next()) {
				result.add((ConfidenceAggregatedVO) createVOFromResultSet(rs));
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			DB2Utility.close(rs);
			super.releaseConnection(conn);
		}
		return result;
	}
	
	/**
	 * Single-row writes go through the whole-table refresh methods instead, so this always throws.
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> vos)
	throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	/**
	 * Always throws, with the same message code as doInsert.
	 */
	@Override
	protected PersistentVO doLoad(Connection con, long oid)
	throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	/**
	 * Always throws, with the same message code as doInsert.
	 */
	@Override
	protected void doUpdate(Connection con, List<PersistentVO> vos)
	throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected PersistentVO createVOFromResultSet(ResultSet rset) throws SQLException {
		// The index advances after each read, so the three reads take columns 1, 2 and 3 in the
		// order of ALL.
		int i = 1;
		ConfidenceAggregatedVO vo = new ConfidenceAggregatedVO();
		vo.setReportGroupId(DB2Utility.getLong(rset, i++));  
		vo.setSwprodId(DB2Utility.getLong(rset, i++));
		vo.setConfidenceLevelMean(DB2Utility.getInteger(rset, i++));
		
		return vo;
	}
	
	/**
	 * Holds one table row: report group, product id and mean confidence, filled by
	 * createVOFromResultSet.
	 */
	public static class ConfidenceAggregatedVO extends PersistentVO {
		private long reportGroupId;
		private long swprodId;
		private int confidenceLevelMean;
		public long getReportGroupId() {
			return reportGroupId;
		}
		public void setReportGroupId(long reportGroupId) {
			this.reportGroupId = reportGroupId;
		}
		public long getSwprodId() {
			return swprodId;
		}
		public void setSwprodId(long swprodId) {
			this.swprodId = swprodId;
		}
		public int getConfidenceLevelMean() {
			return confidenceLevelMean;
		}
		public void setConfidenceLevelMean(int confidenceLevelMean) {
			this.confidenceLevelMean = confidenceLevelMean;
		}
		@Override
		public String toString() {
			return 
			"ConfidenceAggregatedVO: " + 
			"reportGroupId: " + reportGroupId + 
			", swprodId: " + swprodId + 
			", confidenceLevelMean: " + confidenceLevelMean;
		}
		
	}
	
}
