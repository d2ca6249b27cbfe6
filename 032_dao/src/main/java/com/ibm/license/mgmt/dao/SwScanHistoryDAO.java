/*
 * Reads and writes rows of adm.sw_scan_history, each linking a division id to a schedule date. It
 * also calls three database table functions that split a period into ranges and check scan data
 * over a period. Every query method follows the same path: take a connection from the inherited
 * getConnection, prepare one of the SQL constants, and bind ids as longs and times through the GMT
 * timestamp helpers. Rows are then mapped by column position into SwScanHistoryVO, SwScanRange or
 * plain values, and the result set, statement and connection are closed in finally. doInsert
 * writes rows with fresh oids, while doLoad and doUpdate reject every call.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.DateUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** 
 * DAO class for the ADM.SW_SCAN_HISTORY table.
 */
public class SwScanHistoryDAO extends DAO {

    final static String COPYRIGHT =
            "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    
    /**
     * The column order here fixes positions 1 to 3 for both the SQL_INSERT placeholders and the
     * SwScanHistoryVO result set constructor, so reordering it means changing both.
     */
    private static final String ALL = 
        "id,division_id,schedule_date";
    
    private static final String SQL_INSERT =
        "INSERT INTO " + "adm.sw_scan_history"
        + " (" + ALL + ") VALUES (?,?,?)";
    
    private static final String SQL_LOAD_BY_ID =
        " SELECT " 
        + ALL
        + " FROM " + "adm.sw_scan_history "
        + " WHERE id = ?";
    
    private static final String SQL_LOAD_BY_DIVISION =
        " SELECT " 
        + ALL
        + " FROM " + "adm.sw_scan_history "
        + " WHERE division_id = ?";
    
    /**
     * Both placeholders take the same division id. The outer one filters rows and the inner one
     * finds that division's latest schedule_date, so several rows sharing that latest date would
     * all match.
     */
    private static final String SQL_LOAD_LAST_BY_DIVISION =
        " select " 
        + ALL
        + " from " + "adm.sw_scan_history "
        + "where division_id = ? and "
        + " schedule_date = (select max(schedule_date) "
        + "from " + "adm.sw_scan_history "
        + "where division_id = ?)";
    
    /**
     * The strict greater-than keeps a row whose schedule_date equals the bound timestamp.
     */
    private static final String SQL_DELETE_FUTURE_BY_DIVISION =
        " DELETE FROM " + "adm.sw_scan_history "
        + " WHERE division_id = ? AND schedule_date > ? ";
    
    private static final String SQL_LOAD_BY_DIVISION_AND_SCHEDULE_DATE =
        " SELECT " 
        + ALL
        + " FROM " + "adm.sw_scan_history "
        + " WHERE division_id = ? and schedule_date = ?";
    
    /**
     * The three selected columns, in this order, are read by position in the SwScanRange
     * constructor.
     */
    private static final String SQL_DIVIDE_SW_SCAN_DATA_PERIOD_INTO_RANGES = 
        " SELECT range_id, range_from, range_to " + 
        " FROM TABLE (adm.DIVIDE_SW_SCAN_DATA_PERIOD_INTO_RANGES(CAST(? as TIMESTAMP)"
                + ", CAST(? as TIMESTAMP)))FUNC";

    private static final String SQL_AGENTS_WITH_INCONSISTENT_SW_SCAN_DATA = 
        " SELECT agent_id " + 
        " FROM TABLE (adm.AGENTS_WITH_INCONSISTENT_SW_SCAN_DATA(CAST(? as TIMESTAMP), "
                + "CAST(? as TIMESTAMP)))FUNC";
    
    private static final String SQL_SW_SCAN_DATA_CONSISTENCY = 
        " SELECT status " + 
        " FROM TABLE (adm.SW_SCAN_DATA_CONSISTENCY(CAST(? as TIMESTAMP), "
                + "CAST(? as TIMESTAMP)))FUNC";
    
    /**
     * Sets the inherited tableName field to the same table that the SQL constants name.
     */
    public SwScanHistoryDAO() {
        tableName="adm.sw_scan_history";
    }
    
