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

/**
 * MeasureDAO class. <br>
 * <br>
 * <b>Design note:</b><br>
 * <br>
 * MeasureDAO is the DAO for measure entity. <br>
 * Raw measures collected by the agents are stored in adm.measure_raw (and,
 * when enabled, in adm.measure_ldata); aggregated measures are read from
 * adm.measure. <br>
 * The generic insert and update operations are not supported. <br>
 * <br> 
 */
public class MeasureDAO extends DAO {

	static final String COPYRIGHT = "(C) Copyright Acme Ltd 2001,2010. All rights reserved.";
	
	// The INCLAUSE
	private static final String INCLAUSE = "%INCLAUSE%";
	// SQL RAW Measure with ALL fields
	private static final String SELECT_ALL_RAW =  " m.id, m.metric_id, m.agent_id, m.layer_hash, m.quantity, m.qualifier, m.date_scan ";
    // SQL agregated LOAD
	private static final String SQL_LOAD             = "SELECT quantity, qualifier FROM adm.measure WHERE id = ?";
    // SQL agregated LOAD by TargetId and TargetType
	private static final String SQL_LOAD_BY_TGTID_AND_TGTTYPE = "SELECT id, metric_id, quantity, qualifier FROM adm.measure WHERE target_id = ? AND target_type = ? AND end_time = " + DB2Utility.printMaxTimestamp();
	// SQL RAW INSERT Measure with ALL fields
	private static final String SQL_INSERT_MEASURE_RAW = "INSERT INTO adm.measure_raw (id, metric_id, agent_id, layer_hash, quantity, qualifier,date_scan) VALUES (?,?,?,?,?,?,?)";
	// SQL RAW UPDATE scan time
	private static final String SQL_UPDATE_MEASURE_RAW_SCAN_TIME = "   UPDATE adm.measure_raw "
 																 + " SET date_scan = ? "
 																 + " WHERE date_scan = ? AND layer_hash "
 																 + INCLAUSE
 																 + " ";
	// SQL LDATA INSERT Measure with ALL fields
	private static final String SQL_INSERT_MEASURE_LDATA = "INSERT INTO adm.measure_ldata (metric_id, agent_id, layer_hash, quantity, qualifier,date_scan) VALUES (?,?,?,?,?,?)";

	// Agent conditions replacing AGENT_MARKER
	private static final String AGENT_EQUALS_VALUE  =  " m.agent_id = ? ";
	/**
	 * SQL "= NULL" never matches, so a null id is written as IS NULL. That form binds no
	 * parameter, and every later index shifts down by one.
	 */
	private static final String AGENT_EQUALS_NULL  =  " m.agent_id IS NULL ";
	private static final String AGENT_MARKER =  "#agent_id";
	// SQL RAW Measure find all of for a time range AND agent
	private static final String SQL_FIND_ALL_FOR_AGENT_DATE = "SELECT "
		                                                    + " m.id, m.metric_id, m.agent_id, m.layer_hash, m.quantity, m.qualifier, m.date_scan "
		                                                    + "FROM adm.measure_raw m "
		                                                    + "WHERE "
		                                                    + "#agent_id"
		                                                    + " AND "
		                                                    + "m.date_scan >= ? AND m.date_scan <= ?";
	// SQL RAW Measure find the most recent for an agent AND layer
	private static final String SQL_FIND_MOST_RECENT_FOR_AGENT_RAW = "WITH temp(agent_id, metric_id, layer_hash, date_scan) AS ("
		                                                             + "    SELECT measure.agent_id, measure.metric_id,"
		                                                             + " measure.layer_hash," 
	                                                                 + "max(measure.date_scan)"
	                                                                 + "    FROM adm.measure_raw measure"
	                                                                 + "    GROUP BY measure.agent_id,measure.metric_id,"
	                                                                 + " measure.layer_hash "
	                                                                 + ") " 
	                                                                 + "SELECT " 
	                                                                 + " m.id, m.metric_id, m.agent_id, m.layer_hash, m.quantity, m.qualifier, m.date_scan "
	                                                                 + "FROM adm.measure_raw m, temp WHERE "
	                                                                 + "m.metric_id = temp.metric_id AND "   
	                                                                 + "m.layer_hash = temp.layer_hash AND "   
	                                                                 + "m.date_scan = temp.date_scan AND "
	                                                                 + "#agent_id" 
	                                                                 + " AND "
	                                                                 + "m.layer_hash = ?";
	// SQL SUP Measure find 
	private static final String SQL_FIND_CURRENT_FOR_TARGET_TYPE = "SELECT m.metric_id, m.quantity, m.qualifier "
		                                                           + "FROM adm.measure m "
		                                                           + "WHERE m.target_id = ? AND m.target_type = ? "
		                                                           + "AND m.end_time = ?";
	// Target conditions replacing TARGET_MARKER
	private static final String TARGET_EQUALS_VALUE  = " target_id = ? ";
	private static final String TARGET_EQUALS_NULL  = " target_id IS NULL ";
	private static final String TARGET_MARKER =  "#target_id";
	/**
	 * Counts aggregated rows for one target, type and metric. #target_id is replaced before the
	 * statement is prepared.
	 */
	private static final String SQL_GET_MEASURE = "SELECT COUNT(id) FROM adm.measure "
												+ "WHERE "
												+ "#target_id"
												+ " AND "
												+ "target_type = ? AND metric_id = ?";
	// Target id and type (2 = node, 1 = vm) for a layer hash
	private static final String SQL_GET_ID_AND_TYPE = "SELECT id,2 FROM adm.node WHERE hash = ? UNION ALL SELECT id,1 FROM adm.vm WHERE layer_hash = ?";
	// Table names
	private static final String MEASURE_RAW_TABLE =  "adm.measure_raw";
	/**
	 * Both names are passed to DB2Utility.lockTable in processMeasures.
	 */
	private static final String MEASURE_LDATA_TABLE =  "adm.measure_ldata";
	// SQL RAW Measure find a measure that has the customer id and date scan between startTime and endTime
	private static final String SQL_CONTAINS_MEASURE_RAW_FOR_PERIOD = "SELECT m.id FROM adm.measure_raw m JOIN adm.agent a " +
			"ON a.id=m.agent_id WHERE a.customer_id = ? AND m.date_scan BETWEEN ? AND ? FETCH FIRST ROW ONLY";
	//read rows from machine measure table against nodes when the customer ID and the End time > startTime and Start time < endTime
	private static final String SQL_CONTAINS_MEASURE_NODE_FOR_PERIOD = "SELECT m.id FROM adm.measure m JOIN adm.node n " +
			"ON n.id=m.target_id WHERE m.target_type = 2 AND n.customer_id = ? AND m.end_time >= ? AND m.start_time <= ? FETCH FIRST ROW ONLY";
	//read rows from machine measure table against vms when the customer ID and the End time > startTime and Start time < endTime
	private static final String SQL_CONTAINS_MEASURE_VM_FOR_PERIOD = "SELECT m.id FROM adm.measure m JOIN adm.vm v " +
	"ON v.id=m.target_id JOIN adm.node n ON v.node_id=n.id WHERE m.target_type = 1 AND n.customer_id = ? AND m.end_time >= ? AND m.start_time <= ? FETCH FIRST ROW ONLY";
	
