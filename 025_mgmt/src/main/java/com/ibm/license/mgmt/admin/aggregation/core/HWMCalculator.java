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
 * Computes one day's high-water marks per product, first for PVU products and then for storage
 * products, and writes them through the creator's output writer. Each bucket of products is
 * committed on its own.
 */
public class HWMCalculator {
	static final String COPYRIGHT = 
		"(C) Copyright Example Corp 2001,2010. All rights reserved.";
	
	/**
	 * Aggregation date
	 */
	protected final DateValue dateToAggregate;
	
	/**
	 * Trace 
	 */
	private static final TraceHandler.TraceFeeder trace =
		new TraceHandler.TraceFeeder(HWMCalculator.class);
	
	/**
	 * Initial number of products. 
	 */
	private static final int INITIAL_NUMBER_OF_PRODUCTS = 20;
	
	/**
	 * Number of products processed at once.
	 */
	private static final int PRODUCTS_BUCKET_SIZE = 33;
	
	/**
	 * Initial size of maps of nodes (including partitions) of a product. 
	 */
	public static final int INITIAL_NUMBER_OF_NODES = 500;

	/**
	 * Map of maximum cores for each product-OSLevel-nodeVirtualType combination.
	 */
	private final Map<Long, Map<Long, Map<Long, Map<String, Float>>>> maxCores;
	
	/*
	 * Elements below are set only to be used in recalculation context.
	 */
	/**
	 * Flag that indicates if calculations are 
	 * made in recalculation context.
	 */
	private boolean recalculationContext;
	
	/**
	 * If context is recalculation set of
	 * PVU products to recalculate.
	 */
	private Set<Long> recalculationPVUProds;
	
	/**
	 * If context is recalculation set of
	 * STG products to recalculate.
	 */
	private Set<Long> recalculationSTGProds;
	
	/**
	 * Constructor.
	 * Used for normal processing of all products.
	 * @param dateToAggregate   date of events being processed 
	 * @param maxCores   (OUT) map which will contain the maximum number of cores for each product
	 * 		                   - OS LEVEL - node virtual type combination
	 */
	public HWMCalculator(final DateValue dateToAggregate,
					     final Map<Long, Map<Long, Map<Long, Map<String, Float>>>> maxCores) {
		this.dateToAggregate = dateToAggregate;
		this.maxCores        = maxCores;
		
		// The product sets can stay null here because calculate reads them only when
		// recalculationContext is true.
		this.recalculationContext = false;
		this.recalculationPVUProds = null;
		this.recalculationSTGProds = null;
	}
	
	/**
	 * Constructor.
	 * Used for processing of recalculation. 
	 * @param dateToAggregate   date of events being processed 
	 * @param maxCores   (OUT) map which will contain the maximum number of cores for each product
	 *     					   - OS LEVEL - node virtual type combination
	 * @param recalculationContext true if calculations are made in recalculation context
	 * @param recalculationPVUProds set of all PVU products to process
	 * @param recalculationSTGProds set of all STG products to process
	 */
	public HWMCalculator(final DateValue dateToAggregate,
					     final Map<Long, Map<Long, Map<Long, Map<String, Float>>>> maxCores,
					     final boolean recalculationContext,
					     final Set<Long> recalculationPVUProds,
					     final Set<Long> recalculationSTGProds) {
		this.dateToAggregate = dateToAggregate;
		this.maxCores        = maxCores;
		
		this.recalculationContext = recalculationContext;
		
		// A null set is replaced by an empty one, so recalculation with no products of a kind
		// processes nothing for that kind instead of failing.
		this.recalculationPVUProds =
			(recalculationPVUProds == null) ? new HashSet<Long>() : recalculationPVUProds;  
		this.recalculationSTGProds =
			(recalculationSTGProds == null) ? new HashSet<Long>() : recalculationSTGProds;
	}
	
