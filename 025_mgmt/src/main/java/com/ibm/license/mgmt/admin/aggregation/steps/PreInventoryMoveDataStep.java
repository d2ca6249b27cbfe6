package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.admin.aggregation.core.AggrProductType;
import com.ibm.license.mgmt.dao.BasePropertyDAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Prepares the pre inventory data in a temporary MQT table.
 * 
 */
public class PreInventoryMoveDataStep extends AbstractAggregator {

	// string replace with times
	private static String startTime = "%startTime%";
	/**
	 * The placeholders are substituted with String.replaceAll, so they act as regular expressions
	 * and every occurrence is replaced. "%" has no special regex meaning.
	 */
	private static String endTime = "%endTime%";

	// string condition to filter the products
	private static String productsCondition = "%products%";

	static final String COPYRIGHT =
		"(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	private static final TraceHandler.TraceFeeder trace =
		new TraceHandler.TraceFeeder(PreInventoryMoveDataStep.class);

	// start time
	protected final Timestamp initialTimestamp;
	// end time
	protected final Timestamp finalTimestamp;
	
	/*
	 * Snippet of SQL used in all implementation of get product inventory queries
	 */
	private static final String SQL_PROD_INV_ALL = 
		"    product_id, " + 
		"    agent_id, " +
		"    component_id, " +
		"    type, " +
		"    scope_id, " +
		"    is_remote, " +
		"    start_time, " +
		"    end_time, " +
		"    link_id ";
	
    /*
     * Header of the additional TEMP_INV_PROD_VM common table expression
     */
	private static String SQL_ADDITIONAL_TEMP_TABLE = ",\t" +
    		"TEMP_INV_PROD_VM( " + 
    		"\t\tproduct_id, \t\tagent_id, \t\tcomponent_id, \t\ttype, \t\tscope_id, \t\tdefault_rule_applied, \t\tlast_scan, \t\tis_remote, \t\tstart_time, \t\tend_time, \t\tvm_id, \t\tis_vm_change, \t\tnode_id," +
    		"        product_type \t" +
    		") AS ( ";

	/*
	 * SQL Script which is getting inventory split and correctly
	 * predefined to the given time frame. This script is used in all
	 * implementation of get product inventory queries.
	 * TEMP_CORRECT_VM walks the VM hierarchy starting from the root VMs.
	 */
	private static String SQL_GET_PROD_INV = 
		"WITH TEMP_INV_PROD(" +
		"    product_id, " +
		"    agent_id, " +
		"    component_id, " +
		"    type, " +
		"\t link_id, " +
		"    scope_id, " +
		"    is_remote, " +
		"    last_scan, " +
		"    start_time, " +
		"    end_time, " +
		"    product_type) AS ( " +
		"    SELECT " +
		"        pi.product_id, " +
		" \t     pi.agent_id, " +
		"\t     pi.component_id, " +
		"\t     pi.type, " +
		"\t\t pi.link_id, " +
		"\t     pi.scope_id, " +
		"\t     pi.is_remote, " +
		"\t     a.scan_time as last_scan, " +
		"\t     CASE WHEN (pi.start_time > " + startTime + " AND pi.start_time >= a.start_time) "+
		" \t\t      THEN pi.start_time " + 
		"\t\t\t  WHEN (a.start_time > " + startTime + " AND a.start_time >= pi.start_time) "+
		" \t\t\t  THEN a.start_time " +
		"\t\t ELSE " + startTime+ " END as start_time, " +
		"\t     CASE WHEN (pi.end_time < " + endTime + " AND pi.end_time <= a.end_time) " +
		"\t\t\t  THEN pi.end_time " +
		"\t\t\t  WHEN (a.end_time < " + endTime + " AND a.end_time <= pi.end_time ) " +
		" \t\t\t  THEN a.end_time " +
		" \t\t ELSE " + endTime + " END as end_time, " +
		"        pi.product_type " +
		"    FROM " +
		"       (SELECT " + SQL_PROD_INV_ALL +
		", " + AggrProductType.PVU.getDbValue() + " AS product_type " +
		"        FROM " +
		"            adm.pvu_prod_inv " +
		"        UNION ALL " +
		"        SELECT " +  SQL_PROD_INV_ALL +
		", " + AggrProductType.STG.getDbValue() + " AS product_type " +
		"        FROM " +
		"            adm.stg_prod_inv) pi " +
		"\t INNER JOIN " +
		"        adm.agent_full_aggregation_v a " +
		"    ON " +
		"            pi.agent_id = a.id " + 
		"\t\t AND a.scan_time IS NOT NULL "+
		"\t\t AND a.start_time < " + endTime + 
		" \t\t AND a.end_time >= " + startTime +
		productsCondition +
		"    WHERE \t" +
		"            pi.type = " + 11 +
		"        AND pi.start_time < " + endTime +
		" \t\t AND pi.end_time > " + startTime +
		" \t\t AND pi.start_time <> pi.end_time "  +
		"), " +
		" TEMP_CORRECT_VM " +
		" ( " +
		"    id, " +
		"    vm_parent_id, " +
		"    depth " +
		" ) " +
		" AS " +
		" (\t" +
		"    SELECT " +
		"       root.id, " +
		"       root.vm_parent_id, " +
		"       root.depth " +
		"    FROM adm.vm root " +
		"    WHERE root.depth <= 0 " +
		"    UNION ALL " +
		"    SELECT " +
		"       sub.id, " +
		"       sub.vm_parent_id, " +
		"       sub.depth " +
		"    FROM adm.vm sub, TEMP_CORRECT_VM super " +
		"    WHERE sub.depth > super.depth and sub.vm_parent_id = super.id " +
		" ) ";
		
