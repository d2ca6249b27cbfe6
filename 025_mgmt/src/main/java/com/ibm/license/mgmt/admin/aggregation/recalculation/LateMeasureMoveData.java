package com.ibm.license.mgmt.admin.aggregation.recalculation;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.core.system.SlmSystem;
import com.ibm.license.mgmt.dao.OidGenerator;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.sortedlist.Range;
import com.ibm.license.mgmt.util.sortedlist.SortedDateList;
import com.ibm.license.mgmt.util.synchronization.MergeDataStepLockSingleton;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Late Move Data processor for measures
 * 
 */
public class LateMeasureMoveData extends AbstractLateMoveData {

    static final String COPYRIGHT =
        "(C) Copyright Sample Software Ltd 2001,2012. All rights reserved.";

    static final String name = "LateMeasureMoveData";

    /* ********************************************* */
    /* SQL Statements and their predicates */
    private static final int COMMIT_RATE = 1024;

    /**
     * ldata rows whose layer_hash matches no vm row are not returned by this join. The select list
     * order is the column order read in getMeasureLDataFromResultSet.
     */
    private static final String SQL_GET_MEASURE_LDATA =
        "SELECT ml.metric_id, ml.quantity, ml.qualifier, ml.date_scan, vm.id, vm.node_id, ml.layer_hash "
            + "FROM adm.measure_ldata ml INNER JOIN adm.vm vm ON vm.layer_hash = ml.layer_hash "
            + "WHERE ml.id BETWEEN ? AND ? ";

    /**
     * The time window is in the ON clause of a left join, so a VM with no agent relation covering
     * dateScan still returns one row, with null agent columns. Parameters 1 and 2 are both
     * dateScan, and parameter 3 is appended by SQL_FOR_VM or SQL_FOR_PARENT_VM.
     */
    private static final String SQL_GET_AGENT_INFO =
        "select vm.id, agent.id, agent.last_scan_hw, division.type from adm.vm vm "
            + "left join adm.agt_vm_rel agt_vm on agt_vm.vm_id = vm.id "
            + "and agt_vm.start_time <= ? and agt_vm.end_time >= ? "
            + "left join adm.agent agent on agent.id = agt_vm.agent_id "
            + "left join adm.division division on agent.division_id = division.id ";

    private static final String SQL_FOR_PARENT_VM = "where vm.vm_parent_id = ? ";

    private static final String SQL_FOR_VM = "where vm.id = ? ";

    private static final String SQL_INSERT_MEASURE = "INSERT INTO adm.measure "
        + "(id, metric_id, target_id, target_type, quantity, qualifier, start_time, end_time) "
        + "VALUES (?,?,?,?,?,?,?,?)";

    private static final String SQL_UPDATE_MEASURE =
        "UPDATE adm.measure SET quantity = ?, qualifier = ?, start_time = ?, end_time = ? " + "WHERE id = ?";

    private static final String SQL_DELETE_MEASURE = "DELETE FROM adm.measure WHERE id = ?";

    private static final String SQL_MEASURE_FOR_TIMESTAMP =
        "SELECT m.id, m.quantity, m.qualifier, m.start_time, m.end_time FROM adm.measure m "
            + "WHERE m.target_id = ? AND m.target_type = ? AND m.metric_id = ? ";

    /**
     * This returns the earliest measure starting at or after the scan, or no row if none exists.
     */
    private static final String SQL_FIRST_ROW = "AND m.start_time >= ? ORDER BY m.start_time FETCH FIRST ROW ONLY ";

    /**
     * Together with the base query this matches a measure with start_time < scan <= end_time. The
     * start is exclusive and the end is inclusive, so a measure starting exactly at the scan is
     * only found by the SQL_FIRST_ROW variant.
     */
    private static final String SQL_WITH_END_TIME = "AND m.start_time < ? AND m.end_time >= ? ";

    /* ********************************************* */

    private static final TraceHandler.TraceFeeder trace =
        new TraceHandler.TraceFeeder(LateMeasureMoveData.class);

