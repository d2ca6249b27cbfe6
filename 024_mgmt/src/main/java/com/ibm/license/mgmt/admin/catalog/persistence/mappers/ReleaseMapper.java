package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.Component;
import com.ibm.license.mgmt.admin.catalog.domain.IComposableElement;
import com.ibm.license.mgmt.admin.catalog.domain.Release;
import com.ibm.license.mgmt.admin.catalog.domain.ReleaseComponentLink;
import com.ibm.license.mgmt.admin.catalog.domain.ReleaseFinder;
import com.ibm.license.mgmt.admin.catalog.domain.ReleaseReleaseLink;
import com.ibm.license.mgmt.admin.catalog.domain.algorithms.Branch;
import com.ibm.license.mgmt.admin.catalog.domain.algorithms.BranchBuilder;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.admin.catalog.persistence.SynchHelper;
import com.ibm.license.mgmt.admin.catalog.util.EqualsUtil;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.BatchSQLInfo;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.KeyGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Mapper for Release <em>PersistentObjects</em>.
 */
public class ReleaseMapper extends AbstractProductMapper implements ReleaseFinder {

    static final String COPYRIGHT = "(C) Copyright Sample Software Ltd. 2001,2010. All rights reserved.";

    // ****************************************************************
    // Static data for SQL constants
    // ****************************************************************

    /**
     * Indicates 'Release' level in SWProduct tree
     */
    private final static short RELEASE_LVL = 3;

    /**
     * Releases share this table with other product tree levels and are told apart by TREE_LEVEL.
     * The same name keys the OID generator.
     */
    private final static String TABLE_NAME = "SWCAT.SWPRODUCT";
    /** 
	 * An array with the columns in the table in a specific order. 
	 */
    private final static String[] COLUMNS = {"ID", "EXT_ID", "VENDOR_ID", "NAME","VERSION","IS_IBM","TREE_LEVEL",
                    "DESCRIPTION","DELETED", "STATUS","IS_PVU", "IS_SUB_CAP", "LICENSE_TYPE", "GUID", "DISPLAY_NAME"};
    /** 
	* An array with the updatable columns in the table, in a specific order. 
	* <p>Note: the "tree_level" column does not change from a product to a
    * release and is not updatable. Also, PK should not be updatable.</p>
	*/
    private final static String[] UPDATABLE_COLUMNS = {"VENDOR_ID","NAME","VERSION","IS_IBM","DESCRIPTION","DELETED", "EXT_ID", "STATUS","IS_PVU", "IS_SUB_CAP", "LICENSE_TYPE", "GUID", "DISPLAY_NAME"};

    private final static String PP_TABLE_NAME = "SWCAT.SWPROD_SWPROD_REL";
    /**
     * TYPE codes used in this table: 1 links a release (CHILD_ID) to its version (FATHER_ID). 10,
     * 11 and 20 nest a release in a parent release as a plain, charged or managed link.
     */
    private final static String[] PP_COLUMNS = {"FATHER_ID","CHILD_ID", "TYPE"};

    private final static String PC_TABLE_NAME = "SWCAT.SWPROD_COMP_REL";
    /**
     * TYPE uses the same codes as the release link table: 10 plain, 11 charged, 20 managed.
     */
    private final static String[] PC_COLUMNS = {"PRODUCT_ID","COMPONENT_ID", "TYPE"};

    private final static String HIERARCHY_TABLE_NAME = "SWCAT.SWPROD_HIER";
    /**
     * One row per release, keyed by RELEASE_ID, holding its version and that version's product.
     */
    private final static String[] HIERARCHY_COLUMNS = {"RELEASE_ID", "VERSION_ID", "PRODUCT_ID"};
    
    // ****************************************************************
    // SQL queries
    // ****************************************************************

    /**
    * SQL statement used to retrieve the OIDs of all the releases
    * belonging to a particular product. 
    * <p>1st parameter: the product's OID</p>
    */
   private static String SQL_LOAD_BY_PROD_HIER =
       "select release_id from swcat.swprod_hier where product_id = ?";
       
    /** The SQL statement for this mapper's insert operations */
    private static String insertStatement =
        createInsertStatement(COLUMNS, TABLE_NAME);

    /** The SQL statement used to associate releases to products */
    private static String linkToProductStatement =
        createInsertStatement(PP_COLUMNS, PP_TABLE_NAME);
        
    /** The SQL statement used to associate a release to components */
    private static String linkToComponentStatement =
        createInsertStatement(PC_COLUMNS, PC_TABLE_NAME);
    
    /** The SQL statement used to insert flattened version hierarchy information */ 
    private static String linkFlattenedVersionHierarchyStatement =
        createInsertStatement(HIERARCHY_COLUMNS, HIERARCHY_TABLE_NAME);
     
    /** The SQL statement used to load version information of a release */
    private static String releaseVersionLoadStatement =
    	createReleaseVersionLoadStatement(new String[] {"ID"});
    
    /** The SQL statement used to load version information of a release based on Ext. ID */
    private static String releaseVersionLoadStatementByExtID =
        createReleaseVersionLoadStatement(new String[] {"EXT_ID"});
    
    /** The SQL statement used to load a release based on name AND version */
    private static String loadStatementByUniqueKey =
        createReleaseVersionLoadStatement(new String[] {"NAME", "VERSION"});
    
    /** The SQL statement used to load all Components associated to a Release */
    private static String loadLinkedComponentsStatement =
        createLoadStatement(PC_COLUMNS, PC_TABLE_NAME, "PRODUCT_ID");
     /**
      * Loads the links in which a component is used; column 1 holds the release OID.
      */
     private static String loadLinkedReleaseByComponentOID =
        createLoadStatement(PC_COLUMNS, PC_TABLE_NAME, "COMPONENT_ID");
           
    /** The SQL statement used to load all Releases associated to a Release */
    private static String loadLinkedReleasesStatement =
        createLoadStatement(PP_COLUMNS, PP_TABLE_NAME, "FATHER_ID");
        
