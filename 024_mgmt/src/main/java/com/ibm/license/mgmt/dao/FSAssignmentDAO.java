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
import java.util.Iterator;
import java.util.List;

/**
 * DAO for the table ADM.FS_ASSIGNMENT.
 */

public class FSAssignmentDAO extends DAO {
  static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. "
          + "All rights reserved.";

  /** Possible values for the field designation */
  public static final int DESIGNATION_INELIGIBLE = 2;
  /**
   * The SQL CASE writes this designation as the literal 1, so changing the constant does not
   * change what the query returns.
   */
  public static final int DESIGNATION_ENABLED = 1;
  /**
   * The scanning-agent SQL splices this in as the designation for an agent that does not own the
   * disk but whose effective value equals REMOTE_SCAN_ENABLED.
   */
  public static final int DESIGNATION_DISABLED = 	0;
  
  /**
   * This is concatenated into the SQL inside quotes and compared with e.value as text, e.g. '1'.
   */
  public static final int REMOTE_SCAN_ENABLED = 1;
  public static final int REMOTE_SCAN_DISABLED = 	0;
  
  /**
   * Fields (all of them) in SQL format
   */
  private static final String ALL = " sd_id, agt_id, mount_point, "
          + "unmounted_since ";

  /**
   * SQL used to load a single record
   */
  private static final String SQL_LOAD = "SELECT " + ALL +
      " FROM adm.fs_assignment " +
      " WHERE " +
      " sd_id = ? " + 
      " AND agt_id = ? ";
  
  /**
   * SQL used to retrieve all assignments for a shared disk.
   */
  private static final String SQL_FIND_BY_SHARED_DISK_ID = 
	"SELECT " + ALL + "FROM adm.fs_assignment WHERE sd_id = ?";
  
  /**
   * SQL used to retrieve all assignments for a shared disk given
   * an agent with at least a certain version.
   */
  private static final String SQL_FIND_BY_SHARED_DISK_ID_AND_AGENT_VERSION = 
    "SELECT " + ALL + "FROM adm.fs_assignment fs JOIN adm.agent agt ON agt.id = fs.agt_id WHERE " +
	"  fs.sd_id = ? AND agt.version >= ? ";
  
  /**
   * SQL used to retrieve agent ids for a shared disk given
   * an agent with at least a certain version.
   */
  private static final String SQL_FIND_AGENTS_IDS_USING_SHARED_DISK_AND_AGENT_VERSION = 
    "SELECT agt_id FROM adm.fs_assignment fs JOIN adm.agent agt ON agt.id = fs.agt_id WHERE fs.sd_id = ? AND "
      + " agt.version >= ? ";
  
  /**
   * SQL used to retrieve all assignments for an agent.
   */
  private static final String SQL_FIND_BY_AGENT_ID = 
	"SELECT " + ALL + "FROM adm.fs_assignment WHERE agt_id = ?";

