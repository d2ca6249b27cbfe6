package com.ibm.license.mgmt.admin.aggregation.steps;

import com.ibm.license.mgmt.admin.aggregation.cache.AbstractTargetMetric;
import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.admin.aggregation.cache.Measure;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.dao.OidGenerator;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Moves one day's raw measures for each metric from adm.measure_raw into adm.measure, then deletes
 * that day's raw rows. In adm.measure each metric, target id and target type has at most one open
 * entry, marked by end_time equal to the max timestamp.
 */
public class MeasureMoveData extends AbstractAggregator {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			MeasureMoveData.class);

	/**
	 * These run from the GMT midnight that starts the aggregated day to the next one. BETWEEN
	 * includes both ends, so a raw row stamped exactly at the next midnight falls in this day too.
	 */
	private final Timestamp initialTimestamp, finalTimestamp;

	/**
	 * The loop in transferMeasures groups a row with the one before only when both have the same
	 * key. Ordering by date_scan first keeps the rows of one date and layer next to each other.
	 */
	private static final String SQL_GET_MEASURE_RAW = "SELECT metric_id, agent_id, layer_hash, quantity, qualifier, date_scan "
			+ "FROM "
			+ "adm.measure_raw"
			+ " "
			+ "WHERE date_scan BETWEEN ? AND ? "
			+ "AND metric_id = ? " + "ORDER BY date_scan, layer_hash, agent_id ";

	/**
	 * An end_time equal to the max timestamp marks the entry as open. SQL_GET_MEASURE and
	 * SQL_UPDATE_MEASURE find the current entry by that value.
	 */
	private static final String SQL_INSERT_MEASURE = "INSERT INTO "
			+ "adm.measure"
			+ " (id, metric_id, target_id, target_type, quantity, qualifier, start_time, end_time) "
			+ "VALUES (?,?,?,?,?,?,?,"
			+ DB2Utility.printMaxTimestamp() + ")";

	/**
	 * start_time < ? keeps a row inserted with the same sample date from being closed. At the end
	 * the insert batch runs before this update batch, so the new entry already exists when the
	 * update runs.
	 */
	private static final String SQL_UPDATE_MEASURE = "UPDATE "
			+ "adm.measure"
			+ " SET end_time = ? "
			+ "WHERE target_id = ? "
			+ "AND target_type = ? "
			+ "AND metric_id = ? "
			+ "AND end_time="
			+ DB2Utility.printMaxTimestamp() + " " + "AND start_time < ?";

	private static final String SQL_GET_MEASURE = "SELECT metric_id, target_id, target_type, quantity, qualifier "
			+ "FROM " + "adm.measure" + " " + "WHERE metric_id = ? "
			+ "AND end_time = " + DB2Utility.printMaxTimestamp();

	private static final int MAX_BATCH_UPDATE_ROWS = 512;

	/**
	 * 20480 is 40 × 512, so every commit point in transferMeasures is also an insert-batch flush
	 * point.
	 */
	private static final long COMMIT_RATE = 20480L;

	/**
	 * Stands in for a missing agent_id, so rows without a target still get a key such as "3|-1|0".
	 */
	private static final long ARTIFICIAL_MEASURE_ID = -1L;

	/**
	 * Each statement deletes at most COMMIT_RATE rows, so one commit in cleanOldRawMeasures never
	 * covers more than 20480 deletions.
	 */
	private static final String SQL_DELETE_MEASURE_RAW = "DELETE FROM (SELECT      id "
			+ " FROM      "
			+ "adm.measure_raw"
			+ " "
			+ " WHERE    date_scan BETWEEN ? AND ? "
			+ " FETCH FIRST " + COMMIT_RATE + " ROWS ONLY)";

	
	/**
	 * MeasureMoveData constructor with params
	 * 
	 * @param operationId
	 *            The id of the operation
	 * @param dateToAggregate
	 *            The date to aggregate
	 */
	public MeasureMoveData(int operationId, DateValue dateToAggregate) {
		super(operationId, dateToAggregate);

		initialTimestamp = dateToAggregate.getGmtLastMidNightTimestamp();

		finalTimestamp = dateToAggregate.getGmtNextMidNightTimestamp();
	}

	@Override
	public void aggregate() throws SlmException {
		trace.entry("aggregate");

		// Raw rows are deleted only after the transfer returns. If the transfer throws,
		// cleanOldRawMeasures is never reached and the day's raw rows stay in place.
		transferMeasures();

		cleanOldRawMeasures();

		trace.exit("aggregate");
	}

	
	/**
	 * Migrate all from MEASURE_RAW to MEASURE, merging consecutive measures
	 * into non-overlapping measures depending on metric, target and qualifier
	 * parameters
	 * 
	 * @throws SlmException
	 */
	private void transferMeasures() throws SlmException {
		trace.entry("transferMeasures");

		ITransactionManager tm = TransactionManagerFactory
				.getTransactionManager();

		DB2Transaction t = null;

		Connection con = null;

		/*
		 * Prepared statements to get measures from MEASURE_RAW and to
		 * insert/set the end date of measure entries in the MEASURE
		 */
		PreparedStatement ps_get_measure_raw = null;

		PreparedStatement ps_batch_insert = null;

		PreparedStatement ps_batch_update = null;

		ResultSet rs_get_measure_raw = null;

		int processed_rows = 0;

		try {

			tm.begin();

			trace.jtrace("transferMeasures", "Getting db connections");

			t = ((DB2Transaction) tm.getTransaction());

			con = t.getConnection();

			// Raw measures per metric are processed in order of metric, target
			// (aggregated or node) and date. For a metric and target, a certain
			// number of measures were deactivated (have end date) and another
			// ones are ready to merge into a single non-overlapping interval
			tm.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);

			trace.jtrace("transferMeasures",
					"Db connections successfully obtained");

			for (Metric point : Metric.AVAILABLE_METRICS) {

				// Holds the open entry of each "metric|target|type" for the current metric and is
				// rebuilt for every metric.
				Map<String, Measure> agentMetric_measureInMEASURE_cache = new HashMap<String, Measure>();

				// Holds at most one key at a time, because it is cleared before each new key is
				// added. updateMeasuresForAgentMetric relies on this and reads only the first key.
				Map<MeasureKey, List<Measure>> agentMetricInMEASURE_RAW_cache = new HashMap<MeasureKey, List<Measure>>();

				try {
					/*
					 * Get -by metric- all lasts measures present in the
					 * destination aggregated table (MEASURE)
					 */
					agentMetric_measureInMEASURE_cache = buildUnlimitedMeasureEntryMap(
							con, point.getId());

					/*
					 * Get -by metric- the raw measures reported during the
					 * aggregated day
					 */
					trace.jdebug("transferMeasures",
							"Getting raw measures from MEASURE_RAW");

					// Keep the cursor open across the intermediate commits
					con.setHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT);

					ps_get_measure_raw = con
							.prepareStatement(SQL_GET_MEASURE_RAW);

					DB2Utility.setGmtTimestamp(ps_get_measure_raw, 1,
							initialTimestamp);

					DB2Utility.setGmtTimestamp(ps_get_measure_raw, 2,
							finalTimestamp);

					DB2Utility.setInteger(ps_get_measure_raw, 3, point.getId());

					rs_get_measure_raw = ps_get_measure_raw.executeQuery();

					trace.jdebug(
							"transferMeasures",
							"Query to get raw measures from MEASURE_RAW"
									+ " successfully executed");

					// processing imply concurrent to paged updates on MEASURE
					// (during commit
					tm.setIsolation(Connection.TRANSACTION_SERIALIZABLE);

					ps_batch_insert = con.prepareStatement(SQL_INSERT_MEASURE);

					ps_batch_update = con.prepareStatement(SQL_UPDATE_MEASURE);

					agentMetricInMEASURE_RAW_cache = new HashMap<MeasureKey, List<Measure>>();

					while (rs_get_measure_raw.next()) {

						// Counts every row read, across all metrics, including rows later
						// discarded or merged into an existing key. The batch and commit checks
						// below run only on rows that start a new key.
						processed_rows++;

						/*
						 * It's unneccesary to join with other tables to get
						 * the type and id of the entities. If agent_id refers
						 * to a node or white_list, the id and type are fully
						 * and uniquely specified by the agent_id, otherwise the
						 * agent_id is "unavailable" so the target is a layer
						 * (logical group) which cache entry contains the info
						 * about type and id of this target. Note that then,
						 * the target of aggregated measures could be null in
						 * the MEASURE_RAW or not, depending on the information
						 * received by the agent (location of the infrastructure
						 * (layer/topology) and detail about the topology and
						 * node that the information refers to)
						 */

						short metricId = DB2Utility.getShort(rs_get_measure_raw,
								1);

						Long targetId = DB2Utility.getOptLong(
								rs_get_measure_raw, 2);
						if (targetId == null)
							targetId = Long.valueOf(ARTIFICIAL_MEASURE_ID);

						String layerId = DB2Utility.getString(
								rs_get_measure_raw, 3);

						int value = DB2Utility.getInteger(rs_get_measure_raw,
								4);

						String qualifier = DB2Utility.getOptString(
								rs_get_measure_raw, 5);

						Timestamp sampleDate = DB2Utility.getGmtTimestamp(
								rs_get_measure_raw, 6);

						// Rows with no layer keep type 0 and use agent_id, or -1, as the target
						// id.
						int targetType = 0;

						/*
						 * The target id and target type of layer type
						 * measurements are taken from the cached target
						 * metrics. If the layer isn't in cache, the measure is
						 * discarded
						 */
						if (layerId != null) {

							AbstractTargetMetric metricTarget = (AbstractTargetMetric) Cache
									.getInstance().getTargetMetric(layerId);

							// Layer not in cache: discard the measure
							if (metricTarget == null)
								continue;

							targetId = metricTarget.getId().longValue();
							targetType = metricTarget.getType();
						}

						/*
						 * Measure from MEASURE_RAW is identified by metric,
						 * target type+id and sample date
						 */
						MeasureKey m_key = new MeasureKey(metricId, targetId,
								targetType, sampleDate);

						List m_values;

						/*
						 * If the measure identified is already in the cache,
						 * means it has been seen for the same metric, target
						 * and date and it belongs to other address or I'm
						 * getting various qualifiers for the same observation
						 */
						if ((m_values = (List) agentMetricInMEASURE_RAW_cache
								.get(m_key)) != null) {

							m_values.add(new Measure(Integer.valueOf(value),
									qualifier));

							agentMetricInMEASURE_RAW_cache.put(m_key, m_values);

							continue;
						}

						/*
						 * A new metric, target and date: flush the measures
						 * collected for the previous key, closing the last
						 * measure and opening a new one if quantity or
						 * qualifier changed
						 */
						updateMeasuresForAgentMetric(
								agentMetricInMEASURE_RAW_cache,
								agentMetric_measureInMEASURE_cache,
								ps_batch_insert, ps_batch_update);

						// The previous key is flushed before this, so clearing loses no data.
						agentMetricInMEASURE_RAW_cache.clear();

						m_values = new ArrayList(1);

						m_values.add(new Measure(Integer.valueOf(value),
								qualifier));

						agentMetricInMEASURE_RAW_cache.put(m_key, m_values);

						/*
						 * The more updates in the batch, the more benefit from
						 * performance improvement
						 */
						if (processed_rows % MAX_BATCH_UPDATE_ROWS == 0) {
							DB2Utility.sendBatchUpdate(ps_batch_insert);
						}

						// Committing here does not close rs_get_measure_raw, because cursor
						// holdability was set to HOLD_CURSORS_OVER_COMMIT before the query.
						if (processed_rows % COMMIT_RATE == 0) {
							DB2Utility.sendBatchUpdate(ps_batch_update);
							tm.commit();
						}

					} // while next

					trace.jlog("transferMeasures",
							"Number of raw measures processed = "
									+ processed_rows);

					trace.jdebug("transferMeasures",
							"Batching of prepared statement of insert/update in MEASURE");

					// The last key read is still in the map when the loop ends. Without this flush
					// its measure would never be written.
					updateMeasuresForAgentMetric(
							agentMetricInMEASURE_RAW_cache,
							agentMetric_measureInMEASURE_cache,
							ps_batch_insert, ps_batch_update);

					// The insert batch must run before the update batch. The start_time guard in
					// SQL_UPDATE_MEASURE then leaves the just-inserted entries open.
					DB2Utility.sendBatchUpdate(ps_batch_insert);

					DB2Utility.sendBatchUpdate(ps_batch_update);

					trace.jdebug("transferMeasures",
							"Batching of prepared statement successfully executed");

					closeStep(con);

				} catch (SQLException se) {

					DB2Utility
							.traceSQLException(se,
									"Some errors occurred while aggregating measures");

					throw new SlmException(
							"Unable to transfer measures: " + se.getMessage());

				} finally {

					// release db resources
					agentMetric_measureInMEASURE_cache.clear();

					agentMetricInMEASURE_RAW_cache.clear();

					DB2Utility.close(rs_get_measure_raw);

					DB2Utility.close(ps_get_measure_raw);

					DB2Utility.close(ps_batch_insert);

					DB2Utility.close(ps_batch_update);

					trace.jlog("transferMeasures", "Db resources released");
				}

				// One commit per metric. A later metric that fails rolls back only its own
				// uncommitted work.
				tm.commit();

				trace.jlog("transferMeasures", "Db connections committed");
			}

		} catch (SlmException se) {

			tm.rollback();

			trace.jlog("transferMeasures", "Db connections rolled-back");

			throw se;

		} catch (TransactionException te) {

			tm.rollback();

			trace.jlog("transferMeasures", "Db connections rolled-back");

			throw new SlmException(te.getMessage());

		} finally {

			tm.end();
		}

		trace.exit("transferMeasures");
	}

	/**
	 * Identifies one raw observation by metric, target id, target type and sample date. Equality
	 * and hash come from the concatenated string KEY.
	 */
	private class MeasureKey {

		final short metricId;

		final long targetId;

		final Timestamp sampleD;

		final int targetT;

		private final String KEY;

		public MeasureKey(short metricId, long targetId, int targetT,
				Timestamp sampleD) {

			super();

			this.metricId = metricId;

			this.targetId = targetId;

			this.sampleD = sampleD;

			this.targetT = targetT;

			this.KEY = new StringBuffer().append(metricId).append(targetId)
					.append(targetT).append(sampleD).toString();
		}

		@Override
		public int hashCode() {
			return KEY.hashCode();
		}

		@Override
		public boolean equals(Object o) {

			if (o == null || !(o instanceof MeasureKey))
				return false;

			MeasureKey m_key = (MeasureKey) o;

			return this.KEY.equals(m_key.KEY);
		}
	}

	/**
	 * Precondition: rawMeasures is not empty. With two or more candidates and an open entry, the
	 * first one whose qualifier equals the open entry's qualifier is chosen, with null matching
	 * null. For example, open "A" and raw [B, A] gives A, so no needless close and reopen happens.
	 * Otherwise the first raw measure is used.
	 */
	private Measure selectValidMeasureForAgentMetric(String agentMetricId,
			List rawMeasures, Map mostRecentMeasureinAggregatorCache) {

		Measure selectedRawMeasure;

		if (rawMeasures.size() >= 2
				&& mostRecentMeasureinAggregatorCache.get(agentMetricId) != null) {

			Measure mostRecentMeasureinAggregator = (Measure) mostRecentMeasureinAggregatorCache
					.get(agentMetricId);

			/*
			 * Before selecting one of them, try best guess and discard the one
			 * that has qualifier different to the last seen in aggregated
			 * MEASURE
			 */

			Iterator it = rawMeasures.iterator();

			while (it.hasNext()) {

				selectedRawMeasure = (Measure) it.next();

				if ((selectedRawMeasure.getQualifier() == null && mostRecentMeasureinAggregator
						.getQualifier() == null)
						|| (selectedRawMeasure.getQualifier() != null && selectedRawMeasure.getQualifier()
								.equals(mostRecentMeasureinAggregator
										.getQualifier()))) {
					return selectedRawMeasure;
				}
			}
		}

		return (Measure) rawMeasures.get(0);
	}

	/**
	 * Writes at most one change per call. If the chosen raw measure differs from the open entry,
	 * the open entry is closed and a new one is opened at the sample date. If there is no open
	 * entry, a new one is opened. An equal measure writes nothing.
	 */
	private void updateMeasuresForAgentMetric(
			Map<MeasureKey, List<Measure>> agentMetricInMEASURE_RAW_cache,
			Map<String, Measure> agentMetric_measureInMEASURE_cache,
			PreparedStatement ps_batch_insert,
			PreparedStatement ps_batch_update) throws SQLException {

		MeasureKey measureKeyInfo;

		Iterator i_agentMetricInMEASURE_RAW_cache = agentMetricInMEASURE_RAW_cache
				.keySet().iterator();

		if (!i_agentMetricInMEASURE_RAW_cache.hasNext()) {

			trace.jtrace("updateMeasuresForAgentMetric",
					"There aren't measure to be processed....exiting");

			return;
		}

		// Only the first key of the cache is processed
		measureKeyInfo = (MeasureKey) i_agentMetricInMEASURE_RAW_cache.next();

		String agentMetricId = buildUnlimitedMeasureMapId(
				measureKeyInfo.metricId, measureKeyInfo.targetId,
				measureKeyInfo.targetT);

		List rawMeasures = (List) agentMetricInMEASURE_RAW_cache
				.get(measureKeyInfo);

		Measure rawMeasure = selectValidMeasureForAgentMetric(agentMetricId,
				rawMeasures, agentMetric_measureInMEASURE_cache);

		// If already exists, close the last entry for this metric on database
		// and open a new one with the new measure date, target, quantity and
		// qualifier
		Measure currentMeasureInAggregator;

		if ((currentMeasureInAggregator = (Measure) agentMetric_measureInMEASURE_cache
				.get(agentMetricId)) != null) {

			if (!rawMeasure.equals(currentMeasureInAggregator)) {
				closeMeasureEntry(measureKeyInfo.metricId,
						measureKeyInfo.targetId, measureKeyInfo.targetT,
						measureKeyInfo.sampleD, ps_batch_update);

				insertMeasureEntry(measureKeyInfo.metricId,
						measureKeyInfo.targetId, measureKeyInfo.targetT,
						rawMeasure.getValue(), rawMeasure.getQualifier(),
						measureKeyInfo.sampleD, ps_batch_insert);

				// Keeps the map in step with the queued insert, so a later key for the same target
				// is compared against this new value.
				agentMetric_measureInMEASURE_cache.put(agentMetricId,
						rawMeasure);
			}

		} else {

			insertMeasureEntry(measureKeyInfo.metricId,
					measureKeyInfo.targetId, measureKeyInfo.targetT,
					rawMeasure.getValue(), rawMeasure.getQualifier(),
					measureKeyInfo.sampleD, ps_batch_insert);

			agentMetric_measureInMEASURE_cache.put(agentMetricId, rawMeasure);
		}
	}

	/**
	 * Returns a hash map filled with all active measures entries for a metric
	 * id
	 * 
	 * @return a hash map <metric_id|target_id|target_type,quantity> with all the
	 *         entries from measure corresponding to an specified metric
	 * @throws SQLException
	 */
	private HashMap<String, Measure> buildUnlimitedMeasureEntryMap(
			Connection con, int metric_id) throws SQLException {

		HashMap<String, Measure> measureEntryMap = new HashMap<String, Measure>();

		PreparedStatement ps_get_measure = null;

		ResultSet rs_get_measure = null;

		try {

			trace.jdebug("buildUnlimitedMeasureEntryMap",
					"Getting unlimited measure entries from MEASURE");

			ps_get_measure = con.prepareStatement(SQL_GET_MEASURE);

			DB2Utility.setInteger(ps_get_measure, 1, metric_id);

			rs_get_measure = ps_get_measure.executeQuery();

			trace.jdebug("buildUnlimitedMeasureEntryMap",
					"Query to get unlimited measure entries from MEASURE"
							+ " successfully executed. Building the hash map of unlimited measure entries");

			while (rs_get_measure.next()) {

				short metricId = DB2Utility.getShort(rs_get_measure, 1);

				Long targetId = DB2Utility.getLong(rs_get_measure, 2);

				if (targetId == null)
					targetId = Long.valueOf(ARTIFICIAL_MEASURE_ID);

				/*
				 * It doesn't make sense to mix different target types to
				 * indentify an active measure entry
				 */
				short targetType = DB2Utility.getShort(rs_get_measure, 3);

				int quantity = DB2Utility.getInteger(rs_get_measure, 4);

				String qualifier = DB2Utility.getOptString(rs_get_measure, 5);

				String agentMetricId = buildUnlimitedMeasureMapId(metricId,
						targetId, targetType);

				/*
				 * Only one active entry is expected per metric and target;
				 * further ones are skipped
				 */
				if (measureEntryMap.get(agentMetricId) != null) {

					trace.jdata("buildUnlimitedMeasureEntryMap",
							"More then an entry has been found...this is a critical situation for the aggregation results..");

					continue;
				}

				measureEntryMap.put(agentMetricId, new Measure(Integer.valueOf(
						quantity), qualifier));
			}

			trace.jdebug("buildUnlimitedMeasureEntryMap",
					"Hash map of unlimited measure entries successfully built");

		} catch (SQLException se) {

			DB2Utility
					.traceSQLException(se,
							"Some errors occurred while building the unlimited measure entry map");

			throw se;

		} finally {

			DB2Utility.close(rs_get_measure);

			DB2Utility.close(ps_get_measure);
		}

		return measureEntryMap;
	}

	/**
	 * For example, (3, 42, 0) gives "3|42|0". The separators keep pairs such as (1, 23) and (12,
	 * 3) apart.
	 */
	private String buildUnlimitedMeasureMapId(short metricId, long targetId,
			int targetType) {

		return Integer.toString(metricId) + '|' + Long.toString(targetId) + '|'
				+ Integer.toString(targetType);
	}

	private void insertMeasureEntry(short metricId, long targetId,
			int targetType, int quantity, String qualifier,
			Timestamp measureDate, PreparedStatement ps_batch_insert)
			throws SQLException {

		DB2Utility
				.setLong(
						ps_batch_insert,
						1,
						OidGenerator.getInstance().getNextId("adm.measure"));

		DB2Utility.setShort(ps_batch_insert, 2, metricId);

		DB2Utility.setLong(ps_batch_insert, 3, targetId);

		DB2Utility.setShort(ps_batch_insert, 4, (short) targetType);

		DB2Utility.setInteger(ps_batch_insert, 5, quantity);

		DB2Utility.setOptString(ps_batch_insert, 6, qualifier);

		DB2Utility.setGmtTimestamp(ps_batch_insert, 7, measureDate);

		DB2Utility.addBatchUpdate(ps_batch_insert);

	}

	private void closeMeasureEntry(short metricId, long targetId,
			int targetType, Timestamp measureDate,
			PreparedStatement ps_batch_update) throws SQLException {

		// Parameters 1 and 5 get the same date. The open entry ends where the new one starts, and
		// only entries started before that instant are closed.
		DB2Utility.setGmtTimestamp(ps_batch_update, 1, measureDate);

		DB2Utility.setLong(ps_batch_update, 2, targetId);

		DB2Utility.setShort(ps_batch_update, 3, (short) targetType);

		DB2Utility.setShort(ps_batch_update, 4, metricId);

		DB2Utility.setGmtTimestamp(ps_batch_update, 5, measureDate);

		DB2Utility.addBatchUpdate(ps_batch_update);
	}

	/**
	 * Delete the raw measures of the aggregated day, committing every
	 * COMMIT_RATE rows
	 * 
	 * @throws SlmException
	 */
	private void cleanOldRawMeasures() throws SlmException {

		trace.entry("cleanOldRawMeasures");

		trace.jlog(
				"cleanOldRawMeasures",
				"Clean all raw measure rows collected before "
						+ finalTimestamp);

		PreparedStatement ps = null;

		ITransactionManager tm = TransactionManagerFactory
				.getTransactionManager();

		DB2Transaction t = null;

		try {

			tm.begin();

			// Saved so it can be restored after the deletes. This happens only on the success
			// path.
			int isolationLevel = tm.getIsolation();

			t = (DB2Transaction) tm.getTransaction();

			Connection con = t.getConnection();

			tm.setIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);

			trace.jtrace("cleanOldRawMeasures",
					"Cleaning raw measure tables...");

			ps = con.prepareStatement(SQL_DELETE_MEASURE_RAW);

			DB2Utility.setGmtTimestamp(ps, 1, initialTimestamp);

			DB2Utility.setGmtTimestamp(ps, 2, finalTimestamp);

			// A full chunk of 20480 deleted rows means more may remain, so the loop commits and
			// deletes again. A shorter count ends the loop. When the total is an exact multiple of
			// 20480, the last statement deletes 0 rows.
			while (ps.executeUpdate() == COMMIT_RATE) {

				trace.jtrace("cleanOldRawMeasures",
						"Committing transaction (bunchSize=" + COMMIT_RATE
								+ ")");

				tm.commit();
			}

			tm.commit();

			tm.setIsolation(isolationLevel);

		} catch (TransactionException e) {

			tm.rollback();

			throw new SlmException(e.getMessage());

		} catch (SQLException e) {

			tm.rollback();

			throw SqlUtility.sqlToSlmException(e);

		} finally {

			DB2Utility.close(ps);

			tm.end();
		}

		trace.exit("cleanOldRawMeasures");
	}

}
