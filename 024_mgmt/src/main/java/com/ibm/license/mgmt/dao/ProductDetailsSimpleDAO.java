/*
 * Read-only DAO that lists the PIDs of a software product with their part numbers and
 * descriptions, pages and filters that list, counts it, and looks up one PID for a product.
 * loadPIDFiltered and loadPIDFilteredFor71 each wrap a base query in a WITH clause, have
 * FilterHelper build the prepared statement from it, and hand that statement to getPidsFiltered to
 * bind the product id and read the requested page. The two count methods share one private helper
 * that binds the id in the same way. Each public query method gets its own connection and releases
 * it, with the statement and result set, in a finally block.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.PIDFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Class used to retrieve PID information when we only need simple & strings data
 *
 */
public class ProductDetailsSimpleDAO extends DAO {
   
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    /**
     * Matches PIDs linked to the product id itself, or to any release or version that
     * swcat.SWPROD_HIER lists under that product. All three placeholders take the same id. The
     * left joins keep PIDs that have no part number, so part_number and comment can be null.
     * DISTINCT drops repeats when a PID is reached through more than one branch.
     */
    protected static final String SQL_SELECT =
        "SELECT DISTINCT" +
            "\tpid.pid, " +
            "\tpart_number.part_number, " +
            "\tpart_number.description as comment " +
        "FROM " +
            "\tswcat.swprod_pid_rel swprod_pid_rel " +
            "INNER JOIN " +
            "\tswcat.pid pid " +
            "ON " +
            "\tswprod_pid_rel.pid_id = pid.id " +
            "LEFT JOIN " +
            "\tswcat.pid_part_number_rel pid_part_number_rel " +
            "ON " +
            "\tpid.id = pid_part_number_rel.pid_id " +
            "LEFT JOIN " +
            "\tswcat.part_number part_number " +
            "ON " +
            "\tpid_part_number_rel.pn_id = part_number.id " +
        "WHERE " +
            "\t\tswprod_pid_rel.swprod_id = ? " +
            "\tOR " +
            "\t\tswprod_pid_rel.swprod_id in (select DISTINCT(RELEASE_ID) from swcat.SWPROD_HIER where PRODUCT_ID = ?) " +
            "\tOR " +
            "\t\tswprod_pid_rel.swprod_id in (select DISTINCT(VERSION_ID) from swcat.SWPROD_HIER where PRODUCT_ID = ?) " +
        "ORDER BY " +
            "\tpid.pid ";

    
    // 7.1 variant: PIDs attached to the release, its version or its product
    protected static final String SQL_FIND_FOR_71 =
        "SELECT DISTINCT" +
        "\tpid.pid, " +
        "\tpart_number.part_number, " +
        "\tpart_number.description as comment " +
        "FROM " +
        "\tswcat.swprod_hier swprod_hier " +
        "INNER JOIN " +
        "\tswcat.swprod_pid_rel swprod_pid_rel " +
        "ON " +
        "\tswprod_pid_rel.swprod_id = swprod_hier.release_id " +
        "OR " +
        "\tswprod_pid_rel.swprod_id = swprod_hier.version_id " +
        "OR "  +
        "\tswprod_pid_rel.swprod_id = swprod_hier.product_id " +
        "INNER JOIN " +
        "\tswcat.pid pid " +
        "ON " +
        "\tswprod_pid_rel.pid_id = pid.id " +
        "LEFT JOIN " +
        "\tswcat.pid_part_number_rel pid_part_number_rel " +
        "ON " +
        "\tpid.id = pid_part_number_rel.pid_id " +
        "LEFT JOIN " +
        "\tswcat.part_number part_number " +
        "ON " +
        "\tpid_part_number_rel.pn_id = part_number.id " +
        "WHERE " +
        "\tswprod_hier.release_id = ? " +
        "ORDER BY " +
        "\tpid.pid ";

    
    /**
     * Wraps SQL_SELECT in a common table expression named pid, and this is the text FilterHelper
     * receives. The three placeholders of SQL_SELECT come first, which is why positions 1 to 3 are
     * bound with the product id.
     */
    private static final String SQL_SELECT_FILTERS = 
        "WITH pid AS (" +
        SQL_SELECT +
        ") " +
        " " +
        "SELECT pid, part_number, comment FROM pid ";
    
