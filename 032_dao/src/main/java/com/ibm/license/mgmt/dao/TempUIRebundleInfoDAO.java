package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.util.DAOUtil;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * TempUIRebundleInfo DAO class.
 */
public class TempUIRebundleInfoDAO extends DAO
{
	public static final String COPYRIGHT =
	        "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	/**
	 * Temporary table name.
	 */
	private static final String TABLE_NAME = 
		" session.temp_ui_rebundle_info "; //$NON-NLS-1$

	/**
	 * Number of batched statements held before each send.
	 */
	private static final int BATCH_RATE = 1024;

	/**
	 * Marker that findByIds replaces with a subquery.
	 */
	private static final String IN_CLAUSE = "%inclaussse%"; //$NON-NLS-1$

	/**
	 * Column order shared by the insert, the reads in createVOFromResultSet and the rebundle
	 * source.
	 */
	private static final String ALL =  
		" prod_inv_id, " + //$NON-NLS-1$
		" product_id, " + //$NON-NLS-1$
		" component_id, " + //$NON-NLS-1$
		" branch_id, " + //$NON-NLS-1$
		" branch_type, " + //$NON-NLS-1$
		" last_modified, " + //$NON-NLS-1$
		" old_product_id, " + //$NON-NLS-1$
		" old_branch_id, " + //$NON-NLS-1$
		" old_branch_type, " + //$NON-NLS-1$
		" agent_id, " + //$NON-NLS-1$
		" split, " + //$NON-NLS-1$
		" report_group_id "; //$NON-NLS-1$
	
	/**
	 * This is a DB2 declared temporary table. Its rows are seen only by the session that declared
	 * it. They are deleted on every commit and, because the table is not logged, on rollback.
	 * Inserting, updating and every MERGE that reads it must therefore run inside one transaction.
	 * WITH REPLACE drops any earlier table of this name in the session, together with its rows and
	 * index.
	 */
	private static final String SQL_CREATE_TABLE =
		" DECLARE GLOBAL TEMPORARY TABLE " + TABLE_NAME + //$NON-NLS-1$
		" ( " + //$NON-NLS-1$
		"   prod_inv_id        BIGINT     NOT NULL, " + //$NON-NLS-1$
		"   product_id         BIGINT     NOT NULL, " + //$NON-NLS-1$
		"   component_id       BIGINT     NOT NULL, " + //$NON-NLS-1$
		"   branch_id          BIGINT, " + //$NON-NLS-1$
		"   branch_type        SMALLINT, " + //$NON-NLS-1$
		"   last_modified      TIMESTAMP  NOT NULL, " + //$NON-NLS-1$
		"   old_product_id     BIGINT     NOT NULL, " + //$NON-NLS-1$
		"   old_branch_id      BIGINT\t  NOT NULL, " + //$NON-NLS-1$
		"   old_branch_type    SMALLINT\t  NOT NULL, " + //$NON-NLS-1$
		"   agent_id           BIGINT     NOT NULL, " + //$NON-NLS-1$
		"   split              SMALLINT   NOT NULL     DEFAULT 0, " + //$NON-NLS-1$
		"   report_group_id       BIGINT     NOT NULL " + //$NON-NLS-1$
		" )" + //$NON-NLS-1$
		" ON COMMIT DELETE ROWS " + //$NON-NLS-1$
		" NOT LOGGED" + //$NON-NLS-1$
		" ON ROLLBACK DELETE ROWS " + //$NON-NLS-1$
		" WITH REPLACE "; //$NON-NLS-1$
	
	/**
	 * Must be created again after each prepareTable, since replacing the table drops the index. A
	 * repeated prod_inv_id makes the insert fail, so there is at most one temp row per instance.
	 */
	private static final String SQL_CREATE_UNIQUE_INDEX =
		" CREATE UNIQUE INDEX session.temp_ui_re_bndle ON " + TABLE_NAME + //$NON-NLS-1$
		" ( " + //$NON-NLS-1$
		"   PROD_INV_ID " + //$NON-NLS-1$
		" ) "; //$NON-NLS-1$
	
