package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base for aggregation records that cover a continuous date range. It reconciles a record with its
 * stored neighbors through MergeHelper as deletes, updates and inserts.
 */
public abstract class ContiniousAggregationRecord implements IAggrRecord {

    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    protected long id;

    protected long productId;

    protected Date startDate;

    protected Date endDate;

    /**
     * The helper holds the pending delete, update and insert lists between the resolve step and
     * modifyData. All calls on the same record share it.
     */
    protected MergeHelper merger = new MergeHelper();

    public ContiniousAggregationRecord(long id, long productId, Date startDate,
            Date endDate) {
        super();
        this.id = id;
        this.productId = productId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public abstract ContiniousAggregationRecord clone();

    /**
     * Equality and hashing use only the runtime class and the start and end dates. Two records of
     * the same class with different ids or product ids but the same dates are equal.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((endDate == null) ? 0 : endDate.hashCode());
        result = prime * result
                + ((startDate == null) ? 0 : startDate.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final ContiniousAggregationRecord other = (ContiniousAggregationRecord) obj;
        if (endDate == null) {
            if (other.endDate != null)
                return false;
        } else if (!endDate.equals(other.endDate))
            return false;
        if (startDate == null) {
            if (other.startDate != null)
                return false;
        } else if (!startDate.equals(other.startDate))
            return false;
        return true;
    }

    /**
     * Compares the content of the class fileds - all but id, startDate, endDate
     * 
     * @param anotherRecord
     *            the record which content is compared
     * @return boolean specifying if constents was the same
     */
    public abstract boolean compareContent(IAggrRecord anotherRecord);

    /**
     * Checks whether there is a suspicion that this record does not exist and
     * deletes adjacent days if needed to ensure that this one does not exist.
     * 
     * @param conn
     *            connection to the database
     * @param today
     *            the date we want to se as consistent
     * @throws SlmException
     */
    public void deleteNonExistent(Connection conn, Date today)
            throws SlmException {
        // The order matters: neighbors are loaded, the helper decides the changes, and only then
        // is the database modified.
        List<ContiniousAggregationRecord> neighbors = loadNeighbors(conn, today);
        merger.resolveDeletion(neighbors, today);
        modifyData(conn);
    }

    /**
     * Checks whether there is a suspicion that this record need recalculation
     * and deletes adjacent days with similar content if needed to ensure that
     * this one will be correct.
     * 
     * @param conn
     *            connection to the database
     * @param today
     *            the date we want to se as consistent
     * @throws SlmException
     */
    public void mergeRecalculated(Connection conn, Date today)
            throws SlmException {
        List<ContiniousAggregationRecord> neighbors = loadNeighbors(conn, today);
        merger.resolveModifications(neighbors, this);
        modifyData(conn);
    }

    /**
     * Prepares statements loading neighbored records
     * 
     * @param conn
     * @param prevDate
     * @param nextDate
     * @return the filled statement
     * @throws SQLException
     */
    protected abstract PreparedStatement prepareAndFillNeighborsStatement(
            Connection conn, Date prevDate, Date nextDate) throws SQLException;

    protected abstract ContiniousAggregationRecord createNeighborRecord(
            ResultSet rs) throws SQLException;

    /**
     * Gets all neighbors
     * 
     * @param conn
     * @param date
     * @return records found between the day before and the day after the date
     * @throws SlmException
     */
    public List<ContiniousAggregationRecord> loadNeighbors(Connection conn,
            Date date) throws SlmException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        List<ContiniousAggregationRecord> results = new ArrayList<ContiniousAggregationRecord>();
        try {
            // Neighbors are looked up from the day before to the day after the given date.
            Date previousDate = DB2Utility.addTime(date, 0, 0, -1, 0, 0);
            Date nextDate = DB2Utility.addTime(date, 0, 0, 1, 0, 0);
            pst = prepareAndFillNeighborsStatement(conn, previousDate, nextDate);
            rs = pst.executeQuery();
            while (rs.next()) {
                results.add(createNeighborRecord(rs));
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(pst);
        }
        return results;
    }

    /**
     * Performs modifications of the database suggested by the Aggregation Record Merge helper
     * @param conn   connection to DB
     * @throws SlmException
     */
    private void modifyData(Connection conn) throws SlmException {
        try {
            // Deletes run first, then updates, then inserts. Nothing is committed here, so the
            // caller's transaction covers all three.
            for (ContiniousAggregationRecord delete : merger
                    .getRecordsToDelete()) {
                delete.delete(conn);
            }
            for (ContiniousAggregationRecord update : merger
                    .getRecordsToUpdate()) {
                update.update(conn);
            }
            for (ContiniousAggregationRecord insert : merger
                    .getRecordsToInsert()) {
                insert.insert(conn);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        }
    }

    /**
     * Checks if this record starts on or before the date provided and ends on or after
     * the date provided.
     * 
     * @param date
     *            checked date
     */
    public boolean containsDay(Date date) {
        // Both ends are inclusive, and full Date values are compared, time included. startDate and
        // endDate must be non-null.
        return (date.compareTo(startDate) >= 0 && date.compareTo(endDate) <= 0);
    }

    protected void updateContiniousStatement(PreparedStatement pst)
            throws SQLException {
        // Parameter order must match the update SQL: start date, end date, then the id.
        int number = 1;
        DB2Utility.setDay(pst, number++, this.startDate);

        DB2Utility.setDay(pst, number++, this.endDate);
        DB2Utility.setLong(pst, number++, this.id);
    }

    /**
     * This method deletes this record from the Table
     * @param con 
     * @throws SQLException
     */
    protected void delete(Connection con) throws SQLException {
        PreparedStatement pst = null;

        // Rows are matched on id alone.
        final String DELETE_SQL_STATEMENT = 
            "DELETE "
            + "FROM  " + getTableName()
            + " WHERE id = ?";

        try {
            // Preparing the statement
            pst = con.prepareStatement(DELETE_SQL_STATEMENT);
            DB2Utility.setLong(pst, 1, this.id);

            pst.executeUpdate();
        } finally {
            DB2Utility.close(pst);
        }
    }

    protected void update(Connection con) throws SQLException {
        PreparedStatement pst = null;
        try {
            // Preparing the statement
            pst = prepareUpdateStatement(con);
            fillUpdateStatement(pst);
            pst.executeUpdate();
        } finally {
            DB2Utility.close(pst);
        }       
    }


    protected void insert(Connection con) throws SQLException {
        PreparedStatement pst = null;
        try {
            // Preparing the statement
            pst = prepareInsertStatement(con);
            fillInsertStatement(pst);
            pst.executeUpdate();
        } finally {
            DB2Utility.close(pst);
        }        
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
    
   
}
