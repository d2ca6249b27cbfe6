/*
 * Persists and queries rows of adm.agent_use, each linking an agent id to a signature guid plus an
 * optional path and file name. Inserts and deletes run as JDBC batches on a connection the caller
 * passes in and keeps, while the public finders, deleteByAgentId and updatePath fetch their own
 * connection and release it in a finally block. Every finder reads four columns in the order agent
 * id, signature guid, path, file name and turns each row into an AgentUseVO through
 * createVoFromRs, collecting them in a HashSet so rows equal in all four values appear once.
 * Loading by oid and generic update are refused; only the path can be changed, through updatePath.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.constants.OsName;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AgentUseDAO extends DAO {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    /**
     * Column list for the plain finder; its order is the order createVoFromRs reads by index, so
     * reordering it here means reordering the reads there as well.
     */
    private static final String       ALL = 
                "agent_id, signature_guid, path, file_name "; //$NON-NLS-1$

    /** Insert statement */
    private static final String SQL_INSERT = 
            "INSERT INTO " +  //$NON-NLS-1$
            "\t adm.agent_use (" + //$NON-NLS-1$
            "\t   agent_id, " + //$NON-NLS-1$
            "\t   signature_guid, " + //$NON-NLS-1$
            "\t   path, " + //$NON-NLS-1$
            "\t   file_name " + //$NON-NLS-1$
            ") VALUES (?, ?, ?, ?)"; //$NON-NLS-1$

    /** Delete single statement */
    private static final String SQL_DELETE = 
        "DELETE FROM adm.agent_use " +  //$NON-NLS-1$
        "WHERE agent_id = ? " + //$NON-NLS-1$
        "AND signature_guid = ? " + //$NON-NLS-1$
        "AND path IS NOT DISTINCT FROM ? "+ //$NON-NLS-1$
        "AND file_name IS NOT DISTINCT FROM ?"; //$NON-NLS-1$

    /** Delete statement for all uses of an agent */
    private static final String SQL_DELETE_BY_AGENT_ID = 
        "DELETE FROM adm.agent_use " +  //$NON-NLS-1$
        "WHERE agent_id = ? "; //$NON-NLS-1$

    /**
     * Matches on agent, signature guid and file name but not on path, so every row sharing those
     * three values gets the new path; IS NOT DISTINCT FROM lets a NULL file name parameter match a
     * NULL column, which a plain equals test never does.
     */
    private static final String SQL_UPDATE_PATH = 
        "UPDATE adm.agent_use " +  //$NON-NLS-1$
        "SET path = ? " +  //$NON-NLS-1$
        "WHERE agent_id = ? " + //$NON-NLS-1$
        "AND signature_guid = ? " + //$NON-NLS-1$
        "AND file_name IS NOT DISTINCT FROM ? "; //$NON-NLS-1$

    /** Sql query to find uses by agent id */
    private static final String SQL_FIND_BY_AGENT_ID =
        "SELECT "+ALL + //$NON-NLS-1$
        "FROM adm.agent_use " + //$NON-NLS-1$
        "WHERE agent_id = ?"; //$NON-NLS-1$

    /**
     * Token in the platform query that the two-argument findUseSignaturesByAgentId replaces at run
     * time with an IN list of platforms; the percent signs have no special meaning in the regular
     * expression used by replaceFirst, so the token is matched literally.
     */
    private static final String IN_CLAUSE = "%INCLAUSE%"; //$NON-NLS-1$
    
    /** Sql query to find the entitled signatures used by an agent on matching platforms */
    private static final String SQL_USE_SIGNATURES_FOR_AGENT= 
            " SELECT " + //$NON-NLS-1$
            "\ta.id, au.signature_guid, au.path, au.file_name " + //$NON-NLS-1$
            " FROM " + //$NON-NLS-1$
            "\tadm.comp_entitl ce " + //$NON-NLS-1$
            " INNER JOIN " + //$NON-NLS-1$
            "\tswcat.component c " + //$NON-NLS-1$
            "  ON " + //$NON-NLS-1$
            "\tce.id = c.id " + //$NON-NLS-1$
            " INNER JOIN " + //$NON-NLS-1$
            " \tswcat.comp_sig_rel csr " + //$NON-NLS-1$
            " ON " + //$NON-NLS-1$
            " \tcsr.component_id = c.ID " + //$NON-NLS-1$
            " INNER JOIN " + //$NON-NLS-1$
            "\tswcat.signature s " + //$NON-NLS-1$
            " ON " + //$NON-NLS-1$
            "\tcsr.signature_id = s.id " + //$NON-NLS-1$
            " INNER JOIN " + //$NON-NLS-1$
            "\tadm.agent_use au " + //$NON-NLS-1$
            " ON " + //$NON-NLS-1$
            "\tau.signature_guid = s.guid " + //$NON-NLS-1$
            " INNER JOIN " + //$NON-NLS-1$
            "\tadm.agent a " +  //$NON-NLS-1$
            " ON " + //$NON-NLS-1$
            "\tau.agent_id = a.id " + //$NON-NLS-1$
            "WHERE  " + //$NON-NLS-1$
            "\ta.id = ? " + //$NON-NLS-1$
            " AND " + //$NON-NLS-1$
            "\ts.platform "+IN_CLAUSE+""; //$NON-NLS-1$ //$NON-NLS-2$
    
    /** Sql query to find all signatures from active components for an agent */
    private static final String SQL_GET_ACTIVE_USE_SIGNATURES = 
        "WITH proper_guids AS ( " + //$NON-NLS-1$
        "  SELECT " + //$NON-NLS-1$
        "    s.guid " + //$NON-NLS-1$
        "  FROM " + //$NON-NLS-1$
        "    adm.comp_entitl ce " + //$NON-NLS-1$
        "  INNER JOIN " + //$NON-NLS-1$
        "    swcat.comp_sig_rel csr " + //$NON-NLS-1$
        "  ON " + //$NON-NLS-1$
        "    ce.id = csr.component_id " + //$NON-NLS-1$
        "  LEFT OUTER JOIN " + //$NON-NLS-1$
        "    swcat.signature s " + //$NON-NLS-1$
        "  ON " + //$NON-NLS-1$
        "    csr.signature_id = s.id " + //$NON-NLS-1$
        "  WHERE " + //$NON-NLS-1$
        "    ce.active = 1 " + //$NON-NLS-1$
        ") " + //$NON-NLS-1$
        "  SELECT " + //$NON-NLS-1$
        "    au.agent_id, au.signature_guid, au.path, au.file_name " + //$NON-NLS-1$
        "  FROM " + //$NON-NLS-1$
        "    adm.agent_use au " + //$NON-NLS-1$
        "  LEFT OUTER JOIN " + //$NON-NLS-1$
        "    proper_guids pg " + //$NON-NLS-1$
        "  ON " + //$NON-NLS-1$
        "    au.signature_guid = pg.guid " + //$NON-NLS-1$
        "  WHERE " + //$NON-NLS-1$
        "    au.agent_id = ? " + //$NON-NLS-1$
        "  AND " + //$NON-NLS-1$
        "    pg.guid IS NOT NULL "; //$NON-NLS-1$
    
    protected AgentUseDAO() {
        // Sets the inherited table name to the table that all statements in this class target.
        tableName = "adm.agent_use"; //$NON-NLS-1$  
    }
    
    /**
     * Binds each value object's four fields into one batched INSERT and sends the batch once after
     * the loop. The connection belongs to the caller and is not released here. If an element is
     * not an AgentUseVO the exception is thrown before sendBatchUpdate is reached, so the batch is
     * never sent; the statement is still closed in the finally block.
     */
    @Override
    protected void doInsert(final Connection con, final List<PersistentVO> pVOs)
        throws SlmException {
        trace.debug("doInsert(Connection con, List<PersistentVO> pVOs)"); //$NON-NLS-1$
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(SQL_INSERT);
            for (final PersistentVO pVO : pVOs) {
                AgentUseVO agtUseVO = null;
                if (pVO instanceof AgentUseVO) {
                    agtUseVO = (AgentUseVO) pVO;
                    DB2Utility.setLong(stmt, 1, agtUseVO.getAgentOid());
                    DB2Utility.setString(stmt, 2, agtUseVO.getSignatureGuid());
                    DB2Utility.setOptString(stmt, 3, agtUseVO.getPath());
                    DB2Utility.setOptString(stmt, 4, agtUseVO.getFileName());
                    DB2Utility.addBatchUpdate(stmt);
                } else {
                    throw objectTypeIncorrectSlmException();
                }
            }
            DB2Utility.sendBatchUpdate(stmt);
        } catch (final SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
    }

    /**
     * Refused because the insert writes no oid column; a row is identified only by its agent,
     * signature guid, path and file name together, as the delete statement shows.
     */
    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        throw new UnsupportedOperationException("Load not supported for AgentUseDAO"); //$NON-NLS-1$
    }

    /**
     * Generic update is refused; the one column that can change is path, through updatePath,
     * because the other three values locate the row.
     */
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
        throw new UnsupportedOperationException("Update not supported for AgentUseDAO"); //$NON-NLS-1$
    }
    
    /**
     * Returns every use row of the agent with no entitlement or platform filter; an agent without
     * rows yields an empty set, not null. The result set and statement are closed before the
     * connection is released.
     */
    public Set<AgentUseVO> findByAgentId(final long agentOid) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        final Set<AgentUseVO> result = new HashSet<AgentUseVO>();
        final Connection conn = getConnection();
        try {
            stmt = conn.prepareStatement(SQL_FIND_BY_AGENT_ID);
            DB2Utility.setLong(stmt, 1, agentOid);
            rs = stmt.executeQuery();
            while (rs.next()) {
                result.add(createVoFromRs(rs));
            }
        } catch (final SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e, "findByAgentId"); //$NON-NLS-1$
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return result;
    }
    
    /**
     * Deletes the AgentUse rows that match agent, signature guid, path and file name
     * of the given value objects.
     * 
     * @param con database connection
     * @param pVOs list of AgentUseVO to be deleted
     *        
     * @throws SlmException database exception
     */
    @Override
    protected void doDelete(final Connection con, final List<PersistentVO> pVOs) throws SlmException {
        PreparedStatement stmt = null;
        
        try
        {
            // Each batch entry deletes the rows equal in all four values; IS NOT DISTINCT FROM
            // makes a NULL path or file name match only rows whose column is NULL, so an object
            // with a null path removes just the null-path rows. As in doInsert, a wrong element
            // type aborts before the batch is sent, and the caller keeps the connection.
            stmt = con.prepareStatement(SQL_DELETE);
            for ( PersistentVO pVO : pVOs) {
                AgentUseVO useVO = null;
                if (pVO instanceof AgentUseVO) {
                    useVO = (AgentUseVO)pVO;
                    DB2Utility.setLong(stmt, 1, useVO.getAgentOid());
                    DB2Utility.setString(stmt, 2, useVO.getSignatureGuid());
                    DB2Utility.setOptString(stmt, 3, useVO.getPath());
                    DB2Utility.setOptString(stmt, 4, useVO.getFileName());
                    DB2Utility.addBatchUpdate(stmt);
                } else {
                    throw objectTypeIncorrectSlmException();
                }
            }
            DB2Utility.sendBatchUpdate(stmt);
        }
        catch ( SQLException sqle )
        {
            SqlUtilityForExceptions.traceSQLException(sqle, "doDelete"); //$NON-NLS-1$
            throw SqlUtility.sqlToSlmException(sqle);
        }
        finally
        {
            DB2Utility.close(stmt);
        }
    }
    
    /**
     * Deletes all use rows of the given agent.
     * 
     * @param agentId id of the agent
     * @throws SlmException database exception
     */
    public void deleteByAgentId(final long agentId) throws SlmException {
        trace.debug("Deleting all rows in ADM.AGENT_USE for agent: "+agentId); //$NON-NLS-1$
        final Connection con = getConnection();
        PreparedStatement stmt = null;
        try {
            // A single unbatched DELETE removes all rows of the agent in one statement; an agent
            // with no rows simply deletes nothing.
            stmt = con.prepareStatement(SQL_DELETE_BY_AGENT_ID);
            stmt.setLong(1, agentId);
            stmt.executeUpdate();
        } catch (final SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e, "deleteByAgentId"); //$NON-NLS-1$
            throw SqlUtility.sqlToSlmException(e);            
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    }

    /**
     * Updates the path of the given uses.
     * 
     * @param pVOs uses to update
     * @throws SlmException database exception
     */
    public void updatePath(final List<AgentUseVO> pVOs) throws SlmException {
        final Connection con = getConnection();
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(SQL_UPDATE_PATH);
            // Path is bound first because it is the SET value, then the three WHERE values in the
            // statement's placeholder order; no type check is needed since the list is already
            // typed as AgentUseVO.
            for (final AgentUseVO useVO : pVOs) {
                DB2Utility.setOptString(stmt, 1, useVO.getPath());
                DB2Utility.setLong(stmt, 2, useVO.getAgentOid());
                DB2Utility.setString(stmt, 3, useVO.getSignatureGuid());
                DB2Utility.setOptString(stmt, 4, useVO.getFileName());
                DB2Utility.addBatchUpdate(stmt);
            }
            DB2Utility.sendBatchUpdate(stmt);
        } catch (final SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e, "updatePath"); //$NON-NLS-1$
            throw SqlUtility.sqlToSlmException(e);
        }
        finally {
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    }

    /**
     * Returns the agent's use rows whose signature belongs to an entitled component and whose
     * platform is one OsName reports as matching the agent's platform. The SQL is built on each
     * call by swapping the token for the IN list, so it cannot be a constant. The first selected
     * column is a.id, equal to au.agent_id through the join, which keeps the column order
     * createVoFromRs expects. A use joined to several components comes back several times; the
     * HashSet keeps one, e.g. one guid related to two entitled components gives two rows but one
     * element.
     */
    public Set<AgentUseVO> findUseSignaturesByAgentId(long agentId, String agentPlatform) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        final Set<AgentUseVO> result = new HashSet<AgentUseVO>();
        final Connection conn = getConnection();
        try {
            stmt = conn.prepareStatement(SQL_USE_SIGNATURES_FOR_AGENT.replaceFirst(IN_CLAUSE, DbUtility.buildInClause(OsName.getAllMatchingPlatforms(agentPlatform))));
            DB2Utility.setLong(stmt, 1, agentId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                final AgentUseVO agentUse = createVoFromRs(rs);
                result.add(agentUse);
            }
        } catch (final SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e, "findSharedDiskSignaturesByAgentId"); //$NON-NLS-1$
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return result;
    }
    
    /**
     * Returns the agent's use rows whose signature guid is in proper_guids, the guids of
     * signatures related to components marked active = 1 in adm.comp_entitl. The left outer join
     * followed by pg.guid IS NOT NULL keeps only rows that found a match, acting as an inner join;
     * a guid tied to two active components yields two identical rows, which the set merges. No
     * platform filter applies here, unlike the two-argument overload.
     */
    public Set<AgentUseVO> findUseSignaturesByAgentId(long agentId) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        final Set<AgentUseVO> result = new HashSet<AgentUseVO>();
        final Connection conn = getConnection();
        try {
            stmt = conn.prepareStatement(SQL_GET_ACTIVE_USE_SIGNATURES);
            DB2Utility.setLong(stmt, 1, agentId);
            rs = stmt.executeQuery();
            while (rs.next()) {
                final AgentUseVO agentUse = createVoFromRs(rs);
                result.add(agentUse);
            }
        } catch (final SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e, "findUseSignaturesByAgentId"); //$NON-NLS-1$
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return result;
    }

    
    /**
     * This method returns a vo created from the current ResultSet row.
     * @param rs - current ResultSet
     * 
     * @return AgentUseVO
     * @throws SQLException
     */
    private AgentUseVO createVoFromRs(final ResultSet rs) throws SQLException {
        // Reads by position with a running index, so every query passed here must select agent id,
        // signature guid, path and file name first and in that order; path and file name are read
        // as optional values, agent id and guid as required ones.
        int i = 1;
        long agentId = DB2Utility.getLong(rs, i++);
        String signatureGuid = DB2Utility.getString(rs, i++);
        String path = DB2Utility.getOptString(rs, i++);
        String fileName = DB2Utility.getOptString(rs, i++);
        AgentUseVO vo = new AgentUseVO(agentId, signatureGuid, path, fileName);
        return vo;
    }
    /**
     * AgentUseVO represents the use of a signature by an agent
     * 
     */
    public static class AgentUseVO extends PersistentVO {

        /**
         * The four fields together form the identity used by equals, hashCode and the delete
         * statement; they are mutable through setters, so changing one while the object is in a
         * HashSet leaves it under its old hash and lookups no longer find it.
         */
        private long agentOid;
        private String signatureGuid;
        private String path;
        private String fileName;

        /**
         * Default Constructor
         */
        public AgentUseVO() { }
        
        /**
         * constructor    
         * @param agentOid
         * @param signatureGuid
         * @param path
         * @param fileName
         */
        AgentUseVO(final long agentOid, final String signatureGuid, final String path, final String fileName) {
            // Package-private, used by createVoFromRs to build objects from rows; fields are
            // stored as given without checks.
            this.agentOid = agentOid;
            this.signatureGuid = signatureGuid;
            this.path = path;
            this.fileName = fileName;
        }
    
        /**
         * Returns a string representation of this object; useful for testing and debugging.
         *
         * @return  a string representation of this object.
         */
        @Override
        public String toString() {
            return (
                "(agentId=" + agentOid + ", signatureGuid=" + signatureGuid + ", path=" + path + ", fileName=" + fileName + ")" 
            );
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Folds the long's high 32 bits into the low ones before the cast so both halves
            // affect the hash; e.g. agentOid = 4294967301 (high word 1, low word 5) gives 5 XOR 1
            // = 4.
            result = prime * result + (int) (agentOid ^ (agentOid >>> 32));
            // A null signature guid, path or file name contributes 0, in line with equals, which
            // treats two nulls as equal.
            result =
                prime
                    * result
                    + ((signatureGuid == null) ? 0 : signatureGuid.hashCode());
            result = prime * result + ((path == null) ? 0 : path.hashCode());
            result = prime * result + ((fileName == null) ? 0 : fileName.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Compares exact classes rather than using instanceof, so an instance of a subclass
            // never equals a plain AgentUseVO, which keeps equals symmetric.
            if (getClass() != obj.getClass())
                return false;
            final AgentUseVO other = (AgentUseVO) obj;
            // Fields are compared in the same order and with the same null handling that hashCode
            // combines them, so equal objects always produce equal hashes.
            if (agentOid != other.agentOid)
                return false;
            if (signatureGuid == null) {
                if (other.signatureGuid != null)
                    return false;
            } else if (!signatureGuid.equals(other.signatureGuid))
                return false;
            if (path == null) {
                if (other.getPath() != null)
                    return false;
            } else if (!path.equals(other.getPath()))
                return false;
            if (fileName == null) {
                if (other.getFileName() != null)
                    return false;
            } else if (!fileName.equals(other.getFileName()))
                return false;
            return true;
        }

        public long getAgentOid() {
            return agentOid;
        }
        public void setAgentOid(long agentOid) {
            this.agentOid = agentOid;
        }
        public String getSignatureGuid() {
            return signatureGuid;
        }
        public void setSignatureGuid(String signatureGuid) {
            this.signatureGuid = signatureGuid;
        }
        public String getPath() {
            return path;
        }
        public void setPath(String path) {
            this.path = path;
        }
        public String getFileName() {
            return fileName;
        }
        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }

}