	private static final String SQL_FIND_BY_IDS = 
		" SELECT " + //$NON-NLS-1$
		ALL +
		" FROM " + TABLE_NAME + //$NON-NLS-1$
		" WHERE " + //$NON-NLS-1$
		"   prod_inv_id IN (" + IN_CLAUSE + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	
	/**
	 * Rows are rewritten only while prod_inv.last_modified still equals the value captured in the
	 * temp row, so an instance changed after capture is left alone. The INNER JOIN drops temp rows
	 * whose product_id has no swcat.swprod_hier release row, and those instances are not
	 * rebundled. A matched row gets the release as product_id and its hierarchy product as
	 * prod_id. Confidence is forced to 100.
	 */
	private static final String SQL_REBUNDLE =
		" MERGE INTO adm.prod_inv pi " + //$NON-NLS-1$
		" USING ( " + //$NON-NLS-1$
		"   SELECT " + //$NON-NLS-1$
		ALL.replace(" product_id,", " tri.product_id,") + //$NON-NLS-1$ //$NON-NLS-2$
		"    , h.product_id as prod_id " + //$NON-NLS-1$
		"   FROM " + //$NON-NLS-1$
		TABLE_NAME + " " + //$NON-NLS-1$
		"tri " + //$NON-NLS-1$
		"   INNER JOIN swcat.swprod_hier h " + //$NON-NLS-1$
		"   ON tri.product_id = h.release_id " + //$NON-NLS-1$
		" ) AS tmp " + //$NON-NLS-1$
		" ON ( " + //$NON-NLS-1$
		"   pi.id = tmp.prod_inv_id AND " + //$NON-NLS-1$
		"   pi.last_modified = tmp.last_modified " + //$NON-NLS-1$
		" ) " + //$NON-NLS-1$
		" WHEN MATCHED AND " + //$NON-NLS-1$
		"   (pi.product_id <> tmp.product_id OR pi.branch_id <> tmp.branch_id OR pi.type <> tmp.branch_type OR pi.confidence_level <> " + 100 + ") " + //$NON-NLS-1$ //$NON-NLS-2$
		" THEN " + //$NON-NLS-1$
		"   UPDATE SET " + //$NON-NLS-1$
		"     pi.product_id = tmp.product_id, " + //$NON-NLS-1$
		"     pi.branch_id = tmp.branch_id, " + //$NON-NLS-1$
		"     pi.type = tmp.branch_type, "	 + //$NON-NLS-1$
		"\t  pi.prod_id = tmp.prod_id, " + //$NON-NLS-1$
		"\t  pi.confidence_level = " + 100; //$NON-NLS-1$
	
	/**
	 * DB2 rejects a MERGE in which one target row is matched by several source rows. All temp rows
	 * whose instances share a link must therefore carry the same product, branch and type.
	 * DISTINCT only folds rows that are fully identical.
	 */
	private static final String SQL_UPDATE_LINKS_FOR_REBUNDLED =
		" MERGE INTO adm.link link " + //$NON-NLS-1$
		" USING ( " + //$NON-NLS-1$
		"   SELECT DISTINCT " + //$NON-NLS-1$
		"     prod_inv.link_id AS link_id, " + //$NON-NLS-1$
		"     temp_rebundle_info.product_id AS product_id, " + //$NON-NLS-1$
		"     temp_rebundle_info.branch_id AS branch_id, " + //$NON-NLS-1$
		"     temp_rebundle_info.branch_type AS branch_type " + //$NON-NLS-1$
		"   FROM " + TABLE_NAME + " " + //$NON-NLS-1$ //$NON-NLS-2$
		"temp_rebundle_info " + //$NON-NLS-1$
		"   JOIN adm.prod_inv prod_inv " + //$NON-NLS-1$
		"   ON " + //$NON-NLS-1$
		"     temp_rebundle_info.prod_inv_id = prod_inv.id " + //$NON-NLS-1$
		" ) AS tmp " + //$NON-NLS-1$
		" ON ( " + //$NON-NLS-1$
		"   link.id = tmp.link_id " + //$NON-NLS-1$
		" ) " + //$NON-NLS-1$
		" WHEN MATCHED AND " + //$NON-NLS-1$
		"   (link.product_id <> tmp.product_id OR link.branch_id <> tmp.branch_id OR link.type <> tmp.branch_type) " + //$NON-NLS-1$
		" THEN " + //$NON-NLS-1$
		"   UPDATE SET " + //$NON-NLS-1$
		"     link.product_id = tmp.product_id, " + //$NON-NLS-1$
		"     link.branch_id = tmp.branch_id, " + //$NON-NLS-1$
		"     link.type = tmp.branch_type "; //$NON-NLS-1$

