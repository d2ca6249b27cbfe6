/*
 * Records a skipped period in adm.aggregation_skipped_agent for each agent whose rows in
 * adm.agt_partial_vm overlap the aggregated day, either by extending the agent's recent period or
 * by opening a new one. The constructor fixes the day's GMT bounds. aggregate opens a transaction
 * on tx_mgr, runs the single MERGE through skipAgentsPendingState, and then calls closeStep on the
 * same connection, so the merge and the LAST_AGGREGATE_STEP bit commit or roll back together.
 */
package com.ibm.license.mgmt.admin.aggregation.steps;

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

/**
 * Aggregation step that records the skipped periods of the agents that
 * have information in the pending state.
 */

public class AgentSkipMoveData extends AbstractAggregator {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. "
		+ "All rights reserved.";

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			AgentSkipMoveData.class);

	// Transaction Manager
	private ITransactionManager tx_mgr = TransactionManagerFactory
			.getTransactionManager();
	// First timestamp of the day
	private final Timestamp initialTimestamp;
	// Last timestamp of the day
	private final Timestamp finalTimestamp;

	// Updates or create new periods if the agent skips the aggregation step
	// in the pending state
	private static final String SQL_INSERT_UPDATE_SKIPPED_AGENT = "MERGE INTO adm.aggregation_skipped_agent AS agr_sk_a "
			+ "USING (SELECT  DISTINCT "
			+ "\tagent_id "
			+ "       FROM\t  adm.agt_partial_vm "
			+ "       WHERE   start_time <= ? AND end_time   >= ? "
			+ "      ) AS temp_sk_a "
			+ "ON  agr_sk_a.agent_id = temp_sk_a.agent_id AND "
			+ "\t   agr_sk_a.end_date >= ? "
			+ "WHEN MATCHED THEN   UPDATE SET "
			+ "\t   agr_sk_a.end_date = ? "
			+ "WHEN NOT MATCHED THEN   INSERT VALUES "
			+ "\t   (temp_sk_a.agent_id, ?, ?) ";

	// Constructor
	public AgentSkipMoveData(int constant, DateValue dateToAggregate) {
		super(constant, dateToAggregate);

		this.initialTimestamp = dateToAggregate.getGmtLastMidNightTimestamp();
		this.finalTimestamp = dateToAggregate.getGmtNextMidNightTimestamp();
	}

	// Sets the transaction manager used by this step
	public void setTransactionManager(ITransactionManager tx_manager) {
		this.tx_mgr = tx_manager;
	}

	// This function updates or create skipping periods for the agent that
	// have information in the pending state
	public void aggregate() throws SlmException {
		trace.entry("aggregate");
		Connection conn = null;
		try {
			tx_mgr.begin();
			DB2Transaction tx = (DB2Transaction) tx_mgr.getTransaction();
			conn = tx.getConnection();
			skipAgentsPendingState(conn);
			// closeStep(conn) ORs this step's bit into the in-memory value and writes
			// LAST_AGGREGATE_STEP inside this transaction. When aggregate is reached through run,
			// the later closeStep() ORs the same bit again, which leaves the stored value
			// unchanged.
			closeStep(conn);
			tx_mgr.commit();
		} catch (SlmException e) {
			tx_mgr.rollback();
			throw e;
		} catch (TransactionException e) {
			tx_mgr.rollback();
			throw new SlmException(e.getMessage());
		} finally {
			tx_mgr.end();
		}
		trace.exit("aggregate");
	}

	// This function updates or creates new skipped periods for the agent
	private void skipAgentsPendingState(Connection conn) throws SlmException {
		trace.entry("skipAgentsPendingState");

		PreparedStatement prep_stmt_insert_update = null;
		try {
			// daybefore is DB2Utility.addTime applied to the day's start with offsets -1, 0, 0.
			Timestamp daybefore = DB2Utility.addTime(initialTimestamp, -1, 0, 0);
			prep_stmt_insert_update = conn
					.prepareStatement(SQL_INSERT_UPDATE_SKIPPED_AGENT);
			DB2Utility
					.setGmtTimestamp(prep_stmt_insert_update, 1, finalTimestamp);
			DB2Utility
					.setGmtTimestamp(prep_stmt_insert_update, 2, initialTimestamp);
			DB2Utility.setGmtTimestamp(prep_stmt_insert_update, 3, daybefore);
			DB2Utility
					.setGmtTimestamp(prep_stmt_insert_update, 4, initialTimestamp);
			DB2Utility
					.setGmtTimestamp(prep_stmt_insert_update, 5, initialTimestamp);
			DB2Utility
					.setGmtTimestamp(prep_stmt_insert_update, 6, initialTimestamp);
			
			trace.jdata("skipAgentsPendingState","Executing query -> " + SQL_INSERT_UPDATE_SKIPPED_AGENT);
			trace.jdata("skipAgentsPendingState","with arguments  -> " + finalTimestamp);
			trace.jdata("skipAgentsPendingState","                -> " + initialTimestamp);
			trace.jdata("skipAgentsPendingState","                -> " + daybefore);
			trace.jdata("skipAgentsPendingState","                -> " + initialTimestamp);
			trace.jdata("skipAgentsPendingState","                -> " + initialTimestamp);
			trace.jdata("skipAgentsPendingState","                -> " + initialTimestamp);
			
			trace.jlog("skipAgentsPendingState", "Starting inserting/updating");
			DB2Utility.executeUpdate(prep_stmt_insert_update);

			trace.jlog("transferAggregation", "Finished to insert and update");
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e,
					"Some errors occurred while inserting/updating");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			// The statement is closed even when the update fails. The SQLException is turned into
			// an SlmException, so aggregate rolls back both the merge and the step bit.
			DB2Utility.close(prep_stmt_insert_update);
		}
		trace.exit("skipAgentsPendingState");
	}

}
