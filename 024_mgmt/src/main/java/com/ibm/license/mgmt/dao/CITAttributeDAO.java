/*
 * Stores and queries CIT scan attributes in adm.cit_scan_attribute. Each row is a name/value pair
 * that belongs either to one agent (agent_id set) or to a whole platform (agent_id null, keyed by
 * the platform column). The protected doInsert, doUpdate and doDelete overrides receive lists of
 * PersistentVO on a connection they are given, check each element, and run one batched prepared
 * statement per list. The public finders and deleters take their own connection from getConnection
 * and release it in finally. Every SELECT returns its columns in one fixed order, so
 * createVOFromRS can map each row by position into the nested CITAttributeVO.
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
 * Data Access Object for CIT scan attributes stored in adm.cit_scan_attribute.
 *
 */
public class CITAttributeDAO extends DAO {

	public static final String COPYRIGHT = "(C) Copyright Example Company 2001,2010. " +
    		"All rights reserved.";
	
    public static final String EXCLUDE_DIRECTORY = "excludeDirectory";
	
	/**
	 * The column order id, agent_id, name, value, platform, is_remote is the same in every SELECT
	 * here and must stay aligned with the positional reads in createVOFromRS.
	 */
	private static final String SQL_LOAD =
	" SELECT " +
	"	id, " +
	"	agent_id, " +
	" 	name, " +
	" 	value, " +
	" 	platform, " +
	" 	is_remote " +
	" FROM " +
	"	adm.cit_scan_attribute " ;
	
	/**
	 * Only platform-wide rows match: agent_id IS NULL excludes agent-specific rows even when they
	 * carry the same platform value.
	 */
	private static final String SQL_LOAD_FOR_PLATFORM =
	" SELECT " +
	"	id, " +
	"	agent_id, " +
	" 	name, " +
	" 	value, " +
	" 	platform, " +
	" 	is_remote " +
	" FROM " +
	"	adm.cit_scan_attribute " +
	" WHERE " +
	"	platform = ? " +
	" AND " +
	"	agent_id IS NULL " ;
	
	/**
	 * Matches every row of the agent whatever its platform or is_remote value.
	 */
	private static final String SQL_LOAD_FOR_AGENT =
	" SELECT " +
	"	id, " +
	"	agent_id, " +
	" 	name, " +
	" 	value, " +
	" 	platform, " +
	" 	is_remote " +
	" FROM " +
	"	adm.cit_scan_attribute " +
	" WHERE " +
	"	agent_id = ?" ;
	
	/**
	 * Four parameters: two platform names, the agent id and the remote flag. The result is the
	 * platform-wide rows for either platform plus all of the agent's own rows, all limited to the
	 * given is_remote. For example, with platforms JVM and P, agent 7 and remote true, it returns
	 * rows with agent_id null and platform JVM or P, plus rows with agent_id 7, in each case where
	 * is_remote is true.
	 */
	private static final String SQL_ALL_AGENT_PARAMS =
	" SELECT " +
	"	id, " +
	"	agent_id, " +
	" 	name, " +
	" 	value, " +
	" 	platform, " +
	" 	is_remote " +
	" FROM " +
	"	adm.cit_scan_attribute " +
	" WHERE " +
	" ( " +
	"   ( platform IN (?, ?) AND agent_id IS NULL) " +
	"   OR " +
	"   ( agent_id = ? ) " +
	" ) " +
	" AND " +
	"   is_remote = ? " ;
	
	/**
	 * The same filter as SQL_ALL_AGENT_PARAMS without the agent branch, so only three parameters
	 * are bound: two platforms and the remote flag.
	 */
	private static final String SQL_ALL_PLATFORM_PARAMS =
	" SELECT " +
	"	id, " +
	"	agent_id, " +
	" 	name, " +
	" 	value, " +
	" 	platform, " +
	" 	is_remote " +
	" FROM " +
	"	adm.cit_scan_attribute " +
	" WHERE " +
	" ( " +
	"   ( platform IN (?, ?) AND agent_id IS NULL) " +	
	" ) " +
	" AND " +
	"   is_remote = ? ";
	
