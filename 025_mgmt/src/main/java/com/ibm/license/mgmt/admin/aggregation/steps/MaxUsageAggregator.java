/*
 * Builds one row per customer and product for the aggregated day in ADM.USAGE_AGGR_MAX. aggregate
 * first clears partially aggregated data for the date and commits that on its own. processEvents
 * then feeds every level 1 and level 2 usage event, in time order, into a
 * ProductUsageFilterHandler that keeps a UsageFilter per customer and product.
 * insertAggregatedData writes each filter's high-water mark, its timestamp and its average, and a
 * second commit persists them. All phases share one transaction manager and connection, so a
 * failure after the first commit rolls back only the inserts.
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
import java.util.Map;

/**
 * <b>Max Usage Aggregation step.</b>
 * <p>
 * information from ADM.TEMP_USAGE_PRODUCT_AGG will
 * be aggregated and stored in ADM.USAGE_AGGR_MAX.
 */
public class MaxUsageAggregator extends AbstractAggregator {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/** Used for tracing purposes. */
	private final static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			MaxUsageAggregator.class);
	
	/**SQL string to retrieve all the usage events to be processed*/
	private static String SQL_GET_USAGE_EVENTS =
		"SELECT " +
		"\tproduct_id, " +
		"\tcustomer_id, " +
		"\tevent_time, " +
		"\tevent_type" +
		" FROM adm.temp_usage_product_agg" +
		" WHERE " +
		"\tuc_level IN (" +
		"1, 2" +
		"   )" +
		" ORDER BY " +
		"\tevent_time, " +
		"\tevent_type ";

	/**SQL string to insert the aggregated max usage*/
	private static String SQL_INSERT_USAGE_AGGR_MAX =
		" INSERT INTO ADM.USAGE_AGGR_MAX" +
		"  (" + 
		"   \tPRODUCT_ID," +
		"   \tCUSTOMER_ID," + 
		"   \tDATE," +
		"   \tMAX," + 
		"   \tMAX_TIME," + 
		"   \tAVG" +
		"  ) VALUES(?, ?, ?, ?, ?, ?) ";
	
	/**
	 * Equals 1024; insertAggregatedData sends the batch whenever its row count is a multiple of
	 * this value.
	 */
	private final int BATCH_RATE = 1 << 10;

	/**
	 * Constructor.
	 * 
	 * @param aggregatorStep
	 *            Step of aggregation
	 * @param dateToAggregate
	 *            date to be aggregated
	 */
	public MaxUsageAggregator(final int aggregatorStep,
			final DateValue dateToAggregate) {
		super(aggregatorStep, dateToAggregate);
	}

	@Override
	public void aggregate() throws SlmException {
		trace.entry("aggregate");

		ITransactionManager tx_mgr = TransactionManagerFactory
				.getTransactionManager();
		Connection connection = null;
		
		try {
			tx_mgr.begin();
			connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
			
			//Clears partially aggregated data left by incomplete aggregations
			MaxUsageHelper.clearPartiallyAggregatedData(dateToAggregate, connection);
			// Committing here makes the cleanup permanent even if processing or inserting fails
			// and the later rollback runs.
			tx_mgr.commit();
			// The read and the inserts reuse the same connection, so both fall in the unit of work
			// that begins after the first commit.
			ProductUsageFilterHandler filterHandler = processEvents(connection);
			
			trace.jlog("aggregate", "Finished processing events");
			
			insertAggregatedData(connection, filterHandler);
			
			// This second commit covers every row added by insertAggregatedData.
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

		trace.exit("aggregate");
	}

	private void insertAggregatedData(final Connection connection,
			final ProductUsageFilterHandler filterHandler) throws SlmException {
		PreparedStatement stmtInsert = null;
		try {
			stmtInsert = connection.prepareStatement(SQL_INSERT_USAGE_AGGR_MAX);
			// The map is keyed first by customer id and then by product id, so this loop produces
			// one insert for each customer and product pair seen in the events.
			Map<Long, Map<Long, UsageFilter>> resultMap = filterHandler.getCustomersMap();
			int batchCount = 0;
			// Every row gets the same DATE value: the GMT midnight that begins dateToAggregate,
			// stored with setDay.
			Date aggrDate = dateToAggregate.getGmtLastMidNightDate();
			for (Long customerId : resultMap.keySet()) {
				Map<Long, UsageFilter> productMap = resultMap.get(customerId);
				for (Long productId : productMap.keySet()) {					
					UsageFilter filter = productMap.get(productId);
					DB2Utility.setLong(stmtInsert, 1, productId);
					DB2Utility.setLong(stmtInsert, 2, customerId);
					DB2Utility.setDay(stmtInsert, 3, aggrDate);
					// MAX takes the filter's current high-water mark, MAX_TIME takes the time that
					// maximum was reached, and AVG takes the current average.
					DB2Utility.setLong(stmtInsert, 4, filter.getCurrentHwm());
					DB2Utility.setGmtTimestamp(stmtInsert, 5, filter.getMaxHwmTimestamp());
					DB2Utility.setLong(stmtInsert, 6, filter.getCurrentAverage());
					DB2Utility.addBatchUpdate(stmtInsert);
					batchCount++;
					// Example: with 2500 rows, batches are sent at 1024 and 2048, and the
					// remaining 452 rows are sent by the check after the loops.
					if ((batchCount % BATCH_RATE) == 0) {
						DB2Utility.sendBatchUpdate(stmtInsert);
					}
				}
			}
			if (batchCount > 0) {
				DB2Utility.sendBatchUpdate(stmtInsert);
			}

		} catch (SQLException sqle) {
			DB2Utility
					.traceSQLException(sqle,
							"Some errors occurred while processing data");
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmtInsert);
		}
	}
	

	/**
	 * This method will extract events from ADM.TEMP_USAGE_PRODUCT_AGG table,
	 * and calculate the HWM and AVERAGE for each Customer and product.
	 * 
	 * @param connection
	 *            Connection to use.
	 * @return the filter handler holding, for each customer and product, the
	 *         Average and HWM.
	 * @throws SlmException
	 *             if any SQL error occurs.
	 */
	private ProductUsageFilterHandler processEvents(final Connection connection)
			throws SlmException {
		ProductUsageFilterHandler filterHandler = new ProductUsageFilterHandler();
		PreparedStatement stmtSelect = null;
		ResultSet rs = null;

		try {
			trace.jtrace("aggregate()", "Executing query: "
					+ SQL_GET_USAGE_EVENTS);
			stmtSelect = connection.prepareStatement(SQL_GET_USAGE_EVENTS);
			rs = stmtSelect.executeQuery();
			while (rs.next()) {
				// product_id is read into softwareId. addEvent takes the customer id first, which
				// matches the customer-then-product nesting that insertAggregatedData iterates.
				long softwareId = DB2Utility.getLong(rs, 1);
				
				long customerId = DB2Utility.getLong(rs, 2);
				Timestamp eventTime = DB2Utility.getGmtTimestamp(rs, 3);
				// event_type is read as a byte before it is handed to the filter handler.
				byte eventType = DB2Utility.getByte(rs, 4);
				filterHandler.addEvent(customerId, softwareId, eventTime, eventType);
			}
		} catch (SQLException sqle) {
			DB2Utility
					.traceSQLException(sqle,
							"Some errors occurred while processing data");
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmtSelect);
		}
		return filterHandler;
	}
}
