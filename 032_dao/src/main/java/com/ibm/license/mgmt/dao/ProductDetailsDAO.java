package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.SlmUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * Data access object for product details information.
 */
public class ProductDetailsDAO extends DAO {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * SQL select for finding PIDs and passport advantage numbers for a product.
     * swprod_id - product id
     */
    private static final String SQL_SELECT =
            "SELECT DISTINCT" + "\tpid.pid, " + "\tpart_number.part_number, "
                    + "\tpart_number.description as comment " + "FROM " + "\tswcat.swprod_pid_rel swprod_pid_rel "
                    + "INNER JOIN " + "\tswcat.pid pid "
                    + "ON "
                    + "\tswprod_pid_rel.pid_id = pid.id "
                    + "LEFT JOIN "
                    + "\tswcat.pid_part_number_rel pid_part_number_rel "
                    + "ON "
                    + "\tpid.id = pid_part_number_rel.pid_id "
                    + "LEFT JOIN "
                    + "\tswcat.part_number part_number "
                    + "ON "
                    + "\tpid_part_number_rel.pn_id = part_number.id "
                    + "WHERE "
                    + "\t\tswprod_pid_rel.swprod_id = ? "
                    + "\tOR "
                    + "\t\tswprod_pid_rel.swprod_id in (select DISTINCT(RELEASE_ID) from swcat.SWPROD_HIER where PRODUCT_ID = ?) "
                    + "\tOR "
                    + "\t\tswprod_pid_rel.swprod_id in (select DISTINCT(VERSION_ID) from swcat.SWPROD_HIER where PRODUCT_ID = ?) "
                    + "ORDER BY " + "\tpid.pid ";

    /**
     * SQL select for finding PIDs and passport advantage numbers for release
     * used for 71. find by release_id in catalog table SWPROD_HIER
     */
    private static final String SQL_FIND_FOR_71 =
            "SELECT DISTINCT"
                    + "\tpid.pid, "
                    + "\tpart_number.part_number, "
                    + "\tpart_number.description as comment "
                    + "FROM "
                    + "\tswcat.swprod_hier swprod_hier "
                    + "INNER JOIN "
                    + "\tswcat.swprod_pid_rel swprod_pid_rel "
                    + "ON "
                    + "\tswprod_pid_rel.swprod_id = swprod_hier.release_id "
                    + "OR "
                    + "\tswprod_pid_rel.swprod_id = swprod_hier.version_id "
                    + "OR "
                    + "\tswprod_pid_rel.swprod_id = swprod_hier.product_id "
                    + "INNER JOIN "
                    + "\tswcat.pid pid "
                    + "ON "
                    + "\tswprod_pid_rel.pid_id = pid.id "
                    + "LEFT JOIN "
                    + "\tswcat.pid_part_number_rel pid_part_number_rel "
                    + "ON "
                    + "\tpid.id = pid_part_number_rel.pid_id "
                    + "LEFT JOIN "
                    + "\tswcat.part_number part_number "
                    + "ON "
                    + "\tpid_part_number_rel.pn_id = part_number.id "
                    + "WHERE " + "\tswprod_hier.release_id = ? "
                    + "ORDER BY " + "\tpid.pid ";

    /**
     * Select a part number description for a part number.
     * part_number - part number
     */
    private static final String SQL_SELECT_DISCRIPTION_FOR_PART_NUMBER =
            "SELECT " + "\tdescription " + "FROM " + "\tswcat.part_number "
                    + "WHERE " + "\tpart_number = ? ";

    /**
     * Reads the product details for a product.
     * 
     * @throws SlmException
     */
    @Override
    public PersistentVO doLoad(Connection con, long oid)
            throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ProductDetailsVO result = new ProductDetailsVO();

