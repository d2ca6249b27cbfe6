/*
 * Reads and writes rows of adm.agent_division, each tying an agent to a division for a time span
 * from date_from up to date_to, where a null date_to marks the span that is still open. The lookup
 * by agent and date picks the span that contains a given moment. The write methods close open
 * spans with the timestamp from getToday, and doUpdateAndInsert also opens a new span in the same
 * pass. Each public method gets its own connection from the inherited getConnection and returns it
 * through releaseConnection in a finally block, while doInsert works on a connection the caller
 * owns. Rows map into the nested AgentDivisionVO by column position, and the inherited load and
 * update hooks are blocked by throwing SlmException.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.DateUtil;
import com.ibm.license.mgmt.util.annotation.TestSupport;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * AgentDivisionDAO.
 * 
 */
public class AgentDivisionDAO extends DAO {
    static final String         COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    /**
     * Column order here is a contract: the AgentDivisionVO result-set constructor reads columns 1
     * to 5 by position in this order, and SQL_INSERT binds its five placeholders in the same
     * order.
     */
    private static final String ALL = "id, agent_id,division_id, date_from, date_to ";

    private static final String SQL_INSERT = " INSERT INTO adm.agent_division " + "(" + ALL + ") "
                                            + " VALUES (?,?,?,?,?)";

    /**
     * Parameters are agent, division, new id and timestamp, wrapped in a one-row select so MERGE
     * has a source row. If the agent has an open row, it is closed with today unless it already
     * belongs to the target division, in which case date_to is set to null again and nothing
     * changes. If the agent has no open row, a new open row starting today is inserted.
     */
    private static final String SQL_UPDATE_OR_INSERT = " MERGE INTO adm.agent_division as ad " + " USING "
            + "(select cast(? as bigint) as agent_id, cast(? as bigint) as division_id, "
            + "\tcast(? as bigint) as nextId, cast(? as timestamp) as today from sysibm.sysdummy1) as params "
            + " ON ad.agent_id = params.agent_id and ad.date_to is null "
            + " WHEN MATCHED THEN   "
            + "\tUPDATE \tSET ad.date_to = case when ad.division_id = params.division_id" + " then null"
            + " else params.today end "
            + " WHEN NOT MATCHED THEN "
            + "\tINSERT "
            + "\tVALUES (params.nextId, params.agent_id, params.division_id, params.today, null)";

    /**
     * Closes the agent's open span, if any, by setting date_to to the bound timestamp; closed rows
     * are left alone.
     */
    private static final String SQL_UPDATE_BY_AGENT = " UPDATE adm.agent_division " + "set date_to = ? "
                                                     + " WHERE agent_id = ? and date_to is null";

    /**
     * Same as the agent variant but closes every open span of one division in a single statement.
     */
    private static final String SQL_UPDATE_BY_DIVISION = " UPDATE adm.agent_division " + "set date_to = ? "
                                                        + " WHERE division_id = ? and date_to is null";

    private static final String SQL_LOAD_BY_ID = " SELECT " + ALL + " FROM adm.agent_division "
                                                + " WHERE id = ?";

    /**
     * The span is half-open, with date_from inclusive and date_to exclusive. When
     * doUpdateAndInsert closes one row and opens the next with the same timestamp, a lookup at
     * exactly that instant finds only the new row.
     */
    private static final String SQL_LOAD_BY_AGENT_ID_AND_DATE = " SELECT " + ALL + " FROM adm.agent_division "
                                                               + " WHERE agent_id = ? "
                                                               + " and ? >= date_from and (? < date_to or date_to is null)";

    private static final String SQL_COUNT_BY_AGENT_ID = " SELECT count(*) FROM adm.agent_division "
                                                       + " WHERE agent_id = ? ";

    private static final String SQL_COUNT = " SELECT count(*) FROM adm.agent_division ";

    /**
     * Creates a new <code>AgentDivisionDAO</code> instance.
     * 
     */
    public AgentDivisionDAO() {
        super();
        // Sets the table name held by the DAO base class to the table these statements use.
        tableName = "adm.agent_division";
    }

    /**
     * Find agent division by agent ID and date.
     *
     * @param agentId
     *            the agent ID
     * @param date
     *            the date
     * @return the agent division
     * @throws SlmException
     *             the slm exception
     */
    public AgentDivisionVO findByAgentIdAndDate(long agentId, Timestamp date) throws SlmException {
        // Stays null when no span covers the date, so callers must handle a null result.
        AgentDivisionVO agentDivisionVO = null;

        Connection con = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            st = con.prepareStatement(SQL_LOAD_BY_AGENT_ID_AND_DATE);
            DB2Utility.setLong(st, 1, agentId);
            DB2Utility.setGmtTimestamp(st, 2, date);
            // The same date is bound a second time for the date_to comparison, because the query
            // uses it in two places.
            DB2Utility.setOptGmtTimestamp(st, 3, date);

            rs = st.executeQuery();
            // Only the first row is read; if open rows overlap, which one comes back is not
            // defined by the query.
            if (rs.next()) {
                agentDivisionVO = new AgentDivisionVO(rs);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(st);
            releaseConnection(con);

        }
        return agentDivisionVO;
    }