	/*
	 * SQL Script which selects the pre inventory per VM and node from TEMP_INV_PROD
	 */
	private static String SQL_TEMP_INV_PROD =
		" SELECT " +
		"    t.product_id, " +
		"    t.agent_id, " +
		"    t.component_id, " +
		"    t.type, " +
		"    t.scope_id," +
		"\t CASE WHEN value_str = 'DEFAULT' AND bp.type = " + BasePropertyDAO.TYPE_SERVER_DEFINED_LINK +
        "    THEN 1 ELSE 0 END as default_rule_applied, " +
		"    t.last_scan, " +
		"    t.is_remote, " +
		"    CASE WHEN t.start_time > agent_vm.start_time " +
		"\t     THEN t.start_time ELSE agent_vm.start_time END as start_time, " +
		"    CASE WHEN t.end_time < agent_vm.end_time " +
		"\t     THEN t.end_time ELSE agent_vm.end_time END as end_time, " +
		
		"    agent_vm.vm_id as vm_id, " +
		"    CASE WHEN agent_vm.end_time >= " + startTime + " " + 
		"\t\t   AND agent_vm.end_time <= " + endTime + " " +
		" \t\t   AND agent_vm.end_time <= t.end_time " +
		"\t     THEN 1 ELSE 0 END as is_vm_change, " +
		"    vm.node_id, " +
		"    t.product_type " +
		"FROM " +
		"    TEMP_INV_PROD t " +
		"INNER JOIN  " +
		"    adm.agt_vm_rel agent_vm " +
		"ON " +
		"        t.agent_id = agent_vm.agent_id " +
		"    AND agent_vm.start_time < " + endTime + " " +
		"    AND agent_vm.end_time >= " + startTime +
		"    AND agent_vm.start_time < t.end_time " +
		"    AND agent_vm.end_time > t.start_time " +
		"    AND agent_vm.start_time <> agent_vm.end_time " +
		"INNER JOIN " +
		"    TEMP_CORRECT_VM tcvm " +
		"ON " +
		"    agent_vm.vm_id = tcvm.id " +
		"INNER JOIN " +
		"    adm.vm vm " +
		"ON " +
		"    tcvm.id = vm.id " +
        "LEFT OUTER JOIN " +
        "        adm.base_property bp " +
        "    ON " +
        "        t.link_id = bp.owner_id AND bp.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK;

