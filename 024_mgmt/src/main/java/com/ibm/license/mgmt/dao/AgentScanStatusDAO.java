/*
 * Reads and writes per-agent software scan status rows in adm.agent_scan_status and returns them
 * as AgentScanStatusVO objects. The protected doInsert and doUpdate batch-write value objects over
 * a connection supplied by the caller. The public finders, markSoftwareScanRescheduledForAgents
 * and updateStatus each take their own connection from getConnection and hand it back through
 * releaseConnection in a finally block. Plain finders map four columns with createVOFromRSet,
 * while the calculation finders run a larger query that also resolves each agent's division scan
 * schedule settings and map eleven columns with createFullVOFromRSet. Column order in each SELECT
 * must match the position order in its mapper.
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
import java.util.Date;
import java.util.List;

/**
 * Relies on the DAO base class for getConnection, releaseConnection, executeUpdate, trace and
 * objectTypeIncorrectSlmException; the protected do methods never release the connection they are
 * given.
 */
public class AgentScanStatusDAO extends DAO
{
  static final String COPYRIGHT = "(C) Copyright Example Software Ltd 2001,2010. All rights reserved.";

  /**
   * Codes for the sw_scan_status column; a freshly built AgentScanStatusVO starts at
   * STATUS_PENDING, so inserting one without calling setSoftwareScanStatus stores 3.
   */
  public static final int STATUS_OK = 1;

  public static final int STATUS_FAILED = 2;

  public static final int STATUS_PENDING = 3;

  /**
   * Selects the four columns that createVOFromRSet reads by position: agent id, status,
   * rescheduled flag, rescheduled time.
   */
  private static final String SQL_FIND_BY_AGENT =
          "SELECT "
          + "\tss.agent_id, "
          + "\tss.sw_scan_status, "
          + "\tss.sw_scan_rescheduled, "
          + "\tss.sw_scan_resch_time "
          + "FROM "
          + "\tadm.agent_scan_status ss "
          + "WHERE "
          + "\tss.agent_id = ?";

