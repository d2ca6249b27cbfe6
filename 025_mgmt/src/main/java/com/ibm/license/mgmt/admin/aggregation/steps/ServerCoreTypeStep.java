/*
 * Brings the server_coretype_rel table in line with the processor type resolved for each host of
 * the charged entities. aggregate opens a transaction at read-uncommitted isolation, prepares a
 * query over the existing rows and passes it to updateServerCoreType. That method loads those rows
 * into a map keyed by node id, then walks each host of each entity as of the next GMT midnight,
 * derives a processor type id from the host's measures and hands it to insertOrUpdate.
 * insertOrUpdate writes only new or changed rows, keeps the map current and commits periodically.
 */
package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractChargedEntity;
import com.ibm.license.mgmt.admin.aggregation.cache.Measure;
import com.ibm.license.mgmt.admin.aggregation.cache.VM;
import com.ibm.license.mgmt.admin.aggregation.core.IPLAValueUnitsAlgorithm;
import com.ibm.license.mgmt.admin.aggregation.utils.AggregationRecord;
import com.ibm.license.mgmt.admin.aggregation.utils.CommonAggregatorUtility;
import com.ibm.license.mgmt.admin.aggregation.utils.ServerCoreTypeRelRecord;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.admin.ProcessorValue;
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
import java.util.HashMap;
import java.util.List;

/**
 * 
 * Aggregation of server core type
 * 
 *
 */
public class ServerCoreTypeStep extends AbstractAggregator {