    /** The SQL statement for this mapper's update operations */
    private static String updateStatement =
        createUpdateStatement(UPDATABLE_COLUMNS, TABLE_NAME, "ID");
    
    /** The SQL statement used to remove all associated components */
    private static String unlinkAllComponentsStatement =
        createDeleteStatement(PC_TABLE_NAME,"PRODUCT_ID");
    
    /** The SQL statement used to remove all associated releases */
    private static String unlinkAllReleasesStatement =
        "DELETE FROM " + PP_TABLE_NAME + " WHERE FATHER_ID = ? " +
            "AND TYPE > 1";
        
    /** 
     * SQL statement used to remove every link in which a release is the child.
     */
    private static String unlinkFromAllStatement =
        "DELETE FROM " + PP_TABLE_NAME + " WHERE CHILD_ID = ?";
        
    /** 
     * The SQL statement used to update the version for a release
     */
    private static String updateLinkToVersionStatement =
        "UPDATE " + PP_TABLE_NAME + " SET FATHER_ID = ? " +
            "WHERE CHILD_ID = ? AND TYPE = 1";
    
    /** The SQL statement used to update the hierarchy table */
    private static String updateFlattenedHierarchyStatement =
        "UPDATE " + HIERARCHY_TABLE_NAME + " SET PRODUCT_ID = ?, VERSION_ID = ? " +
            "WHERE RELEASE_ID = ?";
            
    /** The SQL statement used to delete flattened version hierarchy information */
    private static String deleteFlattenedHierarchyStatement =
        "DELETE FROM " + HIERARCHY_TABLE_NAME + " WHERE RELEASE_ID = ?";

    /** The SQL statement for this mapper's delete operations */
    private static String deleteStatement =
        createDeleteStatement(TABLE_NAME, "ID");

    // ****************************************************************
    // Constructors
    // ****************************************************************

    /**
     * Constructs a release mapper.
     */
    protected ReleaseMapper() { 
        trace = new TraceHandler.TraceFeeder(this);
    }
    
    // ****************************************************************
    // Superclass overriding methods - Insert
    // ****************************************************************

    /**
     * Creates a blank instance of Release.
     * @return A new Release Object.
     */
    protected PersistentObject createPersistentObject() {
        return new Release();
    }

    /**
     * Gets the SQL statement to insert a Release.
     * @return The insert SQL statement for this mapper.
     */
    protected String insertStatement() {
        return insertStatement;
    }

    /**
     * Inserts the specific Release information given by
     * the Object specified using the Statement specified.  The Statement will
     * have already been created for Release insertions and need
     * only to be filled in with specific information.  
     * @param obj The Object of which the values we want to insert in 
     * the database
     * @param stmt The Release Statement ready for insert
     * processing
     * @exception SQLException if problem executing SQL is encountered
     * @see insertStatement
     */
    protected void doInsert(PersistentObject obj, PreparedStatement stmt)
        throws SQLException {
        
        // The new key is assigned before any value is bound, so parameter 1 and every link written
        // in insertDependents use it.
        obj.setLocalOID(KeyGenerator.nextKey(TABLE_NAME));
        fixExternalOID(obj);

        Release rel = (Release)obj;
        stmt.setLong(1, rel.getLocalOID().longValue());
        stmt.setString(2, rel.getExternalOID());
        stmt.setLong(3, rel.getVendor().getLocalOID().longValue());
        stmt.setString(4, rel.getName());
        stmt.setString(5, rel.getVersionValue());
        stmt.setBoolean(6, rel.isIBM());
        // Every row written here gets level 3, and all load statements filter on this level. Rows
        // of other levels are never loaded by this mapper.
        stmt.setShort(7, RELEASE_LVL);
        stmt.setString(8, rel.getDescription());
        stmt.setBoolean(9, rel.isDeleted());
        stmt.setShort(10, rel.getStatus());
        // Flags are stored as 1 or 0. doLoad treats only 1 as true, so any other stored value
        // reads as false.
        stmt.setShort(11, rel.isPVU() ? (short)1 : (short)0);
        stmt.setShort(12, rel.isSubCap() ? (short)1 : (short)0);
        if (rel.getLicenseType() == null) {
        	stmt.setNull(13, Types.SMALLINT);
        } else {
        	stmt.setShort(13, rel.getLicenseType().shortValue());
        }
        stmt.setString(14, rel.getGuid());
        stmt.setString(15, rel.getDisplayName());
    }
    
    /**
     * Inserts into the ancillary tables the link of the release to its
     * version, its associated elements, its flattened hierarchy and its branches.
     * @param connection The connection with which to insert
     * @param obj The release being inserted. 
     * @exception PersistenceException
     */
    protected void insertDependents(Connection connection, PersistentObject obj)
        throws SQLException, PersistenceException {
        
        // Superclass dependents are written before the release-specific links.
        super.insertDependents(connection, obj);
        
        Release release = (Release)obj;
        // Insert requires a version, and linkFlattenedVersionHierarchy also requires its product.
        // Unlike update, a null version here throws.
        Long versionOID = release.getVersion().getLocalOID();        
        
        // The version link and hierarchy row are written after super.insertDependents, using the
        // local OID assigned in doInsert.
        linkReleaseToVersion(connection, release.getLocalOID(), versionOID);
        linkAssociatedElements(connection, release);
        linkFlattenedVersionHierarchy(connection, release);
        // Links Branches to Release.
        linkBranches(connection, release);
    }

    // ****************************************************************
    // Superclass overriding methods - Load
    // ****************************************************************

    /**
     * Gets the SQL statement to load a Release.
     * @return The load SQL statement for this mapper.
     */
    protected String loadStatement() {
        return releaseVersionLoadStatement;
    }