    /**
     * Same wrapping for SQL_FIND_FOR_71, which has a single placeholder (the release id), so only
     * position 1 is bound when is71Pid is true.
     */
    private static final String SQL_SELECT_FILTERS_FOR_71 = 
        "WITH pid AS (" +
        SQL_FIND_FOR_71 +
        ") " +
        " " +
        "SELECT pid, part_number, comment FROM pid ";

    /**
     * Looks only at PIDs linked directly to the given id. Unlike SQL_SELECT it ignores the product
     * hierarchy and joins no part numbers.
     */
    private static final String SQL_SELECT_FOR_STG_PRODUCT =
       "SELECT DISTINCT" +
           "\tpid.pid " +
       "FROM " +
           "\tswcat.swprod_pid_rel swprod_pid_rel " +
           "INNER JOIN " +
           "\tswcat.pid pid " +
           "ON " +
           "\tswprod_pid_rel.pid_id = pid.id " +
       "WHERE " +
           "\tswprod_pid_rel.swprod_id = ? " +
       "ORDER BY " +
           "\tpid.pid ";    
    
    // Count queries; the 7.1 count is done on the SQL_FIND_FOR_71 query
    private static final String SQL_COUNT_FILTERS =
        "WITH pid AS (" +
        SQL_SELECT +
        ") " +
        " " +
        "SELECT count(1) FROM pid ";

