/*
 * Maps vendor objects to and from the SWCAT.VENDOR table and keeps a separate vendor list stored
 * in SWCAT.RDNLY_VENDOR. The statement getters and the doInsert, doLoad and doUpdate overrides
 * supply the SQL and the parameter binding for the base mapper's insert, load, update and delete.
 * The statement strings are built from the column arrays once per instance. The finder methods
 * turn a PersistenceException into a traced null result. The RDNLY list is read into an in-memory
 * set by loadRDNLY and rewritten in the database by setRDNLY, and all three RDNLY methods lock on
 * the mapper instance.
 */
package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.Vendor;
import com.ibm.license.mgmt.admin.catalog.domain.VendorFinder;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.KeyGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class VendorMapper extends AbstractMapper 
                                implements VendorFinder {

    static final String COPYRIGHT = 
      "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";


    private static final String TABLE_NAME = "SWCAT.VENDOR";

    /*
     * Make sure that the order of 'COLUMNS' matches 
     * exactly the order of 'UPDATABLE_COLUMNS'
     */
    private static final String[] COLUMNS = { "ID", "NAME", "GUID", "DISPLAY_NAME"};

    /**
     * Holds the same columns as COLUMNS minus the key ID, in the same order. doUpdate binds
     * parameters 1 to 3 in this order and puts the ID last for the WHERE clause, so reordering
     * either array also means changing doInsert and doUpdate.
     */
    private static final String[] UPDATABLE_COLUMNS = { "NAME", "GUID", "DISPLAY_NAME"};

    private final String insertStatement = createInsertStatement(COLUMNS, TABLE_NAME);

    private final String loadStatement = createLoadStatement(COLUMNS, TABLE_NAME, "ID");

    private final String updateStatement = createUpdateStatement (UPDATABLE_COLUMNS, TABLE_NAME, "ID");

    private final String deleteStatement = createDeleteStatement (TABLE_NAME, "ID");

    // for RDNLY_Vendor table
    private final String SQL_LOAD_RDNLY_VENDOR =
                "select NAME, GUID, DISPLAY_NAME from " +
                                "SWCAT.RDNLY_VENDOR";

    // for RDNLY_Vendor table
    private final String SQL_DELETE_RDNLY_VENDOR =
                "delete from SWCAT.RDNLY_VENDOR";

    // for RDNLY_Vendor table
    private final String SQL_INSERT_RDNLY_VENDOR =
                "insert into SWCAT.RDNLY_VENDOR (NAME, GUID, DISPLAY_NAME) " +
                                "values(?,?,?)";

    /**
     * Holds the RDNLY_VENDOR rows as last read by loadRDNLY. setRDNLY writes the table but does
     * not touch this set, so its changes only show here after another loadRDNLY. The vendors in it
     * carry a name, GUID and display name but no local OID.
     */
    private final Set<Vendor> rdnlyVendors;

    /**
     * Assigns the inherited trace field. The RDNLY set stays empty until loadRDNLY has run.
     */
    protected VendorMapper() {
        trace = new TraceHandler.TraceFeeder(this);
        rdnlyVendors = new HashSet<Vendor>();
    }

    @Override
    protected PersistentObject createPersistentObject() {
        return new Vendor();
    }    

    @Override
    protected String insertStatement() {
        return insertStatement;
    }

    @Override
    protected void doInsert(PersistentObject pobj,
                            PreparedStatement stmt) throws SQLException {

        // Get the ID key for this record
        pobj.setLocalOID(KeyGenerator.nextKey(TABLE_NAME));

        // The key comes from the generator for SWCAT.VENDOR before binding, so the object already
        // carries its new ID when the insert runs. Parameters 1 to 4 follow the COLUMNS order: ID,
        // NAME, GUID, DISPLAY_NAME.
        stmt.setLong(1, pobj.getLocalOID().longValue());

        Vendor vendor = (Vendor) pobj;
        stmt.setString(2, vendor.getName());
        stmt.setString(3, vendor.getGuid());
        stmt.setString(4, vendor.getDisplayName());
    }
 
    @Override
    protected String loadStatement() {
        return loadStatement;
    }    

    @Override
    protected PersistentObject doLoad(ResultSet rs) throws SQLException {
        Vendor vendor = (Vendor) createPersistentObject();
        
        // Result columns are read by position, matching the COLUMNS order the load statement was
        // built from.
        vendor.setLocalOID(new Long(rs.getLong(1)));
        vendor.setName(rs.getString(2));
        vendor.setGuid(rs.getString(3));
        vendor.setDisplayName(rs.getString(4));
        return vendor;
    }

    @Override
    protected String updateStatement() {
        return updateStatement;
    }

    @Override
    protected void doUpdate(PersistentObject pobj, 
                            PreparedStatement stmt) throws SQLException {

        Vendor vendor = (Vendor) pobj;

        stmt.setString(1, vendor.getName());
        stmt.setString(2, vendor.getGuid());
        stmt.setString(3, vendor.getDisplayName());
        // The fourth parameter is the ID in the WHERE clause that follows the three SET columns.
        stmt.setLong(4, vendor.getLocalOID().longValue()); 
    }

    @Override
    protected String deleteStatement() {
        return deleteStatement;
    }

    /*
     * Implementation of VendorFinder interface
     */
    public Vendor findByLocalOID(long vendorID) {
        return  findByLocalOID(new Long(vendorID));
    }

    public Vendor findByLocalOID(Long   vendorID) {
        try {
            return (Vendor) load(vendorID);    
        } catch (PersistenceException e) {
            // The exception and its embedded cause are both traced, and the caller only gets null,
            // so a null result can also mean that the load failed.
            trace.jerror("findByLocalOID", e);
            trace.jerror("findByLocalOID:embeddedEx", e.getException());
        }
        return null;
    }

    public List findAll() {
        // With LIKE, the pattern % matches every non-null name. Vendors whose NAME is null are
        // left out, because FindByName only tests NAME IS NULL when the argument itself is null.
        return findByName("%");
     }
    
    public List findByName(String name) {
        try {
            return abstractFindMultiple(new FindByName(name));
        } catch (PersistenceException e) {
            // As in findByLocalOID, a failed query is traced and reported to the caller as null
            // rather than as an empty list.
            trace.jerror("findByName", e);
            trace.jerror("findByName:embeddedEx", e.getException());
        }
        return null;
    }

    /**
     * Not supported for vendors; always returns null.
     */
    @Override
    public PersistentObject load(PersistentObject pobj) throws PersistenceException {
        return null;
    }
    
    // implementation for RDNLY_Vendor
    public synchronized void loadRDNLY() throws PersistenceException {
        trace.entry("loadRDNLY");
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        Vendor vendor = null;
        // Rows are collected in this local set first. rdnlyVendors is only cleared and refilled
        // after the query and commit have succeeded, so a failed read rolls back, rethrows and
        // leaves the previous set unchanged.
        Set loaded = new HashSet();

        try {
            conn = DatabaseManager.getConnection();
            stmt = conn.createStatement();
            rs = stmt.executeQuery(SQL_LOAD_RDNLY_VENDOR);
            while (rs.next()) {
                vendor = new Vendor();
                vendor.setName(rs.getString(1));
                vendor.setGuid(rs.getString(2));
                vendor.setDisplayName(rs.getString(3));
                loaded.add(vendor);
            }
            DatabaseManager.commit(conn);
        } catch (SQLException excep) {
            trace.jerror("loadRDNLY", excep);
            DatabaseManager.rollback(conn);
            throw new PersistenceException(excep);
        } finally {
            DatabaseManager.cleanUp(rs);
            DatabaseManager.cleanUp(stmt);
            DatabaseManager.cleanUp(conn);
        }
        rdnlyVendors.clear();
        rdnlyVendors.addAll(loaded);
        trace.exit("loadRDNLY");
    }


    /**
     * Returns the field itself, the same set that loadRDNLY clears and refills, not a copy. The
     * lock covers only the return.
     */
    public synchronized Set<Vendor> getRDNLYVendors() {
        return rdnlyVendors;
    }


    public synchronized void setRDNLY(Set<Vendor> vendors) throws PersistenceException {
        trace.entry("setRDNLY");
        Connection conn = null;
        PreparedStatement stmt1 = null;
        Statement stmt2 = null;
        Vendor vendor = null;
        
        try {
            conn = DatabaseManager.getConnection();
            stmt2 = conn.createStatement();
            // Replaces the whole table: every existing row is deleted, then one batched insert per
            // vendor runs on the same connection. A single commit follows the batch.
            stmt2.executeUpdate(SQL_DELETE_RDNLY_VENDOR);

            stmt1 = conn.prepareStatement(SQL_INSERT_RDNLY_VENDOR);
            for(Vendor v : vendors) {
                vendor = v;
                stmt1.setString(1, vendor.getName());
                stmt1.setString(2, vendor.getGuid());
                stmt1.setString(3, vendor.getDisplayName());
                stmt1.addBatch();
            }
            stmt1.executeBatch();
            DatabaseManager.commit(conn);
        } catch (SQLException excep) {
            trace.jerror("setRDNLY", excep);
            throw new PersistenceException(excep);
        } finally {
            DatabaseManager.cleanUp(stmt1);
            DatabaseManager.cleanUp(stmt2);
            DatabaseManager.cleanUp(conn);
        }
        trace.exit("setRDNLY");
    }

    /**
     * Supplies the SQL and parameters for abstractFindMultiple. For a non-null name it is a
     * case-insensitive LIKE on NAME, ordered by name. For a null name it is a NAME IS NULL test
     * with no parameters and no ordering.
     */
    private static class FindByName implements IStatementSource { 

        private String name = null;

        public FindByName(String name) {
            this.name = name;
        }

        public String sqlStatement() {
            StringBuffer sql = new StringBuffer();

           sql.append("SELECT ID, NAME, GUID, DISPLAY_NAME ").
                append("FROM ").
                append(TABLE_NAME).
                append(" WHERE ");

            // Example: for name "ab%" the clause becomes UPPER(NAME) LIKE UPPER(CAST(? AS
            // VARCHAR(254))) ORDER BY NAME with "ab%" bound, so both "ABC" and "abx" match.
            if (name == null) sql.append("NAME IS NULL");
            else sql.append ("UPPER(NAME) LIKE ").
                // search strings of up to 254 characters
                append ("UPPER(CAST(? AS VARCHAR(254))) ").
                append ("ORDER BY NAME");
            return sql.toString();
        }

        public Object[] parameters() {
            // The number of parameters must equal the number of ? in sqlStatement: none for the IS
            // NULL form and one for the LIKE form.
            if (name == null) return new Object[0];
            else return new Object[] {name};
        } 
    }

}
