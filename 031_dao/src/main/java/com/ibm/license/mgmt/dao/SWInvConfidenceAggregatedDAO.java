/*
 * Maintains adm.confidence_aggregated, which holds the mean confidence level per report group and
 * software product id, and reads it back as value objects. A full refresh empties the table,
 * merges averages computed from current inventory at both prod_id and product_id level, then adds
 * zero-confidence rows for licensed products that have no current inventory. A partial refresh
 * loads the given release ids into a session table, whose name replaces a placeholder in the SQL.
 * It then deletes and recomputes only the rows tied to those releases. The base class's insert,
 * load and update hooks all throw, so the table is written only through these merges.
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
 * SWInvConfidenceAggregatedDAO DAO class for adm.confidence_aggregated table
 * The value stored in the conf_level_mean column: 
 * average confidence level value, which is aggregated to swproducts and report_group_id level
 * The average accounts confidence levels values from all the entries of this swproduct
 * <pre>
 * Example: 
 * there are software products (swproduct_id) : A1, A2, B1, and this documents:
 * """" in TRC:
 * ""                 document |inductivelyId | report_group_id | swproduct_id | link_id | confidence_level 
 * ""                        1 |    NULL     |         1       |    A1        |   1     |      30
 * ""                        2 |    NULL     |         1       |    A1        |   2     |      80
 * ""                        3 |    NULL     |         1       |    B1        |   3     |      30
 *  """"
 *  
 *  confidence_aggregated table will be:
 *  report_group_id | swproduct_id | conf_level_mean
 *		1				A1			55
 *		1			    A2			0 (since it does not exist in the TRC)
 *		1				B1			30
 * </pre>
 */
public class SWInvConfidenceAggregatedDAO extends DAO {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. " +
			"All rights reserved.";
	
	/**
	 * Replaced with the session table name by String.replaceAll; the marker has no regex
	 * metacharacters, so it is matched literally.
	 */
	private static final String TABLE_NAME_PLACEHOLDER = "%tabbleName%";
	/**
	 * Reads the id column of the session table, aliased prod so it can also be one branch of the
	 * UNION in the release delete.
	 */
	private static final String SQL_SELECT_RELEASE_IDS = " SELECT id as prod FROM " + TABLE_NAME_PLACEHOLDER;
	
	/**
	 * IN clause selecting the release ids from the session table
	 */
	private static final String IN_CLAUSE_BY_SELECT_RELEASE_IDS = "IN (" + SQL_SELECT_RELEASE_IDS + ")";
	
	/**
	 * Column order here fixes the positions 1 to 3 that createVOFromResultSet reads.
	 */
	private static final String ALL = "REPORT_GROUP_ID,SWPROD_ID,CONF_LEVEL_MEAN ";


	/**
	 * %releasssessPlacehholdr% will be replaced by sub query
	 */
	private static final String RELEASES_PLACEHOLDER = "%releasssessPlacehholdr%";
	
	/**
	 * Restricts inventory rows to products (prod_id) that swcat.swprod_hier lists as parents of
	 * any release in the session table.
	 */
	private static final String RELEASES_CONDITION_FOR_PRODUCTS = " AND pi.prod_id in " +
		"(SELECT product_id FROM swcat.swprod_hier" + 
		" where release_id " + IN_CLAUSE_BY_SELECT_RELEASE_IDS +" ) ";

	/**
	 * Restricts inventory rows to those whose product_id is itself one of the session table's
	 * release ids.
	 */
	private static final String RELEASES_CONDITION_FOR_RELEASES = " AND pi.product_id " + IN_CLAUSE_BY_SELECT_RELEASE_IDS + " ";
	
