package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.admin.aggregation.cache.Software;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Helper class to simplify writing out aggregation records,
 * mainly to reduce code duplication with regards to default aggregation and continuous aggregation.
 * 
 */
public abstract class AbstractAggrOutputWriter {

	static final String COPYRIGHT="(C) Copyright Sample Org 2001,2010. All rights reserved.";
	
	/**
	 * Not assigned in this class and defaults to false, so the default aggregation paths run
	 * unless a subclass sets it. Every update method below branches on it.
	 */
	protected boolean recalculationContext;
	
	private static final int BATCH_RATE = 1024; // how often to send batch
	
	/**
	 * Creates blank in-memory instance of class implementing IAggrRecord.
	 */
	protected abstract IAggrRecord createNewProdRecord();
	
	/**
	 * Creates class implementing IAggrRecord based on given parameters.
	 * @param productId
	 * @param fullCapHWM
	 * @param subCapHWM
	 * @param dateToAggregate
	 * @param defaultRuleApplied
	 * @return AggrRecord instance
	 */
	protected abstract IAggrRecord createNewProdRecord(long productId, IHWM fullCapHWM,
			IHWM subCapHWM, DateValue dateToAggregate, boolean defaultRuleApplied);
	
	/**
	 * Creates class implementing IAggrRecord based on select from database.
	 * @param resultSet
	 * @return AggrRecord instance
	 */
	protected abstract IAggrRecord createNewProdRecord(ResultSet resultSet) throws SQLException;
	
	
	/**
	 * Creates class extending AbstractAggrTimeRecord as blank in-memory instance.
	 * @return instannce
	 */
	protected abstract AbstractAggrTimeRecord createNewProdTimeRecord();
	
	/**
	 * Creates class extending AbstractAggrTimeRecord.
	 * @param dateToAggregate
	 * @param productId
	 * @param fullCapHwmDate
	 * @param subCapHwmDate
	 * @return inst
	 */
	protected abstract AbstractAggrTimeRecord createNewProdTimeRecord(DateValue dateToAggregate, long productId, Date fullCapHwmDate, Date subCapHwmDate);

	/**
	 * Creates class extending AbstractAggrTimeRecord, from ResultSet.
	 * @param resultSet
	 * @return new read instance.
	 */
	protected abstract AbstractAggrTimeRecord createNewProdTimeRecord(ResultSet resultSet)
	throws SQLException;
	
	/**
	 * Creates empty time record.
	 * @return blank time record
	 */
	public AbstractAggrTimeRecord createEmptyTimeRecord() {
		return createNewProdTimeRecord();
	}
	