	/**
	 * Generates the proper get product inventory query with the right filters.
	 * 
	 * @param startTimestamp - start time of query, can't be null
	 * @param endTimestamp - end time of query, can't be null
	 * @param addtitionalJoinString - additional part in JOIN part of query. Null is allowed
	 * @param isfinal - if false, the TEMP_INV_PROD_VM header is added before the final select
	 * @return the query
	 */
	public static String getProdInvQuery(Date startTimestamp, Date endTimestamp,
			String addtitionalJoinString, boolean isfinal) {
		
		// The query clips each inventory row to the day. start_time is the latest of the inventory
		// start, the agent start and the window start; end_time is the earliest of the three ends.
		// For example, a 00:00-24:00 window, an inventory from 08:00 and an agent ending at 20:00
		// give 08:00-20:00. Rows whose start equals their end are dropped.
		String query = SQL_GET_PROD_INV;
		
		// When isfinal is false, the result ends inside "TEMP_INV_PROD_VM(...) AS (" followed by
		// the select. The caller must then close the parenthesis and append its own final query.
		if(!isfinal) {
			query = query + SQL_ADDITIONAL_TEMP_TABLE;
		}
		// TEMP_CORRECT_VM starts at VMs with depth <= 0 and recursively adds children of greater
		// depth. Only VMs reachable from such a root can join to a node.
		query = query + SQL_TEMP_INV_PROD;
		
		query = query.replaceAll(endTime, DB2Utility.printGmtDate(endTimestamp));
		query = query.replaceAll(startTime, DB2Utility.printGmtDate(startTimestamp));

		if (addtitionalJoinString != null) {
			// replaceAll interprets "$" and "\" in the replacement, so the condition must not
			// contain them unescaped. It lands in the ON clause after the agent time filters, so
			// it must begin with AND.
			query = query.replaceAll(productsCondition, addtitionalJoinString);
		} else {
			// Removing the placeholder keeps the ON clause valid when no product filter is given.
			query = query.replaceAll(productsCondition, "");
		}

		return query;
	}
	
	/*
	 * Indexes and refresh scripts, used by MQT to speed up execution
	 */
    private String SQL_REFRESH = "REFRESH table ADM.TEMP_PRE_INV_EVENT";
  
    private String SQL_INDEX = "CREATE INDEX ADM.PRE_INV_EVENT_IX " +
			"ON ADM.TEMP_PRE_INV_EVENT (node_id) ";

	/**
	 * Constructs the pre inventory move data step.
	 * 
	 * @param aggregatorStep -
	 *            the aggregator step
	 * @param dateToAggregate -
	 *            The date to aggregate
	 */
	public PreInventoryMoveDataStep(
			final int aggregatorStep,
			final DateValue dateToAggregate) {
		super(aggregatorStep,dateToAggregate);

		// convert to timestamps
		initialTimestamp = dateToAggregate.getGmtLastMidNightTimestamp();
		// The window spans one GMT day, from the last midnight to the next one.
		finalTimestamp = dateToAggregate.getGmtNextMidNightTimestamp();
	}
	