  /**
   * Common part of the scanning agent queries. The shared disk given as
   * parameter (s2.id) is joined with all the disks having the same
   * hostname and an overlapping exported directory. These disks are then
   * joined with the fs assignments to get the agents mapped to them.
   * The designation column tells which agent can be used to scan the
   * shared disk:
   * 1 - the agent owning the shared disk
   * 0 - remote scan is enabled for the agent
   * 2 - ineligible
   */
  private static final String SQL_FS_SCANNING_AGENT_INFO_BEGIN = 
    " WITH fs_scanning_agent (sd_id, agt_id, mount_point, unmounted_since, " +
    "hostname, agent_hostname, exported_directory, designation) AS  " +
    "( SELECT DISTINCT  " +
    "a.sd_id, a.agt_id, a.mount_point, a.unmounted_since, " +
    "s1.hostname, agt.hostname, s1.exported_directory,  " +
    "CASE    " +
    "WHEN      " +
    "s1.agt_id = a.agt_id    " +
    "THEN 1   " +
    "WHEN      " +
    "e.value='" + REMOTE_SCAN_ENABLED + "'   " +
    "THEN " + DESIGNATION_DISABLED + "   ELSE " + DESIGNATION_INELIGIBLE + " END as designation  " +
    "FROM adm.fs_assignment a  " +
    "JOIN adm.agent agt  " +
    "ON agt.id = a.agt_id  " +
    "JOIN adm.division division  " +
    "ON agt.division_id = division.id  " +
    "JOIN lic.effective_value_v e  " +
    "ON e.res_id=a.agt_id  " +
    "AND e.res_type=0  " +
    "AND e.conf_key_id=21  " +
    "LEFT JOIN adm.shared_disk_info s1 ON a.sd_id = s1.id  " +
    "LEFT JOIN  " + 
    "(SELECT     " + 
    "id,     " + 
    "hostname,     " + 
    "exported_directory,     " + 
    "CASE        " +
    "WHEN          " +  
    "substr(exported_directory,length(exported_directory),length(exported_directory))='/'        " +  
    "THEN          " +  
    "exported_directory        " + 
    "ELSE     \t  " +  
    "exported_directory || '/'     " +  
    "END as path_begin   " +  
    "FROM     " + 
    "adm.shared_disk_info " +  
    ") AS s2  " + 
    "ON      " + 
    "s1.hostname = s2.hostname      " + 
    "AND (  SUBSTR(s1.exported_directory,1,length(s2.path_begin))=s2.path_begin      " +  
    "OR  s1.exported_directory=s2.exported_directory      " +  
    ")  " + 
    "WHERE s2.id=? and division.type <> 1) "; 
  

  /**
   * The WITH clause pairs the given disk (s2) with every disk on the same hostname whose exported
   * directory equals it or lies beneath it. It then lists the agents assigned to those disks, with
   * DISTINCT removing repeated join rows. path_begin is the exported directory with a trailing
   * slash added when missing. For '/export' it is '/export/', so '/export/home' matches by prefix,
   * '/export' matches through the equality test, and '/exporthome' does not match. Because the
   * WHERE tests s2.id, an assignment whose disk has no such match is never returned.
   */
  private static final String SQL_FS_SCANNING_AGENT_INFO = 
    SQL_FS_SCANNING_AGENT_INFO_BEGIN +
    " SELECT sd_id, agt_id, mount_point, unmounted_since, hostname, agent_hostname, " +
    "exported_directory, designation " +
    " FROM fs_scanning_agent";

  /**
   * This shares the WITH clause and its single placeholder with the row query, so both see the
   * same rows. The count is not limited by paging, which findAllScanningAgents applies only while
   * reading.
   */
  private static final String SQL_FS_SCANNING_AGENT_INFO_COUNT = 
    SQL_FS_SCANNING_AGENT_INFO_BEGIN +
    " SELECT count(*) " + 
    " FROM fs_scanning_agent";

  /** SQL used to insert a single record */
  private static final String SQL_INSERT = "INSERT INTO adm.fs_assignment " +
      "(sd_id, agt_id, mount_point, unmounted_since) VALUES " + "(?, ?, ?, ?)";

  /**
   * SQL used to update a single record 
   */
  private static final String SQL_UPDATE = "UPDATE adm.fs_assignment " +
      "SET unmounted_since = ? " +
      "WHERE " +
      "sd_id = ? " +
      "AND agt_id = ? " + 
      "AND mount_point = ? ";
  
  /**
   * SQL used to delete all records unmounted before a given date
   */
  private static final String SQL_DELETE_ALL_OLDER_THAN_DATE = 
	"DELETE FROM adm.fs_assignment " + "WHERE unmounted_since < ?";

  /**
   * SQL used to delete a single record
   */
  private static final String SQL_DELETE = "DELETE FROM adm.fs_assignment " +
      "WHERE sd_id = ? " +
      "AND agt_id = ? " + 
      "AND mount_point = ? ";
  