	// SQL RAW Measure find Collected metrics for a given layer and which are more recent than given date 
		private static final String SQL_FIND_MEASURE_RAW_FOR_LAYER_HASH_LATER_THAN_DATE = 
			"SELECT " 
			+ " m.id, m.metric_id, m.agent_id, m.layer_hash, m.quantity, m.qualifier, m.date_scan "
			+ " FROM adm.measure_raw m "
			+ "WHERE "
			+ "\tm.layer_hash = ? AND "
			+ "\tm.date_scan >= ?";
	
	// Used by getLDataMinMaxID()
	private static final String SQL_GET_LDATA_MINMAX_ID = "SELECT   MIN(id),MAX(id) "  
													  + "FROM   adm.measure_ldata "; 

	// Used by deleteForRange(long, long)
	private static final String SQL_DELETE_LDATA_FOR_ID_RANGE = "DELETE FROM   adm.measure_ldata " 
													   + "WHERE   id BETWEEN ? AND ? "; 
	
	
    protected MeasureDAO() {
        tableName = "adm.measure";
    }

    /**
     * Load and returns a collection of MeasureVO based on the current target Id and the target type.
     * 
     * @param targetId The target Id of the measure we must load
     * @param targetType The target type of the measure we must load
     * @return a hashMap that contains the MeasureVO loaded, keyed by metric id.
     * 
     * @throws SlmException if there are problems on the DB
     *          
     */
    public HashMap<Integer,MeasureVO> findByTargetIdAndTargetType(long targetId, 
    		                                                     int targetType) 
                                                                 throws SlmException {
        Connection con = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        HashMap<Integer,MeasureVO> hashMeasures = new HashMap<Integer,MeasureVO>();
        try {
            // Only current rows are loaded: end_time must equal the maximum timestamp printed by
            // DB2Utility.
            stmt = con.prepareStatement(SQL_LOAD_BY_TGTID_AND_TGTTYPE);
            DB2Utility.setLong(stmt, 1, targetId);
            DB2Utility.setInteger(stmt, 2, targetType);

            rs = stmt.executeQuery();

            while (rs.next()) {
                 long oid = rs.getLong(1);
                 short metricOID = rs.getShort(2);
                 int quantity = rs.getInt(3);
                 String qualifier = rs.getString(4);
                 trace.jdebug("load", 
                               "Loaded metric (id=" 
                               + metricOID,
                               ", quantity="
                               + quantity
                               + ", qualifier="
                               + qualifier);
                 // Keyed by metric id. If a target has two current rows for one metric, the row
                 // read later replaces the earlier one. The metric id is read as a short.
                 hashMeasures.put((new Integer(metricOID)), new MeasureVO(oid, quantity, qualifier ));        
            }
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "findByTargetIdAndTargetType");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return hashMeasures;
    } // end of method.