	/**
	 * Creates, refreshes and indexes the MQT table holding the pre
	 * inventory events of the day.
	 * 
	 * @throws SlmException
	 */
	@Override
	public void aggregate() throws SlmException {

		trace.entry("aggregate");
		
		ITransactionManager tx_mgr =
			TransactionManagerFactory.getTransactionManager();

		Connection connection = null;

		PreparedStatement stmtCreate = null;
		PreparedStatement stmtRefresh = null;
		PreparedStatement stmtInx = null;

		try {
			tx_mgr.begin();

			// The cast requires the transaction manager to hand out a DB2 transaction.
			connection =
				((DB2Transaction) tx_mgr.getTransaction()).getConnection();

			try {
			    
    			// Drop the table we are going to use as MQT 
    			DB2Utility.dropTable("adm.temp_pre_inv_event",
    			                        connection, true);
    			
    			// Commits the drop so the CREATE below never meets an existing table. Dropping the
    			// table also drops its index, which lets SQL_INDEX be created again on every run.
    			tx_mgr.commit();

    			// SQL query selecting the pre inventory of the day
    			String query = PreInventoryMoveDataStep.getProdInvQuery(
    			        initialTimestamp, finalTimestamp, null, true); 

    			// Create the MQT table holding the pre inventory
                final String SQL_LOAD_INV_PRODUCT_AGG =
                    "CREATE TABLE adm.temp_pre_inv_event AS ( " +
                    query +
                    ") DATA INITIALLY DEFERRED REFRESH DEFERRED NOT LOGGED INITIALLY";
                              
                // With DATA INITIALLY DEFERRED and REFRESH DEFERRED, DB2 creates the MQT empty; it
                // is filled only by the REFRESH below.
                stmtCreate = connection.prepareStatement(SQL_LOAD_INV_PRODUCT_AGG);
                trace.log("Creating MQT table");
                stmtCreate.execute();
                
                // Commits the creation before the base tables are locked. The table locks taken
                // next last until the commit after the refresh, so the refresh reads tables that
                // cannot change meanwhile.
                tx_mgr.commit();

                // lock the tables which are used by the MQT
                DB2Utility.lockTableTryMultipleTimes(connection, 
                        "ADM.PVU_PROD_INV", 3, true);
                DB2Utility.lockTableTryMultipleTimes(connection, 
                        "ADM.STG_PROD_INV", 3, true);
                DB2Utility.lockTableTryMultipleTimes(connection, 
                        "ADM.BASE_PROPERTY", 3, true);
                DB2Utility.lockTableTryMultipleTimes(connection, 
                        "ADM.AGGREGATION_SKIPPED_AGENT", 3, true);
                
                DB2Utility.lockTableTryMultipleTimes(connection, 
                        "ADM.AGENT", 3, true);
                DB2Utility.lockTableTryMultipleTimes(connection, 
                        "ADM.AGENT_DELETED", 3, true);
            
                DB2Utility.lockTableTryMultipleTimes(connection, 
                        "ADM.AGT_VM_REL", 3, true);
                DB2Utility.lockTableTryMultipleTimes(connection, 
                        "ADM.VM", 3, true);
                    
                
                
                stmtRefresh = connection.prepareStatement(SQL_REFRESH);
                trace.log("Refreshing MQT table");
                stmtRefresh.execute();
                
                tx_mgr.commit();
                
                // The index is built after the refresh, on the already populated table.
                stmtInx = connection.prepareStatement(SQL_INDEX);
                trace.log("Creating MQT table index");
                stmtInx.execute();
                
                tx_mgr.commit();
                
			} catch (SQLException sqle) {
				// The SQLException becomes an SlmException, which the outer catch rolls back and
				// rethrows.
				DB2Utility.traceSQLException(sqle, "Some errors occurred while preparing data");
				throw SqlUtility.sqlToSlmException(sqle);
			} finally {
				// Statements are closed whether or not the SQL failed.
				DB2Utility.close(stmtCreate);
	            DB2Utility.close(stmtRefresh);
	            DB2Utility.close(stmtInx);
			}

			tx_mgr.commit();

			trace.jlog("transferAggregation", "Finished to insert");
		} catch (SlmException slme) {
			tx_mgr.rollback();
			throw slme;
		} catch (TransactionException te) {
			tx_mgr.rollback();
			throw new SlmException(te.getMessage());
		} finally {
			tx_mgr.end();
		}

		// Not reached when an exception propagates.
		trace.exit("aggregate");
	}
}