    /**
     * Processes late measure details, causing required measure recalculation
     * 
     * @param conn Connection to persistent data storage
     * @param tx_mgr TM that executes the calculation
     * @throws SlmException
     * @throws TransactionException
     */
    public static void processData(Connection conn, ITransactionManager tx_mgr) throws SlmException,
        TransactionException {
        trace.jdata("processData", "LateMeasureMoveData");

        MergeDataStepLockSingleton mutex = MergeDataStepLockSingleton.getInstance();

        try {
            Long[] values = MeasureBO.getLDataMinMaxID();
            trace.debug("Loaded min and max measure_ldata id: " + values[0] + ", " + values[1]);

            long minLateMeasureId = values[0];

            // A minimum id of 0 or less is taken to mean there is nothing to process.
            if (minLateMeasureId > 0) {

                SlmSystem system = SlmSystem.getInstance();
                // A missing or non-numeric property throws NumberFormatException, which the
                // SlmException handler below does not catch.
                int maxAgentInactivity = Integer.parseInt(system.getProperty("maxAgentInactivity"));
                long maxLateMeasureId = values[1];

                // perform calculation required for late move data of Measures
                trace.jlog("processData", "Before mutex");

                // Holding the shared merge-step lock keeps this recalculation from running at the
                // same time as other code synchronized on the same singleton.
                synchronized (mutex) {
                    process(conn, tx_mgr, minLateMeasureId, maxLateMeasureId, maxAgentInactivity);
                }
                trace.jlog("processData", "After mutex");

                // Delete all parsed records (but after release mutex)
                MeasureBO.deleteForRange(minLateMeasureId, maxLateMeasureId);
            } else {
                trace.debug("Nothing to process");
            }
        } catch (SlmException e) {
            trace.jerror("processData", e);
            throw e;
        }
        trace.exit("processData");

    }

