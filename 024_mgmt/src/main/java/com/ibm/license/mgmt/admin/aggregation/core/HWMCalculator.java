/*
 * Computes one day's high-water marks for every product: first all PVU products, then all storage
 * products, each pass with its own object creator. Each pass takes its product ids either from the
 * database or from the recalculation set. It splits them into buckets and loads that day's events
 * for each bucket, grouped per product. It then builds temp inventory tables, replays each
 * product's events in time order into a full-capacity HWM and a sub-capacity HWM, and writes the
 * results through the creator's output writer. The transaction is committed after every bucket. In
 * recalculation mode, earlier output for the affected products is deleted before new output is
 * written.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Software;
import com.ibm.license.mgmt.admin.aggregation.utils.AbstractAggrOutputWriter;
import com.ibm.license.mgmt.admin.aggregation.utils.AbstractAggrTimeRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.IHWM;
import com.ibm.license.mgmt.admin.aggregation.utils.INodeEventRecord;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used to calculate the products HWM for the aggregated day.
 * 
 * 
 */
public class HWMCalculator {
	
	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

	/**
	 * Gives the aggregated day; calculate and fetchEvents use its GMT midnights before and after
	 * as the event window.
	 */
	protected final DateValue dateToAggregate;

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(HWMCalculator.class);

	private static final int INITIAL_NUMBER_OF_PRODUCTS = 20;
	
	/**
	 * Upper limit on the number of product ids whose events are loaded and processed together
	 * before a commit.
	 */
	private static final int PRODUCTS_BUCKET_SIZE = 33;

	public static final int INITIAL_NUMBER_OF_NODES = 500;

	/**
	 * Maximum quantity of cores for every system model that product might have.
	 * Hierarchy : Product id => (subcapacity rule id and (node id and (map of
	 * system model => maximum cores number)))
	 * 
	 */
	private final Map<Long, Map<Long, Map<Long, Map<String, Float>>>> maxCores;

	/**
	 * When true, products come from the recalculation sets rather than from the database, and old
	 * results are deleted before they are rewritten.
	 */
	private boolean recalculationContext;

	private Set<Long> recalculationPVUProds;

	private Set<Long> recalculationSTGProds;

	/**
	 * Leaves both recalculation sets null; this is only valid because calculate reads them only
	 * when recalculationContext is true.
	 */
	public HWMCalculator(DateValue dateToAggregate,
			Map<Long, Map<Long, Map<Long, Map<String, Float>>>> maxCores) {
		this.dateToAggregate = dateToAggregate;
		this.maxCores = maxCores;
		this.recalculationContext = false;
		this.recalculationPVUProds = null;
		this.recalculationSTGProds = null;
	}

	public HWMCalculator(DateValue dateToAggregate,
			Map<Long, Map<Long, Map<Long, Map<String, Float>>>> maxCores,
			boolean recalculationContext, Set<Long> recalculationPVUProds,
			Set<Long> recalculationSTGProds) {
		this.dateToAggregate = dateToAggregate;
		this.maxCores = maxCores;
		this.recalculationContext = recalculationContext;
		// Null sets become empty ones, so a recalculation with no products of one kind runs no
		// buckets for that kind rather than failing.
		this.recalculationPVUProds = recalculationPVUProds == null ? new HashSet<Long>()
				: recalculationPVUProds;
		this.recalculationSTGProds = recalculationSTGProds == null ? new HashSet<Long>()
				: recalculationSTGProds;
	}