    /** 
     * Insert a collection of measures and returns the set of Agent ids
     * whose measures collected at the aggregation time are going to 
     * be discarded.
     * 
     * @param measureVOs a list of MeasureVOs
     * @param latestAggregationTime the latest time the measures where aggregated
     * @throws a SlmException in case of problems on the DB2 database
     */
    public HashSet<Long> processMeasures(List<PersistentVO> measureVOs, Date latestAggregationTime) throws SlmException
    {
    	// With ldata disabled the ldata aggregation time is never read, so null is acceptable
    	// here.
    	return processMeasures(measureVOs, latestAggregationTime, false, null);
    }
    
    /** 
     * Insert a collection of measures and returns the set of Agent ids
     * whose measures collected at the aggregation time are going to 
     * be discarded.
     * 
     * @param measureVOs a list of MeasureVOs
     * @param latestAggregationTime the latest time the measures where aggregated
     * @param isLDataEnable whether measures are also stored in adm.measure_ldata
     * @param latestLDataAggregationTime the latest time the ldata measures where aggregated
     * @throws a SlmException in case of problems on the DB2 database
     */
    public HashSet<Long> processMeasures(List<PersistentVO> measureVOs, Date latestAggregationTime,
            							 boolean isLDataEnable, Date latestLDataAggregationTime) throws SlmException {
        PreparedStatement stmt = null;
        PreparedStatement ldata_stmt = null;
        HashSet<Long> discardedMeasureAgentIds = new HashSet<Long>();
        Connection conn = getConnection();
        
        try {
            stmt = conn.prepareStatement(SQL_INSERT_MEASURE_RAW);
            if (isLDataEnable)
            	ldata_stmt = conn.prepareStatement(SQL_INSERT_MEASURE_LDATA);
            MeasureVO measureVO = null;
            trace.jdebug("processMeasures", "Measures processing...");
            // A null or empty list skips the loop but still reaches the lock and the batch send
            // below.
            if ((measureVOs != null) && (measureVOs.size() > 0)) {
            	for (int i=0;i<measureVOs.size();i++) { 
                	// Every element must be a MeasureVO with a non-null scan date; otherwise the
                	// cast or getTime throws before anything is sent.
                	measureVO = (MeasureVO)measureVOs.get(i);
                    // A null latestAggregationTime adds nothing to either batch: every measure is
                    // skipped, yet the raw table is still locked and its empty batch still sent.
                    if (latestAggregationTime != null) {
                        // Measures scanned at or after the latest aggregation go straight to
                        // adm.measure_raw; an equal scan date counts as not yet aggregated.
                        if (latestAggregationTime.getTime() <= ((MeasureVO)measureVO).getScanDate().getTime())
                            prepareBatch(stmt, (MeasureVO)measureVO);
                        else {
                        	// Older measures with ldata enabled never reach the raw table;
                        	// latestLDataAggregationTime must then be non-null, or getTime throws.
                        	if (isLDataEnable) 
                        	{
                        	    // Strictly later than the ldata aggregation time; a scan date
                        	    // equal to it falls through to the aggregation check.
                        	    if (latestLDataAggregationTime.getTime() < ((MeasureVO)measureVO).getScanDate().getTime())
                        	    {
                        	    	prepareBatchLData(ldata_stmt, (MeasureVO)measureVO);
                        	    }
                                else if ( metricAlreadyAggregated((MeasureVO)measureVO) ) {
                                    // In the ldata branch an already aggregated measure is dropped
                                    // without its agent being added to the returned set.
                                    trace.jdebug("processMeasures", "The metric with id " + ((MeasureVO)measureVO).getMetricOid() + 
                                                 " for layer with hash " + ((MeasureVO)measureVO).getLayerHash() + 
                                                 " collected by the agent with id " + ((MeasureVO)measureVO).getAgentOid() +
                                                 " will be discarded.");
                                }
                                else {
                                    ((MeasureVO)measureVO).setScanDate(latestLDataAggregationTime);
                                    // The caller's VO has just been changed: its scan date now
                                    // equals latestLDataAggregationTime, which also changes its
                                    // equals and hashCode.
                                    prepareBatchLData(ldata_stmt, (MeasureVO)measureVO);
                                }
                        		
                        	}
                            else if ( metricAlreadyAggregated((MeasureVO)measureVO) ) {
                                // Only this branch fills the returned set. A measure whose agent
                                // id is null is discarded without being recorded.
                                trace.jdebug("processMeasures", "The metric with id " + ((MeasureVO)measureVO).getMetricOid() + 
                                     " for layer with hash " + ((MeasureVO)measureVO).getLayerHash() + 
                                     " collected by the agent with id " + ((MeasureVO)measureVO).getAgentOid() +
                                     " will be discarded.");
                                if (((MeasureVO)measureVO).getAgentOid() != null) 
                                    discardedMeasureAgentIds.add(new Long(((MeasureVO)measureVO).getAgentOid().longValue()));
                            }
                            else {
                                trace.jdebug("processMeasures", "The metric with id " + ((MeasureVO)measureVO).getMetricOid() + 
                                        " for layer with hash " + ((MeasureVO)measureVO).getLayerHash() + 
                                        " collected by the agent with id " + ((MeasureVO)measureVO).getAgentOid() +
                                        " will be stored with scan_date forced to the next aggregation date.");
                                ((MeasureVO)measureVO).setScanDate(DB2Utility.addTime(latestAggregationTime, 0, 0, 1));
                                prepareBatch(stmt, (MeasureVO)measureVO);
                            }
                    	}
                    }
                }
            }
            //Lock the whole table before sending the batch insert.
            DB2Utility.lockTable(conn, MEASURE_RAW_TABLE);
            // adm.measure_raw is locked before its batch is sent. adm.measure_ldata is locked only
            // after the raw batch has gone.
            DB2Utility.sendBatchUpdate(stmt);
            if (isLDataEnable)
            {
                // ldata_stmt is prepared only when ldata is enabled, so it is locked and sent
                // under the same condition.
                DB2Utility.lockTable(conn, MEASURE_LDATA_TABLE);
            	DB2Utility.sendBatchUpdate(ldata_stmt);
            }
        } catch (SQLException e) {
            trace.jlog("processMeasure", "Error when executing measure inserting rows");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            // Same condition as the prepare: ldata_stmt is null when ldata is disabled.
            if (isLDataEnable)
            	DB2Utility.close(ldata_stmt);
            releaseConnection(conn);
        }
        // Holds agent ids from the non-ldata path only, so it is always empty when isLDataEnable
        // is true.
        return discardedMeasureAgentIds;  
    } // end of method.
    