	/**
	 * Runs inside the caller's transaction. It does not begin or end it, but it commits after each
	 * bucket and again at the end. Only SlmException triggers a rollback; TransactionException
	 * propagates without one.
	 */
	public void computeHWMs(ITransactionManager tx_mgr)
	throws SlmException, TransactionException
	{
		trace.entry("computeHWMs(ITransactionManager)");
		final long startTime = System.currentTimeMillis();
		
		Connection connection = null;
		// -1 means the isolation level was never read. The finally block then leaves the level
		// alone instead of restoring a value that was never obtained.
		int oldTransactionIsolation = -1;
		try {
			// Set isolation to read uncommitted
			oldTransactionIsolation = tx_mgr.getIsolation();
			// The transaction must be a DB2Transaction; any other type fails this cast before any
			// work is done.
			connection = ((DB2Transaction)tx_mgr.getTransaction()).getConnection();
			tx_mgr.setIsolation(1);
			
			// Computations
			this.computeHWMs(tx_mgr, connection);
			
			// Last commit
			tx_mgr.commit();
			
			final long endTime = System.currentTimeMillis();
			trace.jlog("computeHWMs(ITransactionManager)", 
						"Computation of HWMs is finished, overall time:"
						+ (endTime-startTime) + " ms.");
		}
		catch (SlmException slme) {
			tx_mgr.rollback();
			throw slme;
		}
		finally {
			// Restore isolation level
			if (oldTransactionIsolation != -1) {
				tx_mgr.setIsolation(oldTransactionIsolation);
			}
		}
	
		trace.exit("computeHWMs(ITransactionManager)");
	}
	
	/**
	 * Owns the whole transaction: begins it, commits, and always ends it in finally. A
	 * TransactionException is rolled back and rethrown wrapped in SlmException. The isolation
	 * level is not restored, because the transaction is ended anyway.
	 */
	public void computeHWMs()
	throws SlmException
	{
		trace.entry("computeHWMs()");
		final long startTime = System.currentTimeMillis();
		
		Connection connection = null;
		ITransactionManager tx_mgr = 
					TransactionManagerFactory.getTransactionManager();
		try {
			tx_mgr.begin();  
			connection = ((DB2Transaction)tx_mgr.getTransaction()).getConnection();
			tx_mgr.setIsolation(1);
			this.computeHWMs(tx_mgr, connection);
			tx_mgr.commit();
			
			final long endTime = System.currentTimeMillis();
			trace.jlog("computeHWMs()", 
						"Computation of HWMs is finished, overall time:"
						+ (endTime-startTime) + " ms.");
		}
		catch (SlmException slme) {
			tx_mgr.rollback();
			throw slme;
		}
		catch (TransactionException te) {
			te.printStackTrace();
			tx_mgr.rollback();
			throw new SlmException(te.getMessage(), te);
		}
		finally {
			tx_mgr.end();
		}
	
		trace.exit("computeHWMs()");
	}
	
	private void computeHWMs(final ITransactionManager tx_mgr, 
							 final Connection connection)
	throws SlmException, TransactionException
	{
		// PVU runs before STG and commits bucket by bucket, so if STG fails, the PVU results
		// already committed stay in place.
		trace.entry("computeHWMs(ITransactionManager,Connection)");
		
		// PVU calculation
		calculate(tx_mgr, connection, new AggrObjectCreator(recalculationContext), recalculationPVUProds);
		
		// STG calculation
		calculate(tx_mgr, connection, new StgAggrObjectCreator(recalculationContext), recalculationSTGProds);
	
		trace.exit("computeHWMs(ITransactionManager,Connection)");
	}
	