    /**
     * Processes all the measures that arrived after initial aggregation and
     * required recalculations
     * 
     * @param conn Connection to to latest measure details
     * @param minLDataId Min id for late move measures processing
     * @param maxLDataId Max id for late move measures processing
     * @param maxAgentInactivity Maximum time that agent should report the server
     *            as active, otherwise it considered to be inactive, if VM
     *            belongs to several agents
     * @throws SlmException
     * @throws TransactionException
     */
    private static void process(Connection conn, ITransactionManager tx_mgr, long minLDataId, long maxLDataId,
                                int maxAgentInactivity) throws SlmException, TransactionException {

        trace.jdata("process", "entry");

        // DB Connection-related resources
        PreparedStatement stmtMeasureLData = null;
        PreparedStatement stmtMeasureInsert = null;
        PreparedStatement stmtMeasureUpdate = null;
        PreparedStatement stmtMeasureDelete = null;
        ResultSet resultSetLData = null;
        int numOfRawMeasureProcessed = 0;

        // Nodes that require update of aggregation_pendings table
        HashMap<Long, SortedDateList> nodes2update = new HashMap<>();

        int oldIsolationLevel = tx_mgr.getIsolation();

        try {
            // Saved so the holdability can be put back after the final commit.
            int oldHoldability = conn.getHoldability();
            // Serializable isolation keeps the read of covering measures and the following update
            // from interleaving with other writers. The old level is restored in the finally
            // block.
            tx_mgr.setIsolation(Connection.TRANSACTION_SERIALIZABLE);
            stmtMeasureLData = conn.prepareStatement(SQL_GET_MEASURE_LDATA);
            // BETWEEN includes both ends, so the rows read are exactly the id range that is
            // deleted afterwards.
            DB2Utility.setLong(stmtMeasureLData, 1, minLDataId);
            DB2Utility.setLong(stmtMeasureLData, 2, maxLDataId);
            resultSetLData = stmtMeasureLData.executeQuery();
            trace.jdebug("process", "Query to get late measures from MEASURE_LDATA successfully executed");

            // Keep cursors open over the intermediate commits
            conn.setHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT);

            // Prepare statemetns for data manipulation
            stmtMeasureInsert = conn.prepareStatement(SQL_INSERT_MEASURE);
            stmtMeasureUpdate = conn.prepareStatement(SQL_UPDATE_MEASURE);
            stmtMeasureDelete = conn.prepareStatement(SQL_DELETE_MEASURE);

            // All ldata rows are read into memory before the first periodic commit, so the loop
            // does not rely on the ldata cursor staying open.
            List<MeasureLDataVO> measureLDataList = getMeasureLDataFromResultSet(resultSetLData);

            // Clean up.
            DB2Utility.close(resultSetLData);

            for (MeasureLDataVO currLateMeasure : measureLDataList) {

                // Following variables will hold required data for current
                // measure
                numOfRawMeasureProcessed++;
                short metricId = currLateMeasure.getMetricId();
                int quantity = currLateMeasure.getQuantity();
                String qualifier = currLateMeasure.getQualifier();
                Timestamp dateScan = currLateMeasure.getDateScan();
                long targetId = currLateMeasure.getTargetId();
                Long nodeId = currLateMeasure.getNodeId();
                int targetType = currLateMeasure.getTargetType();

                // Find measure to process
                // If origMeasure is null, no existing measure covers the scan
                // time and the late measure has already been stored
                Measure origMeasure =
                    processNoOriginalMeasure(conn, stmtMeasureInsert, stmtMeasureUpdate, nodes2update,
                                             metricId, quantity, qualifier, dateScan, targetId, nodeId, targetType);
                // Non-null means an existing interval satisfies start < dateScan <= end. The
                // branches below either skip the scan or split that interval.
                if (null != origMeasure) {
                    // Agents that might updated the given measure
                    List<VmInfo> vmList = readTotalAgentsForVm(conn, targetId, dateScan);
                    // Default end time calculation
                    Timestamp newEndTime = getDefaultEndTimeStamp(vmList, dateScan, maxAgentInactivity);

                    // Identical values or a scan on an interval boundary change nothing, so no
                    // rows are written and nothing is queued for reaggregation.
                    if (origMeasure.getStartTime().equals(dateScan)) {
                        // There is no need to process further.
                        // There is already the same measure in the DB.
                        trace.jtrace("process",
                                     "Processed late measure has scan time equal the start_time of "
                                         + "an existing measure - skip it");
                    } else if (origMeasure.getEndTime().equals(dateScan)) {
                        // There is no need to process further.
                        // There is already the same measure in the DB.
                        trace.jtrace("process",
                                     "Processed late measure has scan time equal the end_time of an"
                                         + " existing measure - skip it");
                    } else if (origMeasure.isTheSame(quantity, qualifier)) {
                        // No need to process - the same measure already exists
                        trace.jtrace("process",
                                     "Processed late measure has the same values as an existing measure"
                                         + " - skip it");
                    } else if (newEndTime.equals(DB2Utility.GMT_MAX_END_TIMESTAMP)
                        || newEndTime.after(origMeasure.getEndTime())) {
                        // The late measure replaces the existing one from the
                        // scan time until the existing end time
                        updateMeasure(stmtMeasureUpdate, origMeasure.getMeasureId(),
                                      origMeasure.getQuantity(), origMeasure.getQualifier(),
                                      origMeasure.getStartTime(), dateScan);
                        // Late values take over from dateScan to the original end. Example:
                        // original [08:00, 12:00], scan 10:00 gives the original on [08:00, 10:00]
                        // and a new row on [10:00, 12:00].
                        insertNewMeasure(stmtMeasureInsert, metricId, targetId,
                                         targetType, quantity, qualifier, dateScan,
                                         origMeasure.getEndTime());
                        addToNode2Update(nodes2update, nodeId, dateScan,
                                         origMeasure.getEndTime());
                    } else {
                        // Current measure is in the middle
                        if (!newEndTime.equals(origMeasure.getEndTime())) {
                            // Existing measure now starts at newEndTime, or is
                            // deleted if nothing is left of it.
                            updateMeasure(stmtMeasureUpdate, origMeasure.getMeasureId(),
                                          origMeasure.getQuantity(), origMeasure.getQualifier(),
                                          newEndTime, origMeasure.getEndTime());
                        } else {
                            // When newEndTime equals the original end, the remaining part would be
                            // [end, end], so the row is removed rather than shrunk to zero length.
                            deleteMeasure(stmtMeasureDelete, origMeasure.getMeasureId());
                        }
                        // Insert the first part of the existing measure and the late measure
                        insertNewMeasure(stmtMeasureInsert, metricId, targetId, targetType,
                                         origMeasure.getQuantity(), origMeasure.getQualifier(),
                                         origMeasure.getStartTime(), dateScan);
                        // Middle case: the original is split into three. Example: original [08:00,
                        // 12:00], scan 10:00, newEndTime 11:00 gives old values on [08:00, 10:00],
                        // late values on [10:00, 11:00], and old values on [11:00, 12:00]. The
                        // last part keeps the original row id.
                        insertNewMeasure(stmtMeasureInsert, metricId, targetId, targetType,
                                         quantity, qualifier, dateScan, newEndTime);
                        addToNode2Update(nodes2update, nodeId,
                                         origMeasure.getStartTime(), newEndTime);
                    }
                }
                // Commit every COMMIT_RATE records
                if (0 == (numOfRawMeasureProcessed % COMMIT_RATE)) {
                    trace.jlog("process", numOfRawMeasureProcessed + " records already processed from total number of " +
                        (maxLDataId - minLDataId) + ".\n Commiting trancation.");
                    // The count includes skipped measures, so commits fall every 1024 ldata rows
                    // read, not every 1024 writes. Pending ranges are only written after the loop,
                    // in the final commit.
                    tx_mgr.commit();
                }
            }
            // Update the aggregation pendings table - need to process the
            // measures modified by the late data
            updateAggregarionPendings(nodes2update, conn);

            // Commit
            tx_mgr.commit();

            trace.jdebug("process", "Batching of prepared statement successfully executed");
            // Reset connecion holdability
            conn.setHoldability(oldHoldability);
        } catch (SQLException sqle) {
            DB2Utility.traceSQLException(sqle, "Some errors occurred while processing measure_ldata");
            throw new SlmException("Error while processing measure_ldata: " + sqle.getMessage());
        } catch (TransactionException tre) {
            trace.jerror("process", tre);
            throw tre;
        } finally {
            DB2Utility.close(resultSetLData);
            DB2Utility.close(stmtMeasureLData);
            DB2Utility.close(stmtMeasureInsert);
            DB2Utility.close(stmtMeasureUpdate);
            DB2Utility.close(stmtMeasureDelete);
            tx_mgr.setIsolation(oldIsolationLevel);
            trace.jlog("process", "Db resources released");
        }
        trace.exit("process");
    }

    /**
     * Reads all late measures from the result set
     * 
     * @param resultSetLData result set of the late measures query
     * @return list of late measures
     * @throws SQLException
     */
    private static List<MeasureLDataVO> getMeasureLDataFromResultSet(ResultSet resultSetLData) throws SQLException {

        List<MeasureLDataVO> result = new ArrayList<>();
        MeasureLDataVO m = null;
        String layerHash = null;

        while (resultSetLData.next()) {

            m = new MeasureLDataVO();

            // Get the data
            m.setMetricId(DB2Utility.getShort(resultSetLData, 1));
            // Column positions follow the select list of SQL_GET_MEASURE_LDATA.
            m.setQuantity(DB2Utility.getInteger(resultSetLData, 2));
            m.setQualifier(DB2Utility.getOptString(resultSetLData, 3));
            m.setDateScan(DB2Utility.getGmtTimestamp(resultSetLData, 4));
            m.setTargetId(DB2Utility.getLong(resultSetLData, 5));
            m.setNodeId(DB2Utility.getLong(resultSetLData, 6));

            layerHash = DB2Utility.getOptString(resultSetLData, 7);
            // Every query and insert below keys on this value as target_type, so it has to match
            // what is stored in adm.measure. Because the inner join in SQL_GET_MEASURE_LDATA only
            // matches rows with equal layer_hash, and NULL never equals NULL, every row read here
            // has a non-null hash.
            m.setTargetType(layerHash != null ? 1 : 0);

            result.add(m);
        }

        return result;
    }

    /**
     * Looks up the stored measure whose interval covers dateScan. If there is none, the late
     * measure is stored here, either open-ended or up to the next measure, and null is returned. A
     * non-null return means nothing was written yet.
     */
    private static Measure processNoOriginalMeasure(Connection conn,
                                                    PreparedStatement stmtMeasureInsert,
                                                    PreparedStatement stmtMeasureUpdate,
                                                    HashMap<Long, SortedDateList> nodes2update,
                                                    short metricId, int quantity, String qualifier,
                                                    Timestamp dateScan, long targetId, Long nodeId,
                                                    int targetType) throws SlmException,
        SQLException {

        // Read original measurement, which includes the dateScan
        Measure origMeasure = readMeasure(conn, false, metricId, targetId, targetType, dateScan);

        if (null == origMeasure) {
            // Late Move Data contains measure, which does not have corresponding
            // measure. Add it to the system with default end time.
            Measure nextMeasure = readMeasure(conn, true, metricId, targetId, targetType, dateScan);
            if (null == nextMeasure) {
                // New "last" measure.
                insertNewMeasure(stmtMeasureInsert, metricId, targetId, targetType, quantity,
                                 qualifier, dateScan, DB2Utility.GMT_MAX_END_TIMESTAMP);
                addToNode2Update(nodes2update, nodeId, dateScan,
                                 DB2Utility.GMT_MAX_END_TIMESTAMP);
            } else {
                // If values of the next and the late measure are identical,
                // the start time of the next measure is "moved back".
                if (nextMeasure.isTheSame(quantity, qualifier)) {
                    updateMeasure(stmtMeasureUpdate, nextMeasure.getMeasureId(), quantity,
                                  qualifier, dateScan, nextMeasure.getEndTime());
                    // The next measure's start moves back to dateScan, so only the span from
                    // dateScan to its old start is newly covered and needs reaggregation.
                    addToNode2Update(nodes2update, nodeId, dateScan, nextMeasure.getStartTime());
                } else {
                    // Not the same measures.
                    insertNewMeasure(stmtMeasureInsert, metricId, targetId, targetType, quantity,
                                     qualifier, dateScan, nextMeasure.getStartTime());
                    // The new row ends where the next measure starts, so intervals for the same
                    // target and metric do not overlap.
                    addToNode2Update(nodes2update, nodeId, dateScan, nextMeasure.getStartTime());
                }
            }
        }
        return origMeasure;
    }

    /**
     * Calculate default end time stamp for processed measure
     */
    private static Timestamp getDefaultEndTimeStamp(List<VmInfo> vmList, Timestamp startTime,
                                                    int maxAgentInactivity) {

        // regularTime is the scan time plus maxAgentInactivity, the end used for agents that are
        // not standalone.
        trace.jdata("getDefaultEndTimeStamp", "entry, startTime=" + startTime);

        // For agents which are not standalone
        Timestamp regularTime = DB2Utility.addTime(startTime, 0, 0, maxAgentInactivity);

        // This is the result when no VM in the list has an agent: the measure stays open-ended.
        // Each agent can only make the end earlier. Example: a standalone agent whose last scan is
        // 11:00 and a regular agent whose regularTime is 13:00 give 11:00.
        Timestamp endTime = DB2Utility.GMT_MAX_END_TIMESTAMP;
        Timestamp tempLastScanTime =
            null;

        for (VmInfo vmInfo : vmList) {
            // An agent id of 0 means the left join found no agent for this VM at the scan time,
            // and such rows do not affect the end time.
            if (0 != vmInfo.getAgentId()) {
                if (vmInfo.isStandalone()) { // Exception for standalone agent.
                    tempLastScanTime = vmInfo.getLastScan();
                    // A standalone agent's last hardware scan only counts when it lies strictly
                    // after the scan start. A null or earlier last scan leaves the end unchanged.
                    if (null != tempLastScanTime && tempLastScanTime.after(startTime) &&
                        tempLastScanTime.before(endTime)) {
                        endTime = tempLastScanTime;
                    }
                } else if (regularTime.before(endTime)) {
                    endTime = regularTime;
                }
            }
        }
        trace.jdata("getDefaultEndTimeStamp", "exit, endTime=" + endTime);
        return endTime;

    }

    /**
     * Reads all agent ids that took part in calculation of measures for given
     * time
     * 
     * @param conn Connection to latest measure details
     * @param vmId
     * @param dateScan
     * @return
     * @throws SlmException
     */
    private static List<VmInfo> readTotalAgentsForVm(Connection conn, long vmId, Timestamp dateScan)
        throws SlmException {

        trace.jdata("readTotalAgentsForVm", "entry");
        // Need to find all VMs to process
        // Find all agents that reported a measurement measure for dateScan
        // Read directly by vm id
        List<VmInfo> list = readAgentsForVm(conn, new VmInfo(vmId), false, dateScan);

        // Add the children of every VM found so far
        for (int i = 0; i < list.size(); i++) {
            // The list grows while it is walked, and size() is read again on each pass, so
            // children found here are visited in turn and their children are added too. That walks
            // the whole VM tree below vmId. An index loop is needed because addAll during a
            // for-each would throw ConcurrentModificationException.
            list.addAll(readAgentsForVm(conn, list.get(i), true, dateScan));
        }

        trace.jdata("readTotalAgentsForVm", "exit");
        return list;
    }

    /**
     * Reads agent ids that took part in calculation of measures for given VM at
     * given timestamp
     * 
     * @param conn Connection to latest measure details
     * @param vmId VM if to get agents
     * @param getChildren If true, VmInfo object would be filled according to VM
     *            children
     * @param dateScan Time of the VM scan
     * @return List of VmInfo objects, containing data about agents and VMs
     * @throws SlmException
     */
    private static List<VmInfo> readAgentsForVm(Connection conn, VmInfo vmId, boolean getChildren,
                                                Timestamp dateScan) throws SlmException {

        trace.jdata("readAgentsForVm", "entry");

        // DB Connection-related resources
        PreparedStatement stmtVm = null;
        ResultSet resultSet = null;
        // List to be returned as a result of method execution
        List<VmInfo> list = new ArrayList<>();

        try {
            // The base query binds 1 and 2, and the appended predicate binds 3. That value is a VM
            // id or a parent VM id, depending on getChildren.
            stmtVm = conn.prepareStatement(SQL_GET_AGENT_INFO +
                (getChildren ? SQL_FOR_PARENT_VM : SQL_FOR_VM));
            DB2Utility.setDateTime(stmtVm, 1, dateScan);
            DB2Utility.setDateTime(stmtVm, 2, dateScan);
            DB2Utility.setLong(stmtVm, 3, vmId.getVmId());
            resultSet = stmtVm.executeQuery();
            trace.jdebug("readAgentsForVm", "Query executed successfully");

            VmInfo vmInfo = null;
            // All VMs are added to the list, also those without agents
            while (resultSet.next()) {
                vmInfo = createVmInfoFromRS(resultSet);
                list.add(vmInfo);
                trace.jdebug("readAgentsForVm", "New record added to list: " + vmInfo.toString());
            }
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "Some errors occurred while processing measure_ldata");
            throw new SlmException("Error while processing measure_ldata: " + e.getMessage());
        } finally {
            DB2Utility.close(resultSet);
            DB2Utility.close(stmtVm);
            trace.jdebug("readAgentsForVm", "Db resources released");
        }
        trace.jdata("readAgentsForVm", "exit");
        return list;
    }

    /**
     * Returns null when no row matches. With readFirst it finds the next measure after dateScan;
     * otherwise it finds the one covering dateScan.
     */
    private static Measure readMeasure(Connection conn, boolean readFirst, short metricId,
                                       long targetId, int targetType,
                                       Timestamp dateScan) throws SlmException {
        trace.jdata("readMeasure", "entry");

        // DB Connection-related resources
        PreparedStatement stmtMeasure = null;
        ResultSet resultSet = null;
        Measure measure = null;

        try {

            // Startegy of select depends on readFirst value.
            // If readFirst is true, the first measure starting at or after
            // dateScan is returned. Otherwise the measure, which
            // includes given dateScan in the interval is returned.
            stmtMeasure =
                conn.prepareStatement(SQL_MEASURE_FOR_TIMESTAMP +
                    (readFirst ? SQL_FIRST_ROW : SQL_WITH_END_TIME));

            DB2Utility.setLong(stmtMeasure, 1, targetId);
            DB2Utility.setInteger(stmtMeasure, 2, targetType);
            DB2Utility.setShort(stmtMeasure, 3, metricId);
            DB2Utility.setDateTime(stmtMeasure, 4, dateScan);
            // Parameter 5 exists only in the SQL_WITH_END_TIME variant. Parameter 4 is dateScan in
            // both variants.
            if (!readFirst) {
                DB2Utility.setDateTime(stmtMeasure, 5, dateScan);
            }
            resultSet = stmtMeasure.executeQuery();
            trace.jdebug("readMeasure", "Query executed successfully");

            if (resultSet.next()) {
                // There should be at most one result.
                // If there are more than one records, there is certainly some
                // problem with data - take the first one.
                measure = createMeasureFromRS(resultSet);
                // Only the first row is used; any further row is just logged.
                if (resultSet.next()) {
                    trace.jlog("readMeasure",
                               "There is more than one measure for given data.\n" +
                                   "Ignore and take the first one.\n" + "targetId:" + targetId +
                                   "\ntargetType:" + targetType + "\nmetricId:" +
                                   metricId + "\ndateScan:" + dateScan);
                }
            } else {
                measure = null;
            }

        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(resultSet);
            DB2Utility.close(stmtMeasure);
            trace.jdebug("readMeasure", "Db resources released");
        }
        trace.jdata("readMeasure", "exit");
        return measure;
    }

    /**
     * Writes one adm.measure row with a freshly generated id and returns without writing when
     * startTime equals endTime.
     */
    private static void insertNewMeasure(PreparedStatement stmtMeasureInsert, short metricId,
                                         long targetId, int targetType, int quantity, String qualifier,
                                         Timestamp startTime, Timestamp endTime) throws SQLException {
        trace.jdata("insertNewMeasure", "entry");
        // Insert only if start time is not equal to end time 
        if (!startTime.equals(endTime)) {
            DB2Utility.setLong(stmtMeasureInsert, 1,
                               OidGenerator.getInstance().getNextId("adm.measure"));
            DB2Utility.setShort(stmtMeasureInsert, 2, metricId);
            DB2Utility.setLong(stmtMeasureInsert, 3, targetId);
            // targetType is 0 or 1 here, so the short cast keeps the value.
            DB2Utility.setShort(stmtMeasureInsert, 4, (short) targetType);
            DB2Utility.setInteger(stmtMeasureInsert, 5, quantity);
            DB2Utility.setOptString(stmtMeasureInsert, 6, qualifier);
            DB2Utility.setGmtTimestamp(stmtMeasureInsert, 7, startTime);
            DB2Utility.setGmtTimestamp(stmtMeasureInsert, 8, endTime);
            stmtMeasureInsert.execute();
        } else {
            trace.jdata("insertNewMeasure", "ignored, start and end time are the same");
        }
        trace.jdata("insertNewMeasure", "exit");
    }

    /**
     * Every value column is rewritten, so callers that only move an interval pass the existing
     * quantity and qualifier back in.
     */
    private static void updateMeasure(PreparedStatement stmtMeasureUpdate, long measureId,
                                      int quantity, String qualifier, Timestamp startTime,
                                      Timestamp endTime) throws SQLException {
        trace.jdata("updateMeasure", "entry");
        DB2Utility.setInteger(stmtMeasureUpdate, 1, quantity);
        DB2Utility.setOptString(stmtMeasureUpdate, 2, qualifier);
        DB2Utility.setGmtTimestamp(stmtMeasureUpdate, 3, startTime);
        DB2Utility.setGmtTimestamp(stmtMeasureUpdate, 4, endTime);
        // The last parameter is the WHERE id.
        DB2Utility.setLong(stmtMeasureUpdate, 5, measureId);
        stmtMeasureUpdate.execute();
        trace.jdata("updateMeasure", "exit");
    }

    private static void deleteMeasure(PreparedStatement stmtMeasureDelete, long measureId)
        throws SQLException {
        trace.jdata("deleteMeasure", "entry");
        DB2Utility.setLong(stmtMeasureDelete, 1, measureId);
        stmtMeasureDelete.execute();
        trace.jdata("deleteMeasure", "exit");
    }

    /**
     * Creates an VM_info object from a result set
     * 
     * @param resultSet
     * @return VM_info object
     * @throws SQLException
     */
    private static VmInfo createVmInfoFromRS(ResultSet resultSet) throws SQLException {
        trace.jdata("createVmInfoFromRS", "entry");
        // Column 1 is vm.id from the driving table and is always set. Columns 2 to 4 are null when
        // no agent relation covered the scan time.
        VmInfo vmInfo = new VmInfo(DB2Utility.getLong(resultSet, 1));

        Long agentId = DB2Utility.getOptLong(resultSet, 2);
        if (null != agentId) {
            // agent id stays 0 if the VM has no agent
            vmInfo.setAgentId(agentId);
        }

        Timestamp lastScanDate = DB2Utility.getOptGmtTimestamp(resultSet, 3);
        vmInfo.setLastScan(lastScanDate);

        Short divType = DB2Utility.getOptShort(resultSet, 4);
        if (null != divType) {
            // Division type 1 marks a standalone agent; a null division leaves standalone false.
            vmInfo.setStandalone(divType.shortValue() == 1);
        }

        trace.jdata("createVmInfoFromRS", "exit");
        return vmInfo;
    }

    /**
     * Column positions follow the select list of SQL_MEASURE_FOR_TIMESTAMP.
     */
    private static Measure createMeasureFromRS(ResultSet resultSet) throws SQLException {
        trace.jdata("createMeasureFromRS", "entry");
        Measure measure = new Measure();
        measure.setMeasureId(DB2Utility.getLong(resultSet, 1));
        measure.setQuantity(DB2Utility.getInteger(resultSet, 2));
        measure.setQualifier(DB2Utility.getString(resultSet, 3));
        measure.setStartTime(DB2Utility.getGmtTimestamp(resultSet, 4));
        measure.setEndTime(DB2Utility.getGmtTimestamp(resultSet, 5));
        trace.jdata("createMeasureFromRS", "exit");
        return measure;
    }

    /**
     * Collects per node the time ranges whose aggregation must be redone. A null node id is kept
     * as its own key, which HashMap allows.
     */
    private static boolean addToNode2Update(HashMap<Long, SortedDateList> map, Long nodeId,
                                            Timestamp startTime, Timestamp endTime) {
        trace.jdata("addToNode2Update", "entry");
        boolean retVal = true;
        SortedDateList list = null;

        list = map.get(nodeId);
        if (null != list) {
            retVal = list.add(new Range(startTime, endTime));
        } else {
            list = new SortedDateList();
            retVal = list.add(new Range(startTime, endTime));
            map.put(nodeId, list);
        }

        trace.jdata("addToNode2Update", "exit");
        return retVal;

    }

    /**
     * One adm.measure row: a value that applies over the interval from startTime to endTime.
     */
    public static class Measure {

        public long getMeasureId() {
            return measureId;
        }

        public boolean isTheSame(int quantity, String qualifier) {

            trace.jdata("isTheSame", "entry");
            // The qualifier comparison runs only when quantities match, and uses
            // EqualsUtil.areEqual.
            boolean retVal = this.quantity == quantity;

            if (retVal) {
                retVal = EqualsUtil.areEqual(this.qualifier, qualifier);
            }
            trace.jdata("isTheSame", "Exit with " + retVal);
            return retVal;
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

        private long measureId = 0; // measure ID
        private int quantity = 0; // Measure quantity
        private String qualifier = null;
        private Timestamp startTime = null;
        private Timestamp endTime = null;

    }

    /**
     * A VM and the agent that reported it at a given time. An agentId of 0 means no agent.
     */
    public static class VmInfo {

        private long vmId = 0;
        private long agentId = 0;
        private boolean standalone = false;
        private Timestamp lastScan; // last scan time.

        public VmInfo(long vmId) {
            this.vmId = vmId;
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

        @Override
        public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("vmId=");
            buf.append(vmId);
            buf.append(", \n");
            buf.append("agentId=");
            buf.append(agentId);
            buf.append(", \n");
            buf.append("lastScanHw=");
            buf.append(lastScan);
            buf.append(", \n");
            buf.append("standalone=");
            buf.append(standalone);
            buf.append(", \n");
            return buf.toString();
        }
    }

    /**
     * Value object for measure_ldata
     * 
     */
    public static class MeasureLDataVO {

        private short metricId;
        private int quantity;
        private String qualifier;
        private Timestamp dateScan;
        private long targetId;
        private Long nodeId;
        private int targetType;

        public Timestamp getDateScan() {
            return dateScan;
        }

        public void setDateScan(Timestamp dateScan) {
            this.dateScan = dateScan;
        }

        public short getMetricId() {
            return metricId;
        }

        public void setMetricId(short metricId) {
            this.metricId = metricId;
        }

        public Long getNodeId() {
            return nodeId;
        }

        public void setNodeId(Long nodeId) {
            this.nodeId = nodeId;
        }

        public String getQualifier() {
            return qualifier;
        }

        public void setQualifier(String qualifier) {
            this.qualifier = qualifier;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public long getTargetId() {
            return targetId;
        }

        public void setTargetId(long targetId) {
            this.targetId = targetId;
        }

        public int getTargetType() {
            return targetType;
        }

        public void setTargetType(int targetType) {
            this.targetType = targetType;
        }

    }
}
