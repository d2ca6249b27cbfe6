package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

/**
 * DAO for {@link EntitlementVO entitlement}
 * 
 */
public class EntitlementDAO extends DAO {

    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(EntitlementDAO.class.getName());
    /** Usage collection level : last used only */
    public static final int USAGE_COLLECTION_LEVEL_LAST_USED = 0;
    /** Usage collection level : summary and trend */
    public static final int USAGE_COLLECTION_LEVEL_SUMMARY_AND_TREND = 1;
    /** Usage collection level : detailed */
    public static final int USAGE_COLLECTION_LEVEL_DETAILED = 2;
    /** Defaut value for usage collection level */
    public static final int DEFAULT_USAGE_COLLECTION_LEVEL = 0;
    /** Default active flag */
    public static final boolean DEFAULT_ACTIVE = false;
    /** Default inventory status */
    public static final boolean DEFAULT_INV_STATUS = true;
    /** Default mi status */
    public static final boolean DEFAULT_MI_STATUS = false;

    // ------------------------------------------------------
    // ------------------ SQL queries -----------------------
    // ------------------------------------------------------
    private static final String SQL_LOAD_COLUMNS = "" //
            + "id, " //
            + "product_id, " //
            + "customer_id, " //
            + "active, " //
            + "inv_status, " //
            + "mi_status, " //
            + "uc_level, " //
            + "last_modified, " //
            + "update_time ";
            
    /**
     * The column order in SQL_LOAD_COLUMNS must stay in step with the positional reads in
     * fillVoFromRS (1 = id ... 9 = update_time). Reordering either one silently fills the wrong
     * fields.
     */
    private static final String SQL_LOAD = "" //
            + "SELECT " //
            + SQL_LOAD_COLUMNS //
            + "FROM adm.entitlement " //
            + "WHERE id = ?";

    /**
     * id is listed last so that the insert and update statements bind the same eight parameters in
     * the same order. This lets doInsert and doUpdate share one binding sequence.
     */
    private static final String SQL_INSERT = "" //
            + "INSERT INTO adm.entitlement (" //
            + "product_id, " //
            + "customer_id, " //
            + "active, " //
            + "inv_status, " //
            + "mi_status, " //
            + "uc_level, " //
            + "update_time, " //
            + "id " //
            + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Parameter 8 is the row id in the WHERE clause. The first seven match the insert order
     * exactly.
     */
    private static final String SQL_UPDATE = "" //
            + "UPDATE adm.entitlement SET "  //
            + "product_id = ?, " //
            + "customer_id = ?, " //
            + "active = ?, " //
            + "inv_status = ?, " //
            + "mi_status = ?, " //
            + "uc_level = ?, " //
            + "update_time = ? " //
            + "WHERE id = ?";

    private static final String SQL_FIND_BY_PRODUCT_CUSTOMER = "" //
            + "SELECT " //
            + SQL_LOAD_COLUMNS //
            + "FROM adm.entitlement " //
            + "WHERE product_id = ? " //
            + "AND customer_id = ?";

    /**
     * Constructor restricted to package
     */
    EntitlementDAO() {
        // The table name is set here for the base class. It must name the same table that the SQL
        // constants in this class use.
        tableName = "adm.entitlement";
    }

