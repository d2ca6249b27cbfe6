/*
 * Maps installed-registry signatures to and from rows of the shared signature table, reusing the
 * base signature mapper for the common columns and adding product id, data, scope and source.
 * Insert and update first let the base class bind its parameters, then bind this type's values at
 * fixed positions after them. Loading works the same way on result-set columns. The private finder
 * builds a filtered SELECT over the signature table for the type codes in TYPE_CODES, and
 * findByProperties runs it through the base class's abstractFindMultiple.
 */
package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.enums.InstRegSourceType;
import com.ibm.license.mgmt.admin.catalog.domain.signatures.InstRegSignature;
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
 * related to InstRegSignature.
 * 
 *  
 */
public final class InstRegSignatureMapper extends AbstractSignatureMapper {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

    /**
     * The signature types that this mapper will use.
     */
    public static final int[] TYPE_CODES = InstRegSourceType.TYPE_CODES;

    public static final String SIGNATURE_TYPE = "InstReg";

    /**
     * Constructor for InstRegSignatureMapper.
     */
    protected InstRegSignatureMapper() {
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
        // The subclass values start at parameter 5, so this numbering must stay in step with how
        // many parameters the base doInsert binds.
        super.doInsert(po, stmt);
        InstRegSignature instRegSig = (InstRegSignature) po;
        stmt.setString(5, instRegSig.getProductId());
        // A null data value is bound with an explicit VARCHAR null type instead of passing null to
        // setString.
        if (instRegSig.getData() == null) {
            stmt.setNull(6, Types.VARCHAR);
        } else {
            stmt.setString(6, instRegSig.getData());
        }
        stmt.setInt(7, instRegSig.getScope().getValue());
        stmt.setInt(8, instRegSig.getSource().getValue());
        // The last insert parameter is always bound to 0 here, whatever the signature holds.
        stmt.setLong(9, 0);
    }

    /**
     * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractSignatureMapper#doLoad(java.sql.ResultSet)
     */
    protected PersistentObject doLoad(final ResultSet rs) throws SQLException {
        PersistentObject po = super.doLoad(rs);
        InstRegSignature instRegSig = (InstRegSignature) po;
        // Columns are read by position after the base columns: 5 is product id, 6 is data, 7 is
        // skipped, 8 is source.
        int rsIndex = 5;
        instRegSig.setProductId(rs.getString(rsIndex++));
        instRegSig.setData(rs.getString(rsIndex++));
        rsIndex++; // the scope column is not loaded here
        // The stored integer is turned back into a source type through InstRegSourceType.get, the
        // inverse of getValue used when writing.
        instRegSig.setSource(InstRegSourceType.get(rs.getInt(rsIndex++)));
        return instRegSig;
    }

    /**
     * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractSignatureMapper#doUpdate(com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject,
     *      java.sql.PreparedStatement)
     */
    protected void doUpdate(final PersistentObject po,
            final PreparedStatement stmt) throws SQLException {
        // Update numbering is one lower than insert: product id at 4 through the trailing 0 at 8,
        // so it must match the base doUpdate's statement.
        super.doUpdate(po, stmt);
        InstRegSignature instRegSig = (InstRegSignature) po;
        stmt.setString(4, instRegSig.getProductId());
        if (instRegSig.getData() == null) {
            stmt.setNull(5, Types.VARCHAR);
        } else {
            stmt.setString(5, instRegSig.getData());
        }
        stmt.setInt(6, instRegSig.getScope().getValue());
        stmt.setInt(7, instRegSig.getSource().getValue());
        stmt.setLong(8, 0);
    }

    public InstRegSignature findByLocalOID(final long localOID) {
        // Boxes the primitive id and delegates to the Long overload.
        return findByLocalOID(new Long(localOID));
    }

    /**
     * A PersistenceException from load is logged, together with its embedded exception, and turned
     * into a null result, so callers see null both for a failed load and for whatever load returns
     * when nothing is found.
     */
    public InstRegSignature findByLocalOID(final Long localOID) {
        try {
            return (InstRegSignature) load(localOID);
        } catch (PersistenceException pe) {
            trace.jerror("findByLocalOID", pe);
            trace.jerror("findByLocalOID:embeddedEx", pe.getException());
            return null;
        }
    }

    /**
     * Supplies the SQL text and its bind values to abstractFindMultiple. Null string fields and a
     * false flag drop their filter, and the bind values are collected in the same order as the
     * placeholders are appended.
     */
    private static class FindByProperties implements IStatementSource {

        private String productId;

        private String keyValue;

