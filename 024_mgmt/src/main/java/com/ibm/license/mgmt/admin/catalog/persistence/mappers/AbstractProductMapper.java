package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.PID;
import com.ibm.license.mgmt.admin.catalog.domain.Product;
import com.ibm.license.mgmt.admin.catalog.domain.Release;
import com.ibm.license.mgmt.admin.catalog.domain.Version;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This class has the common functionality of all product mappers (Product, Version, Release).
 */
public abstract class AbstractProductMapper extends AbstractMapper {
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    private final String SELECT_SWPROD_PID_RELS = "SELECT p.pid_id FROM swcat.swprod_pid_rel p " +
            "WHERE p.swprod_id = ?";

    private final String DELETE_SWPROD_PID_REL =
            "DELETE FROM swcat.swprod_pid_rel p " +
                    "WHERE p.swprod_id = ? AND p.pid_id = ?";

    private final String INSERT_SWPROD_PID_REL =
            "INSERT INTO swcat.swprod_pid_rel(swprod_id, pid_id) " +
                    "VALUES(?, ?)";

    /**
     * Update the PID relationships for the given product or a derivate (Release, Version) if
     * required
     * @param con the connection to be used for SQL operations
     * @param obj the product, version or release whose current PIDs are compared with the
     *            stored relationships; stale ones are deleted and missing ones inserted
     */
    public void updatePIDRelIfNeeded(Connection con, PersistentObject obj)
                                                                throws PersistenceException {
        // A null object has no PID relationships to sync, so nothing is read or written.
        if (obj == null) {
            return;
        }
        PreparedStatement ps1 = null;
        ResultSet rs1 = null;

        // Only Product, Version and Release are handled; any other type reaches the Release cast
        // and fails there.
        Collection productPids = null;
        if (obj instanceof Product) {
            productPids = ((Product) obj).getPids().values();
        } else if (obj instanceof Version) {
            productPids = ((Version) obj).getPids().values();
        } else {
            productPids = ((Release) obj).getPids().values();
        }

        // After the matching loop below, oldPidIDs holds stored links that are no longer current
        // and newPidIDs holds current PIDs not yet stored. For example, stored {1, 2, 3} and
        // current {2, 3, 4} leave {1} to delete and {4} to insert.
        List oldPidIDs = new ArrayList();
        List newPidIDs = new ArrayList();
        Iterator iter = productPids.iterator();
        while (iter.hasNext()) {
            newPidIDs.add(((PID) iter.next()).getLocalOID());
        }
        try {
            ps1 = con.prepareStatement(SELECT_SWPROD_PID_RELS);
            ps1.setLong(1, obj.getLocalOID());
            rs1 = ps1.executeQuery();
            while (rs1.next()) {
                oldPidIDs.add(new Long(rs1.getLong(1)));
            }
            // Each stored ID is paired with at most one current ID, because of the break, and both
            // entries are removed through their iterators. Duplicates therefore cancel one for
            // one: current {5, 5} against stored {5} still inserts one 5.
            Iterator iter2 = oldPidIDs.iterator();
            iter = null;
            while (iter2.hasNext()) {
                Long oldPidID = (Long) iter2.next();
                iter = newPidIDs.iterator();
                while (iter.hasNext()) {
                    if (((Long) iter.next()).equals(oldPidID)) {
                        iter2.remove();
                        iter.remove();
                        break;
                    }
                }
            }
            // Deletes run before inserts. The two lists share no ID after the diff, so no row is
            // removed and re-added in the same call.
            deleteSWProdPidRel(con, obj.getLocalOID(), oldPidIDs);
            insertSWProdPidRel(con, obj.getLocalOID(), newPidIDs);
        } catch (SQLException e) {
            throw new PersistenceException(e);
        } finally {
            DatabaseManager.cleanUp(ps1, rs1);
        }

    }