    /**
     * Loads the specific Release information given by
     * the next row of the ResultSet specified.
     * @return The loaded Object
     */
    protected PersistentObject doLoad(ResultSet rs)
        throws SQLException {

        Release rel = (Release)createPersistentObject();
        rel.setLocalOID(rs.getLong(1));

        // VERSION_ID comes from the outer join and is NULL when no version link exists. getLong
        // gives 0 in that case, so wasNull decides whether a version is set.
        long versionOID = rs.getLong(2);
        if (!rs.wasNull()) {
            rel.setVersion(MapperFactory.version().findByLocalOID(versionOID));
        }

        rel.setExternalOID(rs.getString(3));
        rel.setVendor(MapperFactory.vendor().findByLocalOID(rs.getLong(4)));
        rel.setName(rs.getString(5));
        rel.setVersionValue(rs.getString(6));
        rel.setIBM(rs.getBoolean(7));
        // Index 8 is TREE_LEVEL, which is never read into the release; DESCRIPTION is index 9.
        rel.setDescription(rs.getString(9));
        rel.setDeleted(rs.getBoolean(10));
        rel.setStatus(rs.getShort(11));
        rel.setPVU(rs.getShort(12) == 1 ? true : false);
        rel.setSubCap(rs.getShort(13) == 1 ? true : false);
        // getShort returns 0 for SQL NULL; wasNull restores the null license type that doInsert
        // writes as a NULL SMALLINT.
        rel.setLicenseType(rs.getShort(14));
        if (rs.wasNull()) {
        	rel.setLicenseType(null);
        }
        rel.setGuid(rs.getString(15));
        if (rs.wasNull()) {
        	rel.setGuid(null);
        }
        rel.setDisplayName(rs.getString(16));
        return rel;
    }

    /**
     * Load Releases and Components associated to a Release and 
     * add them to the Object.
     * @param connection - A database connection.
     * @param abst - The release being loaded.
     * @exception SQLException - If a SQL error occurs.
     * @exception PersistenceException - For any other exception.
     */
    protected void loadDependents(Connection connection, PersistentObject abst)
        throws SQLException, PersistenceException {
        
        Release rel = (Release)abst;
        // Components are added to the release's elements before nested releases.
        loadAssociatedComponents(connection, rel);
        loadAssociatedReleases(connection, rel);
    }

    // ****************************************************************
    // Superclass overriding methods - Update
    // ****************************************************************

    /**
     * Gets the SQL statement to update a Release.
     * @return The update SQL statement for this mapper.
     */
    protected String updateStatement() {
        return updateStatement;
    }

    /**
     * Updates the specific Release information given by
     * the Object specified using the Statement specified.  The Statement will
     * have already been created for Release updates and need
     * only to be filled in with specific information.
     * @param obj The Object of which the values we want to update in
     * the database
     * @param stmt The Release Statement ready for updates
     * @exception SQLException if problem executing SQL is encountered
     * @see updateStatement
     */
    protected void doUpdate(PersistentObject obj, PreparedStatement stmt)
        throws SQLException {

        Release rel = (Release)obj;
        stmt.setLong(1, rel.getVendor().getLocalOID().longValue());
        stmt.setString(2, rel.getName());
        stmt.setString(3, rel.getVersionValue());
        stmt.setBoolean(4, rel.isIBM());
        stmt.setString(5, rel.getDescription());
        stmt.setBoolean(6, rel.isDeleted());
        stmt.setString(7, rel.getExternalOID());
        stmt.setShort(8, rel.getStatus());
        stmt.setShort(9, rel.isPVU() ? (short)1 : (short)0);
        stmt.setShort(10, rel.isSubCap() ? (short)1 : (short)0);
        if (rel.getLicenseType() == null) {
        	stmt.setNull(11, Types.SMALLINT);
        } else {
        	stmt.setShort(11, rel.getLicenseType().shortValue());
        }
        stmt.setString(12, rel.getGuid());
        stmt.setString(13, rel.getDisplayName());
        // Parameter 14 is the ID matched by the update's WHERE clause. Parameters 1 to 13 follow
        // UPDATABLE_COLUMNS in order.
        stmt.setLong(14, rel.getLocalOID().longValue());
    }

    /**
     * The update is made to ancillary tables (indicating the version
     * of the release if applicable) to linking ancillary tables.
     * @param connection - A database connection.
     * @param obj - A release object.
     * @exception PersistenceException
     */
    protected void updateDependents(
        Connection connection,
        PersistentObject obj)
        throws SQLException, PersistenceException {

        super.updateDependents(connection, obj);

        Release release = (Release)obj;
        updateLinkToVersion(connection, release);
        // Associated elements are replaced wholesale: all links are deleted, then the current
        // element list is inserted again.
        unlinkAssociatedElements(connection, release);
        linkAssociatedElements(connection, release);
        // Links Branches to Release.
        linkBranches(connection, release);
    }

    // ****************************************************************
    // Superclass overriding methods - Delete
    // ****************************************************************

    /**
     * Creates the SQL Statement which will delete a Release.
     * @return A PreparedStatement for deletion processing
     */
    protected String deleteStatement() {
        return deleteStatement;
    }

    // ****************************************************************
    // Helper methods
    // ****************************************************************

    /**
     * Links a Release with its Version as specified.
     * @param connection - A database connection.
     * @param releaseOID - The OID of a release.
     * @param versionOID - The OID of a version.
     * @exception SQLException
     * @exception PersistenceException
     */
    private void linkReleaseToVersion (
        Connection connection,
        Long releaseOID,
        Long versionOID)
        throws SQLException, PersistenceException {

        PreparedStatement stmt = null;

        try {
            stmt = connection.prepareStatement(linkToProductStatement);
            stmt.setLong(1, versionOID.longValue());
            stmt.setLong(2, releaseOID.longValue());
            // Type 1 marks the link from a release to its version.
            stmt.setInt(3, 1);
            stmt.execute();
        } catch (SQLException e) {
            throw new PersistenceException(
                "Unable to link Release object (" + releaseOID + ") " +
                "to Version object (" + versionOID + ").", e);
        } finally {
            DatabaseManager.cleanUp(stmt);
        }
    }