  /**
   * Resolves one effective value per scan group and config key. A value set on a level-2 group
   * itself gets height 1, a value set on a level-1 parent reaches each child through
   * group_group_rel with height 0, and every division gets the key's predefined value with height
   * -1. max_visibility keeps the highest height per pair, so the group's own value beats its
   * parent's, which beats the default. For example, key 2 set to 5 on the parent and 7 on the
   * group yields 7. inv_date then pivots keys 1, 2 and 3 into one row of start timestamp, rate
   * type and rate value per group.
   */
  private final static String SQL_FIND_CALCULATION_DATA_ALL =
          "WITH " +
          "  conf_key_union (scan_group_id, conf_key_id, value, visibility_height) AS ( " +
          "  SELECT group.id, conf_key_value.conf_key_id, conf_key_value.value, 1 " +
          "  FROM lic.group AS group " +
          "  JOIN lic.conf_key_value conf_key_value " +
          "  ON group.id = conf_key_value.group_id " +
          "  WHERE conf_key_value.state = 0 AND conf_key_value.value IS NOT NULL AND group.level = 2" +
          " AND conf_key_value.conf_key_id IN (1, 2, 3, 16, 17, 18, 19) " +
          "  UNION " +
          "  SELECT gg_rel.child_id, conf_key_value.conf_key_id, conf_key_value.value, 0 " +
          "  FROM lic.group AS group " +
          "  JOIN lic.conf_key_value conf_key_value " +
          "  ON group.id = conf_key_value.group_id " +
          "  JOIN lic.group_group_rel gg_rel " +
          "  ON gg_rel.parent_id = group.id " +
          "  WHERE conf_key_value.state = 0 AND conf_key_value.value IS NOT NULL AND group.level = 1" +
          " AND conf_key_value.conf_key_id IN (1, 2, 3, 16, 17, 18, 19) " +
          "  UNION " +
          "  SELECT scan_group.id, conf_key.id, conf_key.predefined_value, -1 " +
          "  FROM adm.division scan_group " +
          "  JOIN lic.conf_key conf_key " +
          "  ON 1=1 " +
          "  WHERE conf_key.id IN (1, 2, 3, 16, 17, 18, 19) " +
          "), max_visibility (scan_group_id, conf_key_id, visibility_height) AS ( " +
          "  SELECT scan_group_id, conf_key_id, MAX(visibility_height) " +
          "  FROM conf_key_union " +
          "  GROUP BY scan_group_id, conf_key_id " +
          "), effective_group_value (scan_group_id, conf_key_id, value) AS ( " +
          "  SELECT key.scan_group_id, key.conf_key_id, key.value " +
          "  FROM conf_key_union key " +
          "  JOIN max_visibility max " +
          "  ON key.scan_group_id = max.scan_group_id AND key.conf_key_id = max.conf_key_id" +
          " AND key.visibility_height = max.visibility_height " +
          ") " +
          ", sw_scan_value (scan_group_id, conf_key_id, value) AS ( " +
          "  SELECT scan_group_id, conf_key_id, value " +
          "  FROM effective_group_value " +
          "  WHERE conf_key_id IN (1, 2, 3) " +
          "), inv_date (scan_group_id, inv_start_date, inv_rate_type, inv_rate_value) AS ( " +
          "  SELECT sd.scan_group_id, CAST(sd.value AS TIMESTAMP), CAST(rt.value AS INTEGER), CAST(rv.value AS INTEGER) " +
          "  FROM sw_scan_value AS sd " +
          "  JOIN sw_scan_value AS rt ON sd.scan_group_id = rt.scan_group_id " +
          "  JOIN sw_scan_value AS rv ON sd.scan_group_id = rv.scan_group_id " +
          "  WHERE sd.conf_key_id = 1 AND rt.conf_key_id = 2 AND rv.conf_key_id = 3 " +
          "), last_inv_date (scan_group_id, inv_date, inv_rate_type, inv_rate_value, current_time) AS ( " +
          "  SELECT " +
          "   scan_group_id, " +
          "\t ADM.LAST_SCAN_DATE(CURRENT TIMESTAMP, inv_start_date, inv_rate_type, inv_rate_value), " +
          "  inv_rate_type, " +
          "  inv_rate_value, " +
          "  CURRENT TIMESTAMP " +
          "  FROM inv_date, sysibm.sysdummy1 " +
          ") " +
          "SELECT "
          + "\tss.agent_id, "
          + "\tss.sw_scan_status, "
          + "\tss.sw_scan_rescheduled, "
          + "\tss.sw_scan_resch_time, "
          + "\tagent.scan_time, "
          + "\tagent.local_scan_time, "
          + "\tagent.creation_time, "
          + "\tagent.version, "
          + "\tinv_date.inv_start_date, "
          + "\tinv_date.inv_rate_type, "
          + "\tinv_date.inv_rate_value "
          + "FROM "
          + "\tadm.agent_scan_status ss "
          + "INNER JOIN adm.agent agent on ss.agent_id = agent.id "
          + "INNER JOIN inv_date inv_date on agent.division_id = inv_date.scan_group_id ";

  /**
   * The base query text ends with its last join and has no WHERE of its own, so this suffix
   * narrows only the outer SELECT; its single placeholder is bound as parameter 1.
   */
  private static final String SQL_FIND_BY_AGENT_SUFFIX = " WHERE  ss.agent_id = ? ";

  /**
   * Keeps only agents whose division_id equals the bound value; it is also parameter 1.
   */
  private static final String SQL_FIND_BY_DIVISION_SUFFIX = " WHERE  agent.division_id = ? ";

  private static final String SQL_FIND_CALCULATION_DATA_BY_AGENT = SQL_FIND_CALCULATION_DATA_ALL + SQL_FIND_BY_AGENT_SUFFIX;

  private static final String SQL_FIND_CALCULATION_DATA_BY_DIVISION = SQL_FIND_CALCULATION_DATA_ALL + SQL_FIND_BY_DIVISION_SUFFIX;

  /**
   * Selects the same four columns as SQL_FIND_BY_AGENT with no filter.
   */
  private static final String SQL_FIND_ALL =
          "SELECT "
          + "\tss.agent_id, "
          + "\tss.sw_scan_status, "
          + "\tss.sw_scan_rescheduled, "
          + "\tss.sw_scan_resch_time "
          + "FROM "
          + "\tadm.agent_scan_status ss ";

