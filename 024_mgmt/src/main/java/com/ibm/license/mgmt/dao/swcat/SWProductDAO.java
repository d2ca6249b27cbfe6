package com.ibm.license.mgmt.dao.swcat;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * Reads and writes swcat.swproduct rows as SWProductVO objects. Insert and update share one
 * parameter layout, and reads map columns by their position in ALL.
 */
public class SWProductDAO extends DAO {

    // automatically generated identification constants
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved."; //$NON-NLS-1$

    /** This is a "true" software product */
    public static final Short PRODUCT_TYPE_SIMPLE = new Short((short) 1);

    /** This is a collection of many other products */
    public static final Short PRODUCT_TYPE_COMPLEX = new Short((short) 2);

    /**
     * It includes all product types
     */
    public static final Short PRODUCT_TYPE_ALL = new Short((short) 7);

    /**
     * Usage collection eligible flag. This product can not have software
     * signatures to be usage eligible
     */
    public static final String USAGE_COLLECTION_NOT_ELIGIBLE = "0"; //$NON-NLS-1$

    /**
     * Usage collection eligible flag. This product has at least one software
     * signatures that is usage eligible
     */
    public static final String USAGE_COLLECTION_ELIGIBLE = "1"; //$NON-NLS-1$

    /**
     * default value for vendor OID when adding a software product
     */
    public static final long DEFAULT_VENDOR_ID = 1;

    /**
     * default value for tree level when adding a software product
     */
    public static final int DEFAULT_TREE_LEVEL = 3;

    /**
     * default value for ISIBM field when adding a software product
     */
    public static final boolean DEFAULT_IS_IBM = false;

    /**
     * default value for PRODUCT_TYPE field when adding a software product
     */
    public static final short DEFAULT_TYPE = PRODUCT_TYPE_SIMPLE;

    // statuses
    public static final short REPLACEABLE = 1;

    /**
     * Status values stored in the status column. MOVED (3) is the status findByGuid filters on.
     */
    public static final short REPLACED = 2;

    public static final short MOVED = 3;

    public static final String PREFIX_EXT_ID = "IBM_"; //$NON-NLS-1$ 

    /** List of database columns in this table */
    private static final String ALL = "id, name, version, tree_level, vendor_id, is_ibm, ext_id, type, status," //$NON-NLS-1$
            + "description, last_modified, is_pvu, is_sub_cap, license_type," //$NON-NLS-1$
            + " is_monitored, guid, display_name, deleted, is_stg, stg_group "; //$NON-NLS-1$ 

    /** Statement to load all fields from the database */
    private static final String SQL_LOAD = "SELECT " //$NON-NLS-1$
            + ALL
            + "FROM swcat.swproduct " //$NON-NLS-1$
            + "WHERE id = ?"; //$NON-NLS-1$

    /**
     * Statement to run a basic insert.
     */
    private static final String SQL_INSERT = "INSERT INTO swcat.swproduct(" //$NON-NLS-1$
            + "	name, " //$NON-NLS-1$
            + "	version, " //$NON-NLS-1$
            + "	tree_level, " //$NON-NLS-1$
            + "	vendor_id, " //$NON-NLS-1$
            + "	is_ibm, " //$NON-NLS-1$
            + "	ext_id, " //$NON-NLS-1$
            + "	type, " //$NON-NLS-1$
            + "	status, " //$NON-NLS-1$
            + "	description, " //$NON-NLS-1$
            + "	is_pvu, " //$NON-NLS-1$
            + "	is_sub_cap, " //$NON-NLS-1$
            + "	license_type, " //$NON-NLS-1$
            + "	guid, " //$NON-NLS-1$
            + "	display_name," //
            + "    deleted," //
            + "    is_stg," //
            + "    stg_group," //
            + " 	id)" //$NON-NLS-1$
            + " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"; //$NON-NLS-1$

