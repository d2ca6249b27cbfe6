/*
 * Stores, loads and searches Windows registry signatures in the shared signature table. The base
 * mapper drives the JDBC work and calls back doInsert, doUpdate and doLoad for the registry
 * columns, and getTypeCodes to know which SIG_TYPE rows belong here. Searches hand a statement
 * source, whose SQL and parameters are built together, to abstractFindMultiple; errors are traced
 * and rethrown.
 */
package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.enums.WinRegDataType;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.WinRegSignature;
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
 * Mapper for Windows registry signatures. The registry key is stored in NAME, the data in
 * SIG_VALUE and the data type code in SIG_TYPE, as the natural key of WinRegSignature reads them.
 */
public final class WinRegSignatureMapper extends AbstractSignatureMapper {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

    /** SIG_TYPE codes for WinRegSignature: one per registry data type. */
    public static final int[] TYPE_CODES = WinRegDataType.TYPE_CODES;

    /** Description of Windows registry signature type (for users). */
    public static final String SIGNATURE_TYPE = "WinReg";

    protected WinRegSignatureMapper() {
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
        // The base class binds its own parameters first; this method then binds 5 to 9 in the
        // order of the insert statement.
        super.doInsert(obj, st);
        WinRegSignature sig = (WinRegSignature) obj;
        st.setString(5, sig.getKey());
        // A null data value is bound as a typed SQL NULL rather than passed to setString.
        if (sig.getData() == null) {
            st.setNull(6, Types.VARCHAR);
        } else {
            st.setString(6, sig.getData());
        }
        st.setInt(7, sig.getScope().getValue());
        st.setInt(8, sig.getType().getValue());
        // A registry entry has no file, so the size column is always 0.
        st.setLong(9, 0); // file_size
    }

    protected PersistentObject doLoad(ResultSet rs) throws SQLException {
        WinRegSignature sig = (WinRegSignature) super.doLoad(rs);
        sig.setKey(rs.getString(5));
        sig.setData(rs.getString(6));
        // Column 8 holds the data type code written by doInsert; WinRegDataType.get maps it back
        // to its element.
        sig.setType(WinRegDataType.get(rs.getInt(8)));
        return sig;
    }

    protected void doUpdate(PersistentObject obj, PreparedStatement st)
                                                                    throws SQLException {
        // Update parameters sit one position lower than in doInsert: the key at 4 through the file
        // size at 8.
        super.doUpdate(obj, st);
        WinRegSignature sig = (WinRegSignature) obj;
        st.setString(4, sig.getKey());
        if (sig.getData() == null) {
            st.setNull(5, Types.VARCHAR);
        } else {
            st.setString(5, sig.getData());
        }
        st.setInt(6, sig.getScope().getValue());
        st.setInt(7, sig.getType().getValue());
        st.setLong(8, 0); // file_size
    }

    /**
     * Find enabled Windows registry signatures meeting the criteria given as parameters.
     * @param key filter by registry key (case-insensitive, like); null means any
     * @param value filter by registry data (case-insensitive, like); null means any
     * @param excludeUnassignable keep only signatures that are not IBM-sourced or that are not
     *            linked to a component of a read-only vendor
     * @param disabledLinksToCompLocalOID if not null, also keep signatures having a disabled
     *            link to this component
     * @return the matching signatures, sorted by key
     */
    public List findByProperties(String key, String value, boolean excludeUnassignable,
                                 Long disabledLinksToCompLocalOID) throws PersistenceException {
        // The filters must be in place before abstractFindMultiple asks the source for its SQL.
        FindByProperties statementSource = new FindByProperties();
        statementSource.key = key;
        statementSource.value = value;
        statementSource.excludeUnassignable = excludeUnassignable;
        statementSource.disabledLinksToCompLocalOID = disabledLinksToCompLocalOID;
        try {
            return abstractFindMultiple(statementSource);
        } catch (PersistenceException e) {
            trace.jerror("findByProperties", e);
            trace.jerror("findByProperties:embeddedEx", e.getException());
            // Both the exception and its embedded cause are traced, then the same exception
            // reaches the caller.
            throw e;
        }
    }

