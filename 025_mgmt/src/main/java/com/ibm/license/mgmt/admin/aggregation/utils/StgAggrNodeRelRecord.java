/*
 * Models one row of a node relation aggregation table. The row holds a day range, with start and
 * end dates kept by ContiniousAggregationRecord along with id and productId, for a product and a
 * charged node, together with full and sub core high-water marks, a tier and a default-rule flag.
 * It supplies statements to look up rows that cover a day, insert a new row, update only the dates
 * of an existing row by ID, and fetch neighboring ranges, which createNeighborRecord turns into
 * records. compareContent and equals decide whether two ranges carry the same values.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class StgAggrNodeRelRecord extends ContiniousAggregationRecord implements INodeRelRecord, Cloneable {

    final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    /**
     * Package-visible fields; the no-argument constructor sets them to -1 to mark them unset.
     */
    long chargedId;
    long tierId;
    int hwmCoresFull;
    int hwmCoresSub;
    boolean defaultRuleApplied;

    private static final String TABLE_NAME = "ADM.STG_REL_AGGR_NODE_REL";

    private static final String TABLE_COLUMNS = " " +
    		"START_DATE, " +
    		"END_DATE, " +
    		"PROD_ID, " +
    		"CHARGED_ID, " +
    		"HWM_CORES_FULL, " +
    		"HWM_CORES_SUB, " +
    		"TIER_ID, " +
    		"DEFAULT_RULE_APPLIED";
    
    /**
     * ID is not among the columns, so an insert never binds it.
     */
    private static final String SQL_INSERT_NODE_REL = "INSERT INTO " + TABLE_NAME + " (" + 
            TABLE_COLUMNS + 
            " ) VALUES (?,?,?,?,?,?,?,?)";

    /**
     * Changes only the day range and LAST_MODIFIED, set to DB2's current timestamp minus the
     * current timezone offset (UTC); rows match by ID, so the record needs its database id, not
     * -1.
     */
    private static final String SQL_UPDATE_NODE_REL_DATES =  
        "UPDATE " + TABLE_NAME +
        " SET "+
        " START_DATE = ?, " +
        " END_DATE = ?, " +
        " LAST_MODIFIED = CURRENT TIMESTAMP - CURRENT TIMEZONE " +
        " WHERE " +
        " ID = ?";    

    /**
     * Both bounds are inclusive: a row spanning day 3 to day 8 matches any date from 3 through 8,
     * and several rows can be returned.
     */
    private static final String SQL_SELECT_NODE_REL_BY_DATE =  
        "SELECT " + 
        " ID," + 
        TABLE_COLUMNS +
        " FROM " + TABLE_NAME +
        " WHERE PROD_ID = ? " + 
        " AND ? BETWEEN START_DATE AND END_DATE";

    /**
     * Rows for the same product and charged id whose range touches or overlaps the window, in
     * start_date order; for a window of days 9 to 11, a row for days 3 to 8 is excluded and one
     * for days 11 to 15 is included.
     */
    private static final String SQL_SELECT_NEIGHBORS =
        "SELECT " + 
        " ID," + 
        TABLE_COLUMNS +
        " FROM " + TABLE_NAME +
        " WHERE " +
        "        end_date >= ? " +
        "    AND start_date <= ? " +
        "\t AND prod_id = ? " +
        "    AND charged_id = ? " +
        " ORDER BY " +
        "    start_date";    

    /**
     * id and productId are -1 and the dates are null; clone needs real dates before it can be
     * used.
     */
    public StgAggrNodeRelRecord() {
        super(-1L, -1L, null, null);
        chargedId = -1;
        tierId = -1;
        hwmCoresFull = -1;
        hwmCoresSub = -1;
        defaultRuleApplied = false;
    }
    
    /**
     * id starts at -1; setId gives the record its database id.
     */
    public StgAggrNodeRelRecord(long productId, long chargedId, long tierId, 
            int hwmCoresFull, int hwmCoresSub, 
            boolean defaultRuleApplied, 
            Date startDate, Date endDate) {
        super(-1L, productId, startDate, endDate);
        this.chargedId = chargedId;
        this.tierId = tierId;
        this.hwmCoresFull = hwmCoresFull;
        this.hwmCoresSub = hwmCoresSub;
        this.defaultRuleApplied = defaultRuleApplied;
    }

    /**
     * Reads the layout of both selects: ID at 1, START_DATE at 2, END_DATE at 3, PROD_ID at 4,
     * then CHARGED_ID, HWM_CORES_FULL, HWM_CORES_SUB, TIER_ID and DEFAULT_RULE_APPLIED at 5 to 9.
     */
    public StgAggrNodeRelRecord(ResultSet resultSet) throws SQLException {
        super(DB2Utility.getLong(resultSet, 1), DB2Utility.getLong(resultSet, 4), DB2Utility.getDay(resultSet, 2),
                DB2Utility.getDay(resultSet, 3));
        int index = 5;
        this.chargedId = DB2Utility.getLong(resultSet, index++);
        this.hwmCoresFull = DB2Utility.getInteger(resultSet, index++);
        this.hwmCoresSub = DB2Utility.getInteger(resultSet, index++);
        this.tierId = DB2Utility.getLong(resultSet, index++);
        this.defaultRuleApplied = DB2Utility.getBoolean(resultSet, index++); 
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Binds the product and the day whose covering rows are wanted; the caller closes the
     * statement.
     */
    public PreparedStatement prepareAndFillSelectStatement(Connection connection, Long productId, Date date) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(SQL_SELECT_NODE_REL_BY_DATE);
        DB2Utility.setLong(ps, 1, productId);
        DB2Utility.setDay(ps, 2, date);
        return ps;
    }

    public PreparedStatement prepareInsertStatement(Connection connection) throws SQLException {
        return connection.prepareStatement(SQL_INSERT_NODE_REL);
    }

    public PreparedStatement prepareUpdateStatement(Connection connection) throws SQLException {
        return connection.prepareStatement(SQL_UPDATE_NODE_REL_DATES);
    }

    /**
     * Binds the eight insert markers in TABLE_COLUMNS order.
     */
    public void fillInsertStatement(PreparedStatement insertStatement) throws SQLException {
        int index = 1;
        DB2Utility.setDay(insertStatement, index++, startDate);
        DB2Utility.setDay(insertStatement, index++, endDate);
        DB2Utility.setLong(insertStatement, index++, productId);
        DB2Utility.setLong(insertStatement, index++, chargedId);
        DB2Utility.setInteger(insertStatement, index++, hwmCoresFull);
        DB2Utility.setInteger(insertStatement, index++, hwmCoresSub);
        DB2Utility.setLong(insertStatement, index++, tierId);
        DB2Utility.setBoolean(insertStatement, index++, defaultRuleApplied);
        
    }

    /**
     * Binding order follows SQL_UPDATE_NODE_REL_DATES: start, end, then id for the WHERE clause.
     */
    public void fillUpdateStatement(PreparedStatement updateStatement) throws SQLException {
        int index = 1;
        DB2Utility.setDay(updateStatement, index++, startDate);
        DB2Utility.setDay(updateStatement, index++, endDate);
        DB2Utility.setLong(updateStatement, index++, id);
    }

    @Override
    protected PreparedStatement prepareAndFillNeighborsStatement(Connection connection, Date prevDay, Date nextDay) throws SQLException {
        PreparedStatement stmt = connection.prepareStatement(SQL_SELECT_NEIGHBORS);
        DB2Utility.setDay(stmt, 1, prevDay);
        DB2Utility.setDay(stmt, 2, nextDay);
        DB2Utility.setLong(stmt, 3, this.productId);
        DB2Utility.setLong(stmt, 4, this.chargedId);
        return stmt;
    }

    @Override
    protected ContiniousAggregationRecord createNeighborRecord(ResultSet resultSet) throws SQLException {
        return new StgAggrNodeRelRecord(resultSet);
    }

    @Override
    public ContiniousAggregationRecord clone() {
        StgAggrNodeRelRecord record = new StgAggrNodeRelRecord(this.productId, this.chargedId, this.tierId, this.hwmCoresFull, this.hwmCoresSub, this.defaultRuleApplied,
                (Date) this.startDate.clone(), (Date) this.endDate.clone());
        record.setId(this.id);
        return record;
    }

    @Override
    public boolean compareContent(IAggrRecord record) {
        if (record instanceof StgAggrNodeRelRecord) {
            return contentEquals(record);
        }
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        return contentEquals(obj);
    }

    private boolean contentEquals(Object record) {
        StgAggrNodeRelRecord other = (StgAggrNodeRelRecord) record;
        if (chargedId != other.chargedId)
            return false;
        if (hwmCoresFull != other.hwmCoresFull)
            return false;
        if (hwmCoresSub != other.hwmCoresSub)
            return false;
        if (tierId != other.tierId)
            return false;
        if (defaultRuleApplied != other.defaultRuleApplied)
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        int seed = 23;
        seed = HashCodeUtil.hash(seed, hwmCoresFull);
        seed = HashCodeUtil.hash(seed, hwmCoresSub);
        seed = HashCodeUtil.hash(seed, tierId);
        seed = HashCodeUtil.hash(seed, defaultRuleApplied);
        return seed;
    }

    /**
     * The node id is the charged id.
     */
    public long getNodeId() {
        return chargedId;
    }

    /**
     * @return the chargedId
     */
    public long getChargedId() {
        return chargedId;
    }

    /**
     * @param chargedId the chargedId to set
     */
    public void setChargedId(long chargedId) {
        this.chargedId = chargedId;
    }

    /**
     * @return the tierId
     */
    public long getTierId() {
        return tierId;
    }

    /**
     * @param tierId the tierId to set
     */
    public void setTierId(long tierId) {
        this.tierId = tierId;
    }

    /**
     * @return the hwmCoresFull
     */
    public int getHwmCoresFull() {
        return hwmCoresFull;
    }

    /**
     * @param hwmCoresFull the hwmCoresFull to set
     */
    public void setHwmCoresFull(int hwmCoresFull) {
        this.hwmCoresFull = hwmCoresFull;
    }

    /**
     * @return the hwmCoresSub
     */
    public int getHwmCoresSub() {
        return hwmCoresSub;
    }

    /**
     * @param hwmCoresSub the hwmCoresSub to set
     */
    public void setHwmCoresSub(int hwmCoresSub) {
        this.hwmCoresSub = hwmCoresSub;
    }

    /**
     * @return the defaultRuleApplied
     */
    public boolean isDefaultRuleApplied() {
        return defaultRuleApplied;
    }

    /**
     * @param defaultRuleApplied the defaultRuleApplied to set
     */
    public void setDefaultRuleApplied(boolean defaultRuleApplied) {
        this.defaultRuleApplied = defaultRuleApplied;
    }

}
