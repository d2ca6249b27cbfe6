/*
 * Maps J2EE application signatures to and from rows of the shared signature table, building on the
 * base signature mapper. Only a name is specific to this type. On insert and update the data
 * column is always null, and the single type code is written into the following slot. Loading
 * reads back only the name. The private finder builds a SELECT filtered by that type code, the
 * enabled flag and optional name, assignability and component-link conditions, and the
 * findByProperties overloads run it through abstractFindMultiple.
 */
package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.signatures.J2EEAppSignature;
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
 * A specialization of the AbstractSignatureMapper for managing persistence
 * related to J2EEAppSignature.
 *  
 */
public final class J2EEAppSignatureMapper extends AbstractSignatureMapper {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

    /**
     * The signature types that this mapper will use.
     */
    public static final int[] TYPE_CODES = { 300 };

    public static final String SIGNATURE_TYPE = "J2EEApp";

    /**
     * Constructor for J2EEAppSignatureMapper.
     */
    protected J2EEAppSignatureMapper() {
        trace = new TraceHandler.TraceFeeder(this);
    }

    /**
     * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractSignatureMapper#getSignatureType()
     */
    protected String getSignatureType() {
        return SIGNATURE_TYPE;
    }

    /**
     * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractSignatureMapper#getTypeCodes()
     */
    protected int[] getTypeCodes() {
        return TYPE_CODES;
    }

    /**
     * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractSignatureMapper#doInsert(com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject,
     *      java.sql.PreparedStatement)
     */
    protected void doInsert(final PersistentObject po,
            final PreparedStatement stmt) throws SQLException {
        super.doInsert(po, stmt);
        J2EEAppSignature j2eeAppSig = (J2EEAppSignature) po;
        // Name goes in parameter 5, right after the base parameters, matching the position
        // InstRegSignatureMapper uses for the product id.
        stmt.setString(5, j2eeAppSig.getName());
        stmt.setNull(6, Types.VARCHAR);// data
        stmt.setInt(7, j2eeAppSig.getScope().getValue());
        // The type code constant is bound in parameter 8, so every row written here carries the
        // same value there, regardless of the signature object.
        stmt.setInt(8, TYPE_CODES[0]);
        stmt.setLong(9, 0);

    }

    /**
     * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractSignatureMapper#doLoad(java.sql.ResultSet)
     */
    protected PersistentObject doLoad(final ResultSet rs) throws SQLException {
        PersistentObject po = super.doLoad(rs);
        J2EEAppSignature j2eeAppSig = (J2EEAppSignature) po;
        // Only column 5 is read into the object. Data, scope and the later columns are left as the
        // base doLoad or the constructor set them.
        int rsIndex = 5;
        j2eeAppSig.setName(rs.getString(rsIndex++));
        return j2eeAppSig;
    }

    /**
     * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractSignatureMapper#doUpdate(com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject,
     *      java.sql.PreparedStatement)
     */
    protected void doUpdate(final PersistentObject po,
            final PreparedStatement stmt) throws SQLException {
        super.doUpdate(po, stmt);
        J2EEAppSignature j2eeAppSig = (J2EEAppSignature) po;
        // Same values as doInsert, shifted down by one position to follow the base doUpdate's
        // parameters.
        stmt.setString(4, j2eeAppSig.getName());
        stmt.setNull(5, Types.VARCHAR);
        stmt.setInt(6, j2eeAppSig.getScope().getValue());
        stmt.setInt(7, TYPE_CODES[0]);
        stmt.setLong(8, 0);
    }

    public J2EEAppSignature findByLocalOID(final long localOID) {
        // Boxes the primitive id and delegates to the Long overload.
        return findByLocalOID(new Long(localOID));
    }

    /**
     * A PersistenceException is logged, together with its embedded exception, and null is returned
     * instead of being thrown.
     */
    public J2EEAppSignature findByLocalOID(final Long localOID) {
        try {
            return (J2EEAppSignature) load(localOID);
        } catch (PersistenceException pe) {
            trace.jerror("findByLocalOID", pe);
            trace.jerror("findByLocalOID:embeddedEx", pe.getException());
            return null;
        }
    }

    /**
     * Builds the query text and its bind values for abstractFindMultiple. Only the name adds a
     * bind value; every other criterion is written into the SQL as a literal.
     */
    private static class FindByProperties implements IStatementSource {

        private String name;

        private boolean enabled;

        private boolean excludeUnassignable;

        private Long disabledLinksToCompLocalOID;

        private List parameters = new ArrayList();

