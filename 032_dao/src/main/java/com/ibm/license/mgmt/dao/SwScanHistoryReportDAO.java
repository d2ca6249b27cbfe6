/*
 * Builds a scan history report for a time period from one SQL query. The query joins each scan in
 * adm.sw_scan_history to its division and, through left joins, to per-agent scan results and agent
 * host names. getSwScanHistory widens the end of the period by one calendar day, binds both ends
 * in GMT, and maps each row into a SwScanHistoryReportVO. The base insert, load and update hooks
 * reject every call, so the class only reads.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * DAO class to get scan info by agents and scans.
 */
public class SwScanHistoryReportDAO extends DAO {

    final static String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    
    /**
     * The period is half-open: from is inclusive and to is exclusive. Left joins keep a scan that
     * has no agent results, with hostname and status null in that row, while the inner join to the
     * division view drops scans whose division is absent from it. Rows come sorted by schedule
     * date, then group name, then hostname.
     */
    private static final String SQL_LOAD_SW_SCAN_HISTORY = 
            " SELECT sw_scan_history.schedule_date AS scan_schedule_date, "
            + "  division.name AS scan_group_name, "
            + "  agent.hostname AS agent_hostname, "
            + "  agent_scan_history.agent_error_status "
            + "FROM adm.sw_scan_history sw_scan_history "
            + "LEFT JOIN adm.agent_scan_history agent_scan_history "
            + " ON sw_scan_history.id = agent_scan_history.sw_scan_history_id "
            + "JOIN adm.division_full_v division "
            + " ON sw_scan_history.division_id = division.id "
            + "LEFT JOIN adm.agent_full_distinct_v agent "
            + " ON agent_scan_history.agent_id = agent.id "
            + "WHERE sw_scan_history.schedule_date >= ? "
            + "  AND sw_scan_history.schedule_date < ? "
            + "ORDER BY scan_schedule_date, scan_group_name, agent_hostname";
    
    public List<SwScanHistoryReportVO> getSwScanHistory(Timestamp periodFrom, 
                                                        Timestamp periodTo) 
                                        throws SlmException {
        
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet resultSet = null;
        List<SwScanHistoryReportVO> result = new ArrayList<SwScanHistoryReportVO>();
        
        try {
            connection = getConnection();
            statement = connection.prepareStatement(SQL_LOAD_SW_SCAN_HISTORY);
            // we want to obtain info for days between periodFrom and periodTo, so last
            // day should be included => we have to move periodTo one day forward
            Calendar cal = Calendar.getInstance();
            // For example, a periodTo at the midnight starting day D becomes the midnight starting
            // D+1, so every scan during D passes the strict less-than test. The day is added in
            // the JVM default time zone, so across a daylight-saving change the shift follows the
            // calendar day rather than exactly 24 hours. Only the local variable is reassigned;
            // the caller's Timestamp object is not modified.
            cal.setTime(new Date(periodTo.getTime()));
            cal.add(Calendar.DATE, 1);
            periodTo = new Timestamp(cal.getTimeInMillis());
            
            DB2Utility.setGmtTimestamp(statement, 1, periodFrom);
            DB2Utility.setGmtTimestamp(statement, 2, periodTo);
            resultSet = statement.executeQuery();
            while (resultSet.next()) {
                result.add(new SwScanHistoryReportVO(resultSet));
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
    
    public static class SwScanHistoryReportVO extends PersistentVO {
        
        /** Date the scan was supposed to be made. */
        private Timestamp scheduleDate;

        /** Name of scan group */
        private String divisionName;

        /** Name of the machine */
        private String agentHostname;

        /** Status (code) of the agent scan completion. */
        private int agentErrorStatus;
        
        public SwScanHistoryReportVO() {
        }
        
        /**
         * Columns are read by position and must follow the SELECT order: schedule date, division
         * name, hostname, then error status. The inherited oid is not set from the query.
         */
        public SwScanHistoryReportVO(ResultSet resultSet)
                                    throws SQLException {
            scheduleDate = DB2Utility.getOptTimestamp(resultSet, 1);
            divisionName = DB2Utility.getString(resultSet, 2);
            agentHostname = DB2Utility.getString(resultSet, 3);
            agentErrorStatus = DB2Utility.getInteger(resultSet, 4);
        }

        public Timestamp getScheduleDate() {
            return scheduleDate;
        }

        public void setScheduleDate(Timestamp scheduleDate) {
            this.scheduleDate = scheduleDate;
        }

        public String getDivisionName() {
            return divisionName;
        }

        public void setDivisionName(String divisionName) {
            this.divisionName = divisionName;
        }

        public String getAgentHostname() {
            return agentHostname;
        }

        public void setAgentHostname(String agentHostname) {
            this.agentHostname = agentHostname;
        }

        public int getAgentErrorStatus() {
            return agentErrorStatus;
        }

        public void setAgentErrorStatus(int agentErrorStatus) {
            this.agentErrorStatus = agentErrorStatus;
        }
        
        public String toString() {
            return "SwScanCompleteHistoryVO "
                + "oid=" + oid 
                + ", scheduleDate=" + scheduleDate
                + ", divisionName=" + divisionName
                + ", agentHostname=" + agentHostname
                + ", agentErrorStatus=" + agentErrorStatus;
        }
    }


    protected void doInsert(Connection con, List<PersistentVO> persistentVoList)
                                                            throws SlmException {
        // Inserting report rows is not supported: each call throws SlmException with a fixed
        // message code.
        throw new SlmException("CODIF0667E");        
    }

    protected PersistentVO doLoad(Connection con, long oid)
                                                            throws SlmException {
        // Loading by oid is rejected the same way.
        throw new SlmException("CODIF0667E");    }

    protected void doUpdate(Connection con, List<PersistentVO> os)
                                                            throws SlmException {
        // Updating is rejected the same way.
        throw new SlmException("CODIF0667E");        
    }

    /**
     * Returns false, because report rows carry no last-modified date.
     */
    public boolean isUsingLastModifiedDate() {
        return false;
    }

}