	/** Copyright notice */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	/**
	 * Trace output is registered under ComponentInventoryAggregator's class rather than this one.
	 */
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ComponentInventoryAggregator.class);

	/**
	 * Entities whose hosts are walked in updateServerCoreType, kept as passed to the constructor.
	 */
	private AbstractChargedEntity[] chargedEntities;

	public ServerCoreTypeStep(int step, DateValue dateToAggregate, AbstractChargedEntity[] entities) {
		super(step, dateToAggregate);
		this.chargedEntities = entities;
	}

	/**
	 * update the server_coretype_rel table
	 * 
	 */
	@Override
	public void aggregate() throws SlmException {

		ITransactionManager tx_mgr = TransactionManagerFactory.getTransactionManager();
		Connection connection = null;
		PreparedStatement stmtGetServerCorelType = null;

		try {
			tx_mgr.begin();
			// Captured before the isolation change so the previous level can be restored after the
			// commit.
			int oldTransactionIsolation = tx_mgr.getIsolation();
			connection = ((DB2Transaction) tx_mgr.getTransaction()).getConnection();
			tx_mgr.setIsolation(java.sql.Connection.TRANSACTION_READ_UNCOMMITTED);

			stmtGetServerCorelType = connection.prepareStatement("SELECT node_id, processor_type_id  FROM adm.server_coretype_rel");

			// and update it
			updateServerCoreType(stmtGetServerCorelType, connection);

			tx_mgr.commit();
			// Runs only when the commit succeeds; the catch blocks roll back without restoring the
			// isolation.
			tx_mgr.setIsolation(oldTransactionIsolation); // put it back
		} catch (TransactionException te) {
			// Rolls back the whole step before rethrowing as SlmException, so none of this run's
			// uncommitted writes remain.
			tx_mgr.rollback();
			throw new SlmException(te.getMessage());
		} catch (SQLException sqle) {
			tx_mgr.rollback();
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			// Closes the statement before ending the transaction, whether the step succeeded or
			// failed.
			DB2Utility.close(stmtGetServerCorelType);
			tx_mgr.end();
		}
	}

	private void updateServerCoreType(PreparedStatement stmtGetServerCorelType, Connection conn) throws SlmException, TransactionException {
		trace.entry("updateServerCoreType");

		HashMap<Long, AggregationRecord> coreTypeMap = new HashMap<Long, AggregationRecord>();

		ResultSet resultSet = null;
		try {
			resultSet = stmtGetServerCorelType.executeQuery();
			while (resultSet.next()) {
				// node_id is the map key; a repeated node_id keeps only its last row.
				Long entityId = DB2Utility.getLong(resultSet, 1);
				long processorTypeId = DB2Utility.getLong(resultSet, 2);
				ServerCoreTypeRelRecord record = new ServerCoreTypeRelRecord(entityId, processorTypeId);
				coreTypeMap.put(entityId, record);
			}

			// Counts entities, not hosts; the first entity gets 1, and the value drives the
			// periodic commit in insertOrUpdate.
			long nodeCounter = 0;
			for (AbstractChargedEntity entity : chargedEntities) {

				// Hosts are taken at the GMT midnight after the aggregation date, the same point
				// in time as the measures below.
				List<VM> servers = entity.getHosts(dateToAggregate.getGmtNextMidNightTimestamp(), true);

				nodeCounter++;
				for (VM serverLayer : servers) {

					// Any measure may be null; the guarded arguments below then pass null, while
					// the processor type measure itself is passed as is.
					Measure procTypeMVal = serverLayer.getMeasure(Metric.PROCESSOR_TYPE, dateToAggregate.getGmtNextMidNightDate(), false);
					Measure systemModel = serverLayer.getMeasure(Metric.SYSTEM_MODEL, dateToAggregate.getGmtNextMidNightDate(), false);
					Measure brandstring = serverLayer.getMeasure(Metric.BRAND_STRING, dateToAggregate.getGmtNextMidNightDate(), false);
					Measure totProcsMVal = serverLayer.getMeasure(Metric.TOTAL_PROCESSORS, dateToAggregate.getGmtNextMidNightDate(), false);
					Measure unlimitedCores = serverLayer.getMeasure(Metric.UNLIMITED_CORES, dateToAggregate.getGmtNextMidNightDate(), false);

					long procTypeId = getProcessorTypeId(procTypeMVal, systemModel == null ? null : systemModel.getQualifier(),
							totProcsMVal == null ? null : totProcsMVal.getValue(),
							unlimitedCores == null ? null : unlimitedCores.getValue(),
							brandstring == null ? null : brandstring.getQualifier());
					// update or insert server_coretype_rel table
					insertOrUpdate(coreTypeMap, conn, serverLayer.getNodeId(), procTypeId, nodeCounter);
				}
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(resultSet);
		}

		trace.exit("updateServerCoreType");
	}

	/**
	 * Inserts the node's row when the map has none, updates it when the processor type differs,
	 * and does nothing when it matches.
	 */
	private void insertOrUpdate(HashMap<Long, AggregationRecord> coreTypeMap, Connection conn, Long id, Long procTypeId, long counter) throws SQLException {

		ServerCoreTypeRelRecord newCoreTypeRelRecord = new ServerCoreTypeRelRecord(id, procTypeId);
		ServerCoreTypeRelRecord oldCoreTypeRelRecord = (ServerCoreTypeRelRecord) coreTypeMap.get(id);

		if (oldCoreTypeRelRecord == null) {
			// no row for this node yet
			CommonAggregatorUtility.insertAggregationRecord(conn, newCoreTypeRelRecord);
		} else if (oldCoreTypeRelRecord.getProcessorTypeRelId() != newCoreTypeRelRecord.getProcessorTypeRelId()) {
			// the processor type of the node has changed
			CommonAggregatorUtility.updateAggregationRecord(conn, newCoreTypeRelRecord);
		}

		// Recording the new value means a node reached again through another entity is compared
		// against what was just written, so it is not inserted twice.
		coreTypeMap.put(id, newCoreTypeRelRecord);

		// The mask keeps the low ten bits: counter 1023 gives 1023 and commits, 1024 gives 0 and
		// does not, 2047 commits again, for each host of those entities.
		if ((counter & 0x3FF) == 1023) {
			conn.commit();
		}
	}

	/**
	 * 
	 * Resolves the processor type id from the server measures
	 * 
	 * @return the oid of the matching processor value
	 */
	private long getProcessorTypeId(Measure conversionMValue, String systemModel, Integer totalProcessors, Integer unlimitedCores, String brandstring) {
		// The processor value lookup is delegated entirely to IPLAValueUnitsAlgorithm; only its
		// oid is kept.
		ProcessorValue processorValue = IPLAValueUnitsAlgorithm.getProcessorValue(conversionMValue, systemModel, totalProcessors, unlimitedCores, brandstring);
		return processorValue.getOid();
	}

}
