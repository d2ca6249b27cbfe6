/*
 * Stores, loads and searches XSLM ID signatures in the shared signature table through the base
 * mapper's callbacks. All four IDs travel in the NAME column as one joined string: writes take it
 * from the natural key, loads split it back, and searches match it with LIKE patterns under the
 * single type code.
 */
package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.signatures.XslmIdSignature;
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
 * Mapper for XSLM ID signatures. The four IDs are stored joined in NAME, as the natural key of
 * XslmIdSignature builds them (publisher.product.version.feature); SIG_VALUE stays NULL.
 */
public final class XslmIdSignatureMapper extends AbstractSignatureMapper {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

    /** SIG_TYPE codes for XslmIdSignature. */
    public static final int[] TYPE_CODES = {10};

    /** Description of XSLM ID signature type (for users). */
    public static final String SIGNATURE_TYPE = "XslmId";

    protected XslmIdSignatureMapper() {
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
        XslmIdSignature sig = (XslmIdSignature) obj;
        st.setString(5, sig.getNaturalKey().getName());
        st.setNull(6, Types.VARCHAR);
        st.setInt(7, sig.getScope().getValue());
        st.setInt(8, TYPE_CODES[0]); // SigType
        // No file is involved, so the size is always 0.
        st.setLong(9, 0); // file_size
    }

    /**
     * Splits NAME back into the four IDs; a version ID stored as "null" is read as missing.
     */
    protected PersistentObject doLoad(ResultSet rs) throws SQLException {
        XslmIdSignature sig = (XslmIdSignature) super.doLoad(rs);
        // The separator is escaped because split takes a regular expression, and the limit -1
        // keeps trailing empty parts. If the separator is '.', the name P.Q.null. gives P, Q, null
        // and an empty feature ID. A name with fewer than three separators throws
        // ArrayIndexOutOfBoundsException, and parts past the fourth are ignored.
        String[] ids = rs.getString(5).split("\\" + XslmIdSignature.DEFAULT_SEPARATOR, -1);
        sig.setPublisherID(ids[0]);
        sig.setProductID(ids[1]);
        // The text null maps back to a missing version ID; any other text, including empty, is
        // kept.
        sig.setVersionID("null".equals(ids[2]) ? null : ids[2]);
        sig.setFeatureID(ids[3]);
        return sig;
    }

    protected void doUpdate(PersistentObject obj, PreparedStatement st)
                                                                    throws SQLException {
        super.doUpdate(obj, st);
        XslmIdSignature sig = (XslmIdSignature) obj;
        // Update parameters are one position lower than in doInsert.
        st.setString(4, sig.getNaturalKey().getName());
        st.setNull(5, Types.VARCHAR);
        st.setInt(6, sig.getScope().getValue());
        st.setInt(7, TYPE_CODES[0]); // SigType
        st.setLong(8, 0); // file_size
    }

    /**
     * Find the enabled XSLM ID signatures whose joined IDs match any of the given ones
     * (case-insensitive, like); null arguments are left out.
     * @return the matching signatures, sorted by name; empty when every argument is null
     */
    public List findByProperties(String xslmId, String sppXslmId, String xpXslmId,
                                 String vistaXslmId, String ce51XslmId)
                                 throws PersistenceException {
        final List ids = new ArrayList();
        // Null IDs are dropped, so only the given IDs become conditions.
        String[] all = {xslmId, sppXslmId, xpXslmId, vistaXslmId, ce51XslmId};
        for (int i = 0; i < all.length; i++) {
            if (all[i] != null) {
                ids.add(all[i]);
            }
        }
        // Without this return the query would end in an empty AND (), which is not valid SQL.
        if (ids.isEmpty()) {
            return new ArrayList();
        }
        // Captures the final ids list: one LIKE test per ID, joined by OR, with the ? markers in
        // list order. Two given IDs give (UPPER(NAME) LIKE ... OR UPPER(NAME) LIKE ...) with their
        // parameters in the same order.
        IStatementSource source = new IStatementSource() {
            public String sqlStatement() {
                StringBuffer sql = new StringBuffer("SELECT ");
                for (int i = 0; i < COLUMNS.length; i++) {
                    sql.append(i > 0 ? ", " : "").append(COLUMNS[i]);
                }
                sql.append(" FROM ").append(TABLE_NAME).append(" WHERE SIG_TYPE = ")
                   .append(TYPE_CODES[0]).append(" AND ENABLED = 1 AND (");
                for (int i = 0; i < ids.size(); i++) {
                    sql.append(i > 0 ? " OR " : "")
                       .append("UPPER(NAME) LIKE UPPER(CAST(? AS VARCHAR(254)))");
                }
                return sql.append(") ORDER BY UPPER(NAME)").toString();
            }

            public Object[] parameters() {
                return ids.toArray();
            }
        };
        try {
            return abstractFindMultiple(source);
        } catch (PersistenceException e) {
            trace.jerror("findByProperties", e);
            trace.jerror("findByProperties:embeddedEx", e.getException());
            // The exception and its embedded cause are traced before the same exception is
            // rethrown.
            throw e;
        }
    }
}