  /**
   * doInsert binds the placeholders in this order: agent id, status, rescheduled flag, rescheduled
   * time.
   */
  private static final String SQL_INSERT =
          "INSERT INTO adm.agent_scan_status ( "
          + "\tagent_id, "
          + "\tsw_scan_status, "
          + "\tsw_scan_rescheduled, "
          + "   sw_scan_resch_time "
          + ") VALUES (?, ?, ?, ?)";

  /**
   * Leaves sw_scan_resch_time untouched, so changing the flag through doUpdate keeps the stored
   * time. Besides the insert, only the two mark statements write that column.
   */
  private static final String SQL_UPDATE =
          "UPDATE adm.agent_scan_status SET "
          + "\tsw_scan_status = ?, "
          + "\tsw_scan_rescheduled = ? "
          + "WHERE  "
          + "\tagent_id = ?";

  private static final String SQL_UPDATE_STATUS =
          "UPDATE adm.agent_scan_status SET "
          + "\tsw_scan_status = ? "
          + "WHERE  "
          + "\tagent_id = ?";

  /**
   * Only WHEN MATCHED is given, so this updates existing status rows of the division's agents and
   * creates none for agents that lack one. Placeholder 1 is the division id and placeholder 2 is
   * the timestamp.
   */
  private static final String SQL_MARK_SW_SCAN_RESCHEDULED_FOR_DIVISION =
          "MERGE INTO    adm.agent_scan_status AS agent_scan_status " +
          "USING    (SELECT id from adm.agent a WHERE a.division_id = ?) AS agent " +
          "ON    agent_scan_status.agent_id = agent.id " +
          "WHEN MATCHED  " +
          "THEN    UPDATE SET sw_scan_rescheduled = 1, sw_scan_resch_time = ? ";

  /**
   * Takes the time first and the agent id second. An agent with no status row matches nothing and
   * is left as is.
   */
  private static final String SQL_MARK_SW_SCAN_RESCHEDULED_FOR_AGENT =
          "UPDATE    adm.agent_scan_status " +
          "SET    sw_scan_rescheduled = 1, sw_scan_resch_time = ? " +
          "WHERE \tagent_id = ? ";

  /**
   * The inner join to adm.agent supplies the division filter, so a status row whose agent is
   * missing from adm.agent is not returned.
   */
  private static final String SQL_FIND_BY_DIVISION =
          "SELECT "
          + "\tss.agent_id, "
          + "\tss.sw_scan_status, "
          + "\tss.sw_scan_rescheduled, "
          + "\tss.sw_scan_resch_time "
          + "FROM "
          + "\tadm.agent_scan_status ss INNER JOIN adm.agent agent ON ss.agent_id = agent.id "
          + "WHERE "
          + "\tagent.division_id = ?";

  /**
   * Method doInsert
   *
   * @param    connection          a  Connection
   * @param    vos                 a  List
   */
  protected void doInsert(Connection connection, List<PersistentVO> vos) throws SlmException
  {
    // Uses the caller's connection and closes only the statement; releasing the connection is left
    // to the caller.
    PreparedStatement ps = null;

    try
    {
      ps = connection.prepareStatement(SQL_INSERT);

      for (PersistentVO persistentVo : vos)
      {
        // A wrong or null element aborts the loop before executeBatch, so none of the rows from
        // this call is written. The exception is not an SQLException and passes through the
        // finally block unchanged.
        if (!(persistentVo instanceof AgentScanStatusVO))
        {
          throw objectTypeIncorrectSlmException();
        }

        AgentScanStatusVO vo = (AgentScanStatusVO)persistentVo;

        // The index advances with each bind, so the order of the calls below must follow the
        // column list in SQL_INSERT.
        int i = 1;

        DB2Utility.setLong(ps, i++, vo.getAgentId());
        DB2Utility.setInteger(ps, i++, vo.getSoftwareScanStatus());
        DB2Utility.setBoolean(ps, i++, vo.isSoftwareScanRescheduled());
        // The VO leaves this time null unless setSoftwareScanRescheduledTime was called, hence the
        // optional setter.
        DB2Utility.setOptDateTime(ps, i++, vo.getSoftwareScanRescheduledTime());

        ps.addBatch();
      }

      // Sends all rows as one batch. An SQLException from any row is turned into an SlmException
      // by SqlUtility.
      ps.executeBatch();
    }
    catch (SQLException jdbce)
    {
      throw SqlUtility.sqlToSlmException(jdbce);
    }
    finally
    {
      DB2Utility.close(ps);
    }
  } // doInsert

