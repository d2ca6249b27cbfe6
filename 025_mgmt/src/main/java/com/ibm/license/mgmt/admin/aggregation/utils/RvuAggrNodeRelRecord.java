package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * 
 * A single row of the RVU aggregation table ADM.RVU_PRD_AGGR_NODE_REL,
 * holding the values of one product, report group and node for a continuous date range.
 * 
 *  
 */
public class RvuAggrNodeRelRecord extends ContiniousAggregationRecord implements INodeRelRecord, Cloneable
{

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved.";

    /**
     * Node id 
     */
    long nodeId;

    /**
     * The high water mark of the max number of cores (full capacity)
     */
    int coresFull;

    /**
     * The high water mark of the max number of cores (sub capacity)
     */
    int coresSub;

    /**
     * The name of charge unit
     */
    String chargeUnit;

    /**
     * The high water mark of the max number of rvu (full capacity)
     */
    int rvuFull;

    /**
     * The high water mark of the max number of rvu (sub capacity)
     */
    int rvuSub;

    /**
     * The default allocated cores (full capacity)
     */
    int coresLimit;

    /**
     * The default allocated rvu (full capacity)
     */
    int rvuLimit;

    /**
     * Whether default rule was applied
     */
    boolean defaultRuleApplied;

    /**
     * Whether this record is excluded from final table
     */
    boolean excluded;

    private static final String TABLE_NAME = "ADM.RVU_PRD_AGGR_NODE_REL"; //$NON-NLS-1$

    private static final String TABLE_COLUMNS = " START_DATE, END_DATE, PROD_ID, REPORT_GROUP_ID, NODE_ID, "+ //$NON-NLS-1$
            "HWM_CORES_FULL, HWM_CORES_SUB, HWM_RVU_FULL, HWM_RVU_SUB, CORES_LIMIT, RVU_LIMIT, CHARGE_UNIT, "+ //$NON-NLS-1$
            "DEFAULT_RULE_APPLIED"; //$NON-NLS-1$

    /**
     * The 13 placeholders match the 13 names in TABLE_COLUMNS. ID is not among them.
     * fillInsertStatement must bind values in exactly this column order.
     */
    private static final String SQL_INSERT_RVU_PRD_AGGR_NODE_REL = "INSERT INTO " //$NON-NLS-1$
            + TABLE_NAME + " (" + TABLE_COLUMNS + " ) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"; //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Only the date range is rewritten, and the row is found by ID. The core, RVU, limit and rule
     * values of an existing row are never changed here. Subtracting CURRENT TIMEZONE stores
     * LAST_MODIFIED as a UTC time in DB2.
     */
    private static final String SQL_UPDATE_RVU_PRD_AGGR_NODE_REL_DATES = "UPDATE " //$NON-NLS-1$
            + TABLE_NAME + " SET " //$NON-NLS-1$
            + " START_DATE = ?, " //$NON-NLS-1$
            + " END_DATE = ?, " //$NON-NLS-1$
            + " LAST_MODIFIED = CURRENT TIMESTAMP - CURRENT TIMEZONE " //$NON-NLS-1$
            + " WHERE " //$NON-NLS-1$
            + " ID = ?"; //$NON-NLS-1$


    /**
     * Unlike the neighbors query, this one does not filter on NODE_ID. It returns the rows of
     * every node of the product and report group whose range covers the given day.
     */
    private static final String SQL_SELECT_RVU_PRD_AGGR_NODE_REL_BY_DATE = "SELECT " + " ID, START_DATE, END_DATE, PROD_ID, " //$NON-NLS-1$ //$NON-NLS-2$
            + "REPORT_GROUP_ID, NODE_ID, HWM_CORES_FULL, HWM_CORES_SUB," // $NON-NLS-1$
            + " HWM_RVU_FULL, HWM_RVU_SUB, CORES_LIMIT, RVU_LIMIT, CHARGE_UNIT, DEFAULT_RULE_APPLIED" //$NON-NLS-1$
            + " FROM " //$NON-NLS-1$
            + TABLE_NAME + " WHERE PROD_ID = ? AND REPORT_GROUP_ID = ? " //$NON-NLS-1$
            + " AND ? BETWEEN START_DATE AND END_DATE"; //$NON-NLS-1$