	/**
	 * Update aggregation table with time for product HWM. 
	 * @param connection
	 * @param dateToAggregate
	 * @param product
	 * @param fullCapHWM
	 * @param subCapHWM
	 * @throws SlmException
	 */
	public void updatePrdAggrTimeRecord(Connection connection, DateValue dateToAggregate,
			Software product, IHWM fullCapHWM, IHWM subCapHWM) throws SlmException {

		PreparedStatement stmtReadRec = null;
		PreparedStatement stmtInsert = null;
		PreparedStatement stmtUpdate = null;
		ResultSet resultSet = null;

		// This instance only builds the statements. The values written come from hwmRecord, and
		// the compared values come from aggrProdRec.
		AbstractAggrTimeRecord record = createNewProdTimeRecord();
		try {
			stmtReadRec = record.prepareAndFillSelectStatement(connection, product.getId(), dateToAggregate);
			resultSet = stmtReadRec.executeQuery();
			AbstractAggrTimeRecord aggrProdRec = null;
			if (resultSet.next()) {
				aggrProdRec = createNewProdTimeRecord(resultSet);
			}
			// fullCapHWM is dereferenced unconditionally and must not be null. subCapHWM may be
			// null, in which case the record gets a null sub capacity date.
			AbstractAggrTimeRecord hwmRecord = createNewProdTimeRecord(dateToAggregate,
					product.getId(), fullCapHWM.getTimestamp(), 
					(subCapHWM == null ? null : subCapHWM.getTimestamp()));
			
			if (aggrProdRec == null) {
				stmtInsert = record.prepareInsertStatement(connection);
				hwmRecord.fillInsertStatement(stmtInsert);
				stmtInsert.executeUpdate();
			} else {
				// An existing row equal to the computed one is left as is, so a rerun for the same
				// day with unchanged HWM dates issues no write.
				if (!hwmRecord.equals(aggrProdRec)) {
					stmtUpdate = record.prepareUpdateStatement(connection);
					hwmRecord.fillUpdateStatement(stmtUpdate);
					stmtUpdate.executeUpdate();
				}
			}
		} catch (SQLException sqle) {
			final String debugMsg = "Error when fetching existing prodAggr rows.";
			DB2Utility.traceSQLException(sqle, debugMsg);
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmtReadRec);
			DB2Utility.close(stmtUpdate);
			DB2Utility.close(stmtInsert);

			DB2Utility.close(resultSet);
		}
	
	}
	
	
	/**
	 * Update aggregation table with hour values for product HWM.
	 * @param connection
	 * @param dateToAggregate
	 * @param product
	 * @param fullCapHWM
	 * @param defaultRuleApplied
	 * @throws SlmException
	 */
	public void updatePrdAggrRecord(Connection connection, DateValue dateToAggregate,
			Software product, IHWM fullCapHWM, boolean defaultRuleApplied) throws SlmException {
		// Overload without a sub capacity HWM; null is passed on and must be accepted by
		// createNewProdRecord.
		updatePrdAggrRecord(connection, dateToAggregate, product, fullCapHWM, null, defaultRuleApplied);
	}
	
	/**
	 * Update aggregation table with hour values for product HWM.
	 * @param connection
	 * @param dateToAggregate
	 * @param product
	 * @param fullCapHWM
	 * @param subCapHWM
	 * @param defaultRuleApplied
	 * @throws SlmException
	 */
	public void updatePrdAggrRecord(Connection connection, DateValue dateToAggregate,
			Software product, IHWM fullCapHWM, IHWM subCapHWM, boolean defaultRuleApplied) throws SlmException {
		
		if (recalculationContext) {
			updatePrdAggrRecordRecalculation(connection, dateToAggregate, product, fullCapHWM, subCapHWM, defaultRuleApplied);
		} else {
			updatePrdAggrRecordAggregation(connection, dateToAggregate, product, fullCapHWM, subCapHWM, defaultRuleApplied);
		}
		
	}

	/**
	 * Update aggregation table with hour values for product HWM, in default aggregation context.
	 * @param connection
	 * @param dateToAggregate
	 * @param product
	 * @param fullCapHWM
	 * @param subCapHWM
	 * @param defaultRuleApplied
	 * @throws SlmException
	 */
	private void updatePrdAggrRecordAggregation(Connection connection, DateValue dateToAggregate,
			Software product, IHWM fullCapHWM, IHWM subCapHWM, boolean defaultRuleApplied) throws SlmException {
		
		PreparedStatement stmtReadRec = null;
		PreparedStatement stmtInsert = null;
		PreparedStatement stmtUpdate = null;
		ResultSet resultSet = null;

		IAggrRecord helper = createNewProdRecord();
		try {
			final DateValue previousDay = getPreviousDay(dateToAggregate);
			// Looks up the row that was current on the previous day (its GMT midnight), so today's
			// values are compared against yesterday's state rather than today's.
			stmtReadRec = helper.prepareAndFillSelectStatement(connection, product.getId(), previousDay.getGmtLastMidNightDate());
			resultSet = stmtReadRec.executeQuery();
			IAggrRecord aggrProdRec = null;
			if (resultSet.next()) {
				aggrProdRec = createNewProdRecord(resultSet);
			}
			IAggrRecord hwmRecord = createNewProdRecord(product.getId(),
					fullCapHWM, subCapHWM, dateToAggregate, defaultRuleApplied);

			// 1. need merge or insert?
			if (aggrProdRec == null || !hwmRecord.compareContent(aggrProdRec)) {
				// insert
				stmtInsert = helper.prepareInsertStatement(connection);
				hwmRecord.fillInsertStatement(stmtInsert);
				stmtInsert.executeUpdate();
			} else {
				// update
				aggrProdRec.setEndDate(dateToAggregate.getGmtLastMidNightDate());
				stmtUpdate = helper.prepareUpdateStatement(connection);
				aggrProdRec.fillUpdateStatement(stmtUpdate);
				stmtUpdate.executeUpdate();
			}


		} catch (SQLException sqle) {
			final String debugMsg = "Error when fetching existing prodAggr rows.";
			DB2Utility.traceSQLException(sqle, debugMsg);
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmtReadRec);
			DB2Utility.close(stmtUpdate);
			DB2Utility.close(stmtInsert);

			DB2Utility.close(resultSet);
		}
	}
	
	/**
	 * Update aggregation table with hour values for product HWM, while recalculating.
	 * @param connection
	 * @param dateToAggregate
	 * @param product
	 * @param fullCapHWM
	 * @param subCapHWM
	 * @param defaultRuleApplied
	 * @throws SlmException
	 */
	private void updatePrdAggrRecordRecalculation(Connection connection, DateValue dateToAggregate,
			Software product, IHWM fullCapHWM, IHWM subCapHWM, boolean defaultRuleApplied) throws SlmException {
		
		// Recalculation relies on the subclass returning a ContiniousAggregationRecord from
		// createNewProdRecord; any other IAggrRecord fails this cast with a ClassCastException.
		// The record is merged into existing output as of this day's GMT midnight; nothing is read
		// first here.
		ContiniousAggregationRecord hwmRecord = (ContiniousAggregationRecord) createNewProdRecord(product.getId(),
				fullCapHWM, subCapHWM, dateToAggregate, defaultRuleApplied);
		hwmRecord.mergeRecalculated(connection, dateToAggregate.getGmtLastMidNightDate());
		
	}
	
	/**
	 * Creates blank in-memory instance of class implementing INodeRelRecord.
	 */
	protected abstract INodeRelRecord createNewNodeRelRecord();
	
	/**
	 * Creates class implementing INodeRelRecord based on select from database.
	 * @param resultSet
	 * @return AggrRecord instance
	 */
	protected abstract INodeRelRecord createNewNodeRelRecord(ResultSet resultSet) throws SQLException;

	/**
	 * See if any also any sub cap nodes not already in full cap set. (Depending on implementation maybe a different set in full cap).
	 * @param dateToAggregate
	 * @param productId
	 * @param fullCapNodes
	 * @param subCapNodes
	 * @param map
	 * @param defaultRuleMap
	 */
	protected abstract void processFullAndSubCapHWMNodes(DateValue dateToAggregate, final long productId,
			List<INodeEventRecord> fullCapNodes, List<INodeEventRecord> subCapNodes,
			HashMap<Long, INodeRelRecord> map,
			HashMap<Long, Boolean> defaultRuleMap, Map<Long, Long> nodeTierMap);
	
	/**
	 * Find out if any node rel records need to be computed at all,
	 * depending on node information fetched for product.
	 * @param fullCapNodes
	 * @param subCapNodes
	 * @return if node records needs to be aggregated.
	 */
	protected abstract boolean computeNodeRelRecords(List<INodeEventRecord> fullCapNodes, List<INodeEventRecord> subCapNodes);
	
	/**
	 * Insert/update records in aggregation table for node 
	 * @param connection
	 * @param dateToAggregate
	 * @param product
	 * @param fullCapNodes
	 * @param subCapNodes
	 * @param defaultRuleMap 
	 * @throws SlmException
	 */
	public void updatePrdAggrNodeRelRecords(Connection connection, DateValue dateToAggregate,
			Software product, List<INodeEventRecord> fullCapNodes, 
			List<INodeEventRecord> subCapNodes, HashMap<Long, Boolean> defaultRuleMap, Map<Long, Long> nodeTierMap) throws SlmException {

		// Returns before any database access when the subclass decides there is nothing to compute
		// for these node lists.
		if (!computeNodeRelRecords(fullCapNodes, subCapNodes)) {
			return;
		}
		
		// insert all nodes for HWM with times
		HashMap<Long, INodeRelRecord> map = new HashMap<Long, INodeRelRecord>();
		// The subclass fills this map, keyed by node id, with the records describing today's HWM
		// nodes. Both branches below consume it.
		processFullAndSubCapHWMNodes(dateToAggregate, product.getId(), fullCapNodes, subCapNodes, map, defaultRuleMap, nodeTierMap);
		
		if (recalculationContext) {
			updatePrdAggrNodeRelRecordsRecalculation(connection,
					dateToAggregate, map);
		} else {
			updatePrdAggrNodeRelRecordsAggregation(connection,
					dateToAggregate, product, map);
		}
		
	}

	/**
	 * Process node rel records, aggregation context.
	 * @param connection
	 * @param dateToAggregate
	 * @param product
	 * @param map
	 * @throws SlmException
	 */
	private void updatePrdAggrNodeRelRecordsAggregation(
			Connection connection, DateValue dateToAggregate, Software product,
			HashMap<Long, INodeRelRecord> map) throws SlmException {
		final DateValue previousDay = getPreviousDay(dateToAggregate);

		ResultSet resultSet = null;
		PreparedStatement stmtReadNodeRel = null;
		PreparedStatement stmtInsert = null;
		PreparedStatement stmtUpdate = null;
		IAggrRecord helper = createNewNodeRelRecord();

		try {
			stmtReadNodeRel = helper.prepareAndFillSelectStatement(connection, product.getId(), previousDay.getGmtLastMidNightDate());
			resultSet = stmtReadNodeRel.executeQuery();
			// resultSet should point before first row now
			// check for any inserts/updates

			stmtInsert = helper.prepareInsertStatement(connection);
			stmtUpdate = helper.prepareUpdateStatement(connection);
			int insertBatchCount = 0;
			int updateBatchCount = 0;
			// Database rows hold yesterday's state and the map holds today's, keyed by node id. A
			// row found in the map is either extended (same content) or superseded by an insert
			// (changed content). A row missing from the map is left untouched, so its range ends
			// on the previous day.
			while (resultSet.next()) {
				// exists in databse
				final INodeRelRecord nodeRelDB = createNewNodeRelRecord(resultSet);

				// in map?
				final INodeRelRecord nodeRelTemp = map.get(nodeRelDB.getNodeId());
				if (nodeRelTemp != null) {
					if (!nodeRelTemp.compareContent(nodeRelDB)) {
						// different values from DB -> insert modified timestamp
						nodeRelTemp.fillInsertStatement(stmtInsert);
						DB2Utility.addBatchUpdate(stmtInsert);
						insertBatchCount++;
					} else {
						// update endDate
						nodeRelDB.setEndDate(dateToAggregate.getGmtLastMidNightDate());
						nodeRelDB.fillUpdateStatement(stmtUpdate);
						DB2Utility.addBatchUpdate(stmtUpdate);
						updateBatchCount++;
					}
				}
				// Always removed, even when absent, so that after the loop the map holds only
				// nodes with no row for yesterday. Those are inserted below.
				map.remove(nodeRelDB.getNodeId());
				if ((insertBatchCount & BATCH_RATE) == 0) {
					DB2Utility.sendBatchUpdate(stmtInsert);
				}
				if ((updateBatchCount & BATCH_RATE) == 0) {
					DB2Utility.sendBatchUpdate(stmtUpdate);
				}
			}
			if (map.size() > 0) {
				// some left from map -> insert
				final Iterator<Long> iterator = map.keySet().iterator();
				while (iterator.hasNext()) {
					final Long nodeId = iterator.next();
					final INodeRelRecord nodeRelRec = map.get(nodeId);
					nodeRelRec.fillInsertStatement(stmtInsert);
					DB2Utility.addBatchUpdate(stmtInsert);
					insertBatchCount++;
					if ((insertBatchCount & BATCH_RATE) == 0) {
						DB2Utility.sendBatchUpdate(stmtInsert);
					}
				}
			}

			// Sends whatever is still queued after the loop. A zero count means nothing was ever
			// added, so that statement is skipped.
			if (insertBatchCount > 0) {
				DB2Utility.sendBatchUpdate(stmtInsert);
			}
			if (updateBatchCount > 0) {
				DB2Utility.sendBatchUpdate(stmtUpdate);
			}
		} catch (SQLException e) {
			final String debugStr = "Error when reading/updating node rel table.";
			DB2Utility.traceSQLException(e, debugStr);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(resultSet);
			
			DB2Utility.close(stmtInsert);
			DB2Utility.close(stmtUpdate);
			
			DB2Utility.close(stmtReadNodeRel);
		}
		
	}
	
	private void updatePrdAggrNodeRelRecordsRecalculation(
			Connection connection, DateValue dateToAggregate,
			HashMap<Long, INodeRelRecord> map) throws SlmException {
		// An empty map does nothing; no database rows are read or removed on this path.
		if (map.size() > 0) {
			// some left from map, should all be merged
			final Iterator<Long> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				final Long nodeId = iterator.next();
				// As with product records, recalculation requires the subclass to put
				// ContiniousAggregationRecord instances into the map. Each one is merged
				// separately at this day's GMT midnight.
				final ContiniousAggregationRecord nodeRelRec = (ContiniousAggregationRecord) map.get(nodeId);
				nodeRelRec.mergeRecalculated(connection, dateToAggregate.getGmtLastMidNightDate());
			}
		}
	}

	
	/**
	 * Creates blank OS/Node - Relationship instance.
	 * @return instance
	 */
	protected abstract IOsNodeRelRecord createNewOsNodeRecord();
	
	
	/**
	 * Creates OS/Node - Relationship instance from ResultSet.
	 * @param resultSet
	 * @return instance
	 * @throws SQLException 
	 */
	protected abstract IOsNodeRelRecord createNewOsNodeRecord(ResultSet resultSet) throws SQLException;
	
	
	/**
	 * Prepare and fill statement to select from operating system node inventory.
	 * Must be extended by classes implementing continuous and default aggregation.
	 * @param connection
	 * @param productId
	 * @param fullCapHwmTimestamp
	 * @param subCapHwmTimestamp
	 * @return statement
	 * @throws SQLException
	 */
	protected abstract PreparedStatement prepareAndFillTempProdInvStatement(Connection connection,
			Long productId, Timestamp fullCapHwmTimestamp, Timestamp subCapHwmTimestamp) throws SQLException;
	
	/**
	 * Extract node HWM information from a inventory selection result row.
	 * @param resultSet
	 * @param productId
	 * @param map
	 * @param nodesOverridenToFullCapMap
	 * @param dateToAggregate
	 * @param maxCoresMap
	 * @param componentValueMap
	 * @throws SQLException
	 */
	protected abstract void processOsNodeTempInv(ResultSet resultSet, long productId, 
			HashMap<Integer,IOsNodeRelRecord> map, HashMap<Long,Boolean> nodesOverridenToFullCapMap, 
			DateValue dateToAggregate, Map<Long, Map<Long, Map<Long, Map<String, Float>>>> maxCoresMap,
			Map<String, TempInvTrio> componentValueMap, int dayOfMonth) throws SQLException;
	
	/**
	 * Find out if any OS Node rel records need to be computed at all,
	 * depending on HWM information fetched for product.
	 * @param fullCapHwmTimestamp
	 * @param subCapHwmTimestamp
	 * @return result
	 */
	protected abstract boolean computeOsNodeRecords(Timestamp fullCapHwmTimestamp, Timestamp subCapHwmTimestamp);
	
	/**
	 * Helper method; part of updating aggregates with information from tmp_prod_inv.
	 * In default case, update aggregates based on/sum up values found for tmp_prod_inv.
	 * In recalculation case, only update values based on values from tmp_prod_inv.
	 * @param connection
	 * @param dateToAggregate
	 * @param product
	 * @param fullCapHwmTimestamp
	 * @param subCapHwmTimestamp
	 * @param defaultRuleMap
	 * @param maxCoresMap
	 * @throws SlmException
	 */
	public void updatePrdOsNodeAggrRelRecords(Connection connection,
			DateValue dateToAggregate, Software product,
			Timestamp fullCapHwmTimestamp, Timestamp subCapHwmTimestamp,
			HashMap<Long, Boolean> defaultRuleMap, 
			Map<Long, Map<Long, Map<Long, Map<String, Float>>>> maxCoresMap) throws SlmException {

		// test if there is anything to do...
		if (!computeOsNodeRecords(fullCapHwmTimestamp, subCapHwmTimestamp)) {
			return;
		}
		
		ResultSet resultSet = null;
		PreparedStatement stmtReadInventory = null;
		IOsNodeRelRecord helper = createNewOsNodeRecord();
		// Keyed by the Integer hash code of each OS/node record, as filled by
		// processOsNodeTempInv. The aggregation path below matches database rows by the same key.
		final HashMap<Integer, IOsNodeRelRecord> map = new HashMap<Integer, IOsNodeRelRecord>();

		try {
			// Read corr nodes info from tmp_prod_inv
			stmtReadInventory = prepareAndFillTempProdInvStatement(connection, product.getId(), fullCapHwmTimestamp, subCapHwmTimestamp);
			resultSet = stmtReadInventory.executeQuery();

			// Day of month is taken from the GMT midnight timestamp of the aggregated day, so it
			// follows the UTC calendar rather than the local one.
			final int dayOfMonth = CommonAggregatorUtility.getFieldFromDate(dateToAggregate.getGmtLastMidNightTimestamp(), Calendar.DATE);
			Map<String, TempInvTrio> componentValueMap = new HashMap<String, TempInvTrio>();
			
			// process results fetched from tmp_prod_inv...
			while (resultSet.next()) {
				// componentValueMap is shared across every row of this product's result set, so
				// values gathered from earlier rows are visible while later rows are processed. It
				// is not reused after the loop.
				processOsNodeTempInv(resultSet, product.getId(), map, defaultRuleMap, dateToAggregate, maxCoresMap, componentValueMap, dayOfMonth);
			}
			// Drops the reference once all inventory rows are processed; the map is not passed to
			// either update path.
			componentValueMap = null;
			
			// based on previous run, recalculate timestamps for everything
			if (recalculationContext) {
				updatePrdOsNodeAggrRelRecordsRecalculation(connection,
						dateToAggregate, map);
			} else {
				updatePrdOsNodeAggrRelRecordsAggregation(connection,
						dateToAggregate, product, helper, map);
			}

		} catch (SQLException e) {
			final String debugStr = "Error when reading/updating os node rel table.";
			DB2Utility.traceSQLException(e, debugStr);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(resultSet);
			
			DB2Utility.close(stmtReadInventory);
		}
	}



	private void updatePrdOsNodeAggrRelRecordsAggregation(
			Connection connection, DateValue dateToAggregate, Software product,
			IOsNodeRelRecord helper, HashMap<Integer, IOsNodeRelRecord> map)
			throws SlmException {
		ResultSet resultSet;
		PreparedStatement stmtReadInventory;
		PreparedStatement stmtInsert;
		PreparedStatement stmtUpdate;

		resultSet = null;
		stmtReadInventory = null;
		stmtInsert = null;
		stmtUpdate = null;
		try {
			final DateValue previousDay = getPreviousDay(dateToAggregate);
			// prepare statement to search from existing records
			stmtReadInventory = helper.prepareAndFillSelectStatement(connection, product.getId(), previousDay.getGmtLastMidNightDate());
			resultSet = stmtReadInventory.executeQuery();
			// resultSet should point before first row now
			// check for any inserts/updates

			stmtInsert = helper.prepareInsertStatement(connection);
			stmtUpdate = helper.prepareUpdateStatement(connection);

			int insertBatchCount = 0;
			int updateBatchCount = 0;

			while (resultSet.next()) {
				// exists in database
				final IOsNodeRelRecord osNodeRelDB = createNewOsNodeRecord(resultSet);

				// in map?
				final IOsNodeRelRecord osNodeRelTemp = map.get(osNodeRelDB.hashCode());
				if (osNodeRelTemp != null) {
					if (!osNodeRelTemp.compareContent(osNodeRelDB)) {
						// different values from DB -> insert modified timestamp
						osNodeRelTemp.fillInsertStatement(stmtInsert);
						DB2Utility.addBatchUpdate(stmtInsert);
						insertBatchCount++;
					} else {
						// update endDate
						osNodeRelDB.setEndDate(dateToAggregate.getGmtLastMidNightDate());
						osNodeRelDB.fillUpdateStatement(stmtUpdate);
						DB2Utility.addBatchUpdate(stmtUpdate);
						updateBatchCount++;
					}
				}
				// Removal uses the same hash key; entries left afterwards have no row for
				// yesterday and are inserted as new.
				map.remove(osNodeRelDB.hashCode());
				if ((insertBatchCount & BATCH_RATE) == 0) {
					DB2Utility.sendBatchUpdate(stmtInsert);
				}
				if ((updateBatchCount & BATCH_RATE) == 0) {
					DB2Utility.sendBatchUpdate(stmtUpdate);
				}
			}
			if (map.size() > 0) {
				// some left from map -> insert
				final Iterator<Integer> iterator = map.keySet().iterator();
				while (iterator.hasNext()) {
					final Integer hash = iterator.next();
					final IOsNodeRelRecord osNodeRel = map.get(hash);
					osNodeRel.fillInsertStatement(stmtInsert);
					DB2Utility.addBatchUpdate(stmtInsert);
					insertBatchCount++;
					if ((insertBatchCount & BATCH_RATE) == 0) {
						DB2Utility.sendBatchUpdate(stmtInsert);
					}
				}
			}

			if (insertBatchCount > 0) {
				DB2Utility.sendBatchUpdate(stmtInsert);
			}
			if (updateBatchCount > 0) {
				DB2Utility.sendBatchUpdate(stmtUpdate);
			}


		} catch (SQLException e) {
			final String debugStr = "Error when reading/updating os node rel table.";
			DB2Utility.traceSQLException(e, debugStr);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(resultSet);
			
			DB2Utility.close(stmtReadInventory);
			DB2Utility.close(stmtInsert);
			DB2Utility.close(stmtUpdate);
		}
	}
	
	
	
	private void updatePrdOsNodeAggrRelRecordsRecalculation(
			Connection connection, DateValue dateToAggregate,
			HashMap<Integer, IOsNodeRelRecord> map) throws SlmException {
		if (map.size() > 0) {
			// recalculate timestamps for all in map
			final Iterator<Integer> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				final Integer hash = iterator.next();
				// The map values must be ContiniousAggregationRecord instances when recalculating,
				// or this cast fails.
				final ContiniousAggregationRecord osNodeRel = (ContiniousAggregationRecord) map.get(hash);
				osNodeRel.mergeRecalculated(connection, dateToAggregate.getGmtLastMidNightDate());
			}
		}
	}
	
	

	/**
	 * Function to indicate if default rule is applied for a product.
	 * @param connection
	 * @param dateToAggregate
	 * @param product
	 * @param fullCapHwmTimestamp
	 * @return if rule applied, true or false
	 */
	//delivers FullCap HWM - Information
	public boolean isDefaultRuleAppliedForProduct(Connection connection,
			DateValue dateToAggregate, Software product, Timestamp fullCapHwmTimestamp) throws SlmException {

		// result value
		boolean result = false;

		ResultSet resultSet = null;
		PreparedStatement stmtReadInventory = null;
		try {
			final int dayOfMonth = CommonAggregatorUtility.getFieldFromDate(dateToAggregate.getGmtLastMidNightTimestamp(), Calendar.DATE);
			// The full capacity timestamp is passed for both HWM arguments, so only inventory at
			// the full capacity high water mark is examined.
			stmtReadInventory = prepareAndFillTempProdInvStatement(connection, product.getId(), fullCapHwmTimestamp, fullCapHwmTimestamp);
			resultSet = stmtReadInventory.executeQuery();
			// check if only default rule, or if also hard bounds
			while (resultSet.next()) {
				// if default rule, then we are ready!
				if (isDefRuleForFullCapInProdInvRecord(resultSet, dayOfMonth)) {
					result = true;
					break;
				} 
			}
		} catch (SQLException e) {
			final String debugStr = "Error when checking if default rule is applied.";
			DB2Utility.traceSQLException(e, debugStr);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(resultSet);
			DB2Utility.close(stmtReadInventory);
		}

		return result;
	}
	
	
	/**
	 * For a given record, find out if default rule for full capacity is defined. 
	 * (Different on / off.)
	 * @param resultSet
	 * @param dayOfMonth
	 * @return result
	 */
	protected abstract boolean isDefRuleForFullCapInProdInvRecord(ResultSet resultSet, int dayOfMonth) throws SQLException ;
	
	
	/**
	 * Clean all aggregation output in recalculation context.
	 * @param connection
	 * @param dateToAggregate
	 * @param productId
	 * @throws SlmException
	 */
	public void cleanOutputRecordsForRecalculationResults(Connection connection, DateValue dateToAggregate, long productId) throws SlmException {
		
		ResultSet resultSet = null;
		PreparedStatement stmtReadOsNodeRel = null;
		PreparedStatement stmtReadNodeRel = null;
		PreparedStatement stmtReadProd = null;
		
		IOsNodeRelRecord onrHelper = createNewOsNodeRecord();
		INodeRelRecord nrHelper = createNewNodeRelRecord();
		IAggrRecord prHelper = createNewProdRecord();
		
		try {
			
			// first select from OsNodeRel
			stmtReadOsNodeRel = onrHelper.prepareAndFillSelectStatement(connection, productId, dateToAggregate.getGmtLastMidNightDate());
			resultSet = stmtReadOsNodeRel.executeQuery();
			while (resultSet.next()) {
				// exists in databse
				final ContiniousAggregationRecord osNodeRelDB = (ContiniousAggregationRecord) createNewOsNodeRecord(resultSet);
				osNodeRelDB.deleteNonExistent(connection, dateToAggregate.getGmtLastMidNightDate());
			}
			// The same resultSet variable is reused for the next two queries, so each one is
			// closed before being replaced. The finally block only closes the last one assigned.
			DB2Utility.close(resultSet);
			
			// second select from nodeRel
			stmtReadNodeRel = nrHelper.prepareAndFillSelectStatement(connection, productId, dateToAggregate.getGmtLastMidNightDate());
			resultSet = stmtReadNodeRel.executeQuery();
			while (resultSet.next()) {
				// exists in databse
				final ContiniousAggregationRecord nodeRelDB = (ContiniousAggregationRecord) createNewNodeRelRecord(resultSet);
				nodeRelDB.deleteNonExistent(connection, dateToAggregate.getGmtLastMidNightDate());
			}
			DB2Utility.close(resultSet);
			
			// third select from prodRel
			stmtReadProd = prHelper.prepareAndFillSelectStatement(connection, productId, dateToAggregate.getGmtLastMidNightDate());
			resultSet = stmtReadProd.executeQuery();
			while (resultSet.next()) {
				// exists in databse
				final ContiniousAggregationRecord prodAggrDB = (ContiniousAggregationRecord) createNewProdRecord(resultSet);
				prodAggrDB.deleteNonExistent(connection, dateToAggregate.getGmtLastMidNightDate());
			}

		} catch (SQLException e) {
			final String debugString = "Error when cleaning aggregation output for recalculation.";
			DB2Utility.traceSQLException(e, debugString);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(resultSet);
			DB2Utility.close(stmtReadProd);
			DB2Utility.close(stmtReadNodeRel);
			DB2Utility.close(stmtReadOsNodeRel);
		}
	}
	
	/**
	 * Helper to create DateValue for the day before the given day
	 * @param dateToAggregate
	 * @return resulting day
	 */
	protected DateValue getPreviousDay(DateValue dateToAggregate) {
		final Date prevDay = DB2Utility.addTime(dateToAggregate.getGmtLastMidNightDate(), 0, 0, -1, 0, 0);
		// The shifted date is wrapped in a UTC calendar so the resulting DateValue is built from
		// GMT and matches the GMT midnight dates used for lookups.
		final Calendar gmtCal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		gmtCal.setTime(prevDay);
		return new DateValue(gmtCal);
	}
	
	/**
	 * Class to hold corresponding values in temp_prod_inventory.
	 */
	class TempInvTrio {
		boolean defaultRuleApplied = false;
		boolean included = false;
		/**
		 * Stays at -2 when the two-argument constructor is used; only the three-argument
		 * constructor sets cores.
		 */
		float cores = -2;

		public TempInvTrio(boolean defaultRuleApplied, boolean included) {
			this.included = included;
			this.defaultRuleApplied = defaultRuleApplied;
		}

		public TempInvTrio(boolean defaultRuleApplied, boolean included, float cores) {
			this(defaultRuleApplied, included);
			this.cores = cores;
		}
	}
}