	/**
	 * Applies to the properties owned by the links of the temp table's instances. COALESCE makes a
	 * NULL value_str count as different from 'USER_DEFINED', so such rows are updated too.
	 */
	private static final String SQL_UPDATE_BASE_PROPERTIES_FOR_REBUNDLED =
		" MERGE INTO adm.base_property bp " + //$NON-NLS-1$
		" USING ( " + //$NON-NLS-1$
		"   SELECT DISTINCT " + //$NON-NLS-1$
		"     prod_inv.link_id AS link_id, " + //$NON-NLS-1$
		"     temp_rebundle_info.product_id AS product_id, " + //$NON-NLS-1$
		"     temp_rebundle_info.branch_id AS branch_id, " + //$NON-NLS-1$
		"     temp_rebundle_info.branch_type AS branch_type " + //$NON-NLS-1$
		"   FROM " + TABLE_NAME + " " + //$NON-NLS-1$ //$NON-NLS-2$
		"temp_rebundle_info " + //$NON-NLS-1$
		"   JOIN adm.prod_inv prod_inv " + //$NON-NLS-1$
		"   ON " + //$NON-NLS-1$
		"     temp_rebundle_info.prod_inv_id = prod_inv.id " + //$NON-NLS-1$
		" ) AS tmp " + //$NON-NLS-1$
		" ON ( " + //$NON-NLS-1$
		"\tbp.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK + " AND " + //$NON-NLS-1$ //$NON-NLS-2$
		"   bp.owner_id = tmp.link_id " + //$NON-NLS-1$
		" ) " + //$NON-NLS-1$
		" WHEN MATCHED AND " + //$NON-NLS-1$
		"   ( " + //$NON-NLS-1$
		"     bp.type <> " + BasePropertyDAO.TYPE_USER_DEFINED_LINK+ " OR " + //$NON-NLS-1$ //$NON-NLS-2$
		"     bp.confidence_level <> " + 100 + " OR " + //$NON-NLS-1$ //$NON-NLS-2$
		"     bp.bundle_rules IS NOT NULL OR " + //$NON-NLS-1$
		"     COALESCE(bp.value_str, '##NULL##') <> '" + "USER_DEFINED" + "' " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		"   ) " + //$NON-NLS-1$
		" THEN " + //$NON-NLS-1$
		"   UPDATE SET " + //$NON-NLS-1$
		"     bp.value_str = '" + "USER_DEFINED" + "', " + //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		"     bp.type = " + BasePropertyDAO.TYPE_USER_DEFINED_LINK + ", " + //$NON-NLS-1$ //$NON-NLS-2$
		"     bp.confidence_level = " + 100 + ", " + //$NON-NLS-1$ //$NON-NLS-2$ 
		"     bp.bundle_rules = null "; //$NON-NLS-1$
	
	/**
	 * Selects prod_inv rows that share agent, report group, component, start and end time and
	 * scope with the instances of temp rows whose split is 1. Each such instance also matches
	 * itself. No DISTINCT is applied, so an id can appear more than once. NULL scopes compare
	 * equal through COALESCE.
	 */
	private static final String SQL_GET_DUPLICATED_INSTANCES =
		" WITH temp_rebundle_full_info (" + //$NON-NLS-1$
		"   id, " + //$NON-NLS-1$
		"   agent_id, " + //$NON-NLS-1$
		"   product_id, " + //$NON-NLS-1$
		"   component_id, " + //$NON-NLS-1$
		"   scope_id, " + //$NON-NLS-1$
		"   start_time, " + //$NON-NLS-1$
		"   end_time, " + //$NON-NLS-1$
		"   report_group_id " + //$NON-NLS-1$
		" ) AS ( " + //$NON-NLS-1$
		"   SELECT " + //$NON-NLS-1$
		"     prod_inv.id AS id, " + //$NON-NLS-1$
		"     prod_inv.agent_id AS agent_id, " + //$NON-NLS-1$
		"     prod_inv.product_id AS old_product_id, " + //$NON-NLS-1$
		"     prod_inv.component_id AS component_id, " + //$NON-NLS-1$
		"     prod_inv.scope_id AS scope_id, " + //$NON-NLS-1$
		"     prod_inv.start_time AS start_time, " + //$NON-NLS-1$
		"     prod_inv.end_time AS end_time, " + //$NON-NLS-1$
		"     prod_inv.report_group_id AS report_group_id " + //$NON-NLS-1$
		"   FROM " + TABLE_NAME + " " + //$NON-NLS-1$ //$NON-NLS-2$
		"temp_rebundle_info " + //$NON-NLS-1$
		"   JOIN adm.prod_inv prod_inv " + //$NON-NLS-1$
		"   ON" + //$NON-NLS-1$
		" temp_rebundle_info.prod_inv_id = prod_inv.id " + //$NON-NLS-1$
		"   WHERE temp_rebundle_info.split = 1 " + //$NON-NLS-1$
		" ) " + //$NON-NLS-1$
		" SELECT " + //$NON-NLS-1$
		"   pi.id " + //$NON-NLS-1$
		" FROM adm.prod_inv pi " + //$NON-NLS-1$
		" JOIN temp_rebundle_full_info tmp " + //$NON-NLS-1$
		" ON " + //$NON-NLS-1$
		"   pi.agent_id = tmp.agent_id AND " + //$NON-NLS-1$
		"   pi.report_group_id = tmp.report_group_id AND " + //$NON-NLS-1$
		"   pi.component_id = tmp.component_id AND " + //$NON-NLS-1$
		"   pi.start_time = tmp.start_time AND " + //$NON-NLS-1$
		"   pi.end_time = tmp.end_time AND " + //$NON-NLS-1$
		"   COALESCE(pi.scope_id, '##NULL##') = COALESCE(tmp.scope_id, '##NULL##') "; //$NON-NLS-1$
	
