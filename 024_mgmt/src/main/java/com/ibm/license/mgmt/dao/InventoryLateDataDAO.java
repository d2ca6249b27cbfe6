package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

/**
 * DAO for adm.inventory_late_data. Rows are read back by agent_inv_id alone and hold a start day
 * and an end day.
 */
public class InventoryLateDataDAO extends DAO {

  static final String COPYRIGHT =
    Copyright.COPYRIGHT_2007;

  private static final String ALL =
    " agent_inv_id, start_date, end_date ";

  /**
   * The lookup filters only on agent_inv_id and has no ORDER BY. If several rows share an id,
   * doLoad returns whichever row the database yields first.
   */
  private static final String SQL_LOAD =
    "SELECT " + ALL + "FROM adm.inventory_late_data " +
    "WHERE " +
    " agent_inv_id = ? ";

  private static final String SQL_INSERT =
    "INSERT INTO adm.inventory_late_data " +
      "(agent_inv_id, start_date, end_date" + 
    ") VALUES (?, ?, ?)";

  /**
   * Constructor
   */
  protected InventoryLateDataDAO () {
    super();
    tableName = "adm.inventory_late_data";
  }

  /**
   * Insert an array of InventoryLateDataVO objects.
   * 
   * @param connection The DB connection.
   * @param voList The list of InventoryLateDataVO objects to be inserted.
   * @throws SlmException In case of error in the DBMS.
   */
  @Override
  protected void doInsert(Connection connection, List<PersistentVO> voList)
    throws SlmException {

    PreparedStatement ps = null;
    try {
      ps = connection.prepareStatement(SQL_INSERT);
      InventoryLateDataVO value = null;
      // Each row is executed as soon as it is bound, with no batching. An element of another type
      // aborts the loop, and rows this call has already executed are not withdrawn here.
      for (PersistentVO vo : voList) {
        if (vo instanceof InventoryLateDataVO) {
          value = (InventoryLateDataVO) vo;
        } else {
          throw objectTypeIncorrectSlmException();
        }
        DB2Utility.setLong(ps, 1, value.getAgentInvOid());
        // Start and end are bound with setDay and read back with getDay, so writes and reads use
        // the same day conversion.
        DB2Utility.setDay(ps, 2, value.getStartDate());
        DB2Utility.setDay(ps, 3, value.getEndDate());
        DB2Utility.executeUpdate(ps);
      }
    } catch (SQLException e) {
      trace.jerror("doInsert", e);
      throw SqlUtility.sqlToSlmException(e);
    } finally {
      // The connection stays open for the caller. Unlike doLoad, this method never releases it.
      DB2Utility.close(ps);
    }
  }

  /**
   * Load the InventoryLateDataVO of the given agent inventory. The
   * connection is released when the load is done.
   * 
   * @param connection The DB connection.
   * @param agentInvOid The agent inventory id to look for.
   * @return A valid and populated InventoryLateDataVO, or null if no
   * information is found.
   * @throws SlmException In case of error in the DBMS.
   */
  @Override
  protected PersistentVO doLoad(Connection connection, long agentInvOid)
    throws SlmException {

    trace.debug("load(" + connection + ", " + agentInvOid + ")");

    PreparedStatement ps = null;
    ResultSet rs = null;
    InventoryLateDataVO vo = null;
    try {
      /* 1 - prepare the statement */
      ps = connection.prepareStatement(SQL_LOAD);
      DB2Utility.setLong(ps, 1, agentInvOid);
      rs = ps.executeQuery();
      /* 2 - read the data */
      if (rs.next()) {
        vo = new InventoryLateDataVO();
        vo.setAgentInvOid(DB2Utility.getLong(rs, 1));
        vo.setStartDate(DB2Utility.getDay(rs, 2));
        vo.setEndDate(DB2Utility.getDay(rs, 3));
      }
    } catch (SQLException e) {
      trace.jerror("doLoad", e);
      throw SqlUtility.sqlToSlmException(e);
    } finally {
      // Runs even on failure. The result set is closed before its statement, and then the
      // connection is released, so callers must not reuse it after doLoad returns or throws.
      DB2Utility.close(rs);
      DB2Utility.close(ps);
      releaseConnection(connection);
    }
    // Null when no row matched the id.
    return vo;
  }
  
  @Override
  protected void doUpdate(Connection conn, List<PersistentVO> vos) throws SlmException {
    trace.data("doUpdate()");
    // Throws an unchecked exception rather than SlmException, so callers that catch only
    // SlmException will not intercept it.
    throw new UnsupportedOperationException("Method is not supported.");

  }

  public static class InventoryLateDataVO extends PersistentVO {

    private long agentInvOid;
    private Date startDate;
    private Date endDate;
    
    public long getAgentInvOid() {
      return agentInvOid;
    }

    public void setAgentInvOid(long agentInvOid) {
      this.agentInvOid = agentInvOid;
    }

    public Date getEndDate() {
      return endDate;
    }

    public void setEndDate(Date endDate) {
      this.endDate = endDate;
    }

    public Date getStartDate() {
      return startDate;
    }

    public void setStartDate(Date startDate) {
      this.startDate = startDate;
    }
    
    /**
     * Generates a String representation of the contents of this
     * InventoryLateDataVO object.
     * 
     * @return A String representation of the contents of this
     *         InventoryLateDataVO object.
     */
    @Override
    public String toString() {
      String result = "AgentInvOid: " + agentInvOid + ", " + 
                      "startDate: " + startDate + ", " +
                      "endDate: " + endDate;
      return result;
    }
  }

}