    /**
     * Do update and insert.
     *
     * @param agentIds
     *            the agent IDs
     * @param divisionId
     *            the division ID
     * @throws SlmException
     *             the slm exception
     */
    public void doUpdateAndInsert(long[] agentIds, long divisionId) throws SlmException {
        Connection con = null;
        PreparedStatement st = null;
        try {
            con = getConnection();
            st = con.prepareStatement(SQL_UPDATE_OR_INSERT);
            for (long agentId : agentIds) {
                DB2Utility.setLong(st, 1, agentId);
                DB2Utility.setLong(st, 2, divisionId);
                // A new oid is drawn for every agent even when the MERGE updates instead of
                // inserting, so some ids go unused.
                DB2Utility.setLong(st, 3, getNextOid());
                DB2Utility.setGmtTimestamp(st, 4, getToday());

                // the first run closes an open row of another division, the second one inserts the new row
                st.addBatch();
                // Both entries carry the same bound values, including the same nextId, and at most
                // one of the two inserts. Example: agent 7 has an open row in division 3 and the
                // target is 5. The first run closes it with today, and the second finds no open
                // row and inserts (nextId, 7, 5, today, null). If the agent is already in division
                // 5, both runs just keep date_to null.
                st.addBatch();
            }
            // The batch must run in the order it was added, because the second entry for an agent
            // relies on the effect of the first.
            st.executeBatch();
        } catch (SQLException sqle) {
            trace.jerror("doUpdateAndInsert", sqle);
            throw SqlUtility.sqlToSlmException(sqle);
        } finally {
            DB2Utility.close(st);
            releaseConnection(con);
        }
    }

    /**
     * Do update by division.
     *
     * @param divisionId
     *            the division ID
     * @throws SlmException
     *             the slm exception
     */
    public void doUpdateByDivision(long divisionId) throws SlmException {
        Connection con = null;
        PreparedStatement st = null;
        try {
            con = getConnection();
            st = con.prepareStatement(SQL_UPDATE_BY_DIVISION);
            // One timestamp closes all affected rows, so they share the same date_to.
            DB2Utility.setGmtTimestamp(st, 1, getToday());
            DB2Utility.setLong(st, 2, divisionId);
            st.execute();
        } catch (SQLException sqle) {
            trace.jerror("doUpdateByDivision", sqle);
            throw SqlUtility.sqlToSlmException(sqle);
        } finally {
            DB2Utility.close(st);
            releaseConnection(con);
        }
    }

    /**
     * Do update by agents.
     *
     * @param agentIds
     *            the agent IDs
     * @throws SlmException
     *             the slm exception
     */
    public void doUpdateByAgents(long[] agentIds) throws SlmException {
        Connection con = null;
        PreparedStatement st = null;
        try {
            con = getConnection();
            st = con.prepareStatement(SQL_UPDATE_BY_AGENT);
            for (long agentId : agentIds) {
                // getToday is called per agent, so agents in one batch can get slightly different
                // date_to values.
                DB2Utility.setGmtTimestamp(st, 1, getToday());
                DB2Utility.setLong(st, 2, agentId);
                st.addBatch();
            }
            st.executeBatch();
        } catch (SQLException sqle) {
            trace.jerror("doUpdateByAgents", sqle);
            throw SqlUtility.sqlToSlmException(sqle);
        } finally {
            DB2Utility.close(st);
            releaseConnection(con);
        }
    }

