/*
 * Reads and writes rows of adm.agent_scan_status, one row per agent, holding a software scan
 * status code, a reschedule flag and a reschedule time. The inherited doInsert and doUpdate hooks
 * take a list of PersistentVO and send the whole list as one JDBC batch on a connection supplied
 * by the caller. The public finders and updaters get their own connection from the base class and
 * release it in finally. Each result row is mapped into the nested AgentScanStatusVO. The
 * calculation-data queries also return agent timing columns and each division's resolved scan
 * start date, rate type and rate value.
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
 * Connection ownership differs by entry point: doInsert and doUpdate use a connection passed in
 * and leave it open, while every public method here calls getConnection and must reach
 * releaseConnection.
 */
public class AgentScanStatusDAO extends DAO {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * These codes are the values written to and read from sw_scan_status; a freshly constructed
     * AgentScanStatusVO starts at STATUS_PENDING (3).
     */
    public static final int STATUS_OK = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_PENDING = 3;

    /**
     * Query for insert
     */
    private static final String SQL_INSERT = "INSERT INTO adm.agent_scan_status ( "
            + "	agent_id, "
            + "	sw_scan_status, "
            + "	sw_scan_rescheduled,   "
            + " sw_scan_resch_time "
            + ") VALUES (?, ?, ?, ?)";

    /**
     * Query for update
     */
    private static final String SQL_UPDATE =
	"UPDATE adm.agent_scan_status SET "
	+"	sw_scan_status = ?, "
        + "	sw_scan_rescheduled = ? "
        + "WHERE  "
        + "	agent_id = ?";

    /**
     * Query for status update
     */
    private static final String SQL_UPDATE_STATUS =
            "UPDATE adm.agent_scan_status SET "
            +"	sw_scan_status = ? "
            + "WHERE  "
            + "	agent_id = ?";

    /**
     * Query for load by agentId
     */
    private static final String SQL_FIND_BY_AGENT = "SELECT "
            + "	ss.agent_id, "
            + "	ss.sw_scan_status, "
            + "	ss.sw_scan_rescheduled, "
            + "	ss.sw_scan_resch_time "
            + "FROM "
            + "	adm.agent_scan_status ss "
            + "WHERE "
            + "	ss.agent_id = ?";
    
    /**
     * Binds the division id first and the timestamp second. It sets the flag and time on every
     * existing status row whose agent is in that division. There is no WHEN NOT MATCHED branch, so
     * agents with no status row get no new row.
     */
    private static final String SQL_MARK_SW_SCAN_RESCHEDULED_FOR_DIVISION = 
            "MERGE INTO " +  
            "   adm.agent_scan_status AS agent_scan_status "+
            "USING " +
            "   (SELECT id from adm.agent a WHERE a.division_id = ?) AS agent " +
            "ON " + 
            "   agent_scan_status.agent_id = agent.id " +
            "WHEN MATCHED " + 
            " THEN " + 
            "   UPDATE SET sw_scan_rescheduled = 1, sw_scan_resch_time = ? "; 
    
    /**
     * The time is bound before the agent id here, which is why
     * markSoftwareScanRescheduledForAgents sets the date at index 1 and the id at index 2.
     */
    private static final String SQL_MARK_SW_SCAN_RESCHEDULED_FOR_AGENT = 
            "UPDATE " + 
            "   adm.agent_scan_status SET " + 
            "   sw_scan_rescheduled = 1, sw_scan_resch_time = ? WHERE "+
    		"	agent_id = ? ";        


    /**
     * Query for load by divisionId
     */

    private static final String SQL_FIND_BY_DIVISION = "SELECT "
            + "	ss.agent_id, "
            + "	ss.sw_scan_status, "
            + "	ss.sw_scan_rescheduled, "
            + "	ss.sw_scan_resch_time "
            + "FROM "
            + "	adm.agent_scan_status ss "
            + "INNER JOIN adm.agent agent ON ss.agent_id = agent.id "
            + "WHERE " 
            + "	agent.division_id = ?";