    /**
     * Save the list of entitlements passed as parameter
     * 
     * @param pVOs
     *            list of entlements to be insert
     * @param con
     *            connection to db to be used for insert.
     * @throws SlmException
     *             error occurred during insert
     */
    @Override
    protected void doInsert(Connection con, List<DAO.PersistentVO> pVOs) throws SlmException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(SQL_INSERT);
            for (PersistentVO pVO : pVOs) {
                EntitlementVO entVo = null;
                if (pVO instanceof EntitlementVO) {
                    entVo = (EntitlementVO) pVO;
                } else {
                    // A wrong element type aborts the whole call before executeBatch. Rows already
                    // added to the batch are then never sent.
                    throw objectTypeIncorrectSlmException();
                }
                // A new oid is drawn only for VOs not yet persistent. An existing oid is reused as
                // the row id.
                if (!entVo.isPersistent()) {
                    entVo.oid = getNextOid();
                }
                DB2Utility.setLong(stmt, 1, entVo.productOid);
                DB2Utility.setLong(stmt, 2, entVo.customerOid);
                DB2Utility.setBoolean(stmt, 3, entVo.active);
                DB2Utility.setBoolean(stmt, 4, entVo.invStatus);
                DB2Utility.setBoolean(stmt, 5, entVo.miStatus);
                DB2Utility.setInteger(stmt, 6, entVo.usageCollectionLevel);
                DB2Utility.setInteger(stmt, 7, entVo.updateTime);
                DB2Utility.setLong(stmt, 8, entVo.oid);
                stmt.addBatch();
            }
            // The batch is sent in one round trip. setTimeStampFromDB runs only if every row in it
            // succeeded.
            stmt.executeBatch();
            setTimeStampFromDB(con, pVOs);
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
    }

    /**
     * Gets a VO from the database table
     * 
     * @param oid
     *            The oid of the VO to load
     * @return The loaded VO
     * @throws SlmException
     */
    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        EntitlementVO entVo = new EntitlementVO();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(SQL_LOAD);
            stmt.setLong(1, oid);
            rs = stmt.executeQuery();
            // The row is advanced by DB2Utility rather than rs.next(). What happens when no row
            // has this oid is decided there.
            DB2Utility.forceNextResultSet(rs);
            fillVoFromRS(entVo, rs);
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }

        trace.jdata("load", "Loaded object " + entVo);
        return entVo;
    }

    /**
     * Update entitlement information
     * 
     * @param pVOs
     *            the list of entitlements to be updated.
     * @param con
     *            the connection to DB to be used for updae
     * @throws SlmException
     *             error occurred during update
     */
    @Override
    protected void doUpdate(Connection con, List<DAO.PersistentVO> pVOs) throws SlmException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(SQL_UPDATE);
            for (PersistentVO pVO : pVOs) {
                EntitlementVO entVo = null;
                if (pVO instanceof EntitlementVO) {
                    entVo = (EntitlementVO) pVO;
                } else {
                    // A foreign element type stops the update before any statement in the batch is
                    // executed.
                    throw objectTypeIncorrectSlmException();
                }
                DB2Utility.setLong(stmt, 1, entVo.productOid);
                DB2Utility.setLong(stmt, 2, entVo.customerOid);
                DB2Utility.setBoolean(stmt, 3, entVo.active);
                DB2Utility.setBoolean(stmt, 4, entVo.invStatus);
                DB2Utility.setBoolean(stmt, 5, entVo.miStatus);
                DB2Utility.setInteger(stmt, 6, entVo.usageCollectionLevel);
                DB2Utility.setInteger(stmt, 7, entVo.updateTime);
                DB2Utility.setLong(stmt, 8, entVo.oid);
                stmt.addBatch();
            }
            stmt.executeBatch();
            setTimeStampFromDB(con, pVOs);
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
    }

    /**
     * Retrieves a list of entitlement objects for given customer and product identifiers.
     * 
     * @param oids
     *            array of oids for which the related entitlements have to be returned
     * @param customerOid
     *            oid of the given Customer
     * @param treeLevel
     *            of the oids representing products OIDs or versions OIDs or releases OIDs.
     * @return a list of entitlements
     */
    public static List<EntitlementVO> retrieveEntitlements(long[] oids, long customerOid, int treeLevel) throws SlmException {

        String entitlementQuery = null;
        String SQL_LOAD_PARAMS = "" //
                + "e.id, " //
                + "e.product_id, " //
                + "e.customer_id, " //
                + "e.active, " //
                + "e.inv_status, " //
                + "e.mi_status, " //
                + "e.uc_level, " //
                + "e.last_modified, " //
                + "e.update_time ";
        // treeLevel 1 treats oids as product ids and 2 as version ids, both resolved to releases
        // through swprod_hier. Any other value treats them directly as release ids. Each query
        // ends with a bare column name, so the IN list is appended to it.
        if (treeLevel == 1) {
            /* Represents product oids */
            entitlementQuery = "" //
                    + "SELECT " //
                    + SQL_LOAD_PARAMS + "FROM adm.entitlement e, swcat.swprod_hier c " //
                    + "WHERE e.product_id = c.release_id AND " //
                    + "e.customer_id= " + customerOid + " AND " //
                    + "c.product_id ";
        } else if (treeLevel == 2) {
            /* Represents versions oids */
            entitlementQuery = "" //
                    + "SELECT " //
                    + SQL_LOAD_PARAMS + "FROM adm.entitlement e, swcat.swprod_hier c " //
                    + "WHERE e.product_id = c.release_id AND " //
                    + "e.customer_id= " + customerOid + " AND " //
                    + "c.version_id ";
        } else {
            /* Represents release oids */
            entitlementQuery = "" //
                    + "SELECT " //
                    + SQL_LOAD_PARAMS + "FROM adm.entitlement e " //
                    + "WHERE e.customer_id= " + customerOid + " AND " //
                    + "e.product_id ";
        }
        List<EntitlementVO> results = new LinkedList<>();
        Statement actionStatement = null;
        ResultSet resultSet = null;
        // oids are queried in chunks of at most 1000 per IN list. For example, 2500 oids give
        // three queries of 1000, 1000 and 500. An empty array runs no query and returns an empty
        // list.
        int step = 1000;
        Connection conn = null;
        try {
            conn = getConnection();
            actionStatement = conn.createStatement();
            for (int i = 0; i < oids.length; i += step) {
                trace.trace("get entitlement iter " + i);
                // i is always below oids.length here, which buildInClauseRange needs so that its
                // final index is in range.
                String sqlQuery = entitlementQuery + buildInClauseRange(oids, i, step);
                resultSet = actionStatement.executeQuery(sqlQuery);
                while (resultSet.next()) {
                    EntitlementVO entitlement = new EntitlementVO();
                    EntitlementDAO.fillVoFromRS(entitlement, resultSet);
                    results.add(entitlement);
                }
                // Each chunk's result set is closed before the statement is reused. The finally
                // block closes the last one again when an error interrupts the loop.
                DB2Utility.close(resultSet);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(resultSet);
            DB2Utility.close(actionStatement);
            releaseConnection(conn);
        }
        return results;
    }
    
    /**
     * Checking if default entitlement entry required for given release Oids and customer Oid.
     * 
     * @param oids
     *            array of oids for which the related entitlements have to be returned
     * @param customerOid
     *            oid of the given Customer
     * @param treeLevel
     *            of the oids representing products OIDs or versions OIDs or releases OIDs.
     * @return true if default entitlement entry required
     */
    public static boolean checkDefaultEntitlementRequired(long[] oids, long customerOid, int treeLevel) throws SlmException {

        // The query selects releases under the given oids that have no entitlement row for this
        // customer. Any such row means a default entitlement is needed.
        String defaultEntitlementQuery = null;
        if (treeLevel == 1) {
            /* Represents product oids */
            defaultEntitlementQuery = "" //
                    + "SELECT " //
                    + "release_id " //
                    + "FROM swcat.swprod_hier prod " //
                    + "WHERE " //
                    + "prod.release_id NOT IN (" //
                    + "SELECT product_id FROM adm.entitlement WHERE customer_id= "
                    + customerOid + ") AND " //
                    + "prod.product_id";
        } else if (treeLevel == 2) {
            /* Represents versions oids */
            defaultEntitlementQuery = "" //
                    + "SELECT " //
                    + "release_id " //
                    + "FROM swcat.swprod_hier prod " //
                    + "WHERE " //
                    + "prod.release_id NOT IN (" //
                    + "SELECT product_id FROM adm.entitlement WHERE customer_id= "
                    + customerOid + ") AND " //
                    + "prod.version_id";
        } else {
            /* Represents release oids */
            defaultEntitlementQuery = "" //
                    + "SELECT " //
                    + "release_id " //
                    + "FROM swcat.swprod_hier prod " //
                    + "WHERE " //
                    + "prod.release_id NOT IN (" //
                    + "SELECT product_id FROM adm.entitlement WHERE customer_id= "
                    + customerOid + ") AND " //
                    + "prod.release_id";
        }
        Statement defaultEntitlementStmt = null;
        ResultSet resultSet = null;
        int step = 1000;
        boolean result = false;
        Connection conn = null;
        try {
            conn = getConnection();
            defaultEntitlementStmt = conn.createStatement();
            // Iteration stops at the first chunk that returns a row. Later chunks are not queried
            // once the answer is true. An empty array returns false without any query.
            for (int i = 0; !result && i < oids.length; i += step) {
                /* Will return first result (which signify need for default entitlement */
                trace.trace("get entitlement iter " + i);
                String sqlQuery = defaultEntitlementQuery + buildInClauseRange(oids, i, step);
                resultSet = defaultEntitlementStmt.executeQuery(sqlQuery);
                // Only whether a row exists matters, so at most one row is read per chunk.
                result = resultSet.next();
                DB2Utility.close(resultSet);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(defaultEntitlementStmt);
            releaseConnection(conn);
        }
        return result;
    }


    /**
     * Find entitlement lied to product and customer.
     * 
     * @param productOid
     * @param customerOid
     * @return entVo the entitlement VO
     * @throws SlmException
     */
    public static EntitlementVO findByProductCustomer(long productOid, long customerOid) throws SlmException {
        // More than one matching row is not rejected. Only the first row returned is used, and
        // null is returned when none matches.
        trace.debug("findByProductCustomer productOid/customerOid " + productOid + "/" + customerOid);
        EntitlementVO entVo = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection con = null;
        try {
            con = getConnection();
            stmt = con.prepareStatement(SQL_FIND_BY_PRODUCT_CUSTOMER);
            stmt.setLong(1, productOid);
            stmt.setLong(2, customerOid);
            rs = stmt.executeQuery();
            if (rs.next()) {
                entVo = new EntitlementVO();
                fillVoFromRS(entVo, rs);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        trace.jdata("findByProductCustomer", "founded " + entVo);
        return entVo;
    }

    /**
     * Load the entitlement identified by the product and customer oid combination. If no
     * entitlement exists for these two parameters a default entitlement is returned
     * 
     * @param productOid
     * @param customerOid
     * @return EntitlementVO
     * @throws SlmException
     */
    public static EntitlementVO load(long productOid, long customerOid) throws SlmException {
        // This method never returns null. When no row exists, the result is an unsaved VO with oid
        // 0 and the class defaults, so isDefault() is true.
        trace.debug("load " + productOid + " customer " + customerOid);
        EntitlementVO result = null;
        result = findByProductCustomer(productOid, customerOid);
        if (result == null) {
            result = new EntitlementVO(productOid, customerOid);
        }
        trace.debug("loaded " + result);
        return result;
    }
    
    /**
     * @param x
     *            array of oids
     * @param startIndex
     *            begin of array.
     * @param lenght
     *            maximum size of the returned string
     * @return return string for use in "in" clause in range.
     */
    private static final String buildInClauseRange(long[] x, int startIndex, int lenght) {
        // An empty array yields a list holding only -1, because an empty IN () is not valid SQL.
        if (x.length == 0) {
            return "IN (-1)";
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(" IN (");
        int i;
        // The loop stops one element early, so the last element is appended without a trailing
        // comma. For {5,7,9}: start 0 and length 1000 give " IN (5,7,9)", start 0 and length 2
        // give " IN (5,7)", and start 2 and length 2 give " IN (9)". startIndex must be below
        // x.length and lenght at least 1, or x[i] goes out of range.
        for (i = startIndex; i < startIndex + lenght - 1 && i < x.length - 1; i++) {
            stringBuffer.append(x[i]).append(",");
        }
        stringBuffer.append(x[i]).append(")");
        return stringBuffer.toString();
    }

    /**
     * Fill the entitlementVO from the RVS
     * @param entVo Entitlement Value Object
     * @param rs Result Set
     * @throws SQLException
     */
    private static void fillVoFromRS(EntitlementVO entVo, ResultSet rs) throws SQLException {
        // Column indexes 1 to 9 follow SQL_LOAD_COLUMNS and the e.-prefixed list in
        // retrieveEntitlements. lastModified is only read here, because insert and update never
        // write last_modified.
        entVo.oid = DB2Utility.getLong(rs, 1);
        entVo.productOid = DB2Utility.getLong(rs, 2);
        entVo.customerOid = DB2Utility.getLong(rs, 3);
        entVo.active = DB2Utility.getBoolean(rs, 4);
        entVo.invStatus = DB2Utility.getBoolean(rs, 5);
        entVo.miStatus = DB2Utility.getBoolean(rs, 6);
        entVo.usageCollectionLevel = DB2Utility.getInteger(rs, 7);
        entVo.lastModified = DB2Utility.getGmtTimestamp(rs, 8);
        entVo.updateTime = DB2Utility.getInteger(rs, 9);
    }
    
    /**
     * Inner class that represents an entitlement to a particular product for a particular customer.
     * 
     */
    public static class EntitlementVO extends DAO.PersistentVO {
        // properties of the entitlement
        private long productOid;
        private long customerOid;
        /**
         * These initializers give a VO built with either constructor the class defaults. Those
         * defaults are what load returns for a combination that has no stored row.
         */
        private boolean active = DEFAULT_ACTIVE;
        private boolean invStatus = DEFAULT_INV_STATUS;
        private boolean miStatus = DEFAULT_MI_STATUS;
        private int usageCollectionLevel = DEFAULT_USAGE_COLLECTION_LEVEL;
        private int updateTime;
        
        /**
         * Default constructor
         */
        public EntitlementVO() {
        }

        /**
         * Constructor with product oid and customer oid
         * 
         * @param productOid
         * @param customerOid
         */
        public EntitlementVO(long productOid, long customerOid) {
            this.productOid = productOid;
            this.customerOid = customerOid;
        }

        public String toString() {
            String ret = "productOid " +productOid +", "
            + "customerOid " +customerOid +", "
            + "active " +active +", "
            + "invStatus " +invStatus +", "
            + "miStatus " +miStatus + ","
            + "usageCollectionLevel " + usageCollectionLevel;
            return ret;
        }

        /**
         * Returns the active.
         * 
         * @return true if the entitlement is active, false if it is inactive.
         */
        public boolean isActive() {
            return active;
        }

        /**
         * Sets the active.
         * 
         * @param active
         *            The active to set.
         */
        public void setActive(boolean active) {
            this.active = active;
        }

        /**
         * Returns the customerOid.
         * 
         * @return long
         */
        public long getCustomerOid() {
            return customerOid;
        }

        /**
         * Sets the customerOid.
         * 
         * @param customerOid
         *            The customerOid to set
         */
        public void setCustomerOid(long customerOid) {
            this.customerOid = customerOid;
        }

        /**
         * Sets the invStatus.
         * @param invStatus The invStatus to set
         */
        public void setInvStatus(boolean invStatus) {
            this.invStatus = invStatus;
        }
        
        /**
         * Returns the invStatus.
         * @return boolean
         */
        public boolean isInvStatus() {
            return invStatus;
        }

        /**
         * Returns the miStatus.
         * @return boolean
         */
        public boolean isMiStatus() {
            return miStatus;
        }

        /**
         * Sets the miStatus.
         * @param miStatus The miStatus to set
         */
        public void setMiStatus(boolean miStatus) {
            this.miStatus = miStatus;
        }

        /**
         * Returns the productOid.
         * @return long
         */
        public long getProductOid() {
            return productOid;
        }

        /**
         * Sets the productOid.
         * @param productOid The productOid to set
         */
        public void setProductOid(long productOid) {
            this.productOid = productOid;
        }
        
        /**
         * Verifies if the entitlement is a default one that was not retrieved from database
         * @return
         */
        public boolean isDefault() {
            // oid stays 0 until doInsert assigns one or fillVoFromRS reads it. Both the fallback
            // from load and a new unsaved VO therefore report true.
            return oid == 0;
        }
        
        /**
         * This is an alias method for isInvStatus
         * @return
         */
        public boolean isDiscoveryEnabled() {
            // This returns the same field as isInvStatus and setInvStatus, so both names always
            // agree.
            return invStatus;
        }

        /**
         * Get usage collectin level for this product
         * @return usage collection level
         */
        public int getUsageCollectionLevel() {
            return usageCollectionLevel;
        }

        /**
         * Set Usage collection level for this product
         * @param usageCollectionLevel usage collection level
         */
        public void setUsageCollectionLevel(int usageCollectionLevel) {
            this.usageCollectionLevel = usageCollectionLevel;
        }

        /**
         * The timestamp of last update to this entitlement
         * @return
         */
        public int getUpdateTime() {
            return updateTime;
        }

        /**
         * Set timestamp of last update to this entitlement.
         * @param updateTime timestamp of last update to this entitlement to be set.
         */
        public void setUpdateTime(int updateTime) {
            this.updateTime = updateTime;
        }
    }

}