        public String sqlStatement() {
            // Cleared first so that repeated calls do not accumulate bind values.
            parameters.clear();
            StringBuffer columsList = new StringBuffer();
            for (int idx = 0; idx < AbstractSignatureMapper.COLUMNS.length; idx++) {
                columsList.append(AbstractSignatureMapper.COLUMNS[idx]).append(
                        ", ");
            }
            // Turns "A, B, " into "A, B" by cutting from the last comma onward. This relies on
            // COLUMNS holding at least one entry.
            columsList.delete(columsList.lastIndexOf(","), columsList.length());
            StringBuffer whereStatement = new StringBuffer();
            whereStatement.append(" SIG_TYPE = " + TYPE_CODES[0]);
            // Unlike the installed-registry finder, the enabled state is chosen by the caller:
            // false selects disabled rows rather than all rows.
            whereStatement.append(" AND ENABLED = " + (enabled ? "1" : "0"));
            if (name != null) {
                whereStatement
                        .append(" AND UPPER(NAME) LIKE UPPER(CAST(? AS VARCHAR(254)))");
                parameters.add(name);
            }
            // The optional conditions are wrapped in one group and joined with OR when both apply.
            if (excludeUnassignable
                    || disabledLinksToCompLocalOID != null) {
                whereStatement.append(" AND ( ");
                if (excludeUnassignable) {
                    // This unassignable check keeps rows with IBM_SOURCE 0, or IBM_SOURCE 1 with
                    // no link to a component whose vendor name appears in RDNLY_VENDOR. Unlike the
                    // installed-registry version, it has no extra STATUS 0 test.
                    whereStatement.append("   ( ");
                    whereStatement.append("     IBM_SOURCE = 0 OR ");
                    whereStatement.append("     ( ");
                    whereStatement.append("     IBM_SOURCE = 1 AND ");
                    whereStatement.append("     NOT EXISTS");
                    whereStatement.append("       ( ");
                    whereStatement
                            .append("       SELECT CSR.SIGNATURE_ID FROM SWCAT.COMP_SIG_REL CSR, SWCAT.COMPONENT C, SWCAT.VENDOR V, SWCAT.RDNLY_VENDOR VRO");
                    whereStatement
                            .append("       WHERE CSR.SIGNATURE_ID = SWCAT.SIGNATURE.ID");
                    whereStatement
                            .append("       AND CSR.COMPONENT_ID = C.ID ");
                    whereStatement .append("       AND C.VENDOR_ID = V.ID ");
                    whereStatement.append("       AND V.NAME = VRO.NAME ");
                    whereStatement.append("       ) ");
                    whereStatement.append("     ) ");
                    whereStatement.append("   ) ");
                    if (disabledLinksToCompLocalOID != null) {
                        whereStatement.append(" OR ");
                    }
                }
                // Matches signatures that have a nonzero-STATUS link to the given component. The
                // id is appended as a literal, so parameters stays unchanged.
                if (disabledLinksToCompLocalOID != null) {
                    whereStatement.append(" EXISTS");
                    whereStatement.append(" (");
                    whereStatement
                            .append(" SELECT SWCAT.COMP_SIG_REL.SIGNATURE_ID FROM SWCAT.COMP_SIG_REL");
                    whereStatement.append(" WHERE SWCAT.COMP_SIG_REL.COMPONENT_ID = "
                            +disabledLinksToCompLocalOID.longValue());
                    whereStatement
                            .append(" AND SWCAT.COMP_SIG_REL.STATUS <> 0 ");
                    whereStatement
                            .append(" AND SWCAT.COMP_SIG_REL.SIGNATURE_ID = SWCAT.SIGNATURE.ID ");
                    whereStatement.append(" )");
                }

                whereStatement.append(" ) ");
            }
            return new StringBuilder().append("SELECT ").append(
                    columsList.toString()).append(" FROM ").append("SWCAT.SIGNATURE")
                    .append(" WHERE").append(whereStatement.toString())
                    .append(" ORDER BY UPPER(NAME)").toString();
        }

        public Object[] parameters() {
            return parameters.toArray();
        }
    };

    /**
     * Fills a new finder from the arguments and runs it. A PersistenceException is logged with its
     * embedded cause and rethrown.
     */
    public List findByProperties(final String name, final boolean enabled,
            final boolean excludeUnassignable,
            final Long disabledLinksToCompLocalOID)
            throws PersistenceException {
        try {
            FindByProperties finder = new FindByProperties();
            finder.name = name;
            finder.enabled = enabled;
            finder.excludeUnassignable = excludeUnassignable;
            finder.disabledLinksToCompLocalOID = disabledLinksToCompLocalOID;
            return abstractFindMultiple(finder);
        } catch (PersistenceException pe) {
            trace.jerror("findByProperties", pe);
            trace.jerror("findByProperties:embeddedEx", pe .getException());
            throw pe;
        }
    }

    /**
     * Shorthand for an enabled-only search by name, with no assignability or component-link
     * filtering.
     */
    public List findByProperties(final String name)
            throws PersistenceException {
        return findByProperties(name, true, false, null);
    }
}
