package com.ibm.license.mgmt.admin.aggregation.recalculation;

import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.core.util.Range;
import com.ibm.license.mgmt.core.util.SortedDateList;
import com.ibm.license.mgmt.dao.AggrPendingDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.OidGenerator;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.synchronization.MergeDataStepLockSingleton;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Class that moves data from MEASURE_LDATA to MEASURE
 */
public class LateMeasureMoveData {
    
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    static final String name = "LateMeasureMoveData";
    
    /**
     * Maximum number of rows to be updated in the batch
     */
    private static final int MAX_BATCH_UPDATE_ROWS = 512;
    
    /******  Commit rate:
     *    this sets number of SELECT FETCHes, after which data are committed
     */
    private static final long COMMIT_RATE = 40*MAX_BATCH_UPDATE_ROWS;

    /******  SQL statement:  get all measures from late range */ 
    private static final String SQL_GET_MEASURE_LDATA = 
        "SELECT "
        + "ml.metric_id, "     /* 1, ml_metric_id  */ 
        + "ml.quantity, "      /* 2, ml_quantity  */ 
        + "ml.qualifier, "     /* 3, ml_qualifier */ 
        + "ml.date_scan, "     /* 4, date_scan */ 
        + "vm.id, "            /* 5, vm.id */
        + "vm.node_id, "       /* 6, vm.node_id  */ 
        + "vm.type, "          /* 7, vm.type */ 
        + "ml.layer_hash "     /* 8, ml_layer_hash */ 
        + "FROM adm.measure_ldata ml " 
        + "INNER JOIN adm.vm vm ON vm.layer_hash = ml.layer_hash "
        + "WHERE ml.id BETWEEN ? AND ? "; 
    
    /******  SQL statement:  get agent information for Vm  */
    private static final String SQL_GET_AGENT_INFO =
        "select vm.id, " 
        + "agent.id, " 
        + "agent.last_scan_hw, " 
        + "division.type " 
        + "from adm.vm vm " 
        + "left join adm.agt_vm_rel agt_vm on "
                + "agt_vm.vm_id = vm.id "
                + "and agt_vm.start_time <= ? "
                + "and agt_vm.end_time >= ? "
        + "left join adm.agent agent on agent.id = agt_vm.agent_id "
        + "left join adm.division division on agent.division_id = division.id "; 
    
    private static final String SQL_FOR_PARENT_VM = "where vm.vm_parent_id = ? ";
    private static final String SQL_FOR_VM = "where vm.id = ? ";
    
    /******  SQL statement:  insert new Measure */
    private static final String SQL_INSERT_MEASURE = 
        "INSERT INTO adm.measure (id, metric_id, target_id, target_type, quantity, qualifier, start_time, end_time) VALUES (?,?,?,?,?,?,?,?)";

    /******  SQL statement:  update Measure */
    private static final String SQL_UPDATE_MEASURE = 
        "UPDATE adm.measure SET quantity = ?, qualifier = ?, start_time = ?, end_time = ? WHERE id = ?"; 
    
    /******  SQL statement:  delete Measure */
    private static final String SQL_DELETE_MEASURE = 
        "DELETE FROM adm.measure WHERE id = ?"; 
    
    /******  SQL statement:  get original Measure */
    private static final String SQL_MEASURE_FOR_TIMESTAMP = 
        "SELECT m.id, "
        + "m.quantity, "
        + "m.qualifier, "
        + "m.start_time, "
        + "m.end_time "
        + "FROM adm.measure m "
        + "WHERE m.target_id = ? "
        + "AND m.target_type = ? "
        + "AND m.metric_id = ? ";
    
    /**
     * Next-measure lookup: the earliest measure whose start is at or after the date, so a measure
     * starting exactly at the scan time is found here rather than by the covering lookup.
     */
    private static final String SQL_FIRST_ROW = 
        "AND m.start_time >= ? "
        + "ORDER BY m.start_time "
        + "FETCH FIRST ROW ONLY "; 
    
    /**
     * Covering lookup: start exclusive, end inclusive, i.e. start_time < date <= end_time; the
     * date is bound twice, as parameters 4 and 5.
     */
    private static final String SQL_WITH_END_TIME = 
        "AND m.start_time < ? "
        + "AND m.end_time >= ? "; 
    