    /** 
     * Returns true if a node, vm or raw measure of the customer is found in the period between startTime and endTime.
     * 
     * @throws SlmException in case of problems on the DB2 database
     * @return boolean 
     * 
     */
    public boolean containsAnyMeasures(long customerId, Date startTime, Date endTime) throws SlmException {
        boolean measureFound = false;
        PreparedStatement nodeStmt = null, vmStmt = null, rawStmt = null;
        ResultSet rsNodes = null, rsVms = null, rsRaw = null;
        Connection conn = getConnection();
        try {
        	// Node, then vm, then raw: each later query runs only if the earlier ones found
        	// nothing. Node and vm rows match when their interval overlaps [startTime, endTime].
        	// Raw rows match when date_scan lies inside it, both ends included. Every query
        	// fetches at most one row.
        	nodeStmt = conn.prepareStatement(SQL_CONTAINS_MEASURE_NODE_FOR_PERIOD);            
            DB2Utility.setLong(nodeStmt, 1, customerId);
            DB2Utility.setDateTime(nodeStmt, 2, startTime);
            DB2Utility.setDateTime(nodeStmt, 3, endTime);
            rsNodes = nodeStmt.executeQuery();
            if (rsNodes.next()) {
                measureFound = true;	
            }
            //If there's no measure data for node, make sure that there's also no measure data for the vms
            if (measureFound == false){
            	vmStmt = conn.prepareStatement(SQL_CONTAINS_MEASURE_VM_FOR_PERIOD);            
                DB2Utility.setLong(vmStmt, 1, customerId);
                DB2Utility.setDateTime(vmStmt, 2, startTime);
                DB2Utility.setDateTime(vmStmt, 3, endTime);
                rsVms = vmStmt.executeQuery();
                if (rsVms.next()) {
                    measureFound = true;	
                }
            }
            //If there's no measure data for node and vms, make sure that there's also no raw measure data
            if (measureFound == false){
                rawStmt = conn.prepareStatement(SQL_CONTAINS_MEASURE_RAW_FOR_PERIOD);            
                DB2Utility.setLong(rawStmt, 1, customerId);
                DB2Utility.setDateTime(rawStmt, 2, startTime);
                DB2Utility.setDateTime(rawStmt, 3, endTime);
                rsRaw = rawStmt.executeQuery();
                if (rsRaw.next()) {
                	measureFound = true;	
                }
                
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rsNodes);
            DB2Utility.close(nodeStmt);
            DB2Utility.close(rsVms);
            DB2Utility.close(vmStmt);
            DB2Utility.close(rsRaw);
            DB2Utility.close(rawStmt);
            releaseConnection(conn);
        }  
        return measureFound;  
    }
    