    /**
     * Builds the query text and its parameter list in one pass, so each ? lines up with the
     * parameter added beside it. Example: key %java%, value null, excludeUnassignable false and
     * component 7 give the name LIKE test plus an EXISTS test on disabled links, with parameters
     * [%java%, 7].
     */
    private static class FindByProperties implements IStatementSource {
        private String key;
        private String value;
        private boolean excludeUnassignable;
        private Long disabledLinksToCompLocalOID;
        private List parameters = new ArrayList();

        public String sqlStatement() {
            // Cleared first, so calling sqlStatement again does not append the same parameters
            // twice.
            parameters.clear();
            StringBuffer sql = new StringBuffer("SELECT ");
            for (int i = 0; i < COLUMNS.length; i++) {
                sql.append(i > 0 ? ", " : "").append(COLUMNS[i]);
            }
            // The codes go in as literals, e.g. codes a and b give SIG_TYPE IN (a,b).
            sql.append(" FROM ").append(TABLE_NAME).append(" WHERE SIG_TYPE IN (");
            for (int i = 0; i < TYPE_CODES.length; i++) {
                sql.append(i > 0 ? "," : "").append(TYPE_CODES[i]);
            }
            sql.append(") AND ENABLED = 1");
            if (key != null) {
                // The key is a LIKE pattern, so callers add their own % wildcards; the cast gives
                // the parameter marker a type so UPPER can take it.
                sql.append(" AND UPPER(NAME) LIKE UPPER(CAST(? AS VARCHAR(254)))");
                parameters.add(key);
            }
            if (value != null) {
                sql.append(" AND UPPER(SIG_VALUE) LIKE UPPER(CAST(? AS VARCHAR(254)))");
                parameters.add(value);
            }
            // Both options sit inside one parenthesised OR group, so a row passes if it is
            // assignable or has a disabled link, while the earlier AND filters still apply.
            if (excludeUnassignable || disabledLinksToCompLocalOID != null) {
                sql.append(" AND ( ");
                if (excludeUnassignable) {
                    sql.append("( IBM_SOURCE = 0 OR ( IBM_SOURCE = 1 AND NOT EXISTS");
                    sql.append(" ( SELECT CSR.SIGNATURE_ID FROM SWCAT.COMP_SIG_REL CSR, SWCAT.COMPONENT C, SWCAT.VENDOR V, SWCAT.RDNLY_VENDOR VRO");
                    // The subquery is correlated to the outer row through SWCAT.SIGNATURE.ID.
                    sql.append(" WHERE CSR.SIGNATURE_ID = SWCAT.SIGNATURE.ID AND CSR.COMPONENT_ID = C.ID");
                    sql.append(" AND C.VENDOR_ID = V.ID AND V.NAME = VRO.NAME ) ) )");
                    if (disabledLinksToCompLocalOID != null) {
                        sql.append(" OR ");
                    }
                }
                if (disabledLinksToCompLocalOID != null) {
                    sql.append(" EXISTS ( SELECT SWCAT.COMP_SIG_REL.SIGNATURE_ID FROM SWCAT.COMP_SIG_REL");
                    sql.append(" WHERE SWCAT.COMP_SIG_REL.COMPONENT_ID = ?");
                    // Any status other than 0 counts as a disabled link.
                    sql.append(" AND SWCAT.COMP_SIG_REL.STATUS <> 0");
                    sql.append(" AND SWCAT.COMP_SIG_REL.SIGNATURE_ID = SWCAT.SIGNATURE.ID )");
                    parameters.add(disabledLinksToCompLocalOID);
                }
                sql.append(" )");
            }
            sql.append(" ORDER BY UPPER(NAME)");
            return sql.toString();
        }

        public Object[] parameters() {
            // Valid only after sqlStatement has run, since that call fills the list.
            return parameters.toArray();
        }
    }
}
