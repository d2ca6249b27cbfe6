/*
 * Computes, for each customer and product pair, the maximum, the time of that maximum and the
 * average usage from level 1 and 2 usage events. It writes one ADM.USAGE_AGGR_MAX row per pair for
 * the aggregation day. aggregate first calls MaxUsageHelper.clearPartiallyAggregatedData for the
 * date and commits that on its own. processEvents then streams the events into a
 * ProductUsageFilterHandler in time order. insertAggregatedData walks the handler's nested
 * customer-to-product map and batch-inserts each filter's results. A second commit follows.
 */
package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.admin.aggregation.usage.MaxUsageHelper;
import com.ibm.license.mgmt.admin.aggregation.usage.ProductUsageFilterHandler;
import com.ibm.license.mgmt.admin.aggregation.usage.UsageFilter;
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
import java.sql.Timestamp;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

/**
 * Aggregates max usage data from the usage events
 * of usage calculation levels 1 and 2.
 */
public class MaxUsageAggregator extends AbstractAggregator {

	// COPYRIGHT
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	// TRACE
	private static final TraceHandler.TraceFeeder
		trace = new TraceHandler.TraceFeeder(MaxUsageAggregator.class);

	// events query
    private static String SQL_GET_USAGE_EVENTS =
        "SELECT"
			+" 	product_id,"
            +" 	customer_id,"
            +" 	event_time,"
            +" 	event_type"
            +" FROM adm.temp_usage_product_agg"
            +" WHERE"
            +" 	uc_level IN (1, 2   )"
            +" ORDER BY"
            +" 	event_time,"
			+" 	event_type ";

    // insert max usage query
    private static String SQL_INSERT_USAGE_AGGR_MAX =
        " INSERT INTO ADM.USAGE_AGGR_MAX "
            +" ("
			+"   	PRODUCT_ID,"
			+"   	CUSTOMER_ID,"
			+"   	DATE,"
			+"   	MAX,"
			+"   	MAX_TIME,"
			+"   	AVG"
			+"  ) VALUES(?, ?, ?, ?, ?, ?) ";

	/**
	 * Batch size for the inserts: pending rows are sent after every 1024th row added.
	 */
	private final int BATCH_RATE = 1024;

    public MaxUsageAggregator(int aAggregationPropertyId, DateValue dateToAggregate) {
        super(aAggregationPropertyId, dateToAggregate);
    }

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.admin.aggregation.AbstractAggregator#aggregate()
	 */
	@Override
	public void aggregate() throws SlmException {
        trace.entry("aggregate");

		ITransactionManager tm =
			TransactionManagerFactory.getTransactionManager();
		DB2Transaction tx = null;
		Connection connection = null;

		try {
            // Open transaction
            tm.begin();

            // Get my transaction and my connection
            tx = (DB2Transaction) tm.getTransaction();
            connection = tx.getConnection();

            // Committed before processing starts, so a later rollback reverts only the inserts and
            // not this clearing.
            MaxUsageHelper.clearPartiallyAggregatedData(dateToAggregate, connection);
            tm.commit();
            // Builds all filters in memory from the full event set before any insert runs.
            ProductUsageFilterHandler resultHandler = processEvents(connection);
            trace.jlog("aggregate", "Finished processing events");
            insertAggregatedData(connection, resultHandler);
            // Commits the inserted max-usage rows.
            tm.commit();
		}catch (SlmException e) {
            tm.rollback();
            throw e;
        } catch (TransactionException e) {
            tm.rollback();
            // Only the message of the TransactionException is kept in the new SlmException.
            throw new SlmException(e.getMessage());
        } finally {
            tm.end();
        }
		
        trace.exit("aggregate");
	}

