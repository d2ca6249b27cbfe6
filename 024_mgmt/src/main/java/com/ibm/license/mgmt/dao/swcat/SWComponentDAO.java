/*
 * Reads and writes rows of swcat.component as SWComponentVO objects. The single-row finders and
 * getOwnerComponents pass their SQL to the inherited loadVO and loadMultipleVO helpers, and
 * createVOFromResultSet turns each row into a VO using the eleven columns those queries select, in
 * SELECT order. findComponentsBySignatureGuid runs its own query and reads one more column, the
 * signature name. doInsert and doUpdate share fillStatementFromVO, whose binding order fits both
 * SQL_INSERT and SQL_UPDATE with the id last. Deletion is refused, and removeNonExistentComponents
 * trims a caller's id set down to ids still in the table.
 */
package com.ibm.license.mgmt.dao.swcat;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * SWComponentDAO provides database access for SWComponents.
 */
public class SWComponentDAO extends DAO
{
    static final String  COPYRIGHT                 = Copyright.COPYRIGHT_2007;

    public static final long DEFAULT_VENDOR_ID = 1;

    //
    // DB queries.
    //

    /** Common fields to queries of a component */
    private static final String ALL =
        " c.id, c.name, c.version, c.platform, c.description, c.vendor_id, c.ext_id, c.deleted, c.last_modified, c.update_time, c.guid ";

    /** SQL statements for working with components. */
    private static final String SQL_LOAD = "SELECT " + ALL
        + "FROM swcat.component c " + "WHERE c.id = ?";

    /** SQL statement for finding a component byGuid. */
    private static final String SQL_FIND_BY_GUID = "SELECT " + ALL
        + "FROM swcat.component c " + "WHERE c.guid = ?";

    /** SQL statement for finding a component by name, version and OS. */
    private static final String SQL_FIND_BY_NAME_VERSION_OS = "SELECT " + ALL
        + "FROM swcat.component c " + "WHERE c.name = ? AND c.version = ? AND c.platform = ?";

    /** SQL statement for finding a swcomponent by extID. */
    private static final String SQL_FIND_BY_EXT_ID =
        "SELECT id, name, version, platform, description, vendor_id, ext_id, deleted, last_modified, update_time, guid "
            + "FROM swcat.component " + "WHERE ext_id = ?";

    /**
     * A SQL statement for retrieving all and only the components owned by the
     * signature.
     */
    private static final String SQL_GET_OWNER_COMPONENTS =
        "SELECT C.id, C.name, C.version, C.platform, C.description, C.vendor_id, C.ext_id, C.deleted, C.last_modified, C.update_time, C.guid "
            + "FROM swcat.comp_sig_rel S JOIN swcat.component C ON S.component_id = C.id WHERE S.signature_id = ?";

    /** SQL statement for finding a component by signature and OS. */
    private static final String SQL_FIND_COMPONENT_BY_SIGNATURE_OS =
        "SELECT C.id, C.name, C.version, C.platform, C.description, C.vendor_id, C.ext_id, C.deleted, C.last_modified, C.update_time, C.guid "
            + "FROM ADM.COMPONENT C JOIN ADM.COMP_SIG_REL R ON R.component_id = C.id WHERE R.signature_id = ? AND C.PLATFORM #1";

    /** SQL statement for finding a component by signature guid. */
    private static final String SQL_FIND_COMPONENTS_BY_SIGNATURE_GUID =
        "SELECT "
            + "    component.id, "
            + "    component.name, "
            + "    component.version, "
            + "    component.platform, "
            + "    component.description, "
            + "    component.vendor_id, "
            + "    component.ext_id, "
            + "    component.deleted, "
            + "    component.last_modified, "
            + "    component.update_time, "
            + "    component.guid, "
            + "    signature.name "
            + "FROM "
            + "    swcat.component component JOIN "
            + "    swcat.comp_sig_rel rel ON "
            + "    rel.component_id = component.id JOIN "
            + "    swcat.signature signature ON "
            + "    signature.id = rel.signature_id WHERE "
            + "        signature.enabled = 1 "
            + "    AND signature.guid = ?";

