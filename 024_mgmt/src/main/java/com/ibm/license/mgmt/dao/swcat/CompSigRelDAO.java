/*
 * Stores and queries the links between components and signatures held in swcat.comp_sig_rel.
 * Inserts go through doInsert on a connection the caller supplies, while loading or updating a
 * single row throws UnsupportedOperationException. The two lookups each take their own connection
 * and join the link table with component, signature and an optional entitlement row. Each result
 * row becomes a CompSigRelVO, the nested class that also carries insert input. The GUID lookup
 * builds its IN list at run time by replacing a token in the SQL text with one placeholder per
 * GUID.
 */
package com.ibm.license.mgmt.dao.swcat;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CompSigRelDAO extends DAO
{
    static final String COPYRIGHT = "(C) Copyright Example Software Inc. 2001,2010. All rights reserved.";

    /**
     * Status codes written to comp_sig_rel.status; 3 equals the sum of the two single-disable
     * codes 1 and 2.
     */
    public static final short STATUS_ENABLED = 0;
    public static final short STATUS_DISABLED_USE = 1;
    public static final short STATUS_DISABLED_INSTALL = 2;
    public static final short STATUS_DISABLED_BOTH = 3;

    /**
     * Token inside SQL_FIND_REL_BY_SIGNATURE_GUIDS that findComponentsBySignatureGuids replaces
     * with an IN clause of placeholders, so the statement text depends on the GUID count.
     */
    private static final String GUIDS_LIST = "%guidsList%";

    /**
     * Parameter order (component, signature, status) must match the order used by
     * fillStatementFromVO.
     */
    private static final String SQL_INSERT = "INSERT INTO swcat.comp_sig_rel(" +
      "  component_id," +
      "   signature_id," +
      "   status) VALUES" +
      " (?, ?, ?)";

    /**
     * Returns only enabled signatures; the left outer join keeps components with no comp_entitl
     * row, and for those mi_status comes back as SQL NULL.
     */
    private static final String SQL_FIND_REL_BY_SIGNATURE_GUIDS = "SELECT DISTINCT " +
    		"    rel.component_id, " +
    		"    rel.signature_id, " +
    		"    signature.guid, " +
    		"    signature.sig_scope, " +
    		"    ce.mi_status " +
    		"FROM " +
    		"    swcat.component component JOIN " +
    		"    swcat.comp_sig_rel rel ON " +
    		"    rel.component_id = component.id JOIN " +
    		"    swcat.signature signature ON " +
    		"    signature.id = rel.signature_id LEFT OUTER JOIN " +
    		"    adm.comp_entitl ce ON " +
    		"    ce.id = component.id" +
    		" WHERE " +
    		"        signature.enabled = 1 " +
    		"    AND signature.guid " + GUIDS_LIST +
    		" ORDER BY rel.component_id ";

    /**
     * Unlike the GUID query, this one applies no signature.enabled filter and instead drops every
     * row whose sig_scope is 1.
     */
    private static final String SQL_FIND_USAGE_SIGNATURES_BY_COMPONENT_ID = "SELECT DISTINCT " +
    		"    rel.component_id, " +
    		"    rel.signature_id, " +
    		"    signature.guid, " +
    		"    signature.sig_scope, " +
    		"    ce.mi_status " +
    		"FROM " +
    		"    swcat.component component JOIN " +
    		"    swcat.comp_sig_rel rel ON " +
    		"    rel.component_id = component.id JOIN " +
    		"    swcat.signature signature ON " +
    		"    signature.id = rel.signature_id LEFT OUTER JOIN " +
    		"    adm.comp_entitl ce ON " +
    		"    ce.id = component.id" +
    		" WHERE " +
    		"    component.id = ? AND signature.sig_scope != 1 ";


   
    public CompSigRelDAO()
    {
        super();
        // Sets the table name field inherited from DAO.
        tableName = "swcat.comp_sig_rel";
    }

    /**
     * Reuses one prepared statement for the whole list and runs one executeUpdate per item; every
     * element must be a CompSigRelVO or the cast throws ClassCastException. The connection belongs
     * to the caller and is not released here, only the statement.
     */
    protected void doInsert(Connection conn, List<PersistentVO> lst) throws SlmException
    {
        PreparedStatement stmt = null;
        try
        {
            stmt = conn.prepareStatement(SQL_INSERT);
            for (PersistentVO vo : lst)
            {
                CompSigRelVO csVo = (CompSigRelVO) vo;
                fillStatementFromVO(stmt, csVo);
                stmt.executeUpdate();
            }
        }
        catch (SQLException e)
        {
            // An SQLException partway through the loop stops it, so rows inserted before the
            // failure stay on the connection for the caller to commit or roll back.
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(stmt);
        }
    }

    protected PersistentVO doLoad(Connection conn, long parm) throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException("Update method is not supported on CompSigRelDAO");
    }

    protected void doUpdate(Connection conn, List<PersistentVO> lst) throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException("Update method is not supported on CompSigRelDAO");
    }

    /**
     * @param signatureGuids
     * @return map of componentId as key and list of related signatures information contained
     * in CompSigRelVO
     * @throws SlmException
     */
    @SuppressWarnings("unchecked")
	public Map<Long, List<CompSigRelVO>> findComponentsBySignatureGuids(final List<String> signatureGuids) throws SlmException
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        Map<Long, List<CompSigRelVO>> result = new HashMap<Long, List<CompSigRelVO>>();
        // Returning early for a null or empty list skips the database and avoids building "IN ()",
        // which would have no placeholders at all.
        if (signatureGuids == null || signatureGuids.isEmpty())
        {
            return result;
        }
        try
        {
            // For three GUIDs this yields "IN (?, ?, ?)", and the loop below binds GUIDs to
            // parameters 1 to 3 in list order.
            String stringGuidsList = buildInClausePlaceholders(signatureGuids.size());

            conn = getConnection();
            stmt = conn.prepareStatement(SQL_FIND_REL_BY_SIGNATURE_GUIDS.replace(GUIDS_LIST, stringGuidsList));
            int param = 1;
            for (String guid : signatureGuids)
            {
                stmt.setString(param++, guid);
            }
            rs = stmt.executeQuery();

            while (rs.next())
            {
                CompSigRelVO vo = new CompSigRelVO();
                int col = 1;
                vo.componentId = DB2Utility.getLong(rs, col++);
                vo.signatureId = DB2Utility.getLong(rs, col++);
                vo.signatureGuid = DB2Utility.getString(rs, col++);
                vo.signatureScope = DB2Utility.getShort(rs, col++);
                vo.miStatus = DB2Utility.getOptBoolean(rs, col++);

                // Groups rows by component id; because the query sorts by component_id, each list
                // keeps the row order for its component, though the HashMap itself has no key
                // order. Putting the list back is only needed the first time a component appears.
                List<CompSigRelVO> list = result.get(vo.componentId);
                if (list == null)
                {
                    list = new LinkedList<CompSigRelVO>();
                }
                list.add(vo);
                result.put(vo.componentId, list);
            }
        }
        catch (SQLException e)
        {
            trace.jerror("findComponentsBySignatureGuid", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            // Resources close in reverse order of acquisition, and this also runs when the query
            // throws.
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return result;
    }

    /**
     * Returns an empty list, never null, when the component has no matching signatures; miStatus
     * is filled the same way as in the GUID lookup.
     */
    public List<CompSigRelVO> findUsageSignaturesByComponentId(final long componentId) throws SlmException
    {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        List<CompSigRelVO> result = new ArrayList<CompSigRelVO>();
        try
        {
            conn = getConnection();
            stmt = conn.prepareStatement(SQL_FIND_USAGE_SIGNATURES_BY_COMPONENT_ID);
            stmt.setLong(1, componentId);
            rs = stmt.executeQuery();

            while (rs.next())
            {
            	CompSigRelVO vo = new CompSigRelVO();
                int col = 1;
                vo.componentId = DB2Utility.getLong(rs, col++);
                vo.signatureId = DB2Utility.getLong(rs, col++);
                vo.signatureGuid = DB2Utility.getString(rs, col++);
                vo.signatureScope = DB2Utility.getShort(rs, col++);
                vo.miStatus = DB2Utility.getOptBoolean(rs, col++);

                result.add(vo);
            }
        }
        catch (SQLException e)
        {
            trace.jerror("findUsageSignaturesByComponentId", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return result;
    }

 

    /**
     * Builds an IN clause with count question marks separated by commas, e.g. count 2 gives "IN
     * (?, ?)"; count 0 would give "IN ()", which is why the caller returns before reaching this.
     */
    private static String buildInClausePlaceholders(final int count)
    {
        StringBuilder sb = new StringBuilder("IN (");
        for (int i = 0; i < count; i++)
        {
            if (i > 0)
            {
                sb.append(", ");
            }
            sb.append('?');
        }
        return sb.append(')').toString();
    }

    /**
     * Associates given parameters to db statement
     * 
     * @param ps
     * @param vo
     * @throws SQLException
     */
    private void fillStatementFromVO(final PreparedStatement ps, final CompSigRelVO vo) throws SQLException
    {
        // Binds parameters 1 to 3 in the column order of SQL_INSERT; only these three fields are
        // written, so guid, scope and miStatus are never stored by an insert.
        int col = 1;
        DB2Utility.setLong(ps, col++, vo.getComponentId());
        DB2Utility.setLong(ps, col++, vo.getSignatureId());
        DB2Utility.setShort(ps, col++, vo.getStatus());
    }

    // VO
    public static class CompSigRelVO extends PersistentVO
    {
        private long componentId;
        private long signatureId;
        /**
         * Defaults to STATUS_ENABLED, so an insert with no explicit status stores enabled.
         */
        private short status = 0;
        private String signatureGuid;
        private short signatureScope;
        /**
         * A Boolean object rather than a primitive, so it can hold null for a component that has
         * no entitlement row.
         */
        private Boolean miStatus;
        

        public long getComponentId()
        {
            return componentId;
        }

        public void setComponentId(long componentId)
        {
            this.componentId = componentId;
        }

        public long getSignatureId()
        {
            return signatureId;
        }

        public void setSignatureId(long signatureId)
        {
            this.signatureId = signatureId;
        }

        public short getStatus()
        {
            return status;
        }

        public void setStatus(short status)
        {
            this.status = status;
        }

        /**
         * Returns the lastModified field inherited from PersistentVO; this class has no setter for
         * it.
         */
        public Date getLastModified()
        {
            return lastModified;
        }

        public String getSignatureGuid()
        {
            return signatureGuid;
        }

        public void setSignatureGuid(String signatureGuid)
        {
            this.signatureGuid = signatureGuid;
        }

        public Boolean getMiStatus()
        {
            return miStatus;
        }

        public void setMiStatus(Boolean miStatus)
        {
            this.miStatus = miStatus;
        }

		public short getSignatureScope() {
			return signatureScope;
		}

		public void setSignatureScope(short signatureScope) {
			this.signatureScope = signatureScope;
		}

		/**
		 * Prints only the three stored columns, not the GUID, scope or miStatus read back by the
		 * queries.
		 */
		public String toString()
        {
            return String.format("CompSigRelVO: componentId=%d, signatureId=%d, status=%d", componentId,
                                                                                            signatureId,
                                                                                            status);
        }
    }

}
