package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Customer;
import com.ibm.license.mgmt.admin.aggregation.cache.Product;
import com.ibm.license.mgmt.admin.aggregation.cache.Release;
import com.ibm.license.mgmt.admin.aggregation.cache.Version;
import com.ibm.license.mgmt.admin.aggregation.utils.AggregationRecord;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class which iterates over all records describing basic component environment and converts this
 * data into usage events describing aggregated usage of products and components.
 */
public class ProductInventoryProcessor
{
	/** a field containing copyright text */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder( ProductInventoryProcessor.class );
	private ComponentFilterHandler productFilterHandler = null;
	
	/**
	 * Buffered aggregation records are flushed to the database once their count exceeds this.
	 */
	private final int MAX_ROWS = 2000;

	public ProductInventoryProcessor(DateValue dateToAggregate) {
		productFilterHandler = new ComponentFilterHandler(dateToAggregate);
	}
	
	/**
	 * Reads the component records returned by the statement node by node and
	 * writes the aggregated records whenever processing moves to the next node.
	 * 
	 * @param stmt The query returning the component records.
	 * @param dateToAggregate The aggregation date.
	 * @return The number of records fetched and added as inventory events.
	 * @throws SlmException
	 * @throws TransactionException 
	 */
	public long fetchComponentsNodeByNode(PreparedStatement stmt, 
			DateValue dateToAggregate) throws SlmException, TransactionException {

		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		// The current transaction must be a DB2Transaction.
		Connection conn = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
		long fetched = 0L;
		int dayOfMonth = CommonAggregatorUtility.getFieldFromDate(dateToAggregate.getGmtLastMidNightTimestamp(), GregorianCalendar.DATE);		

		Cache cache = Cache.getInstance();
		Customer[] customers = cache.getAllCustomers();
		
		ResultSet resultSet = null;
		try {
			resultSet = stmt.executeQuery();
			// -1 means no row has been read yet, so the first row never triggers a node switch.
			long prevEntityId = -1;
			TempProdInvAggr tempProd = null;
			long nodesCount = 0;
			// Extra capacity above MAX_ROWS because the buffer only flushes after it has passed
			// MAX_ROWS.
			List<AggregationRecord> newAggrRecords = new ArrayList<>( MAX_ROWS+1000 ) ;
			while (resultSet.next()) {
				tempProd = createTempProdInv(resultSet);
				long recordsModified = 0;

				if (prevEntityId != -1 && prevEntityId != tempProd.getNodeId()) {

					// This is the node whose rows have just ended, not the node of the current
					// row.
					AbstractChargedEntity chargedEntity = cache.getChargedEntity(prevEntityId);
					// Process collected data

					for (int i = 0; i < customers.length; i++) {
						
						// when switching to next node - collect its records, flushing them
						// to aggregation tables once more than MAX_ROWS are buffered
						recordsModified += writeProdAggrNodeRecordList(conn, dateToAggregate, 
								productFilterHandler, 
								customers[i], newAggrRecords, MAX_ROWS, false);

						// Clears the finished node's data per customer so it is not written again
						// with the next node.
						productFilterHandler.clearChargedEntityData(customers[i], chargedEntity);
						trace.jtrace("fetchComponentsNodeByNode", "Finished processing node :" + chargedEntity.getId());
					}
					
					// commit every 1024 nodes processed
					if((++nodesCount & 0x3FF) == 1023 ){
						tx_mgr.commit();
					}
				}
				
				if (!tempProd.isRemoteValid(dayOfMonth)) {
					trace.jtrace("fetchComponents", "Skipped record because of remote system: "
							+ tempProd);
					// Skipped rows still update prevEntityId so node switches are detected
					// correctly.
					prevEntityId = tempProd.getNodeId();
					continue;
				}
				
				this.addInventoryEvent(tempProd, dateToAggregate);
				// Counts every row that was not skipped as remote, including rows
				// addInventoryEvent drops because the release is unknown.
				fetched++; 
				// Traces once every 4096 rows.
				if ((fetched & 0xFFF) == 0) {
					trace.jtrace("fetchComponents", "fetched " + fetched + "  rows");
				}
				prevEntityId = tempProd.getNodeId();
			}

			// Final flush for the last node. maxRecords 0 makes any buffered record get inserted.
			// tempProd holds the last row read.
			if (productFilterHandler.isAggregatedData() || newAggrRecords.size() > 0) {
				AbstractChargedEntity chargedEntity = cache.getChargedEntity(tempProd.getNodeId());
				long recordsModified = 0;
				for (int i = 0; i < customers.length; i++) {
					recordsModified += writeProdAggrNodeRecordList(conn, dateToAggregate, 
							productFilterHandler, 
							customers[i], newAggrRecords, 0, false);
					productFilterHandler.clearChargedEntityData(customers[i], chargedEntity);
				}
			}

		} catch (java.sql.SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(resultSet);
		}
		
		return fetched;
	}
	
