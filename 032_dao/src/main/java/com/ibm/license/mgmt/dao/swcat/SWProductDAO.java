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
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class SWProductDAO extends DAO 
{
	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    
    /**
     * Indicates a simple product type.
     */
    public static final Short PRODUCT_TYPE_SIMPLE		= new Short((short) 0x0001);
    /**
     * Indicates a complex product type.
     */
    public static final Short PRODUCT_TYPE_COMPLEX    	= new Short((short) 0x0002);
    /**
     * Indicates a product type with any value.
     */
    public static final Short PRODUCT_TYPE_ALL    		= new Short((short) 0x0007);
    
    /**
     * Indicates that the product is not eligible for usage collection.
     */
    public static final String USAGE_COLLECTION_NOT_ELIGIBLE = "0";
    /**
     * Indicates that the product is eligible for usage collection.
     */
    public static final String USAGE_COLLECTION_ELIGIBLE = "1";

    
    /**
     * Default vendor id.
     */    
	public static final long DEFAULT_VENDOR_ID = 1;
    /**
     * Default tree level.
     */
    public static final int DEFAULT_TREE_LEVEL = 3;
    /**
     * Default is_ibm value.
     */
    public static final boolean DEFAULT_IS_IBM = false;
    /**
     * Default product type.
     */
    public static final short DEFAULT_TYPE = PRODUCT_TYPE_SIMPLE;
    
    /**
     * The  status of replacable.
     */
    public static final short REPLACEABLE = 0x0001;
    
    /**
     * The  status of replaced.
     */
    public static final short REPLACED = 0x0002;
    
    /**
     * Status value that findByGuid uses to separate moved products from all others.
     */
    public static final short MOVED = 0x0003;
    
    public static final String PREFIX_EXT_ID = "IBM_";
    
    
    /**
     * The trailing space lets "FROM" be appended directly. The column order here fixes the indexes
     * used in createVOFromResultSet.
     */
    private static final String ALL =
        "id, name, version, tree_level, vendor_id, " +
        "is_ibm, ext_id, type, status," +
        "description, last_modified, is_pvu, is_sub_cap, license_type, " +
        "is_monitored, guid, display_name, deleted, is_stg, stg_group ";
    
    private static final String SQL_LOAD =
        "SELECT " + ALL +
        "FROM swcat.swproduct " +
        "WHERE id = ?";
    
    private static final String SQL_INSERT =
        "INSERT INTO swcat.swproduct(" + 
        "	name, " +
        "	version, " +
        "	tree_level, " +
        "	vendor_id, " +
        "	is_ibm, " +
        "	ext_id, " +
        "	type, " +
        "	status, " +
        "	description, " +
        "	is_pvu, " +
        "	is_sub_cap, " +
        "	license_type, " +
        "	guid, " +
        "	display_name," +      
        "    deleted," + 
        "    is_stg," + 
        "    stg_group, " + 
        "	id) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    
    private static final String SQL_UPDATE =
        "UPDATE swcat.swproduct SET " +
		"	name = ?, " +
		"	version = ?, " +
		"	tree_level = ?, " +
		"	vendor_id = ?, " +
		"	is_ibm = ?, " +
		"	ext_id = ?, " +
		"	type = ?, " +
		"	status = ?, " +
		"	description = ?, " +
		"	is_pvu = ?, " +
		"	is_sub_cap = ?, " +
		"	license_type = ?, " +
		"	guid = ?, " +
		"	display_name = ?," +
        "    deleted = ?," + 
        "    is_stg = ?," + 
        "    stg_group = ?" + 
        " WHERE" +
        "    id = ?";
    
    /**
     * For every product row, sets is_monitored to 1 if any non-deleted branch of type 10 or 11
     * reaches a signature with sig_scope 0 or 2, and to 0 otherwise. DISTINCT leaves at most one 0
     * row and one 1 row per product, so the SUM is only ever 0 or 1. For example, scopes 0, 1 and
     * 2 under one product give the rows (p,1) and (p,0), which sum to 1. A product with no
     * matching branch gets NULL from the LEFT JOIN, and the CASE turns that into 0.
     */
    private static final String SQL_MARK_NON_USAGE_PRODUCTS =
        "MERGE INTO swcat.swproduct AS swproduct " +
        "USING ( " +
        "	SELECT " +
        "		product.id AS product_id, " +
        "		CASE " +
        "		WHEN temp.usage_eligible IS NULL THEN 0" +
        "		ELSE temp.usage_eligible " +
        "		END AS usage_eligible " +
        "	FROM swcat.swproduct product " +
        "	LEFT JOIN ( " +
        "		SELECT product_id, SUM(usage_eligible) AS usage_eligible " +
        "		FROM " +
        "		( " +
        "			SELECT DISTINCT " +
        "				branch.product_id AS product_id, " +
        "				CASE " +
        "				WHEN " +
        "					signature.sig_scope = 0" +
        "					OR " +
        "					signature.sig_scope = 2" +
        "					THEN 1" +
        "				ELSE 0" +
        "				END AS usage_eligible " +
        "			FROM swcat.branch branch " +
        "			INNER JOIN swcat.comp_sig_rel comp_sig_rel " +
        "			ON branch.component_id = comp_sig_rel.component_id " +
        "			INNER JOIN swcat.signature signature " +
        "			ON comp_sig_rel.signature_id = signature.id " +
        "			WHERE branch.type IN (10, 11) AND branch.deleted = 0 " +
        "		) AS products_temp " +
        "		GROUP BY " +
        "			product_id " +
        "	) AS temp " +
        "	ON product.id = temp.product_id " +
        ") AS usage_products ON swproduct.id = usage_products.product_id " +
        "WHEN MATCHED THEN " +
        "	UPDATE SET swproduct.is_monitored = usage_products.usage_eligible";
    
    
    private static final String SQL_FIND_BY_GUID =
        "SELECT " + ALL +
    	"FROM swcat.swproduct " +
    	"WHERE guid = ? ";
    
    private static final String SQL_FIND_BY_NAME_VERSION_OBJ =
        "SELECT " + ALL +
    	"FROM adm.swproduct " +
    	"WHERE name = ? AND version = ?";
    
    private static final String SQL_FIND_BY_DISPLAY_NAME =
        "SELECT " + ALL +
    	"FROM adm.swproduct " +
    	"WHERE display_name = ?";
    
    private static final String SQL_FIND_BY_EXT_ID =
        "SELECT " + ALL +
    	"FROM " +
		"		adm.swproduct " +
		"WHERE " +
		"		ext_id = ? ";
    
    private static final String SQL_COUNT_IBM =
        "SELECT COUNT(DISTINCT (is_ibm)) FROM adm.swproduct WHERE id ";
    
    private static final String SQL_FIND_USAGE_PRODUCTS =
        "SELECT " +
        "	id FROM adm.swproduct WHERE is_monitored = 1";
    
    private static final String SQL_FIND_PARENT_VERSION_CLAUSE =
        "ON hier.version_id = id WHERE hier.release_id = ?";
    
    private static final String SQL_FIND_PARENT_PRODUCT_CLAUSE =
        "ON hier.product_id = id WHERE hier.version_id = ?";
    
    /**
     * The parent clauses are appended after "JOIN swcat.swproduct ", and its trailing space is
     * what separates the table from their ON keyword.
     */
    private static final String SQL_FIND_PARENT =
        "SELECT " + ALL +
    	"FROM swcat.swprod_hier hier " +
  		"JOIN swcat.swproduct ";    
    
    public SWProductDAO()
    {
        super();

        tableName = "swcat.swproduct";
    }



    @Override
    protected void doInsert(Connection con, List<DAO.PersistentVO> pVOs)
        throws SlmException
    {
        PreparedStatement stmt = null;

        // Each VO gets its own statement, which is closed in finally before the next one is
        // prepared. The first failure, whether a wrong VO type or an SQLException, stops the loop,
        // and the earlier rows have already been executed.
        for (DAO.PersistentVO pVO : pVOs)
        {
            try 
            {
                SWProductVO vo = null;
                if(!(pVO instanceof SWProductVO) )
                {
                    throw objectTypeIncorrectSlmException();
                }
                vo = (SWProductVO) pVO;

                stmt = con.prepareStatement(SQL_INSERT);
                
                // The new oid must be set before fillStatement, because parameter 18 reads it. Any
                // oid already on the VO is overwritten.
                vo.setOid(getNextOid());
                fillStatement(stmt, vo);

                stmt.executeUpdate();
            }
            catch (final SQLException e)
            {
                throw SqlUtility.sqlToSlmException(e);
            }
            finally
            {
                DB2Utility.close(stmt);
            }
        }
    }
    
    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException
    {
        SWProductVO pvo = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try
        {
            stmt = con.prepareStatement(SQL_LOAD);
            DB2Utility.setLong(stmt, 1, oid);
            rs = stmt.executeQuery();
            // The cursor has to be positioned on the row before createVOFromResultSet reads any
            // columns.
            DB2Utility.forceNextResultSet(rs);
            pvo = createVOFromResultSet(rs);
        }
        catch (final SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
        }
        
        return pvo;
    }
    
    @Override
    protected void doUpdate(Connection con, List<DAO.PersistentVO> pVOs) throws SlmException
    {
        PreparedStatement stmt = null;
        
        // Same per-row handling as doInsert. The row updated is the one whose id equals the VO's
        // oid.
        for (DAO.PersistentVO pVO : pVOs)
        {
            try 
            {
                SWProductVO vo = null;
                if(!(pVO instanceof SWProductVO) )
                {
                    throw objectTypeIncorrectSlmException();
                }
                vo = (SWProductVO) pVO;
                
                stmt = con.prepareStatement(SQL_UPDATE);
                
                fillStatement(stmt, vo);
                
                stmt.executeUpdate();
            } 
            catch (final SQLException e) 
            {
                throw SqlUtility.sqlToSlmException(e);
            } 
            finally 
            {
                DB2Utility.close(stmt);
            } 
        }
    }

    
    @Override
    protected SWProductVO createVOFromResultSet(ResultSet rs)
    	throws SQLException
    {
        trace.debug("createVOFromResultSet(" + rs + ")");
        // Column indexes follow the order of ALL. Reordering ALL means renumbering every read
        // here. Columns 12 and 13 become true only for the value 1; any other value reads as
        // false.
        SWProductVO vo = new SWProductVO(
            DB2Utility.getLong(rs, 1),
            DB2Utility.getString(rs, 2),
            DB2Utility.getString(rs, 3),
            DB2Utility.getShort(rs, 4).shortValue(),
            DB2Utility.getLong(rs, 5),
            DB2Utility.getShort(rs, 6).shortValue(),
            DB2Utility.getString(rs, 7),
            DB2Utility.getShort(rs, 8).shortValue(),
            DB2Utility.getShort(rs, 9).shortValue(),
            DB2Utility.getOptString(rs, 10),
            DB2Utility.getGmtTimestamp(rs, 11),
            DB2Utility.getShort(rs, 12).shortValue() == 1,
            DB2Utility.getShort(rs, 13).shortValue() == 1,
            DB2Utility.getShort(rs, 14).shortValue());
        
        // These fields are not constructor arguments, so they are set after construction from
        // columns 15 to 20.
        vo.setMonitored(DB2Utility.getBoolean(rs, 15));
        vo.setGuid(DB2Utility.getString(rs, 16));
        vo.setDisplayName(DB2Utility.getString(rs, 17));
        // Any non-zero value in deleted reads as true, matching the 0/1 that fillStatement writes.
        int deleted = DB2Utility.getInteger(rs, 18);
        vo.setDeleted(deleted != 0);
        vo.setStgPriced(DB2Utility.getBoolean(rs, 19));
        vo.setStgGroup(DB2Utility.getOptString(rs, 20));
        
        return vo;
    }
    
    /**
     * Parameter positions must follow the column order of both SQL_INSERT and SQL_UPDATE. Both
     * statements put id last, as parameter 18, so one fill serves as the inserted key on insert
     * and as the WHERE key on update.
     */
    private void fillStatement(PreparedStatement stmt, SWProductVO vo)
    	throws SQLException
    {
        DB2Utility.setString(stmt, 1, vo.name);
        DB2Utility.setString(stmt, 2, vo.version);
        DB2Utility.setInteger(stmt, 3, vo.treeLevel);
        DB2Utility.setLong(stmt, 4, vo.vendorOid);
        DB2Utility.setShort(stmt, 5, vo.isIBM);
        DB2Utility.setString(stmt, 6, vo.extId);
        DB2Utility.setShort(stmt, 7, vo.type);
        DB2Utility.setShort(stmt, 8, vo.status);
        DB2Utility.setOptString(stmt, 9, vo.description);
        DB2Utility.setShort(stmt, 10, vo.pvuPriced ? (short) 1 : (short) 0);
        DB2Utility.setShort(stmt, 11, vo.subCap ? (short) 1 : (short) 0);
        DB2Utility.setOptShort(stmt, 12, vo.licenseType);
        DB2Utility.setString(stmt, 13, vo.guid);
        // A null display name is stored as the product name, so this path writes display_name
        // empty only when name is itself null.
        DB2Utility.setString(stmt, 14, vo.displayName == null ? vo.name : vo.displayName);
        DB2Utility.setInteger(stmt, 15, vo.deleted ? 1 : 0);
        DB2Utility.setBoolean(stmt, 16, vo.isStgPriced());
        DB2Utility.setOptString(stmt, 17, vo.getStgGroup());
        DB2Utility.setLong(stmt, 18, vo.getOid());
    }
    
    /**
     * Returns the swproduct row whose id is the hierarchy version_id recorded for the given
     * release_id.
     */
    public SWProductVO findParentForRelease(long id) throws SlmException 
    {
    	return (SWProductVO) loadVO(SQL_FIND_PARENT + SQL_FIND_PARENT_VERSION_CLAUSE, Long.valueOf(id));
    }
    
    /**
     * Returns the swproduct row whose id is the hierarchy product_id recorded for the given
     * version_id.
     */
    public SWProductVO findParentForVersion(long id) throws SlmException
    {
    	return (SWProductVO) loadVO(SQL_FIND_PARENT + SQL_FIND_PARENT_PRODUCT_CLAUSE, Long.valueOf(id));
    }
    
    /**
     * Find the sw product vo by guid
     * with status other than moved
     * @param guid The guid
     * @return The sw product vo
     * @throws SlmException
     */
    public SWProductVO findByGuid(String guid) throws SlmException
    { 
    	// Moved products are excluded. More than one remaining match is reported as error
    	// CODDB2102E instead of picking one, and no match gives null.
    	List<SWProductVO> vos = findByGuid(guid, false);
    	if (vos.size() > 1) {
    		throw new SlmException("CODDB2102E");
    	}
    	
    	return vos.isEmpty() ? null : vos.get(0);
    }
    
    /**
     * Find the sw product vos by guid
     * with status = moved, or with any other status
     * @param guid The guid
     * @param moved Whether to look for moved products or for the others
     * @return List of The sw product vo
     * @throws SlmException
     */
    public List<SWProductVO> findByGuid(String guid, boolean moved) throws SlmException
    {
    	// MOVED is the bound status value in both branches; only the comparison operator flips
    	// between them.
    	String condition = moved ? " AND status = ? " : " AND status != ? "; 
        return loadMultipleVO(SQL_FIND_BY_GUID + condition, SWProductVO.class, guid, MOVED);
    }

    /**
     * Maps each given guid to the id of the product with that guid that was not moved. Guids
     * without such a product get no entry.
     * @param guids the guids
     * @return product id by guid
     * @throws SlmException
     */
    public Map<String, Long> findProductIdsForGuids(Set<String> guids) throws SlmException
    {
        Map<String, Long> result = new HashMap<String, Long>();
        if (guids == null || guids.isEmpty()) {
            return result;
        }
        StringBuilder markers = new StringBuilder();
        for (int i = 0; i < guids.size(); i++) {
            markers.append(i == 0 ? "?" : ", ?");
        }
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement("SELECT guid, id FROM swcat.swproduct WHERE status <> ? AND guid IN ("
                    + markers + ")");
            int i = 1;
            DB2Utility.setShort(stmt, i++, MOVED);
            for (String guid : guids) {
                DB2Utility.setString(stmt, i++, guid);
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                result.put(DB2Utility.getString(rs, 1), Long.valueOf(DB2Utility.getLong(rs, 2)));
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return result;
    }

    public SWProductVO findByNameVersion(String name, String version)
    	throws SlmException
	{
		trace.jtrace("findByNameVersion", "name - version",
		    name + " - " + version);
	    
		Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        SWProductVO result = null;

        try
        {
            stmt = conn.prepareStatement(SQL_FIND_BY_NAME_VERSION_OBJ);
            
            DB2Utility.setOptString(stmt, 1, name);
            DB2Utility.setOptString(stmt, 2, version);
            
            rs = stmt.executeQuery();
            
            // Only the first matching row is returned, and null is returned when nothing matches.
            if (rs.next())
            {
                result = createVOFromResultSet(rs);
            }
        }
        catch (final SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return result;
	}

    /**
     * Finds the SwProductObjects by
     * display name attribute.
     * 
     * @param displayName The attribute to search for.
     * @return The products having the given display name.
     * @throws SlmException
     */
    public List<SWProductVO> findByDisplayName(String displayName)
    	throws SlmException
	{
		Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        SWProductVO vo = null;
        List<SWProductVO> result = new ArrayList<SWProductVO>();

        try
        {
            stmt = conn.prepareStatement(SQL_FIND_BY_DISPLAY_NAME);
            
            DB2Utility.setString(stmt, 1, displayName);
            
            rs = stmt.executeQuery();
            
            // Every product sharing the display name is returned. The list is empty, never null,
            // when nothing matches.
            while(rs.next())
            {
                vo = createVOFromResultSet(rs);
                result.add(vo);
            }
        }
        catch (final SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return result;
	}

   /**
    * This method find and load the product with the given extId.
    * A null value is returned in case there is no product with the given extId.
    * 
    * @param extId The value of the ext_id attribute. 
    * @return The SWProductVO having the ext_id attribute as the input value if exists, else null.
    * @throws SlmException In case of SQL error encounter.
    */
    public SWProductVO findByExtID(String extId) throws SlmException
    {
    	trace.jtrace("findByExtID", "ext_id=", extId);
    	Connection con = null;
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	SWProductVO vo = null;
    	
    	try
    	{
    		con = getConnection(); 
    		stmt = con.prepareStatement(SQL_FIND_BY_EXT_ID);
    		stmt.setString(1, extId);
            rs = stmt.executeQuery();

            // Only the first row with this ext_id is returned.
            if (rs.next())
            {
                vo = createVOFromResultSet(rs);
            }
    	}
    	catch (final SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    	
    	return vo;
     }
    
    /**
     * Sets the is_monitored flag of every product according to whether
     * it has usage signatures under its structure.
     * @throws SlmException 
     */
    public void markNonUsageProducts() throws SlmException {
        trace.trace("markNonUsageProducts()");
        
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try {
            con = getConnection();
            stmt = con.prepareStatement(SQL_MARK_NON_USAGE_PRODUCTS);
            
            // One statement updates every product row at once; no parameters are bound.
            stmt.executeUpdate();
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    }

    /**
     * Returns the usage products among the given product ids. The products that have
     * is_monitored true are usage products and their product ids are returned
     * in a set.
     *  
     * @param productIds The product ids to check.
     * @return The ids of the usage products.
     * @throws SlmException
     */
    public Set<Long> findUsageProducts(long[] productIds) throws SlmException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Set<Long> usageProducts = new HashSet<Long>();
        
        try {
            con = getConnection();
            // Only ids that are both in productIds and flagged is_monitored = 1 are returned.
            // Unknown ids are simply absent from the set.
            stmt = con.prepareStatement(SQL_FIND_USAGE_PRODUCTS + " AND id " + DbUtility.buildInClause(productIds));
            rs = stmt.executeQuery();
            
            while (rs.next()) {
                usageProducts.add(DB2Utility.getLong(rs, 1));
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        
        return usageProducts;
    }
    
    /**
     * Returns true or false based on whether all the products with oids in the 
     * given array have the same value for field is_ibm. In case 
     * of an array with only one element the method returns true.
     * 
     * @param  productOids A non empty array of product oids.
     * @return True if all products have the same value for their ibm field,
     * 		   false if they don't.
     */
    public boolean isIBMSameValue(long[] productOids) throws SlmException {
        trace.jtrace("isIBMSameValue", "productOids=", productOids);
        
        boolean areConsistent = false;
        
        // SQL_COUNT_IBM ends with "WHERE id ", and the IN clause is appended directly after it.
        String query = SQL_COUNT_IBM + DbUtility.buildInClause(productOids);
        
        // COUNT(DISTINCT is_ibm) is 1 only when every matched product shares one is_ibm value. Ids
        // that match no row are ignored. If none match, the count is 0 and the result is false.
        areConsistent = sqlCount(query, null, null, null) == 1;

        trace.jdata("isIBMSameValue", "isIBMSameValue=", areConsistent);
        
        return areConsistent;
    }

    /**
     * This class represents a table row in the SWCatalog stored as a value object.
     */
    public static class SWProductVO extends PersistentVO
    {
        /**
         * A human-readable product name. 
         */
        private String name;
        
        /**
         * Version information for a product image.
         */
        private String version;
        
        /**
         * The vendor for this product.
         */
        private long vendorOid = DEFAULT_VENDOR_ID;
        
        /**
         * The level of the product in the SW Catalog tree.
         */
        private int treeLevel = DEFAULT_TREE_LEVEL;
        
        /**
         * The is_ibm flag of the product, stored as smallint.
         */
        private short isIBM = DbUtility.booleanToShort(DEFAULT_IS_IBM);
        
        /**
         * An external identifier for this entity.
         */
        private String extId = null;
        
        /**
         * This is the textual description of the Product.
         */
        private String description = null;
        
		/**
         * The type of the product or version. 
         */
        private short type = DEFAULT_TYPE;
        
        /**
         * Possible values for product status. Default 'replaceable'.
         */
        private short status = REPLACEABLE;
        
        /**
         * The license type of the product.
         */
        private Short licenseType;
        
        /**
         * Flag which shows if a product is PVU priced.
         */
        private boolean pvuPriced;
        
        /**
         * Flag which shows if a product is SUB CAP priced.
         */
        private boolean subCap;
        
        /**
         * Flag which shows if a product is STG priced.
         */
        private boolean stgPriced;

        /**
         * STG group ID.
         */
        private String stgGroup;
        
        /**
         * It indicates if the product has any usage signatures under it.
         */
        private boolean isMonitored;
        
        /**
         * The global unique identifier for a product.
         */
        private String guid;
        
        /**
         * Holds the user friendly display name for the product. When not set,
         * the product name is stored instead.
         */
        private String displayName;
        
        /**
         * This attribute indicates whether a product has been deleted or not.
         */
        private boolean deleted = false;
        
        /**
         * Helper field holding the version number, parsed from the
         * version string. It is not stored in the database.
         */
        private transient Integer versionNumber;
        
        /**
         * Helper field holding the release number, parsed from the
         * version string. It is not stored in the database.
         */
        private transient Integer releaseNumber;
        
        public SWProductVO()
        {
            super();
        }
        
        /**
         * Constructor used by the DAO class.
         * 
         * @param timestamp the last modification timestamp of the product
         */
        public SWProductVO(long id, String name, String version, 
						   int treeLevel, long vendorOid, short isIBM, 
						   String extId, short type, 
						   short status, String description, Timestamp timestamp, 
						   boolean isPVU, boolean isSubCap, short licenseType)
        {
            super();

            this.name = name;
            this.version = version;
            this.vendorOid = vendorOid;
            this.treeLevel = treeLevel;
            this.isIBM = isIBM;
            this.extId = extId;
            this.description = description;
            this.type = type;
            this.status = status;
            
            parseVersion();
            
            this.lastModified = timestamp;
            this.pvuPriced = isPVU;
            this.subCap = isSubCap;
            this.licenseType = licenseType;
            this.oid = id;
        }
        
        @Override
        public String toString()
        {
			return String.format("[%s] id=%s, name=%s, version=%s, vendorOid=%s, treeLevel=%s, isIBM=%s, "
	        		+ "type=%s, status=%s, description=%s, extId=%s, pvuPriced=%s, subCap=%s, stgPriced=%s, "
	        		+ "licenceType=%s, isMonitored=%s, guid=%s, lastModified=%s ,displayName=%s, stgGroup=%s",
			        this.getClass().getName(),
			        oid, 
			        name, 
			        version, 
			        vendorOid, 
			        treeLevel, 
			        isIBM, 
			        type, 
			        status, 
			        description, 
			        extId, 
			        pvuPriced, 
			        subCap, 
			        stgPriced, 
			        licenseType, 
			        isMonitored, 
			        guid, 
			        lastModified,
			        displayName,
			        stgGroup);
		}
    	
		/**
		 * Called by doInsert with a freshly allocated oid before the row is written.
		 */
		public void setOid(long oid) {
			this.oid = oid;
		}
    	
        /**
         * Keeps only the first two dot-separated numbers. "10.2.1" gives version 10 and release 2;
         * "7" gives version 7 with a null release; a blank string leaves both null. A non-numeric
         * token such as "V7" throws NumberFormatException. A null version throws on trim, so the
         * constructor and setVersion both require a non-null version.
         */
        private void parseVersion()
        {
            // Both numbers are reset first, so a shorter new version never keeps the old release
            // number.
            versionNumber = null;
            releaseNumber = null;
            
            StringTokenizer versionTokenizer = new StringTokenizer(version.trim(), ".");
            
            if(versionTokenizer.hasMoreTokens())
            {
                String token = versionTokenizer.nextToken();
                if(! token.equals("")) {
                  versionNumber = new Integer(token);
                  if(versionTokenizer.hasMoreTokens())
                  {
                      token = versionTokenizer.nextToken();
                      if(! token.equals("")) {
                        releaseNumber = new Integer(token);
                      }
                  }
                }
            }
        }
    	
        public String getDescription()
        {
            return description;
        }
        
        public void setDescription(String description)
        {
            this.description = description;
        }
        
        public String getExtId()
        {
            return extId;
        }
        
        public void setExtId(String extId)
        {
            this.extId = extId;
        }
        
        public short isIBM()
        {
            return isIBM;
        }
        
        public void setIBM(short isIBM)
        {
            this.isIBM = isIBM;
        }
        
        public Short getLicenseType()
        {
            return licenseType;
        }
        
        public void setLicenseType(Short licenseType)
        {
            this.licenseType = licenseType;
        }
        
        public String getName()
        {
            return name;
        }
        
        public void setName(String name)
        {
            this.name = name;
        }
        
        public boolean isPvuPriced()
        {
            return pvuPriced;
        }
        
        public void setPvuPriced(boolean pvuPriced)
        {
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

        public Integer getReleaseNumber()
        {
            return releaseNumber;
        }
        
        /**
         * The value set here lasts only until the next setVersion, which re-parses it.
         */
        public void setReleaseNumber(Integer releaseNumber)
        {
            this.releaseNumber = releaseNumber;
        }
        
        public short getStatus()
        {
            return status;
        }
        
        public void setStatus(short status)
        {
            this.status = status;
        }
        
        public boolean isSubCap()
        {
            return subCap;
        }
        
        public void setSubCap(boolean subCap)
        {
            this.subCap = subCap;
        }
        
        public int getTreeLevel()
        {
            return treeLevel;
        }
        
        public void setTreeLevel(int treeLevel)
        {
            this.treeLevel = treeLevel;
        }
        
        public short getType()
        {
            return type;
        }
        
        public void setType(short type)
        {
            this.type = type;
        }
        
        public long getVendorOid()
        {
            return vendorOid;
        }
        
        public void setVendorOid(long vendorOid)
        {
            this.vendorOid = vendorOid;
        }
        
        public String getVersion()
        {
            return version;
        }
        
        /**
         * Re-parses the version, replacing any version or release number set earlier.
         */
        public void setVersion(String version)
        {
            this.version = version;
            parseVersion();
        }
        
        public Integer getVersionNumber()
        {
            return versionNumber;
        }

        public boolean isMonitored()
        {
            return isMonitored;
        }

        public void setMonitored(boolean isMonitored)
        {
            this.isMonitored = isMonitored;
        }

        public String getGuid()
        {
            return guid;
        }

        public void setGuid(String guid)
        {
            this.guid = guid;
        }
        
        public String getDisplayName()
        {
            return displayName;
        }

        public void setDisplayName(String displayName)
        {
            this.displayName = displayName;
        }

		public boolean isDeleted() {
			return deleted;
		}

		public void setDeleted(boolean deleted) {
			this.deleted = deleted;
		}
    }
}
