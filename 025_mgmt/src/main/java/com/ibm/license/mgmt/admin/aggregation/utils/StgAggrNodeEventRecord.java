/*
 * Represents one node-level high-water-mark event (event time, product, node, tier, full and sub
 * core counts, agent count) and holds the SQL that moves such events in and out of two event
 * tables. Rows are read back through the ResultSet constructor in the column order of ALL. They
 * are written with getSqlInsertStatement and insertIntoStatement, which bind in that same order.
 * The select statements return events ordered by event_time. computeDeltasAndUpdateRecord turns
 * one event into core and agent deltas against a previous record and then advances that record to
 * the new values.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;
import java.util.Set;

public class StgAggrNodeEventRecord implements INodeEventRecord, IHWMAggregationRecord {

    final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    /**
     * Target of the insert, delete and aggregation-context queries; the leading and trailing
     * spaces let it be concatenated straight into SQL.
     */
    private static final String tableName = " adm.temp_stg_rel_node_aggr_event ";
    /**
     * Placeholder in the select templates, swapped by replaceFirst for a generated IN list of
     * product ids; the list is inlined as text rather than bound, so only the timestamps are ?
     * markers.
     */
    private static final String SQL_IN_CLAUSE = "%inClauSe%";
    /**
     * Table read instead of tableName when a recalculation context is requested.
     */
    private static final String TABLE_NAME_RECALCULATION = " adm.stg_rel_node_aggr_event ";
    private static final String SQL_GET_ALL_PRODS_AGGREGATION = " SELECT DISTINCT PROD_ID FROM " + tableName;

    /**
     * Column order shared by the selects, the insert and the ResultSet constructor; changing it
     * means changing every index-based read and bind together.
     */
    private static final String ALL = "  event_time,   prod_id,   node_id,   tier_id,   hwm_cores_full,   hwm_cores_sub,   no_of_agents ";
    /**
     * Half-open window: an event exactly at the initial timestamp is included, one exactly at the
     * final timestamp is not.
     */
    private static final String SQL_TIME_INTERVAL_PART = " ? <= event_time AND event_time < ? ";

    private static final String SQL_GET_ALL_EVENTS_PART1 = " SELECT " + ALL + " FROM ";
    private static final String SQL_GET_ALL_EVENTS_RECALCULATION_PART2 = " WHERE prod_id " + SQL_IN_CLAUSE + " AND " + SQL_TIME_INTERVAL_PART + " ORDER BY EVENT_TIME";

    private static final String SQL_GET_ALL_EVENTS_AGGREGATION = " SELECT " + ALL + " FROM " + tableName + " WHERE prod_id " + SQL_IN_CLAUSE + " ORDER BY event_time ";
    
    private static final String SQL_GET_ALL_EVENTS_RECALCULATION = " SELECT " + ALL + " FROM " + TABLE_NAME_RECALCULATION + " WHERE prod_id " + SQL_IN_CLAUSE + " AND " + SQL_TIME_INTERVAL_PART + " ORDER BY EVENT_TIME";

    /**
     * Seven columns and seven markers; getSqlInsertStatement prefixes this with INSERT INTO and
     * the table.
     */
    private static final String SQL_INSERT_PRD_NODE_AGGR_EVENT = " (" + ALL + ") VALUES (?, ?, ?, ?, ?, ?, ?) ";

    private java.sql.Timestamp eventTime;

    private Long nodeId;

    private Long prodId;

    private int hwmCoresFull;

    private int hwmCoresSub;

    private int numberOfAgents;

    private Long tierId;

    /**
     * Chooses which of the two core columns an insert fills; it is not read from the database, so
     * records built from a ResultSet keep false.
     */
    private boolean subCap;

    public StgAggrNodeEventRecord() {
    }

    public StgAggrNodeEventRecord(java.sql.Timestamp eventTime, Long nodeId, Long prodId, int hwmCoresFull, int hwmCoresSub, int numberOfAgents, Long tierId, boolean subCap) {
        this.eventTime = eventTime;
        this.nodeId = nodeId;
        this.hwmCoresFull = hwmCoresFull;
        this.hwmCoresSub = hwmCoresSub;
        this.numberOfAgents = numberOfAgents;
        this.tierId = tierId;
        this.prodId = prodId;
        this.subCap = subCap;
    }

    /**
     * Reads columns 1 to 7 by position to match ALL, so it only fits result sets of the selects
     * defined here.
     */
    public StgAggrNodeEventRecord(ResultSet rs) throws SQLException {
        int index = 1;
        this.eventTime = DB2Utility.getGmtTimestamp(rs, index++);
        this.prodId = DB2Utility.getLong(rs, index++);
        this.nodeId = DB2Utility.getLong(rs, index++);
        this.tierId = DB2Utility.getLong(rs, index++);
        this.hwmCoresFull = DB2Utility.getInteger(rs, index++);
        this.hwmCoresSub = DB2Utility.getInteger(rs, index++);
        this.numberOfAgents = DB2Utility.getInteger(rs, index++);
    }

    /**
     * Stores this node's current tier in the caller's map, replacing any earlier tier for that
     * node; a null nodeId or tierId throws NullPointerException on unboxing.
     */
    public void updateNodeTier(Map<Long, Long> nodeTierMap) {
        nodeTierMap.put(new Long(this.nodeId.longValue()), new Long(this.tierId.longValue()));
    }

    public String getTableName() {
        return tableName;
    }

    public String getSqlInsertStatement() {
        return "INSERT INTO  " + tableName + SQL_INSERT_PRD_NODE_AGGR_EVENT;
    }

    public String getSqlDeleteStatement() {
        // Deletes by event time, node and product; the caller binds these three values, as
        // insertIntoStatement does not.
        return "DELETE FROM " + tableName + " WHERE EVENT_TIME = ? AND NODE_ID = ? AND PROD_ID = ? ";
    }

    /**
     * Binds the seven insert markers in ALL's order; the timestamp is passed as a new Timestamp so
     * the field object itself is not handed to the statement.
     */
    public void insertIntoStatement(PreparedStatement stmtInsertAgg) throws SQLException {
        int i = 1;

        DB2Utility.setGmtTimestamp(stmtInsertAgg, i++, new Timestamp(this.eventTime.getTime()));
        DB2Utility.setLong(stmtInsertAgg, i++, prodId);
        DB2Utility.setLong(stmtInsertAgg, i++, nodeId);
        DB2Utility.setLong(stmtInsertAgg, i++, tierId);

        // Only one core column carries a value: with subCap true, full 8 and sub 4 are written as
        // 0 and 4; with subCap false, as 8 and 0.
        DB2Utility.setLong(stmtInsertAgg, i++, subCap ? 0L : hwmCoresFull);
        DB2Utility.setLong(stmtInsertAgg, i++, subCap ? hwmCoresSub : 0L);
        DB2Utility.setLong(stmtInsertAgg, i++, this.numberOfAgents);
    }

    /**
     * Builds the event select for a bucket of products; the caller owns the returned statement and
     * must close it.
     */
    public PreparedStatement prepareAndFillSelectAllEventsStatement(Connection connection, Timestamp initialTimestamp, Timestamp finalTimestamp, Set<Long> prodIdsBucket, boolean recalculationContext) throws SQLException {
        PreparedStatement ps = null;

        String sql;
        String inClauseNums = DbUtility.buildInClauseNums(prodIdsBucket, new Long(0));

        // Recalculation reads TABLE_NAME_RECALCULATION limited to initialTimestamp <= event_time <
        // finalTimestamp; otherwise tableName is read in full for those products and both
        // timestamps are ignored.
        if (recalculationContext) {
            sql = SQL_GET_ALL_EVENTS_RECALCULATION.replaceFirst(SQL_IN_CLAUSE, inClauseNums);
            ps = connection.prepareStatement(sql);
            DB2Utility.setGmtTimestamp(ps, 1, initialTimestamp);
            DB2Utility.setGmtTimestamp(ps, 2, finalTimestamp);
        } else {
            sql = SQL_GET_ALL_EVENTS_AGGREGATION.replaceFirst(SQL_IN_CLAUSE, inClauseNums);
            ps = connection.prepareStatement(sql);
        }
        return ps;
    }

    /**
     * Lists each product id present in tableName once.
     */
    public PreparedStatement prepareAndFillSelectAllProductsStatement(Connection connection) throws SQLException {
        PreparedStatement ps = null;
        ps = connection.prepareStatement(SQL_GET_ALL_PRODS_AGGREGATION);
        return ps;
    }

    /**
     * Writes this event's change into the two supplied delta objects. With no previous record the
     * deltas are this record's absolute values and null is returned. Otherwise, for example
     * previous full 4 and this full 6, the full delta is 2; the agent delta goes into both
     * objects. The previous record then takes this record's cores, agents and tier, keeps its own
     * time, node and product, and is returned. Arguments of other implementing classes throw
     * ClassCastException.
     */
    public INodeEventRecord computeDeltasAndUpdateRecord(INodeEventRecord record, IHWM fullCapDelta, IHWM subCapDelta) {
        StgAggrNodeEventRecord eventRecord = (StgAggrNodeEventRecord) record;
        StgHWM fullDelta = (StgHWM) fullCapDelta;
        StgHWM subDelta = (StgHWM) subCapDelta;
        if (eventRecord == null) {
            fullDelta.setCoresValue(hwmCoresFull);
            fullDelta.setNumberOfAgents(numberOfAgents);
            subDelta.setCoresValue(hwmCoresSub);
            subDelta.setNumberOfAgents(numberOfAgents);
        } else {
            fullDelta.setCoresValue(hwmCoresFull - eventRecord.getHwmCoresFull());
            fullDelta.setNumberOfAgents(numberOfAgents - eventRecord.getNumberOfAgents());
            subDelta.setCoresValue(hwmCoresSub - eventRecord.getHwmCoresSub());
            subDelta.setNumberOfAgents(numberOfAgents - eventRecord.getNumberOfAgents());
            eventRecord.setHwmCoresFull(hwmCoresFull);
            eventRecord.setHwmCoresSub(hwmCoresSub);
            eventRecord.setNumberOfAgents(numberOfAgents);
            eventRecord.setTierId(tierId);
        }
        return eventRecord;
    }

    /**
     * True only when all three counts are zero or negative; any positive count makes it false.
     */
    public boolean isZero() {
        return hwmCoresFull <= 0 && hwmCoresSub <= 0 && numberOfAgents <= 0;
    }

    /**
     * Copies each field into new objects; eventTime, nodeId, prodId and tierId must be non-null.
     */
    @Override
    public Object clone() {
        StgAggrNodeEventRecord rec = new StgAggrNodeEventRecord((Timestamp) this.eventTime.clone(), new Long(this.nodeId.longValue()), new Long(this.prodId.longValue()), this.hwmCoresFull,
        	this.hwmCoresSub, this.numberOfAgents, new Long(this.tierId.longValue()), this.subCap);
        return rec;
    }

    /**
     * Returns the eventTime.
     * 
     * @return Timestamp
     */
    public Timestamp getEventTime() {
        return eventTime;
    }

    /**
     * Sets the eventTime.
     * 
     * @param eventTime
     *            The eventTime to set
     */
    public void setEventTime(Timestamp eventTime) {
        this.eventTime = eventTime;
    }

    /**
     * Returns the nodeId.
     * 
     * @return Long
     */
    public Long getNodeId() {
        return nodeId;
    }

    /**
     * Sets the nodeId.
     * 
     * @param nodeId
     *            The nodeId to set
     */
    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Returns the hwmCoresFull.
     * 
     * @return int
     */
    public int getHwmCoresFull() {
        return hwmCoresFull;
    }

    /**
     * Sets the hwmCoresFull.
     * 
     * @param hwmCoresFull
     *            The hwmCoresFull to set
     */
    public void setHwmCoresFull(int hwmCoresFull) {
        this.hwmCoresFull = hwmCoresFull;
    }

    /**
     * Returns the hwmCoresSub.
     * 
     * @return int
     */
    public int getHwmCoresSub() {
        return hwmCoresSub;
    }

    /**
     * Sets the hwmCoresSub.
     * 
     * @param hwmCoresSub
     *            The hwmCoresSub to set
     */
    public void setHwmCoresSub(int hwmCoresSub) {
        this.hwmCoresSub = hwmCoresSub;
    }

    /**
     * Returns the numberOfAgents.
     * 
     * @return int
     */
    public int getNumberOfAgents() {
        return numberOfAgents;
    }

    /**
     * Sets the numberOfAgents.
     * 
     * @param numberOfAgents
     *            The numberOfAgents to set
     */
    public void setNumberOfAgents(int numberOfAgents) {
        this.numberOfAgents = numberOfAgents;
    }

    /**
     * @return Returns the tierId.
     */
    public Long getTierId() {
        return tierId;
    }

    /**
     * @param tierId
     *            The tierId to set.
     */
    public void setTierId(Long tierId) {
        this.tierId = tierId;
    }

    /**
     * @return Returns the prodId.
     */
    public Long getProdId() {
        return prodId;
    }

    /**
     * @param prodId
     *            The prodId to set.
     */
    public void setProdId(Long prodId) {
        this.prodId = prodId;
    }

    /**
     * Returns the same field as getProdId.
     */
    public Long getProductId() {
        return prodId;
    }
}
