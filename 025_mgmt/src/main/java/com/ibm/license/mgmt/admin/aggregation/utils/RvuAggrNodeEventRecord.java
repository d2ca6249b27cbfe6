/*
 * Holds one RVU product-on-node event row and builds the SQL that reads such rows, either from the
 * temporary aggregation table or from the recalculation table. The select statements list columns
 * in the same order the ResultSet constructor reads them, and they sort events by EVENT_TIME so
 * records can be compared in time order. computeDeltasAndUpdateRecord compares this record with an
 * earlier one. It writes core and agent differences into two RvuHWM holders, recomputes RVU values
 * through the shared Cache, and copies the current high-water marks onto the earlier record
 * object.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.admin.aggregation.cache.Cache;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;

/**
 * NodeEvetnRecord implementation for RVU (Resource Value Units) products
 */
public class RvuAggrNodeEventRecord implements INodeEventRecord {
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2012. All rights reserved.";
    
    // Aggregation temporary table
    private static final String AGGREGATION_TABLE_NAME = "ADM.TEMP_RVU_PRD_NODE_AGGR_EVENT";
    
    // Recalculation table
    public static final String RECALCULATION_TABLE_NAME = "ADM.RVU_PRD_NODE_AGGR_EVENT";

    // Event time interval condition
    private static final String SQL_TIME_INTERVAL_PART = " ? <= EVENT_TIME AND EVENT_TIME < ? ";

    // SQL placeholder replaced by the aggregation or recalculation table name
    
    private static final String SQL_TABLE_NAME = "%tabbleNname%";
    
    // SQL statements
    
    /* Select statement to get all products of the aggregation table */
    private static final String SQL_GET_ALL_PRODS_AGGREGATION =
        " SELECT DISTINCT PROD_ID " +
        "FROM " + AGGREGATION_TABLE_NAME + " WHERE report_group_id = ? ";

    /**
     * The column list here must stay in step with the index order in the ResultSet constructor.
     * The report group binds as parameter 1 and the product as parameter 2 in both variants.
     */
    private static final String SQL_GET_ALL_EVENTS_PART1 = 
        "SELECT  PROD_ID, EVENT_TIME, NODE_ID, REPORT_GROUP_ID, HWM_CORES_FULL, HWM_CORES_SUB, " +
        "HWM_RVU_FULL, HWM_RVU_SUB, NO_OF_AGENTS, CHARGE_UNIT " +
        "FROM " + SQL_TABLE_NAME + " WHERE report_group_id = ? AND prod_id = ? ";
    
    /**
     * The time window is half-open and binds as parameters 3 and 4. With bounds 00:00 and 01:00,
     * an event at 00:00 is included and one at 01:00 is not.
     */
    private static final String SQL_GET_ALL_EVENTS_RECALCULATION_PART2 = 
        " AND  ? <= EVENT_TIME AND EVENT_TIME < ? " +
        " ORDER BY EVENT_TIME";
    
    /**
     * The aggregation variant reads every event for the product and report group, with no time
     * filter. replaceFirst treats the placeholder as a regular expression, but it contains no
     * special characters, so it matches literally.
     */
    private static final String SQL_GET_ALL_EVENTS_AGGREGATION = SQL_GET_ALL_EVENTS_PART1
        .replaceFirst(SQL_TABLE_NAME, AGGREGATION_TABLE_NAME) + 
        " ORDER BY EVENT_TIME";

    /**
     * The parts are joined before the placeholder is replaced, so ORDER BY follows the time
     * condition in the final text.
     */
    private static final String SQL_GET_ALL_EVENTS_RECALCULATION = 
        (SQL_GET_ALL_EVENTS_PART1 + SQL_GET_ALL_EVENTS_RECALCULATION_PART2)
        .replaceFirst(SQL_TABLE_NAME, RECALCULATION_TABLE_NAME);
    

    
    /**
     * Only the ResultSet constructor assigns productId. The field constructor and clone leave it
     * null.
     */
    private Long productId;
    private Timestamp eventTime;
    private Long nodeId;
    private Long reportGroupId; 
    private int hwmCoresFull;
    private int hwmCoresSub;
    private int hwmRvuFull;
    private int hwmRvuSub;
    private int numberOfAgents;
    private String chargeUnit;
    
