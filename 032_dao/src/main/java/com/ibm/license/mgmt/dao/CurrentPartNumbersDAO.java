/*
 * Reads, bulk-inserts and deletes rows of adm.current_part_numbers, where each row pairs a part
 * number with a report group id. Rows travel as the nested value class, which has no oid, so
 * loading by oid, updating and its getOid all throw UnsupportedOperationException. doInsert checks
 * each item's type, binds its two fields through fillStatementFromVO and sends the whole list as
 * one JDBC batch on the caller's connection. The public load and clear methods each get their own
 * connection, work on the whole table or on one report group, and release it in finally.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

/**
 * Part Number Imported data access object - handling updating the part number
 * table with the latest imported part numbers. Part numbers are immutable and will
 * not supports doUpdate or doLoad.
 * 
 */
public class CurrentPartNumbersDAO
    extends DAO 
{

    static final String COPYRIGHT = 
        "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    /**
     * Shared column list for both SELECTs; its order must match PART_NUMBER_COLUMN and
     * REPORT_GROUP_ID_COLUMN because rows are read back by position.
     */
    private static final String ALL = "part_number, report_group_id";
    private static final String SQL_INSERT =
            "INSERT INTO adm.current_part_numbers (part_number, report_group_id) VALUES (?,?)";

    private static final String SQL_LOAD_ALL =
            "SELECT " + ALL + " FROM adm.current_part_numbers";

    private static final String SQL_LOAD_BY_REPORT_GROUP =
        "SELECT " + ALL + " FROM adm.current_part_numbers WHERE report_group_id = ? ";
    /**
     * No WHERE clause, so this removes the rows of every report group at once.
     */
    private static final String SQL_DELETE_ALL =
            "DELETE FROM adm.current_part_numbers";

    private static final String SQL_DELETE_ALL_BY_REPORT_GROUP =
            "DELETE FROM adm.current_part_numbers WHERE report_group_id = ? ";


    /**
     * Used both as 1-based parameter indexes for SQL_INSERT and as result-set column indexes,
     * which only works because the INSERT and the SELECTs list the two columns in the same order.
     */
    private static final int PART_NUMBER_COLUMN = 1;
    private static final int REPORT_GROUP_ID_COLUMN = 2;







    /**
     * Creates a new DAO.
     */
    public CurrentPartNumbersDAO() 
    {
        // tableName is a field inherited from DAO.
        tableName = "adm.current_part_numbers";
    }
    
    /**
     * Uses the caller's connection and never releases it. One statement is prepared for the whole
     * list; an item of any other type throws before executeBatch, so this method sends none of the
     * list, not even items already added to the batch.
     */
    protected void doInsert(Connection con, List<PersistentVO> os)
        throws SlmException 
    {
        PreparedStatement stmt = null;
        CurrentPartNumbersDAO.CurrentPartNumberVO partNumberImportedVO = null;
        try {
            stmt = con.prepareStatement(SQL_INSERT);
            for (PersistentVO pVO : os) {
                if (pVO instanceof CurrentPartNumbersDAO.CurrentPartNumberVO) {
                    partNumberImportedVO = (CurrentPartNumbersDAO.CurrentPartNumberVO)pVO;
                } else { 
                    throw objectTypeIncorrectSlmException();
                }
                fillStatementFromVO(stmt, partNumberImportedVO);
                stmt.addBatch();
            }
            // The batch is sent once, after every item has been bound, so a list of three VOs
            // becomes three queued inserts executed together.
            stmt.executeBatch();
        }
        catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally {
            DB2Utility.close(stmt);
        }

    }
    
    /**
     * Returns executeUpdate's count of deleted rows, 0 for an empty table. getConnection is called
     * before the try, so if it fails the finally block does not run.
     */
    public int clearPartNumberTable() throws SlmException 
    {
        int result = 0;
        Connection conn = getConnection();
        Statement s = null;
        try {
            s = conn.createStatement();
            result = s.executeUpdate(SQL_DELETE_ALL);
        }
        catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally {
            DB2Utility.close(s);
            releaseConnection(conn);
        }
        return result;
    }

    /**
     * Same as the unfiltered clear but limited to one group; a group with no rows gives 0.
     */
    public int clearPartNumberTable(final long reportGroupId) throws SlmException
    {
        int result = 0;
        Connection conn = getConnection();
        PreparedStatement s = null;
        try {
            s = conn.prepareStatement(SQL_DELETE_ALL_BY_REPORT_GROUP);
            DB2Utility.setLong(s, 1, reportGroupId);
            result = s.executeUpdate();
        }
        catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally {
            DB2Utility.close(s);
            releaseConnection(conn);
        }
        return result;
    }


    /**
     * Throws an unchecked exception rather than SlmException, so callers that catch only
     * SlmException will not catch it.
     */
    protected PersistentVO doLoad(Connection con, long oid)
        throws SlmException 
    {
        throw new UnsupportedOperationException(
                "Load by oid is not supported by PartNumberImported.");
    }

    protected void doUpdate(Connection con, List<PersistentVO> os)
        throws SlmException 
    {
        throw new UnsupportedOperationException(
            "Update is not supported by PartNumberImported.");
    }
    
    /**
     * Fills the parameters of a statement from a VO
     * @param statement {@link java.sql.PreparedStatement PreparedStatement} to fill
     * @param partNumImpVO The part number VO whose values are set
     * @throws java.sql.SQLException
     */
    protected void fillStatementFromVO(
            PreparedStatement statement,
            CurrentPartNumbersDAO.CurrentPartNumberVO partNumImpVO)
        throws SQLException 
    {
        // Part number goes to parameter 1 and report group id to parameter 2, the order of
        // SQL_INSERT's column list.
        DB2Utility.setString(statement, PART_NUMBER_COLUMN, partNumImpVO.getPartNumber());
        DB2Utility.setLong(statement, REPORT_GROUP_ID_COLUMN, partNumImpVO.getReportGroupId());
    }

    /**
     * Returns a new list, empty but never null when the table has no rows; with no ORDER BY the
     * row order is whatever the database returns. Result set, statement and connection are closed
     * in reverse order of opening.
     */
    public List<CurrentPartNumbersDAO.CurrentPartNumberVO> loadAll() throws SlmException {
        List<CurrentPartNumbersDAO.CurrentPartNumberVO> allImportedPartNumbers =
                new ArrayList<CurrentPartNumbersDAO.CurrentPartNumberVO>();
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // getConnection sits inside the try here, so the finally block runs even if it fails,
            // with con still null.
            con = getConnection();
            stmt = con.prepareStatement(SQL_LOAD_ALL);
            rs = stmt.executeQuery();
            while (rs.next()) {
                allImportedPartNumbers.add(createVOFromResultSet(rs));
            }
        }
        catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return allImportedPartNumbers;
    }

    /**
     * Like loadAll but filtered by the one bound report group id; an unknown group yields an empty
     * list.
     */
    public List<CurrentPartNumbersDAO.CurrentPartNumberVO> loadCurrentPNsForReportGroup(
            final long reportGroupId) throws SlmException
    {
        List<CurrentPartNumbersDAO.CurrentPartNumberVO> result =
                new ArrayList<CurrentPartNumbersDAO.CurrentPartNumberVO>();
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            stmt = con.prepareStatement(SQL_LOAD_BY_REPORT_GROUP);
            DB2Utility.setLong(stmt, 1, reportGroupId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                result.add(createVOFromResultSet(rs));
            }
        }
        catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return result;
    }


    /**
     * Creates a part number VO from the current row of a result set.
     * @param rs result set positioned on the row to read
     * @throws SQLException 
     */
    protected CurrentPartNumbersDAO.CurrentPartNumberVO createVOFromResultSet(ResultSet rs) throws SQLException {
        CurrentPartNumbersDAO.CurrentPartNumberVO pniVO =
                new CurrentPartNumbersDAO.CurrentPartNumberVO();

        // Columns are read by position, relying on the SELECT listing part_number first.
        pniVO.setPartNumber(rs.getString(PART_NUMBER_COLUMN));
        // JDBC getLong returns 0 for a SQL NULL, so a null group id becomes 0.
        pniVO.setReportGroupId(rs.getLong(REPORT_GROUP_ID_COLUMN));
        return pniVO;
    }

    /**
     * One table row; identity comes only from partNumber and reportGroupId, since getOid throws.
     */
    public static class CurrentPartNumberVO
        extends PersistentVO
    {
        private long reportGroupId;
        private String partNumber;


        /**
         * Hashcode combines the hashes of the part number and the report group id.
         * @return int containing the hash code
         */
        public int hashCode() 
        {
            // Sums the two hashes, so partNumber "A" (hash 65) with reportGroupId 7 (Long hash 7)
            // gives 72. A null partNumber makes this throw NullPointerException, while equals
            // returns false for it.
            return partNumber.hashCode() + new Long(reportGroupId).hashCode();
        }

        /**
         * Verification is based on equality of the string part number and the
         * report group id. When another object is found to be equal to this one,
         * the two may have different oids.
         * @param other the part to verify equality with
         * @return boolean true iff other is a CurrentPartNumberVO and its partNumber
         * and reportGroupId are equal to this one's.
         */
        public boolean equals(Object other) 
        {
            if (other == null) {
                return false;
            }
            // A VO with a null part number is unequal to everything, itself included.
            if (partNumber == null) {
                return false;
            }
            if (!(other instanceof CurrentPartNumbersDAO.CurrentPartNumberVO)) {
                return false;
            }
            // Part numbers are compared case-sensitively with String.equals, then the group ids
            // with !=; any oid is never compared.
            if (!((CurrentPartNumbersDAO.CurrentPartNumberVO)other).getPartNumber().
                equals(partNumber)) {
                return false;
            }
            if (((CurrentPartNumbersDAO.CurrentPartNumberVO)other).getReportGroupId() != reportGroupId) {
                return false;
            }
            return true;
        }

        public String toString() 
        {
            // Only the part number is shown, e.g. "CurrentPartNumberVO partNumber=ABC"; the report
            // group id is left out.
            return String.format(
                "%s partNumber=%s",
                getClass().getSimpleName(), 
                partNumber);
        }

        public long getOid()
        {
            // Always throws, since these rows carry no oid column.
            throw new UnsupportedOperationException(
                    "PartNumberImportedVO does not have oid number");
        }

        public void setPartNumber(String partNumber)
        {
            this.partNumber = partNumber;
        }

        public String getPartNumber()
        {
            return partNumber;
        }

        public long getReportGroupId()
        {
            return reportGroupId;
        }

        public void setReportGroupId(long reportGroupId)
        {
            this.reportGroupId = reportGroupId;
        }
    }

}