    /**
     * Query for load. return all records
     */
    
    private static final String SQL_FIND_ALL = "SELECT "
            + "	ss.agent_id, "
            + "	ss.sw_scan_status, "
            + "	ss.sw_scan_rescheduled, "
            + "	ss.sw_scan_resch_time "
            + "FROM "
            + "	adm.agent_scan_status ss ";

    /**
     * Common part for
     * FIND_CALCULATION_DATA_ALL 
     * FIND_CALCULATION_DATA_BY_AGENT 
     * FIND_CALCULATION_DATA_BY_DIVISION
     */
    private static final String SQL_FIND_CALCULATION_DATA_ALL = 
        "WITH " + 
        "  conf_key_union (scan_group_id, conf_key_id, value, visibility_height) AS ( " + 
        "  SELECT group.id, conf_key_value.conf_key_id, conf_key_value.value, 1 "+
        "  FROM lic.group AS group "+
        "  JOIN lic.conf_key_value conf_key_value "+ 
        "  ON group.id = conf_key_value.group_id "+
        "  WHERE conf_key_value.state = 0 AND conf_key_value.value IS NOT NULL AND group.level = 2 " +
        "AND conf_key_value.conf_key_id IN (1, 2, 3, 16, 17, 18, 19) " + // link height level = 2 
        "  UNION "+
        "  SELECT gg_rel.child_id, conf_key_value.conf_key_id, conf_key_value.value, 0 " + 
        "  FROM lic.group AS group "+
        "  JOIN lic.conf_key_value conf_key_value "+ 
        "  ON group.id = conf_key_value.group_id "+ 
        "  JOIN lic.group_group_rel gg_rel " +
        "  ON gg_rel.parent_id = group.id " +
        "  WHERE conf_key_value.state = 0 AND conf_key_value.value IS NOT NULL AND group.level = 1 " +
        "AND conf_key_value.conf_key_id IN (1, 2, 3, 16, 17, 18, 19) " + // link height level = 1 
        "  UNION "+
        "  SELECT scan_group.id, conf_key.id, conf_key.predefined_value, -1 "+ 
        "  FROM adm.division scan_group " +
        "  JOIN lic.conf_key conf_key " + 
        "  ON 1=1 " +
        "  WHERE conf_key.id IN (1, 2, 3, 16, 17, 18, 19) " + // default value 
        "), " +
        "max_visibility (scan_group_id, conf_key_id, visibility_height) AS ( " + 
        "  SELECT scan_group_id, conf_key_id, MAX(visibility_height) "+
        "  FROM conf_key_union "+
        "  GROUP BY scan_group_id, conf_key_id "+
        "), " +
        "effective_group_value (scan_group_id, conf_key_id, value) AS ( "+
        "  SELECT key.scan_group_id, key.conf_key_id, key.value "+ 
        "  FROM conf_key_union key "+ 
        "  JOIN max_visibility max "+ 
        "  ON key.scan_group_id = max.scan_group_id AND key.conf_key_id = max.conf_key_id AND key.visibility_height = max.visibility_height " + 
        ") , " +
        "sw_scan_value (scan_group_id, conf_key_id, value) AS ( "+
        "  SELECT scan_group_id, conf_key_id, value "+
        "  FROM effective_group_value " +
        "  WHERE conf_key_id IN (1, 2, 3) "+
        "), " +
        "inv_date (scan_group_id, inv_start_date, inv_rate_type, inv_rate_value) AS ( "+
        "  SELECT sd.scan_group_id, CAST(sd.value AS TIMESTAMP), CAST(rt.value AS INTEGER), CAST(rv.value AS INTEGER) "+
        "  FROM sw_scan_value AS sd "+ 
        "  JOIN sw_scan_value AS rt ON sd.scan_group_id = rt.scan_group_id "+
        "  JOIN sw_scan_value AS rv ON sd.scan_group_id = rv.scan_group_id "+
        "  WHERE sd.conf_key_id = 1 AND rt.conf_key_id = 2 AND rv.conf_key_id = 3 " + 
        "), " +
        "last_inv_date (scan_group_id, inv_date, inv_rate_type, inv_rate_value, current_time) AS ( "+
        "  SELECT  "+
        "  scan_group_id, "+ 
        "\t ADM.LAST_SCAN_DATE(CURRENT TIMESTAMP, inv_start_date, inv_rate_type, inv_rate_value), "+ 
        "  inv_rate_type, "+
        "  inv_rate_value, "+ 
        "  CURRENT TIMESTAMP "+ 
        "  FROM inv_date, sysibm.sysdummy1 "+
        ")" +
        " SELECT "+
        "\tss.agent_id, "+
        "\tss.sw_scan_status, "+
        "\tss.sw_scan_rescheduled, "+
        "\tss.sw_scan_resch_time, "+
        "\tagent.scan_time, "+
        "\tagent.local_scan_time, "+
        "\tagent.creation_time, "+
        "\tagent.version, "+
        "\tinv_date.inv_start_date, "+
        "\tinv_date.inv_rate_type, "+
        "\tinv_date.inv_rate_value "+
        "FROM "+
        "\tadm.agent_scan_status ss "+
        "INNER JOIN adm.agent agent on ss.agent_id = agent.id "+
        "INNER JOIN inv_date inv_date on agent.division_id = inv_date.scan_group_id ";
    