    /**
     * Links a list of Components and Releases to a Release object.
     * @param connection - A database connection.
     * @param rel - A release.
     * @exception PersistenceException
     */
    private void linkAssociatedElements(Connection connection, Release rel)
        throws PersistenceException {

        List components = new ArrayList();
        List releases = new ArrayList();

        Iterator iter = rel.getElements().iterator();
        while (iter.hasNext()) {
            IComposableElement element = (IComposableElement)iter.next();            
            // Only the two link types are persisted; any other element is traced and skipped,
            // without an error.
            if (element instanceof ReleaseComponentLink) {
                components.add(element);
            } else if (element instanceof ReleaseReleaseLink) {
                releases.add(element);                
            } else {
                trace.jdebug("linkAssociatedElements", "Unknown element type" +
                    " {0}. Only 'Component' and 'Release' objects are supported", element);
            }           
        }

        linkAssociatedComponents(connection, rel, components);
        linkAssociatedReleases(connection, rel, releases);
    }

    /**
     * Unlinks all Components and Releases associated to a Release.
     * @param connection - A database connection.
     * @param rel - A release.
     * @exception PersistenceException
     */
    private void unlinkAssociatedElements(
        Connection connection,
        Release rel)
        throws PersistenceException {

        unlinkAssociatedComponents(connection, rel);
        unlinkAssociatedReleases(connection, rel);
    }

    /**
     * Links the specified Components to a Release.
     * @param connection - A database connection.
     * @param rel - A release.
     * @param elements - The list of components.
     * @exception PersistenceException
     */
    private void linkAssociatedComponents(
        Connection connection,
        Release rel,
        List elements)
        throws PersistenceException {

        Long releaseOID = rel.getLocalOID();
        PreparedStatement stmt = null;
        // Starts empty so the failure message can still be built when preparing or binding fails
        // before executeBatch returns.
        int[] ret = new int[0];
        
        try {
            stmt = connection.prepareStatement(linkToComponentStatement);

            Iterator iter = elements.iterator();
            while (iter.hasNext()) {
                ReleaseComponentLink link = (ReleaseComponentLink)iter.next();
                
                // verify that neither the release nor the linked component is deleted
                if (!rel.isDeleted() && !link.getLinkedComponent().isDeleted()) {
					stmt.setLong(1, releaseOID.longValue());
					stmt.setLong(2, link.getLinkedComponent().getLocalOID().longValue());
					// Managed takes precedence: a link that is both managed and charged is stored
					// as 20. On load, 20 gives a managed, not charged link, so the charged flag
					// does not survive a round trip.
					int type = 10;
					if (link.isManaged()) {
						type = 20;
					} else if (link.isCharged()) {
						type = 11;
					}
					stmt.setLong(3, type);
					stmt.addBatch();
				}
            }
            ret = stmt.executeBatch();
        } catch (SQLException e) {
            throw new PersistenceException("Unable to link" +
                new BatchSQLInfo(ret).getFailureInfo() +
                "Components to Release (" + releaseOID + ").", e);
        } finally {
            DatabaseManager.cleanUp(stmt);
        }
    }

    /**
     * Unlinks all the Components associated to a release.
     * @param connection - A database connection.
     * @param rel - A release.
     * @exception PersistenceException
     */
    private void unlinkAssociatedComponents(
        Connection connection,
        Release rel)
        throws PersistenceException {

        Long releaseOID = rel.getLocalOID();
        PreparedStatement stmt = null;

        try {
            stmt = connection.prepareStatement(unlinkAllComponentsStatement);
            stmt.setLong(1, releaseOID.longValue());
            stmt.execute();
        } catch (SQLException e) {
            throw new PersistenceException("Unable to unlink associated " +
                "components for Release (" + releaseOID + ").", e);
        } finally {
            DatabaseManager.cleanUp(stmt);
        }
    }

    /**
     * Links Releases to a parent Release.
     * @param connection - A database connection.
     * @param rel - A release.
     * @param elements - The list of Releases.
     * @exception PersistenceException
     */
    private void linkAssociatedReleases(
        Connection connection,
        Release rel,
        List elements)
        throws PersistenceException {

        Long releaseOID = rel.getLocalOID();
        PreparedStatement stmt = null;
        int[] ret = new int[0];
        
        try {
            stmt = connection.prepareStatement(linkToProductStatement);
            Iterator iter = elements.iterator();
            while (iter.hasNext()) {
                ReleaseReleaseLink link = (ReleaseReleaseLink)iter.next();
                // The parent release is FATHER_ID and the nested release CHILD_ID. Unlike
                // components, no deleted check is made.
                stmt.setLong(1, releaseOID.longValue());
                stmt.setLong(2, link.getNestedRelease().getLocalOID().longValue());
                int type = 10;
                if (link.isManaged()) {
                    type = 20;
                } else if (link.isCharged()) {
                    type = 11;
                }
                stmt.setLong(3, type);
                stmt.addBatch();
            }
            ret = stmt.executeBatch();
        } catch (SQLException e) {
            throw new PersistenceException("Unable to link" + 
                new BatchSQLInfo(ret).getFailureInfo() +
                "Releases to parent Release (" + releaseOID + ").", e);
        } finally {
            DatabaseManager.cleanUp(stmt);
        }
    }

