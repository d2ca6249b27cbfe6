/*
 * Rebuilds the detailed usage aggregates for one date in two steps: aggregate first deletes any
 * rows already aggregated for that period, then re-aggregates the data range by range through
 * DetailedUsageHelper. Each step runs inside its own begin/end pair on the transaction manager and
 * inside its own synchronized block on the shared merge-data lock, so other holders of that lock
 * cannot change data while a step runs. Failures roll back and surface as SlmException.
 */
package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.admin.aggregation.usage.DetailedUsageHelper;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.synchronization.MergeDataStepLockSingleton;

import java.sql.Connection;
import java.util.Iterator;
import java.util.Map;

public class DetailedUsageAggregator extends AbstractAggregator {

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2008. All rights reserved.";

    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(DetailedUsageAggregator.class);

    /**
     * Divisor that turns the caller's row limit into the size of one bucket.
     */
    private static final int AVERAGE_NUMBER_OF_RUN = 4;
    
    private int bucketSize = 50000;
    
    // Mutex: to avoid more than one thread calling methods that change data in
    // the database at the same time
    private MergeDataStepLockSingleton mutex = MergeDataStepLockSingleton.getInstance();

    public DetailedUsageAggregator(int jobRunId, DateValue dateToAggregate, int maxRowsToExamine) {

        super(jobRunId, dateToAggregate);
        // Integer division overrides the 50000 default, for example 200000 rows gives buckets of
        // 50000; a limit below 4 gives 0.
        bucketSize = maxRowsToExamine / AVERAGE_NUMBER_OF_RUN;

    }

    public void aggregate() throws SlmException {

        trace.entry("aggregate");

        // delete old aggregated data (if existing)
        synchronized (mutex) {

            // The lock is released between the delete and the aggregation, so another holder of
            // the lock can run between the two steps.
            deleteAggregatedData();

        }

        // call method for doing the aggregation in its correct phase
        synchronized (mutex) {

            aggregateDetailed();

        }

        trace.exit("aggregate");
    }

    private void aggregateDetailed() throws SlmException {

        trace.entry("aggregateDetailed");

        ITransactionManager transactionManager = TransactionManagerFactory.getTransactionManager();

        DB2Transaction t = null;
        Connection connection = null;

        try {

            // process the data in blocks limited in number

            // start transaction
            transactionManager.begin();
            // The cast requires the manager to hand out a DB2Transaction, because the helper calls
            // work on its raw JDBC connection.
            t = (DB2Transaction) transactionManager.getTransaction();
            connection = t.getConnection();

            // ...retrieve the available environments (prodInvID)...
            Map prodInvIDs = DetailedUsageHelper.getProdInvIDsToAggregateDetailed(connection,
                                                                                  dateToAggregate,
                                                                                  bucketSize);

            // ...process the data
            Iterator prodInvIDsIterator = prodInvIDs.keySet().iterator();
            while (prodInvIDsIterator.hasNext()) {
                // Each entry maps the first prodInvID of a range to its last prodInvID, and both
                // ends are included.
                Long prodInvIDFrom = (Long) prodInvIDsIterator.next();
                Long prodInvIDTo = (Long) prodInvIDs.get(prodInvIDFrom);

                // aggregate the block of prodInvIDs (from prodInvIDFrom to prodInvIDTo incl.)
                DetailedUsageHelper.aggregateForSubsetOfInstances(connection,
                                                                  dateToAggregate,
                                                                  prodInvIDFrom,
                                                                  prodInvIDTo);
                // The log line records the range and bucket size just before that range is
                // committed.
                trace.jlog("aggregateDetailed",
                           "Committing transaction for prodInvIds<" + prodInvIDFrom
                                   + ", " + prodInvIDTo + "> (bunchSize=" + bucketSize
                                   + ")");
                
                // commit this block
                transactionManager.commit();
            }

            // After every range is processed, closeStep runs on the same connection, and one more
            // commit covers whatever it changed.
            closeStep(connection);
            transactionManager.commit();

        } catch (SlmException e) {

            // Rolls back whatever is still uncommitted and rethrows unchanged; ranges already
            // committed inside the loop are kept.
            transactionManager.rollback();

            throw e;

        } catch (TransactionException e) {

            transactionManager.rollback();
            // Only the message of the transaction error is carried into the SlmException.
            throw new SlmException(e.getMessage());

        } finally {

            // end runs on success and on failure, so each begin is matched.
            transactionManager.end();
        }

        trace.exit("aggregateDetailed");
    }

    private void deleteAggregatedData() throws SlmException {

        trace.entry("deleteAggregatedData");

        ITransactionManager transactionManager = TransactionManagerFactory.getTransactionManager();
        try {

            transactionManager.begin();
            // Unlike the aggregation, the delete is given the manager itself rather than a
            // connection, and it commits as a single unit.
            DetailedUsageHelper.deleteAggregatedDataForPeriod(transactionManager, dateToAggregate);
            transactionManager.commit();

        } catch (SlmException e) {

            transactionManager.rollback();

            throw e;

        } catch (TransactionException e) {

            transactionManager.rollback();
            // Wraps transaction failures the same way as the aggregation step, so callers only
            // handle SlmException.
            throw new SlmException(e.getMessage());

        } finally {

            transactionManager.end();
        }

        trace.exit("deleteAggregatedData");
    }

}
