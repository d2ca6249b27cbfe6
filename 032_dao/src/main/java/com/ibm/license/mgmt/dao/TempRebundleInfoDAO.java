/*
 * Stages product re-bundling decisions for prod_inv rows in the DB2 work table
 * adm.temp_rebundle_info and applies them to adm.prod_inv, adm.link and adm.base_property with
 * set-based MERGE statements. Rows are written by insertTempNewRecords, can be re-keyed by
 * updateProdInvIds, get branch data from updateBranchInfo, and are pruned by removeModified or
 * deleteAllByProdInvId. fixDuplicatedRecords gives every row on a shared link the newest row's
 * values, so the DISTINCT source of the link and base property MERGEs yields one row per link.
 * rebundle changes a prod_inv row only while its last_modified still equals the staged timestamp.
 * The query and batch methods each get a connection and release it in a finally block.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.util.DAOUtil;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * DAO for the rebundling work table; the generic insert, load and update paths of the base class
 * are disabled, and all work goes through the table-specific SQL below.
 */
public class TempRebundleInfoDAO extends DAO {
	
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. " +
	        "All rights reserved.";
	
	/**
	 * The leading and trailing spaces let the name be concatenated straight into SQL text without
	 * adding separators; getTableName returns it with those spaces.
	 */
	private static final String TABLE_NAME = " adm.temp_rebundle_info ";
	
	/**
	 * Batches are flushed after every 1024 added rows; for example, 2500 rows are sent as 1024,
	 * 1024 and then a final 452 by the send after the loop.
	 */
	private static final int BATCH_RATE = 1024;
	
	/**
	 * Marker text that findByIds replaces via replaceFirst with a subselect; it must appear
	 * exactly once in SQL_FIND_BY_IDS and contains no regex metacharacters, so it matches
	 * literally.
	 */
	private static final String IN_CLAUSE = "%inclaussse%";
	
	/**
	 * Column order here must match createVOFromResultSet, SQL_INSERT and fillStatementFromVO,
	 * which all work by position. SQL_REBUNDLE rewrites the exact substring " product_id," to
	 * qualify it with tri, so that spacing must be kept; " old_product_id," does not match because
	 * an underscore, not a space, precedes product_id.
	 */
	private static final String ALL = " prod_inv_id, " +
									" product_id, " +
									" component_id, " +
									" branch_id, " +
									" branch_type, " +
									" last_modified, " +
									" confidence_level, " +
									" bundle_rules, " +
									" old_product_id, " +
									" old_branch_id, " +
									" old_branch_type, " +
									" agent_id, " +
									" split ";

	/** SQL statements */
	private static final String SQL_CREATE_TABLE = 
		" CREATE TABLE " + TABLE_NAME + " ( " +
		"   prod_inv_id        BIGINT     NOT NULL, " +
		"   product_id         BIGINT     NOT NULL, " +
		"   component_id       BIGINT     NOT NULL, " +
		"   branch_id          BIGINT, " +
		"   branch_type        SMALLINT, " +
		"   last_modified      TIMESTAMP  NOT NULL, " +
		"   confidence_level   SMALLINT   NOT NULL     DEFAULT 0, " +
		"   bundle_rules       VARCHAR(50), " +
		"   old_product_id     BIGINT     NOT NULL, " +
		"   old_branch_id      BIGINT\t  NOT NULL, " +
		"   old_branch_type    SMALLINT\t  NOT NULL, " +
		"   agent_id           BIGINT     NOT NULL, " +
		"   split              SMALLINT   NOT NULL     DEFAULT 0 " +
		" ) NOT LOGGED INITIALLY ";
	
	/**
	 * One temp row per prod_inv id: a second insert of the same id, or re-keying a row to an id
	 * already present, fails with a SQLException that is rethrown as SlmException.
	 */
	private static final String SQL_CREATE_UNIQUE_INDEX = 
		" CREATE UNIQUE INDEX adm.tmp_ri_ui ON " + TABLE_NAME + " ( " +
		"   PROD_INV_ID " + 
		" ) ";
	
	/**
	 * The ids arrive through a session table subselect rather than a literal list, so the
	 * statement text keeps the same length whatever the number of ids.
	 */
	private static final String SQL_FIND_BY_IDS =
		" SELECT " + ALL +
		" FROM " + TABLE_NAME +
		" WHERE " +
		"   prod_inv_id IN ("+ IN_CLAUSE +")";
	
	/**
	 *	Updates prod_inv with data from the temp table joined with swprod_hier; 
	 *	prod_id is set to the product of the hierarchy entry whose release is the new product_id. 
	 *	Only rows with unchanged last_modified are updated.
	 */
	private static final String SQL_REBUNDLE = 
		" MERGE INTO adm.prod_inv pi " +
		" USING ( " +
		"   SELECT " + 
		ALL.replace(" product_id,", " tri.product_id,") + 
		"    , h.product_id as prod_id "	+
		"   FROM " +
		TABLE_NAME + " tri " +
		"   INNER JOIN swcat.swprod_hier h " + 
		"   ON tri.product_id = h.release_id " +
		" ) AS tmp " +
		" ON ( " +
		"   pi.id = tmp.prod_inv_id AND " +
		"   pi.last_modified = tmp.last_modified " +
		" ) " +
		" WHEN MATCHED AND " +
		"   (pi.product_id <> tmp.product_id OR pi.branch_id <> tmp.branch_id OR pi.type <> tmp.branch_type OR pi.confidence_level <> tmp.confidence_level) " +
		" THEN " +
		"   UPDATE SET " +
		"     pi.product_id = tmp.product_id, " +
		"     pi.branch_id = tmp.branch_id, " +
		"     pi.type = tmp.branch_type, " +
		"\t  pi.prod_id = tmp.prod_id," +
		"\t  pi.confidence_level = tmp.confidence_level ";
	