	/**
	 * Calculates aggregation for set of products.
	 * <p>
	 * (It can be a PVU or storage aggregation.)
	 *  
	 * @param tx_mgr   transaction to commit processed products 
	 * @param connection
	 * @param creator	object creator to use for creating aggregation objects
	 * @param recalculationProds products to process in recalculation context
	 * @throws SlmException
	 * @throws TransactionException
	 */   
	private void calculate(final ITransactionManager tx_mgr, 
						   final Connection connection,
						   final IAggrObjectCreator creator,
						   final Set<Long> recalculationProds)
	throws SlmException, TransactionException
	{
		trace.entry("calculate(ITransactionManager,Connection,"
					+ "IAggrObjectCreator,Set<Long>)");
		
		// Both bounds come from the same aggregation date, as GMT midnights at the start and end
		// of that day.
		final Timestamp initialTimestamp = dateToAggregate.getGmtLastMidNightTimestamp();
		final Timestamp finalTimestamp   = dateToAggregate.getGmtNextMidNightTimestamp();
		Set<Long> allProds = null;
		
		// We're processing recalculation, we get products
		// from underlying recalculation.
		if (recalculationContext) {
			// In recalculation only the listed products are handled, even if other products have
			// events that day.
			allProds = recalculationProds;
		}
		// We process all products.
		else {
			allProds = fetchProducts(connection, creator);
		}
		
		trace.jlog("calculate(ITransactionManager,Connection,IAggrObjectCreator,Set<Long>)", 
				   "Calculating HWMs for " +
				   (creator instanceof AggrObjectCreator ? "PVU" : "STG")
				   + " products. There are " + allProds.size() +
				   " products to process.");
		
		/*------------
		 * Products are processed in buckets,
		 * with a commit after each bucket.
		 *-------------*/
		final Iterator<Long> allProdsIterator = allProds.iterator();
		// Products are split into buckets of at most PRODUCTS_BUCKET_SIZE. For example, 70
		// products give buckets of 33, 33 and 4. The outer hasNext check means a bucket is never
		// empty.
		while (allProdsIterator.hasNext()) {
			final Set<Long> prodsBucket = new HashSet<Long>(PRODUCTS_BUCKET_SIZE);
			
			int count = 0;
			while (allProdsIterator.hasNext()) {
				prodsBucket.add(allProdsIterator.next());
				
				// The pre-increment counts the product just added, so the bucket stops at exactly
				// 33 entries.
				if (++count >= PRODUCTS_BUCKET_SIZE) {
					break;
				}
			}
			
			// Fetch data for bucket
			final Map<Long, List<INodeEventRecord>> prods = 
						fetchEvents(connection, dateToAggregate, creator,
								    recalculationContext, prodsBucket);
			
			// Perform processing in recalculation context:
			// for those products for which there are no new events
			// that should be recalculated delete old values.
			if (recalculationContext) {
				// This runs even when no product in the bucket has events. Products that do have
				// events are cleaned later, in processProducts.
				deleteRecalculated(connection, prods.keySet(), prodsBucket, creator);
			}
			
			// With no events, temp tables and processing are skipped. The commit below still runs
			// and keeps any recalculation deletes.
			if (prods.size() > 0) {
				// Create temporary tables with ids of fetched products.
				creator.createTempProdInvTables(prods.keySet(), dateToAggregate);
				
				// Temp tables are built from the same product ids before any product is processed.
				processProducts(prods, creator,
							    initialTimestamp, finalTimestamp,
							    connection);
			}
			
			// Bucket is processed and stored. Commit after each bucket.
			tx_mgr.commit();
		}
		
		trace.exit("calculate(ITransactionManager,Connection,"
					+ "IAggrObjectCreator,Set<Long>)");
	}
	
