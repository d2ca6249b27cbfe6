package com.ibm.license.mgmt.admin.aggregation.usage;

import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Represents one row of adm.usage_aggr. Insert, update and delete each prepare and close their own
 * statement on the given connection, and no commit is done here.
 */
public class UsageAggrRecord {
    
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";

    /** SQL for INSERT */
    private static final String SQL_INSERT = 
        "INSERT INTO " +
        "\tadm.usage_aggr " +
        "\t( " +
        "\t\tprod_inv_id, " +
        "\t\tusername, " +
        "\t\tstart_time, " +
        "\t\tend_time, " +
        "\t\tdetailed_usage, " +
        "\t\tlast_modified " +
        "\t) VALUES " +
        "\t(?, ?, ?, ?, ?, CURRENT TIMESTAMP - CURRENT TIMEZONE) ";

    /** SQL for DELETE */
    private static final String SQL_DELETE = 
        "DELETE FROM " +
        "\tadm.usage_aggr " +
        "WHERE " +
        "\tid = ? ";

    /** SQL for UPDATE */
    private static final String SQL_UPDATE = 
        "UPDATE " +
        "\tadm.usage_aggr SET " +
        "\tprod_inv_id = ?, " +
        "\tusername = ?, " +
        "\tstart_time = ?, " +
        "\tend_time = ?, " +
        "\tdetailed_usage = ?, " +
        "\tlast_modified = CURRENT TIMESTAMP - CURRENT TIMEZONE " +
        "WHERE " +
        "\tid = ? ";

    /** The id of the aggregated record. */
    private long id;
    
    /** The product instance id. */
    private long prodInvId;
    
    /** The user name. Can be null to indicate no information. */
    private String userName;
    
    /** The start time. */
    private Timestamp startTime;
    
    /** The end time. */
    private Timestamp endTime;
    
    /** True if detailed usage, false otherwise. */
    private boolean detailedUsage;

    /**
     * Creates an instance of UsageAggrRecord with parameter constructor.
     * 
     * @param prodInvId the product instance id of the aggregated record
     * @param userName the user name of the aggregated record
     * @param startTime the start time of the aggregated record
     * @param endTime the end time of the aggregated record
     * @param detailedUsage the detailed usage of the aggregated record
     */
    public UsageAggrRecord(long prodInvId, String userName, Timestamp startTime, Timestamp endTime, boolean detailedUsage) {
        // The id is set to 0. Insert neither uses nor sets it, so update and delete need a record
        // built with the stored id or given one through setId.
        this(0, prodInvId, userName, startTime, endTime, detailedUsage);
    }
    
    /**
     * Creates an instance of UsageAggrRecord with parameter constructor.
     * 
     * @param id the id of the aggregated record
     * @param prodInvId the product instance id of the aggregated record
     * @param userName the user name of the aggregated record
     * @param startTime the start time of the aggregated record
     * @param endTime the end time of the aggregated record
     * @param detailedUsage the detailed usage of the aggregated record
     */
    public UsageAggrRecord(long id, long prodInvId, String userName, Timestamp startTime, Timestamp endTime, boolean detailedUsage) {
        this.id = id;
        this.prodInvId = prodInvId;
        this.userName = userName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.detailedUsage = detailedUsage;
    }

    /**
     * Inserts the record.
     * 
     * @param conn the connection to be used for inserting
     * @throws SQLException in case of failure of DB2 statement
     */
    public void insert(Connection conn) throws SQLException {
        
        PreparedStatement stmt = null;
        
        try {
            stmt = conn.prepareStatement(SQL_INSERT);
            
            setValues(stmt);
            
            // The database sets last_modified as UTC, that is CURRENT TIMESTAMP minus CURRENT
            // TIMEZONE.
            stmt.executeUpdate();
            
        } finally {
            DB2Utility.close(stmt);
        }
        
    }

