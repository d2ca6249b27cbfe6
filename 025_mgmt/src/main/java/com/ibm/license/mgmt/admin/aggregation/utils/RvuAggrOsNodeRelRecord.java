/*
 * Maps one row of ADM.RVU_PRD_OS_NODE_AGGR_REL and builds the DB2 statements that read and write
 * such rows. Each row is a date range during which a product and report group are tied to an
 * agent, node and VM, with two flags. The base ContiniousAggregationRecord holds the id, product,
 * report group and date range, and this class adds the other five values along with the
 * neighbor-query overrides. Writing takes two steps: a prepare method creates the statement and
 * the matching fill method binds this record's values. Both SELECTs return ID followed by
 * TABLE_COLUMNS, which is the order the ResultSet constructor reads.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class RvuAggrOsNodeRelRecord extends ContiniousAggregationRecord implements IOsNodeRelRecord, Cloneable {

	static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2012. All rights reserved.";

	/**
	 * hashCode and contentEquals use only these five fields, not the inherited id, product, report
	 * group or dates.
	 */
	long       agentId;
	long       nodeId;
    long       vmId;
    boolean    defaultRuleApplied;
    boolean    isIncluded;

    private static final String TABLE_NAME       = "ADM.RVU_PRD_OS_NODE_AGGR_REL";

    /**
     * This column order fixes the placeholder order of the insert and the column positions 2 to 10
     * read by the ResultSet constructor, since each SELECT puts ID first.
     */
    private static final String TABLE_COLUMNS    = "START_DATE,END_DATE,AGT_ID,NODE_ID,PROD_ID,REPORT_GROUP_ID,VM_ID,DEFAULT_RULE_APPLIED,IS_INCLUDED";

    private static final String SQL_INSERT_RVU_PRD_OS_NODE_AGGR_REL       = "INSERT INTO " + TABLE_NAME + " ("
                                                                                  + TABLE_COLUMNS + " ) VALUES (?,?,?,?,?,?,?,?,?)";
    
    /**
     * Changes only the date range of an existing row matched by ID; the database sets
     * LAST_MODIFIED to the current timestamp minus the current timezone offset, that is, UTC.
     */
    private static final String SQL_UPDATE_RVU_PRD_OS_NODE_AGGR_REL_DATES       = "UPDATE " + TABLE_NAME
                                                                                  + " SET  START_DATE = ?, END_DATE = ?, LAST_MODIFIED = CURRENT TIMESTAMP - CURRENT TIMEZONE" +
                                                                                  		" WHERE  ID = ?";

    /**
     * Matches every row for a product and report group whose inclusive range contains the given
     * day, with no filter on agent, node or VM, so several rows can come back.
     */
    private static final String SQL_SELECT_RVU_PRD_OS_NODE_AGGR_REL_BY_DATE            = "SELECT  "
                                                                                     + "ID,"
                                                                                     + TABLE_COLUMNS
                                                                                     + " FROM "
                                                                                     + TABLE_NAME
                                                                                     + " WHERE PROD_ID = ? AND REPORT_GROUP_ID = ? "
                                                                                     + " AND ? BETWEEN START_DATE AND END_DATE";

    /**
     * Selects rows with the same product, report group, node, agent and VM whose range overlaps
     * the inclusive window from prevDay to nextDay. A row ending exactly on prevDay still matches
     * because the test is end_date >= prevDay. Results come back earliest start first.
     */
    private static final String SQL_SELECT_NEIGHBORS           = "SELECT  "
                                                                                     + "ID,"
                                                                                     + TABLE_COLUMNS
                                                                                     + " FROM "
                                                                                     + TABLE_NAME
                                                                                     + " WHERE end_date >= ? AND start_date <= ?"
                                                                                     + "\t\tAND prod_id = ? "
                                                                                     + "\t\tAND report_group_id = ? "
                                                                                     + " \tAND node_id = ? "
                                                                                     + "\t\tAND agt_id = ? "
                                                                                     + "\t\tAND vm_id =? " 
                                                                                     + " ORDER BY start_date";
    
    
    /**
     * Every id is -1, meaning unset, and both dates stay null, so the dates must be set before
     * clone is called because clone copies them.
     */
    public RvuAggrOsNodeRelRecord() {
        
        super(-1, -1, -1, null, null);
        this.agentId = -1;
        this.nodeId = -1;
        this.vmId = -1;
        this.defaultRuleApplied = false;
        this.isIncluded = false;
    }
    
    /**
     * The id starts at -1, meaning not yet stored; clone sets the real id afterwards.
     */
    public RvuAggrOsNodeRelRecord( long productId,
            long reportGroupId, long agentId, long nodeId, long vmId, boolean defaultRuleApplied,
                boolean isIncluded, Date startDate, Date endDate) {
        
        super(-1, productId, reportGroupId, startDate, endDate);
        this.agentId = agentId;
        this.nodeId = nodeId;
        this.vmId = vmId;
        this.defaultRuleApplied = defaultRuleApplied;
        this.isIncluded = isIncluded;
        this.startDate = startDate;
        this.endDate = endDate;
        
    }

    /**
     * The super constructor takes id, product, report group, start and end, so it reads columns 1,
     * 6, 7, 2 and 3 in that order; this class's own fields come from columns 4, 5 and 8 to 10.
     */
    public RvuAggrOsNodeRelRecord(ResultSet resultSet) throws SQLException {
        
        super(
                DB2Utility.getLong(resultSet, 1), 
                DB2Utility.getLong(resultSet, 6), 
                DB2Utility.getLong(resultSet, 7),
                DB2Utility.getDay(resultSet, 2),
                DB2Utility.getDay(resultSet, 3));

        this.agentId = DB2Utility.getLong(resultSet, 4);
        this.nodeId = DB2Utility.getLong(resultSet, 5);
        // columns 6 and 7 (PROD_ID, REPORT_GROUP_ID) are consumed by the super constructor
        int col = 8;
        this.vmId = DB2Utility.getLong(resultSet, col++);
        this.defaultRuleApplied = DB2Utility.getBoolean(resultSet, col++);
        this.isIncluded = DB2Utility.getBoolean(resultSet, col++);
        
    }
    
    public String getTableName() {
        return TABLE_NAME;
    }
    
    /**
     * Binds product, report group and day in placeholder order and leaves executing and closing
     * the statement to the caller.
     */
    public PreparedStatement prepareAndFillSelectStatement(Connection connection, Long productId, long reportGroupId, Date day)
            throws SQLException {
        
        PreparedStatement preparedStatement = connection
                .prepareStatement(SQL_SELECT_RVU_PRD_OS_NODE_AGGR_REL_BY_DATE);
        int col = 1;
        DB2Utility.setLong(preparedStatement, col++, productId);
        DB2Utility.setLong(preparedStatement, col++, reportGroupId);
        DB2Utility.setDay(preparedStatement, col++, day);
        return preparedStatement;
    }
    

    /**
     * Returns the statement with no values bound. fillInsertStatement sets all nine placeholders,
     * so the same statement can be filled again for each record.
     */
    public PreparedStatement prepareInsertStatement(Connection connection) throws SQLException {
        
        PreparedStatement preparedStatement = connection.prepareStatement(SQL_INSERT_RVU_PRD_OS_NODE_AGGR_REL);
        return preparedStatement;
    
    }
    
    /**
     * Returns the statement with no values bound; fillUpdateStatement sets its three placeholders.
     */
    public PreparedStatement prepareUpdateStatement(Connection connection) throws SQLException {
        
        PreparedStatement preparedStatement = connection.prepareStatement(SQL_UPDATE_RVU_PRD_OS_NODE_AGGR_REL_DATES);
        return preparedStatement;
    
    }
    
    /**
     * Binds values in TABLE_COLUMNS order. ID is not among the inserted columns, so this record's
     * id is not written.
     */
    public void fillInsertStatement(PreparedStatement insertStatement) throws SQLException {
        int col = 1;
        DB2Utility.setDay(insertStatement, col++, this.startDate);
        DB2Utility.setDay(insertStatement, col++, this.endDate);
        DB2Utility.setLong(insertStatement, col++, agentId);
        DB2Utility.setLong(insertStatement, col++, nodeId);
        DB2Utility.setLong(insertStatement, col++, productId);
        DB2Utility.setLong(insertStatement, col++, reportGroupId);
        DB2Utility.setLong(insertStatement, col++, vmId);
        DB2Utility.setBoolean(insertStatement, col++, defaultRuleApplied);
        DB2Utility.setBoolean(insertStatement, col++, isIncluded);
    }

    /**
     * Binds the new start and end dates, then the id that the WHERE clause matches; the id comes
     * from the ResultSet constructor or from setId.
     */
    public void fillUpdateStatement(PreparedStatement updateStatement) throws SQLException {
        int col = 1;
        DB2Utility.setDay(updateStatement, col++, startDate);
        DB2Utility.setDay(updateStatement, col++, endDate);
        DB2Utility.setLong(updateStatement, col++, id);
    }
    
    /**
     * Binds the window ends, then this record's keys in the placeholder order of
     * SQL_SELECT_NEIGHBORS, where node comes before agent. Swapping those two setLong calls would
     * compare each value against the wrong column.
     */
    @Override
    protected PreparedStatement prepareAndFillNeighborsStatement(
            Connection connection, Date prevDay, Date nextDay)
            throws SQLException {
        
        PreparedStatement stmt = connection.prepareStatement(SQL_SELECT_NEIGHBORS);
        int col = 1;
        DB2Utility.setDay(stmt, col++, prevDay);
        DB2Utility.setDay(stmt, col++, nextDay);
        DB2Utility.setLong(stmt, col++, productId);
        DB2Utility.setLong(stmt, col++, reportGroupId);
        DB2Utility.setLong(stmt, col++, nodeId);
        DB2Utility.setLong(stmt, col++, agentId);
        DB2Utility.setLong(stmt, col, vmId);
        return stmt;

    }

    /**
     * Each neighbor row becomes a record of this class through the ResultSet constructor.
     */
    @Override
    protected ContiniousAggregationRecord createNeighborRecord(ResultSet resultSet)
            throws SQLException {
        
        return new RvuAggrOsNodeRelRecord(resultSet);
    }

    /**
     * Copies both dates with Date.clone so the copy can change its range without changing this
     * record, which requires both dates to be non-null. The id is set afterwards because the
     * constructor always starts it at -1.
     */
    public ContiniousAggregationRecord clone() {
        
        RvuAggrOsNodeRelRecord rec = new RvuAggrOsNodeRelRecord(productId,
                reportGroupId, agentId, nodeId, vmId, defaultRuleApplied, isIncluded,
                (Date) startDate.clone(),
                (Date) endDate.clone());
        rec.setId(this.id);
        return rec;
    }

    /**
     * Compares only the five fields of this class, so records with different ids, dates, product
     * or report group still have the same content; any other record type gives false.
     */
    public boolean compareContent(IAggrRecord record) {
        if (record instanceof RvuAggrOsNodeRelRecord) {
            return this.contentEquals(record);
        }
        return false;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        // super.equals runs before the class check, so the inherited fields must match as well.
        // contentEquals is reached only when obj has exactly this class, which keeps its cast
        // valid.
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (!super.equals(obj)) {
            return false;
        } else if (getClass() != obj.getClass()) {
            return false;
        } else {
            return this.contentEquals(obj);
        }
    }

    /**
     * The cast throws ClassCastException for any other type; both callers check the type first.
     */
    private boolean contentEquals(Object obj) {
        
        RvuAggrOsNodeRelRecord other = (RvuAggrOsNodeRelRecord) obj;
        if (agentId != other.agentId) {
            return false;
        } else if (nodeId != other.nodeId) {
            return false;
        } else if (vmId != other.vmId) {
            return false;
        } else if (defaultRuleApplied != other.defaultRuleApplied) {
            return false;
        } else if (isIncluded != other.isIncluded) {
            return false;
        }
        return true;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Starts from seed 23 and folds in the same five fields that contentEquals checks, so
        // records that are equal under equals always get the same hash.
        int result = 23;

        result = HashCodeUtil.hash(result, agentId);
        result = HashCodeUtil.hash(result, nodeId);
        result = HashCodeUtil.hash(result, vmId );
        result = HashCodeUtil.hash(result, defaultRuleApplied);
        result = HashCodeUtil.hash(result, isIncluded);
                
        return result;
    }

    /**
     * @return the agentId
     */
    public long getAgentId() {
        return agentId;
    }

    /**
     * @param agentId the agentId to set
     */
    public void setAgentId(long agentId) {
        // Changing agentId, nodeId or vmId changes hashCode and equals, so a record should not be
        // changed while it sits in a hash-based collection.
        this.agentId = agentId;
    }

    /**
     * @return the nodeId
     */
    public long getNodeId() {
        return nodeId;
    }

    /**
     * @param nodeId the nodeId to set
     */
    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    /**
     * @return the vmId
     */
    public long getVmId() {
        return vmId;
    }

    /**
     * @param vmId the vmId to set
     */
    public void setVmId(long vmId) {
        this.vmId = vmId;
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
        // Like the id setters, this changes the results of hashCode, equals and compareContent.
        this.defaultRuleApplied = defaultRuleApplied;
    }

    /**
     * @return the isIncluded
     */
    public boolean getIsIncluded() {
        return isIncluded;
    }

    /**
     * @param isIncluded the isIncluded to set
     */
    public void setIsIncluded(boolean isIncluded) {
        // Changing isIncluded changes hashCode and equals in the same way.
        this.isIncluded = isIncluded;
    }
    
    
}