	/**
	 * Averages confidence per report group and prod_id. Linked rows take the link's base_property
	 * confidence, and rows with a null link_id count as 100. Both branches keep only rows ending
	 * after the group's first-not-signed timestamp and starting today or earlier. The inner GROUP
	 * BY collapses repeated rows of one component, scope, agent and remote flag, so each counts
	 * once. Example: two linked instances at 30 and 80 plus one unlinked instance give
	 * (30+80+100)/3 = 70.
	 */
	private static final String REPRESH_CONF_AVG_PRODUCT_SUB_QUERY = "" +
			" SELECT report_group_id, swprod_id, avg(conf_level) AS conf_level" +
			"  FROM (" +
			"    SELECT pi.report_group_id, pi.prod_id AS swprod_id, bp.confidence_level AS conf_level" +
			"    FROM adm.base_property bp" +
			"    INNER JOIN adm.prod_inv pi ON bp.owner_id = pi.link_id AND bp.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK +
			"   INNER JOIN ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP FNST ON PI.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID " +
			"   WHERE pi.end_time > FNST.FIRST_TIMESTAMP AND date(pi.start_time) <= current date " +
			 RELEASES_PLACEHOLDER + 
			"   GROUP BY pi.report_group_id, pi.product_id, pi.prod_id, pi.component_id, pi.scope_id, pi.agent_id, pi.is_remote, bp.confidence_level " +
			"   UNION ALL" +
			"   SELECT pi.report_group_id, pi.prod_id AS swprod_id, 100 AS conf_level " +
			"   FROM adm.prod_inv pi " + 
			"   INNER JOIN ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP FNST ON PI.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID " +
			"   WHERE pi.link_id IS NULL AND pi.end_time > FNST.FIRST_TIMESTAMP AND date(pi.start_time) <= current date " +
			RELEASES_PLACEHOLDER + 
			"   GROUP BY pi.report_group_id, pi.product_id, pi.prod_id, pi.component_id, pi.scope_id, pi.agent_id, pi.is_remote " +
			" ) AS prod_sub " +
			" GROUP BY report_group_id, swprod_id ";
	
	/**
	 * Same calculation as the product sub-query but keyed on pi.product_id, so release-level ids
	 * get their own averages.
	 */
	private static final String REPRESH_CONF_AVG_RELEASE_SUB_QUERY = "" +
			" SELECT report_group_id, swprod_id, avg(conf_level) AS conf_level" +
			"  FROM (" +
			"    SELECT pi.report_group_id, pi.product_id AS swprod_id, bp.confidence_level AS conf_level" +
			"    FROM adm.base_property bp" +
			"    INNER JOIN adm.prod_inv pi ON bp.owner_id = pi.link_id AND bp.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK +
			"   INNER JOIN ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP FNST ON PI.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID " +
			"   WHERE pi.end_time > FNST.FIRST_TIMESTAMP AND date(pi.start_time) <= current date " +
			RELEASES_PLACEHOLDER + 
			"   GROUP BY pi.report_group_id, pi.product_id, pi.component_id, pi.scope_id, pi.agent_id, pi.is_remote, bp.confidence_level " +
			"   UNION ALL " +
			"   SELECT pi.report_group_id, pi.product_id AS swprod_id, 100 AS conf_level " +
			"   FROM adm.prod_inv pi " + 
			"   INNER JOIN ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP FNST ON PI.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID " +
			"   WHERE pi.link_id IS NULL AND pi.end_time > FNST.FIRST_TIMESTAMP AND date(pi.start_time) <= current date " +
			RELEASES_PLACEHOLDER + 
			"   GROUP BY pi.report_group_id, pi.product_id, pi.component_id, pi.scope_id, pi.agent_id, pi.is_remote " +
			" ) AS vers_sub " +
			" GROUP BY report_group_id, swprod_id ";
			
	/**
	 * Merge query that replace/adds confidence average per product
	 */
	private static final String REFRESH_CONFIDENCE_AVG_FOR_ALL_INVENTORY = "" +               
            " MERGE INTO adm.confidence_aggregated ca USING   " +
			"( " + REPRESH_CONF_AVG_PRODUCT_SUB_QUERY.replaceAll(RELEASES_PLACEHOLDER, "") +
			" UNION ALL " + REPRESH_CONF_AVG_RELEASE_SUB_QUERY.replaceAll(RELEASES_PLACEHOLDER, "") +
			" ) AS vpca " +
			" ON ca.swprod_id = vpca.swprod_id AND ca.report_group_id = vpca.report_group_id " +
			" WHEN MATCHED  AND ca.conf_level_mean <> vpca.conf_level THEN " +
			"      UPDATE SET " +
			"         ca.conf_level_mean = vpca.conf_level " +
			"   WHEN NOT MATCHED THEN " +
			"      INSERT " +
			"         (report_group_id, swprod_id, conf_level_mean) " +
			"         VALUES (vpca.report_group_id, vpca.swprod_id, vpca.conf_level) " ;
	
