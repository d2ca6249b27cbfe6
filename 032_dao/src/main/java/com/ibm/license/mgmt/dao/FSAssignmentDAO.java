package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.filters.AgentScanningSharedFileSystemFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>Data access object for FS_ASSIGNMENT database table.</p>
 */
public class FSAssignmentDAO extends DAO {
    
    static final String COPYRIGHT = 
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    
    /** Value used by the agent designation column to indicate an ineligible state */
    public static final int DESIGNATION_INELIGIBLE = 2;

    /** Value used by the agent designation column to indicate an enabled state */
    public static final int DESIGNATION_ENABLED = 1;

    /** Value used by the agent designation column to indicate an disabled state */
    public static final int DESIGNATION_DISABLED = 0;
    
    /** Value used by the remote scan column of the shared disk table to indicate the enabled state */
    public static final int REMOTE_SCAN_ENABLED = 1;
    
    /** Value used by the remote scan column of the shared disk table to indicate the disabled state */
    public static final int REMOTE_SCAN_DISABLED = 0;

    /**
     * createVOFromRSet reads these columns by position 1 to 4, so their order must stay as listed.
     */
    private static final String ALL =
        " sd_id, agt_id, mount_point, unmounted_since ";

    /**
     * Keyed on sd_id and agt_id only, without mount_point.
     */
    private static final String SQL_LOAD =
        "SELECT " +
        ALL +
        " FROM adm.fs_assignment " +
        " WHERE " +
        " sd_id = ? " +
        " AND agt_id = ? ";

    private static final String SQL_FIND_BY_SHARED_DISK_ID = 
        "SELECT " + 
        ALL + 
        "FROM adm.fs_assignment " + 
        "WHERE sd_id = ?";
    
    private static final String SQL_FIND_BY_SHARED_DISK_ID_AND_AGENT_VERSION = 
        "SELECT " + 
        ALL + 
        "FROM adm.fs_assignment fs " +
        "JOIN adm.agent agt ON agt.id = fs.agt_id " +
        "WHERE " +  
        "  fs.sd_id = ? " +
        "AND agt.version >= ? ";
    
    private static final String SQL_FIND_AGENTS_IDS_USING_SHARED_DISK_AND_AGENT_VERSION = 
        "SELECT agt_id " +
        "FROM adm.fs_assignment fs " +
        "JOIN adm.agent agt ON agt.id = fs.agt_id " +
        "WHERE fs.sd_id = ? " +
        "AND  agt.version >= ? ";

    private static final String SQL_FIND_BY_AGENT_ID = 
        "SELECT " + 
        ALL + 
        "FROM adm.fs_assignment " + 
        "WHERE agt_id = ?";
    
    /**
     * Common part of the statements returning the agents that have a file system
     * exported from the same host and directory (or a subdirectory) as the given
     * shared disk, together with their designation.
     * 
     * The only parameter is the shared disk id.
     */
    private static final String SQL_FS_SCANNING_AGENT_INFO_BEGIN =
        " WITH fs_scanning_agent (sd_id, agt_id, mount_point, unmounted_since, hostname, agent_hostname, exported_directory, designation) AS " +
        " ( SELECT DISTINCT " +
        " a.sd_id, a.agt_id, a.mount_point, a.unmounted_since, s1.hostname, agt.hostname, s1.exported_directory, " +
        " CASE " +
        "   WHEN " +
        "     s1.agt_id = a.agt_id " +
        "   THEN 1 " +
        "  WHEN " +
        "     e.value='1' " +
        "  THEN 0 " +
        "  ELSE 2 " +
        "END as designation " +
        " FROM adm.fs_assignment a " +
        " JOIN adm.agent agt " +
        " ON agt.id = a.agt_id " +
        " JOIN adm.division division " +
        " ON agt.division_id = division.id " +
        " JOIN lic.effective_value_v e " +
        " ON e.res_id=a.agt_id " +
        " AND e.res_type=0 " +
        " AND e.conf_key_id=21 " +
        " LEFT JOIN adm.shared_disk_info s1 ON a.sd_id = s1.id " +
        " LEFT JOIN " +
        " (SELECT " +
        "    id, " +
        "    hostname, " +
        "    exported_directory, " +
        "    CASE " +
        "       WHEN " +
        "         substr(exported_directory,length(exported_directory),length(exported_directory))='/' " +
        "       THEN " +
        "         exported_directory " +
        "       ELSE " +
        "    	  exported_directory || '/' " +
        "    END as path_begin " +
        "  FROM " +
        "    adm.shared_disk_info " +
        ") AS s2 " +
        " ON " +
        "     s1.hostname = s2.hostname " +
        "     AND ( " +
        " SUBSTR(s1.exported_directory,1,length(s2.path_begin))=s2.path_begin " +
        "     OR " +
        " s1.exported_directory=s2.exported_directory " +
        "     ) " +
        " WHERE s2.id=? and division.type <> 1) ";

