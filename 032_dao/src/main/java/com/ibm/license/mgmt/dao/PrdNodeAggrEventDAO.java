/*
 * Maintains two daily aggregation event tables, a PVU table and an STG table keyed additionally by
 * tier, each paired with a temporary table of the same columns. prepareTempTables creates both
 * temp tables with unique indexes, and dropTempTables removes them. Rows in a temp table reach its
 * main table by one of two paths. merge upserts the whole temp table, while the re-aggregation
 * methods read the affected products, delete rows for given nodes in one day, then copy that day's
 * temp rows across. The isSTG flag picks which table pair each call touches, and each method opens
 * and releases its own connection.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Access to the product/node aggregation event tables and their temporary counterparts.
 */

public class PrdNodeAggrEventDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * Used only by merge, for entry, exit and error tracing.
	 */
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(PrdNodeAggrEventDAO.class);

	/**
	 * Placeholder swapped for a numeric IN clause through String.replaceFirst; it holds no regex
	 * metacharacters, so it matches literally.
	 */
	private static final String NODES_IN_CLAUSE = "%INCLAUSE1%";

	// tables
	private static final String PRD_NODE_AGGR_EVENT = "adm.prd_node_aggr_event";
	/**
	 * The move, delete and product queries build on these constants, while the CREATE and MERGE
	 * strings spell the table names inline, so a rename must touch both.
	 */
	private static final String STG_REL_NODE_AGGR_EVENT = "adm.stg_rel_node_aggr_event";
	private static final String TEMP_PRD_NODE_AGGR_EVENT = "adm.temp_prd_node_aggr_event";
	private static final String TEMP_STG_REL_NODE_AGGR_EVENT = "adm.temp_stg_rel_node_aggr_event";

	// column lists
	private static final String ALL_PVU = " event_time, "
			+ " prod_id, "
			+ " node_id, "
			+ " hwm_cores_full, "
			+ " hwm_cores_sub, "
			+ " hwm_pvu_full, "
			+ " hwm_pvu_sub, "
			+ " no_of_agents ";

	/**
	 * STG columns match the PVU list minus the two PVU high-water marks, plus tier_id as the last
	 * column.
	 */
	private static final String ALL_STG = " event_time, "
			+ " prod_id, "
			+ " node_id, "
			+ " hwm_cores_full, "
			+ " hwm_cores_sub, "
			+ " no_of_agents, "
			+ " tier_id ";

	/* SQL strings for creating temporary tables */

	private static String SQL_CREATE_TEMP_PRD_NODE_AGGR_EVENT =
	" CREATE TABLE adm.temp_prd_node_aggr_event ( "
	+ "   event_time \t\t\t\tTIMESTAMP\tNOT NULL, "
	+ "   prod_id \t\t\t\tBIGINT \t\tNOT NULL, "
	+ "   node_id \t\t\t\tBIGINT \t\tNOT NULL, "
	+ "   hwm_cores_full \t\t\tINTEGER \tNOT NULL, "
	+ "   hwm_cores_sub \t\t\tINTEGER\t\tNOT NULL\tDEFAULT -1, "
	+ "   hwm_pvu_full \t\t\tINTEGER \tNOT NULL, "
	+ "   hwm_pvu_sub \t\t\tINTEGER\t\tNOT NULL\tDEFAULT -1, "
	+ "   no_of_agents\t\t\tINTEGER\t\tNOT NULL "
	+ " ) NOT LOGGED INITIALLY ";

	/**
	 * Unlike the PVU temp table, hwm_cores_full also defaults to -1 here, and tier_id is required
	 * because it is part of the merge key.
	 */
	private static String SQL_CREATE_TEMP_STG_REL_NODE_AGGR_EVENT =
	" CREATE TABLE adm.temp_stg_rel_node_aggr_event ( "
	+ "   event_time \t\t\t\tTIMESTAMP\tNOT NULL, "
	+ "   prod_id \t\t\t\tBIGINT \t\tNOT NULL, "
	+ "   node_id \t\t\t\tBIGINT \t\tNOT NULL, "
	+ "   hwm_cores_full \t\t\tINTEGER \tNOT NULL\tDEFAULT -1, "
	+ "   hwm_cores_sub \t\t\tINTEGER\t\tNOT NULL\tDEFAULT -1, "
	+ "   no_of_agents\t\t\tINTEGER\t\tNOT NULL, "
	+ "   tier_id \t\t\t\tBIGINT \t\tNOT NULL "
	+ " ) NOT LOGGED INITIALLY ";
	
	/**
	 * This index includes tier_id, so each tier can be staged per event_time, prod_id and
	 * node_id, matching the keys of the STG merge.
	 */
	private static String SQL_CREATE_TEMP_STG_NODE_AGGR_EVENT_INDEX =
	 " CREATE UNIQUE INDEX ADM.TEMP_SNAE_IX1 ON "
	 + "adm.temp_stg_rel_node_aggr_event ("
	 + " event_time, "
	 + " prod_id, "
	 + " node_id, "
	 + " tier_id )"; 

	/**
	 * Each temp table has a unique index on its merge keys (event_time, prod_id, node_id, plus
	 * tier_id for STG), so the merge source
	 * has at most one row per target key. A MERGE fails when two source rows match the same target
	 * row.
	 */
	private static String SQL_CREATE_TEMP_PRD_NODE_AGGR_EVENT_INDEX =
	 " CREATE UNIQUE INDEX ADM.TEMP_PNAE_IX1 ON "
	 + "adm.temp_prd_node_aggr_event ("
	 + " event_time, "
	 + " prod_id, "
	 + " node_id )";

	/* SQL strings for performing necessary operations */
	
	/**
	 * Merge PVU data from the temp table.
	 */
	private static final String SQL_MERGE_PRD_NODE_AGGR_EVENT = 
		" MERGE INTO adm.prd_node_aggr_event AS re " + 
		" USING ( " + 
		"  SELECT " + 
		ALL_PVU + 
		"   FROM adm.temp_prd_node_aggr_event" + 
		" ) AS temp_aggr " + 
		" ON " + 
		"       re.event_time = temp_aggr.event_time " + 
		"   AND re.prod_id = temp_aggr.prod_id " + 
		"   AND re.node_id = temp_aggr.node_id " + 
		" WHEN MATCHED THEN " + 
		"   UPDATE SET " + 
		"     re.hwm_cores_full = temp_aggr.hwm_cores_full, " + 
		"     re.hwm_cores_sub = temp_aggr.hwm_cores_sub, " + 
		"     re.hwm_pvu_full = temp_aggr.hwm_pvu_full, " + 
		"     re.hwm_pvu_sub = temp_aggr.hwm_pvu_sub, " + 
		"     re.no_of_agents = temp_aggr.no_of_agents " + 
		" WHEN NOT MATCHED THEN " + 
		"   INSERT ( " + ALL_PVU + 
		"   ) " + 
		"\t  VALUES ( " + 
		"    temp_aggr.event_time, " + 
		"     temp_aggr.prod_id, " + 
		"     temp_aggr.node_id, " + 
		"     temp_aggr.hwm_cores_full, " + 
		"     temp_aggr.hwm_cores_sub , " + 
		"    temp_aggr.hwm_pvu_full, " + 
		"     temp_aggr.hwm_pvu_sub, " + 
		"     temp_aggr.no_of_agents)";

	
	/**
	 * Matches on four keys including tier_id and updates only the core and agent counts, since STG
	 * rows carry no PVU values.
	 */
	private static final String SQL_MERGE_STG_REL_NODE_AGGR_EVENT = 
		" MERGE INTO adm.stg_rel_node_aggr_event AS re " + 
		" USING ( " + 
		"  SELECT " + 
			ALL_STG +
		"   FROM adm.temp_stg_rel_node_aggr_event " + 
		"  ) AS temp_aggr " + 
		" ON " + 
		"       re.event_time = temp_aggr.event_time " + 
		"   AND re.prod_id = temp_aggr.prod_id " + 
		"   AND re.node_id = temp_aggr.node_id " + 
		"   AND re.tier_id = temp_aggr.tier_id " + 
		" WHEN MATCHED THEN " + 
		"   UPDATE SET " + 
		"     re.hwm_cores_full = temp_aggr.hwm_cores_full, " + 
		"     re.hwm_cores_sub = temp_aggr.hwm_cores_sub, " + 
		"     re.no_of_agents = temp_aggr.no_of_agents " + 
		" WHEN NOT MATCHED THEN " + 
		"   INSERT (" + ALL_STG + 
		"   ) " + 
		"   VALUES ( " + 
		"    temp_aggr.event_time, " + 
		"     temp_aggr.prod_id, " + 
		"     temp_aggr.node_id, " + 
		"     temp_aggr.hwm_cores_full, " + 
		"     temp_aggr.hwm_cores_sub , " + 
		"    temp_aggr.no_of_agents, " + 
		"     temp_aggr.tier_id)";
		
	/**
	 * Move data to PRD_NODE_AGGR_EVENT during re-aggregation,
	 * dropping duplicates on the way.
	 */
	private static final String SQL_MOVE_PVU_FROM_TEMP = 
		" INSERT INTO " + PRD_NODE_AGGR_EVENT + " " +
		"SELECT DISTINCT " + "   * " + 
		" FROM " + TEMP_PRD_NODE_AGGR_EVENT + " WHERE " + 
		"   event_time >= ? AND event_time < ?";

	/**
	 * Removes duplicates from STG as well.
	 */
	private static final String SQL_MOVE_STG_FROM_TEMP = 
		" INSERT INTO " + STG_REL_NODE_AGGR_EVENT + " " +
		"SELECT DISTINCT " + "   * " +
		" FROM " + TEMP_STG_REL_NODE_AGGR_EVENT + " WHERE " + 
		"   event_time >= ? AND event_time < ?";

	/**
	 * Delete all rows of the given nodes which will be re-aggregated 
	 */
	private static final String SQL_DELETE_PVU_RECALCULATED = 
		" DELETE FROM " + PRD_NODE_AGGR_EVENT + " WHERE " + 
		"   event_time >= ? AND event_time < ? AND " + 
		"   node_id " + NODES_IN_CLAUSE;

	/**
	 * No tier_id filter, so every tier row of a listed node in the day window is removed.
	 */
	private static final String SQL_DELETE_STG_RECALCULATED = 
		" DELETE FROM " + STG_REL_NODE_AGGR_EVENT + " WHERE " + 
		"   event_time >= ? AND event_time < ? AND " + 
		"   node_id " + NODES_IN_CLAUSE;

	/**
	 * Find all products which will be re-aggregated
	 */
	private static final String SQL_GET_PVU_PRODUCTS = 		
		" SELECT DISTINCT " +  
		"   prod_id " 	+ 
		" FROM " + PRD_NODE_AGGR_EVENT +
		" WHERE " + 
		"   event_time >= ? AND event_time < ? AND " + 
		"   node_id " + NODES_IN_CLAUSE;

	/**
	 * Lacks DISTINCT, unlike the PVU query; repeated prod_id values collapse in the HashSet built
	 * by getAllProductsForGivenNodes.
	 */
	private static final String SQL_GET_STG_PRODUCTS = 		
		" SELECT " +  
		"   prod_id " + 
		" FROM " + STG_REL_NODE_AGGR_EVENT + 
		" WHERE " + 
		"   event_time >= ? AND event_time < ? AND " + 
		"   node_id " + NODES_IN_CLAUSE;

	/**
	 * Generic insert, load and update all throw the same error, so this DAO is driven only through
	 * its table-level methods below.
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> os)
			throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected PersistentVO doLoad(Connection con, long oid)
			throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> os)
			throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	// ------------------ temporary tables --------

	public static void prepareTempTables() throws SlmException {
		// Statements are tracked separately so the finally block can close whichever ones were
		// opened before a failure.
		Connection connection = null;
		PreparedStatement prdIndexStmt = null;
		PreparedStatement stgIndexStmt = null;
		
		try {
			connection = getConnection();

			// Only creates new tables; existing ones are not altered.
			DB2Utility.createTable(SQL_CREATE_TEMP_PRD_NODE_AGGR_EVENT,connection);
			// Each index is created right after its table; a failure at any step skips the
			// remaining creations but still releases resources.
			prdIndexStmt =  connection.prepareStatement(SQL_CREATE_TEMP_PRD_NODE_AGGR_EVENT_INDEX);
			prdIndexStmt.execute();
			
			DB2Utility.createTable(	SQL_CREATE_TEMP_STG_REL_NODE_AGGR_EVENT,connection);
			stgIndexStmt =  connection.prepareStatement(SQL_CREATE_TEMP_STG_NODE_AGGR_EVENT_INDEX);
			stgIndexStmt.execute();
		} catch (SQLException sqle) {
			// Converts the JDBC error into the application's SlmException so callers handle one
			// exception type.
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(prdIndexStmt);
			DB2Utility.close(stgIndexStmt);
			releaseConnection(connection);
		}
	}

	/**
	 * Drops PVU first; if that drop throws, the STG drop is not attempted.
	 */
	public static void dropTempTables() throws SlmException {
		try {
			DB2Utility.dropTable(TEMP_PRD_NODE_AGGR_EVENT);
			DB2Utility.dropTable(TEMP_STG_REL_NODE_AGGR_EVENT);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
	}
	
	//------------------------- reaggregation ----------------------

	public void deleteRecalculated(boolean isSTG, DateValue aggrDate, Set<Long> products, Set<Long> nodes)
			throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			con = getConnection();
			// Defaults to the PVU statement; isSTG swaps in the STG one, which shares the same
			// placeholder and parameter layout.
			String sql = SQL_DELETE_PVU_RECALCULATED;
			if (isSTG) {
				sql = SQL_DELETE_STG_RECALCULATED;
			}
			// The node list is required. A null products set widens the delete to every product of
			// those nodes, while a non-null set appends a prod_id filter after the node filter.
			sql = sql.replaceFirst(NODES_IN_CLAUSE, DbUtility.buildInClauseNums(nodes, 0L));
			if (products != null) {
				sql += " AND prod_id "	+ DbUtility.buildInClauseNums(products, 0L);
			}
			stmt = con.prepareStatement(sql);
			// The two parameters form a half-open day window: event_time at the lower midnight is
			// included, but a row stamped exactly at the upper midnight belongs to the next day
			// and is kept.
			DB2Utility.setGmtTimestamp(stmt, 1, aggrDate.getGmtLastMidNightTimestamp());
			DB2Utility.setGmtTimestamp(stmt, 2, aggrDate.getGmtNextMidNightTimestamp());
			// The affected row count is discarded, so deleting nothing is not treated as an error.
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}

	public Set<Long> getAllProductsForGivenNodes(boolean isSTG, DateValue aggrDate, Set<Long> nodes) throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Created before the query so an empty result, or no matching rows, returns an empty set
		// rather than null.
		Set<Long> products = new HashSet<Long>();
		try {
			con = getConnection();
			String sql = SQL_GET_PVU_PRODUCTS;
			if (isSTG) {
				sql = SQL_GET_STG_PRODUCTS;
			}
			// Only the node filter is substituted here; products are what the query reports, never
			// a filter.
			sql = sql.replaceFirst(NODES_IN_CLAUSE, DbUtility.buildInClauseNums(nodes, 0L));
			stmt = con.prepareStatement(sql);
			DB2Utility.setGmtTimestamp(stmt, 1, aggrDate.getGmtLastMidNightTimestamp());
			DB2Utility.setGmtTimestamp(stmt, 2, aggrDate.getGmtNextMidNightTimestamp());
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Reads prod_id from the single selected column.
				products.add(DB2Utility.getLong(rs, 1));
			}
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			DB2Utility.close(rs);
			releaseConnection(con);
		}
		return products;
	}

	public void moveData(boolean isSTG, DateValue aggrDate) throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			con = getConnection();
			// Copies only temp rows whose event_time falls in the day window. The statement
			// inserts SELECT * with no column list, so the temp table's column order must line up
			// with the target's.
			String sql = SQL_MOVE_PVU_FROM_TEMP;
			if (isSTG)	{
				sql = SQL_MOVE_STG_FROM_TEMP;
			}

			stmt = con.prepareStatement(sql);
			DB2Utility.setGmtTimestamp(stmt, 1, aggrDate.getGmtLastMidNightTimestamp());
			DB2Utility.setGmtTimestamp(stmt, 2, aggrDate.getGmtNextMidNightTimestamp());
			// DISTINCT removes only rows identical in every column. Target rows are not cleared
			// here, so any rows left in the window stay beside the inserted ones.
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}
	
	public void merge(boolean isSTG) throws SlmException {
        trace.entry("merge()");

        Connection con = null;
        PreparedStatement stmtMergeEvent = null;

        try {
            con = getConnection();

            // Merge the temp table into STG/PRD_NODE_AGGR_EVENT
            if (isSTG) {
                // Merges the entire temp table with no date filter, unlike moveData. The temp
                // table's unique index keeps one source row per target key, which MERGE needs.
                stmtMergeEvent = con.prepareStatement(SQL_MERGE_STG_REL_NODE_AGGR_EVENT);
            } else {
                stmtMergeEvent = con.prepareStatement(SQL_MERGE_PRD_NODE_AGGR_EVENT);
            }
            stmtMergeEvent.executeUpdate();
           
        } catch (SQLException e) {
            // Logs the error before converting it. Because the exception is rethrown, trace.exit
            // runs only when the merge succeeds.
            trace.jerror("merge()", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmtMergeEvent);
            releaseConnection(con);
        }
        trace.exit("merge()");
    }
}
