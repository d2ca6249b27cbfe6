/*
 * Reads and updates the per-report-group aggregation table, where each row holds a report group's
 * day to aggregate from, an optional day to recalculate from, an optional requested end date and
 * two flags. The bulk maintenance methods each run table-wide UPDATE statements that rewrite those
 * days from other tables, and they open and release their own connection. Row updates bind
 * parameters in a fixed order and send them as a JDBC batch on one prepared statement. Loading
 * goes through inherited helpers that map each row with createVOFromResultSet, so the column order
 * in ALL and that method must agree. Inserting rows through this class is refused.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This DAO manages the aggregation work which is done on a report group basis.
 */
public class AggregationPerReportGroupDAO extends DAO {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    public static final String tableName = "ADM.AGGREGATION_PER_REPORT_GROUP";
    
    /**
     * Column order matters: createVOFromResultSet reads these six columns by position 1 to 6, so
     * adding or reordering a column here means changing that method too.
     */
    private static final String ALL = 
        "REPORT_GROUP_ID, FIRST_TO_AGGREGATE_DAY, FIRST_TO_RECALCULATE_DAY, REQUESTED_END_DATE, AGGREGATION_ENABLED, FULL_AUTO_BUNDLING_SCHEDULED ";

    /**
     * Has no WHERE clause, so it returns every row; doLoad appends SQL_LOAD_COND to narrow it to
     * one report group.
     */
    private static final String SQL_SELECT =
        "  SELECT " + ALL  
        +"FROM " + tableName;
    
    /**
     * Yields each report group id once, taken from product inventory rows whose agent sits on the
     * node bound to the single parameter.
     */
    private static final String SQL_SELECT_ALL_HAVING_INVENTORY_ON_NODE =
        "  SELECT DISTINCT" +  
        "    i.REPORT_GROUP_ID " +
        "FROM adm.agent a " +       
        " JOIN adm.prod_inv i on i.agent_id = a.id where a.node_id = ? ";

    private static final String SQL_LOAD_COND =
        "  WHERE "
        +"	REPORT_GROUP_ID = ? ";	
    
    /**
     * The five new values are parameters 1 to 5 and the report group id is parameter 6; updateAll
     * and doUpdate bind in exactly this order.
     */
    private static final String SQL_UPDATE =
        "UPDATE "+tableName+" SET  " +
        "		FIRST_TO_AGGREGATE_DAY = ?," +
        "    FIRST_TO_RECALCULATE_DAY = ?," +
        "    REQUESTED_END_DATE = ?," +
        "    AGGREGATION_ENABLED = ?," +
        "    FULL_AUTO_BUNDLING_SCHEDULED = ? " +
        " WHERE " +
        "		REPORT_GROUP_ID = ?";
    
    private static final String SQL_UPDATE_FIRST_TO_AGGREGATE_DAY_ONLY =
        "UPDATE "+tableName+" SET  " +
        "		FIRST_TO_AGGREGATE_DAY = ? " +
        " WHERE " +
        "		REPORT_GROUP_ID = ?";
    
    /**
     * Can only move the recalculation day earlier or fill it in: parameters 1 and 2 carry the same
     * day. Example: with day 10 stored, passing day 3 stores day 3, passing day 20 leaves day 10,
     * and a null stored value takes the passed day.
     */
    private static final String SQL_UPDATE_FIRST_TO_RECALCULATE_DAY_ONLY =
        "UPDATE "+tableName+" SET  " +
        "		FIRST_TO_RECALCULATE_DAY = "
        +" case when (FIRST_TO_RECALCULATE_DAY is null OR FIRST_TO_RECALCULATE_DAY > ?) then ? else FIRST_TO_RECALCULATE_DAY end " +
        " WHERE " +
        "		REPORT_GROUP_ID = ?";
    
