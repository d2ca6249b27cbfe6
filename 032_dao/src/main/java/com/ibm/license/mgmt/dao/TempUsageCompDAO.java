/*
 * Stores rows of adm.temp_usage_comp, each tying a component, scope, agent, user name and process
 * id to a start and end time with a lateness flag, and clears those rows per agent. Rows are
 * written in one batch through doInsert on a connection the caller supplies. deleteByAgent takes
 * its own connection and removes all of an agent's rows at once. Loading, updating and per-object
 * deletion throw UnsupportedOperationException. TempUsageCompVO carries one row, and its equality
 * and hash code cover every field except the end time.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * Manages DAO objects for TempUsageComp objects
 */
public class TempUsageCompDAO extends DAO{

    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    /**
     * Sets the inherited tableName to the table the SQL constants name. The constructor is
     * protected, so instances come only from this package or from subclasses.
     */
    protected TempUsageCompDAO(){
        tableName = "adm.temp_usage_comp";
    }

    /**
     * Column list for the insert. Its eight names, in this order, match the eight placeholders in
     * SQL_INSERT and the eight binds in doInsert.
     */
    private static final String ALL = "	component_id, " +
        "	scope_id, " +
        "	agent_id, " +
        "	start_time, " +
        "	end_time, " +
        "	username, " +
        "	pid, " +
        "	is_late ";

    private static final String SQL_INSERT = "INSERT INTO " +
        "\t adm.temp_usage_comp (" +
        ALL +
        "  ) VALUES (?, ?, ?, ?, ?, ?, ?, ?)";

    /**
     * Removes every row of one agent in a single statement, and is the only delete this class
     * runs.
     */
    private static final String SQL_DELETE = "DELETE FROM " +
        "adm.temp_usage_comp " +
        "WHERE " +
        "agent_id = ? ";
    
    /**
     * Binds each VO into one prepared statement, adds it to a batch and sends the batch once after
     * the loop. An element that is not a TempUsageCompVO throws before sendBatchUpdate is reached.
     * The connection belongs to the caller and is not released here; only the statement is closed.
     * An empty list still reaches sendBatchUpdate with nothing added.
     */
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException{
        PreparedStatement stmt = null;
        try{
            stmt = con.prepareStatement(SQL_INSERT);
            for (PersistentVO pVO : pVOs) {
                TempUsageCompVO tmpUseCompVO = null;
                if (pVO instanceof TempUsageCompVO) {
                    tmpUseCompVO = (TempUsageCompVO) pVO;
                } else {
                    throw objectTypeIncorrectSlmException();
                }
                int i=1;
                DB2Utility.setLong(stmt, i++, tmpUseCompVO.getComponentOid());
                // scopeOid is the only value bound with an optional setter, so it is the only one
                // allowed to be null.
                DB2Utility.setOptString(stmt, i++, tmpUseCompVO.getScopeOid());
                DB2Utility.setLong(stmt, i++, tmpUseCompVO.getAgentOid());
                // Both the start and end times must be set: a null Date makes getTime() throw
                // NullPointerException, which the SQLException handler does not catch.
                DB2Utility.setGmtTimestamp(stmt, i++, new Timestamp(tmpUseCompVO.getStartTime().getTime()));
                DB2Utility.setGmtTimestamp(stmt, i++, new Timestamp(tmpUseCompVO.getEndTime().getTime()));
                DB2Utility.setString(stmt, i++, tmpUseCompVO.getUserName());
                DB2Utility.setLong(stmt, i++, tmpUseCompVO.getPid());
                DB2Utility.setBoolean(stmt, i++, tmpUseCompVO.isLate());

                DB2Utility.addBatchUpdate(stmt);
            }
            DB2Utility.sendBatchUpdate(stmt);
        }catch(SQLException sqle){
            throw SqlUtility.sqlToSlmException(sqle);
        }finally{
            DB2Utility.close(stmt);
        }
    }
    
