/*
 * Builds one day's production-inventory query as text and materializes its result into the DB2
 * table ADM.TEMP_PRE_INV_EVENT. getProdInvQuery joins the SQL fragments and fills in the period
 * and product placeholders. The constructor fixes the period from the given date's GMT last
 * midnight to its next midnight. aggregate then builds the query, drops the old table, creates it
 * as a deferred materialized query table, commits, refreshes it and indexes it. The work runs on
 * one transaction's connection, which is rolled back on SlmException or TransactionException and
 * always ended.
 */
package com.ibm.license.mgmt.admin.aggregation.steps;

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

public class PreInventoryMoveDataStep extends AbstractAggregator {
	
	/**
	 * The three placeholders are substituted with replaceAll, so they are read as regular
	 * expressions; they match literally only while they hold no regex metacharacters.
	 */
	private static String startTime = "%startTime%";
	private static String endTime = "%endTime%";
	private static String productsCondition = "%products%";
		
	/** Static part of the SQL query which calculates production inventory aggregated data */

	private static String SQL_ADDITIONAL_TEMP_TABLE =
		",	TEMP_INV_PROD_VM( "+
		"		product_id, "+
		"		agent_id, "+
		"		component_id, "+
		"		type, "+
		"		scope_id, "+
		"		default_rule_applied, "+
		"		last_scan, "+
		"		is_remote, "+
		"		charged_id, "+
		"		start_time, "+
		"		end_time, "+
		"		vm_id, "+
		"		is_vm_change, "+
		"		node_id "+
		"	) AS ( ";
    
	/**
	 * Defines TEMP_INV_PROD as inventory rows of type 11 that overlap the period and whose agent
	 * has a scan and overlaps the period, with start and end clipped to the period. The products
	 * text is spliced into the ON clause after the agent conditions.
	 */
	private static String SQL_GET_PROD_INV = 
		"WITH TEMP_INV_PROD(product_id, agent_id, component_id, type, scope_id, is_remote, link_id, last_scan, start_time, end_time) AS 	"+
		"( SELECT pi.product_id,  " +
		"	pi.agent_id, " +
		"	pi.component_id, " +
		"	pi.type, " +
		"	pi.scope_id, " +
		"	pi.is_remote, " +
		"	pi.link_id, " +
		"	a.scan_time as last_scan,"+
		"	  			CASE WHEN pi.start_time > " + startTime +
		" 		THEN pi.start_time ELSE " + startTime + " END as start_time, " +
		"	CASE WHEN pi.end_time < " + endTime +
		" 		THEN pi.end_time ELSE " + endTime + " END as end_time " +
		" FROM 	adm.PVU_PROD_INV pi " +
		"	INNER JOIN adm.agent_full_aggregation_v a ON " +
		"		pi.agent_id = a.id AND   " +
		"		a.scan_time IS NOT NULL AND  " +
		"		a.start_time <  " + endTime +
		" 		AND a.end_time >=  " + startTime +
		productsCondition +
		" WHERE 	" +
		"		pi.type = " + 11 +
		"		AND pi.start_time < "+ endTime +
		" 		AND pi.end_time > " + startTime +
		") ";		
		
	//join with setting VM <> CDF bindings and with Licensing Rules (links).
	private static String SQL_TEMP_INV_PROD = 
		" SELECT " +
		"	t.product_id, " +
		"	t.agent_id, " +
		"	t.component_id, " +
		"	t.type, " +
		"	t.scope_id," +
		"	CASE WHEN value_str = 'DEFAULT' AND bp.type = "+ BasePropertyDAO.TYPE_SERVER_DEFINED_LINK + " THEN 1 ELSE 0 END as default_rule_applied ,"+
		"	t.last_scan, " +
		"	t.is_remote, " +
		"	vm.charged_id, " +
		"	CASE WHEN t.start_time > agent_vm.start_time " +
		"		THEN t.start_time ELSE agent_vm.start_time END as start_time, " +
		"	CASE WHEN t.end_time < agent_vm.end_time " +
		"		THEN t.end_time ELSE agent_vm.end_time END as end_time," +
		"	agent_vm.vm_id as vm_id, " +
		"	CASE WHEN  agent_vm.end_time >= " + startTime + " " +
		"				AND agent_vm.end_time <= " + endTime +
		" 				AND agent_vm.end_time <= t.end_time " +				
		"		THEN 1 ELSE 0 END as is_vm_change, " +
	 "	vm.node_id  " +		
		" FROM " +
		"	TEMP_INV_PROD t " +
		"	INNER JOIN  adm.agt_vm_rel agent_vm ON " +
		"	 	t.agent_id = agent_vm.agent_id  " +
		"		AND agent_vm.start_time < " + endTime + " " +
		"		AND agent_vm.end_time >= " + startTime +
		" 		AND agent_vm.start_time < t.end_time " +				// there can be no time intersection
		"		AND agent_vm.end_time > t.start_time " +	// between i and vm_inv
		"	INNER JOIN  adm.vm vm ON " +
		"		agent_vm.vm_id = vm.id " +
		"	LEFT OUTER JOIN adm.base_property bp ON " +
		"		t.link_id = bp.owner_id AND bp.owner_type = " + BasePropertyDAO.OWNER_TYPE_LINK;