    /**
     * Touches only rows whose recalculation day is set and earlier than the aggregation day, and
     * moves the aggregation day to the later of the recalculation day and the group's first
     * not-signed date. Example: aggregate day 20, recalculate day 12, first not-signed day 15
     * gives 15; with first not-signed day 8 it gives 12.
     */
    private static final String SQL_ALIGN_AGGREGATION_TO_RECALCULATION_DATES =
        "UPDATE "+tableName+" A " +
        " SET A.FIRST_TO_AGGREGATE_DAY = " +
        "	( " +
        "		SELECT CASE WHEN A.FIRST_TO_RECALCULATE_DAY > FNST.FIRST_DATE THEN " +
        "				A.FIRST_TO_RECALCULATE_DAY " +
        "			ELSE " +
        "				FNST.FIRST_DATE " +
        "			END AS NEW_DATE " +
        "		FROM ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP FNST " +
        "		WHERE A.REPORT_GROUP_ID = FNST.REPORT_GROUP_ID " +
        "	) " +
        " WHERE A.FIRST_TO_RECALCULATE_DAY is not null " +
        "	AND A.FIRST_TO_AGGREGATE_DAY > A.FIRST_TO_RECALCULATE_DAY";
    
    /**
     * No WHERE clause, so every row is rewritten; a group with no matching row in the
     * first-not-signed source gets a null aggregation day from the empty subquery.
     */
    private static final String SQL_SETUP_FIRST_TO_AGGREGATE_DAYS_TO_FIRST_NOT_SIGNED_DATES =
        "UPDATE "+tableName+" A " +
        " SET A.FIRST_TO_AGGREGATE_DAY = " +
        "	( " +
        "		SELECT first_date FROM ADM.FIRST_NOT_SIGNED_DATES_PER_REPORT_GROUP FNST " +
        "			WHERE A.report_group_id = FNST.report_group_id " +
        "	) ";
    
    private static final String SQL_RESET_FIRST_TO_RECALCULATE_DATES =
        "UPDATE "+tableName+" SET FIRST_TO_RECALCULATE_DAY = null";
    
    /**
     * Leaves each row with the earlier of its own recalculation day and the global day stored
     * under the control name, converted with date(). A null row value is replaced by the global
     * day.
     */
    private static final String SQL_ALIGN_RECALCULATIONS_TO_GLOBAL_RECALCULATION_DATE =
        "UPDATE "+tableName+" A " +
        " SET A.FIRST_TO_RECALCULATE_DAY = "
        + " (select date(con.value) from adm.CONTROL con where con.name = 'FIRST_TO_RECALCULATE_DAY')" +
        " WHERE A.FIRST_TO_RECALCULATE_DAY is null " +
        "	OR A.FIRST_TO_RECALCULATE_DAY > "
        + " (select date(con.value) from adm.CONTROL con where con.name = 'FIRST_TO_RECALCULATE_DAY')";
    
