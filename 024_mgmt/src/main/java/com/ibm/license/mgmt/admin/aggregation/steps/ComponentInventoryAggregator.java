/*
 * Reads one day's inventory events from adm.temp_inv_product_agg, joins them with that month's
 * effective days in adm.eff_prod_inv, and hands the ordered rows to ProductInventoryProcessor
 * within a single transaction. aggregate sets the isolation and cursor holdability on the
 * transaction's connection, prepares and binds the query, and lets the processor fetch and process
 * the results. It then restores holdability and commits, rolling back on any failure. This class
 * does not record its step itself; run in the base class checks the step bit before aggregate and
 * writes it after.
 */
package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.admin.aggregation.core.ProductInventoryProcessor;
import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

public class ComponentInventoryAggregator extends AbstractAggregator {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. "
		+ "All rights reserved.";

		
	// this constant is the join on the temporary table
	private final static String SQL_GET_INV_PRODUCT_AGG = "SELECT " +
			"\tt.product_id,    " +
			"t.agent_id,  " +
			"\tt.default_rule_applied, " +
			"\tt.charged_id, " +
			"\tt.event_time, " +
			"\tt.event_type,    " +
			"t.is_remote,    " +
			"t.component_id,    " +
			"t.scope_id, " +
			"\teff.days " +
			"FROM " +
			"\t"
  			+ "adm.temp_inv_product_agg"
  			+ " t " +
			"LEFT OUTER JOIN " +
			"\t" 
  			+ "adm.eff_prod_inv"
  			+ " eff ON " +
			"\t\t\teff.agent_id = t.agent_id  " +
			"\t\tAND eff.node_id = t.node_id  " +
			"\t\tAND eff.prod_id = t.product_id        " +
			"AND eff.component_id = t.component_id " +
			"\t\tAND (eff.scope_id = t.scope_id OR (eff.scope_id IS NULL AND t.scope_id IS NULL) )  " +
			"\t\tAND eff.month = ? " +
			"WHERE   " +
			"\ttype <> ? " +
			"ORDER BY " +
			"\tcharged_id,  " +
			"\tevent_time,    " +
			"event_type , " +
			"\tagent_id";
	
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
		ComponentInventoryAggregator.class);

	public ComponentInventoryAggregator(int aggregator_step, DateValue dateToAggregate) {
		super(aggregator_step, dateToAggregate);
	}

	//Aggregates inventory agent information
	public void aggregate() throws SlmException {
		trace.entry("aggregate");
		ITransactionManager tx_mgr = TransactionManagerFactory
				.getTransactionManager();

		PreparedStatement prep_stmt = null;

		try {
			tx_mgr.begin();
			//Customize the isolation for this session
			int purgisolation = tx_mgr.getIsolation();
			DB2Transaction tx;
			tx = (DB2Transaction) tx_mgr.getTransaction();
			Connection conn = tx.getConnection();
			tx_mgr.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);

			int oldHoldability = conn.getHoldability();
			try {
				trace.jtrace("aggregate()", "Aggregate inventory data by product for day: "+dateToAggregate);
				// HOLD_CURSORS_OVER_COMMIT keeps result sets on this connection open across
				// commits; the inner finally block restores the previous holdability.
				conn.setHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT);
								
				// First day of the month of the aggregated day
				Date month_date = CommonAggregatorUtility.setFieldInDate(
						dateToAggregate.getGmtLastMidNightTimestamp(),
						Calendar.DAY_OF_MONTH, 1);
				prep_stmt = conn
						.prepareStatement(SQL_GET_INV_PRODUCT_AGG);

				DB2Utility.setDay(prep_stmt, 1, month_date);
				DB2Utility.setShort(prep_stmt, 2, (short) 20);
				tx_mgr.setIsolation(purgisolation);

				ProductInventoryProcessor productProcessor = new ProductInventoryProcessor(
						dateToAggregate);

				trace.jlog("aggregate()", "Starting to process product inventory aggregation records");
				productProcessor.fetchComponentsnNodeByNode(prep_stmt, dateToAggregate);
				
				trace.jtrace("aggregate()", "Finishing aggregating inventory products");
			} catch (SQLException e) {
				DB2Utility.traceSQLException(e, "Error when aggregating inventory product");
				throw SqlUtility.sqlToSlmException(e);
			} finally {
				DB2Utility.close(prep_stmt);
				conn.setHoldability(oldHoldability);
			}

			tx_mgr.commit();
		} catch (SlmException e) {
			tx_mgr.rollback();
			throw e;
		} catch (TransactionException e) {
			tx_mgr.rollback();
			throw new SlmException(e.getMessage());
		} catch (SQLException e) {
			tx_mgr.rollback();
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			tx_mgr.end();
		}

		trace.exit("aggregate");

	}

}