    /**
     * Suffix for find calculation data by agent
     */
    private static final String SQL_FIND_BY_AGENT_SUFFIX =
        " WHERE "+
        " ss.agent_id = ? ";
    
    /**
     * Appended directly after the last INNER JOIN of SQL_FIND_CALCULATION_DATA_ALL, so it needs
     * the leading space. That query has no WHERE of its own, so this suffix, like
     * SQL_FIND_BY_AGENT_SUFFIX, supplies the only filter and the single parameter.
     */
    private static final String SQL_FIND_BY_DIVISION_SUFFIX =
        " WHERE "+
        " agent.division_id = ? ";  
    
    /**
     * Query for find calculation data by agent
     */
    private static final String SQL_FIND_CALCULATION_DATA_BY_AGENT = 
        SQL_FIND_CALCULATION_DATA_ALL + 
        SQL_FIND_BY_AGENT_SUFFIX ;

    /**
     * Query for find calculation data by division
     */
    private static final String SQL_FIND_CALCULATION_DATA_BY_DIVISION = 
        SQL_FIND_CALCULATION_DATA_ALL + 
        SQL_FIND_BY_DIVISION_SUFFIX ;

    /**
     * @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection, java.util.List)
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
	// The statement is declared outside try so the finally block can close it even when
	// prepareStatement or a bind fails.
	PreparedStatement stmt = null;
	try {
	    // One prepared statement is reused for every VO; each pass only adds a batch entry, and
	    // nothing reaches the database until executeBatch runs after the loop.
	    stmt = con.prepareStatement(SQL_INSERT);
	    for (PersistentVO pVO : pVOs) {
		AgentScanStatusVO agentScanStatusVO = null;
		if (pVO instanceof AgentScanStatusVO) {
		    agentScanStatusVO = (AgentScanStatusVO) pVO;
		}else {
		    // A wrong element type, or a null element (instanceof is false for null), aborts the
		    // method before executeBatch, so no rows from this list are sent.
		    throw objectTypeIncorrectSlmException();
		}
		// Bind order must follow the column list of SQL_INSERT: agent_id, sw_scan_status,
		// sw_scan_rescheduled, sw_scan_resch_time.
		int index = 1;

		DB2Utility.setLong(stmt, index++, agentScanStatusVO.getAgentId());
		DB2Utility.setInteger(stmt, index++, agentScanStatusVO.getSoftwareScanStatus());
		DB2Utility.setBoolean(stmt, index++, agentScanStatusVO.isSoftwareScanRescheduled());
		DB2Utility.setOptDateTime(stmt, index++, agentScanStatusVO.getSoftwareScanRescheduledTime());

		stmt.addBatch();
	    }
	    stmt.executeBatch();
	} catch (SQLException e) {
	    // SQL failures, including batch failures, are rethrown as SlmException. Only the statement
	    // is closed here; the caller keeps the connection.
	    throw SqlUtility.sqlToSlmException(e);
	} finally {
	    DB2Utility.close(stmt);
	}

    }

    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        // Loading by a single oid is not supported for this table and always fails with this
        // message code; use the find methods instead.
        throw new SlmException("CODIF0667E");
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
	PreparedStatement stmt = null;
	try {
	    // SQL_UPDATE writes only the status and the reschedule flag, so sw_scan_resch_time keeps
	    // its stored value. A VO whose agent has no row updates nothing; it does not insert one.
	    stmt = con.prepareStatement(SQL_UPDATE);
	    for (PersistentVO pVO : pVOs) {
		AgentScanStatusVO agentScanStatusVO = null;
		if (pVO instanceof AgentScanStatusVO) {
		    agentScanStatusVO = (AgentScanStatusVO) pVO;
		}else {
		    throw objectTypeIncorrectSlmException();
		}
		int index = 1;

		// Bind order is status, then flag, then the agent id that the WHERE clause uses.
		DB2Utility.setInteger(stmt, index++, agentScanStatusVO.getSoftwareScanStatus());
		DB2Utility.setBoolean(stmt, index++, agentScanStatusVO.isSoftwareScanRescheduled());
		DB2Utility.setLong(stmt, index++, agentScanStatusVO.getAgentId());

		stmt.addBatch();
	    }
	    stmt.executeBatch();
	} catch (SQLException e) {
	    throw SqlUtility.sqlToSlmException(e);
	} finally {
	    DB2Utility.close(stmt);
	}

    }

    /**
     * Load VOs by agent id
     *
     * @param agentOid
     * @return list of VOs by criteria (empty list if nothing were found)
     *
     * @throws SlmException
     */
    public List<AgentScanStatusVO> findByAgentId(long agentOid) throws SlmException {
	PreparedStatement stmt = null;
	ResultSet rs = null;

	// The connection is taken before try, so if getConnection throws there is nothing to release
	// and the finally block is never entered.
	Connection conn = getConnection();
	List<AgentScanStatusVO> result = new ArrayList<AgentScanStatusVO>();
	try {
	    stmt = conn.prepareStatement(SQL_FIND_BY_AGENT);
	    
	    DB2Utility.setLong(stmt, 1, agentOid);

	    rs = stmt.executeQuery();

	    while (rs.next()) {
		// Each matching row becomes one basic VO; only the four status columns are filled, so the
		// timing and frequency fields stay null or 0.
		result.add(createVOFromRSet(rs));
	    }
	} catch (SQLException e) {
	    throw SqlUtility.sqlToSlmException(e);
	} finally {
	    // The result set and statement are closed before the connection is handed back.
	    DB2Utility.close(rs);
	    DB2Utility.close(stmt);
	    releaseConnection(conn);
	}

	return result;
    }

