/*
 * Maps product versions to rows of SWCAT.SWPRODUCT whose TREE_LEVEL is 2, and records each
 * version's parent product as a TYPE 1 row in SWCAT.SWPROD_SWPROD_REL. The SQL strings are built
 * once in static fields; the overrides hand them to the inherited insert, load, update and delete
 * logic and bind parameters in column order. Inserting or updating a version also writes its
 * product link, and its release if there is one, on the same connection. An update additionally
 * rewrites the product in SWCAT.SWPROD_HIER. Loads join the link table, so the parent product
 * comes back together with the version.
 */
package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.Release;
import com.ibm.license.mgmt.admin.catalog.domain.Version;
import com.ibm.license.mgmt.admin.catalog.domain.VersionFinder;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.KeyGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class VersionMapper extends AbstractProductMapper 
                           implements VersionFinder {

    static final String COPYRIGHT = 
      "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";


    /**
     * This tree level marks a SWPRODUCT row as a version. It is written into TREE_LEVEL on insert
     * and required by every SELECT built in createVersionProductLoadStatement, so rows of other
     * levels in the same table never load here.
     */
    private static final short VERSION_LVL = 2;

    private static final String TABLE_NAME = "SWCAT.SWPRODUCT";

    private static final String HIERARCHY_TABLE_NAME = "SWCAT.SWPROD_HIER";

    /*
     * This array includes all fields, including those in the base table.
     */
    private static final String[] COLUMNS = {
        "ID",
        "EXT_ID",
        "VENDOR_ID",
        "NAME",
        "VERSION",
        "IS_IBM",
        "TREE_LEVEL",
        "DESCRIPTION",
        "DELETED",
        "STATUS",
        "IS_PVU",
        "IS_SUB_CAP",
        "LICENSE_TYPE",
        "GUID",
        "DISPLAY_NAME"
    };

    /*
     * This list includes those fields that may be updated.
     */
    private static final String[] UPDATABLE_COLUMNS = {
        "VENDOR_ID",
        "NAME",
        "VERSION",
        "IS_IBM",
        "DESCRIPTION",
        "DELETED",
        "EXT_ID",
        "STATUS",
        "IS_PVU",
        "IS_SUB_CAP",
        "LICENSE_TYPE",
        "GUID",
        "DISPLAY_NAME"
    };

    /***** Product/Product relation ****************
     *      FATHER_ID carries Product_ID
     *      CHILD_ID carries Version_ID
     * For versions only rows with TYPE = 1
     * are of interest.
     ***********************************************/
    private static final String PP_TABLE_NAME = "SWCAT.SWPROD_SWPROD_REL";

    /**
     * linkVersionToProduct binds these in order: the product ID, the version ID, then TYPE 1.
     */
    private static final String[] PP_COLUMNS = {
        "FATHER_ID",
        "CHILD_ID",
        "TYPE"
    };

    private static String insertStatement = createInsertStatement(COLUMNS, TABLE_NAME);

    private static String linkToProductStatement = createInsertStatement(PP_COLUMNS, PP_TABLE_NAME);

    private static String updateStatement = createUpdateStatement(UPDATABLE_COLUMNS, TABLE_NAME, "ID");

    /**
     * The three load variants differ only in the equality tests appended to the WHERE clause. They
     * filter by ID, by EXT_ID, or by NAME and VERSION together, and each binds its values as
     * parameters starting at 1.
     */
    private static String versionProductLoadStatement = createVersionProductLoadStatement(
                                                                new String[] { "ID" } );

    private static String versionProductLoadStatementByExtID = createVersionProductLoadStatement(
                                                                    new String[] { "EXT_ID" } );

    private static String loadStatementByUniqueKey = createVersionProductLoadStatement(
                                                        new String[] { "NAME", "VERSION" } );

    private static String deleteStatement = createDeleteStatement(TABLE_NAME, "ID");

    /**
     * Moves an existing TYPE 1 link to another product. When the version has no such link the
     * update count is zero, and updateLinkToProduct uses that to fall back to an insert.
     */
    private static String updateLinkToProductStatement = new StringBuilder()
                                                             .append("UPDATE ")
                                                             .append(PP_TABLE_NAME)
                                                             .append(" SET ")
                                                             .append("FATHER_ID = ? WHERE CHILD_ID = ? AND TYPE = 1")
                                                             .toString();

    /* Baum aktualisieren:
     * In allen Datensaetzen der VERSION wird
     * das neue Produkt eingetragen.
     */
    private static String updateFlattenedHierarchyStatement = new StringBuilder()
                                                                  .append("UPDATE ")
                                                                  .append(HIERARCHY_TABLE_NAME)
                                                                  .append(" SET ")
                                                                  .append("PRODUCT_ID = ? WHERE VERSION_ID = ?").toString();

    /**
     * Removes every link row in which the version is the child, whatever its TYPE.
     */
    private static String deleteLinkToProductStatement = new StringBuilder()
                                                             .append("DELETE FROM ")
                                                             .append(PP_TABLE_NAME)
                                                             .append(" WHERE CHILD_ID = ?").toString();

    protected VersionMapper() {
        trace = new TraceHandler.TraceFeeder(this);
    }


    @Override
    protected PersistentObject createPersistentObject() {
        return new Version();
    }    

    @Override
    protected String insertStatement() {
        return insertStatement;
    }

    @Override
    protected void doInsert(PersistentObject pobj,
                            PreparedStatement stmt) throws SQLException {

        // Allocate a new key for this record
        pobj.setLocalOID(KeyGenerator.nextKey(TABLE_NAME));

        // Runs after the new local OID is set and before column 2 is bound, so whatever it does to
        // the external OID is what gets inserted.
        fixExternalOID(pobj);

        Version version = (Version) pobj;

	// Parameters follow COLUMNS, from 1 ID and 2 EXT_ID through 15 DISPLAY_NAME. TREE_LEVEL at 7
	// is always the version level, not a value taken from the object. The version must have a
	// vendor with a local OID, because that key is read without a null check.
	stmt.setLong(1, version.getLocalOID().longValue());

	stmt.setString(2, version.getExternalOID());
	
	stmt.setLong(3, version.getVendor().getLocalOID().longValue());
	
	stmt.setString(4, version.getName());
	
	stmt.setString(5, version.getVersionValue());
	
	stmt.setBoolean(6, version.isIBM());

	stmt.setShort(7, VERSION_LVL);
	
	stmt.setString(8, version.getDescription());

        stmt.setBoolean(9, version.isDeleted());

	stmt.setShort(10, version.getStatus());

	// IS_PVU and IS_SUB_CAP are stored as SMALLINT 1 or 0. doLoad reads them back as true only for
	// exactly 1.
	stmt.setShort(11, version.isPVU() ? (short) 1 : (short) 0);
         
	stmt.setShort(12, version.isSubCap() ? (short) 1 : (short) 0);
         
	// A null license type is written as an SQL NULL of type SMALLINT, and doLoad turns that NULL
	// back into null.
	if (version.getLicenseType() == null) { 
	    stmt.setNull(13, java.sql.Types.SMALLINT);
	} else {			
	    stmt.setShort(13, version.getLicenseType());
	}	
	stmt.setString(14, version.getGuid());

	stmt.setString(15, version.getDisplayName());

    }

    /**
     * Hier gibt es keine eigene Wurzeltabelle.
     * Stattdessen wird in die 'Verbindungstabelle' eingetragen,
     * welches Product mit diesem Versions-Datensatz verbunden ist.
     */
    @Override
	protected void insertDependents(Connection connection, PersistentObject pobj) throws SQLException, PersistenceException {
        // Runs after the base class's dependents. It links the new version to its product as a
        // TYPE 1 row, then inserts a new release or updates an existing one on the same
        // connection. The version must have a product here, since the product's local OID is read
        // without a null check; updateDependents, by contrast, accepts a version with no product.
        super.insertDependents(connection, pobj);

        Version version = (Version) pobj;
        Long    prodOID = version.getProduct().getLocalOID();
        linkVersionToProduct(connection, version.getLocalOID(), prodOID);

        Release release = version.getRelease(); 

        if (release == null) {
            return;
        }  

        if (release.isNew()) {
            MapperFactory.release().insert(connection, release);
        } else {
            MapperFactory.release().update(connection, release);
        }
    }

    @Override
	protected void updateDependents(Connection connection, PersistentObject pobj) throws SQLException, PersistenceException {
        // Follows the same order as insertDependents, except that updateLinkToProduct deletes,
        // repoints or creates the link, depending on whether the version still has a product.
        super.updateDependents(connection, pobj);

        Version version = (Version) pobj;
        // update the link between product and version
        updateLinkToProduct(connection, version);

        Release release = version.getRelease();

        if (release != null) {
            if (!release.isNew()) {
                MapperFactory.release().update(connection, release);
            } else {
                MapperFactory.release().insert(connection, release);
            }
        }
    }

    @Override
    protected String loadStatement() {
        return versionProductLoadStatement;
    }    

    @Override
    protected PersistentObject doLoad(ResultSet rs) throws SQLException {
        Version version = (Version) createPersistentObject();
        
        // The columns come from createVersionProductLoadStatement: 1 version ID, 2 product ID from
        // the join, 3 EXT_ID, 4 VENDOR_ID, 5 NAME, 6 VERSION, 7 IS_IBM, 8 TREE_LEVEL (not read),
        // and 9 DESCRIPTION through 16 DISPLAY_NAME.
        version.setLocalOID(rs.getLong(1));
        long productId = rs.getLong(2);
        // The product ID is NULL when the outer join found no link row, and getLong then returns
        // 0. So wasNull decides whether the product is looked up; otherwise no product is set.
        if (!rs.wasNull()) {
            version.setProduct(MapperFactory.product().findByLocalOID(productId));
        }
        version.setExternalOID(rs.getString(3));
        // Each loaded row makes a further finder call for its vendor and, if linked, for its
        // product.
        version.setVendor(MapperFactory.vendor().findByLocalOID(rs.getLong(4)));
        version.setName(rs.getString(5));
        version.setVersionValue(rs.getString(6));
        version.setIBM(rs.getBoolean(7));
        version.setDescription(rs.getString(9));

        version.setDeleted(rs.getBoolean(10));

        version.setStatus(rs.getShort(11));

        version.setPVU(rs.getShort(12) == 1);
      
        version.setSubCap(rs.getShort(13) == 1);

        // getShort returns 0 for an SQL NULL, so wasNull is checked right after it to keep a
        // missing license type distinct from type 0.
        version.setLicenseType(rs.getShort(14));
	if (rs.wasNull()) { // When in DB field is NULL => LicenseType == null
            version.setLicenseType(null); 
        }

	version.setGuid(rs.getString(15));
	if (rs.wasNull()) { // When in DB field is NULL => Guid == null
            version.setGuid(null); 
        }

	version.setDisplayName(rs.getString(16));

        return version;
    }
    
    @Override
    protected String updateStatement() {
        return updateStatement;
    }

    @Override
    protected void doUpdate(PersistentObject pobj, 
                            PreparedStatement stmt) throws SQLException {

        Version version = (Version) pobj;
        // Parameters 1 to 13 follow UPDATABLE_COLUMNS, where EXT_ID comes seventh rather than
        // second as in the insert. Parameter 14 is the ID in the WHERE clause. ID and TREE_LEVEL
        // are never updated.
        stmt.setLong(1, version.getVendor().getLocalOID().longValue());

        stmt.setString(2, version.getName());

        stmt.setString(3, version.getVersionValue());
                
        stmt.setBoolean(4, version.isIBM());

        stmt.setString(5, version.getDescription());

        stmt.setBoolean(6, version.isDeleted());

        stmt.setString(7, version.getExternalOID());

        stmt.setShort(8, version.getStatus());

        stmt.setShort(9, version.isPVU() ? (short) 1 : (short) 0);

        stmt.setShort(10, version.isSubCap() ? (short) 1 : (short) 0);
        
	if (version.getLicenseType() == null) {
            stmt.setNull(11, java.sql.Types.SMALLINT);
        } else {			
            stmt.setShort(11, version.getLicenseType());
        }

	stmt.setString(12, version.getGuid());
	stmt.setString(13, version.getDisplayName());

        //where
        stmt.setLong(14, version.getLocalOID().longValue());
    }

    @Override
    protected String deleteStatement() {
        return deleteStatement;
    }

    /**
     * Builds the shared SELECT with a left outer join on the link table. The TYPE test keeps
     * versions linked with TYPE 1, and also versions with no link row at all, where TYPE is NULL.
     * A version whose only link rows have another TYPE yields no row. Each name in select adds an
     * AND equality on CHILD, so {"NAME", "VERSION"} adds two placeholders, bound as parameters 1
     * and 2.
     */
    private static String createVersionProductLoadStatement(String[] select) {
        StringBuffer fields = new StringBuffer();

        for (int i=0; i<select.length; i++) {
            fields.append(" AND CHILD." + select[i] + " = ? ");
        }

        return new StringBuilder()
                   .append("SELECT CHILD.ID AS VERSION_ID, PPR.FATHER_ID AS PRODUCT_ID, CHILD.")
                   .append("EXT_ID, CHILD.VENDOR_ID, CHILD.")
                   .append("NAME, CHILD.VERSION, CHILD.")
                   .append("IS_IBM, CHILD.TREE_LEVEL, CHILD.DESCRIPTION, CHILD.")
                   .append("DELETED, CHILD.STATUS, CHILD.")
                   .append("IS_PVU, CHILD.")
                   .append("IS_SUB_CAP, CHILD.")
                   .append("LICENSE_TYPE,")
                   .append("CHILD.GUID, CHILD.DISPLAY_NAME ")
                   .append("FROM " + TABLE_NAME)
                   .append(" CHILD LEFT OUTER JOIN ")
                   .append(PP_TABLE_NAME)
                   .append(" PPR ON CHILD.ID = PPR.CHILD_ID ")
                   .append("WHERE (PPR.TYPE = 1 OR PPR.TYPE IS NULL ) AND CHILD.TREE_LEVEL = ")
                   .append(VERSION_LVL)
                   .append(fields).toString();
    }

    /**
     * Inserts the TYPE 1 link row on the caller's connection and does not commit. A failure is
     * rethrown as a PersistenceException whose message names both IDs.
     */
    private void linkVersionToProduct(Connection connection, Long versionId, Long productId) throws SQLException, PersistenceException {
        PreparedStatement statement = null;

        try {
            statement = connection.prepareStatement(linkToProductStatement);
            statement.setLong(1, productId.longValue());
            statement.setLong(2, versionId.longValue());
            statement.setInt(3, 1);
            statement.execute();
        } catch (SQLException e) {
            throw new PersistenceException(new StringBuilder()
                .append("Unable to link Version object (")
                .append(versionId)
                .append(") to Product object (")
                .append(productId)
                .append(")")
                .toString(), e);
        } finally {
            DatabaseManager.cleanUp(statement);
        }
    }

    /**
     * With no product, every link row of the version is deleted. Otherwise the TYPE 1 link is
     * repointed; if no row was updated, a link is inserted instead, and then each SWPROD_HIER row
     * of the version gets the new product ID. Example: a version with no link row and product 7
     * gets an update count of 0, then an inserted link (7, version, 1), then the hierarchy update.
     */
    private void updateLinkToProduct(Connection connection, Version version) throws PersistenceException {
        Long versionId = version.getLocalOID();

        if (version.getProduct() == null) {
            PreparedStatement statement = null;

            try {
                statement = connection.prepareStatement(deleteLinkToProductStatement);
                statement.setLong(1, versionId.longValue());
                statement.execute();
            } catch (SQLException e) {
                throw new PersistenceException(new StringBuilder()
                    .append("Unable to delete links of Version (")
                    .append(versionId)
                    .append("). to its Product").toString(), e);
            } finally {
                DatabaseManager.cleanUp(statement);
            }
        } else {
            Long productId = version.getProduct().getLocalOID();

            PreparedStatement statement = null;

            // update the link, create it if none exists, then the flattened hierarchy
            try {
                statement = connection.prepareStatement(updateLinkToProductStatement);
                statement.setLong(1, productId.longValue());
                statement.setLong(2, versionId.longValue());
                if (statement.executeUpdate() == 0) {
                    DatabaseManager.cleanUp(statement);
                    linkVersionToProduct(connection, versionId, productId);
                } 

                DatabaseManager.cleanUp(statement);
                statement = connection.prepareStatement(updateFlattenedHierarchyStatement);
                statement.setLong(1, productId.longValue());
                statement.setLong(2, versionId.longValue());
                statement.execute();
            } catch (SQLException e) {
                throw new PersistenceException(new StringBuilder()
                    .append("Unable to update links of Version (")
                    .append(versionId)
                    .append("). to its Product").toString(), e);
            } finally {
                DatabaseManager.cleanUp(statement);
            }
        }
    }

    /***************************************************
     ************ Implement VersionFinder ***************
     ***************************************************/

    public Version findByLocalOID(long oid) {
        return findByLocalOID(new Long(oid));
    }

    public Version findByLocalOID(Long oid) {
        try {
            return (Version) load(oid);    
        } catch (PersistenceException e) {
            // The exception and its embedded cause are traced and the caller gets null, so null
            // can also mean that the load failed.
            trace.jerror("findByLocalOID", e);
            trace.jerror("findByLocalOID:embeddedEx", e.getException());
        }
        return null;
    }
    

    public Version findByExternalOID(String extOID) {
        try {
        // Uses the EXT_ID variant of the version SELECT. A failure is traced and reported to the
        // caller as null.
        return (Version) abstractFindSingle(new FindByExternalOID(extOID));
        } catch (PersistenceException e) {
            trace.jerror("findByExternalOID", e);
            trace.jerror("findByExternalOID:embeddedEx", e.getException());
        }
        return null;
    }

    public List findAll() {
        try {
	        // FindAll binds DELETED to 0, so versions whose DELETED value is nonzero are left out.
	        // A failure is traced and reported as null.
	        return abstractFindMultiple(new FindAll());
        } catch (PersistenceException e) {
            trace.jerror("findAll", e);
            trace.jerror("findAll:embeddedEx", e.getException());
        }
 	    return null;
    }


    /**
     * Loads the Version with the same name and version value
     * from the database, or returns null if there is none.
     */
    @Override
    public PersistentObject load(PersistentObject pobj) throws PersistenceException {
        Version toFind = (Version) pobj;

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            connection = DatabaseManager.getConnection();
            // Looks up the version by NAME and VERSION through the unique-key SELECT, on a
            // connection of its own rather than a caller's. Only the first matching row is turned
            // into a Version.
            stmt = connection.prepareStatement(loadStatementByUniqueKey);
            stmt.setString(1, toFind.getName());
            stmt.setString(2, toFind.getVersionValue());

            rs = stmt.executeQuery();
            if (rs.next()) return loadSingleRecord(rs);
            return null;
        } catch (SQLException excep) {
            throw new PersistenceException(
                new StringBuilder()
                    .append("Unable to load Version (")
                    .append(toFind.getName())
                    .append(", ")
                    .append(toFind.getVersionValue())
                    .append(").")
                    .toString(), excep);
        } finally {
            DatabaseManager.cleanUp(connection);
            DatabaseManager.cleanUp(stmt, rs);
        }
    }

    /********************************************************************
     * Marks the Version with the given external OID as superseded
     * (status 2) and stores it. Does nothing if there is no such Version.
     ********************************************************************/

    public void markSuperseded(String externalOID) throws PersistenceException {

        // findByExternalOID also returns null when its query fails, so such a failure ends this
        // method quietly, as if the version did not exist.
        Version version = findByExternalOID(externalOID);

        if (version == null) return;

        version.setStatus(Version.STATUS_REPLACED);
        update(version);
    }


    private static class FindAll implements IStatementSource { 
        /**
         * Built once for the class from the DELETED variant. Its single placeholder is bound to
         * the Short 0 from parameters, which selects rows that doLoad reads as not deleted.
         */
        private static String loadStatementAll = createVersionProductLoadStatement(new String[] { "DELETED" });
 
        private Short deleted = new Short((short) 0); 

        public FindAll() {
  
        }

        public Object[] parameters() {
            return new Object[] {deleted};
        }

        public String sqlStatement() {
            return loadStatementAll;
        }

    }

   
    /**
     * Binds the external OID as the only parameter of the EXT_ID variant of the version SELECT.
     */
    private static class FindByExternalOID implements IStatementSource { 

        private String externalOID = null;

        public FindByExternalOID(String extOID) {
            externalOID = extOID;
        }

        public String sqlStatement() {
            return versionProductLoadStatementByExtID;
        }

        public Object[] parameters() {
            return new Object[] {externalOID};
        } 
    }
}