	/**
	 * For each product and component, this picks the non-deleted branch with the highest type,
	 * ignoring type 20, and the lowest id within that type. Example: types 10 (ids 5, 7) and 30
	 * (id 9) give branch_id 9 and branch_type 30. Temp rows with no such branch keep their current
	 * branch_id and branch_type, which may be NULL.
	 */
	private static final String SQL_UPDATE_BRANCH_INFO =
		" MERGE INTO " + TABLE_NAME + " tmp " + //$NON-NLS-1$ //$NON-NLS-2$
		" USING ( " + //$NON-NLS-1$
		"   SELECT " + //$NON-NLS-1$
		"     id, " + //$NON-NLS-1$
		"     type, " + //$NON-NLS-1$
		"     product_id, " + //$NON-NLS-1$
		"     component_id " + //$NON-NLS-1$
		"   FROM ( " + //$NON-NLS-1$
		"     SELECT " + //$NON-NLS-1$
		"       min(id) AS id, " + //$NON-NLS-1$
		"       product_id, " + //$NON-NLS-1$
		"       component_id, " + //$NON-NLS-1$
		"       type, " + //$NON-NLS-1$
		"       ROW_NUMBER() OVER (PARTITION BY product_id, component_id ORDER BY type DESC) row_number " + //$NON-NLS-1$
		"     FROM swcat.branch " + //$NON-NLS-1$
		"     WHERE " + //$NON-NLS-1$
		"       type <> 20 AND " + //$NON-NLS-1$
		"       deleted = 0 " + //$NON-NLS-1$ 
		"     GROUP BY " + //$NON-NLS-1$
		"       product_id, " + //$NON-NLS-1$
		"       component_id, " + //$NON-NLS-1$
		"       type " + //$NON-NLS-1$
		"   ) AS internal " + //$NON-NLS-1$
		"   WHERE internal.row_number = 1 " + //$NON-NLS-1$
		" ) AS branch " + //$NON-NLS-1$
		" ON ( " + //$NON-NLS-1$
		"   tmp.product_id = branch.product_id AND " + //$NON-NLS-1$
		"   tmp.component_id = branch.component_id " + //$NON-NLS-1$
		" ) WHEN MATCHED THEN " + //$NON-NLS-1$
		" UPDATE SET " + //$NON-NLS-1$
		"   branch_id = branch.id, " + //$NON-NLS-1$
		"   branch_type = branch.type ";  //$NON-NLS-1$
	
	/**
	 * Parameter 1 is the new prod_inv id and feeds the source. Parameter 2 is the old id already
	 * in the temp table. last_modified is refreshed as well, so the optimistic check in rebundle
	 * compares against the new row. If the new id is not in prod_inv, the source is empty and the
	 * temp row keeps its old values.
	 */
	private static final String SQL_UPDATE_PROD_INV_IDS =
		" MERGE INTO " + TABLE_NAME + " tmp " + //$NON-NLS-1$ //$NON-NLS-2$
		" USING ( " + //$NON-NLS-1$
		"   SELECT " + //$NON-NLS-1$
		"     id, " + //$NON-NLS-1$
		"     last_modified " + //$NON-NLS-1$
		"   FROM adm.prod_inv " + //$NON-NLS-1$
		"   WHERE id = ? " + //$NON-NLS-1$
		" ) AS pi " + //$NON-NLS-1$
		" ON ( " + //$NON-NLS-1$
		"   tmp.prod_inv_id = ? " + //$NON-NLS-1$
		" ) " + //$NON-NLS-1$
		" WHEN MATCHED THEN " + //$NON-NLS-1$
		"   UPDATE SET " + //$NON-NLS-1$
		"     tmp.prod_inv_id = pi.id, " + //$NON-NLS-1$
		"     tmp.last_modified = pi.last_modified "; //$NON-NLS-1$
	
