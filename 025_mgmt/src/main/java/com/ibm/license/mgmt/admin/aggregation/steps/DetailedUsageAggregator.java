package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.admin.aggregation.usage.DetailedUsageHelper;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;

import java.sql.Connection;
import java.util.Map;

/**
 * Performs the daily detailed usage aggregation.
 * The effective product instances are aggregated in buckets of
 * <b>usageBucketSize</b> / <b>AVERAGE_NUMBER_OF_RUN</b> instances,
 * committing after each bucket.
 */
public class DetailedUsageAggregator extends AbstractAggregator {

    /**
     * Copyright.
     */
    final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    /**
     * Tracer for this class.
     */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(DetailedUsageAggregator.class);
    /**
     * Average number of execution of the algorithm.
     */
    private static final int AVERAGE_NUMBER_OF_RUN = 4;

    /**
     * Effective detailed product instance bucket size.
     */
    private int bucketSize = 50000;

    
    /**
     * Constructor.
     *
     * @param aggregatorStep
     * @param dateToAggregate
     * @param usageBucketSize
     */
    public DetailedUsageAggregator(int aggregatorStep,
                                   DateValue dateToAggregate,
                                   int usageBucketSize) {
        
        super(aggregatorStep, dateToAggregate);
        // Integer division. For example, 200000 gives 50000 and 3 gives 0. The field's initial
        // 50000 is always overwritten here.
        bucketSize = usageBucketSize / AVERAGE_NUMBER_OF_RUN;
    }

    
    /*
     * {@inheritDoc}
     */
    public void aggregate() throws SlmException {

        trace.entry("aggregate");

        // The delete commits in its own transaction before aggregation starts. If aggregation then
        // fails, the deleted data stays gone until a rerun.
        deleteAggregatedData();
        aggregateDetailed();

        trace.exit("aggregate");
    }

    /**
     * Method that executes the aggregation algorithm.
     * It is responsible to make each bucket subset
     * and aggregate each bucket.
     *
     * @throws SlmException if SQL errors have occurred during the aggregation
     */
    private void aggregateDetailed() throws SlmException {
        trace.entry("aggregateDetailed");

        ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
        Connection conn = null;
        try {
            tx_mgr.begin();
            conn = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();

            // compute the bucket subsets
            Map<Long, Long> prodInvIDs =
                    DetailedUsageHelper.getProdInvIDsToAggregateDetailed(conn,
                            dateToAggregate, bucketSize);

            // iterate all the subsets
            for (Long minProdInvId : prodInvIDs.keySet()) {
                // get the max id
                Long maxProdInvId = prodInvIDs.get(minProdInvId);

                // aggregate records for the subset
                DetailedUsageHelper.aggregateForSubsetOfInstances(conn,
                        dateToAggregate, minProdInvId, maxProdInvId);

                trace.jlog("aggregateDetailed", "Committing transaction for prodInvIds<" + minProdInvId + ", " + maxProdInvId + "> (bunchSize=" + bucketSize + ")");

                // Commits after each bucket. A later failure rolls back only the current bucket,
                // and earlier buckets stay committed.
                tx_mgr.commit();
            }

            // Recorded only after every bucket has committed. With no buckets, the step is still
            // closed.
            closeStep(conn);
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

        trace.exit("aggregateDetailed");
    }

    
    /**
     * Method that delete aggregated data for a period of days.
     *
     * @throws SlmException if SQL errors have occurred during the aggregation
     */
    private void deleteAggregatedData() throws SlmException {
        trace.entry("deleteAggregatedData");

        ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
        try {
            tx_mgr.begin();
            DetailedUsageHelper.deleteAggregatedDataForPeriod(
                    tx_mgr, dateToAggregate);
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

        trace.exit("deleteAggregatedData");
    }
}