    /**
     * Runs the consistency table function for the period and converts the status of its first row
     * through DB2Utility.getBoolean. Further rows are ignored, and when the function returns no
     * row the result stays false.
     */
    public boolean checkScanDataConsistency(Timestamp periodFrom, Timestamp periodTo) 
                                                                        throws SlmException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        boolean result = false;
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_SW_SCAN_DATA_CONSISTENCY);
            DB2Utility.setGmtTimestamp(statement, 1, periodFrom);
            DB2Utility.setGmtTimestamp(statement, 2, periodTo);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                result = DB2Utility.getBoolean(resultSet, 1);
            }
        } catch (SQLException e) {
            // Every SQL failure leaves as SlmException, so callers handle one exception type; the
            // finally block still runs and releases the connection.
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            // Closing goes result set, statement, then connection, the reverse of opening; the
            // same order appears in each method here.
            DB2Utility.close(resultSet);
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
        return result;
    }
    
    /**
     * Find Scan by its id.
     * 
     * @param id unique identifier of the Scan
     * @return Scan with the id passed as argument; or null if Scan 
     * with that id was not found.
     * 
     * @throws SlmException if any unexpected exception occurs.
     */
    public SwScanHistoryVO findScanById(long id) 
    throws SlmException {
        
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        SwScanHistoryVO resultVO = null;
        
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_LOAD_BY_ID);
            DB2Utility.setLong(statement, 1, id);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                resultVO = new SwScanHistoryVO(resultSet);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(resultSet);
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
        
        return resultVO;
    }

    /**
     * Find Scan by its division id and schedule date.
     * 
     * @param divisionId unique identifier of the Division
     * @param scheduleDate schedule date of the Scan
     * @return Scan with the division id and schedule date passed as arguments;
     * or null if such Scan was not found.
     * 
     * @throws SlmException if any unexpected exception occurs.
     */
    public SwScanHistoryVO findScanByDivisionAndScheduleDate(long divisionId,
                              Timestamp scheduleDate) 
    throws SlmException {

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        SwScanHistoryVO resultVO = null;

        try {
            connection = getConnection();
            statement = connection.prepareStatement(
                            SQL_LOAD_BY_DIVISION_AND_SCHEDULE_DATE);
            DB2Utility.setLong(statement, 1, divisionId);
            // Matching is exact on schedule_date. doInsert stores schedule dates with milliseconds
            // cleared, so a scheduleDate that carries milliseconds will not find a row written
            // there.
            DB2Utility.setGmtTimestamp(statement, 2, scheduleDate);
            resultSet = statement.executeQuery();
            if (resultSet.next()) {
                resultVO = new SwScanHistoryVO(resultSet);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(resultSet);
            DB2Utility.close(statement);
            releaseConnection(connection);
        }

        return resultVO;
    }

    
    /**
     * Find last Scan for division 
     * 
     * @param divisionId unique identifier of the Division
     * 
     * @return Last scan for division.
     * 
     * @throws SlmException if any unexpected exception occurs.
     */
    public SwScanHistoryVO findLastScanByDivision(long divisionId) 
    throws SlmException {
        
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        SwScanHistoryVO resultVO = null;
        
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_LOAD_LAST_BY_DIVISION);
            DB2Utility.setLong(statement, 1, divisionId);
            DB2Utility.setLong(statement, 2, divisionId);
            resultSet = statement.executeQuery();
            // Only the first row is taken. If the division has no scans, the max subquery yields
            // NULL, no row matches, and null is returned.
            if (resultSet.next()) {
                resultVO = new SwScanHistoryVO(resultSet);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(resultSet);
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
        
        return resultVO;
    }

    /**
     * Deletes all scan records in the database for division, that have 
     * schedule date after the given date.
     *
     * @param threshold scan records with schedule date after threshold
     * will be deleted (exclusive).
     *
     * @param divisionId id of the Division that scan records should be deleted.
     * 
     * @throws SlmException if the operation could not be performed for some reason.
     */
    public void deleteHistoryAfterParticularDate(Timestamp threshold, long divisionId) 
                    throws SlmException {
        
        Connection con = null;
        PreparedStatement stmt = null;
        
        try {
            con = getConnection();
            
            stmt = con.prepareStatement(SQL_DELETE_FUTURE_BY_DIVISION);
            DB2Utility.setLong(stmt, 1, divisionId);
            DB2Utility.setGmtTimestamp(stmt, 2, threshold);

            // The row count from executeUpdate is discarded, so deleting nothing is not treated as
            // an error.
            stmt.executeUpdate();
        } catch (SQLException ex) {
            throw SqlUtility.sqlToSlmException(ex);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    }
    
    /**
     * Returns every scan of the division in a new list, which is empty when none exist. The query
     * has no ORDER BY, so element order is whatever the database returns.
     */
    public List<SwScanHistoryVO> findScansByDivision(long divisionId) 
        throws SlmException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        List<SwScanHistoryVO> resultVOs = new ArrayList<SwScanHistoryVO>();
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_LOAD_BY_DIVISION);
            DB2Utility.setLong(statement, 1, divisionId);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                resultVOs.add(new SwScanHistoryVO(resultSet));
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(resultSet);
            DB2Utility.close(statement);
            releaseConnection(connection);
        }
        return resultVOs;
    }

    /**
     * Binds both period ends in GMT and turns each row of the range-splitting table function into
     * a SwScanRange, keeping the function's row order. An empty list means the function returned
     * no rows.
     */
    public List<SwScanRange> divideScanDataPeriondIntoRanges(Timestamp periodFrom, 
                                                       Timestamp periodTo) 
        throws SlmException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        List<SwScanRange> result = new ArrayList<SwScanRange>();
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_DIVIDE_SW_SCAN_DATA_PERIOD_INTO_RANGES);
            DB2Utility.setGmtTimestamp(statement, 1, periodFrom);
            DB2Utility.setGmtTimestamp(statement, 2, periodTo);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                result.add(new SwScanRange(resultSet));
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
     * Collects the agent ids returned by the inconsistency table function into a HashSet. An agent
     * listed more than once therefore appears once, and iteration order is not defined.
     */
    public Set<Long> findAgentsWithInconsistentScanData(Timestamp periodFrom, Timestamp periodTo) 
        throws SlmException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        Set<Long> result = new HashSet<Long>();
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_AGENTS_WITH_INCONSISTENT_SW_SCAN_DATA);
            DB2Utility.setGmtTimestamp(statement, 1, periodFrom);
            DB2Utility.setGmtTimestamp(statement, 2, periodTo);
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
     * VO representing a database entry in SW_SCAN_HISTORY table.
     */
    public static class SwScanHistoryVO extends PersistentVO {
        
        private long divisionId;

        private Timestamp scheduleDate;
        
        public SwScanHistoryVO() {
        }
        
        /**
         * Reads columns by position in the order of ALL: id into the inherited oid, then
         * division_id, then schedule_date. The schedule date uses the GMT reader that matches the
         * GMT binding used on writes.
         */
        public SwScanHistoryVO(ResultSet resultSet)
                                    throws SQLException {
            oid = DB2Utility.getLong(resultSet, 1);
            divisionId = DB2Utility.getLong(resultSet, 2);
            scheduleDate = DB2Utility.getGmtTimestamp(resultSet, 3);
        }

        /**
         * Exposes the inherited oid for callers building a VO by hand; doInsert replaces it with a
         * fresh value anyway.
         */
        public void setOid(long oid) {
            this.oid = oid;
        }
        
        public long getDivisionId() {
            return divisionId;
        }

        public void setDivisionId(long divisionId) {
            this.divisionId = divisionId;
        }

        public Timestamp getScheduleDate() {
            return scheduleDate;
        }

        public void setScheduleDate(Timestamp scheduleDate) {
            this.scheduleDate = scheduleDate;
        }

        public String toString() {
            return "SwScanHistoryVO "
                + "oid=" + oid + ", divisionId=" + divisionId 
                + ", scheduleDate=" + scheduleDate;
        }
    }
    
    /**
     * Holds one row of the period-splitting table function: an integer range id plus the start and
     * end of that range. It has no setters, so its values come only from the result set.
     */
    public static class SwScanRange {
        
        private int id;
        
        private Timestamp dateFrom;
        
        private Timestamp dateTo;
        
        public SwScanRange(ResultSet resultSet) throws SQLException {
            id = DB2Utility.getInteger(resultSet, 1);
            dateFrom = DB2Utility.getGmtTimestamp(resultSet, 2);
            dateTo = DB2Utility.getGmtTimestamp(resultSet, 3);
        }

        public int getId() {
            return id;
        }
        
        public Timestamp getDateFrom() {
            return dateFrom;
        }
        
        public Timestamp getDateTo() {
            return dateTo;
        }
        
    }

    /**
     * Insert the given List of persistent value objects.
     *
     * @param con JDBC connection passed by the caller; the insert itself
     * uses a connection obtained from getConnection().
     *
     * @param persistentVoList list of value objects to be inserted into the DB.
     * 
     * @throws SlmException if an unexpected exception occurs.
     */
    protected void doInsert(Connection con, List<PersistentVO> persistentVoList)
        throws SlmException {
 
        PreparedStatement stmtInsert = null;
        ResultSet rs = null;
        Connection insertCon = null;
 
        try {
            // The con argument is replaced by a connection from getConnection, and insertCon keeps
            // that one so the finally block releases it.
            con = getConnection();
            insertCon = con;

            // One prepared statement is reused for every element; its parameters are rebound on
            // each pass and it runs one row at a time.
            stmtInsert = con.prepareStatement(SQL_INSERT);

            Iterator<PersistentVO> iter = persistentVoList.iterator();
            PersistentVO persistentVO;
            SwScanHistoryVO vo;

            while (iter.hasNext()) {
                persistentVO = iter.next();
                // Every element must be a SwScanHistoryVO, because any other PersistentVO subtype
                // fails this cast with ClassCastException.
                vo = (SwScanHistoryVO) persistentVO;

                // A new oid from getNextOid is written into the VO before binding. Callers
                // therefore see the stored id on their own objects after the call, and any oid
                // they set is replaced.
                vo.oid = getNextOid();

                DB2Utility.setLong(stmtInsert, 1, vo.getOid());
                DB2Utility.setLong(stmtInsert, 2, vo.getDivisionId());
                
                //truncate miliseconds
                Calendar calendar = DateUtil.gmtCalendar(vo.getScheduleDate().getTime());
                // For example, a schedule date of 10:15:30.750 is stored as 10:15:30.000.
                // vo.getScheduleDate() must not be null, or getTime() throws NullPointerException.
                DateUtil.setMilliSeconds(calendar, 0);
                DB2Utility.setGmtTimestamp(stmtInsert, 3, DateUtil.timestamp(calendar));
                
                // When one row fails, the rows before it in this loop have already been executed
                // by the time the exception is thrown.
                stmtInsert.execute();
            }

        } catch (SQLException e) {
            // The failure is written to the inherited trace under the name doInsert before it is
            // translated to SlmException.
            trace.jerror("doInsert", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmtInsert);
            releaseConnection(insertCon);
        }
    }
    
    /**
     * Loading a single row by oid through this hook is not supported: every call throws
     * SlmException with a fixed message code.
     */
    protected PersistentVO doLoad(Connection con, long oid)
                                                            throws SlmException {
        throw new SlmException("CODIF0667E");
    }

    /**
     * Updates through this hook are rejected the same way on every call.
     */
    protected void doUpdate(Connection con, List<PersistentVO> os)
                                                            throws SlmException {
        throw new SlmException("CODIF0667E");
    }

    /**
     * Returns false, declaring that rows handled here carry no last-modified date.
     */
    public boolean isUsingLastModifiedDate() {
        return false;
    }

}