	/**
	 * The LEFT JOIN with pi.id IS NULL keeps only temp rows for which no prod_inv row still has
	 * the old product on that agent and report group. Their excluded_targets entries of
	 * target_type 1 are deleted. It reads current prod_inv, so it gives this result only after
	 * rebundle has moved the instances.
	 */
	private static final String SQL_UPDATE_EXCLUDED_TARGETS =
		" MERGE INTO adm.excluded_targets et " + //$NON-NLS-1$
		" USING ( " + //$NON-NLS-1$
		"   SELECT DISTINCT " + //$NON-NLS-1$
		"     temp_rebundle_info.old_product_id AS product_id, " + //$NON-NLS-1$
		"     temp_rebundle_info.agent_id AS agent_id, " + //$NON-NLS-1$
		"     temp_rebundle_info.report_group_id AS report_group_id " + //$NON-NLS-1$
		"   FROM " + TABLE_NAME + " " + //$NON-NLS-1$ //$NON-NLS-2$
		"temp_rebundle_info " + //$NON-NLS-1$
		"   LEFT JOIN adm.prod_inv pi " + //$NON-NLS-1$ 
		"   ON " + //$NON-NLS-1$
		"     temp_rebundle_info.old_product_id = pi.product_id AND " + //$NON-NLS-1$
		"     temp_rebundle_info.report_group_id = pi.report_group_id AND " + //$NON-NLS-1$
		"     temp_rebundle_info.agent_id = pi.agent_id " + //$NON-NLS-1$
		"\tLEFT JOIN ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP FNST " + //$NON-NLS-1$
		"\tON " + //$NON-NLS-1$
		"\t\tpi.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID " + //$NON-NLS-1$
		"   \tAND pi.end_time  >= FNST.FIRST_TIMESTAMP " + //$NON-NLS-1$
		"   WHERE pi.id IS NULL " + //$NON-NLS-1$
		" ) AS tmp " + //$NON-NLS-1$
		" ON ( " + //$NON-NLS-1$
		"   et.report_group_id = tmp.report_group_id AND " + //$NON-NLS-1$
		"   et.target_id = tmp.agent_id AND " + //$NON-NLS-1$
		"   et.target_type = " + 1 + " AND " + //$NON-NLS-1$ //$NON-NLS-2$
		"   et.prod_id = tmp.product_id " + //$NON-NLS-1$
		" ) " + //$NON-NLS-1$
		" WHEN MATCHED THEN " + //$NON-NLS-1$
		"   DELETE "; //$NON-NLS-1$
	
	private static final String SQL_INSERT = 
		" INSERT INTO " + TABLE_NAME + " ( " + //$NON-NLS-1$ //$NON-NLS-2$
		ALL +
		" ) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) "; //$NON-NLS-1$
	
	private static final String SQL_DELETE =
		" DELETE FROM " + TABLE_NAME + " WHERE prod_inv_id = ? "; //$NON-NLS-1$ //$NON-NLS-2$
	
	@Override
    protected void doInsert(Connection con, List<PersistentVO> os)
            throws SlmException
    {
	    // Temp rows are written only through insertTempNewRecords and read through findByIds.
	    throw new UnsupportedOperationException(
	            "doInsert not supported for TempRebundleInfoDAO");
    }

	@Override
    protected PersistentVO doLoad(Connection con, long oid)
            throws SlmException
    {
		throw new UnsupportedOperationException(
        "doLoad not supported for TempRebundleInfoDAO");
    }

	@Override
    protected void doUpdate(Connection con, List<PersistentVO> os)
    {
		throw new UnsupportedOperationException(
        	"doUpdate not supported for TempRebundleInfoDAO");
    }

	@Override
    protected TempUIRebundleInfoVO createVOFromResultSet(ResultSet rs)
            throws SQLException
    {
		final TempUIRebundleInfoVO rebundleVO = new TempUIRebundleInfoVO();
		int index = 1;

		// The read order must follow the column order of ALL.
		rebundleVO.prodInvId = DB2Utility.getLong(rs, index++);  
		rebundleVO.productId = DB2Utility.getLong(rs, index++);
		rebundleVO.componentId = DB2Utility.getLong(rs, index++); 
		// Only branch_id and branch_type are nullable in the temp table, hence the optional
		// getters.
		rebundleVO.branchId = DB2Utility.getOptLong(rs, index++);
		rebundleVO.branchType = DB2Utility.getOptShort(rs, index++);
		rebundleVO.lastModified = DB2Utility.getGmtTimestamp(rs, index++);	
		rebundleVO.oldProductId = DB2Utility.getLong(rs, index++);
		rebundleVO.oldBranchId = DB2Utility.getLong(rs, index++);		
		rebundleVO.oldBranchType = DB2Utility.getShort(rs, index++);	
		rebundleVO.agentId = DB2Utility.getLong(rs, index++);	
		// Column 11 is split; the VO carries it as borderLastSignedReport.
		rebundleVO.borderLastSignedReport = DB2Utility.getBoolean(rs, index++);
		rebundleVO.reportGroupId = DB2Utility.getLong(rs, index++);		

		return rebundleVO;
    }
	
