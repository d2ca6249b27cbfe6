/*
 * Reads and writes rows of the adm.cit_scan_attribute table. Each row is a name/value scan
 * attribute that is either platform-wide (agent_id NULL) or tied to one agent, and it carries an
 * is_remote flag. The protected do* overrides batch inserts, updates and deletes on a connection
 * the caller supplies. The public finders and deletes get their own connection and release it in
 * finally. Every query reuses the column list of SQL_LOAD, and createVOFromRS reads those columns
 * by position, so the two must change together.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no per-call state. The only field it sets is the inherited tableName, in the constructor,
 * and every JDBC statement is opened and closed within one method call.
 */
public class CITAttributeDAO extends DAO {
	
 	public static final String COPYRIGHT = 
     	"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

 	public static final String EXCLUDE_DIRECTORY = "excludeDirectory";

	// %%% -- DON'T EVER CHANGE TABLE NAME, COLUMNS ORDER OR PARAMETERS ORDER -- %%%
	private final static String SQL_LOAD = 
		" SELECT " +
		"	id, " + 
		"	agent_id,  " + 
		"	name,  " + 
		"	value,  " + 
		"	platform,  " + 
		"	is_remote " +
		" FROM " +
		"	adm.cit_scan_attribute ";
	
	/**
	 * The agent_id IS NULL test returns only platform-wide rows, so agent rows that share the
	 * platform are left out.
	 */
	private final static String SQL_LOAD_FOR_PLATFORM = SQL_LOAD + 
		" WHERE " +
		"	platform = ? " +
		" AND " +
		"	agent_id IS NULL ";

	private final static String SQL_LOAD_FOR_AGENT = SQL_LOAD +
		" WHERE " +
		"	agent_id = ?";

	/**
	 * The outer parentheses make is_remote filter both branches. For example, platform "AIX",
	 * agent 7 and isRemote false return rows with no agent whose platform is JVM or AIX, plus all
	 * rows of agent 7, all with is_remote false.
	 */
	private final static String SQL_ALL_AGENT_PARAMS = SQL_LOAD +
		" WHERE " +
		" (" +
		"    ( platform IN (?, ?) AND agent_id IS NULL)" +
		"    OR" +
		"    ( agent_id = ? )" +
		"  ) " +
		" AND " +
		"   is_remote = ? ";

	/**
	 * Same as SQL_ALL_AGENT_PARAMS without the agent branch, so it returns only platform-wide rows
	 * for the two platforms.
	 */
	private final static String SQL_ALL_PLATFORM_PARAMS = SQL_LOAD +
	" WHERE " +
	" (" +
	"    ( platform IN (?, ?) AND agent_id IS NULL)" +
	"  ) " +
	" AND " +
	"   is_remote = ? ";

	/**
	 * Exact match on all three columns; there is no ORDER BY, so when several rows match, the
	 * database picks which one comes first.
	 */
	private final static String SQL_FIND_NAME_AND_VALUE_FOR_AGENT = SQL_LOAD + 
		" WHERE " +
		"	agent_id = ? " +
		" AND " +
		"	name = ? " +
		" AND " +
		"	value = ?";
	
	/**
	 * There is no agent_id IS NULL test here, unlike the platform delete, so an agent row with the
	 * same platform, name and value can also match.
	 */
	private final static String SQL_FIND_NAME_AND_VALUE_FOR_PLATFORM = SQL_LOAD + 
	" WHERE " +
	"	platform = ? " +
	" AND " +
	"	name = ? " +
	" AND " +
	"	value = ?";

	/**
	 * Binds name first, then agent_id, then value; this is not the argument order of
	 * deleteByAgentValueAndName.
	 */
	private final static String SQL_DELETE_BY_AGENT_NAME_AND_VALUE =
			" DELETE FROM " +
			" adm.cit_scan_attribute " +
			" WHERE " +
			"	name = ? " +
			"	AND agent_id = ? " +
			"	AND value = ?";

	/**
	 * agent_id IS NULL keeps agent rows with the same platform, name and value from being deleted.
	 */
	private final static String SQL_DELETE_BY_PLATFORM_NAME_AND_VALUE =
			" DELETE FROM " +
			" adm.cit_scan_attribute " +
			" WHERE " +
			"	name = ? " +
			"	AND platform = ? " +
			"	AND value = ?" +
			"	AND agent_id IS NULL";