    /**
     * Load VOs by division id
     *
     * @param divisionOid
     * @return list of VOs by criteria (empty list if nothing were found)
     *
     * @throws SlmException
     */
    public List<AgentScanStatusVO> findByDivisionId(long divisionOid) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        Connection conn = getConnection();
        List<AgentScanStatusVO> result = new ArrayList<AgentScanStatusVO>();
        try {
            // The join to adm.agent is only for filtering by division_id; status rows whose
            // agent_id has no adm.agent row are never returned.
            stmt = conn.prepareStatement(SQL_FIND_BY_DIVISION);
            
            DB2Utility.setLong(stmt, 1, divisionOid);

            rs = stmt.executeQuery();

            while (rs.next()) {
                result.add(createVOFromRSet(rs));
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return result;
    }

    /**
     * Load VOs
     *
     * @return list of all VOs (empty list if nothing were found)
     *
     * @throws SlmException
     */
    public List<AgentScanStatusVO> findAll() throws SlmException {
	PreparedStatement stmt = null;
	ResultSet rs = null;

	Connection conn = getConnection();
	List<AgentScanStatusVO> result = new ArrayList<AgentScanStatusVO>();
	try {
	    // There is no parameter to bind; every status row in the table is returned.
	    stmt = conn.prepareStatement(SQL_FIND_ALL);

	    rs = stmt.executeQuery();

	    while (rs.next()) {
		result.add(createVOFromRSet(rs));
	    }
	} catch (SQLException e) {
	    throw SqlUtility.sqlToSlmException(e);
	} finally {
	    DB2Utility.close(rs);
	    DB2Utility.close(stmt);
	    releaseConnection(conn);
	}

	return result;
    }

    /**
     * Load VOs by agent id with all necessary information for calculating software scan frequency
     *
     * @param agentOid
     * @return list of VOs with full details necessary for calculating scan (empty list if nothing were found)
     *
     * @throws SlmException
     */
    public List<AgentScanStatusVO> findCalculationDataByAgentId(long agentOid) throws SlmException {
	PreparedStatement stmt = null;
	ResultSet rs = null;

	Connection conn = getConnection();
	List<AgentScanStatusVO> result = new ArrayList<AgentScanStatusVO>();
	try {
	    // The statement is the full configuration-resolving query plus SQL_FIND_BY_AGENT_SUFFIX,
	    // so index 1 is the agent id.
	    stmt = conn.prepareStatement(SQL_FIND_CALCULATION_DATA_BY_AGENT);
	    
	    DB2Utility.setLong(stmt, 1, agentOid);
	    

	    rs = stmt.executeQuery();

	    while (rs.next()) {
		// Rows are mapped with createFullVOFromRSet because this query returns eleven columns, not
		// four.
		result.add(createFullVOFromRSet(rs));
	    }
	} catch (SQLException e) {
	    throw SqlUtility.sqlToSlmException(e);
	} finally {
	    DB2Utility.close(rs);
	    DB2Utility.close(stmt);
	    releaseConnection(conn);
	}

	return result;
    }

    /**
     * Load VOs by division id with all necessary information for calculating software scan frequency   
     *      
     * @param divisionOid
     * @return list of VOs with full details necessary for calculating scan (empty list if nothing were found)
     *
     * @throws SlmException
     */
    public List<AgentScanStatusVO> findCalculationDataByDivisionId(long divisionOid) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;

        Connection conn = getConnection();
        List<AgentScanStatusVO> result = new ArrayList<AgentScanStatusVO>();
        try {
            // Same full query, filtered by agent.division_id; index 1 is the division id.
            stmt = conn.prepareStatement(SQL_FIND_CALCULATION_DATA_BY_DIVISION);

            DB2Utility.setLong(stmt, 1, divisionOid);

            rs = stmt.executeQuery();

            while (rs.next()) {
                result.add(createFullVOFromRSet(rs));
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }

        return result;
    }

    /**
     * Load VOs with all necessary information for calculating software scan frequency
     *
     * @return list of VOs with full details necessary for calculating scan (empty list if nothing were found)
     *
     * @throws SlmException
     */
    public List<AgentScanStatusVO> findCalculationDataAll() throws SlmException {
	PreparedStatement stmt = null;
	ResultSet rs = null;

	Connection conn = getConnection();
	List<AgentScanStatusVO> result = new ArrayList<AgentScanStatusVO>();
	try {
	    // The query resolves each scan group's effective value for config keys 1, 2, 3 and 16 to
	    // 19 from three sources. Values set on a level-2 group get height 1. Values on a level-1
	    // group, copied to each child through group_group_rel, get height 0. Predefined defaults
	    // for every division get height -1. max_visibility keeps the highest height per group and
	    // key. For example, if key 2 exists on a parent (0) and as a default (-1), the parent's
	    // value wins. Keys 1 to 3 are then cast to a timestamp and two integers and joined to
	    // agents by division_id.
	    stmt = conn.prepareStatement(SQL_FIND_CALCULATION_DATA_ALL);
	    
	    rs = stmt.executeQuery();

	    while (rs.next()) {
		// The inner joins drop agents whose division lacks a resolved value for any of keys 1, 2
		// or 3. If two sources tie at the top height with different values, each combination
		// yields its own row, so one agent can appear more than once.
		result.add(createFullVOFromRSet(rs));
	    }
	} catch (SQLException e) {
	    throw SqlUtility.sqlToSlmException(e);
	} finally {
	    DB2Utility.close(rs);
	    DB2Utility.close(stmt);
	    releaseConnection(conn);
	}

	return result;
    }


    /**
     * Mark all agents of a division for software scan and set time of the event
     * @param divisionId Division identifier 
     * @param softwareScanRescheduledTime Timestamp that saves time when marking occurred
     * @throws SlmException
     */  
    public void markSoftwareScanRescheduledForDivision(long divisionId, Date softwareScanRescheduledTime) 
            throws SlmException {
        // The Date is converted to a Timestamp before the call, so a null date fails on getTime
        // before any SQL runs.
        executeUpdate(
                SQL_MARK_SW_SCAN_RESCHEDULED_FOR_DIVISION, 
                divisionId,  
                new Timestamp(softwareScanRescheduledTime.getTime()));

    }

    /**
     * Mark agents for software scan and set time of the event
     * @param agentIDs List of agents identifiers 
     * @param softwareScanRescheduledTime Timestamp that saves time when marking occurred
     * @throws SlmException
     */
    public void markSoftwareScanRescheduledForAgents(List<Long> agentIDs, Date softwareScanRescheduledTime)
        throws SlmException {
        
        // Unlike the finders, the connection is acquired inside try, so it may still be null in
        // finally; hence the null check before releasing.
        Connection con = null;
        PreparedStatement stmt = null;
        try {  
            con = getConnection();
            stmt = con.prepareStatement(SQL_MARK_SW_SCAN_RESCHEDULED_FOR_AGENT);
            // Each agent id adds one batch entry with the same timestamp. An empty list runs an
            // empty batch, and ids without a status row update nothing.
            for (Long agentID:agentIDs) { 
                int index = 1;
                DB2Utility.setOptDateTime(stmt, index++, softwareScanRescheduledTime);
                DB2Utility.setLong(stmt, index++, agentID);
                stmt.addBatch();
            }
            stmt.executeBatch();
        } catch (SQLException sqle) {
            // The SQL error is traced before being wrapped, so the original exception is logged
            // even though callers only see the SlmException.
            trace.jerror("markSoftwareScanRescheduledForAgent", sqle);
            throw SqlUtility.sqlToSlmException(sqle);
        } finally {
            DB2Utility.close(stmt);
            if (con != null) {
                releaseConnection(con);
            }
        }
    }

    /**
     * Changes only sw_scan_status, leaving the flag and reschedule time as stored. It runs on its
     * own connection, unlike doUpdate, and sends all VOs as one batch.
     */
    public void updateStatus(List<AgentScanStatusVO> pVOs) throws SlmException {
	Connection conn = getConnection();
	PreparedStatement stmt = null;
	try {
	    stmt = conn.prepareStatement(SQL_UPDATE_STATUS);
	    // The loop variable is typed as PersistentVO, so the instanceof check only rejects null
	    // elements, which abort the method before executeBatch.
	    for (PersistentVO pVO : pVOs) {
		AgentScanStatusVO agentScanStatusVO = null;
		if (pVO instanceof AgentScanStatusVO) {
		    agentScanStatusVO = (AgentScanStatusVO) pVO;
		} else {
		    throw objectTypeIncorrectSlmException();
		}
		int index = 1;
		// Binds the status first and then the agent id, matching the SET then WHERE order of
		// SQL_UPDATE_STATUS.
		DB2Utility.setInteger(stmt, index++, agentScanStatusVO.getSoftwareScanStatus());
		DB2Utility.setLong(stmt, index++, agentScanStatusVO.getAgentId());

		stmt.addBatch();
	    }
	    stmt.executeBatch();
	} catch (SQLException e) {
	    throw SqlUtility.sqlToSlmException(e);
	} finally {
	    DB2Utility.close(stmt);
	    releaseConnection(conn);
	}
    }

    /**
     * Create VO from result set.
     *
     * @param rs -
     *            current result row.
     * @return VO created from the current row in result set.
     * @throws SQLException
     */
    private AgentScanStatusVO createVOFromRSet(ResultSet rs) throws SQLException {
	// Column positions follow the SELECT order shared by SQL_FIND_BY_AGENT, SQL_FIND_BY_DIVISION
	// and SQL_FIND_ALL. Reordering those columns requires changing these reads too.
	int index = 1;
	AgentScanStatusVO vo = new AgentScanStatusVO();
	// Private fields of the nested VO are assigned directly. This is legal because it is nested in
	// this class, and it lets the DAO fill fields that have no setter.
	vo.agentId = DB2Utility.getLong(rs, index++);
	vo.softwareScanStatus = DB2Utility.getInteger(rs, index++);
	vo.softwareScanRescheduled = DB2Utility.getBoolean(rs, index++);
	vo.softwareScanRescheduledTime = DB2Utility.getOptDateTime(rs, index++);
	return vo;
    }

    /**
     * Create VO with all necessary information for calculating software scan frequency from a result set
     *
     * @param rs -
     *            current result row.
     * @return VO created from the current row in result set.
     * @throws SQLException
     */
    private AgentScanStatusVO createFullVOFromRSet(ResultSet rs) throws SQLException {
	int index = 1;
	AgentScanStatusVO vo = new AgentScanStatusVO();
	vo.agentId = DB2Utility.getLong(rs, index++);
	vo.softwareScanStatus = DB2Utility.getInteger(rs, index++);
	vo.softwareScanRescheduled = DB2Utility.getBoolean(rs, index++);
	vo.softwareScanRescheduledTime = DB2Utility.getOptDateTime(rs, index++);
	// Columns 5 to 7 come from adm.agent. Column 5, scan_time, becomes the server-side last scan
	// time; column 6, local_scan_time, the agent-side one; and column 7, creation_time, the first
	// plugin time.
	vo.lastSuccessfullScanSrvTime = DB2Utility.getOptDateTime(rs, index++);
	vo.lastSuccessfullScanAgtTime = DB2Utility.getOptDateTime(rs, index++);
	vo.firstAgentPluginSrvTime = DB2Utility.getOptDateTime(rs, index++);
	vo.agentVersion = DB2Utility.getString(rs, index++);
	// Column 9 is the division's resolved start date (config key 1). Columns 10 and 11 are its
	// rate type and rate value (keys 2 and 3), stored as the frequency unit and value.
	vo.firstScheduledScanAgtTime = DB2Utility.getOptDateTime(rs, index++);
	vo.softwareScanFrequencyUnit = DB2Utility.getInteger(rs, index++);
	vo.softwareScanFrequencyValue = DB2Utility.getInteger(rs, index++);
	return vo;
    }

    /**
     * Software scan status of a single agent
     */
    public static class AgentScanStatusVO extends PersistentVO{
	/**
	 * Agent OID
	 */
	private long agentId;
	/**
	 * Current status of last software scan 
	 */
	private int softwareScanStatus = STATUS_PENDING;
	/**
	 * Indicates that agent was marked to reschedule software scan in near future 
	 */
	private boolean softwareScanRescheduled = false;
   
	/**
	 * Server-side time when agent was rescheduled for software scan   
	 */
        private Date softwareScanRescheduledTime;
        
	/**
	 * Last successful scan time on agent side
	 */
	private Date lastSuccessfullScanAgtTime;
	/**
	 * Last successful scan time on server side
	 */
	private Date lastSuccessfullScanSrvTime;
	/**
	 * First agent plugin time on server side
	 */
	private Date firstAgentPluginSrvTime;
	/**
	 * The version of the agent 
	 */
	public String agentVersion;
	
	/**
	 * First scheduled scan time
	 */
	private Date firstScheduledScanAgtTime;

	/**
	 * Time unit used for scheduled soft scan on the agent
	 */
	private int softwareScanFrequencyUnit;
	
	/**
	 * Time unit value used for scheduled soft scan on the agent
	 */
	private int softwareScanFrequencyValue;
	
	/**
	 * Only agentId, status, the reschedule flag and the reschedule time have setters; the timing,
	 * version and frequency fields are filled only by createFullVOFromRSet.
	 */
	public long getAgentId() {
	    return agentId;
	}
	public void setAgentId(long agentId) {
	    this.agentId = agentId;
	}

	public int getSoftwareScanStatus() {
	    return softwareScanStatus;
	}
	public void setSoftwareScanStatus(int softwareScanStatus) {
	    this.softwareScanStatus = softwareScanStatus;
	}
	
	public boolean isSoftwareScanRescheduled() {
	    return softwareScanRescheduled;
	}
	public void setSoftwareScanRescheduled(boolean softwareScanRescheduled) {
	    this.softwareScanRescheduled = softwareScanRescheduled;
	}
	public Date getLastSuccessfullScanAgtTime() {
	    return lastSuccessfullScanAgtTime;
	}
	public Date getLastSuccessfullScanSrvTime() {
	    return lastSuccessfullScanSrvTime;
	}
	public Date getFirstAgentPluginSrvTime() {
	    return firstAgentPluginSrvTime;
	}
	public Date getFirstScheduledScanAgtTime() {
	    return firstScheduledScanAgtTime;
	}
	public int getSoftwareScanFrequencyUnit() {
	    return softwareScanFrequencyUnit;
	}
	public int getSoftwareScanFrequencyValue() {
	    return softwareScanFrequencyValue;
	}
	public String getAgentVersion() {
	    return agentVersion;
	}
      
	public Date getSoftwareScanRescheduledTime() {
	    return softwareScanRescheduledTime;
	}
	
	public void setSoftwareScanRescheduledTime(Date softwareScanRescheduledTime) {
	    this.softwareScanRescheduledTime = softwareScanRescheduledTime;
	}
        @Override
        public String toString(){
	    // For VOs built by createVOFromRSet, the timing and version fields print as null and both
	    // frequency fields print as 0.
	    return "AgentScanStatusVO: agentOid=" + agentId + 
			",agentVersion=" + agentVersion +
			",softwareScanStatus=" + softwareScanStatus +
			",softwareScanRescheduled=" + softwareScanRescheduled +
                        ",softwareScanRescheduledTime=" + softwareScanRescheduledTime +
			",lastSuccessfullScanAgtTime=" + lastSuccessfullScanAgtTime +
			",lastSuccessfullScanSrvTime=" + lastSuccessfullScanSrvTime +
			",firstAgentPluginSrvTime=" + firstAgentPluginSrvTime +
			",firstScheduledScanAgtTime=" + firstScheduledScanAgtTime +
			",softwareSanFrequencyUnit=" + softwareScanFrequencyUnit + 
			",softwareScanFrequencyValue=" + softwareScanFrequencyValue;
	}
	
	
    }

}