	/**
	 * Exact match on agent, name and value; platform and is_remote are not checked.
	 */
	private static final String SQL_FIND_NAME_AND_VALUE_FOR_AGENT =
		" SELECT " +
		"	id, " +
		"	agent_id, " +
		" 	name, " +
		" 	value, " +
		" 	platform, " +
		" 	is_remote " +
		" FROM " +
		"	adm.cit_scan_attribute " +
		" WHERE " +
		"	agent_id = ? " +
		" AND " +
		"	name = ? " +
		" AND " +
		"	value = ?";
	
	/**
	 * Unlike the platform delete, this lookup does not require agent_id IS NULL, so a row that
	 * belongs to an agent on that platform can also match.
	 */
	private static final String SQL_FIND_NAME_AND_VALUE_FOR_PLATFORM =
		" SELECT " +
		"	id, " +
		"	agent_id, " +
		" 	name, " +
		" 	value, " +
		" 	platform, " +
		" 	is_remote " +
		" FROM " +
		"	adm.cit_scan_attribute " +
		" WHERE " +
		"	platform = ? " +
		" AND " +
		"	name = ? " +
		" AND " +
		"	value = ?";
	
	/**
	 * The placeholders are bound in the order name, agent_id, value, which is not the argument
	 * order of deleteByAgentValueAndName.
	 */
	private static final String SQL_DELETE_BY_AGENT_NAME_AND_VALUE =
	" DELETE FROM " +
	" adm.cit_scan_attribute " +
	" WHERE " +
	"	name = ? " +
	"	AND agent_id = ? " +
	"	AND value = ?";
	
	/**
	 * agent_id IS NULL keeps agent rows with the same platform, name and value from being deleted.
	 */
	private static final String SQL_DELETE_BY_PLATFORM_NAME_AND_VALUE =
	" DELETE FROM " +
	" adm.cit_scan_attribute " +
	" WHERE " +
	"	name = ? " +
	"	AND platform = ? " +
	"	AND value = ?" +
	"	AND agent_id IS NULL";
	
	/**
	 * No id is bound, and doInsert reads back no generated key, so this insert does not set the
	 * oid of the inserted VOs.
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
	 * Rewrites all five data columns from the VO and picks the row by id, which is bound sixth
	 * from the VO's oid.
	 */
	private static final String SQL_UPDATE =
	" UPDATE " +
	"	adm.cit_scan_attribute " +
	" SET " +
	"	agent_id = ?, " +
	"	name = ?, " +
	"	value = ?, " +	
	"	platform = ?, " +
	" 	is_remote = ? " +
	" WHERE " +
	"	id = ? ";
	
	private static final String SQL_DELETE =
	" DELETE FROM " +
	"	adm.cit_scan_attribute " +
	" WHERE " +
	"	id = ?";
	
	/**
	 * Sets the base class field tableName to the table that every statement in this class uses.
	 */
	public CITAttributeDAO() {
		tableName = "adm.cit_scan_attribute";
	}

