package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.util.Date;

/**
 * Base for one aggregation step. Subclasses supply aggregate(); run() times it and then records
 * the step in the control table under LAST_AGGREGATE_STEP.
 */
public abstract class AbstractAggregator {
    /**
     * Copyright.
     */
    final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    /**
     * Tracer for this class.
     */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(AbstractAggregator.class);

    /**
     * Constant used to identify a value release event type.
     */
    public static final byte EVENT_TYPE_RELEASE = 0;

    /**
     * Constant used to identify a value grant event type.
     */
    public static final byte EVENT_TYPE_GRANT = 1;

    private long aggregationStartTime;
    private long aggregationEndTime;
    /**
     * Starts at 0 for every instance, so the value that closeStep stores carries only this
     * instance's step bits.
     */
    private int actualAggregatingStep;

    /**
     * Treated as a bit flag: closeStep combines it with a bitwise OR, never by addition.
     */
    private final int AGGREGATOR_STEP;
    
    
    /**
     * The date for which to aggregate.
     */
    protected final DateValue dateToAggregate;

    
    /**
     * Constructor.
     *
     * @param aggregatorStep
     * @param dateToAggregate
     */
    protected AbstractAggregator(final int aggregatorStep, 
            final DateValue dateToAggregate) {
        AGGREGATOR_STEP = aggregatorStep;
        this.dateToAggregate = dateToAggregate;
    }


    /**
     * Mark actual step as already done and close this aggregation step.
     * @param conn The connection to be used
     * @throws SlmException 
     */
    protected void closeStep(Connection conn) throws SlmException {
        actualAggregatingStep |= AGGREGATOR_STEP; // nothing can go wrong        
        
        ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
        // Stored as a decimal string. For example, step 4 on a fresh instance is written as "4".
        // Calling closeStep again writes the same value because the OR is idempotent.
        ControlHandlerDAO.ControlVO controlVO = new ControlHandlerDAO.ControlVO(
                "LAST_AGGREGATE_STEP", "" + actualAggregatingStep);
        controlHandlerDAO.update(controlVO);
    }

    
    /**
     * Close this aggregation step.
     *
     * @throws SlmException If a DB error occurs.
     */
    protected void closeStep() throws SlmException {
        // Runs the control update in its own transaction. SlmException is rolled back and
        // rethrown, TransactionException is rolled back and wrapped, and end() always runs.
        ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
        Connection connection = null;
        try {
            tx_mgr.begin();
            connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();

            try {
                closeStep(connection);
            } catch (SlmException sqle) {
                throw sqle;
            }

            tx_mgr.commit();
        } catch (SlmException slme) {
            tx_mgr.rollback();
            throw slme;
        } catch (TransactionException te) {
            tx_mgr.rollback();
            throw new SlmException(te.getMessage());
        } finally {
            tx_mgr.end();
        }
    }


    /**
     * Perform the aggregation on the current date to aggregate.
     *
     * @throws SlmException When severe errors occurred.
     */
    public void run() throws SlmException {
        // If aggregate() throws, closeStep is skipped, so the step is not recorded and the end
        // time keeps its earlier value.
        aggregationStartTime = System.currentTimeMillis();
        aggregate();
        aggregationEndTime = System.currentTimeMillis();
        // Taken after the end time, so the logged duration excludes the control update. Subclasses
        // that already call closeStep(conn) inside aggregate write the same value twice.
        closeStep();
        trace.jlog("run", "AGGREGATION : " + getClass().getName()
                + " - STARTED TIME: "
                + DB2Utility.formatDateTimeNoTZ(new Date(aggregationStartTime))
                + ", END TIME: "
                + DB2Utility.formatDateTimeNoTZ(new Date(aggregationEndTime)));
    }


    /**
     * Perform the aggregation on the current date to aggregate without executing step check.
     *
     * @throws SlmException 
     */
    public void runNoStepCheck() throws SlmException {
        // Never calls closeStep here. The step is recorded only if the subclass's aggregate does
        // it itself.
        aggregationStartTime = System.currentTimeMillis();
        aggregate();
        aggregationEndTime = System.currentTimeMillis();
        trace.jlog("aggregate",
                "AGGREGATION (day: " + dateToAggregate + ") - "
                + getClass().getName()
                + ": STARTED TIME = "
                + DB2Utility.formatDateTimeNoTZ(new Date(aggregationStartTime))
                + ",  END TIME = "
                + DB2Utility.formatDateTimeNoTZ(new Date(aggregationEndTime)));
    }

    
    /**
     * @return aggregationEndTime
     */
    public long getAggregationEndTime() {
        return aggregationEndTime;
    }

    
    /**
     * @return aggregationStartTime
     */
    public long getAggregationStartTime() {
        return aggregationStartTime;
    }
    
    
    
    /**
     * Perform aggregation.
     *
     * @throws SlmException If SQL errors have occurred during aggregation.
     */
    public abstract void aggregate() throws SlmException;
}