	public List<AggregationRecord> createProdNodeRelRecord(Customer customer,
		AbstractChargedEntity chargedEntity, AggrSoftware software,
		DateValue aggregationDate) 
	{
		return this.productFilterHandler.createProdNodeRelRecord(customer, 
			chargedEntity, software, aggregationDate);
	}
	
	/**
	 * Reads only the first customer's map, so at least one customer must exist.
	 */
	public Set<Long> getProducts(AggrProductType type) {
		Set<Long> productsIds = new HashSet<>();
		
		Cache cache = Cache.getInstance();
		Customer[] customers = cache.getAllCustomers();
		Map<AggrSoftware, Map<AbstractChargedEntity, Map<Date, Map<String, AbstractFilter>>>> productMap = 
				productFilterHandler.getCustomerComponentFilterMap(customers[0]);
		
		for (Iterator<AggrSoftware> prodIterator = 
				productMap.keySet().iterator(); prodIterator.hasNext();) {
			AggrSoftware software = prodIterator.next();
			if(software.getType() == type){
				productsIds.add(software.getId());
			}
		}
		
		return productsIds;
	}
	
	/**
	 * Writes the aggregated usage events for the products discovered during 
	 * this components runs data collection to the temporary aggregation tables
	 * (TEMP_PRD_NODE_AGGR_EVENT and TEMP_STG_REL_NODE_AGGR_EVENT).
	 * 
	 * @param conn The database connection.
	 * @param aggregationDate The aggregation date.
	 * @param recalculationContext Whether this runs in a recalculation context.
	 * @throws SQLException If a database access error occurred.
	 */
	public void writeProdAggrNodeRecordList(Connection conn,
		DateValue aggregationDate, boolean recalculationContext) throws SQLException, TransactionException, SlmException 
	{
		// Passing maxRecords 0 writes whatever each customer produced, without waiting for the
		// MAX_ROWS threshold.
		Cache cache = Cache.getInstance();
		Customer[] customers = cache.getAllCustomers();
		List<AggregationRecord> aggrRecords = new ArrayList<>( MAX_ROWS+1000 ) ;
				
		for (int i = 0; i < customers.length; i++) {
			writeProdAggrNodeRecordList(conn, aggregationDate, productFilterHandler, 
					customers[i], aggrRecords, 0, recalculationContext);
		}
	}
	
	/**
	 * Returns the number of product-node pairs that produced records, not the number of rows.
	 * Records stay buffered in newAggrRecords across calls until their count exceeds maxRecords.
	 */
	private long writeProdAggrNodeRecordList(Connection conn,
		DateValue aggregationDate, ComponentFilterHandler productFilterHandler,
		Customer customer, List<AggregationRecord> newAggrRecords, int maxRecords, boolean recalculationContext)
		throws SQLException, TransactionException, SlmException {

		long recordsModifiedCount = 0;
		
		Map<AggrSoftware, Map<AbstractChargedEntity, Map<Date, Map<String, AbstractFilter>>>> productMap = 
			productFilterHandler.getCustomerComponentFilterMap(customer);

		for (Iterator<AggrSoftware> prodIterator = 
			productMap.keySet().iterator(); prodIterator.hasNext();) {

			AggrSoftware software = prodIterator.next();

			// The cast requires the filter handler to store its node maps as HashMap.
			HashMap<AbstractChargedEntity, Map<Date, Map<String, AbstractFilter>>> nodesMap = 
				(HashMap<AbstractChargedEntity, Map<Date, Map<String, AbstractFilter>>>) productMap.get(software);

			for (Iterator<AbstractChargedEntity> nodesIterator = nodesMap.keySet().iterator(); nodesIterator.hasNext();) {
				AbstractChargedEntity entity = nodesIterator.next();

				List<AggregationRecord> aggrList = productFilterHandler
					.createProdNodeRelRecord(customer, entity, software, aggregationDate);

				if (aggrList.size() == 0) {
					trace.jdata("writeProdAggrNodeRecordList", "Data for Node: " + entity.getId()
						+ " has not been aggregated");
					continue;
				}

				newAggrRecords.addAll(aggrList);
				recordsModifiedCount++;
			}
		}	
		
		// The comparison is strict, so with maxRecords 0 an empty buffer causes no insert.
		if( newAggrRecords.size() > maxRecords ) {
			trace.jtrace("writeProdAggrNodeRecordList", "Insert to TEMP_PRD_NODE_AGGR_EVENT and TEMP_STG_REL_NODE_AGGR_EVENT" );
			CommonAggregatorUtility.insertAggregationRecordList(conn, newAggrRecords);
			newAggrRecords.clear(); 		
		}
		
		return recordsModifiedCount;
	}
	
