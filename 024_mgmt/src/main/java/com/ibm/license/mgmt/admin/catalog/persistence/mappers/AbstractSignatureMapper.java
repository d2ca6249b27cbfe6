/*
 * Maps Signature objects to rows of SWCAT.SIGNATURE, with all SQL text built once per mapper
 * instance from COLUMNS and UPDATABLE_COLUMNS. The base class binds the shared columns and leaves
 * NAME, SIG_VALUE, SIG_SCOPE, SIG_TYPE and FILE_SIZE to each subclass, which also names the
 * signature type and the SIG_TYPE codes it owns. Loading by natural key checks PORegistry first
 * and queries the table only on a miss, then loads dependents and commits. Marking a signature
 * deleted and updating it also removes all its component links.
 */
package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.Platform;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.Signature;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.SignatureFactory;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.SignatureNaturalKey;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.UnknownSignatureException;
import com.ibm.license.mgmt.admin.catalog.persistence.PORegistry;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.KeyGenerator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

/**
 * Abstract base class for all Signature mappers.
 */
public abstract class AbstractSignatureMapper extends AbstractMapper {
    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    /**
     * The name of the table holding the signatures.
     */
    protected static final String TABLE_NAME = "SWCAT.SIGNATURE";

    /**
     * The columns of the signature table, in the order used by the SQL statements.
     */
    protected static final String[] COLUMNS =
                                    new String[] {"ID", "PLATFORM", "ENABLED", "IBM_SOURCE",
                                    "NAME", "SIG_VALUE", "SIG_SCOPE", "SIG_TYPE",
                                    "FILE_SIZE", "DESCRIPTION", "VERSION", "UPDATE_TIME", "GUID"};

    /** Columns that can be updated. */
    private static final String[] UPDATABLE_COLUMNS =
                                    new String[] {"PLATFORM", "ENABLED", "IBM_SOURCE",
                                                  "NAME", "SIG_VALUE", "SIG_SCOPE", "SIG_TYPE",
                                                  "FILE_SIZE", "DESCRIPTION", "VERSION",
                                                  "UPDATE_TIME", "GUID"};

    /** SQL statements. */
    private final String insertStatement = createInsertStatement(COLUMNS, TABLE_NAME);
    private final String loadStatement = createLoadStatement(COLUMNS, TABLE_NAME, "ID");

    /**
     * Parameter order NAME, FILE_SIZE, PLATFORM, SIG_VALUE must match the binding order in
     * load(SignatureNaturalKey).
     */
    private final String loadStatementByNaturalKeyValue =
            createLoadStatement(COLUMNS, TABLE_NAME, new String[] {
                    "NAME",
                    "FILE_SIZE",
                    "PLATFORM",
                    "SIG_VALUE" });

    /**
     * Used instead of the statement above when the natural key has no value, so SIG_VALUE is not
     * constrained.
     */
    private final String loadStatementByNaturalKeyNoValue =
            createLoadStatement(COLUMNS, TABLE_NAME, new String[] {
                    "NAME",
                    "FILE_SIZE",
                    "PLATFORM" });

    /**
     * UPDATABLE_COLUMNS omits ID, so each update parameter sits one position lower than on insert,
     * and ID becomes the 13th parameter in the WHERE clause.
     */
    private final String updateStatement =
                                     createUpdateStatement(UPDATABLE_COLUMNS, TABLE_NAME, "ID");
    private final String deleteStatement = createDeleteStatement(TABLE_NAME, "ID");
    private final String unlinkAllComponentsStatement =
            "DELETE FROM SWCAT.COMP_SIG_REL " +
            "WHERE SIGNATURE_ID = ?";

    protected AbstractSignatureMapper() {
    }

    /**
     * If the factory does not know the type, the error is traced (only when a trace handler
     * exists) and null is returned.
     */
    protected PersistentObject createPersistentObject() {
        PersistentObject obj = null;
        try {
            obj = SignatureFactory.createSignature(getSignatureType());
        } catch (UnknownSignatureException e) {
            if (trace != null) {
                trace.jerror("createPersistentObject", e);
            }
        }
        return obj;
    }

    protected abstract String getSignatureType();