	/**
	 * Runs inside a transaction the caller has already begun, and does not begin or end it here.
	 */
	public void computeHWMs(ITransactionManager transactionManager)
			throws SlmException, TransactionException {
		trace.entry("computeHWMs(ITransactionManager)");
		long lStartTime = System.currentTimeMillis();
		Connection connection = null;
		// -1 marks that the original isolation was never read, so the finally block restores
		// isolation only if getIsolation succeeded.
		int isolation = -1;
		try {
			isolation = transactionManager.getIsolation();
			DB2Transaction transaction = (DB2Transaction) transactionManager
					.getTransaction();
			connection = transaction.getConnection();
			// Uncommitted reads are allowed for the whole computation, and the caller's isolation
			// level is put back in the finally block.
			transactionManager
					.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
			computeHWMs(transactionManager, connection);
			transactionManager.commit();
			long endTime = System.currentTimeMillis();
			trace.jlog("computeHWMs(ITransactionManager)",
					"Computation of HWMs is finished, overall time:"
							+ (endTime - lStartTime) + " ms.");
		} catch (SlmException e) {
			// Only SlmException triggers a rollback here; a TransactionException passes up to the
			// caller with no rollback in this method.
			transactionManager.rollback();
			throw e;
		} finally {
			if (isolation != -1) {
				transactionManager.setIsolation(isolation);
			}
		}
		trace.exit("computeHWMs(ITransactionManager)");
	}