    /**
     * The order is required: the align statement only matches rows whose recalculation day is not
     * null, so clearing those days first would make it update nothing.
     */
    public void alignAggregationToRecalculationDates() throws SlmException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_ALIGN_AGGREGATION_TO_RECALCULATION_DATES);
            statement.executeUpdate();
            // Closing the first statement here lets the variable be reused, so the finally block
            // only has to close the second statement.
            DB2Utility.close(statement);
            
            statement = connection.prepareStatement(SQL_RESET_FIRST_TO_RECALCULATE_DATES);
            statement.executeUpdate();
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
    }
    
    /**
     * After this runs, every row whose day was null or later than the global day holds the global
     * day.
     */
    public void alignRecalculationsToGlobalRecalculationDate() throws SlmException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_ALIGN_RECALCULATIONS_TO_GLOBAL_RECALCULATION_DATE);
            statement.executeUpdate();
            DB2Utility.close(statement);
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
    }

    /**
     * Runs the unconditional rewrite, replacing each group's aggregation day with its first
     * not-signed date.
     */
    public void setFirstToAggregateDayToFirstNotSignedDates() throws SlmException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_SETUP_FIRST_TO_AGGREGATE_DAYS_TO_FIRST_NOT_SIGNED_DATES);
            statement.executeUpdate();
            DB2Utility.close(statement);
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
    }
    
    /**
     * Each row is mapped by createVOFromResultSet; the query has no ORDER BY, so the list order is
     * whatever the database returns.
     */
    public List<AggregationPerReportGroupVO> findAll() 
        throws SlmException 
    {
        trace.jdebug("findAll", "entry");
        return loadMultipleVO(SQL_SELECT, AggregationPerReportGroupVO.class);
    }
    
    /**
     * Finds all report group ids of report groups with any inventory on the specified node.
     * 
     * @param nodeId the node for which all report group ids with any inventory are found
     * @return List<Long> of report group ids
     * @throws SlmException if the query fails
     */
    public List<Long> findAllHavingInventoryOnNode(Long nodeId) throws SlmException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        // Created before the query so that a node with no inventory yields an empty list rather
        // than null.
        List<Long> result = new ArrayList<Long>();
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_SELECT_ALL_HAVING_INVENTORY_ON_NODE);

            // The node id is bound as the only parameter of the join query.
            DB2Utility.setLong(statement, 1, nodeId);

            resultSet = statement.executeQuery();
            
            while (resultSet.next()) {
                result.add(DB2Utility.getLong(resultSet, 1));
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(resultSet);
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
        return result;
    }

    /**
     * The passed connection is not used; loadVO is given the combined select and the id, and may
     * return null when no row matches, which the trace line reports.
     */
    @Override
    protected PersistentVO doLoad(Connection con, long reportGroupId)
        throws SlmException 
    {
        trace.debug("doLoad("+reportGroupId+")");
        AggregationPerReportGroupVO result = (AggregationPerReportGroupVO) loadVO(SQL_SELECT+SQL_LOAD_COND, Long.valueOf(reportGroupId));
        trace.jdata("doLoad", "Loaded object " 
            + (result==null?"object not found with this reportGroupId":result.toString()));
        return result;
    }

    /**
     * Rows of this table are not created through this DAO; any insert request fails with this
     * message key.
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
        throw new SlmException("CODIF0667E");
    }

    /**
     * Reads columns by position in the order of ALL. The aggregation day is read with getDay,
     * while the recalculation and requested end days use getOptDay.
     */
    @Override
    protected PersistentVO createVOFromResultSet(ResultSet rset) throws SQLException {
        int i=1;
        AggregationPerReportGroupVO vo = new AggregationPerReportGroupVO();
        vo.setReportGroupId(DB2Utility.getLong(rset, i++));
        vo.setFirstToAggregateDate(DB2Utility.getDay(rset, i++));
        vo.setFirstToRecalculateDate(DB2Utility.getOptDay(rset, i++));
        vo.setRequestedEndDate(DB2Utility.getOptDay(rset,  i++));
        vo.setAggregationEnabled(DB2Utility.getBoolean(rset, i++));
        vo.setFullAutoBundlingScheduled(DB2Utility.getBoolean(rset, i++));
        return vo;
    }
    
    /**
     * Sends a one-entry batch; if no row has this report group id the update matches zero rows.
     */
    public void updateFirstToAggregateDate(long reportGroupId, Date firstToAggregateDate) throws SlmException {
        PreparedStatement stmt = null;
        Connection con = null;
        try {
            con = getConnection();
            stmt = con.prepareStatement(SQL_UPDATE_FIRST_TO_AGGREGATE_DAY_ONLY);
            DB2Utility.setDay(stmt, 1, firstToAggregateDate);
            DB2Utility.setOptLong(stmt, 2, reportGroupId);
            stmt.addBatch();
            stmt.executeBatch();
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "insertOrUpdate");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    }
    
    /**
     * Opens its own connection, unlike doUpdate, which works on the caller's. All six parameters
     * are rebound on each iteration, so no value from the previous entry carries into the next
     * batch entry.
     */
    public void updateAll(Collection<AggregationPerReportGroupVO> values) throws SlmException {
        PreparedStatement stmt = null;
        Connection con = null;
        try {
            con = getConnection();
            stmt = con.prepareStatement(SQL_UPDATE);
            for (AggregationPerReportGroupVO vo : values) {
                    DB2Utility.setDay(stmt, 1, vo.firstToAggregateDate);
                    DB2Utility.setOptDay(stmt, 2, vo.firstToRecalculateDate);
                    DB2Utility.setOptDay(stmt, 3, vo.requestedEndDate);
                    DB2Utility.setBoolean(stmt, 4, vo.aggregationEnabled);
                    DB2Utility.setBoolean(stmt, 5, vo.fullAutoBundlingScheduled);
                    DB2Utility.setOptLong(stmt, 6, vo.reportGroupId);
                    stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "insertOrUpdate");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    }

    /**
     * Uses and keeps the caller's connection, closing only its statement. A list entry of another
     * type throws before executeBatch, so none of the batched entries are sent.
     */
    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(SQL_UPDATE);
            for (PersistentVO pVO : pVOs) {
                AggregationPerReportGroupVO vo = null;
                if (pVO instanceof AggregationPerReportGroupVO) {
                    vo = (AggregationPerReportGroupVO) pVO;
                } else {
                    throw objectTypeIncorrectSlmException();
                }
                    DB2Utility.setDay(stmt, 1, vo.firstToAggregateDate);
                    DB2Utility.setOptDay(stmt, 2, vo.firstToRecalculateDate);
                    DB2Utility.setOptDay(stmt, 3, vo.requestedEndDate);
                    DB2Utility.setBoolean(stmt, 4, vo.aggregationEnabled);
                    DB2Utility.setBoolean(stmt, 5, vo.fullAutoBundlingScheduled);
                    DB2Utility.setOptLong(stmt, 6, vo.reportGroupId);
                    stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "insertOrUpdate");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
    }
    
    /**
     * Keys are report group ids and values are candidate days; per the statement's CASE, a group's
     * day only moves earlier. The day is bound twice because the statement both compares against
     * it and assigns it, and a null key fails at longValue().
     */
    public void updateFirstToRecalculateTimes(Map<Long, Date> mapToUpdate) throws SlmException {
        PreparedStatement stmt = null;
        Connection con = null;
        try {
            con = getConnection();
            stmt = con.prepareStatement(SQL_UPDATE_FIRST_TO_RECALCULATE_DAY_ONLY);
            for (Map.Entry<Long, Date> entry : mapToUpdate.entrySet()) {
                DB2Utility.setDay(stmt, 1, entry.getValue());
                DB2Utility.setDay(stmt, 2, entry.getValue());
                DB2Utility.setLong(stmt, 3, entry.getKey().longValue());
                stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (SQLException e) {
            DB2Utility.traceSQLException(e, "updateFirstToRecalculateTimes");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    }

    /**
     * Holds one table row; the outer class's update methods read its private fields directly,
     * which Java allows for a nested class.
     */
    public static class AggregationPerReportGroupVO extends PersistentVO {
        private long reportGroupId;
        private Date firstToAggregateDate;
        private Date firstToRecalculateDate;
        private Date requestedEndDate;
        private boolean aggregationEnabled;
        private boolean fullAutoBundlingScheduled;
        
        public AggregationPerReportGroupVO(){
            super();
        }
        
        public long getReportGroupId() {
            return reportGroupId;
        }
        
        public void setReportGroupId(long reportGroupId) {
            this.reportGroupId = reportGroupId;
        }
        public Date getFirstToAggregateDate() {
            return firstToAggregateDate;
        }
        public void setFirstToAggregateDate(Date firstToAggregateDate) {
            this.firstToAggregateDate = firstToAggregateDate;
        }
        public Date getFirstToRecalculateDate() {
            return firstToRecalculateDate;
        }
        public void setFirstToRecalculateDate(Date firstToRecalculateDate) {
            this.firstToRecalculateDate = firstToRecalculateDate;
        }
        public Date getRequestedEndDate() {
            return requestedEndDate;
        }
        public void setRequestedEndDate(Date requestedEndDate) {
            this.requestedEndDate = requestedEndDate;
        }
        public boolean isAggregationEnabled() {
            return aggregationEnabled;
        }
        public void setAggregationEnabled(boolean aggregationEnabled) {
            this.aggregationEnabled = aggregationEnabled;
        }
        public boolean isFullAutoBundlingScheduled() {
            return fullAutoBundlingScheduled;
        }
        public void setFullAutoBundlingScheduled(boolean fullAutoBundlingScheduled) {
            this.fullAutoBundlingScheduled = fullAutoBundlingScheduled;
        }
        
        /**
         * Used by doLoad's trace output to show the loaded row.
         */
        @Override
        public String toString() {
            return "AggregationPerReportGroupVO: " 
            + "reportGroupId: " + reportGroupId + ", "
            + "firstToAggregateDate: " + firstToAggregateDate + ", "
            + "firstToRecalculateDate: " + firstToRecalculateDate + ", "
            + "requestedEndDate: " + requestedEndDate + ", "
            + "aggregationEnabled: " + aggregationEnabled + ", "
            + "fullAutoBundlingScheduled: " + fullAutoBundlingScheduled;
        }
    }

}