    /**
     * Statement to run a basic update.
     */
    private static final String SQL_UPDATE = "UPDATE swcat.swproduct SET " //$NON-NLS-1$
            + "	name = ?, " //$NON-NLS-1$
            + "	version = ?, " //$NON-NLS-1$
            + "	tree_level = ?, " //$NON-NLS-1$
            + "	vendor_id = ?, " //$NON-NLS-1$
            + "	is_ibm = ?, " //$NON-NLS-1$
            + "	ext_id = ?, " //$NON-NLS-1$
            + "	type = ?, " //$NON-NLS-1$
            + "	status = ?, " //$NON-NLS-1$
            + "	description = ?, " //$NON-NLS-1$
            + "	is_pvu = ?, " //$NON-NLS-1$
            + "	is_sub_cap = ?, " //$NON-NLS-1$
            + "	license_type = ?, " //$NON-NLS-1$
            + "	guid = ?, " //$NON-NLS-1$
            + "	display_name = ?," //
            + "    deleted = ?," //
            + "    is_stg = ?," //
            + "    stg_group = ?" //
            + " WHERE" //$NON-NLS-1$
            + "    id = ?"; //$NON-NLS-1$

    /**
     * Statement to mark all non-usage products
     */
    private static final String SQL_MARK_NON_USAGE_PRODUCTS = "MERGE INTO swcat.swproduct AS swproduct " //$NON-NLS-1$
            + "USING ( " //$NON-NLS-1$
            + "	SELECT " //$NON-NLS-1$
            + "		product.id AS product_id, " //$NON-NLS-1$
            + "		CASE " //$NON-NLS-1$
            + "		WHEN temp.usage_eligible IS NULL THEN 0" //$NON-NLS-1$
            + "		ELSE temp.usage_eligible " //$NON-NLS-1$
            + "		END AS usage_eligible " //$NON-NLS-1$
            + "	FROM swcat.swproduct product " //$NON-NLS-1$
            + "	LEFT JOIN ( " //$NON-NLS-1$
            + "		SELECT product_id, SUM(usage_eligible) AS usage_eligible " //$NON-NLS-1$
            + "		FROM " //$NON-NLS-1$
            + "		( " //$NON-NLS-1$
            + "			SELECT DISTINCT " //$NON-NLS-1$
            + "				branch.product_id AS product_id, " //$NON-NLS-1$
            + "				CASE " //$NON-NLS-1$
            + "				WHEN " //$NON-NLS-1$
            + "					signature.sig_scope = 0" //$NON-NLS-1$
            + "					OR " //$NON-NLS-1$
            + "					signature.sig_scope = 2" //$NON-NLS-1$
            + "					THEN 1" //$NON-NLS-1$
            + "				ELSE 0" //$NON-NLS-1$
            + "				END AS usage_eligible " //$NON-NLS-1$
            + "			FROM swcat.branch branch " //$NON-NLS-1$
            + "			INNER JOIN swcat.comp_sig_rel comp_sig_rel " //$NON-NLS-1$
            + "			ON branch.component_id = comp_sig_rel.component_id " //$NON-NLS-1$
            + "			INNER JOIN swcat.signature signature " //$NON-NLS-1$
            + "			ON comp_sig_rel.signature_id = signature.id " //$NON-NLS-1$
            + "			WHERE branch.type IN (10, 11) " //$NON-NLS-1$
            + "AND branch.deleted = 0" //$NON-NLS-1$
            + " 		) AS products_temp " //$NON-NLS-1$
            + "		GROUP BY " //$NON-NLS-1$
            + "			product_id " //$NON-NLS-1$
            + "	) AS temp " //$NON-NLS-1$
            + "	ON product.id = temp.product_id " //$NON-NLS-1$
            + ") AS usage_products " //$NON-NLS-1$
            + "ON swproduct.id = usage_products.product_id " //$NON-NLS-1$
            + "WHEN MATCHED THEN " //$NON-NLS-1$
            + "	UPDATE SET swproduct.is_monitored = usage_products.usage_eligible"; //$NON-NLS-1$

    /**
     * Statement to find a product by its Guid
     */
    private static final String SQL_FIND_BY_GUID = "SELECT " //$NON-NLS-1$
            + ALL
            + "FROM swcat.swproduct " //$NON-NLS-1$
            + "WHERE guid = ? "; //$NON-NLS-1$

    /**
     * Statement to find a product by its Name and its Version - no status check
     */
    private static final String SQL_FIND_BY_NAME_VERSION_OBJ = "SELECT " //$NON-NLS-1$
            + ALL
            + "FROM adm.swproduct " //$NON-NLS-1$
            + "WHERE name = ? AND version = ?"; //$NON-NLS-1$