    /**
     * The base dependents are updated first, then the PID links are reconciled against the stored
     * rows.
     */
    protected void updateDependents(Connection con, PersistentObject newObj)
                            throws SQLException, PersistenceException {

        super.updateDependents(con, newObj);
        updatePIDRelIfNeeded(con, newObj);
    }

    /**
     * A newly inserted object has no stored PID rows, so every current PID is inserted without a
     * diff. The object's local OID must already be set, because it becomes swprod_id.
     */
    protected void insertDependents(Connection con, PersistentObject newObj)
                                    throws SQLException, PersistenceException {

        Collection productPids = null;
        if (newObj instanceof Product) {
            productPids = ((Product) newObj).getPids().values();
        } else if (newObj instanceof Version) {
            productPids = ((Version) newObj).getPids().values();
        } else {
            productPids = ((Release) newObj).getPids().values();
        }
        List newPidIDs = new ArrayList();
        Iterator iter = productPids.iterator();
        while (iter.hasNext()) {
            newPidIDs.add(((PID) iter.next()).getLocalOID());
        }
        insertSWProdPidRel(con, newObj.getLocalOID(), newPidIDs);

    }

    /**
     * @param con the connection to be used in this operation
     * @param productID the ID of the product to which the PIDs are to be related
     * @param pidIDs the list of IDs of the PID objects which are to be linked to the product and
     *            inserted into the database
     */
    private void insertSWProdPidRel(Connection con, long productID, List pidIDs)
                                                                throws SQLException,
                                                                PersistenceException {
        // Each ID gets its own statement, which is closed in the finally block before the next one
        // is prepared. An empty list issues no SQL.
        PreparedStatement ps1 = null;
        long pidID = -1;
        Long nextId;
        Iterator iter = pidIDs.iterator();
        while (iter.hasNext()) {
            nextId = (Long) iter.next();
            pidID = nextId.longValue();
            try {
                ps1 = con.prepareStatement(INSERT_SWPROD_PID_REL);
                ps1.setLong(1, productID);
                ps1.setLong(2, pidID);
                // Exactly one row must be written per pair; any other count aborts the remaining
                // inserts.
                if (ps1.executeUpdate() != 1) {
                    throw new PersistenceException("Error while trying to insert new product to " +
                            "PID relationship");
                }
            } catch (SQLException e) {
                trace.jlog("insertSWProdPidRel",
                        String.format("Error while inserting prod_pid_rel for productID = %d " +
                                "and pidID = %d", productID, pidID));
                throw e;
            } finally {
                DatabaseManager.cleanUp(ps1);
            }
        }
    }

    /**
     * @param con the connection to be used in this operation
     * @param productID the ID of the product from which the PIDs are to be unrelated
     * @param pidIDs the list of IDs of the PID objects which are to be unlinked from the product
     */
    private void deleteSWProdPidRel(Connection con, long productID, List pidIDs)
                                                                throws SQLException,
                                                                PersistenceException {
        PreparedStatement ps1 = null;
        long pidID = -1;
        Long nextId;
        Iterator iter = pidIDs.iterator();
        while (iter.hasNext()) {
            nextId = (Long) iter.next();
            pidID = nextId.longValue();
            try {
                ps1 = con.prepareStatement(DELETE_SWPROD_PID_REL);
                ps1.setLong(1, productID);
                ps1.setLong(2, pidID);
                // A relationship row that is already gone affects zero rows, so this throws
                // instead of being skipped.
                if (ps1.executeUpdate() != 1) {
                    throw new PersistenceException("Error while trying to delete old product to " +
                            "PID relationship");
                }
            } catch (SQLException e) {
                trace.jlog("deleteSWProdPidRel",
                        String.format("Error while deleteting prod_pid_rel for productID = %d " +
                                "and pidID = %d", productID, pidID));
                throw e;
            } finally {
                DatabaseManager.cleanUp(ps1);
            }
        }
    }

}