    /**
     * Deletes the record.
     * 
     * @param conn the connection to be used for deletion
     * @throws SQLException in case of failure of DB2 statement
     */
    public void delete(Connection conn) throws SQLException {
        
        PreparedStatement stmt = null;
        
        try {
            stmt = conn.prepareStatement(SQL_DELETE);
            
            // Only id identifies the row; the other fields play no part in the delete.
            DB2Utility.setLong(stmt, 1, id);
            
            stmt.executeUpdate();
            
        } finally {
            DB2Utility.close(stmt);
        }
        
    }

    /**
     * Updates the record.
     * 
     * @param conn the connection to be used for updating
     * @throws SQLException in case of failure of DB2 statement
     */
    public void update(Connection conn) throws SQLException {
        
        PreparedStatement stmt = null;
        
        try {
            stmt = conn.prepareStatement(SQL_UPDATE);
            
            setValues(stmt);
            
            // setValues fills parameters 1 to 5 in the column order shared by INSERT and UPDATE,
            // and the id for the WHERE clause is parameter 6.
            DB2Utility.setLong(stmt, 6, id);
            
            stmt.executeUpdate();
            
        } finally {
            DB2Utility.close(stmt);
        }
        
    }

    /**
     * True if record contains date, false otherwise.
     * 
     * @param aggrDate the date to be compared with start and end time of the aggregated record
     * 
     * @return true if record contains date, false otherwise
     */
    public boolean containsDay(Date aggrDate) {
        // Both ends are inclusive, so a date equal to startTime or endTime counts as contained. A
        // null aggrDate, startTime or endTime throws NullPointerException.
        if (aggrDate.compareTo(this.startTime) >= 0 && aggrDate.compareTo(this.endTime) <= 0) {
            return true;
        } else {
            return false;
        }
     }

    /**
     * Gets the detailedUsage.
     * @return the detailedUsage
     */
    public boolean isDetailedUsage() {
        return detailedUsage;
    }

    /**
     * Sets the detailedUsage.
     * @param detailedUsage the detailedUsage to set
     */
    public void setDetailedUsage(boolean detailedUsage) {
        this.detailedUsage = detailedUsage;
    }

    /**
     * Gets the endTime.
     * @return the endTime
     */
    public Timestamp getEndTime() {
        return endTime;
    }

    /**
     * Sets the endTime.
     * @param endTime the endTime to set
     */
    public void setEndTime(Timestamp endTime) {
        this.endTime = endTime;
    }

    /**
     * Gets the id.
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * Sets the id.
     * @param id the id to set
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * Gets the prodInvId.
     * @return the prodInvId
     */
    public long getProdInvId() {
        return prodInvId;
    }

    /**
     * Sets the prodInvId.
     * @param prodInvId the prodInvId to set
     */
    public void setProdInvId(long prodInvId) {
        this.prodInvId = prodInvId;
    }

    /**
     * Gets the startTime.
     * @return the startTime
     */
    public Timestamp getStartTime() {
        return startTime;
    }

    /**
     * Sets the startTime.
     * @param startTime the startTime to set
     */
    public void setStartTime(Timestamp startTime) {
        this.startTime = startTime;
    }

    /**
     * Gets the userName.
     * @return the userName
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets the userName.
     * @param userName the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Sets parameter values in prepared statement.
     * 
     * @param stmt    statement
     * @throws SQLException in case of failure of DB2 statement
     */
    private void setValues(PreparedStatement stmt) throws SQLException {

        // The order must match the column lists of both SQL_INSERT and SQL_UPDATE. userName goes
        // through setOptString because it may be null, and both times are written as GMT.
        DB2Utility.setLong(stmt, 1, this.prodInvId);
        DB2Utility.setOptString(stmt, 2, this.userName);
        DB2Utility.setGmtTimestamp(stmt, 3, this.startTime);
        DB2Utility.setGmtTimestamp(stmt, 4, this.endTime);
        DB2Utility.setBoolean(stmt, 5, this.detailedUsage);

    }

}