    /**
     * Statement to find all products by its Display Name
     */
    private static final String SQL_FIND_BY_DISPLAY_NAME = "SELECT " //$NON-NLS-1$
            + ALL
            + "FROM adm.swproduct " //$NON-NLS-1$
            + "WHERE display_name = ?"; //$NON-NLS-1$

    /**
     * Statement to find a product by its Extended ID.
     */
    private static final String SQL_FIND_BY_EXT_ID = "SELECT " //$NON-NLS-1$
            + ALL
            + "FROM " //$NON-NLS-1$
            + "		adm.swproduct " //$NON-NLS-1$
            + "WHERE " //$NON-NLS-1$
            + "		ext_id = ? "; //$NON-NLS-1$

    /**
     * Statement to find the products version/release that is IBM/Non-IBM
     */
    private static final String SQL_COUNT_IBM = "SELECT COUNT(DISTINCT (is_ibm)) " //$NON-NLS-1$
            + "FROM adm.swproduct " //$NON-NLS-1$
            + "WHERE id "; //$NON-NLS-1$

    /**
     * Statement to find usage products
     */
    private static final String SQL_FIND_USAGE_PRODUCTS = "SELECT " //$NON-NLS-1$
            + "	id " //$NON-NLS-1$
            + "FROM adm.swproduct " //$NON-NLS-1$
            + "WHERE is_monitored = 1"; //$NON-NLS-1$

    /**
     * Statement (incomplete) to find parent in swprod_hier for a release.
     */
    private static final String SQL_FIND_PARENT_VERSION_CLAUSE = "ON hier.version_id = id " //$NON-NLS-1$
            + "WHERE hier.release_id = ?"; //$NON-NLS-1$

    /**
     * Statement (incomplete) to find parent in swprod_hier for a version.
     */
    private static final String SQL_FIND_PARENT_PRODUCT_CLAUSE = "ON hier.product_id = id " //$NON-NLS-1$
            + "WHERE hier.version_id = ?"; //$NON-NLS-1$

    /**
     * Statement (the common beginning) to run to find parent in swprod_hier.
     */
    private static final String SQL_FIND_PARENT = "SELECT " //$NON-NLS-1$
            + ALL
            + "FROM swcat.swprod_hier hier " //$NON-NLS-1$
            + "JOIN swcat.swproduct "; //$NON-NLS-1$

    /**
     * this class is just a wrapper for the super type. Just set property
     * tableName
     */
    public SWProductDAO() {
        // tableName is the inherited field that names the table this DAO works on.
        tableName = "swcat.swproduct"; //$NON-NLS-1$
    }

    /**
     * Insert some values to the database (all of them, not just specific ones
     * in the vo).
     * 
     * @param con
     *            connection to the database
     * @param targets
     *            target vos
     * @throws com.ibm.license.mgmt.msgandtrace.system.SlmException
     *             on some problems
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> targets)
            throws SlmException {
        PreparedStatement stmt = null;

        // Each VO is prepared, executed and closed in turn. An error on one VO stops the loop, and
        // the VOs before it have already been executed.
        for (PersistentVO vo : targets) {
            try {
                SWProductVO target = null;

                // A VO of another type stops the batch at that point.
                if (!(vo instanceof SWProductVO)) {
                    throw objectTypeIncorrectSlmException();
                }

                target = (SWProductVO) vo;

                stmt = con.prepareStatement(SQL_INSERT);
                // The new OID is taken and stored on the VO before filling, because fillStatement
                // binds it as the explicit id value. The VO keeps this OID even if the insert
                // below fails.
                target.setOid(getNextOid());
                fillStatement(stmt, target);

                stmt.executeUpdate();

            } catch (SQLException sle) {
                throw SqlUtility.sqlToSlmException(sle);
            } finally {
                // always close it
                DB2Utility.close(stmt);
            }
        }
    }

    /**
     * Load all fields from the database.
     * 
     * @param con
     *            connection to the database
     * @param oid
     *            OID of the entity to load
     * @return an object with loaded values
     * @throws com.ibm.license.mgmt.msgandtrace.system.SlmException
     *             on some problems
     */
    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        SWProductVO target = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = con.prepareStatement(SQL_LOAD);
            DB2Utility.setLong(stmt, 1, oid);