    /**
     * Finds every row of the same product, report group and node whose range touches the window
     * from prevDay to nextDay. The test end_date >= prevDay and start_date <= nextDay also matches
     * ranges that only meet the window at an edge. Rows come back sorted by start date.
     */
    private static final String SQL_SELECT_NEIGHBORS = "SELECT "+ //$NON-NLS-1$
            " ID, START_DATE, END_DATE, PROD_ID, REPORT_GROUP_ID, NODE_ID,"+ //$NON-NLS-1$
            " HWM_CORES_FULL, HWM_CORES_SUB, HWM_RVU_FULL, HWM_RVU_SUB, CORES_LIMIT, RVU_LIMIT,"+ //$NON-NLS-1$
            " CHARGE_UNIT, DEFAULT_RULE_APPLIED FROM ADM.RVU_PRD_AGGR_NODE_REL WHERE "+ //$NON-NLS-1$
            "end_date >= ? AND start_date <= ?"+ //$NON-NLS-1$
            "\t\tAND prod_id = ? \t\tAND report_group_id = ? " + //$NON-NLS-1$
            " \tAND node_id = ? "+ //$NON-NLS-1$
            " ORDER BY start_date"; //$NON-NLS-1$

    /**
     * Default c-tor 
     */
    public RvuAggrNodeRelRecord()
    {
        // -1 marks every numeric value as not yet known. The id and the product and report group
        // ids passed to the base class use the same marker.
        super(-1, -1, -1, null, null);
        this.nodeId = -1;
        this.coresFull = -1;
        this.coresSub = -1;
        // The charge unit starts as an empty name rather than null.
        this.chargeUnit = ""; //$NON-NLS-1$
        this.rvuFull = -1;
        this.rvuSub = -1;
        this.coresLimit = -1;
        this.rvuLimit = -1;
        this.defaultRuleApplied = false;
        this.excluded = false;
    }

    /**
     * Standard c-tor
     *  
     * @param prodId Product id
     * @param reportGroupId Report group id
     * @param nodeId Node id
     * @param coresSub The high water mark of the max number of cores (sub capacity)
     * @param rvuSub The high water mark of the max number of rvu (sub capacity)
     * @param coresLimit The default allocated cores (full capacity)
     * @param rvuLimit The default allocated rvu (full capacity)
     * @param chargeUnit The name of charge unit
     * @param defaultRuleApplied Whether default rule was applied
     * @param startDay start day
     * @param endDay end day
     */
    public RvuAggrNodeRelRecord(long prodId, long reportGroupId, long nodeId, int coresSub, 
            int rvuSub, int coresLimit, int rvuLimit, String chargeUnit, boolean defaultRuleApplied,
            Date startDay, Date endDay)
    {
        // coresFull and rvuFull are not constructor parameters. They stay at -1 until set, which
        // is why clone sets them afterwards.
        super(-1, prodId, reportGroupId, startDay, endDay);
        this.coresFull = -1;
        this.rvuFull = -1;
        this.nodeId = nodeId;
        this.coresSub = coresSub;
        this.rvuSub = rvuSub;
        this.coresLimit = coresLimit;
        this.rvuLimit = rvuLimit;
        this.chargeUnit = chargeUnit;
        this.defaultRuleApplied = defaultRuleApplied;
        this.excluded = false;
    }

    /**
     * C-tor with initial values set from a ResultSet
     * 
     * @param rs ResultSet with values to be set
     */
    public RvuAggrNodeRelRecord(ResultSet rs) throws SQLException
    {
        // Columns 1 to 5 must be ID, START_DATE, END_DATE, PROD_ID and REPORT_GROUP_ID, in that
        // order, as both SELECT statements return them. The node values follow from column 6, so
        // adding or reordering columns in either query shifts every index below.
        super(DB2Utility.getLong(rs, 1), DB2Utility.getLong(rs, 4),
                DB2Utility.getLong(rs, 5), DB2Utility.getDay(rs, 2), DB2Utility.getDay(rs, 3));
        // Columns 6 to 14 follow the order of the SELECT lists: node, then the core and RVU high
        // water marks, then the limits, charge unit and rule flag.
        int idx = 6;
        this.nodeId = DB2Utility.getLong(rs, idx++);
        this.coresFull = DB2Utility.getInteger(rs, idx++);
        this.coresSub = DB2Utility.getInteger(rs, idx++);
        this.rvuFull = DB2Utility.getInteger(rs, idx++);
        this.rvuSub = DB2Utility.getInteger(rs, idx++);
        this.coresLimit = DB2Utility.getInteger(rs, idx++);
        this.rvuLimit = DB2Utility.getInteger(rs, idx++);
        this.chargeUnit = DB2Utility.getOptString(rs, idx++);
        this.defaultRuleApplied = DB2Utility.getBoolean(rs, idx++);
        this.excluded = false;
    }

    /**
     * The name of the main table
     * @return The name of the main table
     */
    @Override
    public String getTableName()
    {
        return TABLE_NAME;
    }