	/**
	 * All records with last_modified different than the one in prod_inv were modified in the meantime
	 * therefore are removed from temp table for further processing
	 */
	private static final String SQL_REMOVE_MODIFIED_FROM_PROCESSING =
		" MERGE INTO " + TABLE_NAME + " tmp1 " +
		" USING ( " +
		"   SELECT DISTINCT " +
		"     temp_rebundle_info.prod_inv_id AS prod_inv_id " +
		"   FROM " + TABLE_NAME + " temp_rebundle_info " +
		"   JOIN adm.prod_inv prod_inv " +
		"   ON " +
		"     temp_rebundle_info.prod_inv_id = prod_inv.id " +
		"   WHERE prod_inv.last_modified <> temp_rebundle_info.last_modified " +
		" ) AS tmp2 " +
		" ON ( " +
		"   tmp1.prod_inv_id = tmp2.prod_inv_id " +
		" ) " +
		" WHEN MATCHED THEN " +
		"   DELETE ";
	
	/**
	 * Copies staged product, branch and type onto the adm.link row of each staged prod_inv row,
	 * updating only when one of them differs. MERGE does not allow one target row to be matched by
	 * several source rows, so rows sharing a link must agree on these columns for DISTINCT to
	 * collapse them into one; fixDuplicatedRecords brings them into agreement.
	 */
	private static final String SQL_UPDATE_LINKS_FOR_REBUNDLED =
		" MERGE INTO adm.link link " +
		" USING ( " +
		"   SELECT DISTINCT " +
		"     prod_inv.link_id AS link_id, " +
		"     temp_rebundle_info.product_id AS product_id, " +
		"     temp_rebundle_info.branch_id AS branch_id, " +
		"     temp_rebundle_info.branch_type AS branch_type " +
		"   FROM " + TABLE_NAME + " temp_rebundle_info " +
		"   JOIN adm.prod_inv prod_inv " +
		"   ON " +
		"     temp_rebundle_info.prod_inv_id = prod_inv.id " +
		" ) AS tmp " +
		" ON ( " +
		"   link.id = tmp.link_id " +
		" ) " +
		" WHEN MATCHED AND " +
		"   (link.product_id <> tmp.product_id OR link.branch_id <> tmp.branch_id OR link.type <> tmp.branch_type) " +
		" THEN " +
		"   UPDATE SET " +
		"     link.product_id = tmp.product_id, " +
		"     link.branch_id = tmp.branch_id, " +
		"     link.type = tmp.branch_type ";
	
	/**
	 * Returns link ids whose staged rows differ in at least one mapped column. Example: prod_inv
	 * 10 and 11 both on link 5, staged with products 100 and 200, give two distinct tuples, so
	 * link 5 is returned; if both are staged with product 100 and the same other values, DISTINCT
	 * leaves one tuple and link 5 is skipped.
	 */
	private static final String SQL_FIND_DUPLICATED_RECORDS =
		" WITH tmp(link_id, product_id, branch_id, branch_type, confidence_level, bundle_rules) AS ( " +
		"   SELECT DISTINCT " +
		"     prod_inv.link_id AS link_id, " +
		"     temp_rebundle_info.product_id AS product_id, " +
		"     temp_rebundle_info.branch_id AS branch_id, " +
		"     temp_rebundle_info.branch_type AS branch_type, " +
		"     temp_rebundle_info.confidence_level AS confidence_level, " +
		"     temp_rebundle_info.bundle_rules AS bundle_rules " +
		"   FROM " + TABLE_NAME + " temp_rebundle_info " +
		"   JOIN adm.prod_inv prod_inv " +
		"   ON temp_rebundle_info.prod_inv_id = prod_inv.id " +
		" ) " +
		" SELECT link.id " +
		" FROM tmp tmp " +
		" JOIN adm.link link ON link.id = tmp.link_id " + 
		" GROUP BY link.id " +
		" HAVING COUNT(link.id) > 1 ";
	
	/**
	 * Columns follow the order createVOFromResultSet reads. DESC puts the newest staged row first
	 * so fixDuplicatedRecords can take it with poll; rows with equal last_modified come in no set
	 * order.
	 */
	private static final String SQL_FIND_RECORDS_FOR_LINKS = 
		" SELECT " +
		"   tri.prod_inv_id, " +
		"   tri.product_id, " +
		"   tri.component_id, " +
		"   tri.branch_id, " +
		"   tri.branch_type, " +
		"   tri.last_modified, " +
		"   tri.confidence_level, " +
		"   tri.bundle_rules, " +
		"   tri.old_product_id, " +
		"   tri.old_branch_id, " +
		"   tri.old_branch_type, " +
		"   tri.agent_id, " +
		"   tri.split " +
		" FROM " + TABLE_NAME + " tri " +
		" JOIN adm.prod_inv pi ON tri.prod_inv_id = pi.id " +
		" WHERE pi.link_id = ? " +
		" ORDER BY tri.last_modified DESC ";
	