        private String targetPlatform;

        private boolean excludeUnassignable;

        private Long disabledLinksToCompLocalOID;

        private List parameters = new ArrayList();

        public String sqlStatement() {
            // Cleared on each call so that building the statement twice does not leave stale or
            // duplicated bind values.
            parameters.clear();
            StringBuffer columsList = new StringBuffer();
            for (int idx = 0; idx < AbstractSignatureMapper.COLUMNS.length; idx++) {
                columsList.append(AbstractSignatureMapper.COLUMNS[idx]).append(
                        ", ");
            }
            // Trims the trailing separator: columns A and B give "A, B, ", and deleting from the
            // last comma leaves "A, B". COLUMNS must not be empty, since lastIndexOf would then
            // return -1 and delete would throw.
            columsList.delete(columsList.lastIndexOf(","), columsList.length());
            StringBuffer whereStatement = new StringBuffer();
            whereStatement.append(" SIG_TYPE IN ( ");
            // Commas go only between codes, so two codes a and b give " SIG_TYPE IN ( a,b )".
            for (int i = 0; i < TYPE_CODES.length; i++) {
                if (i > 0)
                    whereStatement.append(",");
                whereStatement.append(TYPE_CODES[i]);
            }
            whereStatement.append(" )");
            whereStatement.append(" AND enabled = 1");
            if (targetPlatform != null) {
                whereStatement.append(" AND PLATFORM = ?");
                parameters.add(targetPlatform);
            }
            if (productId != null) {
                // The product id is matched against the NAME column with LIKE, case-insensitively,
                // so a caller can pass SQL wildcards. The cast gives the placeholder a concrete
                // type.
                whereStatement
                        .append(" AND UPPER(NAME) LIKE UPPER(CAST(? AS VARCHAR(254)))");
                parameters.add(productId);
            }
            if (keyValue != null) {
                whereStatement
                        .append(" AND UPPER(SIG_VALUE) LIKE UPPER(CAST(? AS VARCHAR(254)))");
                parameters.add(keyValue);
            }
            // One parenthesised group holds the two optional conditions. When both are set they
            // are joined with OR, so a row passes if it meets either one.
            if (excludeUnassignable
                    || disabledLinksToCompLocalOID != null) {
                whereStatement.append(" AND ( ");
                if (excludeUnassignable) {
                    // When excludeUnassignable is set, a row is kept only if IBM_SOURCE is 0, or
                    // IBM_SOURCE is 1 and the signature has no link to a component whose vendor
                    // name appears in RDNLY_VENDOR. In both cases the signature must also have no
                    // COMP_SIG_REL row with STATUS 0.
                    whereStatement.append(" ( ");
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
                    whereStatement.append("   ) AND ");
                    whereStatement.append(" NOT EXISTS");
                    whereStatement.append(" (");
                    whereStatement
                            .append(" SELECT SWCAT.COMP_SIG_REL.SIGNATURE_ID FROM SWCAT.COMP_SIG_REL");
                    whereStatement
                            .append(" WHERE SWCAT.COMP_SIG_REL.SIGNATURE_ID = SWCAT.SIGNATURE.ID");
                    whereStatement
                            .append(" AND SWCAT.COMP_SIG_REL.STATUS = 0 ");
                    whereStatement.append(" ) )");
                    if (disabledLinksToCompLocalOID != null) {
                        whereStatement.append(" OR ");
                    }
                }

                // Keeps signatures that have a link with nonzero STATUS to the given component.
                // The id is written into the SQL as a literal from the Long's value, so it adds
                // nothing to parameters.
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
     * Copies the criteria into a new finder and lets the base class run it. Passing all nulls and
     * false leaves only the type-code and enabled = 1 filters. Errors are logged with their
     * embedded exception and rethrown unchanged.
     */
    public List findByProperties(final String productId,
            final String keyValue, final String targetPlatform,
            final boolean excludeUnassignable,
            final Long disabledLinksToCompLocalOID)
            throws PersistenceException {
        try {
            FindByProperties finder = new FindByProperties();
            finder.productId = productId;
            finder.keyValue = keyValue;
            finder.targetPlatform = targetPlatform;
            finder.excludeUnassignable = excludeUnassignable;
            finder.disabledLinksToCompLocalOID = disabledLinksToCompLocalOID;
            return abstractFindMultiple(finder);
        } catch (PersistenceException pe) {
            trace.jerror("findByProperties", pe);
            trace.jerror("findByProperties:embeddedEx", pe .getException());
            throw pe;
        }
    }
}