    @Override
    public PreparedStatement prepareAndFillSelectStatement(Connection conn, Long prodId,
            long reportGroupId, Date day) throws SQLException
    {
        // The caller owns the returned statement and must close it.
        PreparedStatement stmt = conn.prepareStatement(SQL_SELECT_RVU_PRD_AGGR_NODE_REL_BY_DATE);
        DB2Utility.setLong(stmt, 1, prodId);
        DB2Utility.setLong(stmt, 2, reportGroupId);
        DB2Utility.setDay(stmt, 3, day);
        return stmt;
    }

    /**
     * Prepares an insert statement for storing this record.
     * @param conn DB connection to use
     * @return The prepared statement
     */
    @Override
    public PreparedStatement prepareInsertStatement(Connection conn) throws SQLException
    {
        return conn.prepareStatement(SQL_INSERT_RVU_PRD_AGGR_NODE_REL);
    }

    /**
     * Prepares an update statement for storing this record.
     * @param conn DB connection to use
     * @return The prepared statement
     */
    @Override
    public PreparedStatement prepareUpdateStatement(Connection conn) throws SQLException
    {
        return conn.prepareStatement(SQL_UPDATE_RVU_PRD_AGGR_NODE_REL_DATES);
    }

    @Override
    public void fillInsertStatement(PreparedStatement stmt) throws SQLException
    {
        int idx = 1;

        // The binding order must follow TABLE_COLUMNS, starting with START_DATE and END_DATE.
        DB2Utility.setDay(stmt, idx++, this.startDate);
        DB2Utility.setDay(stmt, idx++, this.endDate);
        DB2Utility.setLong(stmt, idx++, this.productId);
        DB2Utility.setLong(stmt, idx++, this.reportGroupId);
        DB2Utility.setLong(stmt, idx++, this.nodeId);
        DB2Utility.setInteger(stmt, idx++, this.coresFull);
        DB2Utility.setInteger(stmt, idx++, this.coresSub);
        DB2Utility.setInteger(stmt, idx++, this.rvuFull);
        DB2Utility.setInteger(stmt, idx++, this.rvuSub);
        DB2Utility.setInteger(stmt, idx++, this.coresLimit);
        DB2Utility.setInteger(stmt, idx++, this.rvuLimit);
        DB2Utility.setOptString(stmt, idx++, this.chargeUnit);
        DB2Utility.setBoolean(stmt, idx++, this.defaultRuleApplied);
    }

    @Override
    public void fillUpdateStatement(PreparedStatement stmt) throws SQLException
    {
        int idx = 1;

        // Parameters 1 and 2 are the new dates. Parameter 3 is the row ID in the WHERE clause.
        DB2Utility.setDay(stmt, idx++, this.startDate);
        DB2Utility.setDay(stmt, idx++, this.endDate);
        DB2Utility.setLong(stmt, idx++, this.id);
    }

    @Override
    protected PreparedStatement prepareAndFillNeighborsStatement(Connection conn,
            Date prevDay, Date nextDay) throws SQLException
    {
        // The binding order follows the query: window start, window end, product, report group,
        // node.
        PreparedStatement stmt = conn.prepareStatement(SQL_SELECT_NEIGHBORS);
        DB2Utility.setDay(stmt, 1, prevDay);
        DB2Utility.setDay(stmt, 2, nextDay);
        DB2Utility.setLong(stmt, 3, this.productId);
        DB2Utility.setLong(stmt, 4, this.reportGroupId);
        DB2Utility.setLong(stmt, 5, this.nodeId);
        return stmt;
    }