   /**
    * REFRESH TABLE runs the table's defining query and loads its result, so the table holds no
    * rows before this runs.
    */
   private String SQL_REFRESH = 
	  "REFRESH table ADM.TEMP_PRE_INV_EVENT";
   /**
    * Runs last in aggregate, once the table exists and has been refreshed.
    */
   private String SQL_INDEX = 
		"CREATE INDEX ADM.PRE_INV_EVENT_IX ON ADM.TEMP_PRE_INV_EVENT (charged_id) ";
   

    
	//The time period to aggregate.
	protected final Timestamp initialTimestamp;
	/**
	 * Period bounds: the date's GMT last midnight and next midnight.
	 */
	protected final Timestamp finalTimestamp;

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
	PreInventoryMoveDataStep.class);

	static final String COPYRIGHT =
		"(C) Copyright IBM Corporation 2001,2008. All rights reserved.";


	/**
	 * Builds the production inventory query for the given period.
	 * The period placeholders are replaced with the given dates, the products
	 * placeholder with the given condition (or removed when it is null).
	 * When the last flag is false, the TEMP_INV_PROD_VM table expression header is added.
	 */
	public static String getProdInvQuery(Date initialDate, Date finalDate, String BIGINTanceId, boolean isBIGINTance) {
		// Example, period 00:00–24:00: an inventory row from 10:00 the day before to 06:00 becomes
		// 00:00–06:00; a VM binding from 03:00 to 20:00 narrows it to 03:00–06:00. is_vm_change is
		// 0 because the binding ends after 06:00.
		String sql;
		sql = SQL_GET_PROD_INV;
		// When the flag is true, as aggregate passes it, the result is one complete WITH … SELECT
		// statement.
		if (!isBIGINTance)  
			sql += SQL_ADDITIONAL_TEMP_TABLE;
		sql += SQL_TEMP_INV_PROD;
		sql = sql.replaceAll(endTime, DB2Utility.printGmtDate(finalDate));
		sql = sql.replaceAll(startTime, DB2Utility.printGmtDate(initialDate));
		// A null condition removes the placeholder, so the agent join is not filtered by product.
		if (BIGINTanceId != null)
			sql = sql.replaceAll(productsCondition, BIGINTanceId);
		else
			sql = sql.replaceAll(productsCondition, "");
		return sql;
	}
    
	public PreInventoryMoveDataStep(int historyId, DateValue date) {
		super(historyId, date);
		initialTimestamp = date.getGmtLastMidNightTimestamp();
		finalTimestamp = date.getGmtNextMidNightTimestamp();
	}
   
   
	/**
	* Defines behaviour for the chosen aggregation task.
	* creates the MQT table ADM.TEMP_PRE_INV_EVENT from the inventory query,
	* refreshes it and creates its index
	*/
	public void aggregate() throws SlmException {
		trace.entry("aggregate");
		//Get the transaction manager object.
		ITransactionManager tm = TransactionManagerFactory.getTransactionManager();
		Connection pCon = null;
		PreparedStatement prodInvPS = null; 
		PreparedStatement prodRefreshPS = null;
      PreparedStatement prodInvIndexPS = null;

		try {
			//open transaction
			tm.begin();
			pCon = ((DB2Transaction) tm.getTransaction()).getConnection();
			try {
				
				prodInvIndexPS = pCon.prepareStatement(SQL_INDEX);
				String outGoingQuery = getProdInvQuery(initialTimestamp, finalTimestamp, null, true);
				// DATA INITIALLY DEFERRED with REFRESH DEFERRED makes this a DB2 materialized
				// query table that stays empty until the refresh below.
				prodInvPS = pCon
					.prepareStatement(
						"CREATE TABLE ADM.TEMP_PRE_INV_EVENT " +
						"AS ( " + outGoingQuery + ") "+
						"DATA INITIALLY DEFERRED "+
						"REFRESH DEFERRED "+
						"NOT LOGGED INITIALLY");
										
				prodRefreshPS = pCon.prepareStatement(SQL_REFRESH);
  	  		  	// Drops the table left by an earlier run, so the CREATE TABLE can run again.
  	  		  	DB2Utility.dropTable("ADM.TEMP_PRE_INV_EVENT");
   	  		  	trace.log("Creating MQT table");
   	  		  	prodInvPS.execute();
   	  		  	// Commits the new table before it is refreshed; the commit after the inner block
   	  		  	// covers the refresh and the index.
   	  		  	tm.commit();
				trace.log("Refreshing MQT table");
				prodRefreshPS.execute();
				trace.log("Creating MQT table index");
				prodInvIndexPS.execute();
			
			} catch (SQLException se) {
				// SQL errors are traced and turned into an SlmException, which reaches the outer
				// catch and its rollback.
				DB2Utility.traceSQLException(se, "Some errors occurred while preparing data");
				throw SqlUtility.sqlToSlmException(se);
			} finally {
				DB2Utility.close(prodInvPS);
				DB2Utility.close(prodRefreshPS);
                DB2Utility.close(prodInvIndexPS);
			}

			tm.commit();
			trace.jlog("transferAggregation", "Finished to insert");
		} catch (SlmException mre) {
			tm.rollback();
			throw mre;
		} catch (TransactionException e) {
			tm.rollback();
			throw new SlmException(e.getMessage());
		} finally {
			// Ends the transaction on every path, including after a rollback.
			tm.end();
		}
		trace.exit("aggregate");
	}

}
