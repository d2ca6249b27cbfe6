/*
 * Reads and writes rows of adm.agent_use, each linking an agent id to a signature GUID with an
 * optional path and file name. Insert and delete override the DAO base class's doInsert and
 * doDelete, use a connection the caller supplies, and send all rows as one JDBC batch. The public
 * finders, deleteByAgentId and updatePath get and release their own connection. Each query result
 * is turned into an AgentUseVO by createVoFromRs, which reads four columns by position, and
 * collected in a HashSet, so rows equal on all four fields appear once. Load and update by oid are
 * rejected.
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

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Column list in the positional order createVoFromRs expects: agent id, GUID, path, file name.
     * The trailing space is needed because "FROM" is appended directly after it.
     */
    private static final String ALL =
        "agent_id, signature_guid, path, file_name ";

    /**
     * Parameters 1 to 4 are bound in doInsert in this same column order; the tab characters are
     * only whitespace inside the SQL text.
     */
    private static final String SQL_INSERT =
        "INSERT INTO \t adm.agent_use ("
                + "\t   agent_id, "
                + "\t   signature_guid, \t   path, "
                + "\t   file_name ) VALUES (?, ?, ?, ?)";
    
    /**
     * All four columns must match, so a row is removed only when the VO carries the same agent,
     * GUID, path and file name.
     */
    private static final String SQL_DELETE =
        "DELETE FROM adm.agent_use WHERE agent_id = ? AND signature_guid = ? AND path = ? AND file_name = ?";

    private static final String SQL_DELETE_BY_AGENT_ID =
        "DELETE FROM adm.agent_use WHERE agent_id = ? ";

    /**
     * Path is the only column changed; agent, GUID and file name locate the row, so updatePath
     * binds path as parameter 1 and the key as parameters 2 to 4.
     */
    private static final String SQL_UPDATE_PATH =
        "UPDATE adm.agent_use SET path = ? "
        + "WHERE agent_id = ? AND signature_guid = ? AND file_name = ? ";

    private static final String SQL_FIND_BY_AGENT_ID =
        "SELECT " + ALL
                + "FROM adm.agent_use WHERE agent_id = ?";

    /**
     * Placeholder that is replaced at run time by the platform IN list; the query cannot run until
     * that replacement is made.
     */
    private static final String IN_CLAUSE = "%INCLAUSE%";
    /**
     * Walks from entitled components through their signatures to the agent's use rows and selects
     * a.id first. The join au.agent_id = a.id makes that value equal to the agent id, so the
     * column order still fits createVoFromRs. A use row may come back once per matching
     * entitlement and component, and the caller's HashSet collapses those repeats.
     */
    private static final String SQL_USE_SIGNATURES_FOR_AGENT =
        " SELECT "
        + "\ta.id, au.signature_guid, au.path, au.file_name " + " FROM "
        + "\tadm.comp_entitl ce "
        + " INNER JOIN "
        + "\tswcat.component c "
        + "  ON "
        + "\tce.id = c.id "
        + " INNER JOIN  "
        + "\tswcat.comp_sig_rel csr "
        + " ON  "
        + "\tcsr.component_id = c.ID "
        + " INNER JOIN "
        + "\tswcat.signature s "
        + " ON "
        + "\tcsr.signature_id = s.id "
        + " INNER JOIN "
        + "\tadm.agent_use au "
        + " ON "
        + "\tau.signature_guid = s.guid "
        + " INNER JOIN "
        + "\tadm.agent a "
        + " ON "
        + "\tau.agent_id = a.id "
        + "WHERE "
        + " \ta.id = ? "
        + " AND "
        + "\ts.platform "
        + IN_CLAUSE;
    
    /**
     * proper_guids holds the GUIDs of signatures tied to components whose entitlement row has
     * active = 1. The outer left join followed by "pg.guid IS NOT NULL" keeps only use rows whose
     * GUID is in that list, so it acts like an inner join. A NULL GUID produced by the inner left
     * join never matches. A GUID listed several times yields repeated rows, which the caller's set
     * removes.
     */
    private static final String SQL_GET_ACTIVE_USE_SIGNATURES =
        "WITH proper_guids AS ("
      + "   SELECT"
      + "     s.guid"
      + "   FROM"
      + "     adm.comp_entitl ce"
      + "   INNER JOIN"
      + "     swcat.comp_sig_rel csr"
      + "   ON"
      + "     ce.id = csr.component_id"
      + "   LEFT OUTER JOIN"
      + "     swcat.signature s"
      + "   ON"
      + "     csr.signature_id = s.id"
      + "   WHERE"
      + "     ce.active = 1 "
      + ")"
      + "   SELECT"
      + "     au.agent_id, au.signature_guid, au.path, au.file_name"
      + "   FROM"
      + "     adm.agent_use au"
      + "   LEFT OUTER JOIN"
      + "     proper_guids pg"
      + "   ON"
      + "     au.signature_guid = pg.guid"
      + "   WHERE"
      + "     au.agent_id = ?"
      + "   AND"
      + "     pg.guid IS NOT NULL ";
    
    /**
     * Protected, so instances are created only from this package or from subclasses; tableName
     * names the table for the base class.
     */
    protected AgentUseDAO() {
        super();
        tableName = "adm.agent_use";
    }
    
    /**
     * Adds one batch entry per VO and sends them together only after the loop. If any list element
     * is not an AgentUseVO, the method throws before the send, so this call writes none of the
     * list. The statement is closed in finally on every path; the connection belongs to the caller
     * and is not released here.
     */
    @Override
    @SuppressWarnings({ "boxing" })
    protected void doInsert(final Connection con,
            final List<PersistentVO> pVOs) throws SlmException {

        trace.debug("doInsert(Connection con, List<PersistentVO> pVOs)");
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(SQL_INSERT);
            for (final Object pVO2 : pVOs) {
                PersistentVO pVO = (PersistentVO) pVO2;
                AgentUseVO vo = null;
                if (pVO instanceof AgentUseVO) {
                    vo = (AgentUseVO) pVO;
                } else {
                    throw objectTypeIncorrectSlmException();
                }
                DB2Utility.setLong(ps, 1, vo.getAgentOid());
                DB2Utility.setString(ps, 2, vo.getSignatureGuid());
                // Path and file name use the optional-string setter, unlike agent id and GUID,
                // matching how createVoFromRs reads them back with getOptString.
                DB2Utility.setOptString(ps, 3,vo.getPath());
                DB2Utility.setOptString(ps, 4,vo.getFileName());
                DB2Utility.addBatchUpdate(ps);
            }
            DB2Utility.sendBatchUpdate(ps);
        } catch (final SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(ps);
        }
    }

    /**
     * load is not necessary for AgentUse 
     */
    @Override
    protected PersistentVO doLoad(final Connection con,
            final long oid) throws SlmException {
        // Any load by oid ends here with an unchecked exception rather than an SlmException.
        throw new UnsupportedOperationException("Load not supported for AgentUseDAO");
    }
    
    /**
     * This VO has no oid column that can be updated
     */
    @Override
    protected void doUpdate(final Connection con,
            final List<PersistentVO> pVOs) throws SlmException {
        // Path changes go through updatePath instead; this override always throws an unchecked
        // exception.
        throw new UnsupportedOperationException("Update not supported for AgentUseDAO");
    }
    
    /**
     * Find signatures where ADM.AGENT_USE table has the
     * related row set for the given agent.
     * 
     * @param agentId agent's ADM.AGENT.ID
     * @return Set of AgentUseVO's
     * @throws SlmException 
     */
    public Set<AgentUseVO> findByAgentId(final long agentId) throws SlmException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        // The result is an empty set, not null, when the agent has no rows, and the VO's equals
        // over all four fields drops duplicate rows.
        final Set<AgentUseVO> vos = new HashSet<AgentUseVO>();
        final Connection con = getConnection();
        try {
            ps = con.prepareStatement(SQL_FIND_BY_AGENT_ID);
            DB2Utility.setLong(ps, 1, agentId);
            rs = ps.executeQuery();
            while (rs.next()) {
                final AgentUseVO vo = createVoFromRs(rs);
                vos.add(vo);
            }
        } catch (final SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e, "findByAgentId");
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
            // Result set, statement and connection are released in that order on every path. The
            // connection is taken before the try so that the finally block can always release it.
            DB2Utility.close(rs);
            DB2Utility.close(ps);
            releaseConnection(con);
        }
        return vos;
    }
    
    @Override
    @SuppressWarnings({ "boxing" })
    protected void doDelete(final Connection con,
            final List<PersistentVO> pVOs) throws SlmException {

        // Follows the same pattern as doInsert: a wrong element type aborts before the batch is
        // sent, and the caller's connection stays open. Unlike doInsert, path and file name are
        // bound with setString, not with the optional setter.
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(SQL_DELETE);
            for (final Object pVO2 : pVOs) {
                PersistentVO pVO = (PersistentVO) pVO2;
                AgentUseVO vo = null;
                if (pVO instanceof AgentUseVO) {
                    vo = (AgentUseVO) pVO;
                } else {
                    throw objectTypeIncorrectSlmException();
                }
                DB2Utility.setLong(ps, 1, vo.getAgentOid());
                DB2Utility.setString(ps, 2, vo.getSignatureGuid());
                DB2Utility.setString(ps, 3, vo.getPath());
                DB2Utility.setString(ps, 4, vo.getFileName());
                DB2Utility.addBatchUpdate(ps);
            }
            DB2Utility.sendBatchUpdate(ps);
        } catch (final SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e, "doDelete");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(ps);
        }
    }
    
    /**
     * Removes every row of the agent in one statement, whatever its GUID, path or file name. Zero
     * matching rows is not an error, since executeUpdate just reports a count of 0.
     */
    public void deleteByAgentId(final long agentId) throws SlmException {
        trace.debug("Deleting all rows in ADM.AGENT_USE for agent: "
                + agentId);

        final Connection con = getConnection();
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(SQL_DELETE_BY_AGENT_ID);
            ps.setLong(1, agentId);
            ps.executeUpdate();
        } catch (final SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e, "deleteByAgentId");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(ps);
            releaseConnection(con);
        }
    }
    
    /**
     * Sends one batched UPDATE per VO on its own connection. For example, a VO with agent 7, GUID
     * g, file name f and path p sets path p on the row keyed (7, g, f). Here the file name goes
     * through the optional setter, as in doInsert.
     */
    public void updatePath (final List<AgentUseVO> vos) throws SlmException {
        final Connection con = getConnection();
        PreparedStatement ps = null;
        try {
            ps = con.prepareStatement(SQL_UPDATE_PATH);
            for (AgentUseVO vo : vos) {
                DB2Utility.setOptString(ps, 1, vo.getPath());
                DB2Utility.setLong(ps, 2, vo.getAgentOid());
                DB2Utility.setString(ps, 3, vo.getSignatureGuid());
                DB2Utility.setOptString(ps, 4, vo.getFileName());
                DB2Utility.addBatchUpdate(ps);
            }
            DB2Utility.sendBatchUpdate(ps);
        } catch (final SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e, "updatePath");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(ps);
            releaseConnection(con);
        }
    }
    
    /**
     * Find signatures where ADM.AGENT_USE table has the related row set
     * for the given agent, restricted to signatures of platforms matching
     * the given platform.
     * 
     * @param agentId
     * @param platform
     * @return Set of AgentUseVO's
     * @throws SlmException 
     */
    public Set<AgentUseVO> findUseSignaturesByAgentId(final long agentId, final String platform) throws SlmException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        final Set<AgentUseVO> vos = new HashSet<AgentUseVO>();
        final Connection con = getConnection();
        try {
            // buildInClause turns the platforms that OsName reports as matching the given one into
            // the text that follows s.platform. replaceFirst treats IN_CLAUSE as a regular
            // expression, which works here because it holds no special characters.
            final String sqlWithPlat = 
                SQL_USE_SIGNATURES_FOR_AGENT.replaceFirst(IN_CLAUSE, 
                        DbUtility.buildInClause(OsName.getAllMatchingPlatforms(platform)));
            ps = con.prepareStatement(sqlWithPlat);
            // The agent id is the only bound parameter; the platform list is already part of the
            // SQL text.
            DB2Utility.setLong(ps, 1, agentId);
            rs = ps.executeQuery();
            while (rs.next()) {
                final AgentUseVO vo = createVoFromRs(rs);
                vos.add(vo);
            }
        } catch (final SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e, "findSharedDiskSignaturesByAgentId");
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(ps);
            releaseConnection(con);
        }
        return vos;
    }
    
    /**
     * It returns all ADM.AGENT_USE rows for this agent, where 
     * SIGNATURE_GUID points to a signature related to an active component.
     * 
     * @param agentId
     * @return Set of AgentUseVO's
     * @throws SlmException
     */

    public Set<AgentUseVO> findUseSignaturesByAgentId(final long agentId) throws SlmException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        final Set<AgentUseVO> vos = new HashSet<AgentUseVO>();
        final Connection con = getConnection();
        try {
            // Builds the set the same way as the platform overload, but filters on active
            // component entitlements instead of on platform.
            ps = con.prepareStatement(SQL_GET_ACTIVE_USE_SIGNATURES);
            DB2Utility.setLong(ps, 1, agentId);
            rs = ps.executeQuery();
            while (rs.next()) {
                final AgentUseVO vo = createVoFromRs(rs);
                vos.add(vo);
            }
        } catch (final SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e, "findUseSignaturesByAgentId");
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(ps);
            releaseConnection(con);
        }
        return vos;
    }
    
    private AgentUseVO createVoFromRs(final ResultSet rs)
                throws SQLException {
           // Reads columns 1 to 4 by position with a running index. Every query passed here must
           // therefore select agent id, GUID, path and file name in that order, whatever the
           // columns are called.
           int i = 1;
           final long agentId = 
               DB2Utility.getLong(rs, i++);
            
           final String signatureGuid =
               DB2Utility.getString(rs, i++);
           
           final String path =
               DB2Utility.getOptString(rs, i++);
           
           final String fileName =
               DB2Utility.getOptString(rs, i++);
           
           final AgentUseVO vo = new AgentUseVO( agentId, signatureGuid, path, fileName);
           return vo;
    }
    
    /**
     * Value object for one agent_use row, with one field per column. The no-arg constructor and
     * the setters let callers build VOs for insert, delete and updatePath.
     */
    public static class AgentUseVO extends PersistentVO {
        
        private long agentOid; //->ADM.AGENT.ID
        private String signatureGuid; //->SWCAT.SIGNATURE.GUID
        private String path;
        private String fileName;
        
        public AgentUseVO() {
            //constructor that allows to use setters
        }
        
        /**
         * Package-private full constructor used by createVoFromRs.
         */
        AgentUseVO(final long agentOid, final String signatureGuid,
                final String path, final String fileName) {
            super();
            this.agentOid = agentOid;
            this.signatureGuid = signatureGuid;
            this.path = path;
            this.fileName = fileName;
        }
        
        @Override
        public String toString() {
            // The agentOid field is labelled agentId in this output.
            return "(" + "agentId=" + agentOid
            + ", signatureGuid=" + signatureGuid
            + ", path=" + path
            + ", fileName=" + fileName
                       + ")";
        }

        @Override
        public int hashCode() {
            // Combines all four fields with the multiplier 31, folds the long agent id by xoring
            // its high and low 32 bits, and counts null strings as 0, so the result agrees with
            // equals. Example: agentOid 5 with three null strings gives 31+5=36, then 1116, 34596
            // and 1072476.
            final int prime = 31;
            int result = 1;
            result = prime * result + (int) (agentOid ^ (agentOid >>> 32));
            result = prime * result + ((signatureGuid == null) ? 0 : signatureGuid.hashCode());
            result = prime * result + ((path == null) ? 0 : path.hashCode());
            result = prime * result + ((fileName == null) ? 0 : fileName.hashCode());
            return result;
        }

        /**
         * <p><strong>NOTE:</strong> Equals only compares agentOid, signatureGuid, path and fileName.</p>
         */
        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // Compares exact classes, so a subclass instance never equals an AgentUseVO even when
            // all fields are the same.
            if (getClass() != obj.getClass()) {
                return false;
            }
            final AgentUseVO other = (AgentUseVO) obj;
            if (agentOid != other.agentOid) {
                return false;
            }
            // For each string field, two null values count as equal; this matches hashCode, which
            // maps null to 0.
            if (signatureGuid == null) {
                if (other.signatureGuid != null) {
                    return false;
                }
            } else if (!signatureGuid.equals(other.signatureGuid)) {
                return false;
            }
            if (path == null) {
                if (other.getPath() != null) {
                    return false;
                }
            } else if (!path.equals(other.getPath())) {
                return false;
            }
            if (fileName == null) {
                if (other.getFileName() != null) {
                    return false;
                }
            } else if (!fileName.equals(other.getFileName())) {
                return false;
            }
            return true;
        }

        public long getAgentOid() {
            return agentOid;
        }
        public void setAgentOid(final long agentOid) {
            this.agentOid = agentOid;
        }
        public String getSignatureGuid() {
            return signatureGuid;
        }
        public void setSignatureGuid(final String signatureGuid) {
            this.signatureGuid = signatureGuid;
        }

        public String getPath() {
            return path;
        }

        public void setPath(final String path) {
            this.path = path;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(final String fileName) {
            this.fileName = fileName;
        }
    }

    
}