    public RvuAggrNodeEventRecord() {
        super();
    }
    
    /**
     * @param eventTime
     * @param nodeId
     * @param reportGroupId
     * @param hwmCoresFull
     * @param hwmCoresSub
     * @param hwmRvuFull
     * @param hwmRvuSub
     * @param numberOfAgents
     * @param chargeUnit
     */
    
    public RvuAggrNodeEventRecord(Timestamp eventTime, Long nodeId,
            Long reportGroupId, int hwmCoresFull, int hwmCoresSub,
            int hwmRvuFull, int hwmRvuSub, int numberOfAgents, String chargeUnit) {
        super();
        this.eventTime = eventTime;
        this.nodeId = nodeId;
        this.reportGroupId = reportGroupId;
        this.hwmCoresFull = hwmCoresFull;
        this.hwmCoresSub = hwmCoresSub;
        this.hwmRvuFull = hwmRvuFull;
        this.hwmRvuSub = hwmRvuSub;
        this.chargeUnit = chargeUnit;
        this.numberOfAgents = numberOfAgents;
    }
    
    /**
     * Creation from database
     * @param rs
     * @throws SQLException
     */
    public RvuAggrNodeEventRecord(ResultSet rs) throws SQLException {
        
        // Each read advances index by one, giving columns 1 to 10. Reordering these lines or the
        // select list shifts every field.
        int index = 1;
        
        productId = DB2Utility.getLong(rs, index++);    
        eventTime = DB2Utility.getGmtTimestamp(rs, index++);
        nodeId = DB2Utility.getLong(rs, index++);    
        reportGroupId = DB2Utility.getLong(rs, index++);
        hwmCoresFull = DB2Utility.getInteger(rs, index++);
        hwmCoresSub = DB2Utility.getInteger(rs, index++);
        hwmRvuFull = DB2Utility.getInteger(rs, index++);
        hwmRvuSub = DB2Utility.getInteger(rs, index++);
        numberOfAgents = DB2Utility.getInteger(rs, index++);
        // chargeUnit is read through the optional-string helper, while all other columns use the
        // long, integer or timestamp helpers.
        chargeUnit = DB2Utility.getOptString(rs, index++);
        
    }


    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.admin.aggregation.utils.INodeEventRecord#updateNodeTier(java.util.Map)
     */
    public void updateNodeTier(Map<Long, Long> nodeTierMap) {  
        // nothing to do  
    }

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.admin.aggregation.utils.INodeEventRecord#prepareAndFillSelectAllEventsStatement(java.sql.Connection, java.sql.Timestamp, java.sql.Timestamp, long, long, boolean)
     */
    public PreparedStatement prepareAndFillSelectAllEventsStatement(Connection connection,
            Timestamp initialTimestamp, Timestamp finalTimestamp,
            long productId, long reportGroupId, boolean recalculationContext)
            throws SQLException {
        PreparedStatement ps = null;
        // The recalculation statement needs four bound values. The aggregation statement needs
        // only the first two, and the timestamps are ignored there.
        if (recalculationContext) {            
            ps = connection.prepareStatement(SQL_GET_ALL_EVENTS_RECALCULATION);
            DB2Utility.setLong(ps, 1, reportGroupId);
            DB2Utility.setLong(ps, 2, productId);
            DB2Utility.setGmtTimestamp(ps, 3, initialTimestamp);
            DB2Utility.setGmtTimestamp(ps, 4, finalTimestamp);
        } else {            
            ps = connection.prepareStatement(SQL_GET_ALL_EVENTS_AGGREGATION);
            DB2Utility.setLong(ps, 1, reportGroupId);
            DB2Utility.setLong(ps, 2, productId);
        }
        return ps;
    }

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.admin.aggregation.utils.INodeEventRecord#prepareAndFillSelectAllProductsStatement(java.sql.Connection, long)
     */
    public PreparedStatement prepareAndFillSelectAllProductsStatement(
            Connection connection, long reportGroupId) throws SQLException {
        PreparedStatement ps = null;      
        // Products are always taken from the aggregation table, whatever the context of the later
        // event query.
        ps = connection.prepareStatement(SQL_GET_ALL_PRODS_AGGREGATION);
        DB2Utility.setLong(ps, 1, reportGroupId);        
        return ps;
    }
    
    
    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.admin.aggregation.utils.INodeEventRecord#computeDeltasAndUpdateRecord(com.ibm.license.mgmt.admin.aggregation.utils.INodeEventRecord, com.ibm.license.mgmt.admin.aggregation.utils.IHWM, com.ibm.license.mgmt.admin.aggregation.utils.IHWM)
     */
    public INodeEventRecord computeDeltasAndUpdateRecord(INodeEventRecord record,
            IHWM fullCapDelta, IHWM subCapDelta) {
        // The casts require the RVU implementations. Passing another INodeEventRecord or IHWM type
        // throws ClassCastException.
        RvuAggrNodeEventRecord eventRecord = (RvuAggrNodeEventRecord) record;
        RvuHWM fullDelta = (RvuHWM) fullCapDelta;
        RvuHWM subDelta = (RvuHWM) subCapDelta;
        String charge_unit = getChargeUnit();
        Cache cache = Cache.getInstance();
        
        // With no earlier record, this record's own values become the deltas. The RVU fields are
        // left as read, and the method returns null.
        if (eventRecord == null) {
            fullDelta.setCores(this.hwmCoresFull); // no previous record: the values are the delta
            fullDelta.setNumberOfAgents(this.numberOfAgents);

            subDelta.setCores(this.hwmCoresSub);
            subDelta.setNumberOfAgents(this.numberOfAgents);

        } else {
            // Example: earlier full cores 8 and current 12 give a delta of 4, and earlier agents 3
            // and current 2 give -1. Deltas turn negative when values fall, and they must be
            // computed before the earlier record is overwritten below.
            fullDelta.setCores(this.getHwmCoresFull() - eventRecord.getHwmCoresFull());
            fullDelta.setNumberOfAgents(this.getNumberOfAgents() - eventRecord.getNumberOfAgents());

            subDelta.setCores(this.getHwmCoresSub() - eventRecord.getHwmCoresSub());
            subDelta.setNumberOfAgents(this.getNumberOfAgents() - eventRecord.getNumberOfAgents());

            // recalculate RVUs from the charge unit
            this.hwmRvuFull = (int) cache.calculateRVU(charge_unit, this.hwmCoresFull);
            // The cast narrows whatever calculateRVU returns to an int. Both RVU values depend on
            // chargeUnit, which comes from this record.
            this.hwmRvuSub = (int) cache.calculateRVU(charge_unit, this.hwmCoresSub);

            // The earlier record object now carries the current cores, agents and RVUs, while
            // keeping its own event time, node, report group and charge unit. That object is what
            // the method returns.
            eventRecord.setHwmRvuFull(this.hwmRvuFull);
            eventRecord.setHwmRvuSub(this.hwmRvuSub);
            eventRecord.setHwmCoresFull(this.hwmCoresFull);
            eventRecord.setHwmCoresSub(this.hwmCoresSub);
            eventRecord.setNumberOfAgents(this.numberOfAgents);
        }  
        return eventRecord;
    }

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.admin.aggregation.utils.INodeEventRecord#isZero()
     */
    public boolean isZero() {
        // Example: cores 0 and 0 with agents 0 give true, while any one positive value gives
        // false.
        return hwmCoresFull <= 0 && hwmCoresSub <= 0 && numberOfAgents <= 0;
    }
    