    /**
     * Each SignatureType has a particular set of SIG_TYPE codes. Additionally, some SIG_TYPE codes
     * are shared between more than one mapper hence using simple signatureType is not enough.
     * @return a fixed array associated with current mapper of SIG_TYPE codes.
     */
    protected abstract int[] getTypeCodes();

    protected String insertStatement() {
        return insertStatement;
    }

    protected void doInsert(PersistentObject obj, PreparedStatement st)
                                                                    throws SQLException {
        // A fresh key for the table is assigned to the object before binding, so the object
        // carries its new OID as soon as this runs.
        obj.setLocalOID(KeyGenerator.nextKey(TABLE_NAME));
        st.setLong(1, obj.getLocalOID());
        Signature sig = (Signature) obj;
        st.setString(2, sig.getTargetPlatform().getName());
        // ENABLED is stored as the inverse of the deleted flag; doLoad inverts it back.
        st.setBoolean(3, !sig.isDeleted());
        st.setBoolean(4, sig.isIbmSource());
        // Parameters 5 to 9 (NAME through FILE_SIZE) are left for the subclass doInsert to bind.
        st.setString(10, sig.getDescription());
        st.setString(11, sig.getVersion());
        st.setInt(12, sig.getUpdateTime());
        st.setString(13, sig.getGuid());
    }

    protected String loadStatement() {
        return loadStatement;
    }

    protected PersistentObject doLoad(ResultSet rs) throws SQLException {
        Signature sig = (Signature) createPersistentObject();
        sig.setLocalOID(rs.getLong(1));
        String platformName = rs.getString(2);
        // The platform is resolved by name through the platform mapper, and the first match is
        // used.
        sig.setTargetPlatform((Platform) MapperFactory.platform().findByName(platformName).get(0));
        sig.setDeleted(!rs.getBoolean(3));
        sig.setIbmSource(rs.getBoolean(4));
        sig.setDescription(rs.getString(10));
        sig.setVersion(rs.getString(11));
        sig.setUpdateTime(rs.getInt(12));
        sig.setGuid(rs.getString(13));
        // wasNull reports on the last column read, GUID, so a SQL NULL GUID is set as null
        // explicitly.
        if(rs.wasNull()) {
            sig.setGuid(null); // Empty GUIDs are NULLs.
        }
        return sig;
    }

    protected String updateStatement() {
        return updateStatement;
    }

    protected void doUpdate(PersistentObject obj, PreparedStatement st)
                                                                            throws SQLException {
        Signature sig = (Signature) obj;
        // Positions follow UPDATABLE_COLUMNS: 1 to 3 and 9 to 12 are bound here, 4 to 8 are left
        // for the subclass, and 13 is the ID in the WHERE clause.
        st.setString(1, sig.getTargetPlatform().getName());
        st.setBoolean(2, !sig.isDeleted());
        st.setBoolean(3, sig.isIbmSource());
        st.setString(9, sig.getDescription());
        st.setString(10, sig.getVersion());
        st.setLong(11, sig.getUpdateTime());
        st.setString(12, sig.getGuid());
        st.setLong(13, sig.getLocalOID());
    }

    /**
     * Only a deleted (disabled) signature loses its component links; for an enabled one the links
     * are left unchanged.
     */
    protected void updateDependents(Connection con, PersistentObject newObj)
                                    throws SQLException, PersistenceException {
        Signature sig = (Signature) newObj;
        Long sigID = sig.getLocalOID();
        if (sig.isDeleted()) {
            unlinkAllComponents(con, sigID);
        }
    }

    protected String deleteStatement() {
        return deleteStatement;
    }