	/**
	 * Does the real insert of objects into the DB table.
	 * @param con JDBC connection
	 * @param voList List of VOs representing objects to be inserted
	 * @throws SlmException
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> voList)
		throws SlmException {
		
		PreparedStatement stmt = null;
		
		try {
			stmt = con.prepareStatement(SQL_INSERT);

			// A non-CITAttributeVO element throws before executeBatch runs, so none of the list is
			// written and the pending batch is discarded when the statement closes.
			for (PersistentVO o : voList) {
				CITAttributeVO citVO = null;
				
				if (o instanceof CITAttributeVO) {
					citVO = (CITAttributeVO) o;
				}
				else 
					throw objectTypeIncorrectSlmException();

				int i = 1;					
				// The binding order must match the SQL_INSERT column list. agentId uses the Opt
				// setter because it is null for platform-wide rows, and platform uses the Opt
				// setter as well.
				DB2Utility.setOptLong(stmt, i++, citVO.getAgentId());
				DB2Utility.setString(stmt, i++, citVO.getName());
				DB2Utility.setString(stmt, i++, citVO.getValue());
				DB2Utility.setOptString(stmt, i++, citVO.getPlatform());
				DB2Utility.setBoolean(stmt, i++, citVO.isRemote());

				stmt.addBatch();					
			}
			// The whole list goes to the database in one batch execution.
			stmt.executeBatch();					
		}
		catch (SQLException sqle) {
			SqlUtilityForExceptions.traceSQLException(sqle, "doInsert");
			// The SQLException is traced first and then rethrown as an SlmException, so callers
			// see only SlmException.
			throw SqlUtility.sqlToSlmException(sqle);
		}
		finally {
			DB2Utility.close(stmt);
		}
	}

	/**
	 * Loading by oid always throws; callers use the finder methods below to read rows.
	 */
	@Override
	protected PersistentVO doLoad(Connection con, long oid)
			throws SlmException {
		throw new UnsupportedOperationException("doLoad not supported for CITAttributeDAO");
	}

	
	
	/**
	 * Does the real update of objects in the DB table.
	 * @param con JDBC connection
	 * @param voList List of VO objects to be updated
	 * @throws SlmException
	 */
	@Override
	protected void doUpdate(Connection con, List<PersistentVO> voList)
		throws SlmException {

		PreparedStatement stmt = null;
		
		try {
			stmt = con.prepareStatement(SQL_UPDATE);

			// The same type check as doInsert: a wrong element aborts the list before any update
			// is executed.
			for (PersistentVO o : voList) {
				CITAttributeVO citVO = null;
				
				if (o instanceof CITAttributeVO) {
					citVO = (CITAttributeVO) o;
				}
				else 
					throw objectTypeIncorrectSlmException();

					// Binds the five columns in SQL_UPDATE order, then the oid for the WHERE
					// clause. A VO whose oid matches no row updates nothing and raises no error
					// here.
					int i = 1;					
					DB2Utility.setOptLong(stmt, i++, citVO.getAgentId());
					DB2Utility.setString(stmt, i++, citVO.getName());
					DB2Utility.setString(stmt, i++, citVO.getValue());
					DB2Utility.setOptString(stmt, i++, citVO.getPlatform());
					DB2Utility.setBoolean(stmt, i++, citVO.isRemote());
					DB2Utility.setLong(stmt, i++, citVO.getOid());

					stmt.addBatch();					
			}
			stmt.executeBatch();					
		}
		catch (SQLException sqle) {
			SqlUtilityForExceptions.traceSQLException(sqle, "doUpdate");
			throw SqlUtility.sqlToSlmException(sqle);
		}
		finally {
			DB2Utility.close(stmt);
		}
	}

	/**
	 * Does the real delete of objects from the DB
	 * @param con JDBC connection
	 * @param voList List of VO objects to be deleted
	 * @throws SlmException
	 */
	@Override
	protected void doDelete(Connection con, List<PersistentVO> voList)
		throws SlmException {
		
		PreparedStatement stm = null;

		try {
			stm = con.prepareStatement(SQL_DELETE);
			for (PersistentVO vo : voList) {
				// Every VO is checked before the batch runs, so one non-persistent VO stops the
				// whole list from being deleted.
				if (!vo.isPersistent()) {
					throw objectNotPersistentSlmException();
				}

				DB2Utility.setLong(stm, 1, vo.getOid());
				stm.addBatch();
			}
			stm.executeBatch();

		} catch (SQLException e) {
			DB2Utility.traceSQLException(e, "doDelete");
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(stm);
		}
		// This is reached only after executeBatch succeeded, because the catch rethrows. Resetting
		// oid to 0 keeps the deleted VOs from still carrying the ids of rows that no longer exist.
		for (PersistentVO vo:voList) {
			vo.oid = 0;
		}
	}