    /** SQL statement for inserting a swcomponent. */
    private static final String SQL_INSERT = "INSERT INTO swcat.component("
        + "name, version, platform, description, " + "vendor_id, ext_id, deleted, update_time, guid, id) "
        + "VALUES(?,?,?,?,?,?,?,?,?,?)";

    /** SQL statement for updating a swcomponent. */
    private static final String SQL_UPDATE = "UPDATE swcat.component SET "
        + "name = ?, version = ?, platform = ?, " + "description = ?, vendor_id = ?, ext_id = ?, "
        + "deleted = ?, update_time = ?, guid = ? WHERE id = ?";

    private static final String SQL_COUNT_COMPONENTS = "SELECT COUNT(*) FROM swcat.component WHERE id IN ";
    
    /**
     * Placeholder token in SQL_COMPONENTS_TO_REMOVE. It is passed to String.replaceFirst as a
     * regular expression, and it holds no regex metacharacters, so it matches literally.
     */
    private static final String REPLACE = "%REPLACE%";

    /**
     * Builds an inline one-column table from a VALUES list and left-joins it to the component
     * table, keeping only ids with no matching row. For example, VALUES (5), (7) with only
     * component 5 stored returns the single row 7.
     */
    private static final String SQL_COMPONENTS_TO_REMOVE = 
        "SELECT " +  
        "  IDENT.NUM AS COMPONENT_ID " + 
        "FROM " + 
        "    TABLE(VALUES " + REPLACE + ") AS IDENT(NUM) " + 
        "  LEFT OUTER JOIN " + 
        "    SWCAT.COMPONENT C " + 
        "  ON " + 
        "IDENT.NUM = C.ID " + 
        "WHERE " + 
        "  C.ID IS NULL ";

    /**
     * Sets the inherited tableName field to this DAO's table.
     */
    public SWComponentDAO()
    {
        super();
        tableName = "swcat.component";
    }
    
    /**
     * Narrows the inherited load result to SWComponentVO so callers need no cast.
     */
    @Override
    public SWComponentVO load(long id) throws SlmException
    {
        // no need to log 

        return (SWComponentVO) super.load(id);
    }

    /**
     * The os argument is compared with the platform column, and the three arguments bind in the
     * order name, version, os to match SQL_FIND_BY_NAME_VERSION_OS.
     */
    public SWComponentVO findByNameVersionOs(String name, String version, String os)
        throws SlmException
    {
        // no need to log

        return (SWComponentVO) loadVO(SQL_FIND_BY_NAME_VERSION_OS, name,
                                      version, os);
    }

    public SWComponentVO findByGuid(String guid) throws SlmException
    {
        // no need to log

        return (SWComponentVO) loadVO(SQL_FIND_BY_GUID, guid);
    }

    /**
     * Find a SWComponent by its ext id.
     */
    public SWComponentVO findByExtID(String extId) throws SlmException
    {
        // Trace suppressed

        return (SWComponentVO) loadVO(SQL_FIND_BY_EXT_ID, extId);
    }

    /**
     * Get all the components owned by a signature
     */
    @SuppressWarnings("unchecked")
    public List<SWComponentVO> getOwnerComponents(long oid) throws SlmException
    {
        // no need to log
    	return (List<SWComponentVO>)loadMultipleVO(SQL_GET_OWNER_COMPONENTS, SWComponentVO.class, Long.valueOf(oid));
    }