	/**
	 * Overwrites only the mapping columns; prod_inv_id, last_modified, the old_* columns, agent_id
	 * and split keep their values.
	 */
	private static final String SQL_UPDATE_BY_PROD_INV_ID =
		" UPDATE "+ TABLE_NAME + 
		" SET " +
		"   product_id = ?, " +
		"   branch_id = ?, " +
		"   branch_type = ?, " +
		"   confidence_level = ?, " +
		"   bundle_rules = ? " +
		" WHERE prod_inv_id = ? ";
					
	/**
	 * Targets only link-owned base properties that are not user defined. A row is rewritten when
	 * it is not yet server defined, or its confidence, bundle rules or value differ; COALESCE to a
	 * sentinel makes two NULLs compare equal. The WITH_TYPE variant cuts this text at the first "
	 * WHEN MATCHED AND ", so the source and ON parts above must not contain that phrase.
	 */
	private static final String SQL_UPDATE_BASE_PROPERTIES_FOR_REBUNDLED = 
			" MERGE INTO adm.base_property bp " +
			" USING ( " +
			"   SELECT DISTINCT " +
			"     prod_inv.link_id AS link_id, " +
			"     temp_rebundle_info.product_id AS product_id, " +
			"     temp_rebundle_info.branch_id AS branch_id, " +
			"     temp_rebundle_info.branch_type AS branch_type, " +
			"     temp_rebundle_info.confidence_level AS confidence_level, " +
			"     temp_rebundle_info.bundle_rules AS bundle_rules " +
			"   FROM " + TABLE_NAME + " temp_rebundle_info " +
			"   JOIN adm.prod_inv prod_inv " +
			"   ON " +
			"     temp_rebundle_info.prod_inv_id = prod_inv.id " +
			" ) AS tmp " +
			" ON ( " + 
			"\tbp.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK + " AND " + 
			"   bp.owner_id = tmp.link_id AND " +
			"   bp.type <> " + BasePropertyDAO.TYPE_USER_DEFINED_LINK + " " +
			" ) " +
			" WHEN MATCHED AND " +
			"   ( " +
			"     bp.type <> " + BasePropertyDAO.TYPE_SERVER_DEFINED_LINK + " OR " +
			"     bp.confidence_level <> tmp.confidence_level OR " +
			"     COALESCE(bp.bundle_rules, '##NULL##') <> COALESCE(tmp.bundle_rules, '##NULL##') OR " +
			"     COALESCE(bp.value_str, '##NULL##') <> '" + "DEFAULT" + "' " +
			"   ) " +
			" THEN " +	
			"   UPDATE SET " +
			"     bp.confidence_level = tmp.confidence_level, " +
			"     bp.bundle_rules = tmp.bundle_rules, " +
			"     bp.value_str = '" + "DEFAULT" + "', " +
			"     bp.type = " + BasePropertyDAO.TYPE_SERVER_DEFINED_LINK; 
	
	/**
	 * SQL_UPDATE_BASE_PROPERTIES_FOR_REBUNDLED with the type and value given by the caller instead
	 * of a server-defined DEFAULT. Markers: type and value compared, then value and type set.
	 */
	private static final String SQL_UPDATE_BASE_PROPERTIES_FOR_REBUNDLED_WITH_TYPE = 
			SQL_UPDATE_BASE_PROPERTIES_FOR_REBUNDLED.substring(0,
					SQL_UPDATE_BASE_PROPERTIES_FOR_REBUNDLED.indexOf(" WHEN MATCHED AND ")) +
			" WHEN MATCHED AND " +
			"   ( " +
			"     bp.type <> ? OR " +
			"     bp.confidence_level <> tmp.confidence_level OR " +
			"     COALESCE(bp.bundle_rules, '##NULL##') <> COALESCE(tmp.bundle_rules, '##NULL##') OR " +
			"     COALESCE(bp.value_str, '##NULL##') <> COALESCE(CAST(? AS VARCHAR(254)), '##NULL##') " +
			"   ) " +
			" THEN " +	
			"   UPDATE SET " +
			"     bp.confidence_level = tmp.confidence_level, " +
			"     bp.bundle_rules = tmp.bundle_rules, " +
			"     bp.value_str = ?, " +
			"     bp.type = ? ";

