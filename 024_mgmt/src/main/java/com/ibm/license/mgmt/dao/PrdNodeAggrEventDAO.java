/*
 * Keeps daily high-water-mark aggregates per product and node (full and sub-capacity cores, PVU
 * for one table, agent counts) in two real tables, each with a temp table of the same shape, and
 * the boolean isStg picks the tier-related staging pair or the PVU pair. prepareTempTables creates
 * both temp tables with unique indexes, and dropTempTables removes them. Temp rows reach a real
 * table either through merge, which upserts the whole temp table, or through deleteRecalculated
 * and then moveData, which clear and re-insert one working day. Each public method takes its own
 * connection and releases it in finally, so no connection or transaction is shared between calls.
 * The generic insert, load and update hooks throw instead of working.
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
 * 
 * PVU Products
 * Sub capacity / full capacity number of cores (high water mark) on node
 * Sub capacity / full capacity PVU of node
 * Number of agents on node
 * for each pair of Product and Node =
 * included in H.W.M. recalculation
 */
public class PrdNodeAggrEventDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010." +
			" All rights reserved.";

	// trace
	private static final TraceHandler.TraceFeeder trace = 
		new TraceHandler.TraceFeeder(PrdNodeAggrEventDAO.class);

	/**
	 * Token inside the delete and select statements that replaceFirst swaps for the IN-list text
	 * built from a set of node ids, so those statements are only usable after that substitution.
	 */
	private static final String NODES_IN_CLAUSE = "%INCLAUSE1%";
	
	private static final String PRD_NODE_AGGR_EVENT = "adm.prd_node_aggr_event";
	
	private static final String STG_REL_NODE_AGGR_EVENT = "adm.stg_rel_node_aggr_event";
	
	// temp tables
	private static final String TEMP_PRD_NODE_AGGR_EVENT = "adm.temp_prd_node_aggr_event";
	private static final String TEMP_STG_REL_NODE_AGGR_EVENT = "adm.temp_stg_rel_node_aggr_event";
	
	// sql statements fields lists
	private static final String ALL_PVU =
		  " event_time, "
		+ " prod_id, "
		+ " node_id, "
		+ " hwm_cores_full, "
		+ " hwm_cores_sub, "
		+ " hwm_pvu_full, "
		+ " hwm_pvu_sub, "
		+ " no_of_agents ";
	
	/**
	 * Staging columns: no PVU values, and tier_id comes last, matching the staging temp table's
	 * column order.
	 */
	private static final String ALL_STG =
		  " event_time, "
		+ " prod_id, "
		+ " node_id, "
		+ " hwm_cores_full, "
		+ " hwm_cores_sub, "
		+ " no_of_agents, "
		+ " tier_id ";	
	
	/**
	 * Temp table creating statements
	 */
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
	 * Unlike the PVU temp table, hwm_cores_full here defaults to -1, and tier_id is required; NOT
	 * LOGGED INITIALLY is DB2 syntax that skips logging for changes made in the unit of work that
	 * creates the table.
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
	 * Temp table indexes creating statements
	 */
	private static String SQL_CREATE_TEMP_STG_NODE_AGGR_EVENT_INDEX =
		  " CREATE UNIQUE INDEX ADM.TEMP_SNAE_IX1 ON adm.temp_stg_rel_node_aggr_event"
        + " ( event_time,  prod_id,  node_id )";

	/**
	 * Both temp indexes are unique on (event_time, prod_id, node_id), so a temp table holds at
	 * most one row per product, node and timestamp; in the staging temp table this also means one
	 * tier_id per such key, though the staging merge also matches on tier_id.
	 */
	private static String SQL_CREATE_TEMP_PRD_NODE_AGGR_EVENT_INDEX =
		  " CREATE UNIQUE INDEX ADM.TEMP_PNAE_IX1 ON adm.temp_prd_node_aggr_event"
        + " ( event_time,  prod_id,  node_id )";
	
	/**
	 * Reads every temp row with no date filter; a row whose time, product and node exist in the
	 * real table overwrites all four HWM columns and the agent count, any other row is inserted.
	 */
	private static final String SQL_MERGE_PRD_NODE_AGGR_EVENT =
		  " MERGE INTO adm.prd_node_aggr_event AS re "
		+ " USING ("
		+ "   SELECT " + ALL_PVU
		+ "   FROM adm.temp_prd_node_aggr_event"
		+ " ) AS temp_aggr "
		+ " ON "
		+ "       re.event_time = temp_aggr.event_time "
		+ "   AND re.prod_id = temp_aggr.prod_id "
		+ "   AND re.node_id = temp_aggr.node_id "
		+ " WHEN MATCHED THEN "
		+ "   UPDATE SET "
		+ "     re.hwm_cores_full = temp_aggr.hwm_cores_full, "
		+ "     re.hwm_cores_sub = temp_aggr.hwm_cores_sub, "
		+ "     re.hwm_pvu_full = temp_aggr.hwm_pvu_full, "
		+ "     re.hwm_pvu_sub = temp_aggr.hwm_pvu_sub, "
		+ "     re.no_of_agents = temp_aggr.no_of_agents "
		+ " WHEN NOT MATCHED THEN "
		+ "   INSERT ( " + ALL_PVU
		+ "   ) "
		+ "\t  VALUES ( "
		+ "    temp_aggr.event_time, "
		+ "     temp_aggr.prod_id, "
		+ "     temp_aggr.node_id, "
		+ "     temp_aggr.hwm_cores_full, "
		+ "     temp_aggr.hwm_cores_sub , "
		+ "    temp_aggr.hwm_pvu_full, "
		+ "     temp_aggr.hwm_pvu_sub, "
		+ "     temp_aggr.no_of_agents)";
	
	/**
	 * Same upsert for the staging table, but tier_id is part of the match key, so a known key with
	 * a new tier inserts a new row rather than updating.
	 */
	private static final String SQL_MERGE_STG_REL_NODE_AGGR_EVENT = 
		  " MERGE INTO adm.stg_rel_node_aggr_event AS re "
		+ " USING ("
		+ "   SELECT " + ALL_STG
		+ "   FROM adm.temp_stg_rel_node_aggr_event "
		+ "  ) AS temp_aggr "
		+ " ON "
		+ "       re.event_time = temp_aggr.event_time "
		+ "   AND re.prod_id = temp_aggr.prod_id "
		+ "   AND re.node_id = temp_aggr.node_id "
		+ "   AND re.tier_id = temp_aggr.tier_id "
		+ " WHEN MATCHED THEN "
		+ "   UPDATE SET "
		+ "     re.hwm_cores_full = temp_aggr.hwm_cores_full, "
		+ "     re.hwm_cores_sub = temp_aggr.hwm_cores_sub, "
		+ "     re.no_of_agents = temp_aggr.no_of_agents "
		+ " WHEN NOT MATCHED THEN "
		+ "   INSERT ("
		+ ALL_STG
		+ "   ) "
		+ "   VALUES ( "
		+ "    temp_aggr.event_time, "
		+ "     temp_aggr.prod_id, "
		+ "     temp_aggr.node_id, "
		+ "     temp_aggr.hwm_cores_full, "
		+ "     temp_aggr.hwm_cores_sub , "
		+ "    temp_aggr.no_of_agents, "
		+ "     temp_aggr.tier_id)";
	
	/**
	 * Inserts by column position, so the temp and real tables must keep the same column order;
	 * DISTINCT drops rows that are identical in every column, and the two parameters give the
	 * half-open window from last midnight up to, not including, next midnight.
	 */
	private static final String SQL_MOVE_PVU_FROM_TEMP =
		  " INSERT INTO " + PRD_NODE_AGGR_EVENT
		+ " SELECT DISTINCT "
		+ "   * "
		+ " FROM " + TEMP_PRD_NODE_AGGR_EVENT
		+ " WHERE "
		+ "   event_time >= ? AND event_time < ?";
	
	private static final String SQL_MOVE_STG_FROM_TEMP =
		  " INSERT INTO " + STG_REL_NODE_AGGR_EVENT
		+ " SELECT DISTINCT "
		+ "   * "
		+ " FROM " + TEMP_STG_REL_NODE_AGGR_EVENT
		+ " WHERE "
		+ "   event_time >= ? AND event_time < ?";
	
	/**
	 * Removes one day's rows for the substituted node list; deleteRecalculated may append a
	 * prod_id filter to narrow it further.
	 */
	private static final String SQL_DELETE_PVU_RECALCULATED =
		  " DELETE FROM " + PRD_NODE_AGGR_EVENT
		+ " WHERE "
		+ "   event_time >= ? AND event_time < ? AND "
		+ "   node_id " + NODES_IN_CLAUSE;

	private static final String SQL_DELETE_STG_RECALCULATED =
		  " DELETE FROM " + STG_REL_NODE_AGGR_EVENT
		+ " WHERE "
		+ "   event_time >= ? AND event_time < ? AND "
		+ "   node_id " + NODES_IN_CLAUSE;

	/**
	 * Products that have PVU rows for the given nodes on the working day.
	 */
	private static final String SQL_GET_PVU_PRODUCTS =
		  " SELECT DISTINCT "
		+ "   prod_id "
		+ " FROM " + PRD_NODE_AGGR_EVENT
		+ " WHERE "
		+ "   event_time >= ? AND event_time < ? AND "
		+ "   node_id " + NODES_IN_CLAUSE;

	/**
	 * No DISTINCT here; repeated product ids collapse in the HashSet that
	 * getAllProductsForGivenNodes fills.
	 */
	private static final String SQL_GET_STG_PRODUCTS =
		  " SELECT "
		+ "   prod_id "
		+ " FROM " + STG_REL_NODE_AGGR_EVENT
		+ " WHERE "
		+ "   event_time >= ? AND event_time < ? AND "
		+ "   node_id " + NODES_IN_CLAUSE;

	/**
	 * Default Constructor
	 */
	public PrdNodeAggrEventDAO() {}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.dao.DAO#doInsert(
	 * java.sql.Connection, java.util.List)
	 */
	protected void doInsert(Connection connection, List<PersistentVO> vos) throws SlmException {
		// Row-by-row inserts are not supported; callers must use the bulk methods below.
		throw new SlmException("CODIF0667E"); // not implemented
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.dao.DAO#doLoad(
	 * java.sql.Connection, long)
	 */
	protected PersistentVO doLoad(Connection connection, long id) throws SlmException {
		throw new SlmException("CODIF0667E"); // not implemented
	}

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.dao.DAO#doUpdate(
	 * java.sql.Connection, java.util.List)
	 */
	protected void doUpdate(Connection connection, List<PersistentVO> vos) throws SlmException {
		throw new SlmException("CODIF0667E"); // not implemented
	}

	/**
	 * creates TEMP tables
	 * throws exception if experiences errors
	 * @throws SlmException 
	 */
	public static void prepareTempTables() throws SlmException {
		Connection connection = null;
		PreparedStatement ps = null;
		PreparedStatement psIx = null;
		try {
			// Each table is created before its index, because the index statement names the table;
			// if the first index fails, the second table is never created.
			connection = getConnection();
			// tbl1
			DB2Utility.createTable(SQL_CREATE_TEMP_PRD_NODE_AGGR_EVENT, connection);
			ps = connection.prepareStatement(SQL_CREATE_TEMP_PRD_NODE_AGGR_EVENT_INDEX);
			ps.execute();
			
			// tbl2
			DB2Utility.createTable(SQL_CREATE_TEMP_STG_REL_NODE_AGGR_EVENT, connection);
			psIx = connection.prepareStatement(SQL_CREATE_TEMP_STG_NODE_AGGR_EVENT_INDEX);
			psIx.execute();

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			// Separate statements for the two indexes so that finally can close whichever ones
			// were opened.
			DB2Utility.close(ps);
			DB2Utility.close(psIx);
			releaseConnection(connection);
		}
	}

	/**
	 * drops TEMP tables
	 * 
	 * @throws SlmException 
	 */
	public static void dropTempTables() throws SlmException {
		try {
			// If dropping the PVU temp table fails, the staging one is not attempted, because the
			// exception leaves the try block.
			DB2Utility.dropTable(TEMP_PRD_NODE_AGGR_EVENT);
			DB2Utility.dropTable(TEMP_STG_REL_NODE_AGGR_EVENT);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
	}

	/**
	 * deletes rows involved in recalculation HWM from proper table
	 *  
	 * @param isStg
	 * @param gmtWorkingDate
	 * @param productsWithLicenses
	 * @param recalculateNodeIds
	 * @throws SlmException
	 */
	public void deleteRecalculated(boolean isStg, DateValue gmtWorkingDate, Set<Long> productsWithLicenses, Set<Long> recalculateNodeIds) throws SlmException {
		Connection con = null;
		PreparedStatement preparedStatement = null;
		try {
			con = getConnection();
			String sqlWithInclause = 
				  isStg 
				? SQL_DELETE_STG_RECALCULATED
				: SQL_DELETE_PVU_RECALCULATED;
			// The IN list built from recalculateNodeIds is placed where the node token stood,
			// leaving the two timestamp markers as the only bind parameters.
			String sql = sqlWithInclause.replaceFirst(
					NODES_IN_CLAUSE,
					DbUtility.buildInClauseNums(
							recalculateNodeIds, new Long(0)));
			// A null product set deletes every product of those nodes for the day; a non-null set,
			// even an empty one, is turned into an extra IN filter.
			if (productsWithLicenses != null) {
				sql += " AND prod_id " + DbUtility.buildInClauseNums(
						productsWithLicenses, new Long(0));
			}
			preparedStatement = 
				con.prepareStatement(sql);
			// Parameter 1 is the working day's last midnight and parameter 2 the next midnight, so
			// only rows from that day are deleted.
			DB2Utility.setGmtTimestamp(preparedStatement, 1,
					gmtWorkingDate.getGmtLastMidNightTimestamp());
			DB2Utility.setGmtTimestamp(preparedStatement, 2,
					gmtWorkingDate.getGmtNextMidNightTimestamp());
			preparedStatement.executeUpdate();
		} catch (SQLException se) {
			throw SqlUtilityForExceptions.sqlToSlmException(se);
		} finally {
			DB2Utility.close(preparedStatement);
			releaseConnection(con);
		}
	}

	/**
	 *  Gets all products of the given nodes within the working day
	 *  
	 * @param isStg
	 * @param gmtWorkingDate
	 * @param nodesToProcess
	 * @throws SlmException
	 */
	public Set<Long> getAllProductsForGivenNodes(boolean isStg, DateValue gmtWorkingDate, Set<Long> nodesToProcess) throws SlmException {
		Connection connection = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		// Starts empty, so when no rows match an empty set is returned rather than null.
		Set productsIds = new HashSet();
		try {
			connection = getConnection();
			String sqlWithInclause = 
				  isStg
				? SQL_GET_STG_PRODUCTS
				: SQL_GET_PVU_PRODUCTS;
			String sql = sqlWithInclause.replaceFirst(
					NODES_IN_CLAUSE,
					DbUtility.buildInClauseNums(nodesToProcess, new Long(
							0)));
			ps = connection.prepareStatement(sql);
			DB2Utility.setGmtTimestamp(ps, 1, gmtWorkingDate.getGmtLastMidNightTimestamp());
			DB2Utility.setGmtTimestamp(ps, 2, gmtWorkingDate.getGmtNextMidNightTimestamp());
			rs = ps.executeQuery();
			while (rs.next()) {
				// Each prod_id read by DB2Utility.getLong is added once; a product seen on several
				// nodes, or in several staging rows, still yields one entry.
				productsIds.add(DB2Utility.getLong(rs, 1));
			}
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(ps);
			DB2Utility.close(rs);
			releaseConnection(connection);
		}
		 return productsIds;
	}

	/**
	 * Moves data from TEMP tables to REAL tables
	 * 
	 * @param isStg
	 * @param workDayInMilisecs
	 * @throws SlmException
	 */
	public void moveData(boolean isStg, DateValue workDayInMilisecs) throws SlmException {
		Connection con = null;
		PreparedStatement ps = null;
		try {
			con = getConnection();
			// No node or product filter: every distinct temp row in the day window is inserted, so
			// rows the real table still holds for the same keys are not replaced by this step,
			// which is why a delete for those nodes comes first.
			ps = con.prepareStatement(
					isStg
					? SQL_MOVE_STG_FROM_TEMP
					: SQL_MOVE_PVU_FROM_TEMP);
			// Same half-open day window as deleteRecalculated, bounded by last and next midnight
			// from the same DateValue methods.
			DB2Utility.setGmtTimestamp(ps, 1, workDayInMilisecs.getGmtLastMidNightTimestamp());
			DB2Utility.setGmtTimestamp(ps, 2, workDayInMilisecs.getGmtNextMidNightTimestamp());
			ps.executeUpdate();
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(ps);
			releaseConnection(con);
		}
	}

	/**
	 * Merges TEMP table rows into the proper table
	 * 
	 * @param isStg
	 * @throws SlmException
	 */
	public void merge(boolean isStg) throws SlmException {
		trace.entry("merge()");
		Connection connection = null;
		PreparedStatement ps = null;
		try {
			connection = getConnection();
			
			// The merge statements take no bind parameters, so the statement runs over the whole
			// temp table as prepared.
			ps = connection.prepareStatement(
					isStg
					? SQL_MERGE_STG_REL_NODE_AGGR_EVENT
					: SQL_MERGE_PRD_NODE_AGGR_EVENT);
			ps.executeUpdate();
			
		} catch (SQLException e) {
			// The error is traced before it is converted; the exit trace below runs only on
			// success.
			trace.jerror("merge()", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(ps);
			releaseConnection(connection);
		}
		trace.exit("merge()");
	}
}