    @Override
    protected ContiniousAggregationRecord createNeighborRecord(ResultSet rs)
            throws SQLException
    {
        // Neighbor rows come from SQL_SELECT_NEIGHBORS, whose column order matches what the
        // ResultSet constructor reads.
        return new RvuAggrNodeRelRecord(rs);
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public ContiniousAggregationRecord clone()
    {
        // The dates are copied so that moving the range of the clone does not move the original's
        // range. excluded is not carried over, so the clone starts with it false.
        RvuAggrNodeRelRecord record = new RvuAggrNodeRelRecord(productId, reportGroupId, nodeId, 
                coresSub, rvuSub, coresLimit, rvuLimit, chargeUnit, defaultRuleApplied, 
                (Date)startDate.clone(), (Date)endDate.clone()); 
        record.setId(id);
        record.setRvuFull(rvuFull);
        record.setCoresFull(coresFull);
        return record;
    }

    /**
     * Compares the cores, rvu, limit and default rule values of two records 
     * 
     * @param other Comared record 
     * @return Whether two records has same values
     */
    public boolean compareContent(IAggrRecord other)
    {
        // Only another record of this class can match. Ids, node, dates and charge unit are not
        // part of the comparison.
        if (other instanceof RvuAggrNodeRelRecord)
        {
            return contentEquals(other);
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        // The base class check runs before the class check, so contentEquals is only reached when
        // super.equals has already passed.
        if (!super.equals(obj)) return false;
        if (getClass() != obj.getClass()) return false;
        return contentEquals(obj);
    }

    /*
     * (non-Javadoc)
     *  
     * Equality check on the cores, rvu, limit and default rule values
     * 
     * @param obj Record to compare to
     * @return Whether these values of this record are identical to those of the other record 
     */
    private boolean contentEquals(Object obj)
    {
        // The cast is unchecked. Both callers check the class first, and any new caller must do
        // the same.
        final RvuAggrNodeRelRecord other = (RvuAggrNodeRelRecord) obj;
        if (coresFull != other.coresFull) return false;
        if (coresSub != other.coresSub) return false;
        if (defaultRuleApplied != other.defaultRuleApplied) return false;
        if (rvuFull != other.rvuFull) return false;
        if (rvuSub != other.rvuSub) return false;
        if (coresLimit != other.coresLimit) return false;
        if (rvuLimit != other.rvuLimit) return false;
        return true;
    }

    @Override
    public int hashCode()
    {
        // Only content values feed the hash. Records that differ only in id, node or dates produce
        // the same hash.
        int result = 23;
        result = HashCodeUtil.hash(result, coresFull);
        result = HashCodeUtil.hash(result, coresSub);
        result = HashCodeUtil.hash(result, rvuFull);
        result = HashCodeUtil.hash(result, rvuSub);
        result = HashCodeUtil.hash(result, coresLimit);
        result = HashCodeUtil.hash(result, rvuLimit);
        result = HashCodeUtil.hash(result, chargeUnit);
        result = HashCodeUtil.hash(result, defaultRuleApplied);
        return result;
    }

    /**
     * @return Node id
     */
    public long getNodeId()
    {
        return nodeId;
    }

    /**
     * @param nodeId Node id
     */
    public void setNodeId(long nodeId)
    {
        this.nodeId = nodeId;
    }

    /**
     * @return The high water mark of the max number of cores (full capacity)
     */
    public int getCoresFull()
    {
        return coresFull;
    }

    /**
     * @param coresFull The high water mark of the max number of cores (full capacity)
     */
    public void setCoresFull(int coresFull)
    {
        this.coresFull = coresFull;
    }

    /**
     * @return The high water mark of the max number of cores (sub capacity)
     */
    public int getCoresSub()
    {
        return coresSub;
    }

    /**
     * @param coresSub The high water mark of the max number of cores (sub capacity)
     */
    public void setCoresSub(int coresSub)
    {
        this.coresSub = coresSub;
    }

    /**
     * @return The name of charge unit
     */
    public String getChargeUnit()
    {
        return chargeUnit;
    }

    /**
     * @param chargeUnit The name of charge unit
     */
    public void setChargeUnit(String chargeUnit)
    {
        this.chargeUnit = chargeUnit;
    }

    /**
     * @return The high water mark of the max number of rvu (full capacity)
     */
    public int getRvuFull()
    {
        return rvuFull;
    }

    /**
     * @param rvuFull The high water mark of the max number of rvu (full capacity)
     */
    public void setRvuFull(int rvuFull)
    {
        this.rvuFull = rvuFull;
    }

    /**
     * @return The high water mark of the max number of rvu (sub capacity)
     */
    public int getRvuSub()
    {
        return rvuSub;
    }

    /**
     * @param rvuSub The high water mark of the max number of rvu (sub capacity)
     */
    public void setRvuSub(int rvuSub)
    {
        this.rvuSub = rvuSub;
    }

    /**
     * @return The default allocated cores (full capacity)
     */
    public int getCoresLimit()
    {
        return coresLimit;
    }

    /**
     * @param coresLimit The default allocated cores (full capacity)
     */
    public void setCoresLimit(int coresLimit)
    {
        this.coresLimit = coresLimit;
    }

    /**
     * @return The default allocated rvu (full capacity)
     */
    public int getRvuLimit()
    {
        return rvuLimit;
    }

    /**
     * @param rvuLimit The default allocated rvu (full capacity)
     */
    public void setRvuLimit(int rvuLimit)
    {
        this.rvuLimit = rvuLimit;
    }

    /**
     * @return Whether default rule was applied
     */
    public boolean isDefaultRuleApplied()
    {
        return defaultRuleApplied;
    }

    /**
     * @param defaultRuleApplied Whether default rule was applied
     */
    public void setDefaultRuleApplied(boolean defaultRuleApplied)
    {
        this.defaultRuleApplied = defaultRuleApplied;
    }

    /**
     * @return Whether this record excluded from final table
     */
    public boolean isExcluded()
    {
        return excluded;
    }

    /**
     * @param excluded Whether this record excluded from final table
     */
    public void setExcluded(boolean excluded)
    {
        this.excluded = excluded;
    }

}