    /**
     * Unlinks all the Releases associated with a release.
     * @param connection - A database connection.
     * @param rel - A release.
     * @exception PersistenceException
     */
    private void unlinkAssociatedReleases(
        Connection connection,
        Release rel)
        throws PersistenceException {

        Long releaseOID = rel.getLocalOID();
        PreparedStatement stmt = null;

        try {
            // The statement deletes only rows with TYPE > 1, so the type 1 link from this release
            // to its version survives. updateDependents relies on this, since updateLinkToVersion
            // runs first and its result must not be undone here.
            stmt = connection.prepareStatement(unlinkAllReleasesStatement);
            stmt.setLong(1, releaseOID.longValue());
            stmt.execute();
        } catch (SQLException e) {
            throw new PersistenceException("Unable to unlink associated " +
                "releases for Release (" + releaseOID + ").", e);
        } finally {
            DatabaseManager.cleanUp(stmt);
        }
    }
    
    /**
     * Updates the Release-to-Version relationship
     * @param connection - A database connection.
     * @param rel - A release.
     * @exception PersistenceException
     */
    private void updateLinkToVersion(Connection connection, Release rel)
        throws PersistenceException {

        long releaseOID = rel.getLocalOID().longValue();
        // A release without a version loses its version link and its hierarchy row instead of
        // having them updated.
        if (rel.getVersion() == null) {

            PreparedStatement stmt = null;
            try {
                // This deletes every row in which the release is the child, whatever its TYPE.
                // Links that nest this release inside other releases are removed along with the
                // version link.
                stmt = connection.prepareStatement(unlinkFromAllStatement);
                stmt.setLong(1, releaseOID);
                stmt.execute();

                // also remove the flattened hierarchy entry
                DatabaseManager.cleanUp(stmt);
                stmt = connection.prepareStatement(deleteFlattenedHierarchyStatement);
                stmt.setLong(1, releaseOID);
                stmt.execute();
            } catch (SQLException e) {
                throw new PersistenceException("Unable to delete links of " +
                    "Release (" + releaseOID + "). to its Version", e);
            } finally {
                DatabaseManager.cleanUp(stmt);
            }
        } else {

        	long versionOID = rel.getVersion().getLocalOID().longValue();
			// A version must have a product here, or this line throws before any SQL runs.
			long productOID = rel.getVersion().getProduct().getLocalOID().longValue(); 

            PreparedStatement stmt = null;

            try {
                stmt = connection.prepareStatement(updateLinkToVersionStatement);
                stmt.setLong(1, versionOID);
                stmt.setLong(2, releaseOID);
                // This is an update-or-insert: when no type 1 row exists for the release yet, the
                // link is inserted instead.
                if (stmt.executeUpdate() == 0) {

                    // no link to the version exists yet: insert it
                    DatabaseManager.cleanUp(stmt);
                    linkReleaseToVersion(
                        connection, 
                        new Long(releaseOID), 
                        new Long(versionOID));
                }
                DatabaseManager.cleanUp(stmt);
                stmt = connection.prepareStatement(updateFlattenedHierarchyStatement);
                stmt.setLong(1, productOID);
                stmt.setLong(2, versionOID);
                stmt.setLong(3, releaseOID);
                // Update-or-insert again: the hierarchy row is inserted when none exists for this
                // release.
                if (stmt.executeUpdate() == 0) {
                    // no hierarchy entry exists yet: insert it
                    DatabaseManager.cleanUp(stmt);
                    linkFlattenedVersionHierarchy(connection, rel);
                }
            } catch (SQLException e) {
                throw new PersistenceException("Unable to update links of " +
                    "Release (" + releaseOID + "). to its Version", e);
            } finally {
                DatabaseManager.cleanUp(stmt);
            }
        }
    }


    /**
     * Synchronizes the stored branches of a release with the branches
     * built from the release: reactivates, marks as deleted or inserts them.
     * @param connection
     * @param release
     * @throws PersistenceException
     */
    public void linkBranches(final Connection connection, final Release release) throws PersistenceException{
        Long oid = release.getLocalOID();

        //add or update the branches
        BranchBuilder builder = new BranchBuilder();
        // The builder collects the branches by visiting the release.
        release.accept(builder);

        //get the branches from the release obj
        List<Branch> branchObjs = builder.getBranches();

        //get the existing branches (db relationship)
        BranchMapper mapper = MapperFactory.branch();
        List<Branch> existingBranches = mapper.findByRelease(oid);

        List<Branch> toActivate = new ArrayList<Branch>(branchObjs.size());
        //This are branches that exists on the db but not in the release obj
        List<Branch> toDisassociate = new ArrayList<Branch>(existingBranches.size());
        //branches of the release obj that do not exist on the db yet
        List<Branch> toAssociate = new ArrayList<Branch>(branchObjs.size());

        // Branches are matched on path and type. For example, built {A, B} against stored {A
        // deleted, C}: A is reactivated under its stored OID, C is marked deleted and B is
        // inserted.
        for (Branch branchObj : branchObjs){
            boolean exists = false;
            for (Branch dbBranch : existingBranches){
                boolean sameUUID = EqualsUtil.areEqual(branchObj.getPath(), dbBranch.getPath());
                boolean sameType = branchObj.getType() == dbBranch.getType();

                if (sameUUID && sameType){
                    exists = true;
                    if (dbBranch.isDeleted()){
                        // Taking the stored OID makes the later update hit the existing row, so no
                        // new row is created. A stored branch that is not deleted needs no write
                        // at all.
                        branchObj.setLocalOID(dbBranch.getLocalOID());
                        toActivate.add(branchObj);
                    }
                    // Removing the matched row from existingBranches is what leaves only unmatched
                    // rows for the loop below. The break right after it is needed: carrying on
                    // over a list changed inside an enhanced for loop would throw
                    // ConcurrentModificationException. findByRelease must therefore return a
                    // modifiable list.
                    existingBranches.remove(dbBranch);
                    break; //we have a match, no need to go on
                }
            }

            if (!exists){
                toAssociate.add(branchObj);
            }
        }

        // Stored branches with no counterpart in the release; those not already deleted are marked
        // deleted.
        for (Branch existing : existingBranches){
            if (!existing.isDeleted()){
                // A copy is marked deleted and written; the branch returned by findByRelease is
                // left unchanged.
                Branch disassociate = (Branch)existing.clone();
                disassociate.setDeleted(true);
                toDisassociate.add(disassociate);
            }
        }

        //now merge all changes
        //those that needs to be activated again
        for (Branch branchObj : toActivate){
            // Writes are made in this order: reactivations, then soft deletions, then inserts.
            mapper.update(connection, branchObj);
        }

        //disassociate the not needed once
        for (Branch branchObj : toDisassociate){
            mapper.update(connection, branchObj);
        }

        //add the rest of branches that are new
        for (Branch branchObj : toAssociate){
            mapper.insert(connection, branchObj);
        }

    }