    /**
     * Gets the today.
     *
     * @return the today
     */
    protected Timestamp getToday() {
        // Current time converted through DateUtil.timestamp. Being protected, it can be overridden
        // to pin the clock, and all three write methods take their date from it.
        return DateUtil.timestamp(new Date());
    }

    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        // Always throws, so the base class's generic load path cannot be used for this table; use
        // findById or findByAgentIdAndDate instead.
        throw new SlmException("CODIF0667E");
    }

    @Override
    public boolean isUsingLastModifiedDate() {
        // Always returns false for this DAO.
        return false;
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> os) throws SlmException {
        // Always throws; changes to spans go through the MERGE and close-by-agent or
        // close-by-division statements instead.
        throw new SlmException("CODIF0667E");
    }

    /**
     * The Class AgentDivisionVO.
     */
    public static class AgentDivisionVO extends PersistentVO {

        /**
         * Creates a new <code>AgentDivisionVO</code> instance.
         * 
         */
        public AgentDivisionVO() {
        }

        /**
         * Creates a new <code>AgentDivisionVO</code> instance.
         *
         * @param rs
         *            the result set
         * @throws SQLException
         *             the SQL exception
         */
        public AgentDivisionVO(ResultSet rs) throws SQLException {
            // Reads positionally in the order given by ALL, so a change to that constant must be
            // matched here.
            int i = 1;
            oid = DB2Utility.getLong(rs, i++);
            agentId = DB2Utility.getLong(rs, i++);
            divisionId = DB2Utility.getLong(rs, i++);
            dateFrom = DB2Utility.getGmtTimestamp(rs, i++);
            dateTo = DB2Utility.getGmtTimestamp(rs, i++);
        }

        /** The agent id. */
        private long agentId;

        /**
         * Gets the agent ID.
         *
         * @return the agent ID
         */
        public long getAgentId() {
            return agentId;
        }

        /**
         * Sets the agent ID.
         *
         * @param agentId
         *            the value to set
         */
        public void setAgentId(long agentId) {
            this.agentId = agentId;
        }

        /** The division id. */
        private long divisionId;

        /**
         * Gets the division ID.
         *
         * @return the division ID
         */
        public long getDivisionId() {
            return divisionId;
        }

        /**
         * Sets the division ID.
         *
         * @param divisionId
         *            the value to set
         */
        public void setDivisionId(long divisionId) {
            this.divisionId = divisionId;
        }

        /** The date from. */
        private Timestamp dateFrom;

        /**
         * Gets the date from.
         *
         * @return the date from
         */
        public Timestamp getDateFrom() {
            return dateFrom;
        }

        /**
         * Sets the date from.
         *
         * @param dateFrom
         *            the value to set
         */
        public void setDateFrom(Timestamp dateFrom) {
            this.dateFrom = dateFrom;
        }

        /** The date to. */
        private Timestamp dateTo;

        /**
         * Gets the date to.
         *
         * @return the date to
         */
        public Timestamp getDateTo() {
            return dateTo;
        }

        /**
         * Sets the date to.
         *
         * @param dateTo
         *            the value to set
         */
        public void setDateTo(Timestamp dateTo) {
            this.dateTo = dateTo;
        }

        /*
         * (non-Javadoc)
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            return "AgentDivisionVO oid=" + oid + ", agentId=" + agentId + ", divisionId=" + divisionId + ", dateFrom="
                    + dateFrom + ", dateTo=" + dateTo;
        }
    }

    @TestSupport
    public int findCountByAgentId(long agentId) throws SlmException {

        Connection con = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            st = con.prepareStatement(SQL_COUNT_BY_AGENT_ID);
            st.setLong(1, agentId);
            rs = st.executeQuery();
            // count(*) returns a row even for an unknown agent, so 0 normally comes from the count
            // itself rather than from this guard.
            if (!rs.next()) {
                return 0;
            }
            return DB2Utility.getInteger(rs, 1);
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(st);
            releaseConnection(con);
        }
    }

    @TestSupport
    @Override
    protected void doInsert(Connection con, List<PersistentVO> persistentVoList) throws SlmException {
        PreparedStatement stmtInsert = null;
        ResultSet rs = null;
        try {
            stmtInsert = con.prepareStatement(SQL_INSERT); // id, agent_id,
            // division_id, date_from,
            // date_to
            for (PersistentVO persistentVO : persistentVoList) {
                AgentDivisionVO vo = (AgentDivisionVO) persistentVO;
                // Overwrites each VO's oid with a freshly drawn one, so the caller's objects carry
                // their database ids after the call.
                vo.oid = getNextOid();
                DB2Utility.setLong(stmtInsert, 1, vo.getOid());
                DB2Utility.setLong(stmtInsert, 2, vo.getAgentId());
                DB2Utility.setLong(stmtInsert, 3, vo.getDivisionId());
                DB2Utility.setGmtTimestamp(stmtInsert, 4, vo.getDateFrom());
                DB2Utility.setOptGmtTimestamp(stmtInsert, 5, vo.getDateTo());
                // Each row runs as its own statement rather than a batch, so a failure partway
                // leaves the earlier rows inserted unless the caller's connection rolls them back.
                stmtInsert.execute();
            }
        } catch (SQLException e) {
            trace.jerror("doInsert", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            // The connection is not released here because the caller passed it in and keeps
            // ownership.
            DB2Utility.close(stmtInsert);
        }
    }

    @TestSupport
    public int findCount() throws SlmException {

        Connection con = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            st = con.prepareStatement(SQL_COUNT);
            rs = st.executeQuery();
            // As with the per-agent count, count(*) over the whole table returns one row, so this
            // branch is only a guard.
            if (!rs.next()) {
                return 0;
            }
            return DB2Utility.getInteger(rs, 1);
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(st);
            releaseConnection(con);
        }
    }

    @TestSupport
    public AgentDivisionVO findById(long id) throws SlmException {
        AgentDivisionVO agentDivisionVO = null;

        Connection con = null;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            con = getConnection();
            st = con.prepareStatement(SQL_LOAD_BY_ID);
            DB2Utility.setLong(st, 1, id);
            rs = st.executeQuery();
            // The id column holds the oid drawn at insert time, so at most one row can match, and
            // null is returned when none does.
            if (rs.next()) {
                agentDivisionVO = new AgentDivisionVO(rs);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(st);
            releaseConnection(con);

        }
        return agentDivisionVO;
    }
}
