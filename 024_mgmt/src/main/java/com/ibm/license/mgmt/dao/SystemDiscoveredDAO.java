/*
 * Stores and queries hosts found by network discovery in the adm.system_discovered table, where
 * deletes key rows by IP and customer. Writes come through the base DAO hooks, and a scan result
 * enters through updateNew. updateNew loads the customer's known hosts and matches on IP ignoring
 * case: matching hosts go to a batched scanUpdate and the rest to the inherited insertAll. Text
 * columns are cut to fixed maximum lengths by truncate before writing, and
 * isAnyOfTheFieldsExtendingMaxLen checks the same limits in advance. Reads build
 * SystemDiscoveredVO objects, mostly from a shared CTE that adds an agent_installed flag by
 * looking for the same IP in adm.agent; list finders page the cursor in Java and drop repeated
 * IPs. The finders, counters and excludeOrInclude each take a connection from the base class and
 * release it in finally.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.db.PurgeUtility;
import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.filters.DiscoveredHostFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//-----------------------------------------------------------------------------------
// DESCRIPTION: Class for SystemDiscovered DBMS objects
//-----------------------------------------------------------------------------------
public class SystemDiscoveredDAO extends DAO {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * One discovered host as read from or written to adm.system_discovered; finders fill the
     * private fields directly, while writers read them through getters. customerId,
     * agentInstallationStatus and os_full_name are filled only by some finders, so a 0 or null
     * there can mean the value was not loaded.
     */
    public static class SystemDiscoveredVO extends PersistentVO {

        private String                    ip_address;             // ip address
        private String                    operating_system;       // operating system
        private String                    os_version;             // OS version
        /**
         * No write in this class stores it; readers fill it from the operating_system column.
         */
        private String                    os_full_name;           // OS full name
        private String                    mac_address;            // mac address
        private String                    comment;                // customer comment
        private int                       agtExclusionStatus;     // 0 - agent can be installed on this system, 1 - agent can not be installed on this system
        /**
         * Not a stored column: the customer finders compute it from adm.agent, and findByIp leaves
         * it 0.
         */
        private int                       agentInstallationStatus;// 0 - agent is not installed on this system, 1 - agent is installed on this system
        private long                      customerId;             // Id of customer this host belongs to
        /**
         * Compared against a threshold with >= by the count methods.
         */
        private int                       accuracy;
        /**
         * Written and read through the helper's GMT timestamp methods; purge removes rows whose
         * time is before its cutoff.
         */
        private Timestamp                 time;
        private String                    hostName;
  
        /**
         * Set by the customer finders from their argument, not from the row, and bound by doInsert
         * and doDelete; findByIp leaves it 0.
         */
        public long getCustomerId()
        {
            return customerId;
        }
        
        public void setCustomerId(long customerId)
        {
            this.customerId = customerId;
        }
        
        /**
         * Display description of this object. The field order: ip_address, operating_system, os_version,
         * mac_address, comment, exclusion status, installation status, customer id, OS full name
         */
        public String toString() {
            // OS, version, MAC and comment print as empty text when null, but a null IP or OS full
            // name prints as the word null because they are concatenated without a check.
            return ip_address + " " + (operating_system == null ? "" : operating_system) + " " + (os_version == null ? "" : os_version) + " " + (mac_address == null ? "" : mac_address) + " " +
                    (comment == null ? "" : comment) + " " + agtExclusionStatus + " " + agentInstallationStatus+
                    " customerId: " + customerId +                    
                    " osFullName " + os_full_name;
        }

        public String getComment() {
            return comment;
        }

        public String getIp_address() {
            return ip_address;
        }

        public String getMac_address() {
            return mac_address;
        }

        public String getOperating_system() {
            return operating_system;
        }

        public String getOs_version() {
            return os_version;
        }

        /**
         * Return agent installation status: 1 - agent is installed, 0 - agent is not installed.
         */
        public int getAgentInstalledStatus() {
            return agentInstallationStatus;
        }

        public void setAgentInstalledStatus(int status) {
            agentInstallationStatus = status;
        }

        /**
         * Return agent exclusion status: 0 - agent can be installed on this system, 1 - agent can not be installed on this system
         */
        public int getAgtExclusionStatus() {
            return agtExclusionStatus;
        }

        public void setAgtExclusionStatus(int status) {
            agtExclusionStatus = status;
        }

        public void setComment(String comments) {
            comment = comments;
        }

        public void setIp_address(String address) {
            ip_address = address;
        }

        public void setMac_address(String address) {
            mac_address = address;
        }

        public void setOperating_system(String system) {
            operating_system = system;
        }

        public void setOs_version(String version) {
            os_version = version;
        }
        
        public int getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }

        public Timestamp getTime() {
            return time;
        }

        public void setTime(Timestamp time) {
            this.time = time;
        }
        
        public void setHostName(String hostName)
        {
            this.hostName = hostName;
        }

        public String getHostName()
        {
            return hostName;
        }

        public String getOs_full_name()
        {
            return os_full_name;
        }

        public void setOs_full_name(String os_full_name)
        {
            this.os_full_name = os_full_name;
        }

    }

    /**
     * Values of the agt_not_available column and of the computed agent_installed flag; the
     * excluded count tests agt_not_available = 1, and the CTE yields 1 or 0 for agent_installed.
     */
    public static final int HOST_EXCLUDED               = 1;
    public static final int HOST_NOT_EXCLUDED           = 0;
    public static final int HOST_AGENT_INSTALLED        = 1;
    public static final int HOST_AGENT_NOT_INSTALLED    = 0;
    
    // Maximum column lengths
    private final static int MAX_LEN_HOSTNAME     = 100;
    /**
     * Example: a colon-separated MAC such as 00:11:22:33:44:55 is exactly 17 characters, six pairs
     * plus five separators.
     */
    private final static int MAX_LEN_OS_NAME      = 100;
    private final static int MAX_LEN_OS_VERSION   = 100;
    private final static int MAX_LEN_MAC          = 17;
    private final static int MAX_LEN_IP_ADDRESS   = 39;

    /**
     * Used only as labels in the log line truncate writes.
     */
    private final static String FIELD_NAME_HOSTNAME        = "hostname";
    private final static String FIELD_NAME_OS_NAME         = "operating_system";
    private final static String FIELD_NAME_OS_VERSION      = "os_version";
    private final static String FIELD_NAME_MAC             = "mac_address";
    private final static String FIELD_NAME_IP_ADDRESS      = "ip_address";

    /**
     * Truncates (limits) value length to max allowed setting.
     * 
     * @param fieldName the field name for logging
     * @param value the value to be trimmed
     * @param maxLen max allowed length setting
     * @param logging if true, logs messages that some values are not really correct
     * @return truncated value if truncation was needed, value otherwise
     */
    private String truncate(String fieldName, String value, final int maxLen, boolean logging)
    {
        // Null passes through untouched. Example: the 20-character MAC 00:11:22:33:44:55:66 with
        // maxLen 17 becomes 00:11:22:33:44:55, and when logging is on one log line records both
        // values.
        if(null != value && value.length() > maxLen)
        {
            String newValue = value.substring(0, maxLen);
            if(logging)
            {
                trace.jlog("truncate", String.format("The '%s' field will be truncated, because it exceeds the maximum length (%d). Old value: '%s', new value: '%s'",
                        fieldName, maxLen, value, newValue));
            }
            return newValue;
        }
        return value;
    }

    /**
     * Uses the five limits that truncate applies on write, so true means a later insert or update
     * would cut at least one value; the comment is not checked. It returns at the first field over
     * its limit and treats null fields as within bounds.
     */
    public boolean isAnyOfTheFieldsExtendingMaxLen(SystemDiscoveredVO vo)
    {
        if(null != vo.getIp_address() && vo.getIp_address().length() > MAX_LEN_IP_ADDRESS) return true;
        if(null != vo.getHostName() && vo.getHostName().length() > MAX_LEN_HOSTNAME) return true;
        if(null != vo.getOperating_system() && vo.getOperating_system().length() > MAX_LEN_OS_NAME) return true;
        if(null != vo.getOs_version() && vo.getOs_version().length() > MAX_LEN_OS_VERSION) return true;
        if(null != vo.getMac_address() && vo.getMac_address().length() > MAX_LEN_MAC) return true;
        return false;
    }
    
    /**
     * Runs SQL_INSERT once per VO on the caller's connection, binding ten parameters in the column
     * order of that statement. The running index __i keeps the bindings in step, so a new column
     * needs a set call at the matching position. Each element must be a SystemDiscoveredVO, or the
     * cast throws ClassCastException. Rows execute one at a time, not as a batch.
     */
    @Override
    protected void doInsert(Connection connection, List<PersistentVO> systems) throws SlmException {
        PreparedStatement stmt = null;

        try {
            // Prepare SQL statement
            stmt = connection.prepareStatement(SQL_INSERT);

            // Execute statement for each system record
            for(PersistentVO obj : systems)
            {
                SystemDiscoveredVO vo = (SystemDiscoveredVO) obj;
                int __i = 0;
                DB2Utility.setString(stmt, ++__i, truncate(FIELD_NAME_IP_ADDRESS, vo.getIp_address(), MAX_LEN_IP_ADDRESS, true));
                // Hostname is the only value in this method bound with the optional setter.
                DB2Utility.setOptString(stmt, ++__i, truncate(FIELD_NAME_HOSTNAME, vo.hostName, MAX_LEN_HOSTNAME, true));
                DB2Utility.setString(stmt, ++__i, truncate(FIELD_NAME_OS_NAME, vo.getOperating_system(), MAX_LEN_OS_NAME, true));
                DB2Utility.setString(stmt, ++__i, truncate(FIELD_NAME_OS_VERSION, vo.getOs_version(), MAX_LEN_OS_VERSION, true));
                DB2Utility.setString(stmt, ++__i, truncate(FIELD_NAME_MAC, vo.getMac_address(), MAX_LEN_MAC, true));
                // The comment is neither truncated nor checked against a length limit.
                DB2Utility.setString(stmt, ++__i, vo.getComment());
                DB2Utility.setInteger(stmt, ++__i, vo.getAgtExclusionStatus());
                DB2Utility.setGmtTimestamp(stmt, ++__i, vo.getTime());
                DB2Utility.setInteger(stmt, ++__i, vo.getAccuracy());
                DB2Utility.setLong(stmt, ++__i, vo.getCustomerId());
                stmt.execute();
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            // Close SQL statement
            DB2Utility.close(stmt);
        }
    }

    /**
     * Deletes each row by the pair of IP and customer, bound as given with no truncation; purge
     * reuses the same SQL_DELETE with keys read from the table.
     */
    @Override
    protected void doDelete(Connection connection, List<PersistentVO> systems) throws SlmException {
        PreparedStatement stmt = null;
        try {
            stmt = connection.prepareStatement(SQL_DELETE);
            for(PersistentVO obj : systems)
            {
                SystemDiscoveredVO vo = (SystemDiscoveredVO) obj;
                DB2Utility.setString(stmt, 1, vo.getIp_address());
                DB2Utility.setLong(stmt, 2, vo.getCustomerId());
                stmt.execute();
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
    }

    /**
     * Loading by numeric id is refused; hosts are fetched by IP through findByIp or listed per
     * customer instead.
     */
    @Override
    protected PersistentVO doLoad(Connection connection, long id) throws SlmException {
        throw new java.lang.UnsupportedOperationException("doLoad not allowed in SystemDiscoveredDAO");
    }
    
    /**
     * Rewrites every editable column of the rows whose IP equals the VO's IP, binding ten
     * parameters in SQL_UPDATE order. The first parameter writes the IP back in truncated form,
     * and the WHERE clause has no customer condition. Unlike doInsert, the comment, time and
     * accuracy go through the optional setters.
     */
    @Override
    protected void doUpdate(Connection connection, List<PersistentVO> systemsUnknown) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet resultSet = null;

        try {
            stmt = connection.prepareStatement(SQL_UPDATE);
            for(PersistentVO obj : systemsUnknown)
            {
                SystemDiscoveredVO vo = (SystemDiscoveredVO) obj;
                int __i = 0;
                DB2Utility.setString(stmt, ++__i, truncate(FIELD_NAME_IP_ADDRESS, vo.getIp_address(), MAX_LEN_IP_ADDRESS, true));
                DB2Utility.setOptString(stmt, ++__i, truncate(FIELD_NAME_HOSTNAME, vo.getHostName(), MAX_LEN_HOSTNAME, true));
                DB2Utility.setString(stmt, ++__i, truncate(FIELD_NAME_OS_NAME, vo.getOperating_system(), MAX_LEN_OS_NAME, true));
                DB2Utility.setString(stmt, ++__i, truncate(FIELD_NAME_OS_VERSION, vo.getOs_version(), MAX_LEN_OS_VERSION, true));
                // trim() runs before truncate, so trailing spaces do not count toward the
                // 17-character limit; a null MAC throws NullPointerException here.
                DB2Utility.setString(stmt, ++__i, truncate(FIELD_NAME_MAC, vo.getMac_address().trim(), MAX_LEN_MAC, true));
                DB2Utility.setOptString(stmt, ++__i, vo.getComment());
                DB2Utility.setInteger(stmt, ++__i, vo.getAgtExclusionStatus());
                DB2Utility.setOptGmtTimestamp(stmt, ++__i, vo.getTime());
                DB2Utility.setOptInteger(stmt, ++__i, vo.getAccuracy());
                DB2Utility.setString(stmt, ++__i, vo.getIp_address());
                stmt.execute();
            }

        } catch (SQLException e1) {
            throw SqlUtility.sqlToSlmException(e1.getNextException());
        } finally {
            DB2Utility.close(stmt);
            DB2Utility.close(resultSet);

        }
    }

    /**
     * Sets the user comment and the agt_not_available flag for one host of one customer in a
     * single statement. The boolean goes through the helper's boolean setter, and the finders read
     * the flag back as agtExclusionStatus. An IP with no row for that customer updates nothing and
     * raises no error, as the row count is not checked.
     */
    public void excludeOrInclude(String ipAddress, String comment, boolean enabled, long customerId) throws SlmException {
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(SQL_EXCLUDE_INCLUDE);
            DB2Utility.setString(stmt, 1, comment);
            DB2Utility.setBoolean(stmt, 2, enabled);
            DB2Utility.setString(stmt, 3, ipAddress);
            DB2Utility.setLong(stmt, 4, customerId);
            stmt.execute();
        } catch (SQLException e1) {
            throw SqlUtility.sqlToSlmException(e1);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
    }

    /**
     * Splits the scanned systems into updates and inserts. A system counts as known when its IP is
     * in this customer's list (ignoring case).
     * The customerId argument only selects the known list; inserted rows take each VO's own
     * customerId.
     */
    public void updateNew(List<SystemDiscoveredVO> systemVOs, long customerId) throws SlmException {
        // Null filters load every known row of the customer without paging, so the IP match below
        // sees the full list.
        List<SystemDiscoveredVO> knownVOs = findByCustomerID(customerId, null);
        List<SystemDiscoveredVO> vosToInsert = new ArrayList<SystemDiscoveredVO>();
        List<SystemDiscoveredVO> vosToUpdate = new ArrayList<SystemDiscoveredVO>();

        // Each scanned IP is matched against the list loaded once before the loop, so two scanned
        // entries with the same new IP both land in vosToInsert.
        for(SystemDiscoveredVO vo : systemVOs) {
            SystemDiscoveredVO devo = findByIp(vo.getIp_address());
            if(searchForIP(knownVOs, vo.getIp_address())) {
                // VO exists in DB. Adding it to update list.
                vosToUpdate.add(vo);
            } else {
                // Adding agent to discovered agents.
                vosToInsert.add(vo);
            }
        }

        // Updating found agents.
        scanUpdate(vosToUpdate);
        // Runs after the updates; scanUpdate returns at once when nothing matched.
        insertAll(vosToInsert);
    }

    /**
     * Batched refresh of hosts found again by a scan. It writes only hostname, OS, version, MAC,
     * time and accuracy, so the stored comment, agt_not_available and customer_id survive a
     * rescan. Rows are matched by IP alone. All VOs go into one batch that executeBatch sends
     * once, and an empty list returns before any connection is taken.
     */
    private void scanUpdate(List<SystemDiscoveredVO> systemsUnknown) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet resultSet = null;
        Connection conn = null;
        if(systemsUnknown.size() == 0) return;

        try {
            conn = getConnection();
            stmt = conn.prepareStatement(SQL_SCAN_UPDATE);
            for(Object obj : systemsUnknown)
            {
                SystemDiscoveredVO vo = (SystemDiscoveredVO) obj;
                int __i = 0;
                DB2Utility.setOptString(stmt, ++__i, truncate(FIELD_NAME_HOSTNAME, vo.getHostName(), MAX_LEN_HOSTNAME, true));
                DB2Utility.setString(stmt, ++__i, truncate(FIELD_NAME_OS_NAME, vo.getOperating_system(), MAX_LEN_OS_NAME, true));
                DB2Utility.setString(stmt, ++__i, truncate(FIELD_NAME_OS_VERSION, vo.getOs_version(), MAX_LEN_OS_VERSION, true));
                // Trimmed before truncation as in doUpdate, so the MAC must not be null.
                DB2Utility.setString(stmt, ++__i, truncate(FIELD_NAME_MAC, vo.getMac_address().trim(), MAX_LEN_MAC, true));
                DB2Utility.setOptGmtTimestamp(stmt, ++__i, vo.getTime());
                DB2Utility.setOptInteger(stmt, ++__i, vo.getAccuracy());
                DB2Utility.setString(stmt, ++__i, vo.getIp_address());
                stmt.addBatch();
            }
            stmt.executeBatch();
            
        } catch (SQLException e1) {
            throw SqlUtility.sqlToSlmException(e1.getNextException());
        } finally { 
            DB2Utility.close(stmt);
            DB2Utility.close(resultSet);
            releaseConnection(conn);
        }
    }

    /**
     * Returns the first row whose IP equals the argument, from any customer, or null when none
     * matches. The argument is cut to 39 characters, as inserted IPs are, with logging off, so an
     * over-long IP still finds its truncated stored form. customerId and agentInstallationStatus
     * stay 0 because the query does not read them.
     */
    public SystemDiscoveredVO findByIp(String ip_address) throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        SystemDiscoveredVO systemVO = null;
        try {
            stmt = conn.prepareStatement(SQL_SELECT_BY_IP);
            DB2Utility.setString(stmt, 1, truncate(FIELD_NAME_MAC, ip_address, MAX_LEN_IP_ADDRESS, false));
            rs = stmt.executeQuery();
            if(rs.next()) {
                systemVO = new SystemDiscoveredVO();
                systemVO.ip_address = DB2Utility.getString(rs, 1);
                systemVO.operating_system = DB2Utility.getOptString(rs, 2);
                systemVO.os_version = DB2Utility.getOptString(rs, 3);
                systemVO.mac_address = DB2Utility.getOptString(rs, 4);
                if( null != systemVO.mac_address ) systemVO.mac_address = systemVO.mac_address.trim();
                systemVO.comment = DB2Utility.getOptString(rs, 5);
                systemVO.agtExclusionStatus = DB2Utility.getInteger(rs, 6);
                systemVO.accuracy = DB2Utility.getOptInteger(rs, 7);
                systemVO.time = DB2Utility.getOptGmtTimestamp(rs, 8);
                systemVO.hostName = DB2Utility.getOptString(rs, 9);
                // Column 10 is the operating_system column under the name os_full_name.
                systemVO.os_full_name = DB2Utility.getOptString(rs, 10);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return systemVO;
    }

    /**
     * Lists a customer's hosts from the SQL_SELECT_WITH CTE, with FilterHelper building the
     * statement from the base query, the WHERE keyword and the filters. Parameter 1 binds the
     * customer in the agent lookup that sets agent_installed, and parameter 2 binds the CTE's own
     * customer filter, in the order their placeholders appear. Null filters return every row.
     */
    public List<SystemDiscoveredVO> findByCustomerID(long customerId, DiscoveredHostFilters filters) throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<SystemDiscoveredVO> systemsUnknown = new ArrayList<SystemDiscoveredVO>();
        try {
            stmt =  FilterHelper.createPreparedStatement(conn, SQL_SELECT_WITH + 
                    " SELECT " + SQL_ALL_SELECT_FIELDS + 
                    " FROM    system_discovered" ,         
                    "WHERE", filters);
            DB2Utility.setLong(stmt, 1, customerId);
            DB2Utility.setLong(stmt, 2, customerId);
            rs = stmt.executeQuery();
            int rowCount = Integer.MAX_VALUE;
            if (filters != null) 
            {
                // absolute puts the cursor on row rowStart, so the first next() reads row rowStart
                // + 1. With rowStart 20 and rowCount 10, the loop returns rows 21 to 30 and breaks
                // when it reads row 31.
                rs.absolute(filters.getRowStart());
                rowCount = filters.getRowCount();
            }
            int cnt = 0;
            SystemDiscoveredVO vo;
            while (rs.next()) 
            {
                // cnt counts rows read, not rows kept, so rows dropped as repeated IPs still use
                // up the page size.
                if (cnt++ >= rowCount) break;
                vo = new SystemDiscoveredVO();
                vo.customerId = customerId;
                vo.ip_address = DB2Utility.getString(rs, 1);
                vo.operating_system = DB2Utility.getString(rs, 2);
                vo.os_version = DB2Utility.getString(rs, 3);
                vo.mac_address = DB2Utility.getOptString(rs, 4);
                if( null != vo.mac_address ) vo.mac_address = vo.mac_address.trim();
                vo.comment = DB2Utility.getString(rs, 5);
                vo.agtExclusionStatus = DB2Utility.getInteger(rs, 6);
                vo.setAccuracy(DB2Utility.getOptInteger(rs, 7));
                vo.setTime(DB2Utility.getOptGmtTimestamp(rs, 8));
                vo.agentInstallationStatus = DB2Utility.getInteger(rs, 9);
                vo.hostName = DB2Utility.getOptString(rs, 10);
                // Column 11 carries the operating_system value, as the CTE maps it to
                // os_full_name.
                vo.os_full_name = DB2Utility.getString(rs, 11);
                
                // Keeps the first row for each IP, compared ignoring case, by a linear scan of the
                // rows kept so far.
                if(!contains(systemsUnknown, vo.getIp_address())) {
                    systemsUnknown.add(vo);
                }
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return systemsUnknown;
    }

    /**
     * Counts the rows the list method would read before paging, using a copy of the filters with
     * its sort columns cleared, since ordering does not change COUNT(*). Repeated IPs are counted
     * here, though the list method keeps one of each.
     */
    public int findByCustomerID_count(long customerId, DiscoveredHostFilters filters) throws SlmException {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int systemCount = 0;
        try {
            FiltersContainer f = new FiltersContainer(filters);
            f.clearSortedColumns();
            stmt = FilterHelper.createPreparedStatement(conn, SQL_SELECT_WITH + 
                    " SELECT  COUNT(*) " + 
                    " FROM    system_discovered" ,         
                    " WHERE ", f);
            DB2Utility.setLong(stmt, 1, customerId);
            DB2Utility.setLong(stmt, 2, customerId);
            rs = stmt.executeQuery();
            if(rs.next()) {
                systemCount = DB2Utility.getInteger(rs, 1);
            }

        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return systemCount;
    }

    /**
     * Calls equalsIgnoreCase on each listed IP, so every VO in the list must have a non-null IP; a
     * null argument matches nothing.
     */
    private boolean contains(List<SystemDiscoveredVO> list, String ipAddress) {
        for(SystemDiscoveredVO vo : list) {
            if(vo.getIp_address().equalsIgnoreCase(ipAddress))
                return true;
        }
        return false;
    }

    /**
     * Same test with the sides swapped: the argument is the receiver, so it must not be null,
     * while a listed VO with a null IP just does not match.
     */
    private boolean searchForIP(List<SystemDiscoveredVO> list, String ipAddress) {
        for(SystemDiscoveredVO vo : list) {
            if(ipAddress.equalsIgnoreCase(vo.getIp_address()))
                return true;
        }
        return false;
    }
    
    //-------------------------------------------------------------------------------
    // Get # of discovered systems for the current customer
    public int getNumberOfDiscoveredSystems(
            long customerId, 
            int accuracy)
    throws SlmException
    {

        // A null second key makes getNumber bind only the customer and the threshold. Rows at the
        // threshold count: with 50, accuracies 50 and 80 count, but 49 does not.
        return getNumber(SQL_SELECT_NUMBER_OF_DISCOVERED_SYSTEMS, customerId, null, accuracy);
    }
    
    //-------------------------------------------------------------------------------
    // Get # of discovered, not excluded systems without agents for the current customer
    public int getNumberOfSystemsWithoutAgents(
            long customerId, 
            int accuracy) 
    throws SlmException
    {
        // The customer id goes in twice, first for the agent join and then for the host filter,
        // which selects the three-parameter branch of getNumber.
        return getNumber(SQL_SELECT_NUMBER_OF_SYSTEMS_WITHOUT_AGENTS, customerId, customerId, accuracy);
    }
    
    //-------------------------------------------------------------------------------
    // Get # of excluded discovered systems for the current customer
    public int getNumberOfExcludedDiscoveredSystems(
            long customerId, 
            int accuracy)
    throws SlmException
    {
        // Counts rows with agt_not_available = 1, the HOST_EXCLUDED value, at or above the
        // accuracy threshold.
        return getNumber(SQL_SELECT_NUMBER_OF_EXCLUDED_DISCOVERED_SYSTEMS, customerId, null, accuracy);
    }

    /**
     * Reads and pages like findByCustomerID, but over the SQL_SELECT_MISSING_WITH CTE, which keeps
     * only hosts with no adm.agent row of the same IP for this customer and sets agent_installed
     * to 0. Unlike the count of systems without agents, it does not filter out excluded hosts or
     * low accuracy. The first bound value is the customer for the agent subquery, the second for
     * the host rows.
     */
    public List<SystemDiscoveredVO> findMissingByCustomerID(long customerId, DiscoveredHostFilters filters) throws SlmException
    {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<SystemDiscoveredVO> systemsUnknown = new ArrayList<SystemDiscoveredVO>();
        try {
            stmt = FilterHelper.createPreparedStatement(conn, SQL_SELECT_MISSING_WITH + 
                    " SELECT " + SQL_ALL_SELECT_FIELDS + 
                    " FROM system_discovered " ,    
                    "WHERE", filters);
            DB2Utility.setLong(stmt, 1, customerId);
            DB2Utility.setLong(stmt, 2, customerId);
            rs = stmt.executeQuery();
            int rowCount = Integer.MAX_VALUE;
            if (filters != null) 
            {
                rs.absolute(filters.getRowStart());
                rowCount = filters.getRowCount();
            }
            int cnt = 0;
            SystemDiscoveredVO vo;
            while (rs.next()) 
            {
                if (cnt++ >= rowCount) break;
                vo = new SystemDiscoveredVO();
                vo.customerId = customerId;
                vo.ip_address = DB2Utility.getString(rs, 1);
                vo.operating_system = DB2Utility.getString(rs, 2);
                vo.os_version = DB2Utility.getString(rs, 3);
                vo.mac_address = DB2Utility.getOptString(rs, 4);
                if( null != vo.mac_address ) vo.mac_address = vo.mac_address.trim(); 
                vo.comment = DB2Utility.getString(rs, 5);
                vo.agtExclusionStatus = DB2Utility.getInteger(rs, 6);
                vo.accuracy = DB2Utility.getOptInteger(rs, 7);
                vo.time = DB2Utility.getOptGmtTimestamp(rs, 8);
                vo.agentInstallationStatus = DB2Utility.getInteger(rs, 9);
                vo.hostName = DB2Utility.getOptString(rs, 10);
                vo.os_full_name = DB2Utility.getOptString(rs, 11);

                if(!contains(systemsUnknown, vo.getIp_address())) {
                    systemsUnknown.add(vo);
                }
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        return systemsUnknown;
    }

    /**
     * Counts the rows findMissingByCustomerID would read before paging and before dropping
     * repeated IPs, with sorting removed from a copy of the filters.
     */
    public int findMissingByCustomerID_count(long customerId, DiscoveredHostFilters filters) throws SlmException
    {
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int systemCount = 0;
        try {
            FiltersContainer f = new FiltersContainer(filters);
            f.clearSortedColumns();
            stmt = FilterHelper.createPreparedStatement(conn, SQL_SELECT_MISSING_WITH + 
                    " SELECT  COUNT(*) " + 
                    " FROM system_discovered " ,    
                    " WHERE ", f);
            DB2Utility.setLong(stmt, 1, customerId);
            DB2Utility.setLong(stmt, 2, customerId);
            rs = stmt.executeQuery();
            if(rs.next()) {
                systemCount = DB2Utility.getInteger(rs, 1);
            }

        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }     
        return systemCount;
    }


    /**
     * Hands the work to PurgeUtility. The key query selects ip_address and customer_id for the
     * customer's rows whose time is before expirationDate, binding the customer first and the date
     * second, as in the value array. SQL_DELETE then removes rows by those two keys in the same
     * order. Rows with a null time are never selected, because a comparison with NULL is not true.
     */
    public int purge(Date expirationDate, long customerId) throws SlmException
    {
        PurgeUtility purgeUtility = new PurgeUtility();
        int totalItemsPurged = 0;
    
        totalItemsPurged += purgeUtility.purge(SQL_SELECT_KEYS_FOR_CUSTOMER_BEFORE_DATE,
                                              new int[] {2, 0},
                                              new Object[] {new Long(customerId), expirationDate},
                                              SQL_DELETE,
                                              new int[] {1, 2});
        return totalItemsPurged;
    }    
    
    //-------------------------------------------------------------------------------
    // Run a count query for the current customer with the given accuracy threshold
    private int getNumber(
            String sql,
            long param1, 
            Long param2, 
            int accuracy)
    throws SlmException {

        // The second key decides placeholder positions: with it, the accuracy is parameter 3;
        // without it, parameter 2. Each SQL passed in must put its placeholders in that order.
        Connection conn = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            stmt = conn.prepareStatement(sql);
            DB2Utility.setLong(stmt, 1, param1);
            if (param2 != null) 
            {
                DB2Utility.setLong(stmt, 2, param2);
                DB2Utility.setInteger(stmt, 3, accuracy);
            } else 
            {
                DB2Utility.setInteger(stmt, 2, accuracy);
            }
            rs = stmt.executeQuery();
            // A COUNT(*) without GROUP BY returns exactly one row, and column 1 is read after this
            // helper call on the cursor.
            DB2Utility.forceNextResultSet(rs);
            int numberOfProposedAgents = DB2Utility.getInteger(rs, 1);
            return numberOfProposedAgents;
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
    }
    

    
    /**
     * Column list shared by the CTEs and the outer selects. Readers fetch by position, ip_address
     * at 1 through agent_installed at 9, hostname at 10 and os_full_name at 11, so reordering it
     * breaks every reader.
     */
    private static final String SQL_ALL_SELECT_FIELDS = 
          " ip_address, " 
        + " operating_system, "
        + " os_version, "
        + " mac_address, "
        + " comment, "
        + " agt_not_available, "
        + " accuracy, "
        + " time, "
        + " agent_installed, "
        + " hostname, "
        + " os_full_name ";

    /**
     * The CTE has the same name as the table, so an unqualified system_discovered in the outer
     * query reads the CTE, while the schema-qualified name inside reads the table. agent_installed
     * is 1 when adm.agent holds a row with the same IP for the customer, else 0, and the last
     * column repeats sd.operating_system. The agent placeholder comes before the customer
     * placeholder, which fixes the bind order.
     */
    private static final String SQL_SELECT_WITH = 
        "WITH system_discovered(" + SQL_ALL_SELECT_FIELDS + " ) AS ( "
        + "  SELECT sd.ip_address, sd.operating_system, sd.os_version, sd.mac_address, sd.comment, sd.agt_not_available, sd.accuracy, sd.time, "
        + "CASE WHEN EXISTS ("
        + "\t SELECT " 
        + "\t\tip_address  "
        + " FROM "
        + "\t\tadm.agent  "
        + " WHERE "
        + "\t\tip_address = sd.ip_address  "
        + " AND "
        + "       customer_id = ? ) THEN 1 ELSE 0 END as agent_installed, sd.hostname, sd.operating_system "
        + "FROM adm.system_discovered sd "
        + "WHERE sd.customer_id = ? ) "
        ;

    /**
     * Full column select over that CTE with no filter clause; it needs the same two bindings.
     */
    private static final String SQL_SELECT_BY_SCAN_ID = 
          SQL_SELECT_WITH
        + " SELECT " + SQL_ALL_SELECT_FIELDS
        + " FROM    system_discovered";

    /**
     * Count over the same CTE, also bound with the customer twice.
     */
    private static final String SQL_COUNT_SELECT_BY_SCAN_ID = 
          SQL_SELECT_WITH
        + " SELECT  COUNT(*) "
        + " FROM    system_discovered";
          
    /**
     * Reads ten columns, with no agent_installed and no customer condition; the positions match
     * the reads in findByIp.
     */
    private static final String SQL_SELECT_BY_IP = "SELECT ip_address, operating_system, os_version, mac_address, comment, agt_not_available, accuracy, time, hostname, operating_system AS os_full_name " +
            "FROM adm.system_discovered WHERE ip_address = ?";

    /**
     * Ten placeholders in the column order doInsert binds; neither os_full_name nor any agent flag
     * is stored.
     */
    private static final String SQL_INSERT = "INSERT INTO adm.system_discovered " + " (ip_address,hostname,operating_system,os_version,mac_address,comment,agt_not_available,time,accuracy,customer_id) "
            + " VALUES (?,?,?,?,?,?,?,?,?,?)";

    /**
     * The IP is both the first value written and the value matched in the WHERE clause, the tenth
     * placeholder.
     */
    private static final String SQL_UPDATE = "UPDATE adm.system_discovered "
            + " SET "
            + " ip_address = ?, hostname = ?, operating_system = ?, os_version = ?, mac_address = ?, comment = ?, agt_not_available = ?, time = ?, accuracy = ? WHERE ip_address = ?";

    private static final String SQL_SCAN_UPDATE = "UPDATE adm.system_discovered "
        + " SET "
        + " hostname = ?, operating_system = ?, os_version = ?, mac_address = ?, time = ?, accuracy = ? WHERE ip_address = ?";

    /**
     * Placeholder order is comment, flag, IP, customer, as excludeOrInclude binds them.
     */
    private static final String SQL_EXCLUDE_INCLUDE = "UPDATE adm.system_discovered "
        + " SET "
        + " comment = ?, agt_not_available = ? WHERE ip_address = ? AND customer_id = ?";

    /**
     * Keyed by IP then customer; doDelete and purge both bind in that order.
     */
    private static final String SQL_DELETE = " DELETE FROM adm.system_discovered "
        + " WHERE ip_address = ? AND customer_id = ?";
    
    /**
     * A row counts when its accuracy is at least the bound threshold.
     */
    private static final String SQL_SELECT_NUMBER_OF_DISCOVERED_SYSTEMS = "SELECT COUNT(*) FROM adm.system_discovered WHERE customer_id = ? AND accuracy >= ?";
    private static final String SQL_SELECT_NUMBER_OF_EXCLUDED_DISCOVERED_SYSTEMS = "SELECT COUNT(*) FROM adm.system_discovered "
        + "WHERE AGT_NOT_AVAILABLE = 1 and customer_id = ? AND ACCURACY >= ?";        
    /**
     * The agent's customer test sits in the ON clause, so agents of other customers never match;
     * in WHERE it would also drop every unmatched host. Only unmatched hosts that are not excluded
     * and meet the threshold are counted. Bind order: agent customer, host customer, accuracy.
     */
    private static final String SQL_SELECT_NUMBER_OF_SYSTEMS_WITHOUT_AGENTS = 
          " SELECT " 
        + "\t count(*) "
        + " FROM "
        + "\t adm.system_discovered A "
        + " LEFT JOIN "
        + "\t adm.agent agent "
        + " ON "
        + "\t\t A.ip_address = agent.ip_address "
        + "\t AND agent.customer_id = ? "
        + " WHERE "
        + "\t agent.ip_address is null AND "
        + "\t A.agt_not_available = 0 AND"
        + "\t A.customer_id = ? AND     A.ACCURACY >= ?";

    /**
     * The left join to this customer's agents leaves agent_installed.id null only for hosts with
     * no agent of the same IP, which is why agent_installed can be the constant 0. Here
     * agent_installed also names the joined subquery.
     */
    private static final String SQL_SELECT_MISSING_WITH = 
          " WITH system_discovered( " + SQL_ALL_SELECT_FIELDS + " ) AS ("
        + " SELECT "
        + " sd.ip_address, "
        + " sd.operating_system, "
        + " sd.os_version, "
        + " sd.mac_address, "
        + " sd.comment, "
        + " sd.agt_not_available, "
        + " sd.accuracy, "
        + " sd.time, "
        + " 0 AS agent_installed, "
        + " sd.hostname, "
        + " sd.operating_system "
        + " FROM adm.system_discovered sd "
        + " LEFT JOIN "
        + " \t(SELECT id, ip_address FROM adm.agent WHERE customer_id=?) AS agent_installed "
        + " ON "
        + " \tsd.ip_address = agent_installed.ip_address "
        + " WHERE "
        + " sd.customer_id = ? "
        + " AND agent_installed.id IS NULL"
        + " ) ";

   /**
    * The no-agent CTE followed by the full column select, with no filter clause; it binds like
    * SQL_SELECT_MISSING_WITH.
    */
   private static final String SQL_SELECT_MISSING_FOR_CUSTOMER = 
         " WITH system_discovered( " + SQL_ALL_SELECT_FIELDS + " ) AS ("
       + " SELECT "
       + " sd.ip_address, "
       + " sd.operating_system, "
       + " sd.os_version, "
       + " sd.mac_address, "
       + " sd.comment, "
       + " sd.agt_not_available, "
       + " sd.accuracy, "
       + " sd.time, "
       + " 0 AS agent_installed, "
       + " sd.hostname, "
       + " sd.operating_system "
       + " FROM adm.system_discovered sd "
       + " LEFT JOIN "
       + " \t(SELECT id, ip_address FROM adm.agent WHERE customer_id=?) AS agent_installed "
       + " ON "
       + " \tsd.ip_address = agent_installed.ip_address "
       + " WHERE "
       + " sd.customer_id = ? "
       + " AND agent_installed.id IS NULL"
       + " ) "
       + " SELECT "
       + SQL_ALL_SELECT_FIELDS
       + " FROM system_discovered "
       ; 
   
   /**
    * Counts the rows of the no-agent CTE, so only hosts without an agent for the customer are
    * counted.
    */
   private static final String SQL_COUNT_SELECT_ALL_FOR_CUSTOMER = 
       " WITH system_discovered( " + SQL_ALL_SELECT_FIELDS + " ) AS ("
     + " SELECT "
     + " sd.ip_address, "
     + " sd.operating_system, "
     + " sd.os_version, "
     + " sd.mac_address, "
     + " sd.comment, "
     + " sd.agt_not_available, "
     + " sd.accuracy, "
     + " sd.time, "
     + " 0 AS agent_installed, "
     + " sd.hostname, "
     + " sd.operating_system "
     + " FROM adm.system_discovered sd "
     + " LEFT JOIN "
     + " \t(SELECT id, ip_address FROM adm.agent WHERE customer_id=?) AS agent_installed "
     + " ON "
     + " \tsd.ip_address = agent_installed.ip_address "
     + " WHERE "
     + " sd.customer_id = ? "
     + " AND agent_installed.id IS NULL"
     + " ) "
     + " SELECT "
     + " COUNT(*) "
     + " FROM system_discovered "
     ; 
   
   /**
    * Keys for purge, returned in the order SQL_DELETE binds them; the customer is parameter 1 and
    * the time cutoff parameter 2.
    */
   private static final String SQL_SELECT_KEYS_FOR_CUSTOMER_BEFORE_DATE = 
     " SELECT "
   + " ip_address, "
   + " customer_id "
   + " FROM adm.system_discovered "
   + " WHERE "
   + " customer_id = ? "
   + " AND time < ?"
   ; 
   
}