	/**
	 * Processes set of products.
	 * 
	 * @param prodsMap
	 * @param creator
	 * @param initialTimestamp
	 * @param finalTimestamp
	 * @param connection
	 * @throws SlmException
	 */
	private void processProducts(final Map<Long, List<INodeEventRecord>> prodsMap,
							   	 final IAggrObjectCreator creator,
							     final Timestamp initialTimestamp,
							     final Timestamp finalTimestamp,
							     final Connection connection)
	throws SlmException
	{
		// Use single instance of output writer for processing 
		// for all products.
		final Cache cache = Cache.getInstance();
		// One writer serves every product in the bucket.
		final AbstractAggrOutputWriter outputWriter =
			creator.createAggregationOutputWriter();
		final Set<Long> prodIds = prodsMap.keySet();
		
		for (Long productId : prodIds) {
			// Node tiers are collected per product; a fresh map keeps tiers from leaking between
			// products.
			final Map<Long, Long> nodeTierMap = 
					new HashMap<Long, Long>(INITIAL_NUMBER_OF_NODES);
			
			// Create empty HWM instances, which represent maximum hwms 
			final IHWM fullCapMaxHWM = creator.createNewHWMInstance();
			final IHWM subCapMaxHWM  = creator.createNewHWMInstance();
			
			// Process one product at once
			processNodes(prodsMap.get(productId),
						 initialTimestamp, finalTimestamp, 
						 productId, fullCapMaxHWM, 
						 subCapMaxHWM, creator, nodeTierMap);
			
			// Write the results to database.
			final Software product = cache.getSoftware(productId);
			
			// Default capacity rules map filled by the output writer:
			// value is true if capacity rule is applied, false otherwise
			final HashMap<Long, Boolean> defaultRuleMap =
				new HashMap<Long, Boolean>(INITIAL_NUMBER_OF_NODES);
			
			// Clean old values for recalculation results
			if (recalculationContext) {
				// Old results for a product with new events are removed before its new records are
				// written.
				outputWriter.cleanOutputRecordsForRecalculationResults(connection, 
																	   dateToAggregate, product.getId());
			}
			
			// Get and write HWMs data (product aggregation related records)
			if (product.isSubCap()) {
				// Update product-OS-node aggregation records
				outputWriter.updatePrdOsNodeAggrRelRecords(connection, dateToAggregate, product, 
														   fullCapMaxHWM.getTimestamp(), subCapMaxHWM.getTimestamp(), 
														   defaultRuleMap, maxCores);
				// Update product aggregation-node records
				outputWriter.updatePrdAggrNodeRelRecords(connection, dateToAggregate, product,
														 fullCapMaxHWM.getHWMNodes(), subCapMaxHWM.getHWMNodes(),  
														 defaultRuleMap, nodeTierMap);
				// Write product aggregation record
				boolean defaultRuleApplied = false;
				// The product is flagged as using the default rule if any node entry in the map is
				// true.
				for (Boolean defaultRule : defaultRuleMap.values()) {
					if (Boolean.TRUE.equals(defaultRule)) {
						defaultRuleApplied = true;
						break;
					}
				}
				outputWriter.updatePrdAggrRecord(connection, dateToAggregate, product, 
											     fullCapMaxHWM, subCapMaxHWM, defaultRuleApplied);
				
				// Write time record
				outputWriter.updatePrdAggrTimeRecord(connection, dateToAggregate, product, 
												  	 fullCapMaxHWM, subCapMaxHWM);
			}
			else {
				// Update product-OS-node aggregation records
				outputWriter.updatePrdOsNodeAggrRelRecords(connection, dateToAggregate, product, 
														   fullCapMaxHWM.getTimestamp(), null, 
														   defaultRuleMap, maxCores);
				// Update product aggregation-node records
				outputWriter.updatePrdAggrNodeRelRecords(connection, dateToAggregate, product,  
														 fullCapMaxHWM.getHWMNodes(), null,  
														 defaultRuleMap, nodeTierMap);
				// Write product aggregation record
				boolean defaultRuleApplied = false;
				
				// Storage products take the flag from the writer-filled map; PVU products ask the
				// writer directly.
				if ((creator instanceof AggrObjectCreator) == false) {
					for (Boolean defaultRule : defaultRuleMap.values()) {
						if (Boolean.TRUE.equals(defaultRule)) {
							defaultRuleApplied = true;
							break;
						}
					}
				}
				else {
					// For PVU products the output writer decides
					// whether the default rule is applied.
					defaultRuleApplied = 
						outputWriter.isDefaultRuleAppliedForProduct(connection, dateToAggregate, 
																	product, fullCapMaxHWM.getTimestamp());
				}
				
				outputWriter.updatePrdAggrRecord(connection, dateToAggregate, product,  
										 		 fullCapMaxHWM, defaultRuleApplied);
				
				// Write time record
				outputWriter.updatePrdAggrTimeRecord(connection, dateToAggregate, product, 
													 fullCapMaxHWM, null);
			}
		}
	}
	