        try {
            // Uses the caller's connection and does not release it, unlike findFor71, which gets
            // and releases its own.
            result =
                    getProductDetails(stmt, con, oid, rs, SQL_SELECT, false);
        }
        catch (SQLException e) 
        {
            throw SqlUtility.sqlToSlmException(e);
        } 
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
        return result;
    }

    /**
     * Used for 71
     * @param oid
     * @return
     * @throws SlmException
     */
    public ProductDetailsVO findFor71(long oid) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ProductDetailsVO result = new ProductDetailsVO();
        Connection con = null;

        try 
        {
            con = getConnection();           
            // Matches PIDs linked to the release itself or to the version or product on the same
            // SWPROD_HIER row.
            result =
                    getProductDetails(stmt, con, oid, rs, SQL_FIND_FOR_71, true);
        } 
        catch (SQLException e) 
        {
            throw SqlUtility.sqlToSlmException(e);
        } 
        finally 
        {
            releaseConnection(con);
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
        return result;
    }

    /**
     * Does the work for getting product details 
     * @param stmt
     * @param con
     * @param oid
     * @param rs
     * @param sql
     * @param isFor71
     * @return
     * @throws SQLException
     */
    private ProductDetailsVO getProductDetails(PreparedStatement stmt,
                                               Connection con, long oid,
                                               ResultSet rs, String sql,
                                               boolean isFor71)
            throws SQLException {

        // stmt and rs are parameters, so assigning them here does not change the caller's
        // variables. This method's finally block closes what it opens.
        ProductDetailsVO result = new ProductDetailsVO();

        try
        {
            stmt = con.prepareStatement(sql);

            // The first placeholder is always the product or release id; SQL_FIND_FOR_71 has only
            // this one, so the other two are bound only for SQL_SELECT.
            DB2Utility.setLong(stmt, 1, oid);

            if (!isFor71)
            {
                // SQL statement has three parameters
                DB2Utility.setLong(stmt, 2, oid);
                DB2Utility.setLong(stmt, 3, oid);
            }

            rs = stmt.executeQuery();

            Set<String> pids = new HashSet<String>();
            // A set, so a part number linked to two PIDs appears once in passportAdvantageNumbers
            // but under both PIDs in productDetails.
            Set<String> partNumbers = new HashSet<String>();
            String latestPid = null;
            String pid = null;
            Dictionary<String, String> partNumbersAndDescriptions = null;

            result.productDetails = new Hashtable<String, Dictionary<String, String>>();

            // Iterate through all returned rows. Each rows represents one
            // combination between pid and part number.
            while (rs.next())
            {
                // replace removes every occurrence, not only a leading one, so "PID_X" becomes
                // "X".
                pid = 
                    DB2Utility.getString(rs, 1).replace("PID_", "");
                String partNumber = DB2Utility.getOptString(rs, 2);

                if (partNumber != null) {
                    partNumber = 
                        partNumber.replace("PN_", "");
                }

                String description = DB2Utility.getOptString(rs, 3);

                // Check if the current PID is different from the previous one.
                // If this is the case then add the pid-partNumberAndDescription
                // to the product details dictionary.
                if (!pid.equals(latestPid))
                {
                    // partNumbersAndDescriptions is null only before the first group, so this
                    // skips the flush on the first row.
                    if (latestPid != null && partNumbersAndDescriptions != null)
                    {
                        result.productDetails.put(latestPid,
                                                  partNumbersAndDescriptions);
                    }

                    // Create a set for the part numbers for this PID
                    partNumbersAndDescriptions =
                            new Hashtable<String, String>();
                    latestPid = pid;

                    // A PID that is empty after stripping, such as "PID_", is still a key in
                    // productDetails but is left out of pids.
                    if (pid.length() != 0)
                    {
                        pids.add(pid);
                    }
                }

                // Part number columns come from LEFT JOINs and are null for a PID without part
                // numbers. Such a PID still gets an entry, with an empty dictionary.
                if (partNumber != null && partNumber.length() != 0)
                {
                    // Hashtable throws NullPointerException on null values, so a missing
                    // description is stored as an empty string.
                    partNumbersAndDescriptions.put(partNumber,
                                                   description == null ? "" //$NON-NLS-1$
                                                                       : description);

                    // Add it to the part numbers set
                    partNumbers.add(partNumber);
                }
            }

            // Add the PID-part number(Description) combination
            if (pid != null)
            {
                // Flushes the last group, which the loop never stores. pid stays null only when no
                // rows came back; productDetails is then empty and both arrays have length 0.
                result.productDetails.put(pid, partNumbersAndDescriptions);
            }

            // The arrays come from HashSets, so their order is unspecified and does not follow the
            // query's ORDER BY.
            String[] pidArray = new String[pids.size()];
            result.pids = pids.toArray(pidArray);
            String[] partNumberArray = new String[partNumbers.size()];
            result.passportAdvantageNumbers = partNumbers.toArray(partNumberArray);
        }
        finally
        {
            // The statement and result set are local here, so close them here
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
        return result;
    }

    /**
     * Extracts the part number description for a part number.
     * 
     * @param partNumber
     *            part number.
     * 
     * @return the part number description, null if not present.
     * 
     * @throws SlmException
     *             error.
     */
    public String getDescriptionForPartNumber(String partNumber)
            throws SlmException 
    {
        // Obtained before the try block, so if this call fails there is no connection to release.
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String description = null;
                
        try
        {
            stmt = 
                conn.prepareStatement(SQL_SELECT_DISCRIPTION_FOR_PART_NUMBER);
            // The lookup is by the exact value passed in. No "PN_" prefix is removed here, unlike
            // in getProductDetails.
            DB2Utility.setString(stmt, 1, partNumber);
            rs = stmt.executeQuery();
            DB2Utility.forceNextResultSet(rs);
            description = DB2Utility.getOptString(rs, 1);
        }
        catch (SQLException e) 
        {
           throw SqlUtility.sqlToSlmException(e);
        }
        finally 
        {
            DB2Utility.close(stmt);
            DB2Utility.close(rs);
            releaseConnection(conn);
        }
        
        return description;
    }

    /**
     * Simple VO for retrieving product details.
     */
    public static class ProductDetailsVO extends PersistentVO {

        /**
         * Array of pids
         */
        private String[] pids;

        /**
         * Array of passport advantage numbers.
         */
        private String[] passportAdvantageNumbers;

        /**
         * Product details.
         * Map of pids to their passport advantage numbers and descriptions.
         */
        private Dictionary<String, Dictionary<String, String>> productDetails;

        /**
         * Gets the array of passport advantage numbers
         * 
         * @return array of passport advantage numbers
         */
        public String[] getPassportAdvantageNumbers() {
            return passportAdvantageNumbers;
        }

        /**
         * Gets the array of pids.
         * 
         * @return array of pids.
         */
        public String[] getPids() {
            return pids;
        }

        /**
         * Gets a map of the pids and passport advantage numbers to the
         * description.
         * 
         * @return map of pids and passport advantage numbers to the description.
         */
        public Dictionary<String, Dictionary<String, String>> getProductDetails() {
            return productDetails;
        }

        @Override
        public String toString() {
            // Lists only PIDs and part numbers; descriptions in productDetails are not shown.
            return "ProductDetailsVO: PIDs: " + SlmUtil.concatenate(pids) //$NON-NLS-1$
                    + "; Passport Advantage Numbers: " //$NON-NLS-1$
                    + SlmUtil.concatenate(passportAdvantageNumbers) + "."; //$NON-NLS-1$
        }
    }

    /**
     * @param con
     * @param pVos
     * @throws SlmException
     */
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVos)
    throws SlmException 
    {
        // This DAO is read-only, so updates always fail with this message code.
        throw new SlmException("CODIF0667E"); //$NON-NLS-1$ 
    }

    /**
     * @param con
     * @param pVos
     * @throws SlmException
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVos)
    throws SlmException {
        // Inserts always fail with the same message code as updates.
        throw new SlmException("CODIF0667E");  //$NON-NLS-1$
    }
}