  /**
   * Constructor.
   */
  protected FSAssignmentDAO() {
      tableName = "adm.fs_assignment";
  }
  
  /**
   * The table has no last-modified column (see ALL), which matches FSAssignmentVO.getLastModified
   * throwing.
   */
  public boolean isUsingLastModifiedDate() {
    return false;
  }
  
  /**
   * {@inheritDoc}
   */
  protected void doInsert(Connection connection, List<PersistentVO> vos) throws SlmException {
    PreparedStatement pstmt = null;
    try {
      // One statement is reused and executed once per value object. If an element has the wrong
      // type, the rows before it have already been executed on the caller's connection.
      pstmt = connection.prepareStatement(SQL_INSERT);

      for (PersistentVO vo : vos) {

        FSAssignmentVO myVo = null;

        // cast object
        if (vo instanceof FSAssignmentVO) {
          myVo = (FSAssignmentVO) vo;
        } else {
          throw objectTypeIncorrectSlmException();
        }

        int i = 0;
        // Parameters are bound in the order of the column list of SQL_INSERT.
        DB2Utility.setLong(pstmt, ++i, myVo.getSharedDiskOid());
        DB2Utility.setLong(pstmt, ++i, myVo.getAgentOid());
        DB2Utility.setString(pstmt, ++i, myVo.getMountPoint());
        // A null unmounted date is stored as null and means the filesystem is still mounted.
        DB2Utility.setOptGmtTimestamp(pstmt, ++i, (myVo.getUnmountedSince() == null ? null : new Timestamp(myVo.getUnmountedSince().getTime())));
        DB2Utility.executeUpdate(pstmt);
      }

    } catch (SQLException sQLE) {
      throw SqlUtility.sqlToSlmException(sQLE);
    } finally {
    	DB2Utility.close(pstmt);
    }
  }

 
  /**
   * Not supported, the records of this table have no single oid.
   */
  protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
    // Rows are keyed by shared disk, agent and mount point together, so there is no single oid to
    // load by.
    throw new UnsupportedOperationException("Method is not supported.");
  }

  /**
   * 
   * Loads a record from the table given the shared disk and the agent.
   * 
   * @param diskOid the oid of the shared disk
   * @param agentOid the oid of the agent
   * @return the record value object, or null if not found
   */
  public PersistentVO load(long diskOid, long agentOid) throws SlmException {
    trace.jtrace("load", "load(" + diskOid + ", " + agentOid + ")");

    Connection con = getConnection();
    PreparedStatement pstmt = null;
    ResultSet rset = null;
    FSAssignmentVO vo = null;
    try {
      // SQL_LOAD filters on disk and agent but not on mount point. When an agent has several mount
      // points for the disk, only the first row returned is loaded, in no defined order.
      pstmt = con.prepareStatement(SQL_LOAD);
      int i = 0;
      DB2Utility.setLong(pstmt, ++i, diskOid);
      DB2Utility.setLong(pstmt, ++i, agentOid);
      
      rset = pstmt.executeQuery();

      if (rset.next()) {
        vo = createVOFromRSet(rset);
      }
    } catch (SQLException sqlE) {
      throw SqlUtility.sqlToSlmException(sqlE);
    } finally {
      DB2Utility.close(rset);
      DB2Utility.close(pstmt);
      releaseConnection(con);
    }

    trace.jdata("load", "Loaded object " + this);
    return vo;
  }

  /**
   * @see com.ibm.license.mgmt.dao.DAO#doUpdate(Connection, List)
   */
  protected void doUpdate(Connection connection, List<PersistentVO> vos) throws SlmException {
    PreparedStatement pstmt = null;
    try {
      pstmt = connection.prepareStatement(SQL_UPDATE);
      for (PersistentVO vo : vos) {
        FSAssignmentVO myVo = null;
        // cast object
        if (vo instanceof FSAssignmentVO) {
          myVo = (FSAssignmentVO) vo;
        } else {
          throw objectTypeIncorrectSlmException();
        }

        int i = 0;
        // Parameters are bound in SQL_UPDATE order: the new unmounted date first, then the three
        // key columns. Only unmounted_since changes, and the row is found by (sd_id, agt_id,
        // mount_point).
        DB2Utility.setOptGmtTimestamp(pstmt, ++i, (myVo.getUnmountedSince() == null ? null : new Timestamp(myVo.getUnmountedSince().getTime())));
        DB2Utility.setLong(pstmt, ++i, myVo.getSharedDiskOid());
        DB2Utility.setLong(pstmt, ++i, myVo.getAgentOid());
        DB2Utility.setString(pstmt, ++i, myVo.getMountPoint());
        DB2Utility.executeUpdate(pstmt);
      }
    } catch (SQLException e) {
      trace.jlog("processNewEvents", "error processing new events");
      throw SqlUtility.sqlToSlmException(e);
    } finally {
      DB2Utility.close(pstmt);
    }
  }

  /**
   * @see com.ibm.license.mgmt.dao.DAO#doDelete(Connection, List)
   */
  protected void doDelete(Connection con, List<PersistentVO> vos) throws SlmException {
    PreparedStatement pstmt = null;
    // Each element is cast directly, so a wrong type raises ClassCastException rather than the
    // type-error SlmException. A new statement is prepared and closed for every element.
    for (Iterator<PersistentVO> iter = vos.iterator(); iter.hasNext();) {
      // cast object
      FSAssignmentVO vo = (FSAssignmentVO) iter.next();

      try {
        pstmt = con.prepareStatement(SQL_DELETE);
        int i = 0;
        DB2Utility.setLong(pstmt, ++i, vo.getSharedDiskOid());
        DB2Utility.setLong(pstmt, ++i, vo.getAgentOid());
        DB2Utility.setString(pstmt, ++i, vo.getMountPoint());
        pstmt.executeUpdate();
      } catch (SQLException sqlE) {
        trace.jerror("doDelete", sqlE);
        throw SqlUtility.sqlToSlmException(sqlE);
      } finally {
        DB2Utility.close(pstmt);
      }
    }

  }

  
  private PreparedStatement prepareGetAllForPanel(String sql, long sharedDiskId, FiltersContainer filters, Connection con) throws SQLException, SlmException {
    PreparedStatement pstmt = FilterHelper.createPreparedStatement(con, sql, "WHERE", filters);
    // The scanning-agent SQL has one placeholder, s2.id, and it comes first in the text, so the
    // disk id is always bound at index 1.
    pstmt.setLong(1, sharedDiskId);
    return pstmt;
  }
 
  /**
   * Used to get the agent details for a shared disk. 
   * 
   * SQL_FS_SCANNING_AGENT_INFO is used to retrieve the designation column. 
   * For more details see comments in SQL_FS_SCANNING_AGENT_INFO_BEGIN.
   * 
   * @param sharedDiskId The ID of the shared disk.
   * @param filters The filters to be applied on result.
   * @return List of <code>FSScanningAgentsInfoVO</code>.
   * @throws SlmException If an error occurs during any of the database 
   * 						operation.
   */
  public List<FSScanningAgentsInfoVO> findAllScanningAgents(long sharedDiskId, AgentScanningSharedFileSystemFilters filters) throws SlmException {
    PreparedStatement pstmt = null;
    Connection con = null;
    ResultSet rs = null;
    List<FSScanningAgentsInfoVO> result = new ArrayList<FSScanningAgentsInfoVO>();
    try {
      con = getConnection();
      pstmt = prepareGetAllForPanel(SQL_FS_SCANNING_AGENT_INFO, sharedDiskId, filters, con);
      rs = pstmt.executeQuery();
      // With null filters every row is returned, starting from the first.
      int rows = Integer.MAX_VALUE;
      int rowCount = 0;
      if (filters != null) {
        // absolute(n) leaves the cursor on row n, and the loop's next() then moves past it, so
        // getRowStart works as a count of rows to skip. rowStart 20 with rowCount 10 returns rows
        // 21 to 30, and 0 starts at the first row.
        rs.absolute(filters.getRowStart());
        rows = filters.getRowCount();
      }

      // next() runs before the counter check, so once the page is full one more row has been
      // fetched but is not read.
      while(rs.next() && (rowCount++ < rows)) {
        // FSScanningAgentsInfoVO is an inner class, so each instance is tied to this DAO. It has
        // no setters, and its private fields are filled in here directly.
        FSScanningAgentsInfoVO vo = new FSScanningAgentsInfoVO();
        vo.filesystemId = DB2Utility.getLong(rs, 1);
        vo.agentId = DB2Utility.getLong(rs, 2);
        vo.mountPoint = DB2Utility.getOptString(rs, 3);
        // Column 6 is the agent's hostname, not the disk's. Columns 4 (unmounted_since) and 5
        // (disk hostname) are not read.
        vo.hostName = DB2Utility.getOptString(rs, 6);
        vo.exportedDirectory = DB2Utility.getOptString(rs, 7);
        vo.designation = DB2Utility.getInteger(rs, 8);
        result.add(vo);
      }
    } catch (SQLException sqlE) {
      throw SqlUtility.sqlToSlmException(sqlE);
    } finally {
      DB2Utility.close(rs);
      DB2Utility.close(pstmt);
      releaseConnection(con);
    }
    
    return result;
  }

  /**
   * Used to find the count of all scanning agents for a particular
   * shared disk after applying the given filters.
   * 
   * @param sharedDiskId The ID of the shared disk.
   * @param filters The filters to be applied on result.
   * @return the count of all scanning agents for a particular shared disk
   * 			 after applying the given filters.
   * @throws SlmException If an error occurs during any of the database 
   * 						operation.
   */
  public int findAllScanningAgents_count(long sharedDiskId, AgentScanningSharedFileSystemFilters filters) throws SlmException {
    PreparedStatement pstmt = null;
    Connection con = null;
    ResultSet rs = null;
    int count = 0;
    try {
      con = getConnection();
      // Sorting cannot change a count, so the sort columns are dropped from a copy, which leaves
      // the caller's filters unchanged.
      FiltersContainer filtersWOsort = new FiltersContainer(filters);
      filtersWOsort.clearSortedColumns();
      pstmt = prepareGetAllForPanel(SQL_FS_SCANNING_AGENT_INFO_COUNT, sharedDiskId, filtersWOsort, con);
      rs = pstmt.executeQuery();
      // count(*) yields exactly one row, and it is read only after the cursor is moved onto it.
      DB2Utility.forceNextResultSet(rs);
      count = DB2Utility.getInteger(rs, 1);
    } catch (SQLException sqlE) {
      throw SqlUtility.sqlToSlmException(sqlE);
    } finally {
      DB2Utility.close(rs);
      DB2Utility.close(pstmt);
      releaseConnection(con);
    }
    return count;
  }
 
  /**
   * A record is identified by shared disk, agent and mount point together, and doUpdate changes
   * only unmountedSince.
   */
  public static class FSAssignmentVO extends PersistentVO {
    private long sharedDiskOid;
    
    /**
     * The OID of the agent for this assignment.
     */
    private long agentOid;
    
    /**
     * The mount point.
     */
    private String mountPoint;
    
    /**
     * The last time the filesystem was unmounted, or null if it has yet to be
     * unmounted.
     */
    private Date unmountedSince;
    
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
    public void setSharedDiskOid(long sharedDiskOid) {
      this.sharedDiskOid = sharedDiskOid;
    }
    public Date getUnmountedSince() {
      return unmountedSince;
    }
    
    public Timestamp getLastModified() {
      throw new UnsupportedOperationException(
    	"LastModified attribute does not exist in FSAssignmentVO.");
    } 
    
    public void setUnmountedSince(Date unmountedSince) {
      this.unmountedSince = unmountedSince;
    }
    
    public String toString() {
      return String.format("SharedDiskOid: %d, agentOid: %d, mountPoint: %s, unmountedSince: %s", sharedDiskOid,
              agentOid, mountPoint, unmountedSince );
    }
  }

  /**
   * This class provides agent details for a shared disk together with the
   * scan designation. For detailed information on designation, please refer
   * to <code>SQL_FS_SCANNING_AGENT_INFO_BEGIN</code>.
   */
  public class FSScanningAgentsInfoVO {
    private long filesystemId;

    private long agentId;

    private int designation;

    private String hostName;
    
    private String exportedDirectory;

    private String mountPoint;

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

    public String toString() {
      return String.format("filesystemId: %d, agentId: %d, designation: %d, "
              + "hostName: %s, exportedDirectory: %s, mountPoint: %s", filesystemId, agentId, designation, hostName,
              exportedDirectory, mountPoint);
    }
  }
  
  
  /**
   * Find all the assignments for a particular shared disk.
   * @param sdOid The shared disk to load assignments.
   * @return A qualifying list of assignments.
   * @throws SlmException If an unforeseen error occurs that cannot be recovered
   * 		   from.
   */  
  public List<FSAssignmentVO> findAllAssignmentsForSharedDisk(long sdOid) throws SlmException {
    List<FSAssignmentVO> result = new ArrayList<FSAssignmentVO>();
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rset = null;
    try {
      con = getConnection();
      pstmt = con.prepareStatement(SQL_FIND_BY_SHARED_DISK_ID);

      int i = 0;
      DB2Utility.setLong(pstmt, ++i, sdOid);

      rset = pstmt.executeQuery();

      while (rset.next()) {
        FSAssignmentVO vo = createVOFromRSet(rset);
        result.add(vo);
      }
    } catch (SQLException sqlE) {
      trace.jerror("findAllAssignmentsForSharedDisk", sqlE);
      throw SqlUtility.sqlToSlmException(sqlE);
    } finally {
      DB2Utility.close(rset);
      DB2Utility.close(pstmt);
      releaseConnection(con);
    }
    return result;
  }
  
  /**
   * Find all the assignments for a particular shared disk.
   * @param sdOid The shared disk to load assignments.
   * @param minAgentVersion The minimum version to limit results to.
   * @return A qualifying list of assignments.
   * @throws SlmException If an unforeseen error occurs that cannot be recovered
   * 		   from.
   */  
  public List<FSAssignmentVO> findAllAssignmentsForSharedDisk(long sdOid, String minAgentVersion) throws SlmException {
    List<FSAssignmentVO> result = new ArrayList<FSAssignmentVO>();
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rset = null;
    try {
      con = getConnection();
      pstmt = con.prepareStatement(SQL_FIND_BY_SHARED_DISK_ID_AND_AGENT_VERSION);

      int i = 0;
      DB2Utility.setLong(pstmt, ++i, sdOid);
      DB2Utility.setString(pstmt, ++i, minAgentVersion);

      rset = pstmt.executeQuery();

      while (rset.next()) {
        FSAssignmentVO vo = createVOFromRSet(rset);
        result.add(vo);
      }
    } catch (SQLException sqlE) {
      trace.jerror("findAllAssignmentsForSharedDisk", sqlE);
      throw SqlUtility.sqlToSlmException(sqlE);
    } finally {
      DB2Utility.close(rset);
      DB2Utility.close(pstmt);
      releaseConnection(con);
    }
    return result;
  }
  
  public List<Long> findAgentsIdForSharedDisk(long sdOid, String minAgentVersion) throws SlmException {
    List<Long> result = new ArrayList<Long>();
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rset = null;
    try {
      con = getConnection();
      pstmt = con.prepareStatement(SQL_FIND_AGENTS_IDS_USING_SHARED_DISK_AND_AGENT_VERSION);

      int i = 0;
      DB2Utility.setLong(pstmt, ++i, sdOid);
      DB2Utility.setString(pstmt, ++i, minAgentVersion);

      rset = pstmt.executeQuery();

      while (rset.next()) {
        // The query has no DISTINCT, so an agent with several assignment rows for the disk is
        // added once per row.
        result.add(rset.getLong(1));
      }
    } catch (SQLException sqlE) {
      trace.jerror("findAllAssignmentsForSharedDisk", sqlE);
      throw SqlUtility.sqlToSlmException(sqlE);
    } finally {
      DB2Utility.close(rset);
      DB2Utility.close(pstmt);
      releaseConnection(con);
    }
    return result;
  }

  /**
   * Find all the assignments for a particular agent
   * @param agentOid The agent to load assignments.
   * @return A qualifying list of assignments.
   * @throws SlmException If an unforeseen error occurs that cannot be recovered
   * 		   from.
   */  
  public List<FSAssignmentVO> findAllAssignmentsForAgent(long agentOid) throws SlmException {
    List<FSAssignmentVO> result = new ArrayList<FSAssignmentVO>();
    Connection con = null;
    PreparedStatement pstmt = null;
    ResultSet rset = null;
    try {
      con = getConnection();
      pstmt = con.prepareStatement(SQL_FIND_BY_AGENT_ID);

      int i = 0;
      DB2Utility.setLong(pstmt, ++i, agentOid);

      rset = pstmt.executeQuery();

      while (rset.next()) {
        FSAssignmentVO vo = createVOFromRSet(rset);
        result.add(vo);
      }
    } catch (SQLException sqlE) {
      trace.jerror("findAllAssignmentsForAgent", sqlE);
      throw SqlUtility.sqlToSlmException(sqlE);
    } finally {
      DB2Utility.close(rset);
      DB2Utility.close(pstmt);
      releaseConnection(con);
    }
    return result;
  }

  /**
   * Deletes all assignments where unmounted_since field is older than a given
   * date.
   * @param timestamp The date threshold to start deleting.
   * @return The number of records deleted.
   * @throws SlmException If an error occurs. 
   */
  public int deleteAllUnmountedSince(Timestamp timestamp) throws SlmException {
    Connection con = null;
    PreparedStatement pstmt = null;
    int num = -1;
    try {
      con = getConnection();
      // Rows with a null unmounted_since never satisfy "<", so assignments that are still mounted
      // are kept. Rows exactly at the timestamp are kept as well.
      pstmt = con.prepareStatement(SQL_DELETE_ALL_OLDER_THAN_DATE);
      
      int i = 0;
      DB2Utility.setGmtTimestamp(pstmt, ++i, timestamp);
      
      num = pstmt.executeUpdate();
    } catch (SQLException sqlE) {
      trace.jerror("findAllOlderThan", sqlE);
      throw SqlUtility.sqlToSlmException(sqlE);
    } finally {
      DB2Utility.close(pstmt);
      releaseConnection(con);
    }
    return num;
  }

  /**
   * Populates an assignment value object from a result set.
   * @param rset The result set.
   * @return The assignment value object.
   * @throws SQLException If an error occurs when reading the result set.
   */
  private FSAssignmentVO createVOFromRSet(ResultSet rset) throws SQLException {
    // Columns are read by position in the order of ALL, so every query passed here must select
    // those four columns first and in that order.
    FSAssignmentVO vo = new FSAssignmentVO();
    int i = 0;
    vo.setSharedDiskOid(DB2Utility.getLong(rset, ++i));
    vo.setAgentOid(DB2Utility.getLong(rset, ++i));
    vo.setMountPoint(DB2Utility.getString(rset, ++i));
    // Null means the filesystem has not been unmounted yet. A non-null timestamp is turned into a
    // plain Date for the value object.
    Timestamp unmountedSince = DB2Utility.getOptGmtTimestamp(rset, ++i);
    vo.setUnmountedSince((unmountedSince == null)?null:new Date(unmountedSince.getTime()));
    return vo;
  }
  
}
