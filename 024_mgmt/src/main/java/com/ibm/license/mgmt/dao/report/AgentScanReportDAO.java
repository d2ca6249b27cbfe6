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

/**
 * The DAO for the agent scan report
 */
public class AgentScanReportDAO
    extends
    DAO
{

    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /** Status code of the last scan - OK. */
    public static final int AGENT_SCAN_OK = 1;

    /** Status code of the last scan - FAILED. */
    public static final int AGENT_SCAN_FAILED = 2;

    /** Status code of the last scan - PENDING. */
    public static final int AGENT_SCAN_PENDING = 3;

    /** Grace period active. */
    public static final int GRACE_PERIOD_ACTIVE = 1;

    /** Grace period not active. */
    public static final int GRACE_PERIOD_INACTIVE = 2;
    
    /** 
     * String variable to be used in construction of query. This part holds
     * the columns selected when finding an agent by agentId.
     */
    private static final String AGENT_SCAN_STATUS = " agent_scan_status.agent_id, agent_scan_status.sw_scan_status ";


    /** 
     * String variable to be used in construction of query. This part is the
     * FROM clause for finding an agent by agentId.
     */
    private static final String AGENT_SCAN_STATUS_FROM = " FROM adm.agent_scan_status agent_scan_status ";
    
    /** 
     * String variable to be used in construction of query. This part is used
     * for counting the agents.
     */
    private static final String AGENT_SCAN_REPORT_ALL_COUNT = "COUNT (agent.id) AS rows_count";

    /** 
     * String variable to be used in construction of query. This part is a 
     * suffix for finding an agent by agentId.
     */
    private static final String SQL_FIND_BY_AGENT_SUFFIX = " WHERE " + " agent_scan_status.agent_id = ? ";
    
    /** 
     * String variable to be used in construction of query. This part is a 
     * suffix for finding all agents by divisionId.
     */
    private static final String SQL_FIND_ALL_BY_DIVISION_SUFFIX = " WHERE " + " division.id = ? ";

    private static final String SQL_FIND_BY_AGENT = "SELECT " + AGENT_SCAN_STATUS + AGENT_SCAN_STATUS_FROM + SQL_FIND_BY_AGENT_SUFFIX;
    
    /**
     * The column order here must match the indexes 1 to 10 read in setAgentScanReportVOAttributes.
     */
    private static final String AGENT_SCAN_REPORT_ALL = " agent.id, agent.hostname, agent.ip_address, agent.os_version, agent_node.tag, agent_scan_status.sw_scan_status, " +
    		                             "agent.scan_time, agent.hwscan_server_time, agent.hwscan_time, agent.packet_ip_address";

    
    /**
     * The inner join drops agents with no agent_scan_status row. The left joins keep agents with
     * no division or node, and agent_node.tag is then null. A WHERE clause must follow, because
     * filters are appended with AND.
     */
    private static final String AGENT_SCAN_REPORT_ALL_FROM = " FROM adm.agent agent " +
                                             " INNER JOIN " +
	    		                             " adm.agent_scan_status agent_scan_status ON agent.id = agent_scan_status.agent_id " +
	    		                             " LEFT JOIN " +
	    		                             " adm.division division ON agent.division_id=division.id " +
	    		                             " LEFT OUTER JOIN " +
	    		                             " adm.node agent_node ON agent.node_id=agent_node.id ";


    /**
     * The division id is the first ? in the statement; filter parameters come after it.
     */
    private static final String SQL_FIND_ALL_BY_DIVISION = "SELECT " + AGENT_SCAN_REPORT_ALL + AGENT_SCAN_REPORT_ALL_FROM + SQL_FIND_ALL_BY_DIVISION_SUFFIX;

    /**
     * Uses the same FROM and WHERE as SQL_FIND_ALL_BY_DIVISION, so the count matches the unpaged
     * result of findByDivision.
     */
    private static final String SQL_COUNT_ALL_BY_DIVISION = "SELECT " + AGENT_SCAN_REPORT_ALL_COUNT + AGENT_SCAN_REPORT_ALL_FROM + SQL_FIND_ALL_BY_DIVISION_SUFFIX;

    
    /**
     * The AgentScanReportVO class
     */
    public static class AgentScanReportVO
        extends
        PersistentVO
    {

        // attributes
        private String hostname;

        private String ipAddress;

        private String osFullName;

        private String serverId;

        private int scanStatus;

        private Date lastSwScan;
        
        private Date lastHwScan;

        private String packetIpAddress;

        // constructor
        public AgentScanReportVO()
        {
        }
        
        /**
         * The enclosing DAO also writes the private fields directly, since it can reach them from
         * the outer class.
         */
        void setOid(long oid)
        {
        	this.oid = oid;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString()
        {
            StringBuilder buf = new StringBuilder();
            buf.append("AgentScanReportVO ");
            buf.append("oid=");
            buf.append(oid);
            buf.append(" hostname=");
            buf.append(hostname);
            buf.append(" ipAddress=");
            buf.append(ipAddress);
            buf.append(" osFullName=");
            buf.append(osFullName);
            buf.append(" scanStatus=");
            buf.append(scanStatus);
            buf.append(" serverId=");
            buf.append(serverId);
            buf.append(" lastSwScan=");
            buf.append(lastSwScan);
            buf.append(" lastHwScan=");
            buf.append(lastHwScan);
            buf.append(" agentPacketIpAddress=");
            buf.append(packetIpAddress);
            return buf.toString();
        }

        /**
         * @return the hostname
         */
        public String getHostname()
        {
            return hostname;
        }

        /**
         * @return the ipAddress
         */
        public String getIpAddress()
        {
            return ipAddress;
        }

        /**
         * @return the osFullName
         */
        public String getOsFullName()
        {
            return osFullName;
        }

        /**
         * @return the serverId
         */
        public String getServerId()
        {
            return serverId;
        }

        /**
         * @return the scanStatus
         */
        public int getScanStatus()
        {
            return scanStatus;
        }

        /**
         * @return the lastSwScan
         */
        public Date getLastSwScan()
        {
            return lastSwScan;
        }

        /**
         * @return the lastHwScan
         */
        public Date getLastHwScan()
        {
        	 return lastHwScan;
        }
        
        /**
         * @return the packetIpAddress
         */
        public String getPacketIpAddress()
        {
            return packetIpAddress;
        }
    }
    
    @Override
    protected void doInsert(Connection con, List<PersistentVO> voList) throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		throw new SlmException("CODIF0667E");
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> voList) throws SlmException {
		throw new SlmException("CODIF0667E");
	}

    /**
     * Set the attributes of the AgentScanReportVO
     * 
     * @param rs - the result set of the query
     * @return the generated AgentScanReportVO
     * @throws SQLException if reading the result set fails
     */
    private AgentScanReportVO setAgentScanReportVOAttributes(ResultSet rs)
                 throws SQLException
    {
    	// Reads columns by position, so it is only valid for rows selected with
    	// AGENT_SCAN_REPORT_ALL.
    	AgentScanReportVO vo = new AgentScanReportVO();
    	
    	// ( 1) agent.id
    	vo.setOid(DB2Utility.getLong(rs, 1));
    	
    	// ( 2) agent.hostname
        vo.hostname = DB2Utility.getString(rs, 2);

        // ( 3) agent.ip_address
        vo.ipAddress = DB2Utility.getString(rs, 3);

        // ( 4) agent.os_version
        vo.osFullName = DB2Utility.getString(rs, 4);

        // ( 5) agent_node.tag
        vo.serverId = DB2Utility.getOptString(rs, 5);

        // ( 6) agent_scan_status.sw_scan_status
        vo.scanStatus = DB2Utility.getInteger(rs, 6);

        // ( 7) agent.scan_time
        vo.lastSwScan = DB2Utility.getOptDateTime(rs, 7);
        
        // ( 8) agent.hwscan_server_time
        vo.lastHwScan = DB2Utility.getOptDateTime(rs, 8);
        
        // The server-side hardware scan time is preferred. The agent-reported hwscan_time is used
        // only when that is null, and lastHwScan stays null if both are null.
        if (vo.lastHwScan == null)
        {
        	// ( 9) agent.hwscan_time
        	vo.lastHwScan = DB2Utility.getOptDateTime(rs, 9);
        }

        // (10) agent.packet_ip_address
        vo.packetIpAddress = DB2Utility.getString(rs, 10);
        
        return vo;
    }

	/**
     * Prepares a statement for finding by agent or by division
     * 
     * @param sql - the statement
     * @param oid - the key to search for
     * @param filtersToApply - set of filters
     * @return ps - prepared statement
     * @throws SQLException
     * @throws SlmException
     */
    private PreparedStatement prepareFindByAgentOrDivision(String sql, long oid, FiltersContainer filtersToApply)
        throws SQLException, SlmException
    {
        // the filters are appended to the where clause with AND
        PreparedStatement ps = FilterHelper.createPreparedStatement(getConnection(),
                                                                    sql,
                                                                    "AND",
                                                                    filtersToApply);

        // Index 1 is the oid placeholder in the WHERE suffix. It precedes any parameters the
        // appended filters add.
        DB2Utility.setLong(ps, 1, oid);

        return ps;
    }

    /**
     * Find one agent by the agent oid and a list of filters
     * 
     * @param agentOid the VO primary key
     * @param filtersToApply the list of filters
     * @return the selected VO
     */
    public List<AgentScanReportVO> findByAgent(long agentOid, FiltersContainer filtersToApply)
        throws SlmException
    {

    	AgentScanReportVO vo;
    	
        Connection con = null;
        PreparedStatement psql = null;
        ResultSet rs = null;

        List<AgentScanReportVO> resultList = new ArrayList<AgentScanReportVO>();
        try
        {

            // prepare the statement and set the parameter
            psql = prepareFindByAgentOrDivision(SQL_FIND_BY_AGENT, agentOid, filtersToApply);
            // The connection is taken back from the statement so that the finally block can
            // release the one FilterHelper received.
            con = psql.getConnection();

            // execute the query
            rs = psql.executeQuery();

            // move to the first row
            DB2Utility.forceNextResultSet(rs);
            
            // Only one row is read, so the list never holds more than one VO. Only oid and
            // scanStatus are set, because SQL_FIND_BY_AGENT selects just agent_id and
            // sw_scan_status. The other fields stay null or 0.
            vo = new AgentScanReportVO();

            vo.setOid(DB2Utility.getLong(rs, 1));

            // get the attributes of AgentScanReportVO
            vo.scanStatus = DB2Utility.getInteger(rs, 2);

            resultList.add(vo);
        }
        catch (SQLException ex)
        {
            throw SqlUtility.sqlToSlmException(ex);
        }
        finally
        {
            // Resources are closed in reverse order of creation: result set, then statement, then
            // connection.
            DB2Utility.close(rs);
            DB2Utility.close(psql);
            releaseConnection(con);
        }

        return resultList;
    }
    
    /**
     * Find all agents by the division oid and a list of filters(if necessary)
     * 
     * @param divisionOid the VO primary key
     * @param filtersToApply the list of filters
     * @return an empty list if no match was found
     */
    public List<AgentScanReportVO> findByDivision(long divisionOid, FiltersContainer filtersToApply)
        throws SlmException
    {

    	AgentScanReportVO vo;
        Connection con = null;
        PreparedStatement psql = null;

        List<AgentScanReportVO> resultList = new ArrayList<AgentScanReportVO>();
        try
        {

            // prepare the statement and set the parameter
            psql = prepareFindByAgentOrDivision(SQL_FIND_ALL_BY_DIVISION, divisionOid, filtersToApply);
            // See findByAgent: the connection released in finally is the statement's own.
            con = psql.getConnection();

            // execute the query
            ResultSet rs = null;
            try
            {
                rs = psql.executeQuery();

                // get the number of rows you want to iterate
                int rowsToBeProcessed = Integer.MAX_VALUE;
                if (filtersToApply != null)
                {
                    // jump to the rowStart specified in the filtersContainer
                    // and set the number of rows you want to process
                    rs.absolute(filtersToApply.getRowStart());
                    rowsToBeProcessed = filtersToApply.getRowCount();
                }

                // next() runs before the counter is tested, so the loop stops after rowCount rows.
                // A rowCount of 0 or less returns an empty list.
                while (rs.next() && rowsToBeProcessed-- > 0)
                {
                    vo = setAgentScanReportVOAttributes(rs);
                    resultList.add(vo);
                }
            }
            finally
            {
                // Closed in an inner finally so the result set is released even when mapping a row
                // throws, before the statement is closed.
                DB2Utility.close(rs);
            }
        }
        catch (SQLException ex)
        {
            throw SqlUtility.sqlToSlmException(ex);
        }
        finally
        {
            DB2Utility.close(psql);
            releaseConnection(con);
        }

        return resultList;
    }
    
    /**
     * Count the agents belonging to a division that match the filters,
     * ignoring their sorting
     * 
     * @param divisionOid the VO primary key
     * @param filtersToApply The list of filters
     * @return the number of matching agents, 0 if no agent have been found
     */
    public int countByDivision(long divisionOid, FiltersContainer filtersToApply)
        throws SlmException
    {
        Connection con = null;
        PreparedStatement psql = null;
        int count = 0;

        try
        {

            // We need to copy filtersToApply first
            FiltersContainer filtersToApplyCopy = new FiltersContainer(filtersToApply);
            // and remove sorting
            filtersToApplyCopy.clearSortedColumns();

            // prepare the statement and set the divisionOid parameter
            psql = prepareFindByAgentOrDivision(SQL_COUNT_ALL_BY_DIVISION, divisionOid, filtersToApplyCopy);
            con = psql.getConnection();

            // execute the query
            ResultSet rs = null;
            try
            {
                rs = psql.executeQuery();
                // An aggregate query returns one row. The check keeps count at 0 if none comes
                // back.
                if (rs.next())
                {
                    count = DB2Utility.getInteger(rs, 1);
                }
            }
            finally
            {
                // Closed before the outer finally closes the statement and releases the
                // connection.
                DB2Utility.close(rs);
            }
        }
        catch (SQLException ex)
        {
            throw SqlUtility.sqlToSlmException(ex);
        }
        finally
        {
            DB2Utility.close(psql);
            releaseConnection(con);
        }

        return count;
    }

}