    /**
     * Load and update are refused with the unchecked UnsupportedOperationException rather than an
     * SlmException.
     */
    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException{
        throw new UnsupportedOperationException("Load not supported for TempUsageCompDAO");
    }
    
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> os) throws SlmException{
        throw new UnsupportedOperationException("Update not supported for TempUsageCompDAO");
    }

    @Override
    protected void doDelete(Connection con, List<PersistentVO> os) throws SlmException{
        // will not delete one by one
        throw new UnsupportedOperationException("Delete not supported for TempUsageCompDAO");
    }

    /**
     * Delete all the entries from TEMP_USAGE_COMP table for the given agent.
     * @param agentOid The agent's OID.
     */
    public void deleteByAgent(long agentOid) throws SlmException {
        trace.trace("deleteByAgent()");
        Connection con = null;
        PreparedStatement stmt = null;
        try {
            con = getConnection();
            stmt = con.prepareStatement(SQL_DELETE);
            DB2Utility.setLong(stmt, 1, agentOid);
            stmt.executeUpdate();
        }catch (SQLException e){
            trace.jerror("deleteByAgent", e);
            throw (SqlUtility.sqlToSlmException(e));
        }finally{
            // The statement is closed before the connection is released, and both happen whether
            // or not the delete succeeds.
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    }
    
    /**
     * One table row. The start and end times are java.util.Date values, turned into Timestamps
     * only when inserted.
     */
    public static class TempUsageCompVO extends PersistentVO {
        private long componentOid;
        private String scopeOid;
        private long agentOid;
        private Date startTime = null;
        private Date endTime = null;
        private String userName;
        private boolean isLate;
        private long pid;

        @Override
        public String toString(){
            return new StringBuilder("TempUsageCompVO ")
                .append("componentOid=").append(componentOid).append(", ")
                .append("scopeOid=").append(scopeOid).append(", ")
                .append("agentOid=").append(agentOid).append(", ")
                .append("startTime=").append(startTime).append(", ")
                .append("endTime=").append(endTime).append(", ")
                .append("userName=").append(userName).append(", ")
                .append("pid=").append(pid).append(", ")
                .append("isLate=").append(isLate)
                .toString();
        }
        
        public long getComponentOid() {
            return componentOid;
        }

        public void setComponentOid(long componentOid) {
            this.componentOid = componentOid;
        }

        public String getScopeOid() {
            return scopeOid;
        }

        public void setScopeOid(String scopeOid) {
            this.scopeOid = scopeOid;
        }

        public long getAgentOid() {
            return agentOid;
        }

        public void setAgentOid(long agentOid) {
            this.agentOid = agentOid;
        }

        public Date getStartTime() {
            return startTime;
        }

        public void setStartTime(Date startTime) {
            this.startTime = startTime;
        }

        public Date getEndTime() {
            return endTime;
        }

        public void setEndTime(Date endTime) {
            this.endTime = endTime;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public boolean isLate() {
            return isLate;
        }

        public void setLate(boolean isLate) {
            this.isLate = isLate;
        }

        public long getPid() {
            return pid;
        }

        public void setPid(long pid) {
            this.pid = pid;
        }

        /**
         * Mixes seven fields into a seed that starts at 23, in a fixed order. endTime is left out,
         * as it is in equals, so two VOs that differ only in end time are equal and have the same
         * hash.
         */
        @Override
        public int hashCode() {
            int seed = 23;
            seed = HashCodeUtil.hash(seed, agentOid);
            seed = HashCodeUtil.hash(seed, componentOid);
            seed = HashCodeUtil.hash(seed, isLate);
            seed = HashCodeUtil.hash(seed, pid);
            seed = HashCodeUtil.hash(seed, scopeOid);
            seed = HashCodeUtil.hash(seed, startTime);
            seed = HashCodeUtil.hash(seed, userName);
            return seed;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            // Comparing getClass() instead of using instanceof means a subclass instance is never
            // equal to a TempUsageCompVO, even with the same field values.
            if (getClass() != obj.getClass())
                return false;
            TempUsageCompVO other = (TempUsageCompVO) obj;
            if (agentOid != other.agentOid)
                return false;
            if (componentOid != other.componentOid)
                return false;
            if (isLate != other.isLate)
                return false;
            if (pid != other.pid)
                return false;
            // Reference fields are compared null-safely: two nulls match, while a null against a
            // value does not.
            if (scopeOid == null) {
                if(other.scopeOid != null)
                    return false;
            } else if (!scopeOid.equals(other.scopeOid))
                return false;
            if (startTime == null) {
                if(other.startTime != null)
                    return false;
            } else if (!startTime.equals(other.startTime))
                return false;
            if (userName == null) {
                if(other.userName != null)
                    return false;
            } else if (!userName.equals(other.userName))
                return false;
            return true;
        }
    }
}