	/**
	 * For staged rows with split = 1, lists the ids of every prod_inv row sharing agent,
	 * component, start time, end time and scope with the staged row, the staged row itself
	 * included, with NULL scopes treated as equal. There is no DISTINCT, so an id matched through
	 * several split rows appears once per match.
	 */
	private static final String SQL_GET_DUPLICATED_INSTANCES = 
		" WITH temp_rebundle_full_info (" +
		"   id, " +
		"   agent_id, " +
		"   product_id, " +
		"   component_id, " +
		"   scope_id, " +
		"   start_time, " +
		"   end_time " +
		" ) AS ( " +
		"   SELECT " +
		"     prod_inv.id AS id, " +
		"     prod_inv.agent_id AS agent_id, " +
		"     prod_inv.product_id AS old_product_id, " +
		"     prod_inv.component_id AS component_id, " +
		"     prod_inv.scope_id AS scope_id, " +
		"     prod_inv.start_time AS start_time, " +
		"     prod_inv.end_time AS end_time " +
		"   FROM " + TABLE_NAME + " temp_rebundle_info " +
		"   JOIN adm.prod_inv prod_inv " +
		"   ON temp_rebundle_info.prod_inv_id = prod_inv.id " +
		"   WHERE temp_rebundle_info.split = 1 " +
		" ) " +
		" SELECT " +
		"   pi.id " +
		" FROM adm.prod_inv pi " +
		" JOIN temp_rebundle_full_info tmp " +		
		" ON " +
		"   pi.agent_id = tmp.agent_id AND " +
		"   pi.component_id = tmp.component_id AND " +
		"   pi.start_time = tmp.start_time AND " +
		"   pi.end_time = tmp.end_time AND " +
		"   COALESCE(pi.scope_id, '##NULL##') = COALESCE(tmp.scope_id, '##NULL##') ";
	
	/**
	 * Per product and component, the inner query takes the lowest id for each branch type among
	 * non-deleted branches not of type 20, then keeps the highest type. Example: branches 40 (type
	 * 1), 41 (type 2) and 45 (type 2) give type 2 with id 41. Staged rows without a matching
	 * branch keep their branch values.
	 */
	private static final String SQL_UPDATE_BRANCH_INFO = 
		" MERGE INTO " + TABLE_NAME + " tmp " +
		" USING ( " +
		"   SELECT " +
		"     id, " +
		"     type, " +
		"     product_id, " +
		"     component_id " +
		"   FROM ( " +
		"     SELECT " +
		"       min(id) AS id, " +
		"       product_id, " +
		"       component_id, " +
		"       type, " +
		"       ROW_NUMBER() OVER (PARTITION BY product_id, component_id ORDER BY type DESC) row_number " +
		"     FROM swcat.branch " +
		"     WHERE " +
		"       type <> 20 AND " +
		"       deleted = 0 " +
		"     GROUP BY " +
		"       product_id, " +
		"       component_id, " +
		"       type " +
		"   ) AS internal " +
		"   WHERE internal.row_number = 1 " +
		" ) AS branch " +
		" ON ( " +
		"   tmp.product_id = branch.product_id AND " +
		"   tmp.component_id = branch.component_id " +
		" ) WHEN MATCHED THEN " +
		" UPDATE SET " +
		"   branch_id = branch.id, " +
		"   branch_type = branch.type ";
	
	/**
	 * The first marker is the new prod_inv id, whose row supplies id and last_modified; the second
	 * is the old id locating the staged row. If the new id is not in prod_inv the source is empty
	 * and nothing changes.
	 */
	private static final String SQL_UPDATE_PROD_INV_IDS = 
		" MERGE INTO " + TABLE_NAME	+ " tmp " +
		" USING ( " + 
		"   SELECT " +
		"     id, " +
		"     last_modified " +
		"   FROM adm.prod_inv " +
		"   WHERE id = ? " +
		" ) AS pi " +
		" ON ( " +
		"   tmp.prod_inv_id = ? " +
		" ) " +
		" WHEN MATCHED THEN " +
		"   UPDATE SET " +
		"     tmp.prod_inv_id = pi.id, " +
		"     tmp.last_modified = pi.last_modified ";
	
	/**
	 * Column order matches fillStatementFromVO; the split column receives the
	 * borderLastSignedReport flag.
	 */
	private static final String SQL_INSERT = 
		" INSERT INTO " + TABLE_NAME + " ( " +
		" prod_inv_id, " +
		" product_id, " +
		" component_id, " +
		" branch_id, " +
		" branch_type, " +
		" last_modified, " +
		" confidence_level, " +
		" bundle_rules, " +
		" old_product_id, " +
		" old_branch_id, " +
		" old_branch_type, " +
		" agent_id, " +
		" split " +
		" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
	
	private static final String SQL_DELETE = 
		" DELETE FROM " + TABLE_NAME +
		" WHERE prod_inv_id = ? ";
	
	/**
	 * TempRebundleInfoVO - collection of data for rebundling temporary table.
	 */
	public static class TempRebundleInfoVO extends PersistentVO {
		private long prodInvId;
		private long productId;
		private long componentId;
		private long branchId;
		/**
		 * Read with getOptShort and written with setOptShort because branch_type is nullable,
		 * unlike old_branch_type.
		 */
		private short branchType;
		private short confidenceLevel;
		private String bundleRules;
		private long oldProductId;	
		private long oldBranchId;
		private short oldBranchType;
		private long agentId;
		/**
		 * Persisted in the split column; SQL_GET_DUPLICATED_INSTANCES selects rows by split = 1.
		 */
		private boolean borderLastSignedReport;
		/**
		 * Snapshot of prod_inv.last_modified at staging time; rebundle and removeModified compare
		 * it with the live value to detect rows changed since.
		 */
		private Timestamp lastModified;
		
