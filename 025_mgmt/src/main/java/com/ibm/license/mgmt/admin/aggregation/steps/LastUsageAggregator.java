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
import java.util.Map;

/**
 * <b>Last Usage Aggregation step.</b>
 * <ul>
 * <li>Read PRODUCT_INSTANCE and USAGE_INSTANCE; </li>
 * <li>Combine data getting the highest timestamp.</li> 
 * <li>Save the timestamp as LAST_USE for corresponding product_id, customer_id
 * in PRODUCT_INSTANCE table </li>
 * </ul>
 */
public class LastUsageAggregator extends AbstractAggregator {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/** Used for tracing purposes. */
	private final static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			LastUsageAggregator.class);

	// bucket size used to split the product instance IDs into subsets
	private int bucketSize = 200000; 


	/**
	 * Constructor.
	 * @param aggregatorStep int
	 * @param dateToAggregate DateValue
	 * @param usageBucketSize int
	 */
	public LastUsageAggregator(final int aggregatorStep,
			final DateValue dateToAggregate, final int usageBucketSize) {
		super(aggregatorStep, dateToAggregate);
		// The constructor always overrides the 200000 initializer; this value is the subset size
		// passed to LastUsageHelper.
		this.bucketSize = usageBucketSize;
	}

	@Override
	public void aggregate() throws SlmException {
		trace.entry("aggregate");

		aggregateLastUse();

		trace.exit("aggregate");
	}
	
	/*
	 * Aggregates last use one subset of product instance IDs at a time,
	 * committing after each subset.
	 */
	private void aggregateLastUse() throws SlmException {
		trace.entry("aggregateLastUse");
		
		ITransactionManager tx_mgr = TransactionManagerFactory
				.getTransactionManager();
		Connection conn = null;
		
		try {
			tx_mgr.begin();
			conn = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
			
			// get the subsets of product instance IDs (min -> max) that potentialy need aggregation
			Map<Long, Long> prodInvIDs = LastUsageHelper.getProdInvIDsToAggregateLastUse(conn, this.bucketSize);
			
			// aggregate last use from usage instance
			// and record into the product instance
			// For each subset of IDs do the aggregation		
			for (Long minProdInvId : prodInvIDs.keySet()) {
				// Each key is the lowest product instance ID of a subset and its value is the
				// highest ID of that subset.
				Long maxProdInvId = prodInvIDs.get(minProdInvId);
				LastUsageHelper.aggregateLastUseForSubsetOfInstances(conn, dateToAggregate, minProdInvId, maxProdInvId);
				trace.jlog("aggregateLastUse", "Committing transaction for prodInvIds<" + minProdInvId + ", " + maxProdInvId + ">"
						+ " (bunchSize=" + bucketSize + ")");
				// Committing per subset keeps each unit of work bounded. A later failure rolls
				// back only the current subset, and earlier subsets stay recorded.
				tx_mgr.commit();
			}
		} catch (SlmException slme) {
			tx_mgr.rollback();
			throw slme;
		} catch (TransactionException te) {
			tx_mgr.rollback();
			throw new SlmException(te.getMessage());
		} finally {
			// end runs on every path, including when the map is empty and nothing was committed.
			tx_mgr.end();
		}
		
		trace.exit("aggregateLastUse");
	}

}