  /**
   * Loading a single status by id is not supported here: every call throws SlmException with
   * message code CODIF0667E, whatever the arguments.
   */
  protected PersistentVO doLoad(Connection connection, long id) throws SlmException
  {
    throw new SlmException("CODIF0667E");
  }

  /**
   * Method doUpdate
   *
   * @param    connection          a  Connection
   * @param    vos                 a  List
   */
  protected void doUpdate(Connection connection, List<PersistentVO> vos) throws SlmException
  {
    PreparedStatement ps = null;

    try
    {
      // Binds status, flag and then agent id to match SQL_UPDATE; the rescheduled time held in the
      // VO is not written.
      ps = connection.prepareStatement(SQL_UPDATE);

      for (PersistentVO persistentVo : vos)
      {
        if (!(persistentVo instanceof AgentScanStatusVO))
        {
          throw objectTypeIncorrectSlmException();
        }

        AgentScanStatusVO vo = (AgentScanStatusVO)persistentVo;

        int i = 1;

        DB2Utility.setInteger(ps, i++, vo.getSoftwareScanStatus());
        DB2Utility.setBoolean(ps, i++, vo.isSoftwareScanRescheduled());
        DB2Utility.setLong(ps, i++, vo.getAgentId());

        ps.addBatch();
      }

      ps.executeBatch();
    }
    catch (SQLException jdbce)
    {
      throw SqlUtility.sqlToSlmException(jdbce);
    }
    finally
    {
      DB2Utility.close(ps);
    }
  } // doUpdate

  /**
   * Method findByAgentId.
   * Retrieve the scan statuses of an agent given its id.
   *
   * @param  agentId  a long
   * @return list of AgentScanStatusVO
   */
  public List<AgentScanStatusDAO.AgentScanStatusVO> findByAgentId(long agentId) throws SlmException
  {
    PreparedStatement ps = null;
    ResultSet rs = null;
    // The connection is obtained before the try, so if getConnection fails the finally block does
    // not run and there is nothing to release.
    Connection connection = getConnection();

    List<AgentScanStatusDAO.AgentScanStatusVO> result = new ArrayList<AgentScanStatusVO>();

    try
    {
      ps = connection.prepareStatement(SQL_FIND_BY_AGENT);

      DB2Utility.setLong(ps, 1, agentId);
      rs = ps.executeQuery();

      // Returns an empty list, never null, when the agent has no status row.
      while (rs.next())
      {
        result.add(createVOFromRSet(rs));
      }
    }
    catch (SQLException sqle)
    {
      throw SqlUtility.sqlToSlmException(sqle);
    }
    finally
    {
      // Closes the result set and statement before the connection is handed back.
      DB2Utility.close(rs);
      DB2Utility.close(ps);
      releaseConnection(connection);
    }

    return result;
  } // findByAgentId

  /**
   * @param divisionOid
   * @return scan statuses of all agents in the division
   * @throws SlmException
   */
  public List<AgentScanStatusVO> findByDivisionId(long divisionOid) throws SlmException
  {
    PreparedStatement ps = null;
    ResultSet rs = null;
    Connection connection = getConnection();

    List<AgentScanStatusDAO.AgentScanStatusVO> result = new ArrayList<AgentScanStatusVO>();

    try
    {
      // Agents of the division that have no status row are absent from the list, because the query
      // starts from adm.agent_scan_status.
      ps = connection.prepareStatement(SQL_FIND_BY_DIVISION);

      DB2Utility.setLong(ps, 1, divisionOid);
      rs = ps.executeQuery();

      while (rs.next())
      {
        result.add(createVOFromRSet(rs));
      }
    }
    catch (SQLException sqle)
    {
      throw SqlUtility.sqlToSlmException(sqle);
    }
    finally
    {
      DB2Utility.close(rs);
      DB2Utility.close(ps);
      releaseConnection(connection);
    }

    return result;
  }