            rs = stmt.executeQuery();
            // execute statement & result set setting
            DB2Utility.forceNextResultSet(rs);

            target = createVOFromResultSet(rs);

        } catch (SQLException sle) {
            throw SqlUtility.sqlToSlmException(sle);
        } finally {
            // Closed in reverse order of opening; the result set before its statement.
            DB2Utility.close(rs);
            DB2Utility.close(stmt);

        }

        return target;
    }

    /**
     * Update some values of the entity (all of them, not just specific ones).
     * 
     * @param con
     *            db connection
     * @param targets
     *            target database entries
     * @throws com.ibm.license.mgmt.msgandtrace.system.SlmException
     *             on some problems
     */
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> targets)
            throws SlmException {
        PreparedStatement stmt = null;
        for (PersistentVO vo : targets) {
            try {
                SWProductVO target = null;

                if (!(vo instanceof SWProductVO)) {
                    throw objectTypeIncorrectSlmException();
                }

                target = (SWProductVO) vo;

                stmt = con.prepareStatement(SQL_UPDATE);
                // Unlike the insert, the VO's existing OID is bound last and selects the row to
                // update.
                fillStatement(stmt, target);

                stmt.executeUpdate();

            } catch (SQLException sle) {
                throw SqlUtility.sqlToSlmException(sle);
            } finally {
                // always close it
                DB2Utility.close(stmt);
            }
        }
    }

    /**
     * creates a VO from the result set using the specified select statement..
     * Override this method in each DAO implementation.
     * 
     * @param rs
     *            resultset pointing onto a row containing PersistentVO
     *            attributes
     * @return loaded vo
     * @throws SQLException
     *             on some SQL problems
     */
    @Override
    protected SWProductVO createVOFromResultSet(ResultSet rs)
            throws SQLException {

        // Logs the result set object only, not its row values.
        trace.debug("createVOFromResultSet(" + rs + ")"); //$NON-NLS-1$ //$NON-NLS-2$

        // Positions 1 to 20 follow the column order of ALL, so any change to ALL needs the same
        // change here. is_pvu and is_sub_cap read as true only when the stored value is exactly 1,
        // which matches the 1 or 0 that fillStatement writes.
        SWProductVO vo = new SWProductVO(DB2Utility.getLong(rs, 1), // id
                DB2Utility.getString(rs, 2), // name
                DB2Utility.getString(rs, 3), // version
                DB2Utility.getShort(rs, 4), // tree_level
                DB2Utility.getLong(rs, 5), // vendor_id
                DB2Utility.getShort(rs, 6), // is_ibm
                DB2Utility.getString(rs, 7), // ext_id
                DB2Utility.getShort(rs, 8), // type
                DB2Utility.getShort(rs, 9), // status
                DB2Utility.getOptString(rs, 10), // description
                DB2Utility.getGmtTimestamp(rs, 11), // last_modified
                DB2Utility.getShort(rs, 12) == 1, // is_pvu
                DB2Utility.getShort(rs, 13) == 1, // is_sub_cap
                DB2Utility.getShort(rs, 14) // license_type
        );
        // These columns are not constructor arguments, so they are applied after construction.
        vo.setMonitored(DB2Utility.getBoolean(rs, 15)); // is_monitored
        vo.setGuid(DB2Utility.getString(rs, 16)); // guid
        vo.setDisplayName(DB2Utility.getString(rs, 17)); // display_name
        // Any non-zero deleted value reads as true; fillStatement writes only 1 or 0.
        vo.setDeleted(DB2Utility.getInteger(rs, 18) != 0); // deleted
        vo.setStgPriced(DB2Utility.getBoolean(rs, 19));//is_stg
        vo.setStgGroup(DB2Utility.getOptString(rs, 20)); // stg_group

        return vo;
    }

    /**
     * fill the statement parameters from the SWProductVO object (all fields are
     * saved...)
     */
    private void fillStatement(PreparedStatement stmt, SWProductVO target)
            throws SQLException {

        // Positions 1 to 17 follow the column order shared by SQL_INSERT and SQL_UPDATE. Both
        // statements put id at position 18: it is the last insert column and the WHERE key of the
        // update. That is why this one method fills either statement. A column added to one
        // statement must go at the same position in the other, with id kept last.
        DB2Utility.setString(stmt, 1, target.name);
        DB2Utility.setString(stmt, 2, target.version);
        DB2Utility.setInteger(stmt, 3, target.treeLevel);
        DB2Utility.setLong(stmt, 4, target.vendorOid);
        DB2Utility.setShort(stmt, 5, target.isIBM);
        DB2Utility.setString(stmt, 6, target.extId);
        DB2Utility.setShort(stmt, 7, target.type);
        DB2Utility.setShort(stmt, 8, target.status);
        DB2Utility.setOptString(stmt, 9, target.description);
        // Booleans are stored as 1 or 0 to match the == 1 test in createVOFromResultSet.
        DB2Utility.setShort(stmt, 10, (target.pvuPriced ? ((short) 1)
                : ((short) 0)));
        DB2Utility.setShort(stmt, 11, (target.subCap ? ((short) 1) : ((short) 0)));
        DB2Utility.setOptShort(stmt, 12, target.licenseType);
        DB2Utility.setString(stmt, 13, target.guid);
        // A null display name is stored as the name, so after a round trip getDisplayName returns
        // the name. For example, name "Foo" with no display name stores and reloads "Foo".
        DB2Utility.setString(stmt, 14,
                (target.displayName == null ? target.name : target.displayName));
        DB2Utility.setInteger(stmt, 15, (target.deleted ? 1 : 0));
        DB2Utility.setBoolean(stmt, 16, target.isStgPriced());
        DB2Utility.setOptString(stmt, 17, target.getStgGroup());

        // use OID as a key in the where part.
        DB2Utility.setLong(stmt, 18, target.getOid());

    }

    /**
     * Find parent product for given release
     * 
     * @param releaseOid
     * @return
     * @throws SlmException
     */
    public SWProductVO findParentForRelease(long releaseOid)
            throws SlmException {
        // Joins swprod_hier to the product whose id is the hierarchy's version_id for the given
        // release_id.
        return (SWProductVO) loadVO(SQL_FIND_PARENT
                + SQL_FIND_PARENT_VERSION_CLAUSE, releaseOid);
    }

    /**
     * Find parent product for given version
     * 
     * @param versionOid
     * @return
     * @throws SlmException
     */
    public SWProductVO findParentForVersion(long versionOid)
            throws SlmException {
        // Joins swprod_hier to the product whose id is the hierarchy's product_id for the given
        // version_id.
        return (SWProductVO) loadVO(SQL_FIND_PARENT
                + SQL_FIND_PARENT_PRODUCT_CLAUSE, versionOid);
    }

    /**
     * This method finds product with given Guid or null if product not found
     * 
     * @param guid
     *            of the product searched
     * @return SWProductVO for the searched product, or null if SWProductVO with
     *         given Guid does not exist
     * @throws SlmException
     */
    public SWProductVO findByGuid(String guid) throws SlmException {
        List resultList = findByGuid(guid, false);
        // More than one non-MOVED row with this guid raises an exception rather than picking one.
        // No match returns null.
        if (resultList.size() > 1)
            throw new SlmException("CODDB2102E");
        else
            return (resultList.isEmpty() ? null
                    : (SWProductVO) resultList.get(0));
    }

    /**
     * This method finds products with given Guid. It can be in include or exclude
     * mode.
     * 
     * @param guid
     *            of the product searched
     * @param searchForDeleted
     *            status true for DELETED and false for ACTIVE
     * @return list of SWProductVO for the searched product, empty if no
     *         SWProductVO with given Guid exists
     * @throws SlmException
     */
    public List<SWProductVO> findByGuid(String guid, boolean searchForDeleted) throws SlmException {
        // Status 3 is the value of MOVED. With searchForDeleted true, only rows in that status are
        // returned; otherwise rows in every other status are returned. The clause is appended
        // after the guid condition, so the guid binds first and the status second.
        String deleted = searchForDeleted ? " AND status = ? " : " AND status != ? ";
        return loadMultipleVO(SQL_FIND_BY_GUID + deleted, SWProductVO.class, guid, Short.valueOf((short) 3));
    }

    /* find SW Product by name and version - no status check */
    /**
     * Find software product by its Name and version.
     * 
     * @param name
     * @param version
     * @return
     * @throws SlmException
     */
    public SWProductVO findByNameVersion(String name, String version)
            throws SlmException {
        trace.jtrace("findByNameVersion", "name - version", //$NON-NLS-1$ //$NON-NLS-2$
                name + " - " + version); //$NON-NLS-1$
        Connection con = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        SWProductVO target = null;

        try {
            // Reads adm.swproduct, whereas load, insert and update use swcat.swproduct.
            stmt = con.prepareStatement(SQL_FIND_BY_NAME_VERSION_OBJ);
            DB2Utility.setOptString(stmt, 1, name);
            DB2Utility.setOptString(stmt, 2, version);

            rs = stmt.executeQuery();
            // only one is expected - take the first one
            if (rs.next()) {
                target = createVOFromResultSet(rs);
            }
        } catch (SQLException sle) {
            throw SqlUtility.sqlToSlmException(sle);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return target;
    }

    /**
     * Find all software products with the given display name.
     * 
     * @param displaName
     * @return
     * @throws SlmException
     */
    public List<SWProductVO> findByDisplayName(String displaName)
            throws SlmException {
        Connection con = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        SWProductVO target = null;
        List<SWProductVO> result = new ArrayList<SWProductVO>();

        try {
            stmt = con.prepareStatement(SQL_FIND_BY_DISPLAY_NAME);
            DB2Utility.setString(stmt, 1, displaName);

            rs = stmt.executeQuery();
            // Every matching row is returned; no match gives an empty list, never null.
            while (rs.next()) {
                target = createVOFromResultSet(rs);
                result.add(target);
            }
        } catch (SQLException sle) {
            throw SqlUtility.sqlToSlmException(sle);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return result;
    }

    /* find SW Product by ext_id - no status check */
    /**
     * Find SW product by its Extended ID.
     * 
     * @param ext_id
     * @return
     * @throws SlmException
     */
    public SWProductVO findByExtID(String ext_id) throws SlmException {
        trace.jtrace("findByExtID", "ext_id=", ext_id); //$NON-NLS-1$
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        SWProductVO target = null;

        try {
            con = getConnection();
            stmt = con.prepareStatement(SQL_FIND_BY_EXT_ID);
            stmt.setString(1, ext_id);

            rs = stmt.executeQuery();
            // only one is expected - take the first one
            if (rs.next()) {
                target = createVOFromResultSet(rs);
            }
        } catch (SQLException sle) {
            throw SqlUtility.sqlToSlmException(sle);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return target;
    }

    /**
     * Updates SWProduct table, mark products which are not linked through an
     * active product or release branch to any software signature or linked
     * only to software signatures which are not usage eligible.
     */
    public void markNonUsageProducts() throws SlmException {
        trace.trace("markNonUsageProducts()"); //$NON-NLS-1$

        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            con = getConnection();
            // The MERGE rewrites is_monitored on every product row, because its source selects all
            // products. Signatures are reached only through non-deleted branches of type 10 or 11,
            // and a signature counts as eligible when sig_scope is 0 or 2. DISTINCT leaves at most
            // one eligible and one ineligible row per product, so the SUM is 0 or 1. For example,
            // three eligible and two ineligible signatures give the rows (p,1) and (p,0) and a sum
            // of 1. A product with no linked signature gets 0 through the LEFT JOIN.
            stmt = con.prepareStatement(SQL_MARK_NON_USAGE_PRODUCTS);
            stmt.executeUpdate();
        } catch (SQLException sle) {
            throw SqlUtility.sqlToSlmException(sle);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);

            releaseConnection(con);
        }

    }

    /**
     * Find the oids of the given products which are usage products
     * 
     * @param productOids
     * @return
     * @throws SlmException
     */
    public Set<Long> findUsageProducts(long[] productOids) throws SlmException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Set<Long> usageProducts = new HashSet<Long>();

        try {
            con = getConnection();
            // Restricts the rows with is_monitored = 1, the flag written by markNonUsageProducts,
            // to the given oids. Repeated oids collapse in the returned set. Oids not found or not
            // monitored are left out.
            stmt = con.prepareStatement(SQL_FIND_USAGE_PRODUCTS + " AND id "
                    + DbUtility.buildInClause(productOids));
            rs = stmt.executeQuery();

            while (rs.next()) {
                usageProducts.add(DB2Utility.getLong(rs, 1));
            }
        } catch (SQLException sle) {
            throw SqlUtility.sqlToSlmException(sle);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);

            releaseConnection(con);
        }
        return usageProducts;
    }

    /**
     * Check if all the given products have the same is_ibm value
     * 
     * @param productOids to be checked
     * @return true if all the given products have the same is_ibm value,
     *         otherwise return false
     * @throws SlmException
     */
    public boolean isIBMSameValue(long[] productOids) throws SlmException {
        trace.jtrace("isIBMSameValue", "productOids=", productOids);

        int result = 0;

        // SQL_COUNT_IBM ends with "WHERE id ", so the IN clause built from the oids is appended
        // directly.
        result = sqlCount(SQL_COUNT_IBM + DbUtility.buildInClause(productOids), null, null, null);

        // COUNT(DISTINCT is_ibm) is 1 only when every matching product shares one value. Three
        // products all at 0 give 1 and true; a mix of 0 and 1 gives 2 and false. Oids that match
        // no row give 0 and false.
        boolean isIBMSameValue = result == 1;
        trace.jdata("isIBMSameValue", "isIBMSameValue=", isIBMSameValue);

        return isIBMSameValue;
    }

    /**
     * Value object for one swproduct row. Vendor 1, tree level 3, simple type, status 1 and is_ibm
     * from DEFAULT_IS_IBM are the defaults for a new product.
     */
    public static class SWProductVO extends PersistentVO {

        private String name; // mandatory field
        private String version; // mandatory field
        private long vendorOid = DEFAULT_VENDOR_ID; // mandatory field
        private int treeLevel = DEFAULT_TREE_LEVEL; // mandatory field

        /**
         * is_ibm is held as a short, as in the column, rather than a boolean.
         */
        private short isIBM = DbUtility.booleanToShort(DEFAULT_IS_IBM);
        private String extId = null;
        private String description = null;
        // mandatory field.
        private short type = DEFAULT_TYPE;
        /**
         * The default 1 equals the REPLACEABLE status value.
         */
        private short status = 1;
        // Nullable
        private Short licenseType;
        private boolean pvuPriced;
        private boolean subCap;
        private boolean stgPriced;
        private String stgGroup;

        private boolean isMonitored;
        private String guid;
        private String displayName;
        private boolean deleted = false;

        /*
         * temporary values.
         */
        private transient Integer versionNumber;
        /**
         * Both numbers are derived from version and are transient, so they are not serialized and
         * are null on a deserialized instance until setVersion runs. setReleaseNumber can leave
         * releaseNumber out of step with version until the next setVersion.
         */
        private transient Integer releaseNumber;

        /**
         * Default constructor.
         */
        public SWProductVO() {
        }

        /**
         * Constructor with parameters (including OID).
         */
        public SWProductVO(long oid, String name, String version, int treeLevel,
                long vendorOid, short isIBM, String extId, short type,
                short status, String description, Timestamp lastModified,
                boolean pvuPriced, boolean subCap, short licenseType) {
            this.name = name;
            this.version = version;
            this.vendorOid = vendorOid;
            this.treeLevel = treeLevel;
            this.isIBM = isIBM;
            this.extId = extId;
            this.description = description;
            this.type = type;
            this.status = status;
            // Must run after version is assigned, since parseVersion reads it.
            parseVersion();
            this.lastModified = lastModified;
            this.pvuPriced = pvuPriced;
            this.subCap = subCap;
            this.licenseType = licenseType;
            this.oid = oid;
        }

        /**
         * Prepare formatted string containing all attributes. Mainly for
         * debugging and logging purposes.
         */
        @Override
        public String toString() {
            // The arguments must stay in the same order as the labels. deleted, versionNumber and
            // releaseNumber are not printed.
            return String.format(
                    "[%s]" + " id=%s"
                            + ", name=%s"
                            + ", version=%s"
                            + ", vendorOid=%s"
                            + ", treeLevel=%s"
                            + ", isIBM=%s"
                            + ", type=%s"
                            + ", status=%s"
                            + ", description=%s"
                            + ", extId=%s"
                            + ", pvuPriced=%s"
                            + ", subCap=%s"
                            + ", stgPriced=%s"
                            + ", licenceType=%s"
                            + ", isMonitored=%s"
                            + ", guid=%s"
                            + ", lastModified=%s"
                            + " ,displayName=%s"
                            + ", stgGroup=%s",
                    this.getClass().getName(), oid, name, version, vendorOid,
                    treeLevel, isIBM, type, status, description, extId,
                    pvuPriced, subCap, stgPriced, licenseType, isMonitored,
                    guid, lastModified, displayName, stgGroup);
        }

        /**
         * Set value of OID.
         * 
         * @param oid
         *            value to set
         */
        public void setOid(long oid) {
            // doInsert uses this to give a new row its OID before the insert runs.
            this.oid = oid;
        }

        /**
         * parse version to get release and version. Called internally from
         * initializing (constructors), setVersion method.
         */
        private void parseVersion() {
            // Both numbers are reset first, so a version with fewer parts does not keep the values
            // of the previous one.
            versionNumber = null;
            releaseNumber = null;

            // version must not be null, since it is trimmed here. StringTokenizer drops empty
            // tokens, so "7.2.1" gives version 7 and release 2, and "7..2" also gives 7 and 2.
            // "10" gives 10 with no release, and "" leaves both null. A non-numeric first or
            // second token, as in "7.x", throws NumberFormatException.
            StringTokenizer stringTokenizer = new StringTokenizer(version
                    .trim(), ".");
            if (stringTokenizer.hasMoreTokens()) {
                String vs = stringTokenizer.nextToken();
                if (!vs.equals("")) {
                    versionNumber = new Integer(vs);
                    if (stringTokenizer.hasMoreTokens()) {
                        vs = stringTokenizer.nextToken();
                        if (!vs.equals("")) {
                            releaseNumber = new Integer(vs);
                        }
                    }
                }
            }

        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getExtId() {
            return extId;
        }

        public void setExtId(String extId) {
            this.extId = extId;
        }

        public short isIBM() {
            return isIBM;
        }

        public void setIBM(short ibm) {
            isIBM = ibm;
        }

        public Short getLicenseType() {
            return licenseType;
        }

        public void setLicenseType(Short licenseType) {
            this.licenseType = licenseType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isPvuPriced() {
            return pvuPriced;
        }

        public void setPvuPriced(boolean pvuPriced) {
            this.pvuPriced = pvuPriced;
        }
        
        public boolean isStgPriced() {
            return stgPriced;
        }

        public void setStgPriced(boolean stgPriced) {
            this.stgPriced = stgPriced;
        }
        
        public String getStgGroup() {
            return stgGroup;
        }

        public void setStgGroup(String stgGroup) {
            this.stgGroup = stgGroup;
        }

        public Integer getReleaseNumber() {
            return releaseNumber;
        }

        public void setReleaseNumber(Integer releaseNumber) {
            this.releaseNumber = releaseNumber;
        }

        public short getStatus() {
            return status;
        }

        public void setStatus(short status) {
            this.status = status;
        }

        public boolean isSubCap() {
            return subCap;
        }

        public void setSubCap(boolean subCap) {
            this.subCap = subCap;
        }

        public int getTreeLevel() {
            return treeLevel;
        }

        public void setTreeLevel(int treeLevel) {
            this.treeLevel = treeLevel;
        }

        public short getType() {
            return type;
        }

        public void setType(short type) {
            this.type = type;
        }

        public long getVendorOid() {
            return vendorOid;
        }

        public void setVendorOid(long vendorOid) {
            this.vendorOid = vendorOid;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
            parseVersion();
        }

        public Integer getVersionNumber() {
            return versionNumber;
        }

        public boolean isMonitored() {
            return isMonitored;
        }

        public void setMonitored(boolean isMonitored) {
            this.isMonitored = isMonitored;
        }

        public String getGuid() {
            return guid;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public String getDisplayName() {
            return displayName;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        /**
         * @return the deleted
         */
        public boolean isDeleted() {
            return deleted;
        }

        /**
         * @param deleted the deleted to set
         */
        public void setDeleted(boolean deleted) {
            this.deleted = deleted;
        }
    }

}
