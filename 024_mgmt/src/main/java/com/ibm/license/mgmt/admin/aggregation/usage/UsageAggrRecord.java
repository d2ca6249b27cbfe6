package com.ibm.license.mgmt.admin.aggregation.usage;

import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Represents a single record in the ADM.USAGE_AGGR table
 */
public class UsageAggrRecord {
    
    /* (non-Javadoc) */
    /* MEMBERS */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2008. All rights reserved."; 

    /**
     * ID of the adm.usage_aggr row. Zero when built with the short constructor. insert does not
     * read back a generated key, so id is only what the caller sets.
     */
    private long id;
    private long prodInvId;
    private String userName;
    private Timestamp startTime;
    private Timestamp endTime;
    private boolean detailedUsage;

    /* (non-Javadoc) */
    /* CONSTRUCTORS */
    public UsageAggrRecord(final long prodInvId, final String userName,
                final Timestamp startTime, final Timestamp endTime,
                final boolean detailedUsage) {
        // A record not yet stored has id 0.
        this(0, prodInvId, userName, startTime, endTime, detailedUsage);
    }
        
    public UsageAggrRecord(final long id, final long prodInvId, final String userName,
                final Timestamp startTime, final Timestamp endTime,
                final boolean detailedUsage) {
        super();
        this.id = id;
        this.prodInvId = prodInvId;
        this.userName = userName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.detailedUsage = detailedUsage;
    }
    
    /* (non-Javadoc) */
    /* PUBLIC METHODS */
    /**
     * Insert a UsageAggr record
     * @param conn connection
     * @throws SQLException
     */
    public void insert(final Connection conn) throws SQLException {        
        // Column order must match setValues markers 1 to 5. last_modified is set by the database
        // as UTC.
        final String sqlInsert = 
            "INSERT INTO " +
            "	adm.usage_aggr " +
            "	( " +
            "		prod_inv_id, " +
            "		username, " +
            "		start_time, " +
            "		end_time, " +
            "		detailed_usage, " +
            "		last_modified " +
            "	) VALUES " +
            "	(?, ?, ?, ?, ?, CURRENT TIMESTAMP - CURRENT TIMEZONE) ";
        
        PreparedStatement insertStmt = null;
        
        try {
            insertStmt = conn.prepareStatement(sqlInsert);

            // Set the values for insert statement
            setValues(insertStmt);            
            
            // Execute
            insertStmt.executeUpdate();
        } 
        finally {
            DB2Utility.close(insertStmt);
        }
    } // end of insert()    

    /**
     * delete this usage aggr object
     * @param conn
     * @throws SQLException 
     */
    public void delete(final Connection conn) throws SQLException {
        
        // Matches on id alone; the other fields are ignored.
        final String sqlDelete = 
            "DELETE FROM " +
            "	adm.usage_aggr " +
            "WHERE " +
            "	id = ? ";
        
        PreparedStatement deleteStmt = null;
        try {
            deleteStmt = conn.prepareStatement(sqlDelete);
            
            // Set the entry id of the record to be deleted
            DB2Utility.setLong(deleteStmt, 1, id);            
            deleteStmt.executeUpdate();
        }        
        finally {
            DB2Utility.close(deleteStmt);
        }
    } // end of delete() 

    /**
     * Update a UsageAggr record
     * @param conn
     * @throws SQLException 
     */
    public void update(final Connection conn) throws SQLException {        
        // SET order must match setValues markers 1 to 5. id is bound as marker 6, after them.
        final String sqlUpdate = 
            "UPDATE " +
            "	adm.usage_aggr " +
            "SET " +
            "	prod_inv_id = ?, " +
            "	username = ?, " +
            "	start_time = ?, " +
            "	end_time = ?, " +
            "	detailed_usage = ?, " +
            "	last_modified = CURRENT TIMESTAMP - CURRENT TIMEZONE " +
            "WHERE " +
            "	id = ? ";
        
        PreparedStatement updateStmt = null;
        try {
            updateStmt = conn.prepareStatement(sqlUpdate);

            // Set the values for update statement
            setValues(updateStmt);
            // set the entry ID
            DB2Utility.setLong(updateStmt, 6, id);

            updateStmt.executeUpdate();
        }
        finally {
            DB2Utility.close(updateStmt);
        }
    } // end of update()
    
    /**
     * Checks if for a given day, this record is applicable
     * @param dt the date to check
     * @return boolean If this record is applicable for a given GMT-date.
     */
    public boolean containsDay(final Date dt) {
        // Both ends are inclusive, so a record whose start and end equal dt contains it.
        // Comparison is by millisecond value. A null startTime or endTime throws
        // NullPointerException.
        return (dt.compareTo(startTime) >= 0 &&
                dt.compareTo(endTime) <= 0);
    } // end of containsDay()    

    /**
     * @return boolean Usage data is at Detailed level
     */
    public boolean isDetailedUsage() {
        return detailedUsage;
    }

    /**
     * @param detailedUsage the detailedUsage to set
     */
    public void setDetailedUsage(final boolean detailedUsage) {
        this.detailedUsage = detailedUsage;
    }

    /**
     * @return java.sql.Timestamp end of the recorded period
     */
    public Timestamp getEndTime() {
        return endTime;
    }

    /**
     * @param endTime end of the recorded period
     */
    public void setEndTime(final Timestamp endTime) {
        this.endTime = endTime;
    }

    /**
     * @return the id (usage_aggr table entry id)
     */
    public long getId() {
        return id;
    }

    /**
     * @param id The id to set. (usage_aggr table entry ID).
     */
    public void setId(final long id) {
        this.id = id;
    }

    /**
     * @return long the associated product inventory ID
     */
    public long getProdInvId() {
        return prodInvId;
    }

    /**
     * @param prodInvId Associated product inventory ID
     */
    public void setProdInvId(final long prodInvId) {
        this.prodInvId = prodInvId;
    }

    /**
     * @return java.sql.Timestamp, start of the recorded period
     */
    public Timestamp getStartTime() {
        return startTime;
    }

    /**
     * @param startTime start of the recorded period
     */
    public void setStartTime(final Timestamp startTime) {        
        this.startTime = startTime;
    }

    /**
     * @return String The user name of this record
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param userName user name of this record
     */
    public void setUserName(final String userName) {
        this.userName = userName;
    }

    /**
     * @param stmt PreparedStatement to be executed for insert/update operations
     * @throws SQLException
     */
    private void setValues(final PreparedStatement stmt) throws SQLException {
        
        // Marker indexes are shared by INSERT and UPDATE; reordering here changes both statements.
        DB2Utility.setLong(stmt, 1, prodInvId);
        DB2Utility.setOptString(stmt, 2, userName);
        
        // Set GMT time
        DB2Utility.setGmtTimestamp(stmt, 3, startTime);
        DB2Utility.setGmtTimestamp(stmt, 4, endTime);
                
        DB2Utility.setBoolean(stmt, 5, detailedUsage);
    }
} // end of UsageAggrRecord
