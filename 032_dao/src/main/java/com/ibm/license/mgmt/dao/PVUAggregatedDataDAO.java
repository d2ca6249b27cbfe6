/*
 * Removes aged license aggregation data by pairing a query that picks old rows with a statement
 * that deletes or updates each picked row, and handing both to PurgeUtility. Each public purge
 * method builds its parameter values and type codes, creates its own PurgeUtility and returns the
 * count it reports. Statements containing the table-name token are made concrete with the caller's
 * table name, so one statement serves several tables. The inherited insert, load and update entry
 * points throw, so only the purge methods do work, and they share nothing but the constant SQL.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.PurgeUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.sql.Connection;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * This DAO class performs DB operations on PVUAggregatedData and auxiliary objects 
 * 		related to aggregation data maintenance.
 * 
 */
public class PVUAggregatedDataDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright Example Software Ltd. 2001,2010. All rights reserved.";
	
	/**
	 * Token that the table-taking methods substitute with String.replace; for example,
	 * purgeAggrTimes("t", d) runs "SELECT prod_id,hwm_full_time FROM t WHERE hwm_full_time < ?".
	 */
	private static final String tableName = "%table_name%";
	
	// Product Inventory and related tables purge SQL	
	private static final String SQL_FIND_FOR_DEL = "SELECT id FROM " + tableName + " WHERE end_date < ?";
	/**
	 * Deletes one row by the id returned from SQL_FIND_FOR_DEL, so rows are removed one at a time
	 * rather than by a range delete.
	 */
	private static final String SQL_DELETE = "DELETE FROM " + tableName + " WHERE id = ?";

	/**
	 * Picks rows that straddle the cutoff, that is, rows that start before it and end on or after
	 * it, so they are trimmed rather than deleted.
	 */
	private static final String SQL_FIND_FOR_UPDATE = "SELECT id FROM " + tableName + " WHERE start_date < ? AND end_date >= ?";
	/**
	 * Moves a straddling row's start up to the cutoff and stamps last_modified as current
	 * timestamp minus current timezone, giving a zone-free value.
	 */
	private static final String SQL_UPDATE = "UPDATE " + tableName + " " +
												" SET " +
												"	start_date = ?, " +
												"	last_modified = CURRENT TIMESTAMP - CURRENT TIMEZONE " +
												"WHERE " +
												"	id = ? ";

	/**
	 * The outer join keeps inventory rows whose agent has no match in the view, because
	 * customer_id is null for them, alongside rows of the given customer, and takes only months
	 * before the cutoff.
	 */
	private static final String SQL_FIND_EFF_PROD_INV = 	" SELECT " +
																"	a.id " +
																"FROM " +
																"	adm.eff_prod_inv a LEFT OUTER JOIN " +
																"	adm.agent_full_v av " + 
																"ON " +
																"	a.agent_id = av.id " +
																"WHERE " +
																"	(av.customer_id IS NULL OR av.customer_id = ?) " +
																"AND " +
																"	a.month < ? ";
	private static final String SQL_DELETE_EFF_PROD_INV = "DELETE FROM adm.eff_prod_inv WHERE id = ?";
	
	/**
	 * Chooses type 1 exclusions whose target has no matching agent for the customer, then keeps
	 * only those with no product inventory for that agent ending on or after the cutoff; prod_id
	 * -1 matches inventory of any product.
	 */
	private static final String SQL_FIND_EXCLUDED =	"WITH " +
													"	excluded_to_delete( " +
													"		target_id, " +
													"		target_type, " +
													"		prod_id " +
													"	) AS ( " +
													"		SELECT " +
													"			e.target_id, " +
													"			e.target_type, " +
													"			e.prod_id " +
													"		FROM " +
													"			adm.excluded_targets e " +
													"		LEFT OUTER JOIN " +
													"			adm.agent_full_v a " +
													"		ON " +
													"				( a.customer_id = ? OR a.customer_id IS NULL )" +
													"			AND e.target_id = a.id " +
													"		WHERE " +
													"				e.target_type = 1" +
													"			AND a.id IS NULL " +
													"	) " +
													"SELECT " +
													"	e.target_id, " +
													"	e.target_type, " +
													"	e.prod_id " +
													"FROM " +
													"	excluded_to_delete e " +
													"WHERE " +
													"	NOT EXISTS " +
													"		(SELECT " +
													"			pi.id " +
													"		 FROM " +
													"			adm.prod_inv pi " +
													"		 WHERE " +
													"				pi.agent_id = e.target_id " +
													"			AND	(pi.product_id = e.prod_id OR e.prod_id = -1) " +
													"			AND CAST(pi.end_time AS DATE) >= ?)";
	/**
	 * Binds the three columns selected by SQL_FIND_EXCLUDED in the same order, so deleteTypes in
	 * purgeExcluded has three codes.
	 */
	private static final String SQL_DELETE_EXCLUDED =	"DELETE FROM " +
														"	adm.excluded_targets " +
														"WHERE " +
														"		target_id = ? " +
														"	AND target_type = ? " +
														"	AND prod_id = ?";
	/**
	 * Type 2 exclusions carry their own period and are chosen purely by end_date before the
	 * cutoff, with no customer filter.
	 */
	private static final String SQL_FIND_EXCLUDED_VM =	"SELECT " +
														"	target_id, " +
														"	target_type, " +
														"	start_date, " +
														"	end_date, " +
														"	prod_id " +
														"FROM " +
														"	adm.excluded_targets " +
														"WHERE " +
														"		target_type = 2 " +
														"	AND	end_date < ?";
	/**
	 * All five selected columns are matched, so only the exact period row found is removed, not
	 * other periods of the same target and product.
	 */
	private static final String SQL_DELETE_EXCLUDED_VM =	"DELETE FROM " +
															"	adm.excluded_targets " +
															"WHERE " +
															"		target_id = ? " +
															"	AND target_type = ? " +
															"	AND start_date = ? " +
															"	AND end_date = ? " +
															"	AND prod_id = ?";
	
	// Aggregation SQL
	
	private static final String SQL_FIND_PRD_AGGR_EVENT = "SELECT event_time,prod_id,node_id FROM adm.prd_node_aggr_event WHERE event_time < ?";

	/**
	 * The event key here has a fourth column, tier_id, so the delete and its type codes take four
	 * values.
	 */
	private static final String SQL_FIND_STG_AGGR_EVENT = "SELECT event_time,prod_id,node_id,tier_id FROM adm.stg_rel_node_aggr_event WHERE event_time < ?";

	/**
	 * Finds aggregation-time rows whose high-water mark precedes the cutoff; prod_id and
	 * hwm_full_time together identify the row to delete.
	 */
	private static final String SQL_FIND_PRD_AGGR_TIME = "SELECT prod_id,hwm_full_time FROM " + tableName + " WHERE hwm_full_time < ?";
	
	/**
	 * Binds event_time, prod_id and node_id in the order SQL_FIND_PRD_AGGR_EVENT selects them.
	 */
	private static final String SQL_DELETE_PRD_AGGR_EVENT =	"DELETE FROM " +
															"	adm.prd_node_aggr_event " +
															"WHERE " +  
															"		event_time = ? " +
															"	AND prod_id = ? " +
															"	AND node_id = ?";

	private static final String SQL_DELETE_STG_AGGR_EVENT =	"DELETE FROM " +
															"	adm.stg_rel_node_aggr_event " +
															"WHERE " +  
															"		event_time = ? " +
															"	AND prod_id = ? " +
															"	AND node_id = ? " +
															"   AND tier_id = ?";

	/**
	 * The parameters follow the select order of SQL_FIND_PRD_AGGR_TIME, prod_id first and then
	 * hwm_full_time, which is why deleteTypes lists them in that order.
	 */
	private static final String SQL_DELETE_AGGR_TIME = 	"DELETE FROM " + tableName + " WHERE " +
														"		prod_id = ? " +
														"	AND hwm_full_time = ?";

	
	/**
	 * doInsert is not implemented as in this class DAO is only used 
	 *   to execute operations of
	 *    	DELETE and UPDATE to delete records from database	
	 * 
	 * @param con
	 * @param pVOs
	 * @throws UnsupportedOperationException always
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
		throw new UnsupportedOperationException("Method is not supported.");
	}

	/**
	 * doLoad is not implemented as in this class DAO is only used 
	 *   to execute operations of
	 *    	DELETE and UPDATE to delete records from database	
	 * 
	 * @param con
	 * @param oid
	 * @throws UnsupportedOperationException always
	 */
	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		throw new UnsupportedOperationException("Method is not supported.");
	}

	/**
	 * doUpdate is not implemented as in this class DAO is only used 
	 *   to execute operations of
	 *    	DELETE and UPDATE to delete records from database	
	 * 
	 * @param con
	 * @param pVOs
	 * @throws UnsupportedOperationException always
	 */
	@Override
	protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
		throw new UnsupportedOperationException("Method is not supported.");
	}
	
	/**
	 * Deletes rows that ended before the cutoff first, then trims straddling rows. The returned
	 * count covers only the deletions, because the result of purgeUpd is not used.
	 */
	public int purgePVUAggrData(String table, Date maxDateToDelete, long customerGlobalIdent) throws SlmException {
		int numberOfRowsPurged = 0;
		
		PurgeUtility util = new PurgeUtility();
		
		// Prepare sql statements and corresponding Java types
		
		// Find for delete
		int sourceTypes[] = {0};
		Object sourceValues[] = {maxDateToDelete};
		int deleteTypes[] = {2};
		// Each deleteTypes entry matches one column of the find query in select order; here the
		// single id column.
		numberOfRowsPurged = util.purge(SQL_FIND_FOR_DEL.replace("%table_name%", table), sourceTypes, sourceValues, SQL_DELETE.replace("%table_name%", table), deleteTypes);

		// Find for update
		int updatePKTypes[] = {2};
		int updateTypes[] = {0};
		// Two codes, one for each placeholder in SQL_FIND_FOR_UPDATE, and both bound to the same
		// cutoff.
		int updateSourceTypes[] = {0, 0};
		Object updateSourceValues[] = {maxDateToDelete, maxDateToDelete};
		// sourceValues, holding only the cutoff, is passed as the new start_date, so every trimmed
		// row starts exactly at maxDateToDelete.
		util.purgeUpd(SQL_FIND_FOR_UPDATE.replace("%table_name%", table), updateSourceTypes, updateSourceValues, SQL_UPDATE.replace("%table_name%", table), updatePKTypes, updateTypes, sourceValues);
		
		return numberOfRowsPurged;
	}
	

	public int purgeEffProdInv(Date maxDateToDelete, long customerGlobalIdent) throws SlmException {
		int numberOfRowsDeleted = 0;
		PurgeUtility util = new PurgeUtility();
		
		// Find Eff Prod Inv info to delete
		int sourceTypes[] = {2, 0};
		// Order follows the placeholders in SQL_FIND_EFF_PROD_INV: the customer id comes first,
		// then the month cutoff.
		Object sourceValues[] = {new Long(customerGlobalIdent), maxDateToDelete};
		int deleteTypes[] = {2};
		numberOfRowsDeleted = util.purge(SQL_FIND_EFF_PROD_INV, sourceTypes, sourceValues, SQL_DELETE_EFF_PROD_INV, deleteTypes);

		return numberOfRowsDeleted;
	}
	
	public int purgeExcluded(Date maxDateToDelete, long customerGlobalIdent) throws SlmException {
		int numberOfRowsDeleted = 0;
		PurgeUtility util = new PurgeUtility();
		
		// Find Excluded targets to delete
		int sourceTypes[] = {2, 0};
		// Customer id fills the join condition, and the cutoff fills the inventory end_time
		// comparison.
		Object sourceValues[] = {new Long(customerGlobalIdent), maxDateToDelete};
		int deleteTypes[] = {2, 3, 2};
		numberOfRowsDeleted = util.purge(SQL_FIND_EXCLUDED, sourceTypes, sourceValues, SQL_DELETE_EXCLUDED, deleteTypes);
		
		// Find Excluded VM targets to delete
		sourceTypes = new int[]{0};
		sourceValues = new Object[] {maxDateToDelete};
		deleteTypes = new int[] {2, 3, 0, 0, 2};
		// Adds the VM deletions to the first pass's count, so the result totals both exclusion
		// kinds.
		numberOfRowsDeleted += util.purge(SQL_FIND_EXCLUDED_VM, sourceTypes, sourceValues, SQL_DELETE_EXCLUDED_VM, deleteTypes);

		return numberOfRowsDeleted;
	}
	
	public int purgePrdEvents(Date maxDateToDelete) throws SlmException {
		int numberOfRowsDeleted = 0;
		PurgeUtility util = new PurgeUtility();
		
		// Find Product Aggregation Events
		// Find days for delete
		int sourceTypes[] = {4};
		// The cutoff is converted to a Timestamp from its milliseconds, keeping the time of day
		// for the event_time comparison.
		Object sourceValues[] = {new Timestamp(maxDateToDelete.getTime())};
		int deleteTypes[] = {4, 2, 2};
		numberOfRowsDeleted = util.purge(SQL_FIND_PRD_AGGR_EVENT, sourceTypes, sourceValues, SQL_DELETE_PRD_AGGR_EVENT, deleteTypes);
		
		return numberOfRowsDeleted;
	}
	
	public int purgeStgEvents(Date maxDateToDelete) throws SlmException {
		int numberOfRowsDeleted = 0;
		PurgeUtility util = new PurgeUtility();
		
		// Find Staging-Relationship Aggregation Events
		// Find days for delete
		int sourceTypes[] = {4};
		Object sourceValues[] = {new Timestamp(maxDateToDelete.getTime())};
		// Four codes cover event_time, prod_id, node_id and tier_id as SQL_FIND_STG_AGGR_EVENT
		// returns them.
		int deleteTypes[] = {4, 2, 2,2};
		numberOfRowsDeleted = util.purge(SQL_FIND_STG_AGGR_EVENT, sourceTypes, sourceValues, SQL_DELETE_STG_AGGR_EVENT, deleteTypes);
		
		return numberOfRowsDeleted;
	}
	
	public int purgeAggrTimes(String table, Date maxDateToDelete) throws SlmException {
		int numberOfRowsDeleted = 0;
		PurgeUtility util = new PurgeUtility();
		
		// Find Product Aggregation Times
		// Find days for delete
		int sourceTypes[] = {4};
		Object sourceValues[] = {new Timestamp(maxDateToDelete.getTime())};
		// The order is prod_id then hwm_full_time, matching both the select list and the
		// placeholders of SQL_DELETE_AGGR_TIME.
		int deleteTypes[] = {2, 4};
		numberOfRowsDeleted = util.purge(SQL_FIND_PRD_AGGR_TIME.replace("%table_name%", table), sourceTypes, sourceValues, SQL_DELETE_AGGR_TIME.replace("%table_name%", table), deleteTypes);
		
		return numberOfRowsDeleted;
	}
	
}