	/**
	 * Column order must match the select list of the query that produced the result set.
	 */
	private TempProdInvAggr createTempProdInv(ResultSet resultSet) throws SQLException {
		int index = 1;
		long productId = DB2Utility.getLong(resultSet, index++);
		long agentId = DB2Utility.getLong(resultSet, index++);
		boolean defRuleApplied = DB2Utility.getBoolean(resultSet, index++);
		long nodeId = DB2Utility.getLong(resultSet, index++);
		Date eventTime = DB2Utility.getGmtTimestamp(resultSet, index++);
		byte eventType = DB2Utility.getByte(resultSet, index++);
		boolean isRemote = DB2Utility.getBoolean(resultSet, index++);
		long componentId = DB2Utility.getLong(resultSet, index++);		
		String scopeId = DB2Utility.getString(resultSet, index++);
		AggrProductType productType = AggrProductType.getByDbValue(
			DB2Utility.getShort(resultSet, index++));
		// Null when the column is null.
		Integer days = DB2Utility.getOptInteger(resultSet, index++);
		
		return new
			TempProdInvAggr(productId, agentId, componentId, 
					scopeId, defRuleApplied, nodeId, eventTime, eventType, isRemote, 
					days, productType);
	}
	
	public AggrSoftware[] getCustomerProducts(Customer customer) {
		//get product list	
		Map<AggrSoftware, Map<AbstractChargedEntity, Map<Date, Map<String, AbstractFilter>>>> productsMap = productFilterHandler.getCustomerComponentFilterMap(customer);
		
		return productsMap.keySet().toArray(
				new AggrSoftware[productsMap.keySet().size()]);
	}
	
	
	/**
	 * This method verifies if given AbstractChargedEntity is associated 
	 * with revealed product belonging to given Customer (if existing this
	 * implies that some inventory events occurred whilst this particular 
	 * AbstractChargedEntity instance was assigned to Customer).
	 * 
	 * @param customer The Customer to check.
	 * @param product The product to check.
	 * @param entity The node to check.
	 * @return true if product was deployed onto given entity,
	 * false otherwise.
	 */
	public boolean checkExistenceOfProductNode(Customer customer, AggrSoftware product, 
			AbstractChargedEntity entity) {
		Map<AggrSoftware, Map<AbstractChargedEntity, Map<Date, Map<String, AbstractFilter>>>> productsMap = 
				productFilterHandler.getCustomerComponentFilterMap(customer);

		if(productsMap.containsKey(product)) {
			if(productsMap.get(product).containsKey(entity)) {
				return true;	
			}
		}
		
		return false;
	}

	public void addInventoryEvent(TempProdInvAggr invAggr, DateValue aggrDate) {
		final Cache cache = Cache.getInstance();
		
		Release release = 
			cache.getRelease(invAggr.getSoftwareId());
		
		// Events for releases missing from the cache are dropped.
		if(release == null) {
			trace.jlog("addInventoryEvent()", 
				"Requested release not found in software hierarchy, skipping inserting event for releaseID: "
					+ invAggr.getSoftwareId());
			return;
		}
		
		TempProdInvAggr productInv = null;
		
		// PVU events are attributed to the parent product; all other types are attributed to the
		// release.
		if(invAggr.getProductType() == AggrProductType.PVU) {
			final Version version = release.getParentVersion();
			final Product product = version.getParentProduct();

			productInv = 
				new TempProdInvAggr(invAggr, product);
		} else {
			productInv = 
				new TempProdInvAggr(invAggr, release);
		}
		
		this.productFilterHandler.addEvent(productInv);
	}
	
	/**
	 * Provides the maxCores values per customer, product, node and filter. 
	 * @return The maxCores values.
	 */
	public Map<Long, Map<Long, Map<Long, Map<String, Float>>>> getMaxCores() {
		return productFilterHandler.getMaxCores();
	}
	
}