	/**
	 * The main method to start HWM aggregation.
	 */
	public void computeHWMs() throws SlmException {
		trace.entry("computeHWMs()");
		long lStartTime = System.currentTimeMillis();

		Connection conn = null;

		ITransactionManager transactionManager = TransactionManagerFactory
				.getTransactionManager();

		try {
			transactionManager.begin();

			DB2Transaction tran = (DB2Transaction) transactionManager
					.getTransaction();
			conn = tran.getConnection();
			transactionManager
					.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);

			computeHWMs(transactionManager, conn);
			transactionManager.commit();

			long lEndTime = System.currentTimeMillis();
			trace.jlog("computeHWMs()",
					"Computation of HWMs is finished, overall time:"
							+ (lEndTime - lStartTime) + " ms.");
		} catch (SlmException e) {
			transactionManager.rollback();
			throw e;
		} catch (TransactionException te) {
			// After rolling back, a TransactionException is wrapped in an SlmException, so callers
			// only need to handle one exception type.
			te.printStackTrace();
			transactionManager.rollback();
			throw new SlmException(te.getMessage(), te);
		} finally {
			transactionManager.end();
		}
		trace.exit("computeHWMs()");
	}

	private void computeHWMs(ITransactionManager transactionManager,
			Connection conn) throws SlmException, TransactionException {
		trace.entry("computeHWMs(ITransactionManager,Connection)");

		{
			// PVU products are processed first, and each pass commits its own buckets, so STG work
			// starts only after all PVU buckets are committed.
			IAggrObjectCreator aggrObjectsCreator = new AggrObjectCreator(
					recalculationContext);
			calculate(transactionManager, conn, aggrObjectsCreator,
					recalculationPVUProds);
		}
		{
			IAggrObjectCreator factory = new StgAggrObjectCreator(
					recalculationContext);
			calculate(transactionManager, conn, factory, recalculationSTGProds);
		}
		trace.exit("computeHWMs(ITransactionManager,Connection)");
	}

	private void calculate(ITransactionManager transactionManager,
			Connection conn, IAggrObjectCreator aggrObjectsCreator,
			Set<Long> recalculationProds) throws SlmException, TransactionException {
		trace.entry("calculate(ITransactionManager,Connection,IAggrObjectCreator,Set<Long>)");
		// The window runs from the GMT midnight before the aggregated day to the GMT midnight
		// after it; processProducts receives these bounds.
		Timestamp startMidnight = dateToAggregate.getGmtLastMidNightTimestamp();
		Timestamp stopMidnight = dateToAggregate.getGmtNextMidNightTimestamp();
		Set<Long> prodInv = null;
		if (recalculationContext) {
			prodInv = recalculationProds;
		} else {
			prodInv = fetchProducts(conn, aggrObjectsCreator);
		}
		trace.jlog(
				"calculate(ITransactionManager,Connection,IAggrObjectCreator,Set<Long>)",
				"Calculating HWMs for "
						+ (aggrObjectsCreator instanceof AggrObjectCreator ? "PVU"
								: "STG") + " products. There are "
						+ prodInv.size() + " products to process.");
		
		// One iterator is shared by the outer and inner loops, so each product id lands in exactly
		// one bucket. For example, 70 products give buckets of 33, 33 and 4.
		Iterator<Long> itProdId = prodInv.iterator();		
		while(itProdId.hasNext()) {
			Set<Long> prodIds = new HashSet<Long>(PRODUCTS_BUCKET_SIZE);
			int numOfProds = 0;
			while(itProdId.hasNext()){
				Long value = itProdId.next();
				prodIds.add(value);
				numOfProds++;
				if (numOfProds >= PRODUCTS_BUCKET_SIZE) {
					break;
				}
			}
			/*
			 * processing events
			 */
			Map<Long, List<INodeEventRecord>> o2mAllEvents = fetchEvents(conn,
					dateToAggregate, aggrObjectsCreator,
					recalculationContext, prodIds);
			/*
			 * cleaning new hwm table in case of recalculation context
			 */
			if (recalculationContext) {
				// The event map's keys are the bucket products that had events. deleteRecalculated
				// clears output for the others, and it also runs when no product in the bucket had
				// events.
				deleteRecalculated(conn, o2mAllEvents.keySet(), prodIds,
						aggrObjectsCreator);
			}
			/*
			 * processing hwm calculation
			 */
			if (o2mAllEvents.size() > 0) {
				// Temp tables are dropped before they are created so that tables left by an
				// earlier bucket or run do not block creation. They are built only for products
				// that have events.
				aggrObjectsCreator.dropTempProdInvTables();
				aggrObjectsCreator.createTempProdInvTables(o2mAllEvents.keySet(), dateToAggregate);
				processProducts(o2mAllEvents, aggrObjectsCreator, startMidnight,
						stopMidnight, conn);
				aggrObjectsCreator.dropTempProdInvTables();
			}
			// The commit after each bucket keeps finished buckets committed; a rollback after a
			// later failure only undoes the bucket in progress.
			transactionManager.commit();
		}
		trace.exit("calculate(ITransactionManager,Connection,IAggrObjectCreator,Set<Long>)");
	}

	private void processProducts(
			Map<Long, List<INodeEventRecord>> o2mAllEvents,
			IAggrObjectCreator aggrObjectsCreator, Timestamp startMidnight,
			Timestamp stopMidnight, Connection conn) throws SlmException{
		Cache cache = Cache.getInstance();
		// One writer serves every product in the bucket.
		final AbstractAggrOutputWriter outputWrt = aggrObjectsCreator.createAggregationOutputWriter();
		for (Long productId : o2mAllEvents.keySet()) {
			// processNodes fills this map while it replays events, and it is then handed to the
			// node relation writer.
			Map<Long, Long> nodeId2tierId = new HashMap<Long, Long>(INITIAL_NUMBER_OF_NODES);
			// productHWM tracks full capacity and productHWMSub tracks sub capacity; both are
			// filled by processNodes before anything is written.
			IHWM productHWM = aggrObjectsCreator.createNewHWMInstance();
			IHWM productHWMSub = aggrObjectsCreator.createNewHWMInstance();

			List<INodeEventRecord> recordList = o2mAllEvents.get(productId);

			processNodes(recordList, startMidnight, stopMidnight, productId,
					productHWM, productHWMSub, aggrObjectsCreator,
					nodeId2tierId);

			Software product = cache.getSoftware(productId);
			// The writer calls receive this map, and it is then scanned for any TRUE entry to
			// decide whether a default rule was applied.
			Map<String, Boolean> mapRecordApplied = new HashMap<String, Boolean>(INITIAL_NUMBER_OF_NODES);
			// get rid of all the old results for recalculation context
			if (recalculationContext) {
				// Old output for the product is removed before any new output record is written,
				// so recalculated results replace the previous ones.
				outputWrt.cleanOutputRecordsForRecalculationResults(
						conn, dateToAggregate,product.getId());
			}

			// Sub-capacity products write both HWMs. Full-capacity products pass null wherever a
			// sub-capacity value would go.
			if (product.isSubCap()) {
				// Sub-Capacity aware software
				// product node pvu relation aggregation
				outputWrt
						.updatePrdOsNodeAggrRelRecords(conn, dateToAggregate,
								product, productHWM.getTimestamp(), productHWMSub
										.getTimestamp(), mapRecordApplied, maxCores);

				// product aggregation node relation aggregation
				outputWrt
						.updatePrdAggrNodeRelRecords(
								conn,
								dateToAggregate,
								product,
								productHWM.getHWMNodes(),
								productHWMSub.getHWMNodes(), mapRecordApplied, nodeId2tierId);

				/*
				 * checking out there has been at least one default rule applied
				 */
				boolean defaultRuleOccured = false;
				for (Boolean wasRuleApplied : mapRecordApplied.values()) {
					if (Boolean.TRUE.equals(wasRuleApplied)) {
						defaultRuleOccured = true;
						break;
					}
				}

				// product aggregation aggregation
				outputWrt
						.updatePrdAggrRecord(conn, dateToAggregate, product,
								productHWM, productHWMSub,defaultRuleOccured);

				// product aggregation time aggregation
				outputWrt
						.updatePrdAggrTimeRecord(
								conn,
								dateToAggregate,
								product,
								productHWM,
								productHWMSub);

			} else { // For Full-Capacity aware software
				// product node pvu relation aggregation
				outputWrt
						.updatePrdOsNodeAggrRelRecords(conn, dateToAggregate,
								product, productHWM.getTimestamp(), null,
								mapRecordApplied, maxCores);

				// product aggregation node relation
				outputWrt
						.updatePrdAggrNodeRelRecords(conn, dateToAggregate,
								product, productHWM.getHWMNodes(), null, mapRecordApplied, nodeId2tierId);

				/*
				 * checking whether default rule applied at least once
				 */
				boolean defaultRuleOccured = false;
				
				// For PVU products the writer queries whether a default rule applied at the
				// full-capacity HWM time; for storage products the map filled by the writers
				// decides.
				if (aggrObjectsCreator instanceof AggrObjectCreator) {
					defaultRuleOccured = outputWrt.isDefaultRuleAppliedForProduct(conn, dateToAggregate, product, productHWM.getTimestamp());
				} else {
					for (Boolean wasRuleApplied : mapRecordApplied.values()) {
						if (Boolean.TRUE.equals(wasRuleApplied)) {
							defaultRuleOccured = true;
							break;
						}
					}
				}
				
				// product aggregation aggregation
				outputWrt.updatePrdAggrRecord(conn, dateToAggregate, product,
						productHWM,defaultRuleOccured);

				// product aggregation time aggregation
				outputWrt.updatePrdAggrTimeRecord(
						conn, dateToAggregate, product, productHWM,
						null);
			}
		}

	}

	/**
	 * Replays one product's events and folds them into per-moment totals. It relies on the list
	 * being in event-time order, because only consecutive records with the same timestamp are
	 * grouped into one moment.
	 */
	private void processNodes(List<INodeEventRecord> recordList,
			Timestamp startMidnight, Timestamp stopMidnight, Long productId,
			IHWM productHWM, IHWM productHWMSub,
			IAggrObjectCreator aggrObjectsCreator, Map<Long, Long> nodeId2tierId)
			throws SlmException{


		// Both timestamps stay null until the first record, so no comparison happens before the
		// first moment has been built.
		Timestamp currentEventTimestamp = null;
		Timestamp previoutEventTimestamp = null;

		// node id to node event record map
		Map<Long, INodeEventRecord> nodesEvents = new HashMap<Long, INodeEventRecord>(INITIAL_NUMBER_OF_NODES);

		IHWM productCurrentHWM = aggrObjectsCreator.createNewHWMInstance();

		IHWM productCurrentHWMSub = aggrObjectsCreator.createNewHWMInstance();
		// go through all the product events
		for (INodeEventRecord record : recordList) {
			// check tierIds mapping
			record.updateNodeTier(nodeId2tierId);
			currentEventTimestamp = record.getEventTime();
			// first check that we don't have new time stamp
			if (!currentEventTimestamp.equals(previoutEventTimestamp)
					&& previoutEventTimestamp != null) {
				productCurrentHWM.setTimestamp(previoutEventTimestamp);
				productCurrentHWMSub.setTimestamp(previoutEventTimestamp);

				productHWM.compareAndSubstitute(productCurrentHWM,
						nodesEvents);
				productHWMSub.compareAndSubstituteSubCapacity(productCurrentHWMSub,
								productCurrentHWM, nodesEvents);
			}
			previoutEventTimestamp = currentEventTimestamp;

			// Fresh delta holders for every record keep one record's change from leaking into the
			// next.
			IHWM productHWMtimeDelta = aggrObjectsCreator.createNewHWMInstance();

			IHWM productHWMSubTimeDelta = aggrObjectsCreator.createNewHWMInstance();

			INodeEventRecord prevNodeEventRecord = nodesEvents.get(record
					.getNodeId());

			// update record and compute delta HWM
			prevNodeEventRecord = record.computeDeltasAndUpdateRecord(prevNodeEventRecord,
					productHWMtimeDelta, productHWMSubTimeDelta);

			// A node seen for the first time is stored. A node whose record drops to zero is
			// removed. Any other node keeps its existing entry.
			if (prevNodeEventRecord == null) {
				nodesEvents.put(record.getNodeId(), record);
			} else if(prevNodeEventRecord.isZero()) {
				nodesEvents.remove(record.getNodeId());
			}

			// adding values for time stamp of current record
			productCurrentHWM.updateWithDelta(productHWMtimeDelta);
			productCurrentHWMSub.updateWithDelta(productHWMSubTimeDelta);
		}

		// update current hwm with last event timestamp
		productCurrentHWM.setTimestamp(currentEventTimestamp);
		productCurrentHWMSub.setTimestamp(currentEventTimestamp);
		productHWM.compareAndSubstitute(productCurrentHWM, nodesEvents);
		productHWMSub.compareAndSubstituteSubCapacity(productCurrentHWMSub, productCurrentHWM, nodesEvents);

		/*
		 * going for product hwm = max(full capacity hwm, hwmSub)
		 */
		
		if (!productHWM.getTimestamp().equals(productHWMSub.getTimestamp()) && 
				productHWMSub.getTimestamp() != null && productHWMSub.getFullCapHwm() != null) {
			productHWM.compareAndSubstitute(productHWMSub.getFullCapHwm());
		}
		
		// end comparing of HWMs

		trace.jtrace("processNodes(Connection, Timestamp, Timestamp, Long)",
				"Finished processing HWM for product: " + productId);
	}

	private Set<Long> fetchProducts(Connection connection,
			IAggrObjectCreator aggrObjectsCreator) throws SlmException{
		trace.entry("fetchProducts(Connection,IAggrObjectCreator)");

		// A set removes duplicate product ids returned by the query.
		Set<Long> products = new HashSet<Long>(INITIAL_NUMBER_OF_PRODUCTS);
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		// This blank record is only used to build the product query for the creator's product
		// type.
		INodeEventRecord record = aggrObjectsCreator.createNewNodeEventRecord();

		try {
			statement = record
					.prepareAndFillSelectAllProductsStatement(connection);
			resultSet = statement.executeQuery();
			while (resultSet.next()) {
				products.add(DB2Utility.getLong(resultSet, 1));
			}
		} catch (SQLException sqlException) {
			DB2Utility
					.traceSQLException(sqlException,
							"Error occurred when fetching products for HWM calculations.");
			// SQL errors are traced and then converted into SlmException, and the finally block
			// still closes the result set and the statement.
			throw SqlUtility.sqlToSlmException(sqlException);
		} finally {
			DB2Utility.close(resultSet);
			DB2Utility.close(statement);
		}

		trace.exit("fetchProducts(Connection,IAggrObjectCreator)");
		return products;
	}

	private Map<Long, List<INodeEventRecord>> fetchEvents(
			Connection connection, DateValue dateToAggregate,
			IAggrObjectCreator aggrObjectsCreator, boolean recalculationContext, Set<Long> prodIds)
			throws SlmException{
		// Groups records by product id in result-set order, so each list's order comes from the
		// query and every list holds at least one record.
		Map<Long, List<INodeEventRecord>> o2mAllEvents = new HashMap<Long, List<INodeEventRecord>>(prodIds.size());
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		INodeEventRecord eventRecord = aggrObjectsCreator
				.createNewNodeEventRecord();
		try {

			// The query is limited to the day's GMT midnight window and to the given bucket of
			// products, and it receives the recalculation flag.
			statement = eventRecord.prepareAndFillSelectAllEventsStatement(
					connection, dateToAggregate.getGmtLastMidNightTimestamp(),
					dateToAggregate.getGmtNextMidNightTimestamp(), prodIds, recalculationContext);
			resultSet =  statement.executeQuery();
			while (resultSet.next()) {
				INodeEventRecord record = aggrObjectsCreator
						.createNewNodeEventRecord(resultSet);
				List<INodeEventRecord> eventsSubList = o2mAllEvents.get(record
						.getProductId());
				if (eventsSubList == null) {// this is the first event object
											// for product id
					eventsSubList = new ArrayList<INodeEventRecord>();
					o2mAllEvents.put(record.getProductId(), eventsSubList);
				}
				eventsSubList.add(record);
			}
		} catch (SQLException sqlException) {
			{
				DB2Utility.traceSQLException(sqlException,
						"Error when fetching events for HWM calculations.");
			}
			throw SqlUtility.sqlToSlmException(sqlException);
		} finally {
			DB2Utility.close(resultSet);
			DB2Utility.close(statement);
		}
		return o2mAllEvents;
	}

	/**
	 * prodsProcessed holds the products that have events and prodInv holds the current bucket.
	 * Each product in the bucket that has no events gets its output rows and time rows deleted.
	 */
	private void deleteRecalculated(Connection connection,
			Set<Long> prodsProcessed, Set<Long> prodInv,
			IAggrObjectCreator aggrObjectsCreator) throws SlmException{
		AbstractAggrOutputWriter outputWriter = aggrObjectsCreator
				.createAggregationOutputWriter();
		AbstractAggrTimeRecord timeRow = outputWriter
				.createEmptyTimeRecord();
		for (Long prodId : prodInv) {
			if (!prodsProcessed.contains(prodId)) {
				// this is one of the product that is included in recalculation
				// but not processed in this run
				// what we have to do in this case is to delete all the output
				// aggregation rows for this product + time rows for this
				// product
				PreparedStatement ps = null;
				outputWriter.cleanOutputRecordsForRecalculationResults(
						connection, dateToAggregate, prodId);
				try {
					// Time rows are deleted for this product and day through a statement that is
					// closed for every product, even when the update fails.
					ps = timeRow.prepareAndFillDeleteStatement(connection,
							prodId, dateToAggregate);
					ps.executeUpdate();
				} catch (SQLException sqlException) {
					DB2Utility.traceSQLException(sqlException,
							"Error when removing hwm time rows.");

					throw SqlUtility.sqlToSlmException(sqlException);
				} finally {
					DB2Utility.close(ps);
				}
			}
		}
	}
}