	/**
	 * load system parameters for a specific platform
	 * @param platform
	 * @return
	 * @throws SlmException
	 */
	public List<CITAttributeVO> findAllForPlatform(String platform) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<CITAttributeVO> result = new ArrayList<CITAttributeVO>();

        Connection con = getConnection();
        
        try {
        	// Returns only platform-wide rows for the given platform; agent overrides need
        	// findAllForAgent.
        	stmt = con.prepareStatement(SQL_LOAD_FOR_PLATFORM);
        	int i = 1;
        	DB2Utility.setString(stmt, i++, platform);
        	rs = stmt.executeQuery();

        	// Each row becomes a new VO. The list is empty, not null, when nothing matches.
        	while (rs.next()) {
        		CITAttributeVO citAttributeVO = createVOFromRS(rs);
                result.add(citAttributeVO);
            }

        } catch (SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e, "findAllForPlatform");
            throw SqlUtilityForExceptions.sqlToSlmException(e);
            
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            // The result set and statement are closed before the connection is released, on both
            // the success and the failure path.
            releaseConnection(con);
        }
        return result;
	}
	
	/**
	 * load JVM and platform parameters plus the agent's own parameters, filtered by remote/local
	 * @param platform
	 * @param agentId
	 * @param isRemote
	 * @return
	 * @throws SlmException
	 */
	public List<CITAttributeVO> findAllAgentParams(String platform, long agentId, boolean isRemote) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<CITAttributeVO> result = new ArrayList<CITAttributeVO>();

        Connection con = getConnection();
        
        try {
        	stmt = con.prepareStatement(SQL_ALL_AGENT_PARAMS);
        	int i = 1;
        	// The literal "JVM" fills the first IN slot, so JVM-wide rows are returned together
        	// with the rows of the given platform. For example, platform P gives platform IN
        	// ('JVM', P).
        	DB2Utility.setString(stmt, i++, "JVM");
        	DB2Utility.setString(stmt, i++, platform);
        	// The agent id goes into the third placeholder; the agent's own rows are included
        	// whatever their platform, but they are still filtered by is_remote.
        	DB2Utility.setLong(stmt, i++, agentId);
        	DB2Utility.setBoolean(stmt, i++, isRemote);
        	rs = stmt.executeQuery();

        	while (rs.next()) {
        		CITAttributeVO citAttributeVO = createVOFromRS(rs);
                result.add(citAttributeVO);
            }
        } catch (SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e, "findAllForDefault");
            throw SqlUtilityForExceptions.sqlToSlmException(e);
            
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return result;
	}
	
	/**
	 * load JVM and platform parameters for a specific platform, filtered by remote/local
	 * @param platform
	 * @param isRemote
	 * @return
	 * @throws SlmException
	 */
	public List<CITAttributeVO> findAllPlatformParams(String platform, boolean isRemote) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<CITAttributeVO> result = new ArrayList<CITAttributeVO>();

        Connection con = getConnection();
        
        try {
        	stmt = con.prepareStatement(SQL_ALL_PLATFORM_PARAMS);
        	int i = 1;
        	// The same JVM-plus-platform pairing as findAllAgentParams, with no agent rows,
        	// filtered only by the remote flag.
        	DB2Utility.setString(stmt, i++, "JVM");
        	DB2Utility.setString(stmt, i++, platform);
        	DB2Utility.setBoolean(stmt, i++, isRemote);
        	rs = stmt.executeQuery();

        	while (rs.next()) {
        		CITAttributeVO citAttributeVO = createVOFromRS(rs);
                result.add(citAttributeVO);
            }
        } catch (SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e, "findAllForDefault");
            throw SqlUtilityForExceptions.sqlToSlmException(e);
            
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return result;
	}
	
	/**
	 * load specific agent parameters
	 * @param agentId
	 * @return
	 * @throws SlmException
	 */
	public List<CITAttributeVO> findAllForAgent(long agentId) throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<CITAttributeVO> result = new ArrayList<CITAttributeVO>();

        Connection con = getConnection();
        
        try {
        	stmt = con.prepareStatement(SQL_LOAD_FOR_AGENT);
        	int i = 1;
        	// Selects by agent_id alone, so all of the agent's rows come back whether they are
        	// remote or local.
        	DB2Utility.setLong(stmt, i++, agentId);
        	rs = stmt.executeQuery();

        	while (rs.next()) {
        		CITAttributeVO citAttributeVO = createVOFromRS(rs);
                result.add(citAttributeVO);
            }
        } catch (SQLException e) {
            SqlUtilityForExceptions.traceSQLException(e, "findAllForAgent");
            throw SqlUtilityForExceptions.sqlToSlmException(e);
            
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return result;
	}

	/**
	 * delete given agent parameter (given value and name)
	 * @param id
	 * @param value
	 * @param name
	 * @throws SlmException
	 */
	public void deleteByAgentValueAndName(long id, String value, String name) throws SlmException {

		Connection con = null;
		PreparedStatement stm = null;

		try {
			con = getConnection();
			stm = con.prepareStatement(SQL_DELETE_BY_AGENT_NAME_AND_VALUE);
			
        	int i = 1;
        	// The arguments are bound in SQL order (name, id, value) and not in the order of the
        	// method's parameters.
        	DB2Utility.setString(stm, i++, name);
        	DB2Utility.setLong(stm, i++, id);
        	DB2Utility.setString(stm, i++, value);
        	
			// The affected row count is not checked: deleting a name/value the agent does not have
			// completes without error.
			stm.execute();

		} catch (SQLException sqle) {
			trace.jerror("deleteByAgentValueAndName", sqle);
			throw SqlUtility.sqlToSlmException(sqle);
			
		} finally {
			releaseConnection(con);
			DB2Utility.close(stm);
		}
	}
	
	/**
	 * Delete given platform parameter (platform, value and name)
	 * @param id
	 * @param value
	 * @param name
	 * @throws SlmException
	 */
	public void deleteByPlatformValueAndName(String id, String value, String name) throws SlmException {

		Connection con = null;
		PreparedStatement stm = null;

		try {
			con = getConnection();
			stm = con.prepareStatement(SQL_DELETE_BY_PLATFORM_NAME_AND_VALUE);
			
        	int i = 1;
        	DB2Utility.setString(stm, i++, name);
        	// Here id is the platform string; agent rows on the same platform survive because of
        	// agent_id IS NULL in the SQL.
        	DB2Utility.setString(stm, i++, id);
        	DB2Utility.setString(stm, i++, value);
        	
			// As with the agent delete, zero matched rows is not treated as an error.
			stm.execute();

		} catch (SQLException sqle) {
			trace.jerror("deleteByPlatformValueAndName", sqle);
			throw SqlUtility.sqlToSlmException(sqle);
			
		} finally {
			releaseConnection(con);
			DB2Utility.close(stm);
		}
	}
	
	/**
	 * Find agent parameter based on name + value
	 * @param id
	 * @param name
	 * @param value
	 * @return
	 * @throws SlmException
	 */
	public CITAttributeVO findNameAndValueByAgent(long id, String name, 
		String value) throws SlmException {

		PreparedStatement stmt = null;
		ResultSet rs = null;
		CITAttributeVO citAttributeVO = null;

		Connection con = getConnection();

		try {
			stmt = con
					.prepareStatement(SQL_FIND_NAME_AND_VALUE_FOR_AGENT);
			int i = 1;
			// The parameters are bound in the order agent, name, value, matching
			// SQL_FIND_NAME_AND_VALUE_FOR_AGENT.
			DB2Utility.setLong(stmt, i++, id);
			DB2Utility.setString(stmt, i++, name);
			DB2Utility.setString(stmt, i++, value);
			
			rs = stmt.executeQuery();

			// Only the first row is used. The result is null when there is no match, and with
			// duplicate rows the returned one is unspecified because the query has no ORDER BY.
			if (rs.next()) {
				citAttributeVO = createVOFromRS(rs);
			}
		} catch (SQLException e) {
			SqlUtilityForExceptions.traceSQLException(e,
					"findNameAndValueByAgent");
			throw SqlUtilityForExceptions.sqlToSlmException(e);

		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

		return citAttributeVO;
	}
	
	/**
	 * find Platform Parameter based on name + value
	 * @param id
	 * @param name
	 * @param value
	 * @return
	 * @throws SlmException
	 */
	public CITAttributeVO findNameAndValueByPlatform(String id, String name, 
		String value) throws SlmException {

		PreparedStatement stmt = null;
		ResultSet rs = null;
		CITAttributeVO citAttributeVO = null;

		Connection con = getConnection();

		try {
			stmt = con.prepareStatement(SQL_FIND_NAME_AND_VALUE_FOR_PLATFORM);
			int i = 1;
			// id is bound as the platform value, first, as the SQL expects.
			DB2Utility.setString(stmt, i++, id);
			DB2Utility.setString(stmt, i++, name);
			DB2Utility.setString(stmt, i++, value);
			
			rs = stmt.executeQuery();

			// Returns the first matching row or null. Since agent_id is not filtered, the row may
			// belong to an agent.
			if (rs.next()) {
				citAttributeVO = createVOFromRS(rs);
			}
		} catch (SQLException e) {
			SqlUtilityForExceptions.traceSQLException(e,
					"findNameAndValueByPlatform");
			throw SqlUtilityForExceptions.sqlToSlmException(e);

		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}

		return citAttributeVO;
	}

	/**
	 * map result set to CITAttributeVO 
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	private CITAttributeVO createVOFromRS(ResultSet rs)	throws SQLException {
		CITAttributeVO citAttributeVO = new CITAttributeVO();

		int i = 1;
		
		// The columns are read by position 1 to 6, following the shared SELECT column order. The
		// enclosing DAO can assign the VO's private fields directly because it is the nested
		// class's outer class.
		citAttributeVO.oid = DB2Utility.getLong(rs, i++);
		// The Opt getter is used because agent_id is null for platform-wide rows.
		citAttributeVO.agentId = DB2Utility.getOptLong(rs, i++);
		citAttributeVO.name = DB2Utility.getString(rs, i++);

		citAttributeVO.value = DB2Utility.getString(rs, i++);
		citAttributeVO.platform = DB2Utility.getString(rs, i++);
		citAttributeVO.isRemote = DB2Utility.getBoolean(rs, i++);

		return citAttributeVO;
	}	
	
	/**
	 * Holds one attribute row. agentId is a nullable Long so that a platform-wide row can be told
	 * apart from an agent row, and oid inherited from PersistentVO carries the row id.
	 */
	public static class CITAttributeVO extends PersistentVO {

		/** the agent id, or null for platform-wide attributes */
		private Long agentId;
		
		/** name of system parameter/attribute */
		private String name;

		/** value of system parameter/attribute */
		private String value; 

		/** platform of system parameter/attribute */
		private String platform;
		
		/** is param specific for remote/local*/
		private boolean isRemote;
		
		/**
		 * Produces a one-line summary of every field including oid, in the form "ID=5, agentId=
		 * null, name= n, value= v, platform= P, isRemote= false".
		 */
		public String toString() {
			StringBuilder b = new StringBuilder();
			
			b.append("ID=").append(oid);
			b.append(", agentId= ").append(agentId);
			b.append(", name= ").append(name);
			b.append(", value= ").append(value);
			b.append(", platform= ").append(platform);
			b.append(", isRemote= ").append(isRemote);

			
			return b.toString(); 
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
		 * Public setter for the inherited oid, so that code outside this DAO can point a VO at an
		 * existing row before doUpdate or doDelete.
		 */
		public void setOid(long oid) {
			this.oid = oid;
		}
	}
}