	/**
	 * Deletes rows, in every report group, whose swprod_id is one of the session-table releases or
	 * a product above one of them. This is the same set of ids the release refresh recomputes.
	 */
	private static final String DELETE_CONFIDENCE_AVG_FOR_RELEASES = "" +
			" MERGE INTO adm.confidence_aggregated ca USING  ( " +
			"\t   SELECT DISTINCT product_id AS prod FROM swcat.swprod_hier" +
			" WHERE release_id " + IN_CLAUSE_BY_SELECT_RELEASE_IDS +
			"\t UNION "+ 
			SQL_SELECT_RELEASE_IDS + " " +
			") AS swhier "+
			" ON ca.swprod_id = swhier.prod " +
			" WHEN MATCHED  THEN " +
			" DELETE";
	
	/**
	 * The merge only updates or inserts and never removes rows, so callers must run the matching
	 * delete first, or ids that lost their inventory keep stale means.
	 */
	private static final String REFRESH_CONFIDENCE_AVG_FOR_RELEASES = "" +                
            " MERGE INTO adm.confidence_aggregated ca USING   " +
			"( " + REPRESH_CONF_AVG_PRODUCT_SUB_QUERY.replaceAll(RELEASES_PLACEHOLDER, RELEASES_CONDITION_FOR_PRODUCTS) +
			" UNION ALL " + REPRESH_CONF_AVG_RELEASE_SUB_QUERY.replaceAll(RELEASES_PLACEHOLDER, RELEASES_CONDITION_FOR_RELEASES) +
			" ) AS vpca " +
			" ON ca.swprod_id = vpca.swprod_id AND ca.report_group_id = vpca.report_group_id " +
			" WHEN MATCHED  AND ca.conf_level_mean <> vpca.conf_level THEN " +
			"      UPDATE SET " +
			"         ca.conf_level_mean = vpca.conf_level " +
			"   WHEN NOT MATCHED THEN " +
			"      INSERT " +
			"         (report_group_id, swprod_id, conf_level_mean) " +
			"         VALUES (vpca.report_group_id, vpca.swprod_id, vpca.conf_level) " ;

	/**
	 * Empties the table for every report group.
	 */
	private static final String DELETE_ALL = "delete from adm.confidence_aggregated";
	
	/**
	 * Adds line for every part number that is not identified yet
	 */
	private static final String REFRESH_CONFIDENCE_FOR_PART_NUMBERS = "" +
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
			"         INNER JOIN ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP FNST ON PI.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID" +
			"         WHERE pi.end_time > FNST.FIRST_TIMESTAMP AND date(pi.start_time) <= current date" +
			"        ) AS products" +
			"   ON 1=1" +
			"  ) AS vpca" +
			"  ON ca.swprod_id = vpca.swprod_id and ca.report_group_id = vpca.report_group_id" +
			"  WHEN NOT MATCHED THEN" +
			"     INSERT" +
			"        (report_group_id, swprod_id, conf_level_mean)" +
			"        VALUES (vpca.report_group_id, vpca.swprod_id,0) ";
			
	
	private static final String SQL_GET_ALL_CONFIDENCE_AGGREGATED = "SELECT " + ALL 
	+" FROM adm.confidence_aggregated ";
	
	/**
	 * <pre>
	 * Deletes all in confidence_aggregated
	 * Execute Merge query that adds confidence average for all product entities
	 * </pre>
	 * @throws SlmException
	 */
	public void refreshConfidenceMeanForAllInventory() throws SlmException{
		// Order matters: the delete clears ids that no longer have inventory, and the averages go
		// in before the zero rows, which only fill pairs still missing.
		trace.entry("refreshConfidenceMeanForAllInventory");
		
		// delete all confidence_aggregated
		update(DELETE_ALL);
		
		// update all inventory
		update(REFRESH_CONFIDENCE_AVG_FOR_ALL_INVENTORY);

		// add all part numbers with confidence 0
		update(REFRESH_CONFIDENCE_FOR_PART_NUMBERS);

		trace.exit("refreshConfidenceMeanForAllInventory");
	}