    /**
     * Find all the components belonging to a signature, in one or more OS.
     * 
     * @return A List<SWComponentVO> list
     * @throws SlmException
     */
    @SuppressWarnings("unchecked")
	public List<SWComponentVO> findComponentsBySignatureOS(long oid, List<String> OSList) throws SlmException
    {
    	// Substitutes the first "#1" with the IN clause that DbUtility builds from OSList. The oid
    	// is boxed to fill the single bound parameter. Unlike the other queries, this one reads
    	// the ADM schema tables.
    	return (List<SWComponentVO>)loadMultipleVO(
    			SQL_FIND_COMPONENT_BY_SIGNATURE_OS.replaceFirst("#1", DbUtility.buildInClause(OSList)),
    			SWComponentVO.class,
    			oid);
    }
    
    /**
     * Finds the components which are related to a specified enabled signature.
     * 
     * @return list of associated components.
     */
	public List<SWComponentVO> findComponentsBySignatureGuid(String guid) throws SlmException {
		Connection connection = null;
		PreparedStatement ps = null;
		ResultSet resultSet = null;
		// Stays empty and is returned as an empty list when no enabled signature has this guid.
		List<SWComponentVO> result = new ArrayList<SWComponentVO>();

		try {
			connection = getConnection();

			ps = connection.prepareStatement(SQL_FIND_COMPONENTS_BY_SIGNATURE_GUID);

			// The guid binds to the query's only parameter.
			DB2Utility.setString(ps, 1, guid);

			resultSet = ps.executeQuery();

			// Each join row yields one VO, so a component linked to several enabled signatures
			// sharing this guid appears once per such signature.
			while (resultSet.next()) {
				SWComponentVO vo = new SWComponentVO();
				// The index walks the SELECT list in order. Columns 1 to 11 match
				// createVOFromResultSet, and column 12 is signature.name.
				int i = 1;
				vo.setOid(DB2Utility.getLong(resultSet, i++));
				vo.name = DB2Utility.getString(resultSet, i++);
				vo.version = DB2Utility.getString(resultSet, i++);
				vo.platform = DB2Utility.getString(resultSet, i++);
				vo.description = DB2Utility.getOptString(resultSet, i++);
				vo.vendorID = DB2Utility.getLong(resultSet, i++);
				vo.extID = DB2Utility.getString(resultSet, i++);
				// The deleted column is a small integer, and any nonzero value means deleted.
				vo.deleted = DB2Utility.getShort(resultSet, i++) != 0;

				vo.setLastModified(DB2Utility.getGmtTimestamp(resultSet, i++));

				vo.updateTime = DB2Utility.getInteger(resultSet, i++);
				vo.guid = DB2Utility.getOptString(resultSet, i++);
				// The twelfth column, signature.name, is the only value this query adds beyond the
				// shared component columns.
				vo.setSignatureName(DB2Utility.getString(resultSet, i++));
				
				result.add(vo);
			}
		} catch (SQLException e) {
			// Traces the SQL error, then rethrows it as an SlmException.
			trace.jerror("findComponentsBySignatureGuid", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			// Closes the result set, then the statement, and releases the connection, on both the
			// success path and the error path.
			DB2Utility.close(resultSet);
			DB2Utility.close(ps);
			releaseConnection(connection);
		}
		
		return result;
	}

	/**
	 * From a set of component ids, it will remove the ones which do not exist anymore in the database.
	 * The check is fast since it makes a single query with a join with a table forged by the list of ids.
	 */
	public void removeNonExistentComponents(Set<Long> componentIds) throws SlmException {
		// A null or empty set returns without touching the database, since an empty VALUES list
		// would not form a valid query.
		if (componentIds == null || 0 == componentIds.size()) {
			return;
		}
		Connection connection = null;
		PreparedStatement ps = null;
		ResultSet resultSet = null;
		
		try {
			connection = getConnection();

			// Turns the ids into VALUES row constructors. For example, {5, 7} becomes "(5), (7)".
			StringBuilder param = new StringBuilder();
			boolean comma = false;
			for (Long componentId : componentIds) {
				if (comma) {
					param.append(", ");
				}
				param.append('(').append(componentId).append(')');
				comma = true;
			}

			// Build the query and execute the query: can take some time if the list of ids is too long.
			String sql = SQL_COMPONENTS_TO_REMOVE.replaceFirst(REPLACE, param.toString());
			// The ids are written into the SQL text rather than bound, so the prepared statement
			// has no parameters.
			ps = connection.prepareStatement(sql);

			resultSet = ps.executeQuery();

			while (resultSet.next()) {
				// Removes each id that the query reports missing, changing the caller's set in
				// place. For example, {5, 7} with 7 absent leaves {5}. If an SQLException occurs
				// mid-loop, ids removed before it stay removed.
				componentIds.remove(resultSet.getLong(1));
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(resultSet);
			DB2Utility.close(ps);
			releaseConnection(connection);
		}
	}

    /**
     * The passed connection is not used here. The lookup goes through loadVO with SQL_LOAD bound
     * to vKey.
     */
    @Override
    protected PersistentVO doLoad(Connection con, long vKey)
            throws SlmException
    {
        return loadVO(SQL_LOAD, vKey);
    }

    /**
     * Reuses one prepared statement for the whole list and executes it once per VO.
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> list)
            throws SlmException
    {
        PreparedStatement statement = null;
        try
        {
            statement = con.prepareStatement(SQL_INSERT);

            for (PersistentVO vo : list)
            {
            	SWComponentVO componentVO = (SWComponentVO) vo;
            	// Overwrites any existing oid with a fresh one from getNextOid before binding,
            	// because the id is the last INSERT parameter. The caller's VO keeps the new id.
            	componentVO.setOid(getNextOid());
                fillStatementFromVO(statement, componentVO);
                statement.executeUpdate();
            }
        }
        catch (SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(statement);
        }
    }

    /**
     * The id binds to the WHERE clause, while every other column is rewritten from the VO.
     */
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> list)
            throws SlmException
    {
        PreparedStatement statement = null;

        try
        {
            statement = con.prepareStatement(SQL_UPDATE);

            for (PersistentVO vo : list)
            {
                SWComponentVO cVO = (SWComponentVO) vo;
                fillStatementFromVO(statement, cVO);
                // A row count other than one, such as zero for a missing id, throws CODDB2101E and
                // stops at that VO. Earlier VOs in the list have already been executed.
                if (statement.executeUpdate() != 1)
                {
                    throw new SlmException("CODDB2101E");
                }
            }
        }
        catch (SQLException e)
        {
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(statement);
        }
    }

    /**
     * Always throws UnsupportedOperationException, so components cannot be deleted through this
     * DAO.
     */
    @Override
    protected void doDelete(Connection con, List<PersistentVO> list)
            throws SlmException, UnsupportedOperationException
    {
        throw new UnsupportedOperationException("Delete not allowed in SWComponent");
    }

    /**
     * Creates and populates a blank SWComponentVO object from the resultSet.
     */
    @Override
    protected SWComponentVO createVOFromResultSet(ResultSet resultSet)
            throws SQLException
    {
        // The read order must match the ALL column list and the SELECT lists of the other
        // component queries. Description and guid use getOptString, and the other strings use
        // getString.
        SWComponentVO vo = new SWComponentVO();
        int i = 1;
        vo.setOid(DB2Utility.getLong(resultSet, i++));
        vo.name = DB2Utility.getString(resultSet, i++);
        vo.version = DB2Utility.getString(resultSet, i++);
        vo.platform = DB2Utility.getString(resultSet, i++);
        vo.description = DB2Utility.getOptString(resultSet, i++);
        vo.vendorID = DB2Utility.getLong(resultSet, i++);
        vo.extID = DB2Utility.getString(resultSet, i++);
        vo.deleted = DB2Utility.getShort(resultSet, i++) != 0;
        // last_modified is read here, but fillStatementFromVO never writes it.
        vo.setLastModified(DB2Utility.getGmtTimestamp(resultSet, i++));
        vo.updateTime = DB2Utility.getInteger(resultSet, i++);
        vo.guid = DB2Utility.getOptString(resultSet, i++);
        return vo;
    }

    /**
     * Fill the insert/update statements parms from vo.
     */
    private void fillStatementFromVO(PreparedStatement statement,
                                     SWComponentVO vo) throws SQLException
    {
        // Binds name, version, platform, description, vendor_id, ext_id, deleted, update_time,
        // guid, then id. This order fits both the SQL_INSERT column list and the SQL_UPDATE SET
        // list followed by WHERE id.
        int i = 1;

        DB2Utility.setString(statement, i++, vo.getName());
        DB2Utility.setString(statement, i++, vo.getVersion());
        DB2Utility.setString(statement, i++, vo.getPlatform());
        DB2Utility.setOptString(statement, i++, vo.getDescription());
        DB2Utility.setLong(statement, i++, vo.getVendorID());
        DB2Utility.setString(statement, i++, vo.getExtID());
        // Stores the boolean as 1 or 0, the inverse of the nonzero test used when reading.
        DB2Utility.setShort(statement, i++, vo.isDeleted() ? (short) 1
                : (short) 0);
        DB2Utility.setInteger(statement, i++, vo.getUpdateTime());
        DB2Utility.setOptString(statement, i++, vo.getGuid());
        // The oid goes last: it fills the id column on insert and the WHERE key on update.
        DB2Utility.setLong(statement, i++, vo.getOid());
    }

    /**
     * This class represents value-object for the swcat.component table.
     */
    public static class SWComponentVO extends PersistentVO
    {

        private String name;
        private String version;
        private String platform;
        private String description;
        private long vendorID;
        private String extID;
        private boolean deleted;
        private int updateTime;
        private String guid;
        /**
         * Filled only by findComponentsBySignatureGuid, and never written back to the database.
         */
        private String signatureName;

        public void setDeleted(boolean b)
        {
            deleted = b;

        }

        public void setDescription(String description)
        {
            this.description = description;

        }

        public void setExtID(String extID)
        {
            this.extID = extID;

        }

        public void setName(String name)
        {
            this.name = name;

        }

        public void setPlatform(String platform)
        {

            this.platform = platform;

        }

        public void setVendorID(long vendorID)
        {
            this.vendorID = vendorID;

        }

        public void setVersion(String version)
        {
            this.version = version;

        }

        public boolean isDeleted()
        {
            return deleted;
        }

        public String getDescription()
        {
            return description;
        }

        public String getExtID()
        {
            return extID;
        }

        public String getName()
        {
            return name;
        }

        public String getPlatform()
        {
            return platform;
        }

        public long getVendorID()
        {
            return vendorID;
        }

        public String getVersion()
        {
            return version;
        }

        @Override
        public String toString()
        {
            // Shows only the inherited oid, not the component's name or version.
            return String.format("SWComponentVO oid=%d ", oid);

        }

        /**
         * Writes the inherited oid field. The DAO calls it when mapping rows and when assigning
         * new ids on insert.
         */
        public void setOid(long oid)
        {
            this.oid = oid;
        }

        /**
         * Private, so only code in the enclosing DAO can set the timestamp, and it does so only
         * from query results.
         */
        private void setLastModified(Timestamp lastMod)
        {
            lastModified = lastMod;
        }

        public int getUpdateTime()
        {
            return updateTime;
        }

        public void setUpdateTime(int updateTime)
        {
            this.updateTime = updateTime;
        }

        public String getGuid()
        {
            return guid;
        }

        public void setGuid(String guid)
        {
            this.guid = guid;
        }

        public String getSignatureName() {
			return signatureName;
		}

		public void setSignatureName(String signatureName) {
			this.signatureName = signatureName;
		}
    }
}
