/*
 * Records in adm.aggregation_skipped_agent every agent whose adm.agt_partial_vm interval overlaps
 * the aggregated day. aggregate opens a transaction, runs one MERGE on its connection and then
 * calls closeStep on that same connection, so the skipped-agent rows and the step marker are
 * committed together or rolled back together. An existing row is extended when it reaches back to
 * the previous aggregation date; otherwise a new one-day row is inserted. The transaction manager
 * can be replaced through setTransactionManager before aggregate is called.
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
 * Records the agents found in the partial virtual machine table
 * for the aggregated day into the skipped agent table.
 */
public class AgentSkipMoveData extends AbstractAggregator {
    /**
     * Copyright.
     */
    final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    /**
     * Tracer for this class.
     */
    private static final TraceHandler.TraceFeeder trace =
        new TraceHandler.TraceFeeder(AgentSkipMoveData.class);

    /**
     * Taken from the factory when the object is built; setTransactionManager replaces it for later
     * aggregate calls.
     */
    private ITransactionManager tx_mgr =
                TransactionManagerFactory.getTransactionManager();

    /**
     * The initial date interval and the last for the temporary table.
     */
    private final Timestamp initialTimestamp, finalTimestamp;

/**
 * Query to insert new records in the skipped agent table
 * or updating the end date of the already existing records.
 */
    private static final String SQL_INSERT_UPDATE_SKIPPED_AGENT =
            "MERGE INTO adm.aggregation_skipped_agent AS agr_sk_a "
          + "USING (SELECT  DISTINCT "
          + "\tagent_id "
          + "       FROM\t  adm.agt_partial_vm "
          + "       WHERE   start_time <= ? AND end_time   >= ? "
          + "      ) AS temp_sk_a "
          + "ON  agr_sk_a.agent_id = temp_sk_a.agent_id AND "
          + "\t   agr_sk_a.end_date >= ? "
          + "WHEN MATCHED THEN "
          + "  UPDATE SET "
          + "\t   agr_sk_a.end_date = ? "
          + "WHEN NOT MATCHED THEN "
          + "  INSERT VALUES "
          + "\t   (temp_sk_a.agent_id, ?, ?) ";

    
    
    /**
     * Default constructor.
     *
     * @param step
     * @param dateToAggregate
     */
    public AgentSkipMoveData(final int step, final DateValue dateToAggregate) {
        super(step, dateToAggregate);

        // These bounds become the overlap test in the MERGE source query and the dates written to
        // the target.
        initialTimestamp = dateToAggregate.getGmtLastMidNightTimestamp();
        finalTimestamp = dateToAggregate.getGmtNextMidNightTimestamp();
    }

    
    /**
     * 
     * @param manager
     */
    public void setTransactionManager(final ITransactionManager manager) {
        tx_mgr = manager;
    }

    
    /**
     * 
     * @throws SlmException
     */
    public void aggregate() throws SlmException {
        trace.entry("aggregate");

        Connection connection = null;

        try {
            tx_mgr.begin();
            // The MERGE and closeStep must share this connection so a single commit covers both.
            connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
            skipAgentsPendingState(connection);
            closeStep(connection);
            tx_mgr.commit();
        } catch (SlmException slme) {
            // A rollback here also undoes the step marker written by closeStep, so the step is not
            // recorded as done.
            tx_mgr.rollback();
            throw slme;
        } catch (TransactionException te) {
            tx_mgr.rollback();
            throw new SlmException(te.getMessage());
        } finally {
            tx_mgr.end();
        }

        trace.exit("aggregate");
    }  

    
    /**
     * 
     * @param connection
     * @throws SlmException
     */
    private void skipAgentsPendingState(final Connection connection)
                                    throws SlmException {
        
        trace.entry("skipAgentsPendingState");
        
        PreparedStatement stmtInsertUpdate = null;

        try {
            // Date of the previous aggregation.
            Timestamp previousAggregationDate = DB2Utility.addTime(initialTimestamp,
                                                                   -1, 0, 0);

            stmtInsertUpdate = connection.prepareStatement(SQL_INSERT_UPDATE_SKIPPED_AGENT);

            // Parameters 1 and 2 select rows with start_time at or before the next midnight and
            // end_time at or after the last midnight, so an interval that touches the day in any
            // way qualifies.
            DB2Utility.setGmtTimestamp(stmtInsertUpdate, 1, finalTimestamp);
            DB2Utility.setGmtTimestamp(stmtInsertUpdate, 2, initialTimestamp);
            // An agent already present with end_date at or after the previous aggregation date
            // counts as continuously skipped: parameter 4 moves its end_date to this day instead
            // of adding a new row.
            DB2Utility.setGmtTimestamp(stmtInsertUpdate, 3, previousAggregationDate);
            DB2Utility.setGmtTimestamp(stmtInsertUpdate, 4, initialTimestamp);
            // A new agent gets a row whose start and end dates are both the start of this day.
            // DISTINCT in the source gives one row per agent, so the MERGE never meets two source
            // rows for one target row.
            DB2Utility.setGmtTimestamp(stmtInsertUpdate, 5, initialTimestamp);
            DB2Utility.setGmtTimestamp(stmtInsertUpdate, 6, initialTimestamp);

            trace.jdata("skipAgentsPendingState", "Executing query -> " + SQL_INSERT_UPDATE_SKIPPED_AGENT);
            trace.jdata("skipAgentsPendingState", "with arguments  -> " + finalTimestamp);
            trace.jdata("skipAgentsPendingState", "                -> " + initialTimestamp);
            trace.jdata("skipAgentsPendingState", "                -> " + previousAggregationDate);
            trace.jdata("skipAgentsPendingState", "                -> " + initialTimestamp);
            trace.jdata("skipAgentsPendingState", "                -> " + initialTimestamp);
            trace.jdata("skipAgentsPendingState", "                -> " + initialTimestamp);
            
            trace.jlog("skipAgentsPendingState", "Starting inserting/updating");
            DB2Utility.executeUpdate(stmtInsertUpdate);

            trace.jlog("transferAggregation", "Finished to insert and update");
        } catch (SQLException sqle) {
            DB2Utility.traceSQLException(sqle, "Some errors occurred while inserting/updating");
            throw SqlUtility.sqlToSlmException(sqle);
        } finally {
            // The statement is closed here even on failure; the connection belongs to the
            // transaction and is left open.
            DB2Utility.close(stmtInsertUpdate);
        }
        
        trace.exit("skipAgentsPendingState");       
    }
}