	/**
	 * The id column is not supplied, and nothing in this class reads a generated key back.
	 */
	private static final String SQL_INSERT =
		" INSERT INTO adm.cit_scan_attribute " +
		"	(agent_id,  " + 
		"	name,  " + 
		"	value,  " + 
		"	platform," +
		"	is_remote) " + 
		" VALUES " +
		"	(?, ?, ?, ?, ?) ";
	
	/**
	 * Rewrites every column of the row; the sixth parameter, the oid, selects the row.
	 */
	private static final String SQL_UPDATE =
		" UPDATE " +
		"	adm.cit_scan_attribute " +
		" SET " +
		"	agent_id = ?, " + 
		"	name = ?, " +  
		"	value = ?, " + 
		"	platform = ?,  " + 
		"	is_remote = ? " + 
		" WHERE " + 
		"	id = ? ";
	
	private static final String SQL_DELETE =
		" DELETE FROM " +
		"	adm.cit_scan_attribute " +
		" WHERE " +
		"	id = ?";
	
	
	public CITAttributeDAO() {
		tableName = "adm.cit_scan_attribute";
	}

	@Override
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		// Loading by oid alone always fails; use the finder methods instead.
		throw new UnsupportedOperationException("doLoad not supported for CITAttributeDAO");
	}
	
	/**
	 * Deletes by oid in one batch. Every VO must be persistent or the whole call aborts before
	 * executeBatch. The oids are reset to 0 only after the batch succeeds, so on an exception the
	 * VOs keep their ids.
	 */
	@Override
	protected void doDelete(Connection con, List<PersistentVO> list)
			throws SlmException 
	{
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(SQL_DELETE);

			for (PersistentVO pVO : list) {
				// Throwing here drops the rows already added to the batch; the statement is still
				// closed in finally.
				if (!pVO.isPersistent())
					throw objectNotPersistentSlmException();
				DB2Utility.setLong(stmt, 1, pVO.getOid());
				stmt.addBatch();
			}
			stmt.executeBatch();
		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "doDelete");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stmt);
		}
		
		for (PersistentVO pVO : list) {
			pVO.oid = 0L;
		}
	}

	@Override
	protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(SQL_INSERT);

			for (PersistentVO pVO : pVOs) {
				CITAttributeVO etpVO = null;
				if (pVO instanceof CITAttributeVO) {
					etpVO = (CITAttributeVO)pVO;
				} else {
					throw objectTypeIncorrectSlmException();
				}
				// agentId is a Long that may be null (a platform-wide row), so it goes through
				// setOptLong rather than setLong; platform likewise uses setOptString.
				DB2Utility.setOptLong (stmt, 1, etpVO.getAgentId());
				DB2Utility.setString(stmt, 2, etpVO.getName());
				DB2Utility.setString(stmt, 3, etpVO.getValue());
				DB2Utility.setOptString (stmt, 4, etpVO.getPlatform());
				DB2Utility.setBoolean(stmt, 5, etpVO.isRemote());

				stmt.addBatch();
			}
			stmt.executeBatch();
		} catch (SQLException sqle) {
			SqlUtilityForExceptions.traceSQLException(sqle, "doInsert");
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
		}
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> pVOs)
			throws SlmException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(SQL_UPDATE);

			for (PersistentVO pVO : pVOs) {
				CITAttributeVO etpVO = null;
				if (pVO instanceof CITAttributeVO) {
					etpVO = (CITAttributeVO)pVO;
				} else {
					throw objectTypeIncorrectSlmException();
				}
				DB2Utility.setOptLong(stmt, 1, etpVO.getAgentId());
				DB2Utility.setString(stmt, 2, etpVO.getName());
				DB2Utility.setString(stmt, 3, etpVO.getValue());
				DB2Utility.setOptString(stmt, 4, etpVO.getPlatform());
				DB2Utility.setBoolean(stmt, 5, etpVO.isRemote());
				DB2Utility.setLong(stmt, 6, etpVO.getOid());

				stmt.addBatch();
			}
			stmt.executeBatch();
		} catch (SQLException sqle) {
			SqlUtilityForExceptions.traceSQLException(sqle, "doUpdate");
			throw SqlUtility.sqlToSlmException(sqle);
		} finally {
			DB2Utility.close(stmt);
		}
	}

	/**
	 * Returns platform-wide rows for the platform, or an empty list when none match.
	 */
	public List<CITAttributeVO> findAllForPlatform (String platform) throws SlmException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<CITAttributeVO> result = new ArrayList<CITAttributeVO>();
		Connection conn = getConnection();
		try {
			stmt = conn.prepareStatement(SQL_LOAD_FOR_PLATFORM);

			DB2Utility.setString(stmt, 1, platform);

			rs = stmt.executeQuery();

			while(rs.next())
			{
				CITAttributeVO tempVO = createVOFromRS(rs); 
				
				result.add(tempVO);
			}
		} catch (SQLException e) {
			SqlUtilityForExceptions.traceSQLException(e, "findAllForPlatform");
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		
		return result;
	}

	/**
	 * Collects the settings that apply to one agent: JVM and platform defaults together with the
	 * agent's own rows, all with the given remote flag. It returns an empty list if none match.
	 */
	public List<CITAttributeVO> findAllAgentParams(String platform, long agentId, boolean isRemote) throws SlmException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<CITAttributeVO> result = new ArrayList<CITAttributeVO>();
		Connection conn = getConnection();
		try {
			stmt = conn.prepareStatement(SQL_ALL_AGENT_PARAMS);

			// "JVM" is bound as a fixed first platform, so JVM platform-wide rows are always
			// included with the requested platform.
			DB2Utility.setString(stmt, 1, "JVM");
			DB2Utility.setString(stmt, 2, platform);
			DB2Utility.setLong(stmt, 3, agentId);
			DB2Utility.setBoolean(stmt, 4, isRemote);

			rs = stmt.executeQuery();

			while(rs.next())
			{
				CITAttributeVO tempVO = createVOFromRS(rs); 
				
				result.add(tempVO);
			}
		} catch (SQLException e) {
			SqlUtilityForExceptions.traceSQLException(e, "findAllForDefault");
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		
		return result;
	}

	/**
	 * Like findAllAgentParams, but returns only the platform-wide rows for "JVM" and the given
	 * platform.
	 */
	public List<CITAttributeVO> findAllPlatformParams(String platform, boolean isRemote) throws SlmException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<CITAttributeVO> result = new ArrayList<CITAttributeVO>();
		Connection conn = getConnection();
		try {
			stmt = conn.prepareStatement(SQL_ALL_PLATFORM_PARAMS);

			DB2Utility.setString(stmt, 1, "JVM");
			DB2Utility.setString(stmt, 2, platform);
			DB2Utility.setBoolean(stmt, 3, isRemote);

			rs = stmt.executeQuery();

			while(rs.next())
			{
				CITAttributeVO tempVO = createVOFromRS(rs); 
				
				result.add(tempVO);
			}
		} catch (SQLException e) {
			SqlUtilityForExceptions.traceSQLException(e, "findAllForDefault");
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		
		return result;
	}
	
	/**
	 * Returns every row of the agent, whatever its platform or is_remote value.
	 */
	public List<CITAttributeVO> findAllForAgent (long agentId) throws SlmException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<CITAttributeVO> result = new ArrayList<CITAttributeVO>();
		Connection conn = getConnection();
		try {
			stmt = conn.prepareStatement(SQL_LOAD_FOR_AGENT);

			DB2Utility.setLong(stmt, 1, agentId);

			rs = stmt.executeQuery();

			while(rs.next())
			{
				CITAttributeVO tempVO = createVOFromRS(rs); 
				
				result.add(tempVO);
			}
		} catch (SQLException e) {
			SqlUtilityForExceptions.traceSQLException(e, "findAllForAgent");
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		
		return result;
	}

	/**
	 * Runs at once on its own connection and removes every matching agent row, or none. The SQL
	 * takes name first, so the bindings reorder the arguments.
	 */
	public void deleteByAgentValueAndName(long agentId, String value, String name) throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_DELETE_BY_AGENT_NAME_AND_VALUE);
			DB2Utility.setString(stmt, 1, name);
			DB2Utility.setLong(stmt, 2, agentId);
			DB2Utility.setString(stmt, 3, value);

			stmt.execute();
		} catch (SQLException e) {
			trace.jerror("deleteByAgentValueAndName", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			releaseConnection(con);
			DB2Utility.close(stmt);
		}
	}

	/**
	 * Removes only platform-wide rows with this name, platform and value; agent rows stay because
	 * of the agent_id IS NULL test.
	 */
	public void deleteByPlatformValueAndName(String platform, String value, String name) throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_DELETE_BY_PLATFORM_NAME_AND_VALUE);
			DB2Utility.setString(stmt, 1, name);
			DB2Utility.setString(stmt, 2, platform);
			DB2Utility.setString(stmt, 3, value);

			stmt.execute();
		} catch (SQLException e) {
			trace.jerror("deleteByPlatformValueAndName", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			releaseConnection(con);
			DB2Utility.close(stmt);
		}
	}

	/**
	 * Returns the first matching row, or null when there is none.
	 */
	public CITAttributeVO findNameAndValueByAgent (long agentId, String name, String value) throws SlmException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		CITAttributeVO result = null;
		Connection conn = getConnection();
		try {
			stmt = conn.prepareStatement(SQL_FIND_NAME_AND_VALUE_FOR_AGENT);

			DB2Utility.setLong(stmt, 1, agentId);
			DB2Utility.setString(stmt, 2, name);
			DB2Utility.setString(stmt, 3, value);

			rs = stmt.executeQuery();

			if(rs.next())
			{
				result = createVOFromRS(rs); 
				
			}
		} catch (SQLException e) {
			SqlUtilityForExceptions.traceSQLException(e, "findNameAndValueByAgent");
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		
		return result;
	}

	/**
	 * Returns the first row with this platform, name and value, or null. The match is not limited
	 * to platform-wide rows.
	 */
	public CITAttributeVO findNameAndValueByPlatform (String platform, String name, String value) throws SlmException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		CITAttributeVO result = null;
		Connection conn = getConnection();
		try {
			stmt = conn.prepareStatement(SQL_FIND_NAME_AND_VALUE_FOR_PLATFORM);

			DB2Utility.setString(stmt, 1, platform);
			DB2Utility.setString(stmt, 2, name);
			DB2Utility.setString(stmt, 3, value);

			rs = stmt.executeQuery();

			if(rs.next())
			{
				result = createVOFromRS(rs); 
				
			}
		} catch (SQLException e) {
			SqlUtilityForExceptions.traceSQLException(e, "findNameAndValueByPlatform");
			throw SqlUtilityForExceptions.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		
		return result;
	}

	/**
	 * Reads columns by index in SQL_LOAD order: id, agent_id, name, value, platform, is_remote.
	 * Only agent_id is read with getOptLong, which maps to the nullable Long field. The method
	 * writes the VO's private fields directly, which the enclosing class is allowed to do.
	 */
	private CITAttributeVO createVOFromRS(ResultSet rs) throws SQLException {
		CITAttributeVO vo = new CITAttributeVO();
		int index = 1;
		vo.oid = DB2Utility.getLong(rs, index++);
		vo.agentId = DB2Utility.getOptLong(rs, index++);
		vo.name = DB2Utility.getString(rs, index++);
		vo.value = DB2Utility.getString(rs, index++);
		vo.platform = DB2Utility.getString(rs, index++);
		vo.isRemote = DB2Utility.getBoolean(rs, index++);
		return vo;
	}

	/**
	 * Holds one table row; oid comes from PersistentVO and maps to the id column.
	 */
	public static class CITAttributeVO extends PersistentVO
	{
	    /**
	     * Null marks a platform-wide row; a value ties the row to one agent.
	     */
	    private Long agentId;
	    private String name;
	    private String value;
	    private String platform;
	    private boolean isRemote;
	    
		@Override
		public String toString ()
	    {
	        return "ID="+oid + ", " + "agentId= " + agentId + ", " +
	            "name= " + name + ", " + "value= " + value + ", " +
	            "platform= " + platform + ", " + "isRemote= " + isRemote
	        ;
	    }

		public Long getAgentId() {
			return agentId;
		}

		public void setAgentId(Long agentId) {
			this.agentId = agentId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getPlatform() {
			return platform;
		}

		public void setPlatform(String platform) {
			this.platform = platform;
		}

		public boolean isRemote() {
			return isRemote;
		}

		public void setRemote(boolean isRemote) {
			this.isRemote = isRemote;
		}

		/**
		 * Lets a caller set the row id directly, which doUpdate and doDelete then use to find the
		 * row.
		 */
		public void setOid(long id) {
			oid = id;
		}
	}

}