	/** 
	 * Find all of the measures in the database for a time range AND for
	 * a specific agent.
	 * 
	 * Check for agent id null and ! null. If is null change the SQL accordingly.
	 * 
	 * @throws a SlmException in case of problems on the DB2 database
	 * @return List of the found collected metrics. 
	 */
	public List<MeasureVO> findByAgentScanDate(Long agentId, Date initTime, Date endTime) throws SlmException {
	    
	    Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
		List<MeasureVO> result = new LinkedList<MeasureVO>();	
		
		try {
	        String sql = null;
			// The value form is built first and replaced for a null agent. The marker must stay in
			// the base SQL, or replace does nothing.
			sql = SQL_FIND_ALL_FOR_AGENT_DATE.replace(AGENT_MARKER, AGENT_EQUALS_VALUE);
	        if (agentId == null)	
	            sql = SQL_FIND_ALL_FOR_AGENT_DATE.replace(AGENT_MARKER, AGENT_EQUALS_NULL);
	        stmt = conn.prepareStatement(sql);
		    // Timestamps go to indexes 1 and 2 for a null agent, and to 2 and 3 otherwise.
		    int counter = 1;
		    if (agentId != null) { 
		        DB2Utility.setOptLong(stmt,counter++, agentId);
		    }

		    // Both bounds are inclusive. initTime and endTime must be non-null.
		    DB2Utility.setGmtTimestamp(stmt, counter++, new Timestamp(initTime.getTime()));
		    DB2Utility.setGmtTimestamp(stmt, counter++, new Timestamp(endTime.getTime()));
	        rs = stmt.executeQuery();
	        
	        while (rs.next()) {
	        	result.add(createVOFromResultSet(rs));
	        }
	            
		} catch (SQLException sqle) {
		    throw SqlUtility.sqlToSlmException(sqle);
		} finally {
		    DB2Utility.close(rs);
		    DB2Utility.close(stmt);
		    releaseConnection(conn);
		}
			
		return result;
	}

	/**
	 * finds measure_raw entries for the given layerHash which are more recent 
	 * than endDate
	 */
	public List<MeasureVO> findRawByLayerHash(String layerHash, Date endDate) throws SlmException {
		// date_scan >= endDate, so a row scanned exactly at endDate is included. endDate must be
		// non-null.
		List<MeasureVO> result = loadMultipleVO(
				SQL_FIND_MEASURE_RAW_FOR_LAYER_HASH_LATER_THAN_DATE,
				MeasureVO.class,
				layerHash, new Timestamp(endDate.getTime()));

		return result;
	}
	
	/** 
	 * Find the most recent measures in the database for a specific agent.
	 * 
	 * @param agentId the agent which collects the measures
	 * @param layerHash the layer hash
	 * @throws SlmException in case of problems on the DB2 database
	 * @return List of MeasureVOs containing the measures found, empty if
	 *         no measures are found
	 */
	public List<MeasureVO> findMostRecentForAgentRaw(Long agentId, String layerHash) throws SlmException {
		
	    Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<MeasureVO> result = new LinkedList<MeasureVO>();
		
		try {
	        String sql = null;
			// The WITH clause finds the latest date_scan for each agent, metric and layer. Raw
			// rows are then matched on metric, layer and that date. A null agent binds nothing, so
			// the layer hash moves from index 2 to index 1.
			sql = SQL_FIND_MOST_RECENT_FOR_AGENT_RAW.replace(AGENT_MARKER, AGENT_EQUALS_VALUE);
	        if (agentId == null)	
	            sql = SQL_FIND_MOST_RECENT_FOR_AGENT_RAW.replace(AGENT_MARKER, AGENT_EQUALS_NULL);
	        stmt = conn.prepareStatement(sql);
		    int counter = 1;
		    if (agentId != null) { 
		        DB2Utility.setOptLong(stmt,counter++, agentId);
		    }
		    DB2Utility.setString(stmt, counter++, layerHash);
	        rs = stmt.executeQuery();
	        
	        while (rs.next()) {
	        	result.add(createVOFromResultSet(rs));
	        }
		} catch (SQLException sqle) {
		    throw SqlUtility.sqlToSlmException(sqle);
		} finally {
		    DB2Utility.close(rs);
		    DB2Utility.close(stmt);
		    releaseConnection(conn);
		}
			
		return result;
	}

	/**
	 * For a specific target, find the current measures. 
	 * 
	 * @param targetOid the target for which we have to find the current measures
	 * @param targetType the target type for which we have to find the current measures
	 * @throws SlmException in case of problems on the DB2 database
	 * @return List of MeasureVO containing the measures if measures found, or
	 *         an empty list if no measures are found
	 */
	public List<MeasureVO> findCurrentForTargetType(long targetOid, int targetType) throws SlmException {
	   Connection conn = getConnection();
       PreparedStatement stmt = null;
       ResultSet rs = null;
       List<MeasureVO> result = new LinkedList<MeasureVO>();
        try {
			stmt = conn.prepareStatement(SQL_FIND_CURRENT_FOR_TARGET_TYPE);
            DB2Utility.setLong(stmt, 1, targetOid);
            DB2Utility.setInteger(stmt, 2, targetType);
            // Current rows are those whose end_time equals GMT_MAX_END_TIMESTAMP. Only metric id,
            // quantity and qualifier are filled. oid, agent, layer and scan date keep their
            // defaults, and key stays null.
            DB2Utility.setGmtTimestamp(stmt,3, 
                                       DB2Utility.GMT_MAX_END_TIMESTAMP);

			rs = stmt.executeQuery();
			while (rs.next()) {
				MeasureVO measureVO = new MeasureVO();
				measureVO.setMetricOid(DB2Utility.getLong(rs, 1));
				measureVO.setQuantity(DB2Utility.getInteger(rs, 2));
				measureVO.setQualifier(DB2Utility.getOptString(rs, 3));
				
				result.add(measureVO);
			}
		} catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
		} finally {
		    DB2Utility.close(rs);
		    DB2Utility.close(stmt);
		    releaseConnection(conn);
		}