  /**
   * Method findAll.
   * Retrieve the scan statuses of all agents.
   *
   * @return list of AgentScanStatusVO
   */
  public List<AgentScanStatusDAO.AgentScanStatusVO> findAll() throws SlmException
  {
    PreparedStatement ps = null;
    ResultSet rs = null;
    Connection connection = getConnection();

    List<AgentScanStatusDAO.AgentScanStatusVO> result = new ArrayList<AgentScanStatusVO>();

    try
    {
      // Unfiltered, so the list holds one VO per row in adm.agent_scan_status.
      ps = connection.prepareStatement(SQL_FIND_ALL);

      rs = ps.executeQuery();

      while (rs.next())
      {
        result.add(createVOFromRSet(rs));
      }
    }
    catch (SQLException sqle)
    {
      throw SqlUtility.sqlToSlmException(sqle);
    }
    finally
    {
      DB2Utility.close(rs);
      DB2Utility.close(ps);
      releaseConnection(connection);
    }

    return result;
  } // findAll



  /**
   * Method findCalculationDataByAgentId.
   * Retrieve the scan status and scan calculation data of an agent given its id.
   *
   * @param  agentId  a long
   * @return list of AgentScanStatusVO
   */
  public List<AgentScanStatusDAO.AgentScanStatusVO> findCalculationDataByAgentId(long agentId) throws SlmException
  {
    PreparedStatement ps = null;
    ResultSet rs = null;
    Connection connection = getConnection();

    List<AgentScanStatusDAO.AgentScanStatusVO> result = new ArrayList<AgentScanStatusVO>();

    try
    {
      // An agent is returned only when the inner joins to adm.agent and to inv_date both match,
      // which needs resolved values for keys 1, 2 and 3 in its division; otherwise the list is
      // empty.
      ps = connection.prepareStatement(SQL_FIND_CALCULATION_DATA_BY_AGENT);

      DB2Utility.setLong(ps, 1, agentId);

      rs = ps.executeQuery();

      while (rs.next())
      {
        // Uses the eleven-column mapper because this query adds agent and schedule columns after
        // the four status columns.
        result.add(createFullVOFromRSet(rs));
      }
    }
    catch (SQLException sqle)
    {
      throw SqlUtility.sqlToSlmException(sqle);
    }
    finally
    {
      DB2Utility.close(rs);
      DB2Utility.close(ps);
      releaseConnection(connection);
    }

    return result;
  } // findCalculationDataByAgentId

  /**
   * Method findCalculationDataByDivisionId.
   * Retrieve the scan status and scan calculation data of all agents in a division.
   *
   * @param  divisionId  a long
   * @return list of AgentScanStatusVO
   */
  public List<AgentScanStatusDAO.AgentScanStatusVO> findCalculationDataByDivisionId(long divisionId) throws SlmException
  {
    PreparedStatement ps = null;
    ResultSet rs = null;
    Connection connection = getConnection();

    List<AgentScanStatusDAO.AgentScanStatusVO> result = new ArrayList<AgentScanStatusVO>();

    try
    {
      // Same query with the division suffix; each matching agent appears once per inv_date row of
      // its division.
      ps = connection.prepareStatement(SQL_FIND_CALCULATION_DATA_BY_DIVISION);

      DB2Utility.setLong(ps, 1, divisionId);

      rs = ps.executeQuery();

      while (rs.next())
      {
        result.add(createFullVOFromRSet(rs));
      }
    }
    catch (SQLException sqle)
    {
      throw SqlUtility.sqlToSlmException(sqle);
    }
    finally
    {
      DB2Utility.close(rs);
      DB2Utility.close(ps);
      releaseConnection(connection);
    }

    return result;
  } // findCalculationDataByDivisionId

