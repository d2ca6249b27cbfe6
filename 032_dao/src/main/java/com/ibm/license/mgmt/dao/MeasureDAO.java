package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class MeasureDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	private static final String INCLAUSE = "%INCLAUSE%";

	/**
	 * This column order must stay in step with createVOFromResultSet, which reads these seven
	 * columns by position.
	 */
	private static final String SELECT_ALL_RAW = " m.id, m.metric_id, m.agent_id, m.layer_hash, m.quantity, m.qualifier, m.date_scan ";

	// SQL used by doLoad() to retrieve the values of a measure by its id
	private static final String SQL_LOAD = "SELECT quantity, qualifier FROM " + "adm.measure WHERE id = ?";

	/**
	 * Only current rows are read, meaning those whose end_time equals the maximum timestamp
	 * written into the SQL.
	 */
	private static final String SQL_LOAD_BY_TGTID_AND_TGTTYPE = "SELECT "
		+ "id, metric_id, quantity, qualifier " + "FROM adm.measure "
		+ "WHERE target_id = ? AND target_type = ? AND end_time = "
		+ DB2Utility.printMaxTimestamp();

	private static final String SQL_INSERT_MEASURE_RAW = "INSERT INTO adm.measure_raw "
		+ "(id, metric_id, agent_id, layer_hash, quantity," + " qualifier,"
		+ "date_scan) VALUES (?,?,?,?,?,?,?)";

	private static final String SQL_UPDATE_MEASURE_RAW_SCAN_TIME = ""
		+ "   UPDATE adm.measure_raw " 
		+ " SET date_scan = ? "
		+" WHERE date_scan = ? AND layer_hash %INCLAUSE% ";

	private static final String SQL_INSERT_MEASURE_LDATA = "INSERT INTO adm.measure_ldata "
		+ "(metric_id, agent_id, layer_hash, quantity," + " qualifier,"
		+ "date_scan) VALUES (?,?,?,?,?,?)";

	private static final String AGENT_EQUALS_VALUE = " m.agent_id = ? ";

	private static final String AGENT_EQUALS_NULL = " m.agent_id IS NULL ";

	private static final String AGENT_MARKER = "#agent_id";

	private static final String SQL_FIND_ALL_FOR_AGENT_DATE = "SELECT "
		+ SELECT_ALL_RAW + "FROM adm.measure_raw m " + "WHERE #agent_id"
		+ " AND m.date_scan >= ? AND m.date_scan <= ?";

	/**
	 * For each agent, metric and layer, the subquery finds the latest date_scan. The outer query
	 * returns the raw rows at those dates for the requested agent and layer.
	 */
	private static final String SQL_FIND_MOST_RECENT_FOR_AGENT_RAW = "WITH temp(agent_id, metric_id, layer_hash, date_scan)"
		+ " AS ( "
		+ "   SELECT measure.agent_id, measure.metric_id, measure.layer_hash,"
		+ "max(measure.date_scan)   "
		+ " FROM adm.measure_raw measure "
		+ "   GROUP BY measure.agent_id,measure.metric_id, measure.layer_hash"
		+ " ) "
		+ "SELECT "
		+ SELECT_ALL_RAW
		+ "FROM adm.measure_raw m, temp "
		+ "WHERE m.metric_id = temp.metric_id "
		+ "AND (m.agent_id = temp.agent_id OR (m.agent_id IS NULL AND temp.agent_id IS NULL)) "
		+ "AND m.layer_hash = temp.layer_hash "
		+ "AND m.date_scan = temp.date_scan "
		+ "AND #agent_id AND m.layer_hash = ?";

	private static final String SQL_FIND_CURRENT_FOR_TARGET_TYPE = "SELECT "
		+ "m.metric_id, m.quantity, m.qualifier " + "FROM adm.measure m "
		+ "WHERE m.target_id = ? AND m.target_type = ? AND m.end_time = ?";

	private static final String TARGET_EQUALS_VALUE = " target_id = ? ";

	private static final String TARGET_EQUALS_NULL = " target_id IS NULL ";

	private static final String TARGET_MARKER = "#target_id";

	private static final String SQL_GET_MEASURE = "SELECT COUNT(id) "
		+ "FROM adm.measure WHERE #target_id AND target_type = ? " +
		"AND metric_id = ?";

	private static final String SQL_GET_ID_AND_TYPE = "SELECT id,2 FROM adm.node "
		+ "WHERE hash = ? UNION ALL SELECT id,1 FROM adm.vm "
		+ "WHERE layer_hash = ?";

	private static final String MEASURE_RAW_TABLE = "adm.measure_raw";

	// select id instead of count(*)
	private static final String SQL_CONTAINS_MEASURE_RAW_FOR_PERIOD = 
		  "SELECT m.id FROM adm.measure_raw m"
		+ " JOIN adm.agent a ON a.id=m.agent_id"
		+ " WHERE a.customer_id = ?"
		+ " AND m.date_scan BETWEEN ? AND ?"
		+ " FETCH FIRST ROW ONLY";
	
	// select id instead of count(*)
	private static final String SQL_CONTAINS_MEASURE_NODE_FOR_PERIOD = 
		  "SELECT m.id FROM adm.measure m"
		+ " JOIN adm.node n ON n.id=m.target_id"
		+ " WHERE m.target_type = 2"
		+ " AND n.customer_id = ?"
		+ " AND m.end_time >= ?"
		+ " AND m.start_time <= ?"
		+ " FETCH FIRST ROW ONLY";

	// select id instead of count(*)
	private static final String SQL_CONTAINS_MEASURE_VM_FOR_PERIOD = 
		  "SELECT m.id FROM adm.measure m"
		+ " JOIN adm.vm v ON v.id=m.target_id"
		+ " JOIN adm.node n ON v.node_id=n.id"
		+ " WHERE m.target_type = 1"
		+ " AND n.customer_id = ?"
		+ " AND m.end_time >= ?"
		+ " AND m.start_time <= ?"
		+ " FETCH FIRST ROW ONLY";
	
	private static final String SQL_FIND_MEASURE_RAW_FOR_LAYER_HASH_LATER_THAN_DATE = "SELECT "
		+ SELECT_ALL_RAW
		+ " FROM adm.measure_raw m "
		+ "WHERE "
		+ "\tm.layer_hash = ? "
		+ "AND "
		+ "\tm.date_scan >= ?";
	
	private static final String SQL_GET_LDATA_MINMAX_ID = "SELECT " 
		+ "  MIN(id),MAX(id) "
		+ "FROM " 
		+ "  adm.measure_ldata ";

	private static final String SQL_DELETE_LDATA_FOR_ID_RANGE = "DELETE FROM "
		+ "  adm.measure_ldata "
		+ "WHERE "
		+ "  id BETWEEN ? AND ? ";

	/**
	 * Constructor for DAO.
	 */
	protected MeasureDAO() {
		tableName = "adm.measure";
	}

	/**
	 * Tests only.
	 * @return the number of raw measures
	 */
	public int findRawMeasuresCountForTests() throws SlmException {
		return countVO("SELECT COUNT(*) FROM adm.measure_raw", null, null);
	}

	/**
	 * Returns the current measures of a target, keyed by metric id. If two rows share a metric,
	 * the row read later replaces the earlier one.
	 */
	public HashMap<Integer, MeasureVO> findByTargetIdAndTargetType(long id, int type)
		throws SlmException {
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		HashMap<Integer, MeasureVO> quantityValues = new HashMap<Integer, MeasureVO>();

		try {
			stmt = conn.prepareStatement(SQL_LOAD_BY_TGTID_AND_TGTTYPE);
			DB2Utility.setLong(stmt, 1, id);
			DB2Utility.setInteger(stmt, 2, type);
			rs = stmt.executeQuery();

			while (rs.next()) {

				long oid = rs.getLong(1);
				short metricId = rs.getShort(2);
				int quantity = rs.getInt(3);
				String qualifier = rs.getString(4);

				trace.jdebug(
					"load",
					"Loaded metric (id=" + metricId, ", quantity=" + quantity
						+ ", qualifier=" + qualifier);
				quantityValues.put(new Integer(metricId), new MeasureVO(Long
					.valueOf(oid), quantity, qualifier));
			}
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "findByTargetIdAndTargetType");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}

		return quantityValues;
	}

	/**
	 * Processes a list of measures for a non-standalone installation.
	 * 
	 * @param measureList The list of MeasureVO to be processed
	 * @param firstValidDate first date not yet aggregated
	 * @return the ids of the agents to be synchronized
	 * @throws SlmException Thrown if the processing could not be performed.
	 */

	public HashSet<Long> processMeasures(List<DAO.PersistentVO> measureList, Date firstValidDate) throws SlmException {
		// In non-standalone mode the ldata statement is never prepared and no last signed report
		// is needed.
		return processMeasures(measureList, firstValidDate, false, null);
	}

	/**
	 * This method process a list of measures. 
	 * It does the following:
	 * <UL>
	 * <LI>Process measures upload</LI>
	 * </UL>
	 * 
	 * @param measureList The list of MeasureVO to be processed
	 * @param firstValidDate If the measure scandate is before this date, that time range has already been
	 * aggregated: the measure is discarded if its metric is already aggregated, otherwise it is stored
	 * with a forced scan date
	 * @param standalone true if the processing is executed for a standalone installation
	 * @param lastSignedAutitReport last signed audit report
	 * @return the ids of the agents to be synchronized
	 * @throws SlmException Thrown if the processing could not be performed.
	 */

	public HashSet<Long> processMeasures(List<DAO.PersistentVO> measureList, Date firstValidDate, boolean standalone, Date lastSignedAutitReport) throws SlmException {
		
		PreparedStatement stmtInsertMeasureRaw = null;
		PreparedStatement stmtInsertMeasureLData = null;
		HashSet<Long> agentToBeSynched = new HashSet<Long>();
		Connection conn = getConnection();
		
		try {
			stmtInsertMeasureRaw = conn.prepareStatement(SQL_INSERT_MEASURE_RAW);
			if (standalone)
			{
				stmtInsertMeasureLData = conn.prepareStatement(SQL_INSERT_MEASURE_LDATA);
			}

			MeasureVO measureInfo = null;
			
			trace.jdebug("processMeasures", "Measures processing...");
			
			if (measureList != null && measureList.size() > 0) {
				
				for (int j = 0; j < measureList.size(); j++) {

					measureInfo = (MeasureVO) measureList.get(j);

					// Check if the metric is one of the licensing metrics.
					// Non-licensing or non-supported metrics will be discarded
					if (measureInfo.getMetricOid() <= 15L &&
							measureInfo.getMetricOid() >= 6L) {

						// When firstValidDate is null, no measure reaches either batch. The call
						// then sends empty batches and returns an empty set.
						if (firstValidDate != null) {
							// Check the measure scan date to handle the aggregation time range.
							// If it's before the first valid date, then it is
							// already beeing aggregated.
							if (firstValidDate.getTime() <= measureInfo.getScanDate().getTime())
							{
								prepareBatch(stmtInsertMeasureRaw, measureInfo);
							}
							else
							{
								if (standalone)
								{
									// In standalone mode, lastSignedAutitReport must be non-null
									// whenever a measure predates firstValidDate, or getTime()
									// throws NullPointerException. Measures newer than the report
									// go to ldata with their own date. A scan date equal to the
									// report counts as older.
									if (lastSignedAutitReport.getTime() < measureInfo.getScanDate().getTime())
									{
										prepareBatchLData(stmtInsertMeasureLData, measureInfo);
									}
									else
									{
										// This measure is older than the last signed audit report, check if the metric has already been aggregated
										if (metricAlreadyAggregated(measureInfo))
										{
											// Since the metric has already been aggregated, discard it
											trace.jdebug("processMeasures", "The metric with id " + measureInfo.getMetricOid() + " for layer with hash " + measureInfo.getLayerHash() + " collected by the agent with id " + measureInfo.getAgentOid() + " will be discarded.");
										}
										else
										{
											// LData insert: store this measure for the last signed audit date
											measureInfo.setScanDate(lastSignedAutitReport);
											// This rewrites the caller's MeasureVO in place, so
											// the list passed in keeps the changed scan date after
											// the call.
											prepareBatchLData(stmtInsertMeasureLData, measureInfo);
										}
									}									
								}
								else
								{
									// Check if the metric has already been aggregated
									if (metricAlreadyAggregated(measureInfo))
									{
										// Since the metric has already been aggregated, discard it
										trace.jdebug("processMeasures", "The metric with id " + measureInfo.getMetricOid() + " for layer with hash " + measureInfo.getLayerHash() + " collected by the agent with id " + measureInfo.getAgentOid() + " will be discarded.");
										
										// Sync ids come only from measures discarded as already
										// aggregated in non-standalone mode. A discarded measure
										// without an agent id adds nothing, and the set drops
										// duplicate agents.
										if (measureInfo.getAgentOid() != null)
										{
											agentToBeSynched.add(new Long(measureInfo.getAgentOid()));
										}
									}
									else
									{
										// Force the scan date to the one of the next aggregation.
										// The metric for this target has, in fact, not yet been aggregated
										trace.jdebug("processMeasures", "The metric with id " + measureInfo.getMetricOid() + " for layer with hash " + measureInfo.getLayerHash() + " collected by the agent with id " + measureInfo.getAgentOid() + " will be stored with scan_date forced to the next aggregation date.");
										// The caller's VO is rewritten in place. The new date is
										// derived from firstValidDate by DB2Utility.addTime, so
										// the row falls after the aggregated range and is taken by
										// the next aggregation.
										measureInfo.setScanDate(DB2Utility.addTime(firstValidDate, 0, 0, 1));
										prepareBatch(stmtInsertMeasureRaw, measureInfo);									
									}
								}
							}
						}
					}
				}
				
			}
			
			// Batched rows are only sent here. If a metricAlreadyAggregated query throws first,
			// nothing prepared so far is sent by this method.
			DB2Utility.sendBatchUpdate(stmtInsertMeasureRaw);
			// The ldata statement exists only in standalone mode, so its send and close are
			// guarded by the same flag.
			if (standalone)
			{
				DB2Utility.sendBatchUpdate(stmtInsertMeasureLData);
			}
			
		} catch (SQLException e)
		{
			trace.jlog("processMeasure", "Error when executing measure inserting rows");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmtInsertMeasureRaw);
			if (standalone)
			{
				DB2Utility.close(stmtInsertMeasureLData);
			}
			releaseConnection(conn);
		}
		
		return agentToBeSynched;
	}
	
	/**
	 * processMeasures with the date check optional: with ignoreDateCheck every measure of a
	 * licensing metric is stored as it came, whatever its scan date.
	 */
	public HashSet<Long> processMeasures(List<DAO.PersistentVO> measureList, Date firstValidDate, boolean standalone,
			Date lastSignedAutitReport, boolean ignoreDateCheck) throws SlmException {
		if (!ignoreDateCheck) {
			return processMeasures(measureList, firstValidDate, standalone, lastSignedAutitReport);
		}
		PreparedStatement stmtInsertMeasureRaw = null;
		Connection conn = getConnection();
		try {
			stmtInsertMeasureRaw = conn.prepareStatement(SQL_INSERT_MEASURE_RAW);
			if (measureList != null) {
				for (DAO.PersistentVO vo : measureList) {
					MeasureVO measureInfo = (MeasureVO) vo;
					if (measureInfo.getMetricOid() <= 15L && measureInfo.getMetricOid() >= 6L) {
						prepareBatch(stmtInsertMeasureRaw, measureInfo);
					}
				}
			}
			DB2Utility.sendBatchUpdate(stmtInsertMeasureRaw);
		} catch (SQLException e) {
			trace.jlog("processMeasure", "Error when executing measure inserting rows");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmtInsertMeasureRaw);
			releaseConnection(conn);
		}
		return new HashSet<Long>();
	}

	/**
	 * Checks if there are any measures for a given customer and time range.
	 * 
	 * @param customerId
	 * @param periodBegin
	 * @param periodEnd
	 * @return boolean
	 * @throws SlmException
	 */
	public boolean containsAnyMeasures(long customerId, Date periodBegin, Date periodEnd) throws SlmException {
		boolean containsMeasures = false;
		PreparedStatement stmt = null;
		PreparedStatement stmtVM = null;
		PreparedStatement stmtRaw = null;
		ResultSet res = null;
		ResultSet resVM = null;
		ResultSet resRaw = null;		
		Connection conn = getConnection();
		
		try {

			//Checks node measures (node computed layer)
			stmt = conn.prepareStatement(SQL_CONTAINS_MEASURE_NODE_FOR_PERIOD);

			// Checks run in order node, vm, raw and stop at the first hit. FETCH FIRST ROW ONLY
			// makes each one an existence test. Node and vm measures count when their start_time
			// to end_time span overlaps the period. Raw measures need date_scan inside it, ends
			// included.
			DB2Utility.setLong(stmt, 1, customerId);
			DB2Utility.setDateTime(stmt, 2, periodBegin);
			DB2Utility.setDateTime(stmt, 3, periodEnd);

			res = stmt.executeQuery();
			if (res.next()) {
				containsMeasures = true;
			}

			if (!containsMeasures) {
				//Checks vm measures
				stmtVM = conn.prepareStatement(SQL_CONTAINS_MEASURE_VM_FOR_PERIOD);

				DB2Utility.setLong(stmtVM, 1, customerId);
				DB2Utility.setDateTime(stmtVM, 2, periodBegin);
				DB2Utility.setDateTime(stmtVM, 3, periodEnd);
	
				resVM = stmtVM.executeQuery();
				if (resVM.next()) {
					containsMeasures = true;
				}
			}
			
			if (!containsMeasures) {
				//Checks agent measures (RAW layers)
				stmtRaw = conn.prepareStatement(SQL_CONTAINS_MEASURE_RAW_FOR_PERIOD);
				
				DB2Utility.setLong(stmtRaw, 1, customerId);
				DB2Utility.setDateTime(stmtRaw, 2, periodBegin);
				DB2Utility.setDateTime(stmtRaw, 3, periodEnd);
	
				resRaw = stmtRaw.executeQuery();
				if (resRaw.next()) {
					containsMeasures = true;
				}
			}
			
		} catch (SQLException sqle) {
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(res);
			DB2Utility.close(stmt);
			DB2Utility.close(resVM);
			DB2Utility.close(stmtVM);
			DB2Utility.close(resRaw);
			DB2Utility.close(stmtRaw);
			releaseConnection(conn);
		}
		return containsMeasures;
	}

	public List<MeasureVO> findByAgentScanDate(Long agentOid,
		Date minSampleDate, Date maxSampleDate) throws SlmException {
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<MeasureVO> vos = new LinkedList();

		try {
			String sql = SQL_FIND_ALL_FOR_AGENT_DATE;

			// "= ?" cannot match a null agent, so the marker becomes IS NULL and the statement has
			// one placeholder less. With a null agent the dates bind at 1 and 2; with an agent id
			// they bind at 2 and 3.
			if (agentOid == null) {
				sql = sql.replace(AGENT_MARKER, AGENT_EQUALS_NULL);
			} else {
				sql = sql.replace(AGENT_MARKER, AGENT_EQUALS_VALUE);
			}
			stmt = conn.prepareStatement(sql);
			int i = 1;

			if (agentOid != null) {
				DB2Utility.setOptLong(stmt, i++, agentOid);
			}
			DB2Utility.setGmtTimestamp(stmt, i++, new Timestamp(minSampleDate
				.getTime()));
			DB2Utility.setGmtTimestamp(stmt, i++, new Timestamp(maxSampleDate
				.getTime()));
			rs = stmt.executeQuery();
			while (rs.next()) {
				vos.add(createVOFromResultSet(rs));
			}

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}

		return vos;
	}

	public List<MeasureVO> findRawByLayerHash(String layerHash,
		Date minSampleDate) throws SlmException {
		return loadMultipleVO(SQL_FIND_MEASURE_RAW_FOR_LAYER_HASH_LATER_THAN_DATE,
			MeasureVO.class, layerHash, new Timestamp(minSampleDate
				.getTime()));
	}

	public List<MeasureVO> findMostRecentForAgentRaw(Long agentOid,
		String layerHash) throws SlmException {

		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<MeasureVO> vos = new LinkedList();

		try {
			String sql = SQL_FIND_MOST_RECENT_FOR_AGENT_RAW;

			// Same marker scheme as findByAgentScanDate. layerHash binds at index 1 for a null
			// agent and at 2 otherwise.
			if (agentOid == null) {
				sql = sql.replace(AGENT_MARKER, AGENT_EQUALS_NULL);
			} else {
				sql = sql.replace(AGENT_MARKER, AGENT_EQUALS_VALUE);
			}

			stmt = conn.prepareStatement(sql);
			int i = 1;

			if (agentOid != null) {
				DB2Utility.setOptLong(stmt, i++, agentOid);
			}
			DB2Utility.setString(stmt, i++, layerHash);
			rs = stmt.executeQuery();
			while (rs.next()) {
				vos.add(createVOFromResultSet(rs));
			}

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}

		return vos;
	}

	public List<MeasureVO> findCurrentForTargetType(long targetId,
		int targetType) throws SlmException {
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<MeasureVO> vos = new LinkedList();

		try {
			stmt = conn.prepareStatement(SQL_FIND_CURRENT_FOR_TARGET_TYPE);
			DB2Utility.setLong(stmt, 1, targetId);
			DB2Utility.setInteger(stmt, 2, targetType);
			// Current rows are those with end_time at the maximum timestamp, bound here as a GMT
			// parameter.
			DB2Utility.setGmtTimestamp(stmt, 3,
				DB2Utility.GMT_MAX_END_TIMESTAMP);
			rs = stmt.executeQuery();
			while (rs.next()) {
				MeasureVO vo = new MeasureVO();
				vo.setMetricOid(DB2Utility.getLong(rs, 1));
				vo.setQuantity(DB2Utility.getInteger(rs, 2));
				vo.setQualifier(DB2Utility.getOptString(rs, 3));
				vos.add(vo);
			}
			
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}

		return vos;
	}

	
	/**
	 * Gets the lowest and highest id of the measures stored in the ldata table
	 *
	 * @return Long[] with two positions: first with the lowest id, second with 
	 * the highest id
	 * @throws SlmException  
	 */
	public Long[] getLDataMinMaxID() throws SlmException {
		trace.entry("getLDataMinMaxID");
		
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// MIN and MAX over an empty table return one row of nulls. Both are mapped to 0, so an
		// empty adm.measure_ldata gives {0, 0}.
		Long[] values = {0L, 0L};
		
		try {
			stmt = conn.prepareStatement(SQL_GET_LDATA_MINMAX_ID);
			rs = stmt.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			values[0] = DB2Utility.getOptLong(rs, 1);
			
			if (values[0] == null) {
				values[0] = new Long(0L);
			}
			
			values[1] = DB2Utility.getOptLong(rs, 2);
			if (values[1] == null) {
				values[1] = new Long(0L);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			DB2Utility.close(rs);				            
			releaseConnection(conn);
		}
		
		trace.exit("getLDataMinMaxID - end with " + values[0] + " , " + values[1]);
		return values;	

	}
	
	/**
	 * Deletes the measures stored on the LData table with id
	 * within the [minId, maxId] range
	 *
	 * @param minId
	 * @param maxId
	 * @throws SlmException
	 */
	public void deleteForRange(long minId, long maxId) throws SlmException {
		Connection conn = getConnection();
		PreparedStatement stmt = null;
		
		try {
			// BETWEEN includes both ends. For minId 5 and maxId 9, ids 5 to 9 are deleted; a minId
			// greater than maxId deletes nothing.
			stmt = conn.prepareStatement(SQL_DELETE_LDATA_FOR_ID_RANGE);
			DB2Utility.setLong(stmt, 1, minId);
			DB2Utility.setLong(stmt, 2, maxId);
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		
	}
	
	
	/**
	 * updates the raw tables in order to change the scan_time timestamp.
	 *
	 * @param layers list of layers to be considered in order to update the raw tables
	 * @param oldScanTime current scan time
	 * @param newScanTime new scan time to be used
	 *
	 * @throws SlmException 
	 */


	public void updateMeasureRawScanDates(Set<String> layers, Date oldScanTime, Date newScanTime)
			throws SlmException {

		Connection con = null;
		PreparedStatement stmt = null;

		try {
			con = getConnection();
			
			String sql = SQL_UPDATE_MEASURE_RAW_SCAN_TIME;
			
			// DbUtility.buildInClause writes the layer values into the SQL text, so the statement
			// keeps only two placeholders. The new scan time binds at 1 because SET precedes
			// WHERE, and the old one at 2.
			sql = sql.replaceFirst(INCLAUSE, DbUtility.buildInClause(layers));
			stmt = con.prepareStatement(sql);			
			
			DB2Utility.setGmtTimestamp(stmt, 1, new Timestamp(newScanTime.getTime()));
			DB2Utility.setGmtTimestamp(stmt, 2, new Timestamp(oldScanTime.getTime()));

			stmt.executeUpdate();
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}
	
	/**
	 * Build a MeasureVO object from a result set.
	 * 
	 * @param rs ResultSet where the suitable VO has to be read
	 *
	 * @return Object MeasureVO corresponding to the current row
	 * 
	 * @throws SQLException Thrown if the VO can't be build from result set
	 */
	protected MeasureVO createVOFromResultSet(ResultSet rs) throws SQLException {

		// Positions 1 to 7 follow SELECT_ALL_RAW. agent_id and layer_hash may be null, and
		// date_scan is read as a GMT timestamp.
		int i = 1;
		MeasureVO measure = new MeasureVO();

		measure.oid = DB2Utility.getLong(rs, i++);
		measure.metricOid = DB2Utility.getLong(rs, i++);
		measure.agentOid = DB2Utility.getOptLong(rs, i++);
		measure.layerHash = DB2Utility.getOptChar(rs, i++);
		measure.quantity = DB2Utility.getInteger(rs, i++);
		measure.qualifier = DB2Utility.getString(rs, i++);
		measure.scanDate = new Date(DB2Utility.getGmtTimestamp(rs, i++).getTime());

		return measure;

	}
	
	
	/**
	 * Called once for each late measure, and it gets and releases its own connection through
	 * getConnection. With a layer hash, the target is the node (type 2) or vm (type 1) owning that
	 * hash; these types match the target_type values in containsAnyMeasures. Without a hash, the
	 * agent id is used as target with type 0.
	 */
	private boolean metricAlreadyAggregated(MeasureVO measureVO) throws SQLException {
		boolean retVal = false;
		Long targetId = measureVO.agentOid;
		int targetType = 0;
		PreparedStatement stmt = null;
		PreparedStatement stmtMeasure = null;
		ResultSet res = null;
		ResultSet resMeasure = null;
		Connection conn = getConnection();

		try {
		
			if (measureVO.layerHash != null)
			{
				stmt = conn.prepareStatement(SQL_GET_ID_AND_TYPE);
	
				DB2Utility.setString(stmt, 1, measureVO.layerHash);
				DB2Utility.setString(stmt, 2, measureVO.layerHash);
	
				res = stmt.executeQuery();

				// Returning here still runs the finally block, which releases both statements and
				// the connection.
				if (!res.next())
				{
					// There is no node or vm for this layer
					// so it can't have already been aggregated
					return false;
				}
				
				// Only the first returned row decides the target id and type.
				targetId = DB2Utility.getOptLong(res, 1);
				targetType = DB2Utility.getInteger(res, 2);
			}
			
			String sql = SQL_GET_MEASURE;
			
			// SQL "= ?" never matches NULL, so a null target becomes an IS NULL test with no
			// placeholder. This shifts the following parameter indexes down by one.
			if (targetId == null) {
				sql = sql.replace(TARGET_MARKER, TARGET_EQUALS_NULL);
			} else {
				sql = sql.replace(TARGET_MARKER, TARGET_EQUALS_VALUE);
			}
			
			stmtMeasure = conn.prepareStatement(sql);
			int i = 1;
		
			if (targetId != null) {
				DB2Utility.setOptLong(stmtMeasure, i++, targetId);
			}
			
			// Both values are bound as SMALLINT. Metric ids reaching here are 6 to 15 and target
			// types 0 to 2, so the casts keep the values.
			DB2Utility.setShort(stmtMeasure, i++, (short)targetType);
			DB2Utility.setShort(stmtMeasure, i++, (short)measureVO.metricOid);
		
			resMeasure = stmtMeasure.executeQuery();
		
			if (resMeasure.next() && resMeasure.getInt(1) > 0) {
				retVal = true;
			}
		}
		finally {
			DB2Utility.close(res);
			DB2Utility.close(stmt);
			DB2Utility.close(resMeasure);			
			DB2Utility.close(stmtMeasure);			
			releaseConnection(conn);
		}
			
		return retVal;
	}
	
	
	/*
	 * 
	 * This method does not send  the insert to the database: it only add the row to the batch.
	 * In order to send all the insert together, use DB2Utility.sendBatchUpdate
	 * 
	 * 
	 */	
	private void prepareBatch(PreparedStatement stmtInsertMeasure, MeasureVO vo)
	throws SQLException {

		trace.jdebug("prepareBatch", "entry");
	
		// Each measure_raw row takes its id from OidGenerator before it is batched. The ldata
		// insert has no id column.
		long measureRawId = OidGenerator.getInstance().getNextId(
				MEASURE_RAW_TABLE);

		int i = 1;

		DB2Utility.setLong(stmtInsertMeasure, i++, measureRawId);
		DB2Utility.setLong(stmtInsertMeasure, i++, vo.metricOid);
		DB2Utility.setOptLong(stmtInsertMeasure, i++, vo.agentOid);
		DB2Utility.setOptString(stmtInsertMeasure, i++, vo.layerHash);
		DB2Utility.setInteger(stmtInsertMeasure, i++, vo.quantity);
		DB2Utility.setOptString(stmtInsertMeasure, i++, vo.qualifier);
		DB2Utility.setDateTime(stmtInsertMeasure, i++, vo.scanDate);

		// The row is only queued on the statement and stays unsent until
		// DB2Utility.sendBatchUpdate runs.
		DB2Utility.addBatchUpdate(stmtInsertMeasure);

		trace.jdebug("prepareBatch", "exit");
	}
	
	/*
	 * 
	 * This method does not send  the insert to the database: it only add the row to the batch.
	 * In order to send all the insert together, use DB2Utility.sendBatchUpdate
	 * This method must be called only for standalone installation
	 * 
	 * 
	 */	
	private void prepareBatchLData(PreparedStatement stmtInsertMeasure, MeasureVO vo)
	throws SQLException {

		trace.jdebug("prepareBatchLData", "entry");

		int i = 1;

		DB2Utility.setLong(stmtInsertMeasure, i++, vo.metricOid);
		DB2Utility.setOptLong(stmtInsertMeasure, i++, vo.agentOid);
		DB2Utility.setOptString(stmtInsertMeasure, i++, vo.layerHash);
		DB2Utility.setInteger(stmtInsertMeasure, i++, vo.quantity);
		DB2Utility.setOptString(stmtInsertMeasure, i++, vo.qualifier);
		DB2Utility.setDateTime(stmtInsertMeasure, i++, vo.scanDate);

		DB2Utility.addBatchUpdate(stmtInsertMeasure);

		trace.jdebug("prepareBatchLData", "exit");
	}

	// ImplDAO methods

	/**
	 * Not supported
	 * 
	 * @param pVOs DAO.PersistentVO list to be inserted in the database
	 * @throws SlmException Thrown if the insert could not be performed.
	 */
	protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
		// Measures are written only through processMeasures. The generic insert and update paths
		// always throw.
		throw new UnsupportedOperationException(
			"Insert not supported for MeasureDAO");
	}

	/**
	 * Loads the quantity and qualifier of a measure
	 * 
	 * @param oid Oid of the VO we want to retrieve from the database
	 * @return the retrieved DAO.PersistentVO
	 * @throws SlmException Thrown if the load could not be performed.
	 */
	protected DAO.PersistentVO doLoad(Connection conn, long oid) throws SlmException {
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
        MeasureVO measureVO;
        
		try {
			stmt = conn.prepareStatement(SQL_LOAD);
			stmt.setLong(1, oid);
			rs = stmt.executeQuery();

			DB2Utility.forceNextResultSet(rs);
			measureVO = new MeasureVO(Long.valueOf(oid), DB2Utility.getInteger(rs, 1),
					DB2Utility.getString(rs, 2));
			
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			// The connection belongs to the caller, so only the result set and statement are
			// closed here.
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		
		measureVO.setOid(oid);
		
		return measureVO;
		
	}

	/**
	 * Not supported
	 * 
	 * @param pVOs DAO.PersistentVO list to be updated in the database
	 * @throws SlmException Thrown if the update could not be performed.
	 */
	protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
		throw new UnsupportedOperationException(
			"Update not supported for MeasureDAO");
	}

	public static class MeasureVO extends PersistentVO {

		private Long agentOid;
		private long metricOid;
		private String layerHash;
		private int quantity;
		private String qualifier;
		private Date scanDate;
		private String key;

		/**
		 * Construction
		 * 
		 * Creates a new instance of the VO class
		 */
		public MeasureVO() {
		}


		/**
		 * Construction
		 * 
		 * Creates a new instance of the VO class
		 * 
		 * @param oid Persistent object identifier
		 * @param quantity the value measured
		 * @param qualifier the qualified of the value measured
		 */
		public MeasureVO(Long oid, int quantity, String qualifier) {
			super();
			if (oid != null) {
				this.oid = (oid).longValue();
			}
			this.quantity = quantity;
			this.qualifier = qualifier;
			// The key is built only in this constructor, from qualifier followed by quantity.
			// Qualifier "A" with quantity 3 gives "A3", and a null qualifier gives "null3". The
			// setters never refresh it.
			key = (new StringBuffer()).append(qualifier).append(quantity)
				.toString();
		}

		/**
		 * Sets the VO object id
		 * 
		 * @param oid the object id.
		 */
		public void setOid(long oid) {
			this.oid = oid;
		}

		/**
		 * Gets the quantity measured.
		 * 
		 * @return an Integer representing the quantity measured.
		 */
		public Integer getQuantity() {
			return new Integer(quantity);
		}


		/**
		 * Gets the qualifier for the quantity measured.
		 * 
		 * @return String representing the qualifier for the quantity measured
		 */
		public String getQualifier() {
			return qualifier;
		}
		
		/**
		 * oid and key are left out of equality. Two measures with different ids but the same
		 * agent, metric, layer, quantity, qualifier and scan date are equal. hashCode uses the
		 * same six fields, so the two stay consistent.
		 */
		public boolean equals(Object obj) {
			if (!(obj instanceof MeasureVO)) {
				return false;
			}

			MeasureVO that = (MeasureVO) obj;

			return EqualsUtil.areEqual(this.agentOid, that.agentOid) &&
					EqualsUtil.areEqual(this.metricOid, that.metricOid) &&
					EqualsUtil.areEqual(this.layerHash, that.layerHash) &&
					EqualsUtil.areEqual(this.quantity, that.quantity) &&
					EqualsUtil.areEqual(this.qualifier, that.qualifier) &&
					EqualsUtil.areEqual(this.scanDate, that.scanDate);
		}


		public int hashCode() {
			int hash = 23;
			hash += HashCodeUtil.hash(hash, this.agentOid);
			hash += HashCodeUtil.hash(hash, this.metricOid);
			hash += HashCodeUtil.hash(hash, this.layerHash);
			hash += HashCodeUtil.hash(hash, this.quantity);
			hash += HashCodeUtil.hash(hash, this.qualifier);
			hash += HashCodeUtil.hash(hash, this.scanDate);
			return hash;
		}

		public String toString() {
			return "MeasureVO oid=" + this.oid +
					" agentOid=" + this.agentOid +
					" metricOid=" + this.metricOid +
					" layerHash=" + this.layerHash +
					" quantity=" + this.quantity +
					" qualifier=" + this.qualifier + 
					" scanDate=" + this.scanDate;
		}


		public Long getAgentOid() {
			return agentOid;
		}


		public void setAgentOid(Long agentOid) {
			this.agentOid = agentOid;
		}


		public String getKey() {
			return key;
		}


		public void setKey(String key) {
			this.key = key;
		}


		public String getLayerHash() {
			return layerHash;
		}


		public void setLayerHash(String layerHash) {
			this.layerHash = layerHash;
		}


		public long getMetricOid() {
			return metricOid;
		}


		public void setMetricOid(long metricOid) {
			this.metricOid = metricOid;
		}


		public Date getScanDate() {
			return scanDate;
		}


		public void setScanDate(Date scanDate) {
			this.scanDate = scanDate;
		}


		public void setQualifier(String qualifier) {
			this.qualifier = qualifier;
		}


		public void setQuantity(int quantity) {
			this.quantity = quantity;
		}
	}
}