		public long getProdInvId() {
			return this.prodInvId;
		}

		public void setProdInvId(long prodInvId) {
			this.prodInvId = prodInvId;
		}

		public long getProductId() {
			return this.productId;
		}

		public void setProductId(long productId) {
			this.productId = productId;
		}

		public long getComponentId() {
			return this.componentId;
		}

		public void setComponentId(long componentId) {
			this.componentId = componentId;
		}

		public long getBranchId() {
			return this.branchId;
		}

		public void setBranchId(long branchId) {
			this.branchId = branchId;
		}

		public short getBranchType() {
			return branchType;
		}

		public void setBranchType(short branchType) {
			this.branchType = branchType;
		}

		public short getConfidenceLevel() {
			return confidenceLevel;
		}

		public void setConfidenceLevel(short confidenceLevel) {
			this.confidenceLevel = confidenceLevel;
		}

		public String getBundleRules() {
			return bundleRules;
		}

		public void setBundleRules(String bundleRules) {
			this.bundleRules = bundleRules;
		}
		
		public long getOldProductId() {
			return oldProductId;
		}

		public void setOldProductId(long oldProductId) {
			this.oldProductId = oldProductId;
		}

		public long getOldBranchId() {
			return oldBranchId;
		}

		public void setOldBranchId(long oldBranchId) {
			this.oldBranchId = oldBranchId;
		}

		public short getOldBranchType() {
			return oldBranchType;
		}

		public void setOldBranchType(short oldBranchType) {
			this.oldBranchType = oldBranchType;
		}

		public long getAgentId() {
			return agentId;
		}

		public void setAgentId(long agentId) {
			this.agentId = agentId;
		}

		public boolean isBorderLastSignedReport() {
			return borderLastSignedReport;
		}

		public void setBorderLastSignedReport(boolean borderLastSignedReport) {
			this.borderLastSignedReport = borderLastSignedReport;
		}

		@Override
		public Timestamp getLastModified() {
			return lastModified;
		}

		public void setLastModified(Timestamp lastModified) {
			this.lastModified = lastModified;
		}

		@Override
		public String toString() {
			return "prodInvId=" + prodInvId + ", " +
					"productId=" + productId + ", " +
					"branchId=" + branchId + ", " + 
					"branchType=" + branchType + ", " +
					"lastModified=" + lastModified + ", " +
					"oldProductId=" + oldProductId + ", " +
					"oldBranchId=" + oldBranchId + ", " + 
					"oldBranchType=" + oldBranchType + ", " +
					"confidenceLevel=" + confidenceLevel + ", " +
					"bundleRules=" + bundleRules + ", " +
					"borderLastSignedReport=" + borderLastSignedReport;
		}
	} /* End class TempRebundleInfoVO */

	/**
	 * Rows are written only through insertTempNewRecords, so the generic insert, load and update
	 * entry points throw UnsupportedOperationException.
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> os) throws SlmException {
		throw new UnsupportedOperationException("doInsert not supported for " + 
				TempRebundleInfoDAO.class.getSimpleName()); 
	}

	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		throw new UnsupportedOperationException("doLoad not supported for " + 
				TempRebundleInfoDAO.class.getSimpleName()); 
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> os) {
		throw new UnsupportedOperationException("doUpdate not supported for " + 
				TempRebundleInfoDAO.class.getSimpleName()); 
	}

	/**
	 * Reads by position in the column order of ALL, which SQL_FIND_BY_IDS and
	 * SQL_FIND_RECORDS_FOR_LINKS both select; the nested class lets the fields be set directly.
	 */
	@Override
	protected TempRebundleInfoVO createVOFromResultSet(ResultSet rs) throws SQLException {
		TempRebundleInfoVO rebundleVO = new TempRebundleInfoVO();
		int index = 1;
		rebundleVO.prodInvId = DB2Utility.getLong(rs, index++);
		rebundleVO.productId = DB2Utility.getLong(rs, index++);
		rebundleVO.componentId =  DB2Utility.getLong(rs, index++);
		rebundleVO.branchId = DB2Utility.getOptLong(rs, index++);
		rebundleVO.branchType = DB2Utility.getOptShort(rs, index++);
		rebundleVO.lastModified = DB2Utility.getGmtTimestamp(rs, index++);
		rebundleVO.confidenceLevel = DB2Utility.getShort(rs, index++);
		rebundleVO.bundleRules = DB2Utility.getString(rs, index++);
		rebundleVO.oldProductId = DB2Utility.getLong(rs, index++);
		rebundleVO.oldBranchId = DB2Utility.getLong(rs, index++);
		rebundleVO.oldBranchType = DB2Utility.getShort(rs, index++);
		rebundleVO.agentId = DB2Utility.getLong(rs, index++);
		rebundleVO.borderLastSignedReport = DB2Utility.getBoolean(rs, index++);
		return rebundleVO;
	}

	public String getTableName() {
		return TABLE_NAME;
	}
	