	/**
	 * Replays one product's events to find its peak totals. Events that share a timestamp must be
	 * adjacent, because a change of timestamp is what closes one moment and compares its totals
	 * with the maxima.
	 */
	private void processNodes(final List<INodeEventRecord> events,
							 final Timestamp initialTimestamp,
							 final Timestamp finalTimestamp,
							 final Long productId,
							 final IHWM maxFullCapHWM,
							 final IHWM maxSubCapHWM,
							 final IAggrObjectCreator creator,
							 final Map<Long, Long> nodeTierMap)
	throws SlmException
	{
		Timestamp previousTimestamp = null;
		Timestamp currentTimestamp  = null;
		Map<Long, INodeEventRecord> nodesMap = 
			new HashMap<Long, INodeEventRecord>(INITIAL_NUMBER_OF_NODES);
		
		// Running totals over all nodes. They are never reset, only moved by deltas, so they
		// always reflect the current state across the day.
		final IHWM currentFullCapHWM = creator.createNewHWMInstance();
		final IHWM currentSubCapHWM = creator.createNewHWMInstance();
		
		// Iterate events within product
        for (final INodeEventRecord nodeEvent : events) {
        	// Update node tiers
        	nodeEvent.updateNodeTier(nodeTierMap);
        	
        	// Get event timestamp
            currentTimestamp = nodeEvent.getEventTime();
            // The previous moment is compared only after all its events have been applied. The
            // first event has no previous moment to compare.
            if (currentTimestamp.equals(previousTimestamp) == false &&
                previousTimestamp != null) {
                currentFullCapHWM.setTimestamp(previousTimestamp);
                currentSubCapHWM.setTimestamp(previousTimestamp);
                
                // Compare hwm with maximum hwm
                maxFullCapHWM.compareAndSubstitute(currentFullCapHWM, nodesMap);
                maxSubCapHWM.compareAndSubstituteSubCapacity(currentSubCapHWM, currentFullCapHWM, nodesMap);
            }
            
            // Create an empty hwm instance for computing
            // deltas for full capacity and sub capacity
            final IHWM fullCapDelta = creator.createNewHWMInstance();  
            final IHWM subCapDelta = creator.createNewHWMInstance();
            
            // Compute deltas for full and sub capacity against
            // the previous record of the node.
            final INodeEventRecord nodeValuesTemp = 
            	nodeEvent.computeDeltasAndUpdateRecord(nodesMap.get(nodeEvent.getNodeId()), 
            										   fullCapDelta, subCapDelta);
            // Store/remove current record of the node
            if (nodeValuesTemp == null) {
            	// There were no values of node before, put first event record.
            	nodesMap.put(nodeEvent.getNodeId(), nodeEvent);
            }
            // There were node values before.
            else if (nodeValuesTemp.isZero()) {
            	// Nodes with only zero values are removed from the map.
	            nodesMap.remove(nodeEvent.getNodeId());   
            }
            
            // Update current HWM value with deltas
            currentFullCapHWM.updateWithDelta(fullCapDelta);
            currentSubCapHWM.updateWithDelta(subCapDelta);
            
            // Update previous timestamp
    		previousTimestamp = currentTimestamp;
        }
        
        // Update HWM of product with last timestamp.
        // There may be product that has only one event
        // for entire day, so these calculations are needed
        // out of loop.
        currentFullCapHWM.setTimestamp(previousTimestamp);
        currentSubCapHWM.setTimestamp(previousTimestamp);
        
        // Calculate once more maximums
        maxFullCapHWM.compareAndSubstitute(currentFullCapHWM, nodesMap);
        maxSubCapHWM.compareAndSubstituteSubCapacity(currentSubCapHWM, currentFullCapHWM, nodesMap);
        
        // When the maximum sub capacity hwm was reached at a different time,
        // compare the full capacity hwm from that moment with the maximum.
        if (maxFullCapHWM.getTimestamp().equals(maxSubCapHWM.getTimestamp()) == false && 
        	maxSubCapHWM.getTimestamp() != null &&
        	maxSubCapHWM.getFullCapHwm() != null) {
        	maxFullCapHWM.compareAndSubstitute(maxSubCapHWM.getFullCapHwm());
        }

        trace.jtrace("processNodes(Connection, Timestamp, "
        				+ "Timestamp, Long)",
                     "Finished processing HWM for product: " + productId);
	}
	
	/**
	 * Returns distinct product ids; the set drops duplicate rows.
	 */
	private Set<Long> fetchProducts(final Connection connection, 
			  						final IAggrObjectCreator creator) 
	throws SlmException
	{
		trace.entry("fetchProducts(Connection,IAggrObjectCreator)");
		
		final Set<Long> result = new HashSet<Long>(INITIAL_NUMBER_OF_PRODUCTS);
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		
		final INodeEventRecord helper = creator.createNewNodeEventRecord(); 
		
		try {
			pstmt = helper.prepareAndFillSelectAllProductsStatement(connection);
			
			rs = pstmt.executeQuery();
			while (rs.next()) {
				result.add(DB2Utility.getLong(rs, 1));
			}
		}
		catch (final SQLException e) {
			DB2Utility.traceSQLException(e, 
										 "Error occurred when fetching products for HWM calculations.");
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(pstmt);
		}
		
		trace.exit("fetchProducts(Connection,IAggrObjectCreator)");
		
		return result;
	}
	
