package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.signatures.AppServerSignature;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * Mapper for AppServer Signature.
 */
public final class AppServerSignatureMapper extends AbstractSignatureMapper {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

    /** SIG_TYPE codes for AppServerSignature. */
    public static final int[] TYPE_CODES = {200};

    /** Description of App Server signature type (for users). */
    public static final String SIGNATURE_TYPE = "AppServer";

    protected AppServerSignatureMapper() {
        trace = new TraceHandler.TraceFeeder(this);
    }

    protected String getSignatureType() {
        return SIGNATURE_TYPE;
    }

    protected int[] getTypeCodes() {
        return TYPE_CODES;
    }

    protected void doInsert(PersistentObject obj, PreparedStatement st)
                                                            throws SQLException {
        super.doInsert(obj, st);
        AppServerSignature sig = (AppServerSignature) obj;
        st.setString(5, sig.getName());
        // AppServer signatures carry no value or file size, so SIG_VALUE is stored as NULL and
        // FILE_SIZE as 0.
        st.setNull(6, Types.VARCHAR);
        st.setInt(7, sig.getScope().getValue());
        st.setInt(8, TYPE_CODES[0]); // SigType
        st.setLong(9, 0); // file_size
    }

    protected PersistentObject doLoad(ResultSet rs) throws SQLException {
        AppServerSignature sig = (AppServerSignature) super.doLoad(rs);
        // Only NAME is read back. Scope, type and file size are not set from the row.
        sig.setName(rs.getString(5));
        return sig;
    }

    protected void doUpdate(PersistentObject obj, PreparedStatement st)
                                                                    throws SQLException {
        super.doUpdate(obj, st);
        AppServerSignature sig = (AppServerSignature) obj;
        // The indexes are one lower than in doInsert because ID is not among the updatable
        // columns.
        st.setString(4, sig.getName());
        st.setNull(5, Types.VARCHAR);
        st.setInt(6, sig.getScope().getValue());
        st.setInt(7, TYPE_CODES[0]); // SigType
        st.setLong(8, 0); // file_size
    }

    /**
     * Retrieve an AppServer signature by its primary key.
     * @param localOID the {@link AppServerSignature#getLocalOID() unique object identifier} of the
     *            object to be loaded
     * @return the AppServerSignature with the given OID if such exists and <code>null</code>
     *         otherwise
     */
    public AppServerSignature findByLocalOID(long localOID) {
        return findByLocalOID(new Long(localOID));
    }

    /**
     * Retrieve an AppServer signature by its primary key.
     * @param localOID the {@link AppServerSignature#getLocalOID() unique object identifier} of the
     *            object to be loaded
     * @return the AppServerSignature with the given OID if such exists and <code>null</code>
     *         otherwise
     */
    public AppServerSignature findByLocalOID(Long localOID) {
        // Returns null both when no row exists and when the load fails; failures are only logged.
        AppServerSignature res = null;
        try {
            res = (AppServerSignature) load(localOID);
        } catch (PersistenceException e) {
            trace.jerror("findByLocalOID", e);
            trace.jerror("findByLocalOID:embeddedEx", e.getException());
        }
        return res;
    }

    /**
     * Find Signatures meeting criteria given as parameters.
     * @param filterName filter by name (case-insensitive, like, no wildcards allowed)
     * @param filterEnabled whether enabled or disabled signatures are to be returned
     * @param excludeUnassignable - keep only signatures that are not IBM-sourced or that are
     *                              not linked to a component of a read-only vendor.
     * @param disabledLinksToCompLocalOID - if not NULL gives objectID of a component
     *                                    for which a disabled link is expected to exist.
     * @return all AppServer signature objects matching all given criteria.
     *         Return empty list if none qualify.
     */
    public List findByProperties(String filterName, boolean filterEnabled,
                                boolean excludeUnassignable, Long disabledLinksToCompLocalOID) throws PersistenceException {
        List l = null;
        try {
            FindByProperties statementSource = new FindByProperties();
            statementSource.name = filterName;
            statementSource.enabled = filterEnabled;
            statementSource.excludeUnassignable = excludeUnassignable;
            statementSource.disabledLinksToCompLocalOID = disabledLinksToCompLocalOID;
            l = abstractFindMultiple(statementSource);
        } catch (PersistenceException e) {
            // Unlike findAll, failures are logged and then rethrown.
            trace.jerror("findByProperties", e);
            trace.jerror("findByProperties:embeddedEx", e.getException());
            throw e;
        }
        return l;
    }

    /**
     * Find all enabled signatures matching the given name, without filtering on IBMSource
     * nor link to components.
     * @param filterName filter by name (case-insensitive, like)
     * @return the matching signatures
     */
    public List findByProperties(String filterName) throws PersistenceException {
        return findByProperties(filterName, true, false, null);
    }