  /**
   * Method findCalculationDataAll.
   * Retrieve the scan status and scan calculation data of all agents.
   *
   * @return list of AgentScanStatusVO
   */
  public List<AgentScanStatusDAO.AgentScanStatusVO> findCalculationDataAll() throws SlmException
  {
    PreparedStatement ps = null;
    ResultSet rs = null;
    Connection connection = getConnection();

    List<AgentScanStatusDAO.AgentScanStatusVO> result = new ArrayList<AgentScanStatusVO>();

    try
    {
      // Runs the base query with no WHERE, covering every status row whose agent and division
      // settings resolve through the joins.
      ps = connection.prepareStatement(SQL_FIND_CALCULATION_DATA_ALL);

      rs = ps.executeQuery();

      while (rs.next())
      {
        result.add(createFullVOFromRSet(rs));
      }
    }
    catch (SQLException sqle)
    {
      throw SqlUtility.sqlToSlmException(sqle);
    }
    finally
    {
      DB2Utility.close(rs);
      DB2Utility.close(ps);
      releaseConnection(connection);
    }

    return result;
  } // findCalculationDataAll

  public void markSoftwareScanRescheduledForDivision(long divisionOid, Date scanRescheduledTime) throws SlmException
  {
    // Converts the Date to a java.sql.Timestamp for binding, so a null scanRescheduledTime throws
    // NullPointerException before any SQL runs. The division id is passed first and the time
    // second, the placeholder order of the MERGE.
    executeUpdate(SQL_MARK_SW_SCAN_RESCHEDULED_FOR_DIVISION, divisionOid, new Timestamp(scanRescheduledTime.getTime()));
  }

  /**
   * Queues one UPDATE per agent id, all with the same time. The update counts from executeBatch
   * are not checked, so ids without a status row are skipped silently.
   */
  public void markSoftwareScanRescheduledForAgents(List<Long> agtOIDs, Date scanRescheduledTime) throws SlmException
  {
    Connection connection = getConnection();
    PreparedStatement ps = null;

    try
    {
      ps = connection.prepareStatement(SQL_MARK_SW_SCAN_RESCHEDULED_FOR_AGENT);

      for (Long agentOID : agtOIDs)
      {
        int i = 1;

        // Binds the time first and the id second, following
        // SQL_MARK_SW_SCAN_RESCHEDULED_FOR_AGENT.
        DB2Utility.setOptDateTime(ps, i++, scanRescheduledTime);
        DB2Utility.setLong(ps, i++, agentOID);

        ps.addBatch();
      }

      ps.executeBatch();
    }
    catch (SQLException e)
    {
      // In this class only this method traces the SQLException before converting it.
      trace.jerror("markSoftwareScanRescheduledForAgent", e);
      throw SqlUtility.sqlToSlmException(e);
    }
    finally
    {
      DB2Utility.close(ps);
      releaseConnection(connection);
    }
  }

  /**
   * Writes only sw_scan_status and keeps the stored rescheduled flag and time. Unlike doUpdate, it
   * opens and releases its own connection.
   */
  public void updateStatus(List<AgentScanStatusDAO.AgentScanStatusVO> vos) throws SlmException
  {
    Connection connection = getConnection();
    PreparedStatement ps = null;

    try
    {
      ps = connection.prepareStatement(SQL_UPDATE_STATUS);

      for (PersistentVO persistentVo : vos)
      {
        // A null element fails this test and raises the type error, so nothing in the batch is
        // written.
        if (!(persistentVo instanceof AgentScanStatusVO))
        {
          throw objectTypeIncorrectSlmException();
        }

        AgentScanStatusVO vo = (AgentScanStatusVO)persistentVo;

        int i = 1;

        // Status comes first and the agent id second, the placeholder order of SQL_UPDATE_STATUS.
        DB2Utility.setInteger(ps, i++, vo.getSoftwareScanStatus());
        DB2Utility.setLong(ps, i++, vo.getAgentId());

        ps.addBatch();
      }

      ps.executeBatch();
    }
    catch (SQLException jdbce)
    {
      throw SqlUtility.sqlToSlmException(jdbce);
    }
    finally
    {
      DB2Utility.close(ps);
      releaseConnection(connection);
    }
  }