    /**
     * @return <code>true</code> if the product on the node is excluded from report group,
     * <code>false</code> else
     */
    public boolean isExcluded() {
        // Example: agents 2 with cores 0 and 0 give true. Because isZero needs agents at most 0
        // and this needs agents above 0, the two checks are never true together.
        return numberOfAgents > 0 && hwmCoresFull <= 0 && hwmCoresSub <= 0;
    }  
    
    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        // eventTime, nodeId and reportGroupId must be non-null or this throws
        // NullPointerException. They are copied into new objects, while chargeUnit is shared as
        // the same String.
        RvuAggrNodeEventRecord rec = new RvuAggrNodeEventRecord(
                (Timestamp) eventTime.clone(), new Long(nodeId.longValue()), new Long(reportGroupId
                        .longValue()), hwmCoresFull, hwmCoresSub, hwmRvuFull,
                hwmRvuSub, numberOfAgents, chargeUnit);
        return rec;
    }

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.admin.aggregation.utils.INodeEventRecord#getEventTime()
     */
    public Timestamp getEventTime() {
        return eventTime;
    }
    
    /**
     * Sets event time
     * @param eventTime
     */
    public void setEventTime(Timestamp eventTime) {
        this.eventTime = eventTime;
    }

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.admin.aggregation.utils.INodeEventRecord#getNodeId()
     */
    public Long getNodeId() {
        return nodeId;
    }  
    
    /**
     * @param nodeId
     */
    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * Gets the HwmCoresFull
     * @return
     */
    public int getHwmCoresFull() {
        return hwmCoresFull;
    }

    /**
     * Sets the HwmCoresFull 
     * @param hwmCoresFull
     */
    public void setHwmCoresFull(int hwmCoresFull) {
        // Setting cores does not change hwmRvuFull or hwmRvuSub. Only computeDeltasAndUpdateRecord
        // recomputes those from the cores.
        this.hwmCoresFull = hwmCoresFull;
    }

    /**
     * Gets the HwmCoresSub 
     * @return
     */
    public int getHwmCoresSub() {
        return hwmCoresSub;
    }

    /**
     * Sets the HwmCoresSub
     * @param hwmCoresSub
     */
    public void setHwmCoresSub(int hwmCoresSub) {
        this.hwmCoresSub = hwmCoresSub;
    }

    /**
     * Sets the HwmRvuSub
     * @param hwmRvuSub
     */
    public void setHwmRvuSub(int hwmRvuSub) {
        this.hwmRvuSub = hwmRvuSub;
    }

    /**
     * Gets the HwmRvuSub
     * @return
     */
    public int getHwmRvuSub() {
        return hwmRvuSub;
    }
    
    /**
     * Gets the HwmRvuFull
     * @return
     */
    public int getHwmRvuFull() {
        return hwmRvuFull;
    }
    
    /**
     * Sets the HwmRvuFull
     * @param hwmRvuFull
     */
    public void setHwmRvuFull(int hwmRvuFull) {
        this.hwmRvuFull = hwmRvuFull;
    }
    
    /**
     * Gets the NumberOfAgents
     * @return
     */
    public int getNumberOfAgents() {
        return numberOfAgents;
    }

    /**
     * Sets the NumberOfAgents
     * @param numberOfAgents
     */
    public void setNumberOfAgents(int numberOfAgents) {
        // Agent count feeds both delta holders and decides isZero and isExcluded, so changing it
        // can flip either check.
        this.numberOfAgents = numberOfAgents;
    }

    /**
     * Gets the ChargeUnit
     * @return
     */
    public String getChargeUnit() {
        return chargeUnit;
    }

    /**
     * Sets the ChargeUnit 
     * @param chargeUnit
     */
    public void setChargeUnit(String chargeUnit) {
        this.chargeUnit = chargeUnit;
    }

    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.admin.aggregation.utils.INodeEventRecord#getProductId()
     */
    public Long getProductId() {
        // Returns null for records built by the field constructor or by clone.
        return productId;
    }

    /**
     * @return the reportGroupId
     */
    public Long getReportGroupId() {
        return reportGroupId;
    }

    /**
     * @param reportGroupId the reportGroupId to set
     */
    public void setReportGroupId(Long reportGroupId) {
        this.reportGroupId = reportGroupId;
    }
}