    /**
     * Use by findAllScanningAgents return the result
     */
    private static final String SQL_FS_SCANNING_AGENT_INFO =
        SQL_FS_SCANNING_AGENT_INFO_BEGIN +
        " SELECT sd_id, agt_id, mount_point, unmounted_since, hostname, agent_hostname, exported_directory, designation " +
        " FROM fs_scanning_agent";

    /**
     * Use by findAllScanningAgents_count count result
     */
    private static final String SQL_FS_SCANNING_AGENT_INFO_COUNT =
        SQL_FS_SCANNING_AGENT_INFO_BEGIN +
        " SELECT count(*) " +
        " FROM fs_scanning_agent";
    
    private static final String SQL_INSERT =
        "INSERT INTO adm.fs_assignment " +
        "(sd_id, agt_id, mount_point, unmounted_since) " +
        "VALUES (?, ?, ?, ?)";

    /**
     * Only unmounted_since changes. Rows are identified by sd_id, agt_id and mount_point, so an
     * update to any of those three fields matches no row.
     */
    private static final String SQL_UPDATE =
        "UPDATE adm.fs_assignment SET " +
        "unmounted_since = ? " +
        "WHERE sd_id = ? " +
        "AND agt_id = ? " +
        "AND mount_point = ? ";

    /**
     * A NULL unmounted_since never satisfies "<", so assignments without an unmounted date are
     * never removed by this statement.
     */
    private static final String SQL_DELETE_ALL_OLDER_THAN_DATE =
        "DELETE FROM adm.fs_assignment WHERE unmounted_since < ?";
    
    private static final String SQL_DELETE =
        "DELETE FROM adm.fs_assignment WHERE sd_id = ? AND agt_id = ? AND mount_point = ? ";
    
    /**
     * Constructor
     */
    protected FSAssignmentDAO() {
        super();
        tableName = "adm.fs_assignment";
    }

    /**
     * @see com.ibm.license.mgmt.dao.DAO#isUsingLastModifiedDate()
     */
    public boolean isUsingLastModifiedDate() {
        // adm.fs_assignment has no last-modified column; FSAssignmentVO.getLastModified throws for
        // the same reason.
        return false;
    }