		return result;
	}
	
	/**
	 * getLDataMinMaxID
	 * @return array , [0]-minId, [1]-maxID
	 * @throws SlmException
	 */
	public Long[] getLDataMinMaxID() throws SlmException {
		
		trace.entry("getLDataMinMaxID");
		Connection con = getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Long[] result = {0L, 0L};

		try {
			stmt = con.prepareStatement(SQL_GET_LDATA_MINMAX_ID);
			rs = stmt.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			// MIN and MAX over an empty table return one row of NULLs. These are mapped to 0, so
			// an empty table yields {0, 0}.
			result[0]= DB2Utility.getOptLong(rs,1);
			if (result[0] == null) result[0]=0L;
			result[1]= DB2Utility.getOptLong(rs,2);
			if (result[1] == null) result[1]=0L;
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			DB2Utility.close(rs);
			releaseConnection(con);
		}
		trace.exit("getLDataMinMaxID - end with " + result[0] + " , " + result[1]);
		return result;
	}

	/**
	 * deleteForRange
	 * @param start long
	 * @param end long
	 * @throws SlmException
	 */
	public void deleteForRange(long start, long end) throws SlmException {
		
		Connection con = getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(SQL_DELETE_LDATA_FOR_ID_RANGE);
			// BETWEEN includes both ends. A start greater than end deletes nothing.
			DB2Utility.setLong(stmt, 1, start);
			DB2Utility.setLong(stmt, 2, end);
			stmt.executeUpdate();

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}

	/**
	 * Updates in raw measure
	 * @param layerHashes list of layers measures to update
	 *  @param oldScanDate old scan date to change
	 * @param newScanDate new scan date to set
	 * @throws SlmException
	 */
	public void updateMeasureRawScanDates(Set<String> layerHashes, Date oldScanDate, Date newScanDate) throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			con = getConnection();
			// Only the first marker is replaced. replaceFirst reads the marker as a regular
			// expression, and '%' has no special meaning there. '$' and '\' in the built clause
			// would be read as replacement syntax.
			String sql = SQL_UPDATE_MEASURE_RAW_SCAN_TIME.replaceFirst(INCLAUSE, DbUtility.buildInClause(layerHashes));
			stmt = con.prepareStatement(sql);
			// Index 1 is the new date (SET) and index 2 the old one (WHERE). Only listed layers
			// whose date_scan equals oldScanDate exactly are moved.
			DB2Utility.setGmtTimestamp(stmt, 1, new Timestamp(newScanDate.getTime()));
			DB2Utility.setGmtTimestamp(stmt, 2, new Timestamp(oldScanDate.getTime()));
			stmt.executeUpdate();
		} catch (SQLException e) {
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}

	// Inner classes
    /** MeasureVO class */
    public static class MeasureVO extends PersistentVO {
		private Long agentOid;
		private long metricOid;
		private String layerHash;	
        
        private int quantity;
        private String qualifier;
        private Date scanDate;
        
        private String key;
        public MeasureVO() {
			
		}
		/**
		 * key is the qualifier followed by the quantity: qualifier "cores" with quantity 4 gives
		 * "cores4", and a null qualifier gives "null4". Only this constructor sets key. A null oid
		 * leaves the inherited oid as it is.
		 */
		public MeasureVO(Long oid, int quantity, String qualifier) {
			super();
			if (oid != null) {
			    this.oid = oid.longValue(); 
			}
			this.quantity = quantity;
			this.qualifier = qualifier;
            this.key = new StringBuffer().append(qualifier).append(quantity).toString();
		}
        
		/**
         * @param oid The oid to set.
         * 
         */
        public void setOid(long oid) {
            this.oid = oid;
        }
        
		/**
		 * @return quantity
		 */
		public Integer getQuantity() {
			return new Integer(quantity);
		}
        

		/**
		 * @return qualifier
		 */
		public String getQualifier() {
			return qualifier;
		}

		

		/* (non-Javadoc)
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			// oid and key take no part in equality, so rows with different ids but the same
			// content are equal.
			if (obj instanceof MeasureVO) {
				MeasureVO oth = (MeasureVO)obj;
				return EqualsUtil.areEqual(agentOid, oth.agentOid) &&
						EqualsUtil.areEqual(metricOid, oth.metricOid) &&
						EqualsUtil.areEqual(layerHash, oth.layerHash) &&
						EqualsUtil.areEqual(quantity, oth.quantity) &&
						EqualsUtil.areEqual(qualifier, oth.qualifier) &&
						EqualsUtil.areEqual(scanDate, oth.scanDate);
			}
			return false;
		}

		/* (non-Javadoc)
		 * @see java.lang.Object#hashCode()
		 */
		@Override
        public int hashCode() {
			// Uses the same fields as equals. scanDate is one of them, so a VO must not sit in a
			// hash-based collection while its scan date is changed, as processMeasures does.
			int result = 23;
			result += HashCodeUtil.hash(result, agentOid);
			result += HashCodeUtil.hash(result, metricOid);
			result += HashCodeUtil.hash(result, layerHash);
			result += HashCodeUtil.hash(result, quantity);
			result += HashCodeUtil.hash(result, qualifier);
			result += HashCodeUtil.hash(result,scanDate);
			return result;
		}
		
		@Override
		public String toString() {
			return "MeasureVO " + "oid="+oid +" agentOid=" + agentOid + " metricOid="
					+ metricOid + " layerHash=" + layerHash + 
                    " quantity="+quantity + " qualifier="+qualifier + " scanDate="+scanDate;
		}
		/**
		 * @return agentOid
		 */
		public Long getAgentOid() {
			return agentOid;
		}
		/**
		 * @param agentOid agentOid to set
		 */
		public void setAgentOid(Long agentOid) {
			this.agentOid = agentOid;
		}

        /**
         * @return key
         */
        public String getKey() {
            return key;
        }

        /**
         * @param key key to set
         */
        public void setKey(String key) {
            this.key = key;
        }
		/**
		 * @return layerHash
		 */
		public String getLayerHash() {
			return layerHash;
		}
		/**
		 * @param layerHash layerHash to set
		 */
		public void setLayerHash(String layerHash) {
			this.layerHash = layerHash;
		}
		/**
		 * @return metricOid
		 */
		public long getMetricOid() {
			return metricOid;
		}
		/**
		 * @param metricOid metricOid to set
		 */
		public void setMetricOid(long metricOid) {
			this.metricOid = metricOid;
		}
		/**
		 * @return scanDate
		 */
		public Date getScanDate() {
			return scanDate;
		}
		/**
		 * @param scanDate scanDate to set
		 */
		public void setScanDate(Date scanDate) {
			this.scanDate = scanDate;
		}
        /**
         * @param qualifier The qualifier to set.
         * 
         */
        public void setQualifier(String qualifier) {
            this.qualifier = qualifier;
        }
        
		/**
		 * @param quantity The quantity to set.
		 * 
		 */
		public void setQuantity(int quantity) {
			this.quantity = quantity;
		}
    
    } //End of Value Object
    
    /**
     * Create a vo from the result set. And populate all of the 
     * fields that were selected in the query.
     */
    @Override
    protected MeasureVO createVOFromResultSet(ResultSet rs) throws SQLException {
    	
		MeasureVO vo = new MeasureVO();
		int i = 1;
		// Column order must match the raw SELECT lists: id, metric_id, agent_id, layer_hash,
		// quantity, qualifier, date_scan. agent_id and layer_hash may be null. key is left unset.
		vo.oid = DB2Utility.getLong(rs, i++);
		vo.metricOid = DB2Utility.getLong(rs, i++);
		vo.agentOid = DB2Utility.getOptLong(rs, i++);
        vo.layerHash = DB2Utility.getOptChar(rs,i++);
        vo.quantity = DB2Utility.getInteger(rs, i++);
        vo.qualifier = DB2Utility.getString(rs, i++);
        vo.scanDate = new Date(DB2Utility.getGmtTimestamp(rs, i++).getTime());

		return vo;
	}

	/**
	 * Check if a metric corresponding to vo is already aggregated.
	 * 
	 * @param vo the vo for which the metric has to be checked
	 * @throws SQLException in case of problems on the DB2 database
	 * @return false if no node or vm matches the vo layer hash or if the metric is not already aggregated
	 */
	private boolean metricAlreadyAggregated(MeasureVO vo) throws SQLException {
	    boolean alreadyAggregated = false;
	    Long targetOid = vo.getAgentOid();
	    int targetType = 0;
        // This check gets and releases its own connection. processMeasures calls it once for each
        // older measure, while still holding its own connection.
        Connection conn = getConnection();
        PreparedStatement stmt = null, getMeasureOidStmt = null;
        ResultSet rs = null, getMeasureOidRs = null;
	    try {
			// With no layer hash, the agent id serves as the target id and the target type stays
			// 0.
			if (vo.getLayerHash() != null) {
	            stmt = conn.prepareStatement(SQL_GET_ID_AND_TYPE);
		        DB2Utility.setString(stmt, 1, vo.getLayerHash());
		        DB2Utility.setString(stmt, 2, vo.getLayerHash());
	            rs = stmt.executeQuery();
                
	            // Only the first row is used. A hash matching neither a node nor a vm counts as
	            // not aggregated. The finally block still closes everything on this early return.
	            if (rs.next()) {
	                targetOid = DB2Utility.getOptLong(rs, 1);
	                targetType = DB2Utility.getInteger(rs, 2);
	            }
	            else
	                return false;    
			}	
	        
	        String sql = null;
			// A null target needs the IS NULL form, which takes no parameter, so target type and
			// metric id move to indexes 1 and 2.
			sql = SQL_GET_MEASURE.replace(TARGET_MARKER, TARGET_EQUALS_VALUE);
	        if (targetOid == null)	
	            sql = SQL_GET_MEASURE.replace(TARGET_MARKER, TARGET_EQUALS_NULL);
	        getMeasureOidStmt = conn.prepareStatement(sql);
		    int counter = 1;
	        if (targetOid != null) { 
	            DB2Utility.setOptLong(getMeasureOidStmt,counter++, targetOid);
	        }
            DB2Utility.setShort(getMeasureOidStmt,counter++, (short)targetType);
            // Both are bound as shorts. A metric id above 32767 keeps only its low 16 bits: 40000
            // is bound as -25536.
            DB2Utility.setShort(getMeasureOidStmt,counter++, (short)vo.getMetricOid());
            getMeasureOidRs = getMeasureOidStmt.executeQuery();
            
            // COUNT always yields exactly one row. Any count above zero means the target already
            // has an aggregated row for this metric.
            if (getMeasureOidRs.next()) {
            	if (getMeasureOidRs.getInt(1)> 0) {
                    alreadyAggregated = true;	
            	}
            }
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            DB2Utility.close(getMeasureOidRs);
            DB2Utility.close(getMeasureOidStmt);
            releaseConnection(conn);
        }  
        return alreadyAggregated;
	}

	/**
	 * Prepares the batch for saving the VO
	 * @param stmt
	 * @param vo
	 * @throws SQLException
	 */
	private void prepareBatch(PreparedStatement stmt, MeasureVO vo) throws SQLException {
		trace.jdebug("prepareBatch","entry");
		// Each row takes its id from OidGenerator as it is added, before the batch is sent.
		// Indexes follow the column list of SQL_INSERT_MEASURE_RAW.
		long measureOid = OidGenerator.getInstance().getNextId(MEASURE_RAW_TABLE);
        DB2Utility.setLong(stmt, 1, measureOid);
        DB2Utility.setLong(stmt, 2, vo.metricOid);
        DB2Utility.setOptLong(stmt, 3, vo.agentOid);
        DB2Utility.setOptString(stmt, 4, vo.layerHash);
        DB2Utility.setInteger(stmt, 5, vo.quantity);
        DB2Utility.setOptString(stmt, 6, vo.qualifier);
        DB2Utility.setDateTime(stmt, 7, vo.scanDate);
        DB2Utility.addBatchUpdate(stmt);		
        trace.jdebug("prepareBatch", "exit");
	}	    

    /**
     * prepareBatchLData - LData backup
     * @param stmt
     * @param vo
     * @throws SQLException
     */
    private void prepareBatchLData(PreparedStatement stmt, MeasureVO vo) throws SQLException {
		trace.jdebug("prepareBatchLData","entry");
        // No id is bound, since the ldata INSERT lists no id column. Each index is one lower than
        // in prepareBatch.
        DB2Utility.setLong(stmt, 1, vo.metricOid);
        DB2Utility.setOptLong(stmt, 2, vo.agentOid);
        DB2Utility.setOptString(stmt, 3, vo.layerHash);
        DB2Utility.setInteger(stmt, 4, vo.quantity);
        DB2Utility.setOptString(stmt, 5, vo.qualifier);
        DB2Utility.setDateTime(stmt, 6, vo.scanDate);
        DB2Utility.addBatchUpdate(stmt);		
        trace.jdebug("prepareBatchLData", "exit");
	}
    
    /** 
     * Insert a collection of measures. This call is not supported.
     * 
     * @param conn DB2 connection
     * @param vos a collection of PersistentVOs objects describing the data to persist
     * 
     * @throws UnsupportedOperationException always
     * 
     */
    @Override
    protected void doInsert(Connection conn, List<PersistentVO> vos) throws SlmException
    {
    	//Not supported
		throw new UnsupportedOperationException("Insert not supported for MeasureDAO");
    } // end of method.

    /**
     * Persistent Value Object loading operation.
     * @param  oid              Data Entity identifier: it's the value which identifies
     *                          data to load (from a DB table)
     * @param  conn             DB2 connection
     * 
     * @return PersistentVO     The loaded DAO (abstract)
     * 
     * @throws SlmException     wraps SQLException with SLMxxxx exception

     */
    @Override
    protected PersistentVO doLoad(Connection conn, long oid) throws SlmException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        MeasureVO measureVO;
        try {    
            stmt = conn.prepareStatement(SQL_LOAD);
            
            stmt.setLong(1,oid);
            rs = stmt.executeQuery();
            // conn belongs to the caller and is not released here. SQL_LOAD reads only quantity
            // and qualifier, so agent, metric, layer and scan date stay unset.
            DB2Utility.forceNextResultSet(rs);

            measureVO = new MeasureVO(Long.valueOf(oid),DB2Utility.getInteger(rs, 1),
                                DB2Utility.getString(rs, 2));
        } catch(SQLException sqle){
            throw SqlUtility.sqlToSlmException(sqle);
        }finally{
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
        measureVO.oid = oid;
        return measureVO;         
    } // end of method.  
    
    /** 
     * Updates the selected collection of measures. This call is not supported.
     * 
     * @param conn DB2 connection
     * @param vos a collection of PersistentVOs objects describing the data to persist
     * 
     * @throws UnsupportedOperationException always
     * 
     */
    @Override
    protected void doUpdate(Connection conn, List<PersistentVO> vos) throws SlmException
    {
    	//Not supported
		throw new UnsupportedOperationException("Update not supported for MeasureDAO");
    } // end of method.
    

   
}
