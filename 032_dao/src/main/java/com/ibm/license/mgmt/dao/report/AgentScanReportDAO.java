/*
 * Reads per-agent scan report rows, either for one agent or for a whole division with paging. Each
 * query method passes a SQL string built from the select, FROM and WHERE fragments to
 * prepareFindByAgentOrDivision, which opens a connection, lets FilterHelper add filter conditions
 * and binds the agent or division id. The caller then takes the connection back from the
 * statement, so it can release it after closing the result set and statement. findByDivision and
 * countByDivision share one FROM and WHERE, so the count covers the same rows the listing pages
 * through.
 */
package com.ibm.license.mgmt.dao.report;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AgentScanReportDAO extends DAO {

    static final String COPYRIGHT = "(C) Copyright Example Software Ltd 2001,2010. All rights reserved.";

    public static final int AGENT_SCAN_OK = 1;
    public static final int AGENT_SCAN_FAILED = 2;
    public static final int AGENT_SCAN_PENDING = 3;

    public static final int GRACE_PERIOD_ACTIVE = 1;
    public static final int GRACE_PERIOD_INACTIVE = 2;

    /**
     * setAgentScanReportVOAttributes reads these by position: 1 id, 2 hostname, 3 ip_address, 4
     * os_version, 5 node tag, 6 sw_scan_status, 7 scan_time, 8 hwscan_server_time, 9 hwscan_time,
     * 10 packet_ip_address; inserting or reordering a column shifts every later read.
     */
    private static final String AGENT_SCAN_REPORT_ALL = " agent.id, agent.hostname, "
            + "agent.ip_address, agent.os_version, agent_node.tag, "
            + "agent_scan_status.sw_scan_status, agent.scan_time, "
            + "agent.hwscan_server_time, agent.hwscan_time, "
            + "agent.packet_ip_address";

    /**
     * Only these two columns are selected, and findByAgent reads them as columns 1 and 2.
     */
    private static final String AGENT_SCAN_STATUS = " agent_scan_status.agent_id, "
            + "agent_scan_status.sw_scan_status ";

    /**
     * Ends in a WHERE clause so FilterHelper, given the connector AND, can append filter
     * conditions; the ? is bound as parameter 1 by prepareFindByAgentOrDivision.
     */
    private static final String SQL_FIND_ALL_BY_DIVISION_SUFFIX = " WHERE  division.id = ? ";

    /**
     * The inner join drops agents that have no scan status row, while the left outer join on node
     * keeps agents without a node, giving them a null tag.
     */
    private static final String AGENT_SCAN_REPORT_ALL_FROM = " FROM adm.agent agent "
            + " INNER JOIN  adm.agent_scan_status agent_scan_status ON "
            + "agent.id = agent_scan_status.agent_id "
            + " LEFT JOIN  adm.division division ON agent.division_id=division.id "
            + " LEFT OUTER JOIN  adm.node agent_node ON agent.node_id=agent_node.id ";

    private static final String AGENT_SCAN_STATUS_FROM = " FROM adm.agent_scan_status agent_scan_status ";

    /**
     * Counts agent.id over the listing's FROM and WHERE, and countByDivision reads the result back
     * as column 1.
     */
    private static final String AGENT_SCAN_REPORT_ALL_COUNT = "COUNT (agent.id) AS rows_count";

    private static final String SQL_FIND_BY_AGENT_SUFFIX = " WHERE  agent_scan_status.agent_id = ? ";
    
    private static final String SQL_FIND_ALL_BY_DIVISION = "SELECT "
            + AGENT_SCAN_REPORT_ALL + AGENT_SCAN_REPORT_ALL_FROM
            + SQL_FIND_ALL_BY_DIVISION_SUFFIX;

    private static final String SQL_FIND_BY_AGENT = "SELECT "
            + AGENT_SCAN_STATUS + AGENT_SCAN_STATUS_FROM
            + SQL_FIND_BY_AGENT_SUFFIX;

    private static final String SQL_COUNT_ALL_BY_DIVISION = "SELECT "
            + AGENT_SCAN_REPORT_ALL_COUNT + AGENT_SCAN_REPORT_ALL_FROM
            + SQL_FIND_ALL_BY_DIVISION_SUFFIX;

    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs)
            throws SlmException {
        throw new SlmException("CODIF0667E");
    }

    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        throw new SlmException("CODIF0667E");
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs)
            throws SlmException {
        throw new SlmException("CODIF0667E");
    }

    /**
     * One report row; the outer DAO writes its private fields directly and setOid is
     * package-private, so code outside the package sees only getters.
     */
    public static class AgentScanReportVO extends PersistentVO {

        private String hostname;
        private String ipAddress;
        private String osFullName;
        private String serverId;
        private int scanStatus;
        private Date lastSwScan;
        private Date lastHwScan;
        private String packetIpAddress;

        void setOid(long oid) {
            this.oid = oid;
        }

        @Override
        public String toString() {

            return "AgentScanReportVO oid=" + oid + " hostname=" + hostname
                    + " ipAddress=" + ipAddress + " osFullName=" + osFullName
                    + " scanStatus=" + scanStatus + " serverId=" + serverId
                    + " lastSwScan=" + lastSwScan + " lastHwScan="
                    + lastHwScan + " agentPacketIpAddress=" + packetIpAddress;
        }

        /**
         * Gets the hostname
         * 
         * @return Hostname
         */
        public String getHostname() {
            return hostname;
        }

        /**
         * Gets the IP address
         * 
         * @return IP address
         */
        public String getIpAddress() {
            return ipAddress;
        }

        /**
         * Gets the operating system full name.
         * 
         * @return Operating System full name
         */
        public String getOsFullName() {
            return osFullName;
        }

        /**
         * Gets the server id of this agent.
         * 
         * @return Server id
         */
        public String getServerId() {
            return serverId;
        }

        /**
         * Gets the scan status of this agent.
         * 
         * @return scan status of this agent.
         */
        public int getScanStatus() {
            return scanStatus;
        }

        /**
         * Gets the last software scan date
         * 
         * @return Date when last sw scan was performed.
         */
        public Date getLastSwScan() {
            return lastSwScan;
        }

        /**
         * Gets the last hardware scan date
         * 
         * @return Date when last hw scan was performed.
         */
        public Date getLastHwScan() {
            return lastHwScan;
        }

        /**
         * Gets the packet IP Address of the agent.
         * 
         * @return agent packet IP Address
         */
        public String getPacketIpAddress() {
            return packetIpAddress;
        }
    };
    
    private AgentScanReportVO setAgentScanReportVOAttributes(ResultSet rs)
            throws SQLException {
        // Pre-increment makes the first read column 1, and each ++columnIndex must stay in step
        // with AGENT_SCAN_REPORT_ALL.
        int columnIndex = 0;

        AgentScanReportVO agentVO = new AgentScanReportVO();

        agentVO.setOid(DB2Utility.getLong(rs, ++columnIndex));

        agentVO.hostname = DB2Utility.getString(rs, ++columnIndex);

        agentVO.ipAddress = DB2Utility.getString(rs, ++columnIndex);

        agentVO.osFullName = DB2Utility.getString(rs, ++columnIndex);

        // The tag comes from the left outer join on node, so the optional getter is used and the
        // value can be null.
        agentVO.serverId = DB2Utility.getOptString(rs, ++columnIndex);
        agentVO.scanStatus = DB2Utility.getInteger(rs, ++columnIndex);

        agentVO.lastSwScan = DB2Utility.getOptDateTime(rs, ++columnIndex);
        agentVO.lastHwScan = DB2Utility.getOptDateTime(rs, ++columnIndex);
        // the hw scan time column is the fallback for a missing server time
        ++columnIndex;
        // The index reaches 9 whether or not the fallback runs, so packet_ip_address is still read
        // from column 10; for example, a null hwscan_server_time with hwscan_time set gives
        // lastHwScan from column 9.
        if ( agentVO.lastHwScan == null ) { 
            agentVO.lastHwScan = DB2Utility.getOptDateTime(rs, columnIndex);
        }
        agentVO.packetIpAddress = DB2Utility.getString(rs, ++columnIndex);
        
        return agentVO;
    }

    /**
     * Opens a connection that is not released here; callers recover it through
     * stmt.getConnection() and must release it themselves.
     */
    private PreparedStatement prepareFindByAgentOrDivision(
            String sqlQueryStart, long entityOid, FiltersContainer filtering)
            throws SQLException, SlmException {

        Connection con = getConnection();

        // The query start already holds a WHERE clause, which is why AND joins any filter
        // conditions.
        PreparedStatement stmt = FilterHelper.createPreparedStatement(con, sqlQueryStart, "AND",
                filtering);

        int columnIndex = 0;
        DB2Utility.setLong(stmt, ++columnIndex, entityOid);

        return stmt;

    }

    /**
     * Returns a list holding one VO with only the oid and scan status set; the remaining fields
     * stay at their defaults.
     */
    public List<AgentScanReportVO> findByAgent(long agentOid,
            FiltersContainer filtering) throws SlmException {

        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<AgentScanReportVO> agents = new ArrayList<AgentScanReportVO>();

        try {

            stmt = prepareFindByAgentOrDivision(SQL_FIND_BY_AGENT, agentOid,
                    filtering);

            // The connection was opened inside prepareFindByAgentOrDivision and is fetched here so
            // that the finally block can release it.
            con = stmt.getConnection();
            rs = stmt.executeQuery();

            // A fresh ResultSet sits before its first row, so the cursor must be moved before
            // columns 1 and 2 can be read.
            DB2Utility.forceNextResultSet(rs);

            // Only the first row is read, and no loop follows.
            AgentScanReportVO agentVO = new AgentScanReportVO();
            int columnIndex = 0;
            agentVO.setOid(DB2Utility.getLong(rs, ++columnIndex));
            agentVO.scanStatus = DB2Utility.getInteger(rs, ++columnIndex);
            agents.add(agentVO);

        } catch (SQLException sqle) {

            throw SqlUtility.sqlToSlmException(sqle);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }

        return agents;

    }

    /**
     * Without filtering, every matching row is returned; with filtering, only the requested page
     * is returned.
     */
    public List<AgentScanReportVO> findByDivision(long divisionOid,
            FiltersContainer filtering) throws SlmException {

        Connection con = null;
        PreparedStatement stmt = null;
        List<AgentScanReportVO> agents = new ArrayList<AgentScanReportVO>();

        try {

            stmt = prepareFindByAgentOrDivision(SQL_FIND_ALL_BY_DIVISION,
                    divisionOid, filtering);

            con = stmt.getConnection();

            ResultSet rs = null;

            try {
                rs = stmt.executeQuery();

                // rs.absolute(rowStart) puts the cursor on row rowStart, and the loop's first
                // next() moves past it. With rowStart 20 and rowCount 10, rows 21 to 30 are
                // returned; rowStart 0 places the cursor before row 1.
                int rowCount = Integer.MAX_VALUE;
                if (filtering != null) {
                    rs.absolute(filtering.getRowStart());
                    rowCount = filtering.getRowCount();
                }

                // rs.next() is evaluated before the post-decrement, so a rowCount of 10 admits
                // exactly 10 rows and stops early once the result set runs out.
                while (rs.next() && (rowCount-- > 0)) {

                    AgentScanReportVO agentVO = setAgentScanReportVOAttributes(rs);

                    agents.add(agentVO);
                }
            } finally {
                // Closing the result set in this inner finally ensures it is closed before the
                // outer finally closes the statement and releases the connection.
                DB2Utility.close(rs);
            }

        } catch (SQLException sqle) {

            throw SqlUtility.sqlToSlmException(sqle);
        } finally {

            DB2Utility.close(stmt);

            releaseConnection(con);
        }

        return agents;
    }

    /**
     * Returns the number of agents the division listing would match under the same filter
     * conditions, ignoring the paging values.
     */
    public int countByDivision(long divisionOid, FiltersContainer filtering)
            throws SlmException {

        Connection con = null;
        PreparedStatement stmt = null;
        int agentsCount = 0;

        try {

            // Sorting is cleared on a new container built from filtering instead of on filtering
            // itself, so the count statement is built without sort columns.
            FiltersContainer sortFilters = new FiltersContainer(filtering);

            sortFilters.clearSortedColumns();

            stmt = prepareFindByAgentOrDivision(SQL_COUNT_ALL_BY_DIVISION,
                    divisionOid, sortFilters);

            con = stmt.getConnection();

            ResultSet rs = null;

            try {
                rs = stmt.executeQuery();

                // If no row comes back, the count stays 0.
                if (rs.next()) {
                    agentsCount = DB2Utility.getInteger(rs, 1);
                }
            } finally {
                DB2Utility.close(rs);
            }

        } catch (SQLException sqle) {

            throw SqlUtility.sqlToSlmException(sqle);
        } finally {

            DB2Utility.close(stmt);

            releaseConnection(con);
        }

        return agentsCount;
    }
}