    /**
     * @see com.ibm.license.mgmt.dao.DAO#doInsert(Connection, java.util.List)
     */
    protected void doInsert(Connection con, List<PersistentVO> pVOs)
            throws SlmException {
        PreparedStatement stmt = null;
        try {
            // One statement is reused for every element. The connection belongs to the caller and
            // is not released here.
            stmt = con.prepareStatement(SQL_INSERT);
            for (PersistentVO pVO : pVOs) {
                FSAssignmentVO fsVO = null;
                if (pVO instanceof FSAssignmentVO) {
                    fsVO = (FSAssignmentVO) pVO;
                } else {
                    // Elements before the first wrong-typed one have already been inserted on con
                    // when this is thrown.
                    throw objectTypeIncorrectSlmException();
                }
                int i = 1;
                DB2Utility.setLong(stmt, i++, fsVO.getSharedDiskOid());
                DB2Utility.setLong(stmt, i++, fsVO.getAgentOid());
                DB2Utility.setString(stmt, i++, fsVO.getMountPoint());
                // A null unmounted date is stored as SQL NULL; otherwise the Date is converted to
                // a Timestamp for the GMT setter.
                DB2Utility.setOptGmtTimestamp(stmt, i++, fsVO.getUnmountedSince() == null ? null : new Timestamp(fsVO.getUnmountedSince().getTime()));
                DB2Utility.executeUpdate(stmt);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
    }

    /**
     * @see com.ibm.license.mgmt.dao.DAO#doLoad(Connection, long)
     */
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        // The table has no single-column key, so loading by one oid is not possible;
        // load(sharedDiskOid, agentOid) is used instead.
        throw new UnsupportedOperationException("Method is not supported.");
    }

    /**
     * <p>Load the object with the agentOid, sharedDiskOid parameters from the database.</p>
     * 
     * @param agentOid The agent id.
     * @param sharedDiskOid The shared disk id.
     * @return The value object representing the loaded object.
     */
    public PersistentVO load(long sharedDiskOid, long agentOid) throws SlmException {
        // The parameter order is shared disk first, then agent, which is the order SQL_LOAD binds
        // them.
        trace.jtrace("load", "load(" + sharedDiskOid + ", " + agentOid + ")");
        Connection con = getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        FSAssignmentVO fsVO = null;
        try {
            stmt = con.prepareStatement(SQL_LOAD);
            int i = 1;
            DB2Utility.setLong(stmt, i++, sharedDiskOid);
            DB2Utility.setLong(stmt, i++, agentOid);
            rs = stmt.executeQuery();
            // Returns null when no row matches. Only the first row returned is read, even if the
            // pair has rows for several mount points.
            if (rs.next()) {
                fsVO = createVOFromRSet(rs);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        trace.jdata("load", "Loaded object " + this);
        return fsVO;
    }

    /**
     * @see com.ibm.license.mgmt.dao.DAO#doUpdate(Connection, java.util.List)
     */
    protected void doUpdate(Connection con, List<PersistentVO> pVOs)
            throws SlmException {
        PreparedStatement stmt = null;
        try {
            stmt = con.prepareStatement(SQL_UPDATE);
            for (PersistentVO pVO : pVOs) {
                FSAssignmentVO fsVO = null;
                if (pVO instanceof FSAssignmentVO) {
                    fsVO = (FSAssignmentVO) pVO;
                } else {
                    // Elements before the first wrong-typed one have already been updated on con
                    // when this is thrown.
                    throw objectTypeIncorrectSlmException();
                }
                int i = 1;
                DB2Utility.setOptGmtTimestamp(stmt, i++, fsVO.getUnmountedSince() == null ? null : new Timestamp(fsVO.getUnmountedSince().getTime()));
                DB2Utility.setLong(stmt, i++, fsVO.getSharedDiskOid());
                DB2Utility.setLong(stmt, i++, fsVO.getAgentOid());
                DB2Utility.setString(stmt, i++, fsVO.getMountPoint());
                DB2Utility.executeUpdate(stmt);
            }
        } catch (SQLException e) {
            trace.jlog("processNewEvents", "error processing new events");
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
        }
    }
    
    /**
     * @see com.ibm.license.mgmt.dao.DAO#doDelete(Connection, java.util.List)
     */
    protected void doDelete(Connection conn, List<PersistentVO> pVOs) throws SlmException {
        PreparedStatement stmt = null;
        FSAssignmentVO vo = null;
        
        // Delete the objects one by one
        for (PersistentVO pVO : pVOs) {
            vo = (FSAssignmentVO) pVO;
        
            try {
                // A new statement is prepared for each element and closed in the finally block of
                // the same iteration.
                stmt = conn.prepareStatement(SQL_DELETE);
                int i = 1;
                DB2Utility.setLong(stmt, i++, vo.getSharedDiskOid());
                DB2Utility.setLong(stmt, i++, vo.getAgentOid());
                DB2Utility.setString(stmt, i++, vo.getMountPoint());
                stmt.executeUpdate();
            } catch (SQLException e) {
                trace.jerror("doDelete", e);
                throw SqlUtility.sqlToSlmException(e);
            } finally {
                DB2Utility.close(stmt);
            }
        }
    }
    

    /**
     * Append filters and sorting to SQL query for a results panel
     */
    private PreparedStatement prepareGetAllForPanel(
            String sqlQueryStart,
            long sdOid,
            FiltersContainer filtering,
            Connection con) throws SQLException, SlmException {
        
        // The outer SELECT over fs_scanning_agent has no WHERE of its own, which is why "WHERE" is
        // passed as the keyword that introduces any filter conditions.
        PreparedStatement stmt = FilterHelper.createPreparedStatement(
                con, 
                sqlQueryStart,
                "WHERE",
                filtering);
        // Index 1 is the s2.id placeholder inside the common WITH clause, the only placeholder in
        // both scanning-agent queries.
        stmt.setLong(1, sdOid);
        return stmt;
    }
    
    /**
     * <p>Search and sort the agents able to scan the given shared disk</p>
     * 
     * @param sdOid the oid of the shared disk
     * @param filters AgentScanningSharedFileSystemFilters
     */
    public List<FSScanningAgentsInfoVO> findAllScanningAgents(
            long sdOid,
            AgentScanningSharedFileSystemFilters filters) throws SlmException {
        PreparedStatement stmt = null;
        Connection con = null;
        ResultSet rs = null;

        List<FSScanningAgentsInfoVO> list =
            new ArrayList<FSScanningAgentsInfoVO>();
        try {
            con = getConnection();

            // The query lists assignments whose disk (s1) is on the same host as disk sdOid (s2)
            // and whose exported directory equals or lies under s2's. A '/' is appended to s2's
            // directory before the prefix test: for "/export/data" the prefix is "/export/data/",
            // so "/export/data/sub" matches and "/export/database" does not, while "/export/data"
            // itself matches by equality. Agents in divisions of type 1 are left out.
            stmt = prepareGetAllForPanel(
                    SQL_FS_SCANNING_AGENT_INFO,
                    sdOid,
                    filters,
                    con);
            rs = stmt.executeQuery();
            int count = 0;
            // Without filters there is no paging and every row is returned.
            int rowCount = Integer.MAX_VALUE;
            if (filters != null) {
                // absolute(n) leaves the cursor on row n, and the next() below moves past it, so
                // rowStart is the number of rows skipped. With rowStart 20 and rowCount 10, rows
                // 21 to 30 are returned; with rowStart 0 the cursor sits before the first row.
                // This relies on the statement from FilterHelper producing a scrollable result
                // set.
                rs.absolute(filters.getRowStart());
                rowCount = filters.getRowCount();
            }
            // next() runs before the count test, so reading stops once rowCount rows have been
            // added; one extra row may be advanced over but is never read.
            while (rs.next() && (count++ < rowCount)) {
                FSScanningAgentsInfoVO vo = new FSScanningAgentsInfoVO();
                int i = 1;
                vo.filesystemId = DB2Utility.getLong(rs, i++); // sd_id
                vo.agentId = DB2Utility.getLong(rs, i++); // agt_id
                vo.mountPoint = DB2Utility.getOptString(rs, i++);
                // Columns 4 (unmounted_since) and 5 (the disk's hostname) are skipped, so hostName
                // is read from column 6, agent_hostname. These indexes follow the column order of
                // the outer SELECT and must change with it.
                i++;
                i++;
                vo.hostName = DB2Utility.getOptString(rs, i++);
                vo.exportedDirectory = DB2Utility.getOptString(rs, i++);
                // Designation is 1 (DESIGNATION_ENABLED) when the agent is the one recorded in
                // shared_disk_info for the assignment's disk, 0 (DESIGNATION_DISABLED) when its
                // effective configuration value is '1', and 2 (DESIGNATION_INELIGIBLE) otherwise.
                vo.designation = DB2Utility.getInteger(rs, i++);
                list.add(vo);
            }

        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
    
        return list;
    }
    
    /**
     * <p>The goal of this method is to return the total rows in the result set after we apply filtering</p>
     * 
     * @param sdOid the oid of the shared disk
     * @param filters AgentScanningSharedFileSystemFilters
     * @return totalSetRows
     * @throws SlmException
     */
    public int findAllScanningAgents_count(long sdOid, AgentScanningSharedFileSystemFilters filters) throws SlmException {

        PreparedStatement stmt = null;
        Connection con = null;
        ResultSet rs = null;
        int result = 0;

        try {

            con = getConnection();
            // Sorting is cleared on countFilters, not on the filters object the caller passed in.
            FiltersContainer countFilters = new FiltersContainer(filters);
            
            // The sorting is irrelevant for getting the total number so we can clear the list of sorted columns 
            countFilters.clearSortedColumns();

            stmt = prepareGetAllForPanel(
                    SQL_FS_SCANNING_AGENT_INFO_COUNT, 
                    sdOid, 
                    countFilters,
                    con);

            rs = stmt.executeQuery();
            // count(*) without GROUP BY yields exactly one row.
            DB2Utility.forceNextResultSet(rs);
            result = DB2Utility.getInteger(rs, 1);

        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }

        return result;
    }

    /**
     * <p>This method returns a list with all the FSAssignmentVO (active and inactive)
     * representing a specific shared disk</p>
     * 
     * @param sharedDiskId The id of the shared disk
     * @return List of FSAssignmentVO
     * @throws SlmException
     */
    public List<FSAssignmentVO> findAllAssignmentsForSharedDisk(long sharedDiskId) throws SlmException {
        List<FSAssignmentVO> voList = new ArrayList<FSAssignmentVO>();
    
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(SQL_FIND_BY_SHARED_DISK_ID);
            DB2Utility.setLong(stmt, 1, sharedDiskId);
            rset = stmt.executeQuery();
            while (rset.next()) {
                voList.add(createVOFromRSet(rset));
            }
        } catch (SQLException e) {
            trace.jerror("findAllAssignmentsForSharedDisk", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rset);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return voList;
    }
    
    /**
     * <p>This method returns a list with all the FSAssignmentVO (active and inactive)
     * representing a specific shared disk, with a specific version or bigger</p>
     * 
     * @param sharedDiskId The id of the shared disk
     * @param version The minimum version of agents
     * @return List of FSAssignmentVO
     * @throws SlmException
     */
    public List<FSAssignmentVO> findAllAssignmentsForSharedDisk(long sharedDiskId, String version) throws SlmException {
        List<FSAssignmentVO> voList = new ArrayList<FSAssignmentVO>();
    
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(SQL_FIND_BY_SHARED_DISK_ID_AND_AGENT_VERSION);
            int i = 1;
            DB2Utility.setLong(stmt, i++, sharedDiskId);
            DB2Utility.setString(stmt, i++, version);
            rset = stmt.executeQuery();
            while (rset.next()) {
                voList.add(createVOFromRSet(rset));
            }
        } catch (SQLException e) {
            trace.jerror("findAllAssignmentsForSharedDisk", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rset);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return voList;
    }
    
    /**
     * <p>This method returns the list of agent ids that are using a specific shared disk
     * with a specific agent version or higher.</p>
     * 
     * @param sharedDiskId The id of the shared disk
     * @param version The minimum version of agents
     * @return List of agent ids
     * @throws SlmException
     */
    public List<Long> findAgentsIdForSharedDisk(long sharedDiskId, String version) throws SlmException {
        List<Long> voList = new ArrayList<Long>();
    
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(SQL_FIND_AGENTS_IDS_USING_SHARED_DISK_AND_AGENT_VERSION);
            int i = 1;
            DB2Utility.setLong(stmt, i++, sharedDiskId);
            DB2Utility.setString(stmt, i++, version);
            rset = stmt.executeQuery();
            while (rset.next()) {
                voList.add(rset.getLong(1));
            }
        } catch (SQLException e) {
            trace.jerror("findAllAssignmentsForSharedDisk", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rset);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return voList;
    }
    
    /**
     * <p>This method returns a list with all the FSAssignmentVO (active and inactive)
     * representing file systems which have the shared disk mounted from agent's machine.</p>
     * 
     * @param agentId The id of the agent.
     * @return List of FSAssignmentVO
     * @throws SlmException
     */
    public List<FSAssignmentVO> findAllAssignmentsForAgent(long agentId) throws SlmException {
        List<FSAssignmentVO> voList = new ArrayList<FSAssignmentVO>();

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(SQL_FIND_BY_AGENT_ID);
            DB2Utility.setLong(stmt, 1, agentId);
            rset = stmt.executeQuery();
            while (rset.next()) {
                voList.add(createVOFromRSet(rset));
            }
        } catch (SQLException e) {
            trace.jerror("findAllAssignmentsForAgent", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rset);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return voList;
    }
    
    /**
     * <p>Removes all the fs assignments for which the unmounted date is before the boundary date.</p>
     * 
     * @param boundaryDate The boundary date.
     * @return The number of records deleted
     * @throws SlmException
     */
    public int deleteAllUnmountedSince(Timestamp boundaryDate) throws SlmException {
    
        Connection conn = null;
        PreparedStatement stmt = null;
        // -1 is never returned, because a successful executeUpdate overwrites it and a failure
        // leaves the method through the exception.
        int noAssignmentsDeleted = -1;
        try {
            conn = getConnection();
            stmt = conn.prepareStatement(SQL_DELETE_ALL_OLDER_THAN_DATE);
            // Written as GMT, matching how unmounted_since is stored by doInsert and doUpdate.
            DB2Utility.setGmtTimestamp(stmt, 1, boundaryDate);
            noAssignmentsDeleted = stmt.executeUpdate();
        } catch (SQLException e) {
            trace.jerror("findAllOlderThan", e);
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return noAssignmentsDeleted;
    }
    
    
    /**
     * <p>Helper method for creating a value object representing a row in the database.</p>
     * @param rset The result set from a SELECT query.
     */
    private FSAssignmentVO createVOFromRSet(ResultSet rset) throws SQLException {
        FSAssignmentVO vo = new FSAssignmentVO();
        vo.setSharedDiskOid(DB2Utility.getLong(rset, 1));
        vo.setAgentOid(DB2Utility.getLong(rset, 2));
        vo.setMountPoint(DB2Utility.getString(rset, 3));
        Timestamp unmountedSince = DB2Utility.getOptGmtTimestamp(rset, 4);
        // This converts back to java.util.Date, the type the value object holds; NULL stays null.
        vo.setUnmountedSince(unmountedSince == null ? null : new Date(unmountedSince.getTime()));
        return vo;
    }

    /**
     * Class representing a VO for FSAssignment table.
     */
    public static class FSAssignmentVO extends PersistentVO {
        private long sharedDiskOid;
        private long agentOid;
        private String mountPoint;
        private Date unmountedSince;
        
        public FSAssignmentVO() {
            super();
        }

        public long getAgentOid() {
            return agentOid;
        }

        public void setAgentOid(long agentOid) {
            this.agentOid = agentOid;
        }

        public String getMountPoint() {
            return mountPoint;
        }

        public void setMountPoint(String mountPoint) {
            this.mountPoint = mountPoint;
        }

        public long getSharedDiskOid() {
            return sharedDiskOid;
        }

        public void setSharedDiskOid(long sharedDiskId) {
            this.sharedDiskOid = sharedDiskId;
        }

        public Date getUnmountedSince() {
            return unmountedSince;
        }

        public void setUnmountedSince(Date unmountedSince) {
            this.unmountedSince = unmountedSince;
        }
        
        public Timestamp getLastModified() {
            // The table has no such column, which is why isUsingLastModifiedDate returns false.
            throw new UnsupportedOperationException("LastModified attribute does not exist in FSAssignmentVO.");
        }
        
        /**
         * @see com.ibm.license.mgmt.dao.DAO.PersistentVO#toString()
         */
        public String toString() {
            return String.format(
                    "SharedDiskOid: %d, agentOid: %d, mountPoint: %s, unmountedSince: %s",
                    this.sharedDiskOid,
                    this.agentOid,
                    this.mountPoint,
                    this.unmountedSince);
        }
    }
    
    /**
     * class to hold information as to whether an agent can scan a file system and if so, is it enabled for scanning
     */
    public class FSScanningAgentsInfoVO {
        
        /**
         * These fields have no setters. Only findAllScanningAgents fills them, which works because
         * it is the enclosing class. The class is not static, so new instances need an instance of
         * FSAssignmentDAO.
         */
        private long filesystemId;
        private long agentId;
        /**
         * Holds one of the DESIGNATION_* values: 0, 1 or 2.
         */
        private int designation;
        private String hostName;
        private String exportedDirectory;
        private String mountPoint;
        
        public FSScanningAgentsInfoVO() { 
            super();
        }
 
        public long getFilesystemId() {
            return filesystemId;
        }

        
        public long getAgentId() {
            return agentId;
        }
        
        public int getDesignation() {
            return designation;
        }
        
        public String getHostName() {
            return hostName;
        }
        
        public String getExportedDirectory() {
            return exportedDirectory;
        }
        
        public String getMountPoint() {
            return mountPoint;
        }
        
        /** 
         * @return string representation of value object
         */
        public String toString() {
            return String.format(
                "filesystemId: %d, agentId: %d, designation: %d, hostName: %s, exportedDirectory: %s, mountPoint: %s",
                this.filesystemId,
                this.agentId,
                this.designation,
                this.hostName,
                this.exportedDirectory,
                this.mountPoint);
        }  
    }
}