	/** 
	 * Creates database structure, temp_rebundle_info table and unique index for the table  
	 *
	 * @throws SlmException
	 */
	public void prepareTable() throws SlmException {
		Connection connection = null;
		PreparedStatement indexStmt = null;
		try {
			connection = getConnection();
			// The table must exist before the index statement below can run.
			DB2Utility.createTable(SQL_CREATE_TABLE, connection);
			indexStmt = connection.prepareStatement(SQL_CREATE_UNIQUE_INDEX);
			indexStmt.execute();
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(indexStmt);
			releaseConnection(connection);
		}
	}
	
	/**
	 * Drops table from db
	 * 
	 * @throws SlmException
	 */
	public void dropTable() throws SlmException {
		Connection connection = null;
		PreparedStatement indexStmt = null;
		try {
			connection = getConnection();
			// The table's unique index is removed with the table, so no separate index drop is
			// issued.
			DB2Utility.dropTable(TABLE_NAME, connection, true);
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(indexStmt);
			releaseConnection(connection);
		}
	}
	
	/**
	 * Finds records in named temp table by prod_inv ids set 
	 * 
	 * @param prodInvIds
	 * @return temp rebundle info VOs mapped by prod_inv id
	 * @throws SlmException
	 */
	public Map<Long, TempRebundleInfoVO> findByIds(Set<Long> prodInvIds) throws SlmException {
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    // The connection is taken before the try, so a failure here leaves nothing for the finally
	    // block to release.
	    Connection conn = getConnection();
	    String tempTableName = null;
	    Map<Long, TempRebundleInfoVO> instances = new HashMap<Long , TempRebundleInfoVO>(prodInvIds.size()); 
	    try {
	        // The ids are stored in a session table whose name is substituted for the marker; an
	        // empty set gives an empty result and an empty map.
	        tempTableName = DAOUtil.createSessionTableWithLongAndReturnItsName(conn, prodInvIds);
			stmt = conn.prepareStatement(SQL_FIND_BY_IDS.replaceFirst
					(IN_CLAUSE, "SELECT id FROM " + tempTableName));
			rs = stmt.executeQuery();
			while  (rs.next()) {
				TempRebundleInfoVO rebundleVO = createVOFromResultSet(rs);
				// Keyed by prod_inv id, which the unique index keeps unique, so no entry is
				// overwritten.
				instances.put(rebundleVO.getProdInvId(), rebundleVO);
			} 
	    } catch (SQLException e) { 
            throw SqlUtility.sqlToSlmException(e);
        } finally {
        	// The session table is dropped in finally, so it is removed whether the query succeeds
        	// or fails.
        	DAOUtil.dropSessionTableByName(conn, tempTableName);
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return instances;
	}
	
	/**
	 * Deletes records from named temp table that have prod_inv ids in prodInvIds list
	 * 
	 * @param prodInvIds
	 * @throws SlmException
	 */
	public void deleteAllByProdInvId(List<Long> prodInvIds) throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			con = getConnection();
			int counter = 1;
			
			stmt = con.prepareStatement(SQL_DELETE);
			for (Long prodInvId : prodInvIds) {
				DB2Utility.setLong(stmt, 1, prodInvId);
				DB2Utility.addBatchUpdate(stmt);
				// The post-increment compares before counting, so the 1024th row added triggers
				// the flush and the counter keeps running across batches.
				if (counter++%BATCH_RATE == 0) {
					DB2Utility.sendBatchUpdate(stmt);
				}
			}
			// Sends the rows left after the last full batch; without it up to 1023 deletes would
			// never run.
			DB2Utility.sendBatchUpdate(stmt);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}
	
