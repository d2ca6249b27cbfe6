/*
 * Reads and writes rows of adm.agent_scan_history, each tying an agent id and an agent error
 * status to a software scan history id. Each public finder takes a connection from the base DAO,
 * runs one prepared query, maps the row or count, and in its finally block closes the result set
 * and statement and releases the connection. The base class calls the protected doInsert and
 * doUpdate hooks with a connection it supplies, so those hooks close only their own statement.
 * Every SQLException is converted to an SlmException, and loading by oid through doLoad is refused
 * with an error.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class AgentScanHistoryDAO extends DAO {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    /**
     * Column order matters: the VO's ResultSet constructor reads positions 1 to 4 as id, agent_id,
     * agent_error_status, sw_scan_history_id, and doInsert binds in the same order, so reordering
     * this list silently swaps fields.
     */
    private static final String ALL = "id, agent_id,agent_error_status,sw_scan_history_id ";

    private static final String SQL_INSERT = "INSERT INTO adm.agent_scan_history (" + ALL + ") " +
            "VALUES (?,?,?,?)";
    
    /**
     * The id goes last, so doUpdate binds the oid at parameter 4, after the three data columns.
     */
    private static final String SQL_UPDATE = "UPDATE adm.agent_scan_history SET " +
            "agent_id = ?, agent_error_status = ?, sw_scan_history_id = ? WHERE id = ?";
 
    private static final String SQL_LOAD_SCAN_BY_SCAN_HISTORY_ID_AND_AGENT_ID = " SELECT " + ALL + " FROM adm.agent_scan_history "
            + "WHERE sw_scan_history_id = ? and agent_id = ?";
    
    private static final String SQL_LOAD_SCAN_BY_ID = " SELECT " + ALL + " FROM adm.agent_scan_history "
            + " WHERE id = ?";
    
    private static final String SQL_LOAD_SCAN_BY_AGENT_ID = " SELECT " + ALL + " FROM adm.agent_scan_history "
            + " WHERE agent_id = ?";
    
    /**
     * A count(*) with no GROUP BY always yields exactly one row, even when no rows match.
     */
    private static final String SQL_COUNT_SCAN_BY_SCAN_HISTORY_ID_AND_AGENT_ID = "select count(*) from (" +
    		                     " SELECT " + ALL + " FROM adm.agent_scan_history "
                                 + "WHERE sw_scan_history_id = ? and agent_id = ?) as tmp";
    
    private static final String SQL_COUNT_SCAN_BY_AGENT_ID = "select count(*) from (" +
    		                      " SELECT " + ALL + " FROM adm.agent_scan_history "
                                  + " WHERE agent_id = ?) as tmp";

    public AgentScanHistoryDAO() {
        // Sets the inherited tableName to the same table that the SQL strings name.
        this.tableName = "adm.agent_scan_history";
    }

    /**
     * Returns null when no row matches. If several rows share the pair, only the first one the
     * database returns is mapped, and with no ORDER BY that row is not fixed.
     */
    public AgentScanHistoryVO findScanByScanHistoryIdAndAgentId(long scanHistoryId, long agentId) throws SlmException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_LOAD_SCAN_BY_SCAN_HISTORY_ID_AND_AGENT_ID);
            statement.setLong(1, scanHistoryId);
            statement.setLong(2, agentId);

            resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                return null;
            }
            return new AgentScanHistoryVO(resultSet);
        } catch (SQLException e) {
            // The finally block still runs, so resources are freed before the converted exception
            // propagates.
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            // Closes in reverse order of acquisition: result set, then statement, then connection.
            DB2Utility.close(resultSet);
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
    }
    
    /**
     * Returns how many rows hold both ids. For example, two rows with scan history 7 and agent 3
     * give 2.
     */
    public int findCountScansByScanHistoryIdAndAgentId(long scanHistoryId, long agentId) throws SlmException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_COUNT_SCAN_BY_SCAN_HISTORY_ID_AND_AGENT_ID);
            statement.setLong(1, scanHistoryId);
            statement.setLong(2, agentId);

            resultSet = statement.executeQuery();
            // The query always returns one row, so this 0 is only a fallback.
            if (!resultSet.next()) {
                return 0;
            }
            return DB2Utility.getInteger(resultSet, 1);
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(resultSet);
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
    }

    /**
     * Same pattern as the two-key count, filtered by agent_id alone.
     */
    public int findCountScansByAgentId(long agentId) throws SlmException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_COUNT_SCAN_BY_AGENT_ID);
            statement.setLong(1, agentId);
            resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                return 0;
            }
            return DB2Utility.getInteger(resultSet, 1);
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(resultSet);
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
    }
    
    /**
     * Loads one row by its id column, or returns null when no row has that id.
     */
    public AgentScanHistoryVO findScanById(long id) throws SlmException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_LOAD_SCAN_BY_ID);
            statement.setLong(1, id);

            resultSet = statement.executeQuery();
            if (!resultSet.next()) {
                return null;
            }
            return new AgentScanHistoryVO(resultSet);
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(resultSet);
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
    }

    /**
     * Row object for the table; the inherited oid holds the id column.
     */
    public static class AgentScanHistoryVO extends PersistentVO {
        
        /**
         * Named value of -1. The no-arg constructor leaves agentErrorStatus at 0, so a caller that
         * wants this value must set it.
         */
        public static final long DEFAULT_AGENT_ERROR_STATUS = -1L;
        
        private long agentId;
        private long swScanHistoryId;
        private long agentErrorStatus;

        public AgentScanHistoryVO() {
        }

    

        /**
         * The caller must already have moved the cursor onto a row with next(), and the query must
         * select ALL so that positions 1 to 4 line up.
         */
        public AgentScanHistoryVO(ResultSet resultSet) throws SQLException {
            oid = DB2Utility.getLong(resultSet, 1);
            this.agentId = DB2Utility.getLong(resultSet, 2);
            this.agentErrorStatus = DB2Utility.getLong(resultSet, 3);
            this.swScanHistoryId = DB2Utility.getLong(resultSet, 4);
            
        }



        public long getAgentId() {
            return agentId;
        }



        public void setAgentId(long agentId) {
            this.agentId = agentId;
        }



        public long getAgentErrorStatus() {
            return agentErrorStatus;
        }



        public void setAgentErrorStatus(long agentErrorStatus) {
            this.agentErrorStatus = agentErrorStatus;
        }



        public long getSwScanHistoryId() {
            return swScanHistoryId;
        }



        public void setSwScanHistoryId(long swScanHistoryId) {
            this.swScanHistoryId = swScanHistoryId;
        }

        @Override
        public String toString() {
            // Prints oid, agentId and swScanHistoryId.
            return "AgentScanProblemHistoryVO oid=" + oid + ", agentId=" + agentId + ", swScanHistoryId=" + swScanHistoryId;
        }

    }



    @Override
    public boolean isUsingLastModifiedDate() {
        return false;
    }



    @Override
    protected void doInsert(Connection con, List<PersistentVO> persistentVoList) throws SlmException {
        PreparedStatement stmtInsert = null;
        ResultSet rs = null;

        try {
            stmtInsert = con.prepareStatement(SQL_INSERT);
            for (PersistentVO persistentVO : persistentVoList) {
                AgentScanHistoryVO vo = (AgentScanHistoryVO) persistentVO;
                // Any oid the VO already had is replaced by a fresh one before binding, so after
                // the insert the caller's object carries the new id. A VO whose execute fails
                // keeps its new oid.
                vo.oid = getNextOid();
                DB2Utility.setLong(stmtInsert, 1, vo.getOid());
                DB2Utility.setLong(stmtInsert, 2, vo.getAgentId());
                DB2Utility.setLong(stmtInsert, 3, vo.getAgentErrorStatus());
                DB2Utility.setLong(stmtInsert, 4, vo.getSwScanHistoryId());
                stmtInsert.execute();

            }
        } catch (SQLException e) {
            // Logs the failure and then rethrows it as an SlmException.
            trace.jerror("doInsert", e); 
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmtInsert);
        }
    }



    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        throw new SlmException("CODIF0667E"); //$NON-NLS-1$
    }



    @Override
    protected void doUpdate(Connection con, List<PersistentVO> persistentVoList) throws SlmException {
        PreparedStatement statement = null;
        ResultSet rs = null;

        try {
            // Rows are matched by oid, so each VO must already have been inserted. A VO whose oid
            // matches no row updates nothing, and this is not reported.
            statement = con.prepareStatement(SQL_UPDATE);
            for (PersistentVO persistentVO : persistentVoList) {
                AgentScanHistoryVO vo = (AgentScanHistoryVO) persistentVO;
                DB2Utility.setLong(statement, 1, vo.getAgentId());
                DB2Utility.setLong(statement, 2, vo.getAgentErrorStatus());
                DB2Utility.setLong(statement, 3, vo.getSwScanHistoryId());
                DB2Utility.setLong(statement, 4, vo.getOid());
                statement.execute();
            }
        } catch (SQLException e) {
            trace.jerror("doUpdate", e); 
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(statement);
        }

        
    }

}
