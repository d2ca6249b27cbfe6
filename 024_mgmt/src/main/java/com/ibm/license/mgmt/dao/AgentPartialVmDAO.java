/*
 * Keeps the time intervals during which an agent is tied to a partial VM layer, one row of agent
 * id, layer hash, start time and end time each in adm.agt_partial_vm. A row whose end_time equals
 * DB2Utility.GMT_MAX_END_TIMESTAMP counts as open. loadByAgentId reads an agent's open row and
 * updateEndTime closes it by writing a real end time. loadByHash returns the rows of a hash still
 * running at a given moment, and deleteByHash removes all rows of a hash. In this class new rows
 * are written only by the batch doInsert on a caller's connection; the other public methods open
 * and release their own connections.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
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

public class AgentPartialVmDAO extends DAO {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Column order shared by the insert and both selects. Parameter and result indexes 1 to 4 in
	 * the methods below rely on it, so reordering it means renumbering every setter and getter.
	 */
	private final static String ALL = "agent_id, layer_hash, start_time, end_time ";

	//Insert statement for the agt_partial_vm table

	private final static String SQL_INSERT =
				"INSERT INTO adm.agt_partial_vm ( " +
						ALL +
				" ) " +
				"VALUES (?, ?, ?, ?) ";

	/**
	 * Matching on the max end time touches only the open row, so once a row is closed a second
	 * call for it changes nothing.
	 */
	private final static String SQL_UPDATE_ENDTIME = 
		"UPDATE adm.agt_partial_vm SET end_time = ? " +
		"WHERE agent_id = ? AND layer_hash = ? AND end_time = ? ";

	private final static String SQL_LOAD_BY_AGT_ID =
		"SELECT " + ALL + "FROM adm.agt_partial_vm" +
		" WHERE agent_id = ? AND end_time = ?";
	
	/**
	 * The >= test keeps open rows, whose end time is the max timestamp, and rows that ended at or
	 * after the given time; start_time is not compared. Example: for 10:00, a row ending at 09:00
	 * is left out, while rows ending at 10:00 or 11:00 and open rows are returned.
	 */
	private final static String SQL_LOAD_BY_HASH =
		"SELECT " + ALL + "FROM adm.agt_partial_vm" +
		" WHERE layer_hash = ? AND end_time >= ?";

	/**
	 * Removes the rows of the hash regardless of agent or time, open and closed alike.
	 */
	private final static String SQL_DELETE_BY_HASH =
		"DELETE FROM adm.agt_partial_vm" + 
		" WHERE layer_hash = ?";

	protected AgentPartialVmDAO()
	{
		tableName="adm.agt_partial_vm";
	}


	/**
	 * Create records in the database for the partial VM layers
	 *
	 * @param inserts AgentPartialVmVO objects containing information about the new partial VM layers
	 */
	protected void doInsert(Connection conn, List<PersistentVO> inserts) throws SlmException 
	{
		// The caller owns conn: it is used but never released here, and only the statement is
		// closed.
		PreparedStatement insertStatement = null;

		try {

			insertStatement = conn.prepareStatement(SQL_INSERT);

			// Rows are queued in a batch and sent together after the loop. A VO of any other type
			// throws before sendBatchUpdate runs, so this call sends none of the rows already
			// queued.
			for(PersistentVO vo : inserts) {

				AgentPartialVmVO parVmVo = null;

				if (vo instanceof AgentPartialVmVO) {

					parVmVo = (AgentPartialVmVO)vo;

					DB2Utility.setLong(insertStatement, 1, parVmVo.getAgentOid());
					DB2Utility.setString(insertStatement, 2, parVmVo.getLayerHash());
					DB2Utility.setGmtTimestamp(insertStatement, 3, parVmVo.getStartTime());
					// For loadByAgentId and updateEndTime to find the row later, an open row must
					// carry GMT_MAX_END_TIMESTAMP as its end time.
					DB2Utility.setGmtTimestamp(insertStatement, 4, parVmVo.getEndTime());

					DB2Utility.addBatchUpdate(insertStatement);
				}
				else {
					throw (objectTypeIncorrectSlmException());
				}
			}

			DB2Utility.sendBatchUpdate(insertStatement);
		}
		catch(SQLException e) {

			throw (SqlUtility.sqlToSlmException(e));
		}
		finally {

			DB2Utility.close(insertStatement);
		}
	}

	/**
	 * Rows have no single oid to load by, so the request is refused with an SlmException;
	 * loadByAgentId and loadByHash read rows instead.
	 */
	protected PersistentVO doLoad(Connection con, long oid)
			throws SlmException {

			throw new SlmException("CODIF0667E");
	}

	/**
	 * Generic update is refused; updateEndTime is the only change this class makes to an existing
	 * row.
	 */
	protected void doUpdate(Connection con, List<PersistentVO> updates) throws SlmException 
	{
		throw new SlmException("CODIF0667E");
	}	
	
	/**
	 * Returns the agent's open row, or null when it has none; if several open rows exist, only the
	 * first one read is returned.
	 */
	public AgentPartialVmVO loadByAgentId(long agentId) throws SlmException 
	{
		// The connection is taken before the try, so a failure here leaves nothing to release.
		Connection conn = getConnection();
		ResultSet rs = null;
		AgentPartialVmVO parVmLyrVO = null;
		PreparedStatement loadVmLyr = null;

		try {

			loadVmLyr = conn.prepareStatement(SQL_LOAD_BY_AGT_ID);
			DB2Utility.setLong(loadVmLyr, 1, agentId);
			DB2Utility.setGmtTimestamp(loadVmLyr, 2, DB2Utility.GMT_MAX_END_TIMESTAMP);
			rs = loadVmLyr.executeQuery();
			
			if(rs.next()) {
				parVmLyrVO = new AgentPartialVmVO();
				parVmLyrVO.setAgentOid(DB2Utility.getLong(rs, 1));
				parVmLyrVO.setLayerHash(DB2Utility.getString(rs, 2).trim());
				parVmLyrVO.setStartTime(DB2Utility.getGmtTimestamp(rs, 3));
				parVmLyrVO.setEndTime(DB2Utility.getGmtTimestamp(rs, 4));
				trace.jdata("loadByAgentId", "Load VM layer with name: " + " hash: "+parVmLyrVO.getLayerHash());
			}

		}
		catch(SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(loadVmLyr);
			releaseConnection(conn);
		}

		return parVmLyrVO;
	}

	/**
	 * Returns every row of the hash whose end time is at or after eventTime, in the order the
	 * database yields them. When nothing matches, the result is an empty list, not null.
	 */
	public List<AgentPartialVmVO> loadByHash(String layerHash, Timestamp eventTime) throws SlmException
	{
		Connection conn = getConnection();
		ResultSet rs = null;
		List<AgentPartialVmVO> parVmVoList = new ArrayList<AgentPartialVmVO> ();
		PreparedStatement loadVmLyr = null;

		try {

			loadVmLyr = conn.prepareStatement(SQL_LOAD_BY_HASH);
			DB2Utility.setString(loadVmLyr, 1, layerHash);
			DB2Utility.setGmtTimestamp(loadVmLyr, 2, eventTime);
			rs = loadVmLyr.executeQuery();
			
			while(rs.next()) {
				AgentPartialVmVO parVmLyrVO = new AgentPartialVmVO();
				parVmLyrVO.setAgentOid(DB2Utility.getLong(rs, 1));
				parVmLyrVO.setLayerHash(DB2Utility.getString(rs, 2));
				parVmLyrVO.setStartTime(DB2Utility.getGmtTimestamp(rs, 3));
				parVmLyrVO.setEndTime(DB2Utility.getGmtTimestamp(rs, 4));
				parVmVoList.add(parVmLyrVO);
			}

		}
		catch(SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {
			DB2Utility.close(rs);
			DB2Utility.close(loadVmLyr);
			releaseConnection(conn);
		}

		return parVmVoList;
	}

	/**
	 * Closes the agent's open row for the given hash by setting its end time to newEndTime.
	 * Example: the open row (7, h, 08:00, max) becomes (7, h, 08:00, 12:00) after updateEndTime(7,
	 * h, 12:00), and a closed row for the same agent and hash is left as it is.
	 */
	public void updateEndTime(long agentOid, String layerHash, Timestamp newEndTime) throws SlmException
	{
		Connection conn = getConnection();
		PreparedStatement ps = null;
		try
		{
			ps = conn.prepareStatement(SQL_UPDATE_ENDTIME);
			DB2Utility.setGmtTimestamp(ps, 1, newEndTime);
			DB2Utility.setLong(ps, 2, agentOid);
			DB2Utility.setString(ps, 3, layerHash);
			DB2Utility.setGmtTimestamp(ps, 4, DB2Utility.GMT_MAX_END_TIMESTAMP);
			DB2Utility.executeUpdate(ps);
		}
		catch(SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		}
		finally {

			DB2Utility.close(ps);
			releaseConnection(conn);
		}
		
	}

	/**
	 * Deletes every row with the given hash in one statement; a hash with no rows is not an error.
	 */
	public void deleteByHash(String layerHash) throws SlmException
	{
		Connection conn = getConnection();
		PreparedStatement deleteStatement = null;

		try {

			deleteStatement = conn.prepareStatement(SQL_DELETE_BY_HASH);
			DB2Utility.setString(deleteStatement, 1, layerHash);
			deleteStatement.executeUpdate();
		}
		catch(SQLException e) {

			throw (SqlUtility.sqlToSlmException(e));
		}
		finally {

			DB2Utility.close(deleteStatement);
			releaseConnection(conn);
		}
	}	
	
	
	//************************************************************************
    //
    /**
     * Class for the Agent Partial VM Layer VO.
     *
     */
    //
    //************************************************************************
	public static class AgentPartialVmVO extends PersistentVO
    {
	    
	    private long agentOid;
	    private Timestamp endTime;
	    private String layerHash;
	    private Timestamp startTime;
		/**
		 * Package-private no-argument constructor used by the load methods, which fill the fields
		 * through the setters.
		 */
		AgentPartialVmVO()
		{}
		/**
		 * Full constructor for building rows to insert; the values are stored as given.
		 */
		public AgentPartialVmVO(long agentOid, String layerHash, Timestamp startTime, Timestamp endTime)
		{
			this.agentOid = agentOid;
			this.layerHash = layerHash;
			this.startTime = startTime;
			this.endTime = endTime;
		}
		public long getAgentOid()
		{
			return agentOid;
		}
		public void setAgentOid(long agentOid)
		{
			this.agentOid = agentOid;
		}
		public Timestamp getEndTime()
		{
			return endTime;
		}
		public void setEndTime(Timestamp endTime)
		{
			this.endTime = endTime;
		}
		public String getLayerHash()
		{
			return layerHash;
		}
		public void setLayerHash(String layerHash)
		{
			this.layerHash = layerHash;
		}
		public Timestamp getStartTime()
		{
			return startTime;
		}
		public void setStartTime(Timestamp startTime)
		{
			this.startTime = startTime;
		}
		/**
		 * %tr prints only the time of day in 12-hour form, so rows on different dates with the
		 * same clock time print alike. Example: a start time of 14:05:09 prints as 02:05:09 PM.
		 */
		@Override
		public String toString() {
			return String.format("agentOid: %d, layerHash: %s, startTime: %tr, endTime: %tr",
					agentOid, layerHash, new Date(startTime.getTime()), new Date(endTime.getTime()));
		}
    }

}