	/**
	 * Delete and update records for these release ids
	 * @param releaseIds collection of release ids
	 * @throws SlmException
	 */
	public void refreshConfidenceMeanForReleases(List<Long> releaseIds) throws SlmException{
		// An empty list produces an empty session table, so both merges match nothing and the
		// table is unchanged; a null list fails in the HashSet constructor.
		trace.entry("refreshConfidenceMeanForReleases");
		
		PreparedStatement stmt = null;
		 
		// Both statements run on this connection, the one the session table is created on.
		Connection conn = getConnection();
		
		try{
			// The HashSet drops duplicate ids before they are loaded into the session table.
			Set<Long> releaseIdsSet = new HashSet<Long>(releaseIds);
			// creating session table and keeping its name in a temporary variable
			String tableName = DAOUtil.createSessionTableWithLongAndReturnItsName(conn, releaseIdsSet);
			
			// delete confidence aggregated for these releaseIds
			stmt = conn.prepareStatement(DELETE_CONFIDENCE_AVG_FOR_RELEASES.replaceAll(TABLE_NAME_PLACEHOLDER, tableName));
			// Must run before the refresh merge, which cannot remove rows for ids whose inventory
			// has gone.
			stmt.executeUpdate();
			DB2Utility.close(stmt);

			// confidence aggregated for these releaseIds
			stmt = conn.prepareStatement(REFRESH_CONFIDENCE_AVG_FOR_RELEASES.replaceAll(TABLE_NAME_PLACEHOLDER, tableName));
			stmt.executeUpdate();
			DB2Utility.close(stmt);
		}catch (SQLException e){
            // SQL failures are rethrown as SlmException; the finally block still closes the
            // statement and releases the connection.
            throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		trace.exit("refreshConfidenceMeanForReleases");
	}
	/**
	 * Gets a list of all SWInvConfidenceAggregated.ConfidenceAggregatedVO objects
	 * @throws SlmException
	 */
	public List<ConfidenceAggregatedVO> getAllConfidenceAggregated() throws SlmException{
		// Returns an empty list when the table has no rows.
		List<ConfidenceAggregatedVO> result = new ArrayList<ConfidenceAggregatedVO>();
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		 
		Connection conn = getConnection();
		
		try{
			stmt = conn.prepareStatement(SQL_GET_ALL_CONFIDENCE_AGGREGATED);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Rows come from SQL_GET_ALL_CONFIDENCE_AGGREGATED, whose column order matches the
				// positions that createVOFromResultSet reads.
				result.add((ConfidenceAggregatedVO) createVOFromResultSet(rs));
			}
		}catch (SQLException e){
            throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			DB2Utility.close(rs);
			releaseConnection(conn);
		}
		return result;
	}

	protected void doInsert(Connection con, List<PersistentVO> persistents) 
	throws SlmException {
		// Always throws, because rows are written only by the merge statements.
		throw new SlmException("CODIF0667E");
	}

	protected PersistentVO doLoad(Connection con, long id) throws SlmException {
		// Always throws; rows are read in bulk through getAllConfidenceAggregated.
		throw new SlmException("CODIF0667E");
	}

	protected void doUpdate(Connection con, List<PersistentVO> persistents) 
	throws SlmException {
		// Always throws; means are changed only by recomputing them with the refresh merges.
		throw new SlmException("CODIF0667E");
	}

    /**
     * {@inheritDoc}
     */
    protected PersistentVO createVOFromResultSet(ResultSet rset)
            throws SQLException {
        // Positional read: i walks columns 1 to 3 in the order listed in ALL, so reordering ALL
        // requires reordering these calls.
        int i = 1;
    	
    	ConfidenceAggregatedVO vo = new ConfidenceAggregatedVO();
    	
    	vo.setReportGroupId(DB2Utility.getLong(rset, i++));
    	vo.setSwprodId(DB2Utility.getLong(rset, i++));
    	vo.setConfidenceLevelMean(DB2Utility.getInteger(rset, i++));
    	
        return vo;
    }
    
	
	/**
	 * One row of adm.confidence_aggregated, keyed by report group and software product id.
	 */
	public static class ConfidenceAggregatedVO extends PersistentVO {
		private long reportGroupId;
		private long swprodId;
		/**
		 * Holds conf_level_mean. Products whose only row comes from the part number merge have 0
		 * here.
		 */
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
		
		public String toString(){
			return "ConfidenceAggregatedVO: reportGroupId: " + reportGroupId + ", " + "swprodId: " + swprodId + ", " + "confidenceLevelMean: " + confidenceLevelMean;
		}
	}

}