    public String getTableName()
    {
	    return TABLE_NAME;
    }
	
	public void prepareTable() throws SlmException
	{
		Connection connection = null;
		PreparedStatement createStmt = null;;
		
		try
		{
			connection = getConnection();
			createStmt = connection.prepareStatement(SQL_CREATE_TABLE);
			createStmt.executeUpdate();
		}
		catch (SQLException sqle)
		{
			throw SqlUtility.sqlToSlmException(sqle);
		}
		finally
		{
			DB2Utility.close(createStmt);
			releaseConnection(connection);
		}
	}
	
	public void prepareIndex() throws SlmException
	{
		Connection connection = null;
		Statement stmt = null;
		
		try
		{
			connection = getConnection();
			stmt = connection.createStatement();
			stmt.execute(SQL_CREATE_UNIQUE_INDEX);
		}
		catch (SQLException sqle)
		{
			throw SqlUtility.sqlToSlmException(sqle);
		}
		finally
		{
			DB2Utility.close(stmt);
			releaseConnection(connection);
		}
	}
	
	/**
	 * Finds and returns the rebundle info rows for the specified prodInvIds.
	 * 
	 * @param prodInvIds - productInvIds
	 * @return a map of productInvIds and rebundle info value objects
	 * @throws SlmException if an SQL error occurs
	 */
	public Map<Long, TempUIRebundleInfoVO> findByIds(final Set<Long> prodInvIds)
			throws SlmException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conn = getConnection();
		String tempTableName = null;
		// Keyed by prodInvId; the unique index allows only one VO per key.
		Map<Long, TempUIRebundleInfoVO> instances =
			new HashMap<Long, TempUIRebundleInfoVO>(prodInvIds.size());
		try
		{
			tempTableName =
			 DAOUtil.createSessionTableWithLongAndReturnItsName(
						conn, prodInvIds);
					
					
			// The id set is loaded into a separate session table and used as a subquery, so the
			// statement text does not grow with the number of ids. The placeholder holds no regex
			// metacharacters, so replaceFirst matches it literally.
			stmt = conn.prepareStatement(SQL_FIND_BY_IDS.replaceFirst(IN_CLAUSE,
				"SELECT id FROM " + tempTableName)); //$NON-NLS-1$	
			rs = stmt.executeQuery();
			while (rs.next())
			{
				TempUIRebundleInfoVO rebundleVO = createVOFromResultSet(rs);
				instances.put(rebundleVO.getProdInvId(), rebundleVO);
			}
		}
		catch (SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			// The id table is dropped even when the query fails.
			DAOUtil.dropSessionTableByName(conn, tempTableName);
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		
		return instances;
	}
	