    /**
     * Links the version and product OID with this release.
     * @param connection
     * @param rel
     * @throws PersistenceException
     */
    private void linkFlattenedVersionHierarchy(Connection connection, Release rel)
        throws PersistenceException {

        Long releaseOID = rel.getLocalOID();
        Long versionOID = rel.getVersion().getLocalOID();
        Long productOID = rel.getVersion().getProduct().getLocalOID();
        PreparedStatement stmt = null;

        try {
            stmt = connection.prepareStatement(linkFlattenedVersionHierarchyStatement);
            stmt.setLong(1, releaseOID.longValue());
            stmt.setLong(2, versionOID.longValue());
            stmt.setLong(3, productOID.longValue());
            stmt.execute();
        } catch (SQLException e) {
            throw new PersistenceException("Unable to link flattened version" +
                " hierarchy to Release (" + releaseOID + ").", e);
        } finally {
            DatabaseManager.cleanUp(stmt);
        }
    }

    /**
     * Loads all the components associated with a release.
     * <p><strong>Note:</strong> the type of link is determined 
     * using fixed values; an unknown type gives a link that is
     * neither charged nor managed.</p> 
     * @param connection - A database connection.
     * @param rel - A release.
     * @exception PersistenceException
     */
    private void loadAssociatedComponents(Connection connection, Release rel)
        throws PersistenceException {

        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = connection.prepareStatement(loadLinkedComponentsStatement);
            stmt.setLong(1, rel.getLocalOID().longValue());
            rs = stmt.executeQuery();

            while (rs.next()) {
                Component component =
                    MapperFactory.component().findByLocalOID(rs.getLong(2));
                ReleaseComponentLink link = new ReleaseComponentLink(component);
                // Both flags are reset first. Type 10, or any unknown type, yields a plain link.
                short type = rs.getShort(3);
				link.setCharged(false);
				link.setManaged(false);
				if (type == 11) {
					link.setCharged(true);
				} else if (type == 20) {
					link.setManaged(true);
				}
                rel.addElement(link);
            }
        } catch (SQLException e) {
            throw new PersistenceException("Unable to load Components " +
                "associated to Release (" + rel.getLocalOID() + ").", e);
        } finally {
            DatabaseManager.cleanUp(stmt, rs);
        }
    }

    /**
     * Loads all the releases nested in a Release as link objects.
     * <p><strong>Note:</strong> the type of link is determined 
     * using fixed values.</p> 
     * @param connection - A database connection.
     * @param rel - A release.
     * @exception PersistenceException
     */
    private void loadAssociatedReleases(Connection connection, Release rel)
        throws PersistenceException {
            
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            stmt = connection.prepareStatement(loadLinkedReleasesStatement);
            stmt.setLong(1, rel.getLocalOID().longValue());
            rs = stmt.executeQuery();

            while (rs.next()) {
                Release release =
                    MapperFactory.release().findByLocalOID(rs.getLong(2));
                ReleaseReleaseLink link = new ReleaseReleaseLink(release);
                short type = rs.getShort(3);
                link.setCharged(false);
                // Type 10 and unknown types leave the link neither charged nor managed.
                if (type == 20) {
                    link.setManaged(true);
				}
				if (type == 11) {
					link.setCharged(true);
				}
                rel.addElement(link);
            }
        } catch (SQLException e) {
            throw new PersistenceException("Unable to load Releases " +
                "associated to Release (" + rel.getLocalOID() + ").", e);
        } finally {
            DatabaseManager.cleanUp(stmt, rs);
        }
    }

    /**
     * Creates the SQL statement used to load version information given an
     * Object instance with the properties specified.
     * @param keys An array with the names of the properties which will
     * determine the uniqueness of the record
     * @return A String with the SQL statement used
     */
    private static String createReleaseVersionLoadStatement(String[] keys) {

        StringBuffer sb = new StringBuffer();
        // Each key adds one condition and one parameter, in key order. For example, {"NAME",
        // "VERSION"} appends " AND CHILD.NAME = ?  AND CHILD.VERSION = ? ", with NAME bound as 1
        // and VERSION as 2.
        for (int i = 0; i < keys.length; i++) {
            sb.append(" AND CHILD." + keys[i] + " = ? ");
        }

        // The LEFT OUTER JOIN plus "TYPE = 1 OR TYPE IS NULL" yields one row per release.
        // VERSION_ID holds its version, or NULL when the release is not a child in any link row. A
        // release that is a child only in links of other types has all its joined rows filtered
        // out, so it is not returned. Column order must match doLoad, which reads by position.
        return
            "SELECT CHILD.ID AS RELEASE_ID, " +
                   "PPR.FATHER_ID AS VERSION_ID, " +
                   "CHILD.EXT_ID, " +
                   "CHILD.VENDOR_ID, " +
                   "CHILD.NAME, " +
                   "CHILD.VERSION, " +
                   "CHILD.IS_IBM, " +
                   "CHILD.TREE_LEVEL, " +
                   "CHILD.DESCRIPTION, " +
                   "CHILD.DELETED, " +
				   "CHILD.STATUS, " +
				   "CHILD.IS_PVU, " +
                   "CHILD.IS_SUB_CAP, " +
                   "CHILD.LICENSE_TYPE, " +
              	   "CHILD.GUID, " +
              	   "CHILD.DISPLAY_NAME " +
             "FROM " + TABLE_NAME + " CHILD " +
                 "LEFT OUTER JOIN " + PP_TABLE_NAME + " PPR " +
                 "ON CHILD.ID = PPR.CHILD_ID " +
             "WHERE (PPR.TYPE = 1 OR PPR.TYPE IS NULL ) " +
                 "AND CHILD.TREE_LEVEL = " + RELEASE_LVL + sb; 
    }
    
    // ****************************************************************
    // ReleaseFinder Methods - No Superclass overriding Methods
    // ****************************************************************

    /**
     * Find the Release whose local OID is supplied.
     * @param releaseOID - The OID of a release.
     * @return The release corresponding to the OID
     */
    public Release findByLocalOID(long releaseOID) {
        return findByLocalOID(new Long(releaseOID));
    }

    /**
     * Find the Release whose local OID is supplied.
     * @param releaseOID - The OID of a release.
     * @return The release corresponding to the OID
     */
    public Release findByLocalOID(Long releaseOID) {
        Release release = null;
        try {
            // Failures are traced and swallowed, so null means either no such release or a load
            // error.
            release = (Release)load(releaseOID);
        } catch (PersistenceException e) {
            trace.jerror("findByLocalOID",e);
            trace.jerror("findByLocalOID:embeddedEx",e.getException());
        }
        
        return release;
    }

    /**
     * Find the Release whose external OID is supplied.
     * @param releaseOID - The external OID of a release.
     * @return The release corresponding to the external OID
     */
    public Release findByExternalOID(String releaseOID) {
        Release ret = null;
        
        try {
            ret = (Release)abstractFindSingle(
                new FindByExternalOID(releaseOID));
        } catch(PersistenceException pe) {
            trace.jerror("findByExternalOID",pe);
            trace.jerror("findByExternalOID:embeddedEx",pe.getException());
        }
        
        return ret;
    }

    /** The Statement which retrieves by name, joining to the version */  
    private static class FindByName implements IStatementSource {
        private String releaseName = null;
        
        /**
         * Instantiates an appropriate statement source object 
         * to retrieve a release by its name
         * @param key - A key to the <code>Release</code> object.
         */
        public FindByName(String key) {
            releaseName = key;
        }
        
        public String sqlStatement() {
            // In this query PARENT is the release and CHILD its version, the reverse of the link
            // table's own FATHER/CHILD roles. The inner join returns only releases that have a
            // type 1 version link. Matching is case-insensitive, and any wildcards come from the
            // caller's pattern.
            return "SELECT PARENT.ID AS RELEASE_ID, " +
                          "CHILD.ID AS VERSION_ID, " +
                          "PARENT.EXT_ID, " +
                          "PARENT.VENDOR_ID, " +
                          "PARENT.NAME, " +
                          "PARENT.VERSION, " +
                          "PARENT.IS_IBM, " +
                          "PARENT.TREE_LEVEL, " +
                          "PARENT.DESCRIPTION, " +
                          "PARENT.DELETED, " +
                          "PARENT.STATUS, " +
                          "PARENT.IS_PVU, " +
                          "PARENT.IS_SUB_CAP, " +
                          "PARENT.LICENSE_TYPE, " +
              			  "PARENT.GUID, " +
              			  "PARENT.DISPLAY_NAME " +
                "FROM " + TABLE_NAME + " PARENT, " +
                          TABLE_NAME + " CHILD,  " +
                          PP_TABLE_NAME + " PPR " +
                "WHERE  " +
                    "CHILD.ID = PPR.FATHER_ID AND " +
                    "PARENT.ID = PPR.CHILD_ID AND  " +
                    "PPR.TYPE = 1 AND " +
                    "PARENT.TREE_LEVEL = " + RELEASE_LVL + " AND " +
                    "UPPER(PARENT.NAME) LIKE UPPER(CAST(? AS VARCHAR(50))) " +
                "ORDER BY NAME";
        }
        
        public Object[] parameters() {
            return new Object[] {releaseName};
        }
    }
    
    /** The Statement which retrieves by external OID */  
    private static class FindByExternalOID implements IStatementSource {
        private String searchOID = null;
        
        /**
         * Instantiates an appropriate statement source object 
         * to retrieve a release by its external OID
         * @param key - An external OID to the <code>Release</code> object.
         */
        public FindByExternalOID(String key) {
            searchOID = key;
        }
        
        public String sqlStatement() {
            return releaseVersionLoadStatementByExtID;
        }
        
        public Object[] parameters() {
            return new Object[] {searchOID};
        }
    }

    /**
     * Find the Releases whose name matches the pattern given.
     * @param name - The release name.
     * @return The list of releases matching the name
     */
    public List findByName(String name) {

        List ret = null;

        try {
            // Returns null, not an empty list, when the lookup fails.
            ret = abstractFindMultiple(new FindByName(name));
        } catch(PersistenceException pe) {
            trace.jerror("findByName",pe);
            trace.jerror("findByName:embeddedEx",pe.getException());
        }

        return ret;
    }

    /**
     * Finds all releases in the system.
     * @return The list of all releases
     */
    public java.util.List findAll() {
        // "%" matches every name, but only releases with a version link are returned, because
        // FindByName uses an inner join.
        return findByName("%");
    }

    /**
     * Loads a release using the name and version only.
     * @param po - A release holding the name and version to look up.
     * @return the loaded release
     * @throws PersistenceException
     */
    public PersistentObject load(PersistentObject po)
        throws PersistenceException {

        Release rel = (Release)po;

        Connection connection = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;

        try {
            connection = DatabaseManager.getConnection();
            stmt = connection.prepareStatement(loadStatementByUniqueKey);

            stmt.setString(1, rel.getName());
            stmt.setString(2, rel.getVersionValue());
        
            rs = stmt.executeQuery();

            // Only the first matching row is loaded; null when nothing matches the name and
            // version.
            return (rs.next() ? loadSingleRecord(rs) : null);
        } catch (SQLException e) {
            throw new PersistenceException("Unable to load Release (" +
                rel.getName() + ", " + rel.getVersionValue() + ").", e);
        } finally {
            DatabaseManager.cleanUp(connection);
            DatabaseManager.cleanUp(stmt, rs);
        }
    }

    /**
     * Loads the releases that reference a component with the id: componentOID
     * @param componentOID - The component OID
     * @return The list of releases using the component given by the componentOID
     * @throws PersistenceException
     */
	public List loadByComponentOID(Long componentOID) throws PersistenceException {

		List releases = new ArrayList();
		Connection connection = null;
		ResultSet rs = null;
		PreparedStatement stmt = null;

		try {
			connection = DatabaseManager.getConnection();
			stmt = connection.prepareStatement(loadLinkedReleaseByComponentOID);
			stmt.setLong(1, componentOID.longValue());
			rs = stmt.executeQuery();
			while (rs.next()) {
				// The query's first column is PRODUCT_ID, the release side of the link. A failed
				// lookup adds null to the list.
				releases.add(findByLocalOID(rs.getLong(1)));
			}
		} catch (SQLException e) {
			throw new PersistenceException(
				"Unable to load Release objects for component with OID " + componentOID + ".",
				e);
		} finally {
			DatabaseManager.cleanUp(connection);
			DatabaseManager.cleanUp(stmt, rs);
		}

		return releases;
	}
    
    /**
     * Mark the release given by the extID as superseded, as 
     * well as the branches associated with this release are	marked as deleted
     * @param extID - The external OID of the release
     * @throws PersistenceException
     */
	public void markSuperseded(String extID) throws PersistenceException {
		// Returns silently both when no release has this external OID and when the lookup failed,
		// since findByExternalOID swallows errors.
		Release r = findByExternalOID(extID);		
		if (r == null)
			return;/* do nothing, this is a brand new release we have never seen */
		// This method writes status 2.
		r.setStatus(Release.STATUS_REPLACED);
		// With an empty element list, the unlink during update is followed by no new links.
		r.setElements(new ArrayList());
		Long relOID = r.getLocalOID();
	    SynchHelper lock = SynchHelper.getInstance();
		Connection conn = null;		
		try {			
			conn = DatabaseManager.getConnection();			
		} catch (SQLException sqle) {			
			throw new PersistenceException("Unable to get connection.", sqle);			
		}
		try {			
			// The catalog lock is taken on this connection before any write, so the release update
			// and the branch marking run under it. They are committed or rolled back together.
			lock.transactionLockCatalog(conn);
			update(conn, r);		
			MapperFactory.branch().markDeletedBranches(relOID, conn);	
			DatabaseManager.commit(conn);				
		} catch (PersistenceException pe) {			
			DatabaseManager.rollback(conn);			
			throw pe;			
		} finally {			
			DatabaseManager.cleanUp(conn);			
		}
	}

    /**
     * Mark the release given by the extID as deleted, as 
     * well as the branches associated with this release are	marked as deleted
     * @param extID - The external OID of the release
     * @throws PersistenceException
     */
	public void markDeleted(String extID) throws PersistenceException {
		Release r = findByExternalOID(extID);				
		if (r == null)
			return;
		r.setDeleted(true);
		// Clearing the elements and setting deleted both stop component links from being written
		// again.
		r.setElements(new ArrayList());
		Long relOID = r.getLocalOID();
	    SynchHelper lock = SynchHelper.getInstance();
		Connection conn = null;		
		try {			
			conn = DatabaseManager.getConnection();			
		} catch (SQLException sqle) {			
			throw new PersistenceException("Unable to get connection.", sqle);			
		}
		try {			
			lock.transactionLockCatalog(conn);
			update(conn, r);		
			MapperFactory.branch().markDeletedBranches(relOID, conn);	
			DatabaseManager.commit(conn);				
		} catch (PersistenceException pe) {			
			DatabaseManager.rollback(conn);			
			throw pe;			
		} finally {			
			DatabaseManager.cleanUp(conn);			
		}
	}
    
   /**
    * Retrieves all the releases' oids, up to the product level.
    * <p>E.g.- When Release R1 is a component of Release R2, this method, given the Product P 
    * which owns R2, can retrieve R1 from Product P as well as R2. </p>
    * 
    * @param productOID  the productOID
    * @return a complete list with the releases' Local OIDs.
    * @exception PersistenceException  a connection or SQL failure
    */
    public List loadReleaseOIDbyProduct(Long productOID) 
      	throws PersistenceException {
      
      PreparedStatement stmt = null;
      ResultSet rs = null;
      Connection connection = null;
      
      List releaseOIDs = new ArrayList();

      try {
          connection = DatabaseManager.getConnection();
      } catch (SQLException sqle) {
          throw new PersistenceException("Unable to get connection.", sqle);
      }

      try {
          stmt = connection.prepareStatement(SQL_LOAD_BY_PROD_HIER);

          //Set the input parameters.
          stmt.setLong(1, productOID.longValue());

          //Execute the statement
          rs = stmt.executeQuery();
      
          //Retrieve each Release OID.   
          while (rs.next()){
              //Store the releaseOIDs. WARNING: wasNull() is ignored
              releaseOIDs.add(new Long(rs.getLong(1)));
          }
          //Close the ResultSet.
          DatabaseManager.cleanUp(rs);
          //Close the statement.
          DatabaseManager.cleanUp(stmt);

          // The read is committed, or rolled back on SQL failure, before the connection is cleaned
          // up.
          DatabaseManager.commit(connection);

          return releaseOIDs;

      } catch (SQLException sqle) {
          DatabaseManager.rollback(connection);
          throw new PersistenceException(
              "Unable to collect the releases from the product.", 
              sqle);

      } finally {
            DatabaseManager.cleanUp(connection);
      }
  }
    
}