    /** 
     * Trace feeder.
     */
    private static final TraceHandler.TraceFeeder trace =
        new TraceHandler.TraceFeeder(LateMeasureMoveData.class);

    
    /**
     * Process data in the measure_ldata table and move them to the measure table;
     * the affected ranges are written to the aggr_pending table
     * 
     * @param conn
     * @param tm
     * @throws SlmException
     * @throws TransactionException
     */
    public static void processData(Connection conn, ITransactionManager tm)
    throws SlmException, TransactionException {
        trace.jdata("processData", name);
        
        // Synchronization step
        MergeDataStepLockSingleton synchronizationSingleton =
            MergeDataStepLockSingleton.getInstance();
        
        try {
            Long[] minMaxValue = MeasureBO.getLDataMinMaxID();
            trace.debug("Loaded min and max measure_ldata id: " + 
                minMaxValue[0] + ", " + minMaxValue[1]);

            // Maybe some data were committed while this method started, but we can not 
            // take some of them and other not ...Whatever is in table MEASURE_LDATA up to
            // this moment is the scope of this method. 
            // And, after this method is finished part of its work remains to be done 
            // (delete the processed data)
            
            long minId = minMaxValue[0].longValue(); 
            // A minimum id of 0 or less is taken to mean MEASURE_LDATA holds nothing to move; then
            // nothing is read, locked or deleted.
            if (minId > 0) {
                String agentRenewStr = SlmSystem.getInstance().
                    getProperty("maxAgentInactivity");
                // A non-numeric maxAgentInactivity value ends here with NumberFormatException,
                // which is not an SlmException and so bypasses the handler below.
                int maxAgentInactivity = Integer.parseInt(agentRenewStr);
                long maxId = minMaxValue[1].longValue();

                trace.jlog("processData", "Before mutex");
                // Measure rewriting is serialized with any other code that locks the same
                // MergeDataStepLockSingleton. The delete of the processed id range runs only after
                // process returns normally, and outside the lock.
                synchronized(synchronizationSingleton) {      
                    process(conn, tm, minId, maxId, maxAgentInactivity);
                }
                trace.jlog("processData", "After mutex");
                
                // Remove the processed range from MEASURE_LDATA table
                MeasureBO.deleteForRange(minId, maxId);
            }
            else {
                trace.debug("Nothing to process");
            }
        } 
        catch (SlmException e) {
            trace.jerror("processData", e);
            throw e;
        }
        trace.exit("processData");
    }
    
        
    /**
     *  Method to process MeasureLData 
     * 
     * @param conn  db connection
     * @param tm  transaction manager
     * @param minId
     * @param maxId
     * @param maxAgentInactivity
     * @throws SlmException
     * @throws TransactionException
     */
    private static void process(Connection conn, ITransactionManager tm, 
    long minId, long maxId, int maxAgentInactivity) 
    throws SlmException, TransactionException {
        trace.jdata("process", "entry");
        
        PreparedStatement ps1 = null;
        PreparedStatement ps2 = null;
        PreparedStatement ps3 = null;
        PreparedStatement ps4 = null;
        ResultSet rs = null;
        
        int fetchCounter = 0;
        
        HashMap<Long, SortedDateList> node2Update = new HashMap<Long, SortedDateList>();
        
        // The saved isolation is restored in the finally block, on success and failure alike.
        int savedIsolation = tm.getIsolation();
        try {
            int savedHoldability = conn.getHoldability();
                
            tm.setIsolation(8);
            ps1 = conn.prepareStatement(SQL_GET_MEASURE_LDATA); 
            DB2Utility.setLong(ps1, 1, minId);
            DB2Utility.setLong(ps1, 2, maxId);
            rs = ps1.executeQuery();
            trace.jdebug("process", "Query to get late measures from MEASURE_LDATA successfully executed");
            
            // Keeps the open rs usable across the periodic tm.commit() calls in the loop. The
            // previous holdability is put back after the final commit.
            conn.setHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT);
            
            ps2 = conn.prepareStatement(SQL_INSERT_MEASURE);
            ps3 = conn.prepareStatement(SQL_UPDATE_MEASURE);
            ps4 = conn.prepareStatement(SQL_DELETE_MEASURE);
            
            // Take records...
            while (rs.next()) {
                fetchCounter ++;

                // Values read from MEASURE_LDATA
                short mlMetricId = DB2Utility.getShort(rs, 1); /* 1, ml_metric_id  */ 
                int mlQuantity = DB2Utility.getInteger(rs, 2); /* 2, ml_quantity  */
                String mlQualifier = DB2Utility.getOptString(rs, 3); /* 3, ml_qualifier */ 
                Timestamp dateScan = DB2Utility.getGmtTimestamp(rs, 4); /* 4, date_scan */
                long vmId = DB2Utility.getLong(rs, 5); /* 5, vm.id */
                Long nodeId = DB2Utility.getLong(rs, 6); /* 6, vm.node_id */ 
                short vmType = DB2Utility.getShort(rs, 7).shortValue();  /* 7, vm.type */ 
                String mlLayerHash = DB2Utility.getOptString(rs, 8);  /* 8, ml_layer_hash */ 
                
                // targetType is stored in adm.measure.target_type and also filters readMeasure, so
                // measures with and without a layer hash are matched separately.
                int targetType = 0;
                // if is cluster
                if (null != mlLayerHash) {
                    targetType = 1;
                }

                Measure origMeasure = processNoOriginalMeasure(conn, ps2, ps3, node2Update, mlMetricId, 
                    mlQuantity, mlQualifier, dateScan, vmId, nodeId, targetType);

                if (null != origMeasure) {
                    // Get agent info: get last scan date and total number of agents for this VM
                    List<VmInfo> agentsList = readTotalAgentsForVm(conn, vmId, dateScan); 
                    // The default end bounds how long the late scan's values are taken to last.
                    // Example: the original measure runs T1..T5 and the late scan is at T3. If the
                    // default end is T4, the original is moved to T4..T5, and two measures are
                    // inserted: T1..T3 with the old values and T3..T4 with the late values. T1..T4
                    // is queued for its node. If the default end is exactly T5, the original is
                    // deleted instead of being shrunk to zero length. If it is later than T5 or is
                    // GMT_MAX_END_TIMESTAMP, the original is cut to T1..T3, T3..T5 gets the late
                    // values, and only T3..T5 is queued.
                    Timestamp defaultEndTimeStamp = getDefaultEndTimeStamp(agentsList, 
                            dateScan, maxAgentInactivity);
                    
                    if (origMeasure.getStartTime().equals(dateScan)) {
                        // Scan time is already processed
                        trace.jlog("process", "Processed late measure has scan time equal the start_time"
                                + " of an existing measure - skip it");
                    }
                    else if (origMeasure.getEndTime().equals(dateScan)) {
                        // Because the covering lookup includes the end time, a scan landing
                        // exactly on a measure's end reaches this branch and leaves that measure
                        // untouched.
                        trace.jlog("process", "Processed late measure has scan time equal the end_time" 
                                + " of an existing measure - skip it");
                    }
                    else if (origMeasure.isTheSame(mlQuantity, mlQualifier)) {
                        // Nothing needs to be done
                        trace.jlog("process", "Processed late measure has the same values as an existing measure - skip it");
                    } // end if the same data
                    else {
                        /* The default end time lies within the original measure:
                         * split the original measure around the late scan. */
                        if (!defaultEndTimeStamp.equals(DB2Utility.GMT_MAX_END_TIMESTAMP) &&
                                !defaultEndTimeStamp.after(origMeasure.getEndTime())) {

                            // original measure now starts at the default end time
                            if (!defaultEndTimeStamp.equals(origMeasure.getEndTime())) {
                                updateMeasure(ps3, origMeasure.getMeasureId(), 
                                        origMeasure.getQuantity(),
                                        origMeasure.getQualifier(),
                                        defaultEndTimeStamp, 
                                        origMeasure.getEndTime());
                            }
                            else { // measure_t == defaultEndTimeStamp --> delete measure
                                deleteMeasure(ps4, origMeasure.getMeasureId());
                            }
                            
                            // orig measure new and processed measure
                            insertNewMeasure(ps2, mlMetricId, vmId, targetType, origMeasure.getQuantity(), 
                                    origMeasure.getQualifier(), origMeasure.getStartTime(), dateScan);
                            // The late values cover the scan time up to the default end; the old
                            // values keep the original start up to the scan time.
                            insertNewMeasure(ps2, mlMetricId, vmId, targetType, mlQuantity, 
                                    mlQualifier, dateScan, defaultEndTimeStamp);
                            // The queued range starts at the original start, so the piece that
                            // keeps the old values is reaggregated along with the late one.
                            addToNode2Update(node2Update, nodeId, 
                                    origMeasure.getStartTime(),
                                    defaultEndTimeStamp);
                        }
                        else {
                            // end original measure at the scan time
                            updateMeasure(ps3, origMeasure.getMeasureId(), 
                                    origMeasure.getQuantity(),
                                    origMeasure.getQualifier(),
                                    origMeasure.getStartTime(), 
                                    dateScan);
                            // new measure
                            insertNewMeasure(ps2, mlMetricId, vmId, targetType, mlQuantity, 
                                    mlQualifier, dateScan, origMeasure.getEndTime());
                            // node2Update
                            addToNode2Update(node2Update, nodeId, 
                                    dateScan,
                                    origMeasure.getEndTime());
                        }
                    }
                } // end if origMeasure != null
                
                // Commits every 40 * 512 = 20480 fetched rows, counting skipped rows too.
                // node2Update is kept in memory across these commits and written only after the
                // loop.
                if (fetchCounter % COMMIT_RATE == 0) {
                    tm.commit();
                }
            }
            // store node2Update in database
            writeAggrPending(node2Update);
            tm.commit();
            trace.jdebug("process", "Batching of prepared statement successfully executed");
            
            conn.setHoldability(savedHoldability);
        }
        catch (SQLException e) {
            DB2Utility.traceSQLException(e, "Some errors occurred while processing measure_ldata");
            throw new SlmException("Error while processing measure_ldata: " + e.getMessage());
        }
        catch (TransactionException e) {
            trace.jerror("process", e);
            throw e;
        }
        finally {
            // closeResources
            DB2Utility.close(rs);
            DB2Utility.close(ps1);
            DB2Utility.close(ps2);
            DB2Utility.close(ps3);
            DB2Utility.close(ps4);
            tm.setIsolation(savedIsolation);
            trace.jlog("process", "Db resources released");
        }
        trace.exit("process");
    }
    
    /**
     * Writes the late value when no existing measure covers the scan time, then returns that
     * covering measure, or null if there is none. It uses the first measure for the same target,
     * type and metric that starts at or after the scan. Example with a scan at T3 and a next
     * measure starting at T5: equal values move that measure's start back to T3; different values
     * insert a new T3..T5 measure. In both cases T3..T5 is queued. With no later measure, the new
     * measure runs to GMT_MAX_END_TIMESTAMP.
     */
    private static Measure processNoOriginalMeasure(Connection conn, PreparedStatement ps2, 
        PreparedStatement ps3, HashMap<Long, SortedDateList> node2Update, short mlMetricId,
        int mlQuantity, String mlQualifier, Timestamp dateScan, long vmId, 
        Long nodeId, int targetType) 
    throws SlmException, SQLException {
        // Look for a measure covering the scan time
        Measure origMeasure = readMeasure(conn, false, mlMetricId, vmId, targetType, dateScan);
        if (null == origMeasure) {
            Measure nextMeasure = readMeasure(conn, true, mlMetricId, vmId, targetType, dateScan);
            
            // No measure after. Add new measure for date and max date
            if (null == nextMeasure) {
                insertNewMeasure(ps2, mlMetricId, vmId, targetType, mlQuantity, 
                    mlQualifier, dateScan, DB2Utility.GMT_MAX_END_TIMESTAMP);
                addToNode2Update(node2Update, nodeId, 
                    dateScan,
                    DB2Utility.GMT_MAX_END_TIMESTAMP);
            }
            else if (nextMeasure.isTheSame(mlQuantity, mlQualifier)) {
                // extend next measure back to the scan time
                updateMeasure(ps3, nextMeasure.getMeasureId(), 
                    mlQuantity,
                    mlQualifier,
                    dateScan, 
                    nextMeasure.getEndTime());
                addToNode2Update(node2Update, nodeId, 
                    dateScan,
                    nextMeasure.getStartTime());
            }
            else {
                // add new measure 
                insertNewMeasure(ps2, mlMetricId, vmId, targetType, mlQuantity, 
                    mlQualifier, dateScan, nextMeasure.getStartTime());
                addToNode2Update(node2Update, nodeId, 
                    dateScan,
                    nextMeasure.getStartTime());
            }
        }
        return origMeasure;
    }

    /**
     * Returns the earliest candidate end over all rows with a nonzero agent id. For a standalone
     * agent the candidate is its last hardware scan, used only if that is after startTime. For any
     * other agent it is startTime moved by maxAgentInactivity through addTime. Rows without an
     * agent (id 0) are ignored, so an empty list, or one with no agents, yields
     * GMT_MAX_END_TIMESTAMP, which the caller treats as open-ended. Example: a standalone agent
     * last scanned at T4 and a non-standalone agent with default end T6 give T4.
     */
    private static Timestamp getDefaultEndTimeStamp(List<VmInfo> vmInfoList, 
            Timestamp startTime, int maxAgentInactivity) {
        trace.jdata("getDefaultEndTimeStamp", "entry, startTime=" + startTime);

        Timestamp defaultEndTimeStamp = null;

        // If there are no agents that are standalone for this scan, the default 
        // end time is start time + maxInactiveTime
        Timestamp defaultEndTime = DB2Utility.addTime(startTime, 0, 0, maxAgentInactivity);

        // Get agentInfo
        Timestamp tmpEndTimeStamp = DB2Utility.GMT_MAX_END_TIMESTAMP;
        for (VmInfo vmInfoCursor : vmInfoList) {
            if (0 != vmInfoCursor.getAgentId()) {
                if (vmInfoCursor.isStandalone()) {
                    Timestamp agentLastScanHw = vmInfoCursor.getLastScan();
                    /* if agent's last scan is later than the start time that
                     * means that this agent was working during the scan we are
                     * processing.
                     */
                    if ((null != agentLastScanHw) && 
                            agentLastScanHw.after(startTime)) {
                        if (agentLastScanHw.before(tmpEndTimeStamp)) {
                            tmpEndTimeStamp = agentLastScanHw;
                        }
                    }
                    // A standalone agent never falls back to the inactivity default, even when its
                    // last scan is null or not after startTime; in that case it adds no candidate
                    // at all.
                    continue;
                }
                if (defaultEndTime.before(tmpEndTimeStamp)) {
                    tmpEndTimeStamp = defaultEndTime;
                }
            }
        } // end for all agents related to VM

        defaultEndTimeStamp = tmpEndTimeStamp;
        trace.exit("getDefaultEndTimeStamp with endTime=" + defaultEndTimeStamp);
        return defaultEndTimeStamp;
    }

    /**
     * Method for reading all agent data from the database and the child for a
     * specific VM
     * 
     * @param conn
     * @param vmId
     * @param date
     * @return
     */
    private static List<VmInfo> readTotalAgentsForVm(Connection conn, long vmId, Timestamp date)
    throws SlmException {
        trace.jdata("readTotalAgentsForVm", "entry");
        // The list grows while it is walked, so each child added is itself expanded, covering the
        // whole VM tree below vmId. The index loop, unlike an iterator, does not throw
        // ConcurrentModificationException when addAll runs during the walk.
        List<VmInfo> totalAgents = readAgentsForVm(conn, new VmInfo(vmId), false, date);
        for (int i=0; i < totalAgents.size(); i++) {
            List<VmInfo> agentsCursor = readAgentsForVm(conn, totalAgents.get(i), 
                    true, date); 
            totalAgents.addAll(agentsCursor);
        }
        trace.exit("readTotalAgentsForVm");
        return totalAgents;
    }

    /**
     * Method for reading agent data from the database for a specific VM
     * 
     * @param conn
     * @param vmInfo
     * @param readChildInfo
     *            read the children of the VM instead of the VM itself
     * @param date
     * @return
     */
    private static List<VmInfo> readAgentsForVm(Connection conn, VmInfo vmInfo, 
            boolean readChildInfo, Timestamp date) throws SlmException {
        trace.jdata("readAgentsForVm", "entry");
        PreparedStatement ps = null;
        ResultSet rs = null;
        // create result list
        List<VmInfo> result = new ArrayList<VmInfo>();
        try {
            // Parameters 1 and 2 bind the date inside the LEFT JOIN on agt_vm_rel, so a relation
            // outside start_time..end_time drops only the agent and keeps the VM row, with a null
            // agent id. Parameter 3 is the VM id, or the parent VM id when readChildInfo is true.
            ps = conn.prepareStatement(SQL_GET_AGENT_INFO + 
                (readChildInfo ? SQL_FOR_PARENT_VM : SQL_FOR_VM));

            DB2Utility.setDateTime(ps, 1, date);
            DB2Utility.setDateTime(ps, 2, date);
            DB2Utility.setLong(ps, 3, vmInfo.getVmId());

            rs = ps.executeQuery();
            trace.jdebug("readAgentsForVm", "Query executed successfully");
            // Take records...
            VmInfo vmInfoCursor = null;
            while (rs.next()) {
                vmInfoCursor = createVmInfoFromRS(rs);
                // add it to the list
                result.add(vmInfoCursor);
                trace.jdebug("readAgentsForVm", "New record added to list: " + vmInfoCursor.toString());
            }
        } catch (SQLException sqlEx) {
            DB2Utility.traceSQLException(sqlEx, "Some errors occurred while processing measure_ldata");
            throw new SlmException("Error while processing measure_ldata: " + sqlEx.getMessage());
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(ps);
            trace.jlog("readAgentsForVm", "Db resources released");
        }
        trace.exit("readAgentsForVm");
        return result;
    }

    /**
     * Read measure
     * 
     * @param conn
     * @param first
     *            if true read first measure starting at or after time, if false
     *            read the measure covering time
     * @param metricId
     * @param vmId
     * @param targetType
     * @param date
     * @return
     * @throws SlmException
     */
    private static Measure readMeasure(Connection conn, boolean first,
            short metricId, long vmId, int targetType, Timestamp date)
            throws SlmException {
        trace.jdata("readMeasure", "entry");
        PreparedStatement ps = null;
        ResultSet rs = null;
        // read in MEASURE table
        Measure measure = null;
        try {
            StringBuffer sb = new StringBuffer();
            sb.append(SQL_MEASURE_FOR_TIMESTAMP);
            if (first) {
                sb.append(SQL_FIRST_ROW);
            } else {
                sb.append(SQL_WITH_END_TIME);
            }
            // default: max one row
            ps = conn.prepareStatement(sb.toString());

            DB2Utility.setLong(ps, 1, vmId);
            DB2Utility.setInteger(ps, 2, targetType);
            DB2Utility.setShort(ps, 3, metricId);
            DB2Utility.setDateTime(ps, 4, date);
            if (!first) {
                DB2Utility.setDateTime(ps, 5, date);
            }

            rs = ps.executeQuery();
            trace.jdebug("readMeasure", "Query executed successfully");
            // Take first record... only one
            if (rs.next()) {
                measure = createMeasureFromRS(rs);
                // If more rows
                if (rs.next()) {
                    trace.jlog("readMeasure", "There is more than one measure for given data");
                    throw new SlmException("There is more than one measure for given data " + ps.toString());
                }
            }
        } catch (SQLException e) {
            SqlUtility.sqlToSlmException(e);
        } finally {
            // close resources
            DB2Utility.close(rs);
            DB2Utility.close(ps);
            trace.jlog("readMeasure", "Db resources released");
        }
        trace.exit("readMeasure");
        return measure;
        
    }

    /**
     * Add new measure to the Measure table
     * 
     * @param ps
     * @param metricId
     * @param targetId
     * @param targetType
     * @param quantity
     * @param qualifier
     * @param startTime
     * @param endTime
     * @throws SQLException
     */
    private static void insertNewMeasure(PreparedStatement ps,
            short metricId, long targetId, int targetType, int quantity, 
            String qualifier, Timestamp startTime, Timestamp endTime)
    throws SQLException {
        trace.jdata("insertNewMeasure", "entry");
        
        // If the start time and end time are the same, there is nothing to insert
        if (!startTime.equals(endTime)) {
            // First we need to extract nextId
            DB2Utility.setLong(ps, 1, 
                OidGenerator.getInstance().getNextId("adm.measure")); // id
            DB2Utility.setShort(ps, 2, metricId); // metricID
            DB2Utility.setLong(ps, 3, targetId); // targetId
            DB2Utility.setShort(ps, 4, (short) targetType); // targetType
            DB2Utility.setInteger(ps, 5, quantity); // quantity
            DB2Utility.setOptString(ps, 6, qualifier); // qualifier
            DB2Utility.setGmtTimestamp(ps, 7, startTime); // startTime
            DB2Utility.setGmtTimestamp(ps, 8, endTime); // endTime

            ps.execute();
        }
        else {
            trace.jdata("insertNewMeasure", "ignored, start and end time are the same");
        }
        
        trace.exit("insertNewMeasure");
    }
    
    /**
     * Update measure
     * 
     * @param ps
     * @param measureId
     * @param quantity
     * @param qualifier
     * @param startTime
     * @param endTime
     * @throws SQLException
     */
    private static void updateMeasure(PreparedStatement ps,
            long measureId, int quantity, String qualifier, Timestamp startTime,
            Timestamp endTime) throws SQLException {
        trace.jdata("updateMeasure", "entry");
        DB2Utility.setInteger(ps, 1, quantity); // quantity
        DB2Utility.setOptString(ps, 2, qualifier); // qualifier
        DB2Utility.setGmtTimestamp(ps, 3, startTime); // startTime
        DB2Utility.setGmtTimestamp(ps, 4, endTime); // endTime
        DB2Utility.setLong(ps, 5, measureId); // id
        ps.execute();
        trace.exit("updateMeasure");
    }
    
    /**
     * Delete Measure
     * 
     * @param ps4
     * @param id
     * @throws SQLException 
     */
    private static void deleteMeasure(PreparedStatement ps4, long id) 
        throws SQLException {
        trace.jdata("deleteMeasure", "entry");
        DB2Utility.setLong(ps4, 1, id); // measure id
        ps4.execute();
        trace.exit("deleteMeasure");
    }
    
    private static VmInfo createVmInfoFromRS(ResultSet rs) 
        throws SQLException {
        trace.jdata("createVmInfoFromRS", "entry");
        VmInfo vmInfo = new VmInfo(DB2Utility.getLong(rs, 1)); /* vmId */
        Long agentId = DB2Utility.getOptLong(rs, 2); /* agentId */
        // A null agent id from the left join leaves agentId at 0, which getDefaultEndTimeStamp
        // skips.
        if (null != agentId) {
            vmInfo.setAgentId(agentId.longValue());
        }
        Timestamp lastScanHw = DB2Utility.getOptGmtTimestamp(rs, 3); /* lastScanHw */ 
        vmInfo.setLastScan(lastScanHw);
        Short type = DB2Utility.getOptShort(rs, 4); /* standalone */
        if (null != type) {
            // Only division type 1 marks the agent standalone; a null type leaves the default
            // false.
            boolean standalone = (type.shortValue() == 1);
            vmInfo.setStandalone(standalone);
        }
        trace.exit("createVmInfoFromRS");
        return vmInfo;
    }
    
    private static Measure createMeasureFromRS(ResultSet rs) throws SQLException {
        trace.jdata("createMeasureFromRS", "entry");
        Measure measure = new Measure();
        measure.setMeasureId(DB2Utility.getLong(rs, 1)); // measureId
        measure.setQuantity(DB2Utility.getInteger(rs, 2)); // quantity
        measure.setQualifier(DB2Utility.getString(rs, 3)); // qualifier
        measure.setStartTime(DB2Utility.getGmtTimestamp(rs, 4)); // startTime
        measure.setEndTime(DB2Utility.getGmtTimestamp(rs, 5)); // endTime
        trace.exit("createMeasureFromRS");
        return measure;
    }
    
    /**
     * Add the range to the date list of the node.
     * 
     * @param node2Update
     * @param nodeId
     * @param startTime
     * @param endTime
     * @return true if added
     */
    private static boolean addToNode2Update(HashMap<Long, SortedDateList> node2Update, Long nodeId, 
            Timestamp startTime, Timestamp endTime) {
        trace.jdata("addToNode2Update", "entry");
        boolean added = true;
        Range newRange = null;
        // There is one SortedDateList per node id, so ranges from different VMs on the same node
        // end up in the same list.
        SortedDateList obj = node2Update.get(nodeId);
        // if null, create a new list
        if (null != obj) {
            added = obj.add(new Range(startTime, endTime));
        }
        else {
            SortedDateList dateList = new SortedDateList();
            added = dateList.add(new Range(startTime, endTime));
            node2Update.put(nodeId, dateList);
        }
        trace.exit("addToNode2Update");
        return added;
    }
    
    
        
    /** 
     * Write data to the aggr_pending table
     * 
     * @param node2Update
     */
    private static void writeAggrPending(HashMap<Long, SortedDateList> node2Update) throws SlmException {
        trace.jdata("writeAggrPending", "entry");

        Object key = null;
        Object value = null;

        long customerId = CustomerBO.getDefaultCustomer().getOid();
        Date lastDateWithAggregatedData = AggrPendingDAO.getLastDateWithAggregationData();
        // Ranges ending at GMT_MAX_END_TIMESTAMP are queued only up to the last date with
        // aggregated data, moved back one step through addTime, instead of up to the open end.
        lastDateWithAggregatedData = DB2Utility.addTime(lastDateWithAggregatedData, -1, 0, 0);

        List<AggrPendingDAO.AggrPendingVO> entries = new ArrayList<AggrPendingDAO.AggrPendingVO>();
        // Entries for all nodes are collected first and stored with one insertAll call at the end.
        for (Map.Entry<Long, SortedDateList> mapEntry : node2Update.entrySet()) { 
            SortedDateList ranges = mapEntry.getValue();
            // List to keep track what entries were previously added
            Map<Date, Date> addedEntries = new HashMap<Date, Date>();
                        
            for (Iterator<Range> iter = ranges.iterator(); iter.hasNext();) {
                Range range = iter.next();
                AggrPendingDAO.AggrPendingVO entry = new AggrPendingDAO.AggrPendingVO();
                // The map key is the vm.node_id read together with the late measure.
                entry.setTargetId(mapEntry.getKey()); // vm ID or cluster ID
                entry.setProdId(-1L);
                Timestamp aggrStartTime = range.getStartTime();
                entry.setStartDate(aggrStartTime); 
                /* If endTime before max_gmt_date, set the normal value -i.e. endTime of that range. */
                Date aggrEndTime;
                if (range.getEndTime().equals(DB2Utility.GMT_MAX_END_TIMESTAMP)) {
                    aggrEndTime = lastDateWithAggregatedData;
                }
                else {
                    aggrEndTime = range.getEndTime();
                }
                entry.setEndDate(aggrEndTime); 
                
                entry.setTargetType((short) 0);
                entry.setRecalcType((short) 1);
                entry.setMainAggrTask(true);
                entry.setInclude(false);
                entry.setCustomerId(customerId);

                // Add only if not added previously
                boolean addFlag = true;
                // Duplicates are detected per node and only by an exact start/end pair. The map
                // keeps one end per start, so a start seen with two different ends is compared
                // against the latest one stored.
                if (addedEntries.containsKey(aggrStartTime) &&
                        addedEntries.get(aggrStartTime).equals(aggrEndTime)) {
                    // skip that particular period, don't add 
                    addFlag = false;
                }
                
                if (addFlag) {
                    // Add to map
                    addedEntries.put(aggrStartTime, aggrEndTime);
                    // Add to entries
                    entries.add(entry);
                } 
            }
        }
        // Store list in database
        DAOFactory.getAggrPendingDAO().insertAll(entries, true);

        trace.exit("writeAggrPending");
    }
    
    
    /**
     * One row of the agent query: a VM, the agent related to it at the scan date (0 when none),
     * that agent's last hardware scan, and whether its division is standalone.
     */
    public static class VmInfo {
        private long vmId = 0; 
        private long agentId = 0;
        private boolean standalone = false;
        private Timestamp lastScan;
        
        public VmInfo(long id) {
            vmId = id;
        }

        public long getAgentId() {
            return agentId;
        }

        public void setAgentId(long agentId) {
            this.agentId = agentId;
        }

        public Timestamp getLastScan() {
            return lastScan;
        }

        public void setLastScan(Timestamp lastScan) {
            this.lastScan = lastScan;
        }

        public void setStandalone(boolean standalone) {
            this.standalone = standalone;
        }

        public boolean isStandalone() {
            return standalone;
        }

        public void setVmId(long vmId) {
            this.vmId = vmId;
        }

        public long getVmId() {
            return vmId;
        }
        
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("vmId="); 
            sb.append(vmId); 
            sb.append(", \n"); 
            sb.append("agentId="); 
            sb.append(agentId); 
            sb.append(", \n"); 
            sb.append("lastScanHw=");
            sb.append(lastScan); 
            sb.append(", \n"); 
            sb.append("standalone="); 
            sb.append(standalone); 
            sb.append(", \n");             
            return sb.toString();
        }
    }
    
    /**
     * One adm.measure row as read by readMeasure, with GMT start and end times.
     */
    public static class Measure {
        private long measureId = 0; 
        private int quantity = 0;
        private String qualifier = null;
        private Timestamp startTime = null;
        private Timestamp endTime = null;
        
        public long getMeasureId() {
            return measureId;
        }
        /**
         * Values match only when the quantities are equal and the qualifiers are either both null
         * or equal strings. A null against a non-null qualifier counts as different, which leads
         * to an insert or split rather than a skip.
         */
        public boolean isTheSame(int mlQuantity, String mlQualifier) {
            trace.jdata("isTheSame", "entry");
            boolean isSame = (quantity == mlQuantity);
            if (isSame) {
                if ((null != qualifier) && (null != mlQualifier)) {
                    isSame = qualifier.equals(mlQualifier);
                }
                else {
                    isSame = (null == qualifier) && (null == mlQualifier);
                }
            }
            trace.exit("isTheSame with " + isSame);
            return isSame;
        }
        
        public void setMeasureId(long measureId) {
            this.measureId = measureId;
        }
        public Timestamp getStartTime() {
            return startTime;
        }
        public void setStartTime(Timestamp startTime) {
            this.startTime = startTime;
        }
        public Timestamp getEndTime() {
            return endTime;
        }
        public void setEndTime(Timestamp endTime) {
            this.endTime = endTime;
        }
        public void setQualifier(String qualifier) {
            this.qualifier = qualifier;
        }
        public String getQualifier() {
            return qualifier;
        }
        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }
        public int getQuantity() {
            return quantity;
        }
    }
}
