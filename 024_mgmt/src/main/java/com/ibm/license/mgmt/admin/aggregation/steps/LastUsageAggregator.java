/*
 * Aggregates last-use data range by range over product inventory ids, committing after each range.
 * aggregate only traces and delegates to aggregateLastUse. That method asks LastUsageHelper for a
 * map from range start to range end, sized by bucketSize. It then runs the helper's aggregation
 * for each range on one connection and commits after every range. A failure rolls back only work
 * not yet committed, so ranges committed earlier stay in place.
 */
package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.admin.aggregation.usage.LastUsageHelper;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;

import java.sql.Connection;
import java.util.Iterator;
import java.util.Map;

/**
 * Aggregates last usage:
 *   the product inventory ids are processed in buckets,
 *   committing the transaction after each bucket.
 */
public class LastUsageAggregator extends AbstractAggregator {

	// COPYRIGHT
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	// TRACE
	private static final TraceHandler.TraceFeeder
		trace = new TraceHandler.TraceFeeder(LastUsageAggregator.class);


	/**
	 * Passed to LastUsageHelper to size each id range. The constructor always overwrites the
	 * 200000 default.
	 */
	private int bucketSize = 200000;

    // CONSTRUCTOR


    public LastUsageAggregator(final int aAggregationPropertyId,
        final DateValue dateToAggregate, final int aBucketSize) {
        super(aAggregationPropertyId, dateToAggregate);
        this.bucketSize = aBucketSize;
    }


    // RUN


    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.admin.aggregation
     *     .AbstractAggregator#aggregate()
     */
    @Override
    public void aggregate() throws SlmException {
        trace.entry("aggregate");

        aggregateLastUse();

        trace.exit("aggregate");
    }

	private void aggregateLastUse() throws SlmException {
		trace.entry("aggregateLastUse");

        ITransactionManager tm =
            TransactionManagerFactory.getTransactionManager();
        DB2Transaction tx = null;

		Connection connection = null;

        try {
            // Open transaction
            tm.begin();

            // Get my transaction and my connection
            tx = (DB2Transaction) tm.getTransaction();
            // One connection serves the range query and every per-range aggregation. The per-range
            // commits happen on the same transaction manager.
            connection = tx.getConnection();

			// Get the ranges of prodInvIDs to process (from -> to)
			Map prodInvIDs = LastUsageHelper.getProdInvIDsToAggregateLastUse(connection, bucketSize);
			
			// Iterate the map to aggregate candidates for last use
			Iterator itfrom = prodInvIDs.keySet().iterator();
			// Ranges are visited in the iteration order of the map the helper returns. An empty
			// map commits nothing and just ends the transaction.
			while (itfrom.hasNext()){
				Long prodInvIDFrom = (Long)itfrom.next();
				// Each key is a range start and its value the matching range end, both Long ids.
				Long prodInvIDTo = (Long)prodInvIDs.get(prodInvIDFrom);
				LastUsageHelper.aggregateLastUseForSubsetOfInstances(connection,this.dateToAggregate,prodInvIDFrom,prodInvIDTo);
	            trace.jlog("aggregateLastUse", "Committing transaction for prodInvIds<" + prodInvIDFrom + ", " + prodInvIDTo + "> (bunchSize=" + bucketSize + ")");
				// Committing here makes each range durable before the next one starts, which keeps
				// each unit of work at one range.
				tm.commit();
			}

        } catch (SlmException e) {
            // Undoes only the range in progress; earlier ranges are already committed.
            tm.rollback();
            throw e;
        } catch (TransactionException e) {
            tm.rollback();
            throw new SlmException(e.getMessage());
        } finally {
            // Runs on success and failure alike, after the last commit or the rollback.
            tm.end();
        }

        trace.exit("aggregateLastUse");
    }
}