  /**
   * Method createVOFromRSet.
   * Creates an agent scan status VO from a result set
   *
   * @param  rs  a ResultSet
   * @return VO
   */
  private AgentScanStatusDAO.AgentScanStatusVO createVOFromRSet(ResultSet rs) throws SQLException
  {
    // Reads by position, so it serves all three four-column queries only while their column order
    // stays agent id, status, flag, time.
    int i = 1;

    AgentScanStatusVO agentScanStatusVO = new AgentScanStatusVO();

    agentScanStatusVO.agentId                       = DB2Utility.getLong(rs, i++);
    agentScanStatusVO.softwareScanStatus            = DB2Utility.getInteger(rs, i++);
    agentScanStatusVO.softwareScanRescheduled       = DB2Utility.getBoolean(rs, i++);
    // The rescheduled time column may be null; the other schedule fields of the VO keep their
    // defaults.
    agentScanStatusVO.softwareScanRescheduledTime   = DB2Utility.getOptDateTime(rs, i++);

    return agentScanStatusVO;
  } // createVOFromRSet

  /**
   * Method createFullVOFromRSet.
   * Creates an agent scan status VO including scan calculation data from a result set
   *
   * @param  rs  a ResultSet
   * @return VO
   */
  private AgentScanStatusDAO.AgentScanStatusVO createFullVOFromRSet(ResultSet rs) throws SQLException
  {
    int i = 1;

    AgentScanStatusVO agentScanStatusVO = new AgentScanStatusVO();

    agentScanStatusVO.agentId                       = DB2Utility.getLong(rs, i++);
    agentScanStatusVO.softwareScanStatus            = DB2Utility.getInteger(rs, i++);
    agentScanStatusVO.softwareScanRescheduled       = DB2Utility.getBoolean(rs, i++);
    agentScanStatusVO.softwareScanRescheduledTime   = DB2Utility.getOptDateTime(rs, i++);
    // Columns 5 to 11 map as follows: agent.scan_time goes to the server-side last scan time,
    // agent.local_scan_time to the agent-side one, agent.creation_time to firstAgentPluginSrvTime,
    // then agent.version. After that come inv_start_date, inv_rate_type and inv_rate_value, which
    // become the first scheduled scan time, the frequency unit and the frequency value.
    agentScanStatusVO.lastSuccessfullScanSrvTime    = DB2Utility.getOptDateTime(rs, i++);
    agentScanStatusVO.lastSuccessfullScanAgtTime    = DB2Utility.getOptDateTime(rs, i++);
    agentScanStatusVO.firstAgentPluginSrvTime       = DB2Utility.getOptDateTime(rs, i++);
    agentScanStatusVO.agentVersion                  = DB2Utility.getString(rs, i++);
    agentScanStatusVO.firstScheduledScanAgtTime     = DB2Utility.getOptDateTime(rs, i++);
    agentScanStatusVO.softwareScanFrequencyUnit     = DB2Utility.getInteger(rs, i++);
    agentScanStatusVO.softwareScanFrequencyValue    = DB2Utility.getInteger(rs, i++);

    return agentScanStatusVO;
  } // createFullVOFromRSet

  /**
   * VO Class for agent scan status.
   * Stores database columns of agent scan status information
   */
  public static class AgentScanStatusVO extends PersistentVO
  {
    private long agentId;
    private int softwareScanStatus = STATUS_PENDING;
    /**
     * Together with the status default, this means a VO inserted without setters stores status 3,
     * flag false and a null time.
     */
    private boolean softwareScanRescheduled = false;
    private Date softwareScanRescheduledTime;
    /**
     * Only createFullVOFromRSet fills this and the following schedule and agent fields. It writes
     * them directly, since the enclosing class can reach private members, and no setters exist for
     * them.
     */
    private Date lastSuccessfullScanAgtTime;
    private Date lastSuccessfullScanSrvTime;
    private Date firstAgentPluginSrvTime;
    public String agentVersion;
    private Date firstScheduledScanAgtTime;
    private int softwareScanFrequencyUnit;
    private int softwareScanFrequencyValue;

    /**
     * Method getAgentId.
     * @return long
     */
    public long getAgentId()
    {
      return agentId;
    }

