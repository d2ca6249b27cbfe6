/*
 * Reads the day's temporary inventory rows, left-joined with the effective inventory of the same
 * month, and feeds the ordered result to a ProductInventoryProcessor that computes the maximum
 * core counts. The result is kept in maxCores and returned by getMaxCores, which yields null until
 * aggregate has finished. All reading happens in one transaction; the connection's isolation and
 * holdability are changed for the read and put back afterwards. aggregate does not record the step
 * itself; run does that after it returns.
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
import java.util.Map;

/**
 * Aggregates the inventory data by components.
 */
public class ComponentInventoryAggregator extends AbstractAggregator {

    /**
     * Copyright.
     */
    final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    /**
     * The query that reads the temporary table and the
     * effective inventory table.
     */
    private static final String SQL_GET_INV_PRODUCT_AGG =
        "SELECT "
      + "\tt.product_id,    t.agent_id, "
      + " \tt.default_rule_applied, "
      + "\tt.node_id, "
      + "\tt.event_time, "
      + "\tt.event_type,    t.is_remote,    t.component_id,    t.scope_id,    t.product_type, "
      + "\teff.days "
      + "FROM "
      + "\tadm.temp_inv_product_agg t LEFT OUTER JOIN "
      + "\tadm.eff_prod_inv eff ON "
      + "\t\t\teff.agent_id = t.agent_id  "
      + "\t\tAND eff.node_id = t.node_id  "
      + "\t\tAND eff.prod_id = t.product_id "
      + "       AND eff.component_id = t.component_id "
      + "\t\tAND (eff.scope_id = t.scope_id OR (eff.scope_id IS NULL AND t.scope_id IS NULL) )"
      + "  \t\tAND eff.month = ? "
      + "WHERE "
      + "  \ttype <> ? "
      + "ORDER BY "
      + "\tnode_id, "
      + " \tevent_time, "
      + "   event_type , "
      + "\tagent_id";
    
    
    
    /**
     * Tracer for this class.
     */
    private static final TraceHandler.TraceFeeder trace =
        new TraceHandler.TraceFeeder(ComponentInventoryAggregator.class);

    /**
     * Nested maps returned as built by the processor; assigned only once the whole read succeeds.
     */
    private Map<Long, Map<Long, Map<Long, Map<String, Float>>>> maxCores;
    
    /**
     * Constructor.
     *
     * @param step AGGREGATOR_STEP.
     * @param dateToAggregate The date for which to aggregate.
     */
    public ComponentInventoryAggregator(final int step,
            final DateValue dateToAggregate) {
        super(step, dateToAggregate);
    }

    
    
    /*
     * {@inheritDoc}
     */
    @Override
    public void aggregate() throws SlmException {

        trace.entry("aggregate");

        ITransactionManager tx_mgr =
                                      TransactionManagerFactory.getTransactionManager();
        Connection connection = null;
        PreparedStatement stmtReadInventory = null;

        try {
            tx_mgr.begin();
            int oldTransactionIsolation = tx_mgr.getIsolation();
            connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
            // Read uncommitted is in force only while the statement is prepared and bound; the
            // level saved above is restored at the end of setup, before the processor runs the
            // query.
            tx_mgr.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
            // Saved so the finally block can return the connection to its original holdability
            // whatever happens.
            int holdability = connection.getHoldability();
            try {
                trace.jtrace("aggregate()",
                        "Aggregate inventory data by product for day: "
                                + dateToAggregate);

                // Keeps the cursors open over commits; the original
                // holdability is restored when done.
                connection.setHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT);

                // First day of the month of the aggregation date.
                Date monthDate = CommonAggregatorUtility.setFieldInDate(
                        dateToAggregate.getGmtLastMidNightTimestamp(),
                        Calendar.DAY_OF_MONTH, 1);
                
                // The left outer join keeps temporary rows with no effective inventory for the
                // month, with days as null; the scope test treats two null scope ids as equal,
                // which a plain equality would not.
                stmtReadInventory =
                    connection.prepareStatement(SQL_GET_INV_PRODUCT_AGG);

                // monthDate is the first day of the aggregation month, so aggregating the 17th
                // matches eff.month rows dated the 1st.
                DB2Utility.setDay(stmtReadInventory, 1, monthDate);
                // Rows whose type equals 20 are excluded from the read.
                DB2Utility.setShort(stmtReadInventory, 2, (short) 20);
                tx_mgr.setIsolation(oldTransactionIsolation);

                // It creates the product inventory processor.
                ProductInventoryProcessor inventoryProcessor =
                                                               new ProductInventoryProcessor(dateToAggregate);

                // The processor computes the max number of cores.
                trace.jlog("aggregate()",
                        "Starting to process product inventory aggregation records");
                
                // The query orders rows by node_id, then event_time, event_type and agent_id, so
                // the processor receives each node's events together and in time order.
                inventoryProcessor.fetchComponentsNodeByNode(stmtReadInventory, dateToAggregate);

                maxCores = inventoryProcessor.getMaxCores();

                trace.jtrace("aggregate()",
                        "Finishing aggregating inventory products");

            } catch (SQLException sqle) {
                DB2Utility.traceSQLException(sqle,
                        "Error when aggregating inventory product");
                throw SqlUtility.sqlToSlmException(sqle);
            } finally {
                DB2Utility.close(stmtReadInventory);
                // This runs even after a failure; if it throws, its SQLException is caught by the
                // outer handler, which rolls back and converts it.
                connection.setHoldability(holdability);
            }

            // The commit happens only after the statement is closed and holdability is restored.
            tx_mgr.commit();
        } catch (SlmException slme) {
            tx_mgr.rollback();
            throw slme;
        } catch (TransactionException te) {
            tx_mgr.rollback();
            throw new SlmException(te.getMessage());
        } catch (SQLException sqle) {
            // Catches SQLExceptions raised outside the inner block, from getHoldability or
            // setHoldability.
            tx_mgr.rollback();
            throw SqlUtility.sqlToSlmException(sqle);
        } finally {
            tx_mgr.end();
        }

        trace.exit("aggregate");

    }

    /**
     * Returns null if aggregate has not run or failed before the processor finished.
     */
    public Map<Long, Map<Long, Map<Long, Map<String, Float>>>> getMaxCores() {
        return maxCores;
    }

}
