/*
 * Maps branch objects to rows of SWCAT.BRANCH and looks them up by id or by PRODUCT_ID. It
 * overrides AbstractMapper hooks that return prebuilt SQL strings and bind a branch's fields to
 * statement parameters. A branch's node list is stored as a space-separated PATH string and is
 * rebuilt one node at a time on load. markDeletedBranches sets DELETED on every undeleted row
 * whose path holds a given id as a token. The finder methods log a PersistenceException and return
 * null instead of throwing it.
 */
package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.algorithms.Branch;
import com.ibm.license.mgmt.admin.catalog.domain.algorithms.BranchFinder;
import com.ibm.license.mgmt.admin.catalog.domain.enums.ProductComponentRelationType;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.KeyGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Mapper for branches.
 * 
 * 
 */
public class BranchMapper extends AbstractMapper implements BranchFinder {

    /* Copyright statement */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;
    
    private static final String TABLE_NAME = "SWCAT.BRANCH";

    /**
     * Column order sets the parameter and result positions 1 to 6 used by doInsert and doLoad, so
     * a change here must be matched in both.
     */
    private static final String [] COLUMNS = {"ID", "PRODUCT_ID", "COMPONENT_ID", "TYPE", "PATH", "DELETED"};

    /**
     * ID is left out of the SET list because it is the key; doUpdate binds it last, as parameter
     * 6, for the WHERE clause.
     */
    private static final String [] UPDATABLE_COLUMNS = {"PRODUCT_ID", "COMPONENT_ID", "TYPE", "PATH", "DELETED"};

    private static String insertStatement = createInsertStatement(COLUMNS, TABLE_NAME);

    private static String loadStatement = createLoadStatement(COLUMNS, TABLE_NAME, "ID");

    /**
     * Filters on PRODUCT_ID, so the release id passed to findByRelease is matched against the
     * column that doInsert fills from the branch's root node.
     */
    private static String loadByReleaseStatement = createLoadStatement(COLUMNS, TABLE_NAME, "PRODUCT_ID");

    private static String updateStatement = createUpdateStatement(UPDATABLE_COLUMNS, TABLE_NAME, "ID");

    private static String deleteStatement = createDeleteStatement(TABLE_NAME, "ID");

    /**
     * Both the id and the path get a leading space, so only whole tokens match: with id 12, the
     * text " 12 " is found in " 5 12 30" but not in " 112 30". Only rows with DELETED = 0 are
     * changed.
     */
    private static String markDeletedBranchesStatement = "UPDATE SWCAT.BRANCH AS B SET DELETED = 1 WHERE (LOCATE (' ' || ? || ' ', ' ' || B.path) > 0) AND B.DELETED = 0";

    /**
     * Default constructor.
     */
    protected BranchMapper() {
        // The trace feeder is used by the finders to log errors.
        trace = new TraceHandler.TraceFeeder(this);
    }
    
    /** 
     * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#createPersistentObject
     */
    protected PersistentObject createPersistentObject() {
        return new Branch();
    }

    /** 
     * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#insertStatement
     */
    protected String insertStatement() {
        return insertStatement;
    }
    
    /** 
     * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#doInsert
     */
    protected void doInsert(PersistentObject po, PreparedStatement stmt) throws SQLException, PersistenceException {
        // A fresh key is set on the object before binding, so the ID column and the in-memory
        // branch carry the same value.
        po.setLocalOID(KeyGenerator.nextKey(TABLE_NAME));
        Branch branch = (Branch) po;
        stmt.setLong(1, branch.getLocalOID().longValue());
        // The root node goes to PRODUCT_ID and the external node to COMPONENT_ID.
        stmt.setLong(2, branch.getRootNode().longValue());
        stmt.setLong(3, branch.getExternalNode().longValue());
        stmt.setInt(4, branch.getType().getValue());
        stmt.setString(5, branch.getPath());
        stmt.setBoolean(6, branch.isDeleted());
    }

    /** 
     * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#loadStatement
     */
    protected String loadStatement() {
        return loadStatement;
    }

    /** 
     * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#doLoad
     */
    protected PersistentObject doLoad(ResultSet rs) throws SQLException, PersistenceException {
        Branch branch = (Branch) createPersistentObject();
        branch.setLocalOID(rs.getLong(1));
        // Columns 2 and 3 are not read here; the nodes come back only through PATH.
        branch.setType(ProductComponentRelationType.get(rs.getInt(4)));
        String path = rs.getString(5);
        // Each token becomes a node in path order: a path of "5 12 30" adds 5, then 12, then 30. A
        // token that is not a number makes the Long constructor throw NumberFormatException.
        StringTokenizer st = new StringTokenizer(path, " ");
        while (st.hasMoreTokens()) {
            branch.addNode(new Long(st.nextToken()));
        }
        branch.setDeleted(rs.getBoolean(6));
        return branch;
    }