    /**
     * Count form of SQL_FIND_FOR_71, with one placeholder, used when is71Pid is true.
     */
    private static final String SQL_COUNT_FOR_71_FILTERS =
        "WITH pid AS (" +
        SQL_FIND_FOR_71 +
        ") " +
        " " +
        "SELECT count(1) FROM pid ";
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void doInsert(final Connection conn, final List<PersistentVO> vos)
            throws SlmException {
        // doInsert, doLoad and doUpdate all throw this same SlmException, so instances can only
        // read through the public query methods.
        throw new SlmException("CODIF0667E");

    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected PersistentVO doLoad(final Connection conn, final long uniqueId)
            throws SlmException {
        throw new SlmException("CODIF0667E");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doUpdate(final Connection conn, final List<PersistentVO> vos)
            throws SlmException {
        throw new SlmException("CODIF0667E");
    }

    /**
     * Find the product details simple for the given software product.
     * 
     * Only the values listed below are populated. All others are ignored.
     * - pid
     * - passportAdvantageNumber
     * - details
     * 
     * @param swProdId the swcat product id
     * @param filters the filters and paging to apply, may be null
     * 
     * @return a list of <code>ProductDetailsSimpleVO</code>
     * 
     * @throws SlmException for DB2 errors
     */
    public List<ProductDetailsSimpleVO> loadPIDFiltered(long swProdId, PIDFilters filters)
        throws SlmException
    {

        Connection conn = null;                   // Database connection
        PreparedStatement prepStmt = null;        // Defines an SQL statement

        // Query result set
        ResultSet resultSet = null;

        // list of ProductDetalsVO
        List<ProductDetailsSimpleVO> vos = new ArrayList<ProductDetailsSimpleVO>();

        try {
            conn = getConnection();

            String whereSubString = "WHERE";
            // The statement text, the keyword "WHERE" and the filters go to FilterHelper, which
            // returns the prepared statement; filters may be null.
            prepStmt = FilterHelper.createPreparedStatement(
                conn, SQL_SELECT_FILTERS, whereSubString, filters);

            // Passing false makes getPidsFiltered bind the product id to all three placeholders of
            // SQL_SELECT.
            return getPidsFiltered(prepStmt, conn, resultSet, swProdId, filters, false);

        } catch (SQLException e) {
            trace.jerror("loadPIDFiltered", e);
            // Each SQLException is traced and then converted into an SlmException, so callers only
            // see SlmException.
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            // Runs on both the return path and the exception path, so the connection is released
            // either way.
            DB2Utility.close(resultSet);
            DB2Utility.close(prepStmt);
            releaseConnection(conn);
        }

    }
    
    // 7.1 version
    public List<ProductDetailsSimpleVO> loadPIDFilteredFor71(long swProdId, PIDFilters filters)
    throws SlmException
    {

    Connection conn = null;                   // Database connection
    PreparedStatement prepStmt = null;        // Defines an SQL statement

    // Query result set
    ResultSet resultSet = null;

    // list of ProductDetalsVO
    List<ProductDetailsSimpleVO> vos = new ArrayList<ProductDetailsSimpleVO>();

    try {
        conn = getConnection();

        String whereSubString = "WHERE";
        prepStmt = FilterHelper.createPreparedStatement(
            conn, SQL_SELECT_FILTERS_FOR_71, whereSubString, filters);

        // Passing true binds only position 1, matching the single release_id placeholder of
        // SQL_FIND_FOR_71.
        return getPidsFiltered(prepStmt, conn, resultSet, swProdId, filters, true);

    } catch (SQLException e) {
        trace.jerror("loadPIDFiltered", e);
        throw SqlUtility.sqlToSlmException(e);
    } finally {
        DB2Utility.close(resultSet);
        DB2Utility.close(prepStmt);
        releaseConnection(conn);
    }

}

    /**
     * Returns the first PID in ascending pid order for the given id, or null when there is none.
     * The PID is returned as stored, without the "PID_" removal that getPidsFiltered applies.
     */
    public String loadPIDForSTGProducts(long swProdId) throws SlmException
    {
        Connection conn = null;                   // Database connection
        PreparedStatement prepStmt = null;        // Defines an SQL statement

        // Query result set
        ResultSet resultSet = null;

        String pid = null;


        try {
            conn = getConnection();

            prepStmt = conn.prepareStatement(SQL_SELECT_FOR_STG_PRODUCT);
            DB2Utility.setLong(prepStmt, 1, swProdId);

            resultSet = prepStmt.executeQuery();
            // Only the first row is read, even when the product has several PIDs.
            if (resultSet.next()) {
                pid = DB2Utility.getString(resultSet, 1);
            }

        } catch (SQLException e) {
            trace.jerror("loadPIDForSTGProducts", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(resultSet);
            DB2Utility.close(prepStmt);
            releaseConnection(conn);
        }
        
        return pid;
    }

    /**
     * Binds the product id, runs the query, then pages through the rows. When filters is null
     * every row is read. The is71Pid flag must match the query the statement was built from,
     * because it decides how many placeholders are bound.
     */
    private List<ProductDetailsSimpleVO> getPidsFiltered(PreparedStatement prepStmt, Connection conn, ResultSet resultSet, long swProdId, PIDFilters filters, boolean is71Pid) throws SQLException
    {
        // list of ProductDetalsVO
        List<ProductDetailsSimpleVO> vos = new ArrayList<ProductDetailsSimpleVO>();
        
        DB2Utility.setLong(prepStmt, 1, swProdId);
        if(!is71Pid)
        {
            DB2Utility.setLong(prepStmt, 2, swProdId);
            DB2Utility.setLong(prepStmt, 3, swProdId);
        }
        
        resultSet = prepStmt.executeQuery();

        int limit_row = Integer.MAX_VALUE;

        if (filters != null) {
            // absolute(n) puts the cursor on row n, so the first next() reads row n+1. For
            // example, rowStart 10 with rowCount 5 reads rows 11 to 15, and rowStart 0 starts at
            // row 1.
            resultSet.absolute(filters.getRowStart());
            limit_row = filters.getRowCount();
        }

        int current_row = 0;

        // next() runs before the counter check, so the cursor moves one row past the page before
        // the loop ends. A rowCount of 0 returns an empty list.
        while((resultSet.next()) && (current_row++ < limit_row))
        {
            // Declare result value object variable

            ProductDetailsSimpleVO row = new ProductDetailsSimpleVO();

            // pid
            row.pid = DB2Utility.getString(resultSet, 1).replace("PID_","");
            // part_number

            row.passportAdvantageNumber = DB2Utility.getString(resultSet, 2);
            // The part number comes through the left joins and is null when no part number is
            // linked to the PID, so "PN_" is removed only when a value is present. Every "PID_" in
            // the pid is removed the same way.
            if (row.passportAdvantageNumber != null)
                row.passportAdvantageNumber = row.passportAdvantageNumber.replace("PN_","");
            // comment
            row.details = DB2Utility.getString(resultSet, 3);
            // Add row to list

            vos.add(row);
        }

        // return the List
        return vos;
    }
    
    /**
     * Counts the rows of SQL_SELECT for the product, binding all three placeholders.
     */
    public int loadPIDFiltered_count(long swProdId, PIDFilters filters) throws SlmException
    {
        return loadPIDFiltered_count(swProdId, filters, SQL_COUNT_FILTERS, false);
    }
    
    // 7.1 version
    public int loadPIDFilteredFor71_count(long swProdId, PIDFilters filters) throws SlmException
    {
        return loadPIDFiltered_count(swProdId, filters, SQL_COUNT_FOR_71_FILTERS, true);
    }
    
    /**
     * The querry text and is71Pid must be passed together, because the flag decides whether
     * positions 2 and 3 are bound. FilterHelper builds the count statement with the same "WHERE"
     * keyword and filters used for the list, so the count matches the filtered list before paging.
     */
    private int loadPIDFiltered_count(long swProdId, PIDFilters filters, String querry, boolean is71Pid) throws SlmException
    {
        Connection conn = null;                   // Database connection
        PreparedStatement prepStmt = null;        // Defines an SQL statement

        // Query result set
        ResultSet resultSet = null;

        int count = 0;

        try {
            conn = getConnection();

            String whereSubString = "WHERE";
            prepStmt = FilterHelper.createPreparedCountStatement(
                conn, querry, 
                whereSubString, filters);

            DB2Utility.setLong(prepStmt, 1, swProdId);
            if(!is71Pid)
            {
                DB2Utility.setLong(prepStmt, 2, swProdId);
                DB2Utility.setLong(prepStmt, 3, swProdId);
            }
            
            resultSet = prepStmt.executeQuery();

            // Called before column 1 is read from the single row that count(1) returns.
            DB2Utility.forceNextResultSet(resultSet);

            count = DB2Utility.getInteger(resultSet,1);
        } catch (SQLException e) {
            trace.jerror("loadPIDFiltered_count", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(resultSet);
            DB2Utility.close(prepStmt);
            releaseConnection(conn);
        }

        return count;

    }
                                      

    /**
     * Value Object used to keep details about product
     */
    public static class ProductDetailsSimpleVO extends PersistentVO {

        /**
         * Holds the pid with "PID_" removed. getPidsFiltered sets these private fields directly,
         * which the enclosing class is allowed to do.
         */
        private String pid;
        /**
         * Holds the part number with "PN_" removed. It is null when the PID has no part number.
         */
        private String passportAdvantageNumber;
        /**
         * Holds the part number description (the comment column). It is null when the PID has no
         * part number.
         */
        private String details;

        public String getDetails() {
            return details;
        }

        public void setDetails(String details) {
            this.details = details;
        }

        public String getPassportAdvantageNumber() {
            return passportAdvantageNumber;
        }

        public void setPassportAdvantageNumber(String passportAdvantageNumber) {
            this.passportAdvantageNumber = passportAdvantageNumber;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        @Override
        public String toString() {
            // Joins the three fields with single spaces. Null fields print as "null".
            return pid + ' ' + passportAdvantageNumber + ' ' + details;
        }

    }

}