	/**
	 * Deletes all rebundle instances by prodInvIds.
	 * Removes all rebundle info instances with prodInvIds as are 
	 * equals to production inventory received ids.
	 * @param prodInvIds The list of prodInvIds 
	 * @throws SlmException If any SQL error is occurs
	 */
	public void deleteAllByProdInvId(final List<Long> prodInvIds) throws SlmException
	{
		Connection con = null;
		PreparedStatement stmt = null;
		try
		{
			con = getConnection();
			int counter = 1;
			stmt = con.prepareStatement(SQL_DELETE);
			for (Long prodInvId : prodInvIds)
			{
				DB2Utility.setLong(stmt, 1, prodInvId);
				DB2Utility.addBatchUpdate(stmt);
				// counter equals the 1-based position of the current id. A batch is therefore sent
				// after every 1024th id, for example after ids 1024 and 2048. The call after the
				// loop sends the rest.
				if (counter++ % BATCH_RATE == 0) 
				{
					DB2Utility.sendBatchUpdate(stmt);
				}
			}
			DB2Utility.sendBatchUpdate(stmt);
		}
		catch (SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}
	
	/**
	 * Inserts all temp new instances sent by the pVOList variable.
	 * @param pVOList The list of new temp instances 
	 * @return the number of inserted instances
	 * @throws SlmException If any SQL error is occurs
	 */
	public int insertTempNewRecords(final List<TempUIRebundleInfoVO> pVOList)
			throws SlmException
	{
		Connection con = null;
		PreparedStatement stmt = null;
		int counter = 0;
		try
		{
			con = getConnection();
			stmt = con.prepareStatement(SQL_INSERT);
			for (TempUIRebundleInfoVO tempProdInvVO : pVOList)
			{
				fillStatementFromVO(stmt, tempProdInvVO);
				DB2Utility.addBatchUpdate(stmt);
				counter++;
				if (counter % BATCH_RATE == 0) 
				{
					DB2Utility.sendBatchUpdate(stmt);
				}
			}
			DB2Utility.sendBatchUpdate(stmt);
		}
		catch (SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		// This is the number of rows batched, not a count reported by the driver.
		return counter;
	}
	
	/**
	 * Returns the IDs of prod_inv instances that share agent, report group,
	 * component, start and end time and scope with the temporary rows
	 * marked for splitting.
	 * @return the list of prod_inv IDs
	 * @throws SlmException if an SQL error occurs
	 */
	public List<Long> getInstancesToSplit() throws SlmException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection conn = getConnection();
		List<Long> instancesToSplit = new ArrayList<Long>();
		try
		{
			stmt = conn.prepareStatement(SQL_GET_DUPLICATED_INSTANCES);
			rs = stmt.executeQuery();
			while (rs.next())
			{
				instancesToSplit.add(DB2Utility.getLong(rs, 1));
			}
		}
		catch (SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		return instancesToSplit;
	}
	
	/**
	 * Main method: rebundles correct instances, using info from temporary table.
	 * @throws SlmException if an SQL error occurs
	 */
	public void rebundle() throws SlmException
	{
		trace.entry("rebundle"); //$NON-NLS-1$
		update(SQL_REBUNDLE);
		trace.exit("rebundle"); //$NON-NLS-1$
	}
	
	/**
	 * Updates all links for rebundled instances, using the 
	 * information from temporary tables.
	 * @throws SlmException if an SQL error occurs
	 */
	public void updateLinksForRebundled() throws SlmException
	{
		trace.entry("updateLinksForRebundled"); //$NON-NLS-1$
		update(SQL_UPDATE_LINKS_FOR_REBUNDLED);
		trace.exit("updateLinksForRebundled"); //$NON-NLS-1$
	}
	
	/**
	 * Updates all base properties for rebundled instances, using the 
	 * information from temporary tables.
	 * @throws SlmException if an SQL error occurs
	 */
	public void updateBasePropertiesForRebundled() throws SlmException
	{
		trace.entry("updateBasePropertiesForRebundled"); //$NON-NLS-1$
		update(SQL_UPDATE_BASE_PROPERTIES_FOR_REBUNDLED);
		trace.exit("updateBasePropertiesForRebundled"); //$NON-NLS-1$
	}
	
	/**
	 * Fills branch id and branch type from swcat.branch
	 * @throws SlmException if an SQL error occurs
	 */
	public void updateBranchInfo() throws SlmException
	{
		trace.entry("updateBranchInfo"); //$NON-NLS-1$
		update(SQL_UPDATE_BRANCH_INFO);
		trace.exit("updateBranchInfo"); //$NON-NLS-1$
	}
	
	/**
	 * Rewrites prod_inv IDs for updating and splitting instances.
	 * @param idsMapping mapping of old prod_inv IDs to new ones
	 * @throws SlmException if an SQL error occurs
	 */
	public void updateProdInvIds(final Map<Long, Long> idsMapping) throws SlmException
	{
		Connection con = null;
		PreparedStatement stmt = null;
		try
		{
			con = getConnection();
			int counter = 1;
			stmt = con.prepareStatement(SQL_UPDATE_PROD_INV_IDS);
			// Each old/new pair becomes one batched MERGE, and the batch is sent every 1024 pairs.
			for (Long oldId : idsMapping.keySet())
			{
				Long newId = idsMapping.get(oldId);
				DB2Utility.setLong(stmt, 1, newId);
				DB2Utility.setLong(stmt, 2, oldId);
				DB2Utility.addBatchUpdate(stmt);
				if (counter++ % BATCH_RATE == 0) 
				{
					DB2Utility.sendBatchUpdate(stmt);
				}
			}
			DB2Utility.sendBatchUpdate(stmt);
		}
		catch (SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}
	
	public void updateExcludedTargets() throws SlmException
	{
		trace.entry("updateExcludedTargets"); //$NON-NLS-1$
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		try
		{
			stmt = conn.prepareStatement(SQL_UPDATE_EXCLUDED_TARGETS);
			stmt.executeUpdate();
		}
		catch (SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		trace.exit("updateExcludedTargets"); //$NON-NLS-1$
	}
	
	@Override
	protected void fillStatementFromVO(final PreparedStatement stmt, final PersistentVO vo)
		throws SQLException
	{
		int i = 1;
		TempUIRebundleInfoVO triVO = (TempUIRebundleInfoVO) vo;
		// The parameter order must match the column list in SQL_INSERT.
		DB2Utility.setLong(stmt, i++, triVO.getProdInvId());
		DB2Utility.setLong(stmt, i++, triVO.getProductId());
		DB2Utility.setLong(stmt, i++, triVO.getComponentId());
		DB2Utility.setOptLong(stmt, i++, triVO.getBranchId());
		DB2Utility.setOptShort(stmt, i++, triVO.getBranchType());
		DB2Utility.setGmtTimestamp(stmt, i++, triVO.getLastModified());
		DB2Utility.setLong(stmt, i++, triVO.getOldProductId());
		DB2Utility.setLong(stmt, i++, triVO.getOldBranchId());
		DB2Utility.setShort(stmt, i++, triVO.getOldBranchType());
		DB2Utility.setLong(stmt, i++, triVO.getAgentId());
		// Stored in the split column, which getInstancesToSplit tests for 1.
		DB2Utility.setBoolean(stmt, i++, triVO.isBorderLastSignedReport());
		DB2Utility.setLong(stmt, i++, triVO.getReportGroupId());
	}
	
	/**
	 * Value Object for Prod_Inv under rebundling process.
	 */
	public static class TempUIRebundleInfoVO  extends DAO.PersistentVO
	{
		private long prodInvId;

		private long productId;

		private long componentId;

		private long branchId;

		private short branchType;

		private long oldProductId;

		private long oldBranchId;

		private short oldBranchType;

		private long agentId;

		private boolean borderLastSignedReport;
		
		private long reportGroupId;

		private Timestamp lastModified;

		public long getReportGroupId()
		{
			return reportGroupId;
		}

		public void setReportGroupId(long reportGroupId)
		{
			this.reportGroupId = reportGroupId;
		}

		public TempUIRebundleInfoVO()
		{
			
		}

		public long getProdInvId()
		{
			return prodInvId;
		}

		public void setProdInvId(long prodInvId)
		{
			this.prodInvId = prodInvId;
		}

		public long getProductId()
		{
			return productId;
		}

		public void setProductId(long productId)
		{
			this.productId = productId;
		}

		public long getComponentId()
		{
			return componentId;
		}

		public void setComponentId(long componentId)
		{
			this.componentId = componentId;
		}

		public long getBranchId()
		{
			return branchId;
		}

		public void setBranchId(long branchId)
		{
			this.branchId = branchId;
		}

		public short getBranchType()
		{
			return branchType;
		}

		public void setBranchType(short branchType)
		{
			this.branchType = branchType;
		}

		public long getOldProductId()
		{
			return oldProductId;
		}

		public void setOldProductId(long oldProductId)
		{
			this.oldProductId = oldProductId;
		}

		public long getOldBranchId()
		{
			return oldBranchId;
		}

		public void setOldBranchId(long oldBranchId)
		{
			this.oldBranchId = oldBranchId;
		}

		public short getOldBranchType()
		{
			return oldBranchType;
		}

		public void setOldBranchType(short oldBranchType)
		{
			this.oldBranchType = oldBranchType;
		}

		public long getAgentId()
		{
			return agentId;
		}

		public void setAgentId(long agentId)
		{
			this.agentId = agentId;
		}

		public boolean isBorderLastSignedReport()
		{
			return borderLastSignedReport;
		}

		public void setBorderLastSignedReport(boolean borderLastSignedReport)
		{
			this.borderLastSignedReport = borderLastSignedReport;
		}

		@Override
		public Timestamp getLastModified()
		{
			return lastModified;
		}

		public void setLastModified(Timestamp lastModified)
		{
			this.lastModified = lastModified;
		}

		@Override
        public String toString()
        {
	        return "prodInvId=" + prodInvId + ", " + //$NON-NLS-1$ //$NON-NLS-2$
	        	"productId=" + productId + ", " + //$NON-NLS-1$ //$NON-NLS-2$
				"branchId=" + branchId + ", " + //$NON-NLS-1$ //$NON-NLS-2$
				"branchType=" + branchType + ", " + //$NON-NLS-1$ //$NON-NLS-2$
				"lastModified=" + lastModified + ", " + //$NON-NLS-1$ //$NON-NLS-2$
				"oldProductId=" + oldProductId + ", " + //$NON-NLS-1$ //$NON-NLS-2$
				"oldBranchId=" + oldBranchId + ", " + //$NON-NLS-1$ //$NON-NLS-2$
				"oldBranchType=" + oldBranchType + ", " + //$NON-NLS-1$ //$NON-NLS-2$
				"reportGroupId=" + reportGroupId + ", " + //$NON-NLS-1$ //$NON-NLS-2$
				"borderLastSignedReport=" + borderLastSignedReport; //$NON-NLS-1$
        }
	} 
}