    /** 
     * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#updateStatement
     */
    protected String updateStatement() {
        return updateStatement;
    }

    /** 
     * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#doUpdate
     */
    protected void doUpdate(PersistentObject po, PreparedStatement stmt) throws SQLException, PersistenceException {
        Branch branch = (Branch) po;
        stmt.setLong(1, branch.getRootNode().longValue());
        stmt.setLong(2, branch.getExternalNode().longValue());
        stmt.setInt(3, branch.getType().getValue());
        stmt.setString(4, branch.getPath());
        stmt.setBoolean(5, branch.isDeleted());
        // The key is bound last so it lines up with the WHERE placeholder that follows the five
        // SET columns.
        stmt.setLong(6, branch.getLocalOID());
    }

    /** 
     * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#deleteStatement
     */
    protected String deleteStatement() {
        return deleteStatement;
    }

    /**
     * Mark deleted branches for a given release 
     * 
     * @param releaseLocalOID
     * @param conn
     * @throws PersistenceException
     */
    void markDeletedBranches(Long releaseLocalOID, Connection conn) throws PersistenceException {
        PreparedStatement stmt = null;
        try {
            // The statement is released in the finally block whether or not execution succeeds. An
            // SQLException is rethrown as a PersistenceException that names the release id.
            stmt = conn.prepareStatement(markDeletedBranchesStatement);
            stmt.setLong(1, releaseLocalOID.longValue());
            stmt.execute();
        } catch (SQLException sqle) {
            throw new PersistenceException(
                "Unable to mark branches as deleted for release (" + releaseLocalOID + ").",
                sqle);
        } finally {
            DatabaseManager.cleanUp(stmt);
        }
    }
    
    /**
     * @see com.ibm.license.mgmt.admin.catalog.domain.algorithms.BranchFinder#findByLocalOID(long)
     */
    public Branch findByLocalOID(long localOID) {
        return findByLocalOID(new Long(localOID));
    }

    /** 
     * @see com.ibm.license.mgmt.admin.catalog.domain.algorithms.BranchFinder#findByLocalOID(Long)
     */
    public Branch findByLocalOID(Long localOID) {
        try {
            // This calls the inherited load by key, not the load(PersistentObject) override below.
            // On failure both the exception and its embedded cause are traced, and null is
            // returned.
            return (Branch) load(localOID);
        } catch (PersistenceException pe) {
            trace.jerror("findByLocalOID", pe);
            trace.jerror("findByLocalOID:embeddedEx", pe.getException());
            return null;
        }
    }

    /** 
     * @see com.ibm.license.mgmt.admin.catalog.domain.algorithms.BranchFinder#findByRelease(long)
     */
    public List findByRelease(long releaseLocalOID) {
        return findByRelease(new Long(releaseLocalOID));
    }    

    /** 
     * @see com.ibm.license.mgmt.admin.catalog.domain.algorithms.BranchFinder#findByRelease(Long)
     */
    public List findByRelease(Long releaseLocalOID) {
        try {
            // The caller gets null on failure. A list, whatever its contents, signals success.
            return abstractFindMultiple(new FindByRelease(releaseLocalOID));
        } catch (PersistenceException pe) {
            trace.jerror("findByRelease", pe);
            trace.jerror("findByRelease:embeddedEx", pe.getException());
            return null;
        }
    }    

    /**
     * Supplies the by-product SQL and the release id as its only bound parameter to
     * abstractFindMultiple.
     */
    private static class FindByRelease implements IStatementSource {

        private Long releaseLocalOID = null;
        
        public FindByRelease(Long releaseLocalOID) {
            this.releaseLocalOID = releaseLocalOID;
        }

        public String sqlStatement() {
            return BranchMapper.loadByReleaseStatement;
        }

        public Object[] parameters() {
            return new Object[] {releaseLocalOID};
        }
    }

    /** 
     * 
     * Not implemented, this is just the inherited method from AbstractMapper
     * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#load(PersistentObject)
     */
    public PersistentObject load(PersistentObject pObject) throws PersistenceException {
        // Returns null without any database access, whatever object is passed in.
        return null;
    }        
    
}