    private static class FindByProperties implements IStatementSource {
        private String name;
        private boolean enabled;
        private boolean excludeUnassignable;
        private Long disabledLinksToCompLocalOID;
        private List parameters = new ArrayList();

        /**
         * Get the SQL statement. The statement would be:
         * <code>SELECT <i>columns</i> FROM SWCAT.SIGNATURE WHERE <i>filters</i> ORDER BY UPPER(NAME)</code>
         * @return the SQL statement for finding Signatures
         */
        public String sqlStatement() {
            // The parameter list is rebuilt on every call, so parameters() reflects only the most
            // recent sqlStatement() call.
            parameters.clear();
            StringBuffer colsList = new StringBuffer();
            for (int i = 0; i < COLUMNS.length; i++) {
                colsList.append(COLUMNS[i]).append(", ");
            }
            // This removes the trailing ", " after the last column.
            colsList.delete(colsList.lastIndexOf(","), colsList.length());

            // build the criteria in separate string buffer
            StringBuffer criteriaSB = new StringBuffer();

            criteriaSB.append(" SIG_TYPE = " + TYPE_CODES[0]); // condition TRUE for all result
                                               // records (SIG_TYPE constant)
            criteriaSB.append(" AND ENABLED = " + (enabled ? "1" : "0"));
            if (name != null) {
                // The cast gives the parameter marker a type so that UPPER can be applied to it.
                // No wildcards are added, so a name without % matches the whole value
                // case-insensitively.
                criteriaSB.append(" AND UPPER(NAME) LIKE UPPER(CAST(? AS VARCHAR(254)))");
                parameters.add(name);
            }
            // A signature passes if it is assignable, if it has a disabled link to the given
            // component, or both; the two blocks are joined by OR inside one parenthesis.
            if (excludeUnassignable || disabledLinksToCompLocalOID != null) {
                criteriaSB.append(" AND ( ");
                if (excludeUnassignable) {
                    criteriaSB.append("   ( ");
                    criteriaSB.append("     IBM_SOURCE = 0 OR ");
                    criteriaSB.append("     ( ");
                    // An IBM-sourced signature is assignable only when none of its components
                    // belongs to a vendor whose name appears in RDNLY_VENDOR.
                    criteriaSB.append("     IBM_SOURCE = 1 AND ");
                    criteriaSB.append("     NOT EXISTS");
                    criteriaSB.append("       ( ");
                    criteriaSB.append("       SELECT CSR.SIGNATURE_ID FROM SWCAT.COMP_SIG_REL CSR, SWCAT.COMPONENT C, SWCAT.VENDOR V, SWCAT.RDNLY_VENDOR VRO");
                    // The outer table has no alias, so the correlated subquery refers to it by its
                    // full name.
                    criteriaSB.append("       WHERE CSR.SIGNATURE_ID = SWCAT.SIGNATURE.ID");
                    criteriaSB.append("       AND CSR.COMPONENT_ID = C.ID ");
                    criteriaSB.append("       AND C.VENDOR_ID = V.ID ");
                    criteriaSB.append("       AND V.NAME = VRO.NAME ");
                    criteriaSB.append("       ) ");
                    criteriaSB.append("     ) ");
                    criteriaSB.append("   ) ");
                    if (disabledLinksToCompLocalOID != null) {
                        criteriaSB.append(" OR ");
                    }
                }
                if (disabledLinksToCompLocalOID != null) {
                    criteriaSB.append(" EXISTS");
                    criteriaSB.append(" (");
                    criteriaSB.append(" SELECT SWCAT.COMP_SIG_REL.SIGNATURE_ID FROM SWCAT.COMP_SIG_REL");
                    // The component ID is a Long, so it is appended as a numeric literal rather
                    // than bound as a parameter.
                    criteriaSB.append(" WHERE SWCAT.COMP_SIG_REL.COMPONENT_ID = " + disabledLinksToCompLocalOID.longValue());
                    // A disabled link is any link whose STATUS is not 0.
                    criteriaSB.append(" AND SWCAT.COMP_SIG_REL.STATUS <> 0 ");
                    criteriaSB.append(" AND SWCAT.COMP_SIG_REL.SIGNATURE_ID = SWCAT.SIGNATURE.ID ");
                    criteriaSB.append(" )");
                }
                criteriaSB.append(" ) ");
            }
            return "SELECT " + colsList.toString() + " FROM " + TABLE_NAME + " WHERE" +
                    criteriaSB.toString() + " ORDER BY UPPER(NAME)";

        }

        public Object[] parameters() {
            return parameters.toArray();
        }
    }

}