    /**
     * This method unlinks Signature (sigID) from all linked components.
     */
    private void unlinkAllComponents(Connection con, Long sigID) throws PersistenceException {
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(unlinkAllComponentsStatement);
            ps.setLong(1, sigID);
            // The affected row count is not checked, so a signature with no links passes without
            // error.
            ps.execute();
        } catch (SQLException e) {
            // The SQLException is wrapped with the signature ID so the failing row can be
            // identified.
            throw new PersistenceException(new StringBuilder()
                .append("Unable to unlink Signature (").append(sigID).
                append(")").append(" from linked components.").toString(), e);
        } finally {
            // The statement is closed whether or not execution succeeded.
            DatabaseManager.cleanUp(ps);
        }

    }

    /**
     * Find all the signatures of this type.
     * @return a list containing Signature objects, or <b>null</b> if the lookup failed
     */
    public List findAll() {
        List res = null;
        try {
            // Restricts the search to this mapper's SIG_TYPE codes, since some codes are shared
            // between mappers.
            res = abstractFindMultiple(new FindAll(getTypeCodes()));
        } catch (PersistenceException e) {
            trace.jerror("findAll", e);
            trace.jerror("findAll:embeddedEx", e.getException());
        }
        return res;
    }

    /**
     * This is a SQL SELECT statement implementation.
     */
    private static class FindAll implements IStatementSource {

        int[] type;

        public FindAll(int[] type) {
            this.type = type;
        }

        /**
         * The type codes are written into the SQL as literals, not bound; for codes {200} the tail
         * reads "WHERE SIG_TYPE IN( 200 )".
         */
        public String sqlStatement() {
            StringBuffer oss = new StringBuffer();
            oss.append("SELECT ");
            for (int i = 0; i < COLUMNS.length; i++) {
                if (i > 0) {
                    oss.append(", ");
                }
                oss.append(COLUMNS[i]);
            }
            oss.append(" FROM ").append(TABLE_NAME).append(" WHERE SIG_TYPE IN( ");
            for(int i=0; i < type.length; i++) {
                if(i > 0) {
                    oss.append(",");
                }
                oss.append(type[i]);
            }
            oss.append(" )");
            return oss.toString();
        }

        public Object[] parameters() {
            // No bind parameters, since every value is already inlined in the statement.
            return new Object[] {};
        }
    }

    public PersistentObject load(PersistentObject obj) throws PersistenceException {
        Signature sig = (Signature) obj;
        // Loads by the signature's natural key rather than its OID.
        return load(sig.getNaturalKey());
    }

    /**
     * Retrieves from an object store an object identified by its natural key.
     * @param key the values of the natural key for the object to be retrieved
     * @return the <code>PersistentObject</code> instance which matches the key or
     *         <code>null</code> if no object could be found for the key
     */
    public PersistentObject load(SignatureNaturalKey key)
                                                         throws PersistenceException {
        Connection con = null;
        PreparedStatement ps = null;
        // The registry cache is keyed by the concrete class the factory creates plus the natural
        // key; on a hit the database is not touched.
        PersistentObject obj = PORegistry.getSignature(
                createPersistentObject().getClass(), key);
        if (obj != null) {
            return obj;
        }

        ResultSet rs = null;
        try {
            con = DatabaseManager.getConnection();
            // Parameters 1 to 3 are the same in both statements; the fourth, SIG_VALUE, is bound
            // only when the key has a value.
            if (key.getValue() != null) {
                ps =
                        con.prepareStatement(loadStatementByNaturalKeyValue);

            } else {
                ps =
                        con.prepareStatement(loadStatementByNaturalKeyNoValue);
            }
            ps.setString(1, key.getName());
            ps.setLong(2, key.getFileSize());
            ps.setString(3, key.getPlatformName());
            if (key.getValue() != null) {
                ps.setString(4, key.getValue());
            }
            rs = ps.executeQuery();
            // Only the first matching row is used; any further rows are ignored.
            if (rs.next()) {

                obj = loadSingleRecord(rs);
            }
            if (obj != null) {
                // Dependents that need the connection are loaded before commit, and the
                // connection-free dependent load runs after it.
                loadDependents(con, obj);
                DatabaseManager.commit(con);
                loadDependents(obj);
            } else {
                // With no match, the transaction is rolled back and null is returned.
                DatabaseManager.rollback(con);
            }
        } catch (SQLException e) {
            // Any SQL failure rolls back and is rethrown with the natural key in the message.
            DatabaseManager.rollback(con);
            throw new PersistenceException("Unable to materialize object with naturalKey=" + key, e);
        } finally {
            // The result set, statement and connection are released in that order on every path.
            DatabaseManager.cleanUp(rs);
            DatabaseManager.cleanUp(ps);
            DatabaseManager.cleanUp(con);
        }

        return obj;
    }

}