	/**
	 * Inserts given records into named temp table
	 * 
	 * @param pVOList
	 * @throws SlmException
	 */
	public void insertTempNewRecords(List<TempRebundleInfoVO> pVOList) throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			con = getConnection();
			int counter = 1;
			stmt = con.prepareStatement(SQL_INSERT);
			for (TempRebundleInfoVO tempProdInvVO : pVOList) {
				// Fills all thirteen markers of SQL_INSERT from the VO in column order.
				fillStatementFromVO(stmt, tempProdInvVO);
				DB2Utility.addBatchUpdate(stmt);
				if (counter++ % BATCH_RATE == 0) {
					DB2Utility.sendBatchUpdate(stmt);
				}
			}
			// Flushes the remainder after the last full batch of 1024.
			DB2Utility.sendBatchUpdate(stmt);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		} 
	}
	
	/**
	 * @return ProdInvIds of records that need to be split
	 * @throws SlmException
	 */
	public List<Long> getInstancesToSplit() throws SlmException {
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    Connection conn = getConnection();
	    List<Long> instancesToSplit = new ArrayList<Long>();
	    try {
			stmt = conn.prepareStatement(SQL_GET_DUPLICATED_INSTANCES);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Ids are returned in query order and may repeat, as SQL_GET_DUPLICATED_INSTANCES
				// has no DISTINCT.
				instancesToSplit.add(DB2Utility.getLong(rs, 1));
			}
	    } catch (SQLException e) { 
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return instancesToSplit;
	}
	
	/****************************************************/
	/****************** SQL methods *********************/
	/****************************************************/	
	
	/**
	 * Fixes duplicated records in named temp table
	 * which appear when more than one product from prod_inv 
	 * belongs to the same link id :
	 * 	- finds records for such link
	 * 	- among them extracts one newest record by last_modified
	 * 	- updates older records with the data of the newest one
	 * 
	 * @throws SlmException
	 */
	public void fixDuplicatedRecords() throws SlmException {
		trace.entry("fixDuplicatedRecords");
		// Each returned link has staged rows that disagree in at least one mapped column.
		List<Long> duplicates = findDuplicatedRecords();
		for (long linkId : duplicates) {
			// Records come newest first; poll removes the newest, so the loop below visits only
			// the older ones. Example: link 5 with rows 11 (newer, product 200) and 10 (older,
			// product 100) updates row 10 to product 200. An empty list makes poll return null and
			// the loop does nothing.
			LinkedList<TempRebundleInfoVO> records = findRecordsForLink(linkId);
			TempRebundleInfoVO newest = records.poll();
			for (TempRebundleInfoVO vo : records) {
				// Each update opens and releases its own connection via updateDuplicatedRecords.
				updateDuplicatedRecords(newest, vo.getProdInvId());
			}
		}
		trace.exit("fixDuplicatedRecords");
	}
	
	/**
	 * Finds link ids that have more than one distinct record in temp table
	 *  
	 * @return list of such link ids
	 * @throws SlmException
	 */
	private List<Long> findDuplicatedRecords() throws SlmException {
		trace.entry("findDuplicatedRecords");
		PreparedStatement stmt = null;
	    ResultSet rs = null;
	    Connection conn = getConnection();
	    List<Long> duplicatedLinks = new ArrayList<Long>();
		try {
			// The query returns only link ids present in adm.link.
			stmt = conn.prepareStatement(SQL_FIND_DUPLICATED_RECORDS);
			rs = stmt.executeQuery();
			while (rs.next()) {
				duplicatedLinks.add(DB2Utility.getLong(rs, 1));
			}			
		} catch (SQLException e) { 
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
		trace.exit("findDuplicatedRecords");
		return duplicatedLinks;
	} 
	
	/**
	 * Finds all records in temp_rebundle_info table
	 * that represent the given link id 
	 * ordered by last modified desc
	 * 
	 * @param linkId
	 * @return records for the link, newest first
	 * @throws SlmException
	 */
	private LinkedList<TempRebundleInfoVO> findRecordsForLink(long linkId) throws SlmException {
		trace.entry("findRecordsForLink");
		PreparedStatement stmt = null;
	    ResultSet rs = null;
	    Connection conn = getConnection();
	    LinkedList<TempRebundleInfoVO> result = new LinkedList<TempRebundleInfoVO>();
	    try {
	    	stmt = conn.prepareStatement(SQL_FIND_RECORDS_FOR_LINKS);
	    	// The link id fills the single marker in the WHERE clause.
	    	DB2Utility.setLong(stmt, 1, linkId);
	    	rs = stmt.executeQuery();
	    	while (rs.next()) {
	    		TempRebundleInfoVO rebundleVO = createVOFromResultSet(rs);
	    		result.add(rebundleVO);
	    	}
	    } catch (SQLException e) { 
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
	    trace.exit("findRecordsForLink");
		return result;
	}
	
	/**
	 * Updates product, branch, confidence level and bundle rules of the
	 * temp rebundle info record with the given prod_inv_id using values
	 * of the passed vo object
	 * 
	 * @param vo
	 * @param prodInvId
	 * @throws SlmException
	 */
	private void updateDuplicatedRecords(TempRebundleInfoVO vo, long prodInvId) 
			throws SlmException {
		trace.entry("updateDuplicatedRecords");
		PreparedStatement stmt = null;
		Connection conn = getConnection();
		try {
			// Markers 1 to 5 take the newest row's mapping values and marker 6 the prod_inv id of
			// the row being overwritten.
			stmt = conn.prepareStatement(SQL_UPDATE_BY_PROD_INV_ID);
			DB2Utility.setLong(stmt, 1, vo.getProductId());
			// Branch id and type go through the optional setters because both columns are
			// nullable.
			DB2Utility.setOptLong(stmt, 2, vo.getBranchId());
			DB2Utility.setOptShort(stmt, 3, vo.getBranchType());
			DB2Utility.setShort(stmt, 4, vo.getConfidenceLevel());
			DB2Utility.setString(stmt, 5, vo.getBundleRules());
			DB2Utility.setLong(stmt, 6, prodInvId);
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		trace.exit("updateDuplicatedRecords");
	}
	
	/**
	 * Rebundle instances in database
	 * (prodId is taken from the product hierarchy)
	 */
	public void rebundle() throws SlmException {
		trace.entry("rebundle");
		// Only staged rows with a hierarchy entry whose release is their product_id take part,
		// because of the inner join with swprod_hier.
		update(SQL_REBUNDLE);
		trace.exit("rebundle");
	};
	
	/**
	 * Updates link info for records in temp table
	 * 
	 * @throws SlmException
	 */
	public void updateLinksForRebundled() throws SlmException {
		trace.entry("updateLinksForRebundled");
		// Needs rows sharing a link to agree first, since the MERGE source must give one row per
		// link.
		update(SQL_UPDATE_LINKS_FOR_REBUNDLED);
		trace.exit("updateLinksForRebundled");
	}
	
	/**
	 * remove modified from processing
	 * 
	 * @throws SlmException
	 */
	public void removeModified() throws SlmException {
		trace.entry("removeModified");
		// Deletes staged rows whose prod_inv row has a different last_modified; staged rows with
		// no prod_inv row are not removed.
		update(SQL_REMOVE_MODIFIED_FROM_PROCESSING);
		trace.exit("removeModified");
	}
	
	/**
	 * Updates base property with bundle rules 
	 * for rebundled links
	 * 
	 * @throws SlmException
	 */
	public void updateBasePropertiesForRebundled() throws SlmException {
		trace.entry("updateBasePropertiesForRebundled");
		// Every matched base property ends up server defined with value DEFAULT and the staged
		// confidence and bundle rules.
		update(SQL_UPDATE_BASE_PROPERTIES_FOR_REBUNDLED);
		trace.exit("updateBasePropertiesForRebundled");
	}
	
	/**
	 * Updates base property with bundle rules for rebundled links, marking them with the given
	 * property type and value.
	 *
	 * @throws SlmException
	 */
	public void updateBasePropertiesForRebundled(Short type, String valueStr) throws SlmException {
		trace.entry("updateBasePropertiesForRebundled");
		// Argument order follows the four markers: type and value in the comparison, then value
		// and type in the SET clause.
		update(SQL_UPDATE_BASE_PROPERTIES_FOR_REBUNDLED_WITH_TYPE, type, valueStr, valueStr, type);
		trace.exit("updateBasePropertiesForRebundled");
	}
	
	/**
	 * Updates branch id and branch type in temp_rebundle_info for products found 
	 * in branch table with lowest id and highest type which 
	 * 	- has the same product and component as products from temp_rebundle_info
	 * 	- is not of type 20
	 *  - is not deleted
	 * @throws SlmException
	 */
	public void updateBranchInfo() throws SlmException {
		trace.entry("updateBranchInfo");
		// Overwrites branch_id and branch_type of every staged row whose product and component
		// match a qualifying branch.
		update(SQL_UPDATE_BRANCH_INFO);
		trace.exit("updateBranchInfo");
	}
	
	/**
	 * Replaces old prod_inv ids in temp table with new ones (map key: old id, value: new id)
	 * and takes last_modified of the new prod_inv record
	 * 
	 * @param idsMapping
	 * @throws SlmException
	 */
	public void updateProdInvIds(Map<Long, Long> idsMapping) throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			con = getConnection();
			int counter = 1;
			stmt = con.prepareStatement(SQL_UPDATE_PROD_INV_IDS);
			// Each entry fills the markers new id first, then old id, matching
			// SQL_UPDATE_PROD_INV_IDS. Example: 10 mapped to 25 rewrites the staged row for 10 to
			// prod_inv_id 25 with row 25's last_modified.
			for (Long oldId : idsMapping.keySet()) {
				Long newId = idsMapping.get(oldId);
				DB2Utility.setLong(stmt, 1, newId);
				DB2Utility.setLong(stmt, 2, oldId);
				DB2Utility.addBatchUpdate(stmt);
				if (counter++ % BATCH_RATE == 0) {
					DB2Utility.sendBatchUpdate(stmt);
				}
			}
			// Sends any remaining entries below a full batch of 1024.
			DB2Utility.sendBatchUpdate(stmt);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}
	
	/**
	 * FillStatementFromVO for temp rebundle info DAO
	 * 
	 * @param stmt - statement to be filled
	 * @param vo - vo
	 * @throws SQLException
	 */
	@Override
	protected void fillStatementFromVO(PreparedStatement stmt, PersistentVO vo)
	        throws SQLException {
		int i = 1;
		// A VO of any other type raises ClassCastException here.
		TempRebundleInfoVO triVO = (TempRebundleInfoVO)vo;
		DB2Utility.setLong(stmt, i++, triVO.getProdInvId());
		DB2Utility.setLong(stmt, i++, triVO.getProductId());
		DB2Utility.setLong(stmt, i++, triVO.getComponentId());
		DB2Utility.setOptLong(stmt, i++, triVO.getBranchId());
		DB2Utility.setOptShort(stmt, i++, triVO.getBranchType());
		DB2Utility.setGmtTimestamp(stmt, i++, triVO.getLastModified());
		DB2Utility.setShort(stmt, i++, triVO.getConfidenceLevel());
		DB2Utility.setString(stmt, i++, triVO.getBundleRules());
		DB2Utility.setLong(stmt, i++, triVO.getOldProductId());
		DB2Utility.setLong(stmt, i++, triVO.getOldBranchId());
		DB2Utility.setShort(stmt, i++, triVO.getOldBranchType());
		DB2Utility.setLong(stmt, i++, triVO.getAgentId());
		// The flag fills the thirteenth marker, the split column.
		DB2Utility.setBoolean(stmt, i++, triVO.isBorderLastSignedReport());
	}
} /* End class */