	/**
	 * Inserts the max usage of each customer and product into ADM.USAGE_AGGR_MAX
	 * 
	 * @param connection
	 * @param resultHandler
	 * @throws SlmException
	 */
	private void insertAggregatedData(Connection connection,
			ProductUsageFilterHandler resultHandler) throws SlmException {
		PreparedStatement insertPS = null;
		try {
			insertPS = connection.prepareStatement(SQL_INSERT_USAGE_AGGR_MAX);

			// Insertion loop
			Map customersMap = resultHandler.getCustomersMap();
			Iterator customerIterator = customersMap.keySet().iterator();
			int counter = 0;
			// A single value for every row, namely the GMT midnight of the aggregation date,
			// written through setDay into the DATE column.
			Date aggregationTimestamp = this.dateToAggregate
					.getGmtLastMidNightDate();
			while (customerIterator.hasNext()) {
				Long customerId = (Long) customerIterator.next();
				// Each customer id maps to an inner map from product id to UsageFilter. Every
				// inner entry becomes one insert row.
				Map productsMap = (Map) customersMap.get(customerId);
				Iterator productsIterator = productsMap.keySet().iterator();
				while (productsIterator.hasNext()) {
					Long productId = (Long) productsIterator.next();
					UsageFilter filter = (UsageFilter) productsMap.get(productId);

					DB2Utility
							.setLong(insertPS, 1, productId);
					DB2Utility
							.setLong(insertPS, 2, customerId);

					DB2Utility.setDay(insertPS, 3, aggregationTimestamp);

					// MAX takes the filter's current high-water mark, MAX_TIME its max-HWM
					// timestamp and AVG its current average.
					DB2Utility.setLong(insertPS, 4, filter
							.getCurrentHwm());
					DB2Utility.setGmtTimestamp(insertPS, 5, filter
							.getMaxHwmTimestamp());
					DB2Utility.setLong(insertPS, 6, filter
							.getCurrentAverage());

					DB2Utility.addBatchUpdate(insertPS);
					counter++;

					// send the statements in batches of 1024 at once
					if ((counter % BATCH_RATE) == 0) {
						// Reached at counter values 1024, 2048 and so on, so the batch never grows
						// past 1024 pending rows.
						DB2Utility.sendBatchUpdate(insertPS);
					}
				}
			}
			// update the remaining statements of the batch
			if (counter > 0) {
				// Sends the rows left after the last full batch; skipped when the map held no
				// products.
				DB2Utility.sendBatchUpdate(insertPS);
			}
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e,
					"Some errors occurred while processing data");
			throw SqlUtility.sqlToSlmException(e);

		} finally {
			// The statement is closed on success and failure alike.
			DB2Utility.close(insertPS);
		}
	}

	/**
	 * Processes events and calculates data from them
	 * 
	 * @param connection
	 * @return the handler holding the usage filters per customer and product
	 * @throws SlmException
	 */
	private ProductUsageFilterHandler processEvents(Connection connection)
			throws SlmException {
		// Filled only from this query's rows; if the query returns nothing, the customers map
		// passed on carries no rows to insert.
		ProductUsageFilterHandler resultHandler = new ProductUsageFilterHandler();
		PreparedStatement eventsPS = null;
		ResultSet eventsResultSet = null;
		try {
			// The query ordering (event_time, then event_type) means the handler gets events in
			// time order, with same-instant events in type order.
			trace.jtrace("aggregate()", "Executing query: "
					+ SQL_GET_USAGE_EVENTS);
			eventsPS = connection.prepareStatement(SQL_GET_USAGE_EVENTS);
			eventsResultSet = eventsPS.executeQuery();
			while (eventsResultSet.next()) {
				// Positions follow SQL_GET_USAGE_EVENTS: 1 product_id, 2 customer_id, 3
				// event_time, 4 event_type.
				long productID = DB2Utility.getLong(eventsResultSet, 1);
				long customerID = DB2Utility.getLong(eventsResultSet, 2);
				Timestamp eventTime = DB2Utility
						.getGmtTimestamp(eventsResultSet, 3);
				byte eventType = DB2Utility.getByte(eventsResultSet, 4);
				// Note the argument order: customer first, then product, which matches the
				// handler's customer-to-product map.
				resultHandler.addEvent(customerID, productID, eventTime,
						eventType);
			}
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e,
					"Some errors occurred while processing data");
			throw SqlUtility.sqlToSlmException(e);

		} finally {
			// The result set is closed before its statement.
			DB2Utility.close(eventsResultSet);
			DB2Utility.close(eventsPS);
		}
		return resultHandler;
	}
}
