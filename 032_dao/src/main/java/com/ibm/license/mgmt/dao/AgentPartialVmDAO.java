/*
 * Keeps a history of partial VM layer records per agent in adm.agt_partial_vm; each row holds an
 * agent id, a layer hash, a start time and an end time. A row whose end_time equals
 * DB2Utility.GMT_MAX_END_TIMESTAMP counts as the agent's open record. loadByAgentId finds that
 * open record, and updateEndTime closes it by writing a real end time. loadByHash includes open
 * rows for any endTime up to that maximum. New rows come in through the batched doInsert on the
 * caller's connection, while the public methods get and release their own. Loading or updating by
 * oid is refused, and deleteByHash removes every row for a hash.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AgentPartialVmDAO extends DAO {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * The column order here fixes the parameter indexes in SQL_INSERT and the result indexes read
     * by both loaders. The trailing space keeps the list apart from the "FROM" that the SELECT
     * strings append directly.
     */
    private static final String ALL = "agent_id, layer_hash, start_time, end_time ";

    private static final String SQL_INSERT = "INSERT INTO adm.agt_partial_vm ( " + ALL + " ) "
            + "VALUES (?, ?, ?, ?) ";

    /**
     * The end_time = ? condition is bound to the maximum end timestamp, so only a row that is
     * still open gets closed.
     */
    private static final String SQL_UPDATE_ENDTIME = "UPDATE adm.agt_partial_vm "
            + "SET end_time = ? WHERE agent_id = ? AND layer_hash = ? AND end_time = ? ";

    private static final String SQL_LOAD_BY_AGT_ID = "SELECT " + ALL + "FROM adm.agt_partial_vm"
            + " WHERE agent_id = ? AND end_time = ?";

    /**
     * end_time >= ? keeps rows still valid at or after the given time. Open rows carry the maximum
     * end time, so they match as well.
     */
    private static final String SQL_LOAD_BY_HASH = "SELECT " + ALL + "FROM adm.agt_partial_vm"
            + " WHERE layer_hash = ? AND end_time >= ?";

    private static final String SQL_DELETE_BY_HASH = "DELETE FROM adm.agt_partial_vm"
            + " WHERE layer_hash = ?";

    /**
     * tableName is the base-class field and names the table used in the SQL strings.
     */
    protected AgentPartialVmDAO() {
        tableName = "adm.agt_partial_vm";
    }

    // -----------------------------------------------------------------------
    // PROTECTED METHODS
    // -----------------------------------------------------------------------

    @Override
    protected void doInsert(final Connection con, final List<PersistentVO> pVOs) throws SlmException {

        PreparedStatement stmt = null;
        try {
            // The connection belongs to the caller, so only the statement is closed here; the
            // connection is neither obtained nor released.
            stmt = con.prepareStatement(SQL_INSERT);
            AgentPartialVmVO agtPartialVmVO;
            for (final PersistentVO pVO : pVOs) {
                // Any element of another type ends the loop with an exception before
                // sendBatchUpdate is reached, so this method never sends the batch built so far.
                // An empty list goes straight to sendBatchUpdate with nothing added.
                if (pVO instanceof AgentPartialVmVO) {
                    agtPartialVmVO = (AgentPartialVmVO) pVO;
                } else {
                    throw objectTypeIncorrectSlmException();
                }

                DB2Utility.setLong(stmt, 1, agtPartialVmVO.getAgentOid());
                DB2Utility.setString(stmt, 2, agtPartialVmVO.getLayerHash());
                // Both times are written as GMT timestamps. An end time equal to
                // GMT_MAX_END_TIMESTAMP makes the row the agent's open record for loadByAgentId
                // and updateEndTime.
                DB2Utility.setGmtTimestamp(stmt, 3, agtPartialVmVO.getStartTime());
                DB2Utility.setGmtTimestamp(stmt, 4, agtPartialVmVO.getEndTime());
                DB2Utility.addBatchUpdate(stmt);
            }
            DB2Utility.sendBatchUpdate(stmt);
        } catch (final SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
    }

    @Override
    protected PersistentVO doLoad(final Connection con, final long oid) throws SlmException {
        // Rows have no oid of their own, so loading by oid is refused with an SlmException.
        throw new SlmException("CODIF0667E");
    }

    @Override
    protected void doUpdate(final Connection con, final List<PersistentVO> pVOs) throws SlmException {
        // List updates are refused as well; updateEndTime is the only way to change a row.
        throw new SlmException("CODIF0667E");
    }

    // -----------------------------------------------------------------------
    // PUBLIC METHODS
    // -----------------------------------------------------------------------

    /**
     * Retrieve the current partial VM record for the given agent OID.
     * 
     * @param agentOid
     * @return the current record, or null if none exists
     * @throws SlmException
     *             if any errors occur
     */
    public AgentPartialVmVO loadByAgentId(final long agentOid) throws SlmException {

        // The connection is obtained before the try, so if that call fails there is nothing to
        // release and the finally block never runs.
        Connection con = getConnection();
        AgentPartialVmVO agtPartialVm = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(SQL_LOAD_BY_AGT_ID);
            DB2Utility.setLong(stmt, 1, agentOid);
            // Binding the maximum end timestamp selects the agent's open record and skips closed
            // history rows.
            DB2Utility.setGmtTimestamp(stmt, 2, DB2Utility.GMT_MAX_END_TIMESTAMP);
            rs = stmt.executeQuery();
            // Only the first matching row is used, and null is returned when there is none. The
            // hash is trimmed here, while loadByHash returns it exactly as read.
            if (rs.next()) {
                agtPartialVm = new AgentPartialVmVO();
                agtPartialVm.setAgentOid(DB2Utility.getLong(rs, 1));
                agtPartialVm.setLayerHash(DB2Utility.getString(rs, 2).trim());
                agtPartialVm.setStartTime(DB2Utility.getGmtTimestamp(rs, 3));
                agtPartialVm.setEndTime(DB2Utility.getGmtTimestamp(rs, 4));
                trace.jdata("loadByAgentId", "Load VM layer with name: " + " hash: " + agtPartialVm.getLayerHash());
            }
        } catch (final SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return agtPartialVm;
    }

    /**
     * Retrieve all the partial VM records related with the given hash and valid after endTime.
     * 
     * @param layerHash
     * @param endTime
     * @return the matching records, possibly empty
     * @throws SlmException
     *             if any errors occur
     */
    public List<AgentPartialVmVO> loadByHash(final String layerHash, final Timestamp endTime) throws SlmException {

        Connection con = getConnection();
        List<AgentPartialVmVO> partialVms = new ArrayList<AgentPartialVmVO>();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = con.prepareStatement(SQL_LOAD_BY_HASH);
            DB2Utility.setString(stmt, 1, layerHash);
            DB2Utility.setGmtTimestamp(stmt, 2, endTime);
            rs = stmt.executeQuery();
            // Every matching row becomes a VO; with no matches the new empty list is returned, not
            // null.
            while (rs.next()) {
                AgentPartialVmVO agtPartialVm = new AgentPartialVmVO();
                agtPartialVm.setAgentOid(DB2Utility.getLong(rs, 1));
                agtPartialVm.setLayerHash(DB2Utility.getString(rs, 2));
                agtPartialVm.setStartTime(DB2Utility.getGmtTimestamp(rs, 3));
                agtPartialVm.setEndTime(DB2Utility.getGmtTimestamp(rs, 4));
                partialVms.add(agtPartialVm);
            }
        } catch (final SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return partialVms;
    }

    /**
     * Update existing partial VM record with end time.
     * 
     * @param agentOid
     * @param layerHash
     * @param endTime
     * @throws SlmException
     *             if any errors occur
     */
    public void updateEndTime(final long agentOid, final String layerHash, final Timestamp endTime)
            throws SlmException {

        Connection con = getConnection();
        PreparedStatement stmt = null;

        try {
            stmt = con.prepareStatement(SQL_UPDATE_ENDTIME);
            // Example: for agent 7 and hash h, a row with the maximum end time gets end_time t on
            // the first call. A second call for the same pair matches no row, because end_time is
            // no longer the maximum. The update count is not checked, so that second call raises
            // no error.
            DB2Utility.setGmtTimestamp(stmt, 1, endTime);
            DB2Utility.setLong(stmt, 2, agentOid);
            DB2Utility.setString(stmt, 3, layerHash);
            DB2Utility.setGmtTimestamp(stmt, 4, DB2Utility.GMT_MAX_END_TIMESTAMP);
            DB2Utility.executeUpdate(stmt);
        } catch (final SQLException sqle) {
            throw SqlUtility.sqlToSlmException(sqle);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    }

    /**
     * Delete existing partial VM records for the given layerhash
     * 
     * @param hash
     * @throws SlmException
     *             if any errors occur
     */
    public void deleteByHash(final String hash) throws SlmException {

        Connection con = getConnection();
        PreparedStatement stmt = null;

        try {
            stmt = con.prepareStatement(SQL_DELETE_BY_HASH);

            DB2Utility.setString(stmt, 1, hash);

            // Removes the rows for this hash across all agents, open and closed alike.
            stmt.executeUpdate();
        } catch (final SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    }

    // -----------------------------------------------------------------------
    // PUBLIC STATIC CLASSES
    // -----------------------------------------------------------------------
    public static class AgentPartialVmVO extends PersistentVO {

        private long agentOid;
        private String layerHash;

        private Timestamp startTime;

        private Timestamp endTime;

        /**
         * Package-private no-argument constructor used by the loaders, which then fill the fields
         * through the setters.
         */
        AgentPartialVmVO() {
            super();
        }

        /**
         * Public constructor for building a complete row, for example one to pass to the insert
         * path; all four values are stored as given.
         */
        public AgentPartialVmVO(final long agentOid, final String layerHash, final Timestamp startTime,
                final Timestamp endTime) {
            super();
            this.agentOid = agentOid;
            this.layerHash = layerHash;
            this.startTime = startTime;
            this.endTime = endTime;
        }

        @Override
        public String toString() {
            // %tr prints only the time of day as hours, minutes, seconds and AM/PM, so the dates
            // are not shown. Both timestamps are dereferenced, so both need to be set before
            // calling.
            return String.format("agentOid: %d, layerHash: %s, startTime: %tr, endTime: %tr", agentOid, layerHash,
                    new Date(startTime.getTime()), new Date(endTime.getTime()));
        }

        public long getAgentOid() {
            return agentOid;
        }

        public void setAgentOid(final long agentOid) {
            this.agentOid = agentOid;
        }

        public Timestamp getEndTime() {
            return endTime;
        }

        public void setEndTime(final Timestamp endTime) {
            this.endTime = endTime;
        }

        public String getLayerHash() {
            return layerHash;
        }

        public void setLayerHash(final String layerHash) {
            this.layerHash = layerHash;
        }

        public Timestamp getStartTime() {
            return startTime;
        }

        public void setStartTime(final Timestamp startTime) {
            this.startTime = startTime;
        }
    } // END AgentPartialVmVO

}