	/**
	 * Groups rows by product id and keeps their row order within each product. Products with no
	 * rows are absent from the map, and every list present is non-empty.
	 */
	private Map<Long, List<INodeEventRecord>> fetchEvents(final Connection connection, 
														  final DateValue dateToAggregate,
														  final IAggrObjectCreator creator,
														  final boolean recalculationContext,
														  final Set<Long> prodIdsBucket) 
	throws SlmException
	{
		final Map<Long, List<INodeEventRecord>> result = new HashMap<Long, List<INodeEventRecord>>(prodIdsBucket.size());
		
		// Prepare data for further calculations.
        PreparedStatement stmtReadEvents = null;
        ResultSet resultSet = null;
        final INodeEventRecord helper = creator.createNewNodeEventRecord();
        
        try { 
            // Create statement and set common values 
            stmtReadEvents = 
            	helper.prepareAndFillSelectAllEventsStatement(connection, 
            												  dateToAggregate.getGmtLastMidNightTimestamp(), 
            												  dateToAggregate.getGmtNextMidNightTimestamp(),
            												  prodIdsBucket,
            												  recalculationContext);
            
            // Execute query
            resultSet = stmtReadEvents.executeQuery();
            
            // Fetch data and fill map
            List<INodeEventRecord> nodesEventsArray = null;
            while (resultSet.next()) {
            	// Create new object for processing
            	final INodeEventRecord nodeEventRecord =
            		creator.createNewNodeEventRecord(resultSet);
            	
            	// Put node into node events array 
            	nodesEventsArray = result.get(nodeEventRecord.getProductId());
            	// A list is created only when the first row for its product arrives.
            	if (nodesEventsArray == null) {
            		nodesEventsArray = new ArrayList<INodeEventRecord>();
            		result.put(nodeEventRecord.getProductId(), nodesEventsArray);
            	}
            	nodesEventsArray.add(nodeEventRecord);
            }
        }
        catch (final SQLException sqle) {
        	DB2Utility.traceSQLException(sqle, "Error when fetching events for HWM calculations.");
			throw SqlUtility.sqlToSlmException(sqle);
        }
        finally {
            DB2Utility.close(resultSet);
            DB2Utility.close(stmtReadEvents);
        } 
        
        return result;
	}
	
	/**
	 * For bucket products that come from recalculation but have no new events, this deletes both
	 * the main output records and the time record for the date. Their stale results would
	 * otherwise stay in place.
	 */
	private void deleteRecalculated(final Connection connection, 
						   		    final Set<Long> prodsWithEvents, 
						   		    final Set<Long> prodsFromRecalc,
						   		    final IAggrObjectCreator creator) 
	throws SlmException
	{
		// Get helper which deals with delete of time records
		final AbstractAggrOutputWriter outputWriter = 
			creator.createAggregationOutputWriter();
		final AbstractAggrTimeRecord timeRecordHelper = 
			outputWriter.createEmptyTimeRecord();
		
		final Iterator<Long> allRecalcIter = prodsFromRecalc.iterator();
		while (allRecalcIter.hasNext()) {
			final Long id = allRecalcIter.next();
			
			// Products with events are skipped here because processProducts cleans them before
			// rewriting.
			if (prodsWithEvents.contains(id) == false) {
				// Clean main results
				outputWriter.cleanOutputRecordsForRecalculationResults(connection, 
																	   dateToAggregate, id);
				// Custom clean for "time record".
				PreparedStatement stmtDelTime = null;
				try {
				    // Create delete statement   
					stmtDelTime = timeRecordHelper.prepareAndFillDeleteStatement(connection, 
																				 id, dateToAggregate);
				    
					// Run delete
					stmtDelTime.executeUpdate();
				}
				catch (final SQLException sqle) {
					DB2Utility.traceSQLException(sqle, "Error when removing hwm time rows.");
				    throw SqlUtility.sqlToSlmException(sqle);
				}
				finally {
					DB2Utility.close(stmtDelTime);
				}
			}
		}
	}
}