    /**
     * Method setAgentId.
     * @param agentId The agentId to set
     */
    public void setAgentId(long agentId)
    {
      this.agentId = agentId;
    }

    /**
     * Method getSoftwareScanStatus.
     * @return int
     */
    public int getSoftwareScanStatus()
    {
      return softwareScanStatus;
    }

    /**
     * Method setSoftwareScanStatus.
     * @param softwareScanStatus The softwareScanStatus to set
     */
    public void setSoftwareScanStatus(int softwareScanStatus)
    {
      this.softwareScanStatus = softwareScanStatus;
    }

    /**
     * Method isSoftwareScanRescheduled.
     * @return boolean
     */
    public boolean isSoftwareScanRescheduled()
    {
      return softwareScanRescheduled;
    }

    /**
     * Method setSoftwareScanRescheduled.
     * @param softwareScanRescheduled The softwareScanRescheduled to set
     */
    public void setSoftwareScanRescheduled(boolean softwareScanRescheduled)
    {
      this.softwareScanRescheduled = softwareScanRescheduled;
    }

    /**
     * Null unless the VO came from one of the calculation finders.
     */
    public Date getLastSuccessfullScanAgtTime()
    {
      return lastSuccessfullScanAgtTime;
    }

    public Date getLastSuccessfullScanSrvTime()
    {
      return lastSuccessfullScanSrvTime;
    }

    public Date getFirstAgentPluginSrvTime()
    {
      return firstAgentPluginSrvTime;
    }

    /**
     * @return Returns the firstScheduledScanAgtTime.
     */
    public Date getFirstScheduledScanAgtTime()
    {
      return firstScheduledScanAgtTime;
    }

    /**
     * @return Returns the softwareScanFrequencyUnit.
     */
    public int getSoftwareScanFrequencyUnit()
    {
      // Zero unless the VO came from a calculation finder; it holds the rate type cast to INTEGER
      // in the query.
      return softwareScanFrequencyUnit;
    }

    /**
     * @return Returns the softwareScanFrequencyValue.
     */
    public int getSoftwareScanFrequencyValue()
    {
      return softwareScanFrequencyValue;
    }

    /**
     * Get agent version
     * @return the agent version
     */
    public String getAgentVersion()
    {
      return agentVersion;
    }

    /**
     * Method getSoftwareScanRescheduledTime.
     * @return Date
     */
    public Date getSoftwareScanRescheduledTime()
    {
      return softwareScanRescheduledTime;
    }

    /**
     * Method setSoftwareScanRescheduledTime.
     * @param softwareScanRescheduledTime the softwareScanRescheduledTime to set
     */
    public void setSoftwareScanRescheduledTime(Date softwareScanRescheduledTime)
    {
      this.softwareScanRescheduledTime = softwareScanRescheduledTime;
    }

    /**
     * Prints every field, including the schedule fields that stay null or 0 on VOs from the
     * four-column finders. The agent id appears under the label agentOid.
     */
    public String toString()
    {
      StringBuffer sb = new StringBuffer("AgentScanStatusVO: ");

      sb.append("agentOid=").append(agentId);
      sb.append(",agentVersion=").append(agentVersion);
      sb.append(",softwareScanStatus=").append(softwareScanStatus);
      sb.append(",softwareScanRescheduled=").append(softwareScanRescheduled);
      sb.append(",softwareScanRescheduledTime=").append(softwareScanRescheduledTime);
      sb.append(",lastSuccessfullScanAgtTime=").append(lastSuccessfullScanAgtTime);
      sb.append(",lastSuccessfullScanSrvTime=").append(lastSuccessfullScanSrvTime);
      sb.append(",firstAgentPluginSrvTime=").append(firstAgentPluginSrvTime);
      sb.append(",firstScheduledScanAgtTime=").append(firstScheduledScanAgtTime);
      sb.append(",softwareSanFrequencyUnit=").append(softwareScanFrequencyUnit);
      sb.append(",softwareScanFrequencyValue=").append(softwareScanFrequencyValue);

      return sb.toString();
    } // toString
  }
} // AgentScanStatusDAO
