/*
 * Reads and writes rows of the swcat.signature table as SignatureVO objects on top of the DAO base
 * class. The load, insert and update hooks share one column mapping. createVOFromResultSet reads
 * the fifteen SQL_SELECT columns by position, and fillStatementFromVO binds the fourteen
 * parameters that SQL_INSERT and SQL_UPDATE both list in the same order, with id last. Lookups by
 * guid or by agent internal guid go through findBySQL and return null when no row matches.
 * findWithNullAgentInternalGuid and updateAgentInternalGuid work as a pair that fills in agent
 * internal guids one bucket at a time, the second writing back by oid what the first returned.
 * Deletes are refused.
 */
package com.ibm.license.mgmt.dao.swcat;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class SignatureDAO extends DAO
{

	static final String COPYRIGHT = //
	"(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Number of agent guid updates queued in updateAgentInternalGuid before the batch is sent to
	 * the database.
	 */
	private final int COMMIT_RATE = 150;

	/**
	 * Token inside SQL_SELECT_WITH_NULL_AGENT_INTERNAL_GUID that findWithNullAgentInternalGuid
	 * replaces with the bucket size, because the row limit is written into the SQL text rather
	 * than bound as a parameter.
	 */
	private static final String fetchRowNumberCondition = "%fetchRowNumberCondition%";
	
	/**
	 * The scope of a native signature.
	 */
	public static final short SCOPE_ANY = 0; // any use
	public static final short SCOPE_RECOGNITION = 1; // app recognition
	public static final short SCOPE_MONITORING = 2; // usage monitoring

	/**
	 * The type of a native signature.
	 */
	public static final short TYPE_FILE = 0; // file
	public static final short TYPE_XSLM_ID = 10;
	public static final short TYPE_WIN_REG_STRING = 100; // registry entry string
	public static final short TYPE_WIN_REG_MULTI_STRING = 101; // registry entry multi string
	public static final short TYPE_WIN_REG_EXPANDABLE_STRING = 102; // registry entry expandable string
	public static final short TYPE_WIN_REG_DWORD = 103; // registry entry dword
	public static final short TYPE_WIN_REG_BINARY = 104; // registry entry binary
	
	public static final short TYPE_INST_REG_ANY = 150; 
	public static final short TYPE_INST_REG_ISMP = 151; 
	public static final short TYPE_INST_REG_OS = 152; 

	public static final short TYPE_APP_SERVER = 200; // application server signature
	public static final short TYPE_J2EE_APP = 300; // J2EE app signature
	public static final short TYPE_EXTENDED = 400; // Extended Signature class

	/**
	 * Column order here is the order createVOFromResultSet reads by index, so a column added or
	 * moved must be changed in both places.
	 */
	private static final String SQL_SELECT = "SELECT s.id," //1
	+ "        s.name," //2
	+ "        s.file_size," //3
	+ "        s.platform," //4
	+ "        s.sig_value," //5
	+ "        s.sig_type," //6
	+ "        s.sig_scope," //7
	+ "        s.enabled," //8
	+ "        s.description," //9
	+ "        s.version," //10
	+ "        s.ibm_source," //11
	+ "        s.last_modified," //12
	+ "        s.update_time," //13
	+ "        s.guid," //14
	+ "        s.agent_internal_guid " //15
	+ "FROM swcat.signature s ";

	/**
	 * Appended to SQL_SELECT by doLoad to fetch one row by its primary id.
	 */
	private static final String SQL_WHERE_ID = "WHERE id = ?";
	private static final String SQL_WHERE_GUID = "WHERE s.guid = ?";

	//Constants for agent update of the signatures
	private static final String SQL_WHERE_AGENT_INTERNAL_GUID = "WHERE s.agent_internal_guid = ?";

	/**
	 * Returns only id, name, sig_value, sig_type, file_size and guid, in that order, which is the
	 * order findWithNullAgentInternalGuid reads them; the row limit comes from the placeholder.
	 */
	private static final String SQL_SELECT_WITH_NULL_AGENT_INTERNAL_GUID = //
	"SELECT " //
	+	"\tid, " //
	+	"\tname, " //
	+	"\tsig_value, " //
	+	"\tsig_type, " //
	+	"\tfile_size, " //
	+	"\tguid " //
	+ "FROM " //
	+	"\tswcat.signature " //
	+ "WHERE " //
	+	"\tagent_internal_guid IS NULL " //
	+ "FETCH FIRST " + fetchRowNumberCondition + " ROWS ONLY ";


	/**
	 * Parameters 1 to 14 are bound by fillStatementFromVO; the id is supplied by doInsert from
	 * getNextOid rather than generated by this statement. last_modified is not listed, so inserts
	 * never set it from the value object.
	 */
	private static final String SQL_INSERT = "INSERT INTO swcat.signature(" //
	+ "name, " // 1
	+ "file_size, " // 2
	+ "platform, " // 3
	+ "sig_value, " // 4
	+ "sig_type, " // 5
	+ "sig_scope, " // 6
	+ "enabled, " // 7
	+ "description, " // 8
	+ "version, " // 9
	+ "ibm_source, " // 10
	+ "update_time, " // 11
	+ "guid, " // 12
	+ "agent_internal_guid, " //13
	+ "id)" // 14
	+ " VALUES(" // 
	+ "?," // 1
	+ "?," // 2
	+ "?," // 3
	+ "?," // 4
	+ "?," // 5
	+ "?," // 6
	+ "?," // 7
	+ "?," // 8
	+ "?," // 9
	+ "?," // 10
	+ "?," // 11
	+ "?," // 12
	+ "?," // 13
	+ "?)"; // 14

	/**
	 * Uses the same 14-parameter order as SQL_INSERT so that fillStatementFromVO serves both; here
	 * parameter 14, the id, is the row key in the WHERE clause.
	 */
	private static final String SQL_UPDATE = "UPDATE swcat.signature SET " //
	+ "name = ?, " //1
	+ "file_size = ?, " //2
	+ "platform = ?, " //3
	+ "sig_value = ?, " //4
	+ "sig_type = ?, " //5
	+ "sig_scope = ?, " //6
	+ "enabled = ?, " //7
	+ "description = ?, " //8
	+ "version = ?, " //9
	+ "ibm_source = ?, " //10
	+ "update_time = ?, " //11
	+ "guid = ?, " //12
	+ "agent_internal_guid = ? " //13
	+ "WHERE id = ?"; //14

	//Constants for agent update of the signatures
	private static final String SQL_UPDATE_AGENT_INTERNAL_GUID = //
	"UPDATE " //
	+	"\tswcat.signature " //
	+ "SET " //
	+	"\tagent_internal_guid = ? " //
	+ "WHERE " //
	+	"\tid = ? ";

	/**
	 * Exact match on all three columns; countSignatureModules uses it to tell whether a module is
	 * already in the catalog.
	 */
	private static final String SQL_COUNT_MODULE = "SELECT COUNT(id) FROM swcat.signature " //
	+ "WHERE name=? AND file_size=? AND platform=?";

	static TraceHandler.TraceFeeder strace = new TraceHandler.TraceFeeder(SignatureDAO.class);

	/**
	 * Default constructor.
	 */
	public SignatureDAO()
	{
		this.tableName = "swcat.signature";
	}

	/**
	 * Delegates to the base class load and narrows the result to SignatureVO.
	 */
	public SignatureVO load(long oid) throws SlmException
	{
		trace.debug("load(" + oid + ")");

		SignatureVO vo = (SignatureVO) super.load(oid);
		return vo;
	}

	/**
	 * Retrieves a signature matching the provided signature guid
	 * 
	 * @param guid - the guid of interest
	 * @return the matching signature or null if not found
	 * @throws SlmException
	 */
	public SignatureVO findByGuid(String guid) throws SlmException
	{
		// Null when no signature has this guid; if several rows match, only the first one returned
		// is used.
		SignatureVO vo = findBySQL(SQL_SELECT + SQL_WHERE_GUID, guid);
		return vo;
	}

	/**
	 * Retrieves a signature matching the provided internal agent guid
	 * 
	 * @param guid - the agent guid of interest
	 * @return the matching signature or null if not found
	 * @throws SlmException
	 */
	public SignatureVO findByAgentGuid(String guid) throws SlmException {
		SignatureVO vo = findBySQL(SQL_SELECT + SQL_WHERE_AGENT_INTERNAL_GUID, guid);
		return vo;
	}

	/**
	 * Returns at most bucketSize signatures whose agent_internal_guid is still null, with only the
	 * six queried fields set. Every other field keeps its default; for example, sigScope stays
	 * SCOPE_ANY and enabled stays false. Setting a non-null guid on these objects and passing them
	 * to updateAgentInternalGuid removes them from the next call's result, so repeated calls work
	 * through the remaining rows.
	 */
	public List<SignatureVO> findWithNullAgentInternalGuid(int bucketSize) throws SlmException
	{
		List<SignatureVO> listVo = new ArrayList<SignatureVO>();

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			conn = this.getConnection();
			// For a bucketSize of 500 the SQL ends with FETCH FIRST 500 ROWS ONLY.
			stmt = conn.prepareStatement(SQL_SELECT_WITH_NULL_AGENT_INTERNAL_GUID.replace("%fetchRowNumberCondition%", "" + bucketSize));

			rs = stmt.executeQuery();
			while (rs.next())
			{
				SignatureVO vo = new SignatureVO();

				// Column indexes follow the SELECT list of
				// SQL_SELECT_WITH_NULL_AGENT_INTERNAL_GUID, not SQL_SELECT, so file_size is column
				// 5 here.
				vo.setOid(DB2Utility.getLong(rs, 1)); // id
				vo.setName(DB2Utility.getOptString(rs, 2)); // name
				vo.setSigValue(DB2Utility.getOptString(rs, 3)); // sig_value
				vo.setSigType(DB2Utility.getInteger(rs, 4)); // sig_type
				vo.setFileSize(DB2Utility.getLong(rs, 5)); // file_size
				vo.setGuid(DB2Utility.getOptString(rs, 6)); // guid

				listVo.add(vo);
			}

		}
		catch (SQLException e)
		{
			// SQL errors are rethrown as SlmException, and the finally block still closes the
			// result set and statement and releases the connection.
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			this.releaseConnection(conn);
		}

		return listVo;

	}

	/**
	 * Updates the agent internal guid of the given signatures
	 * 
	 * @param signatures - the list of signature
	 * @throws SlmException 
	 */
	public void updateAgentInternalGuid(List<SignatureVO> signatures) throws SlmException
	{
		Connection conn = null;
		PreparedStatement stmt = null;
		int index = 0;

		try
		{
			conn = this.getConnection();
			stmt = conn.prepareStatement(SQL_UPDATE_AGENT_INTERNAL_GUID);

			// Only agentInternalGuid and oid of each element are used, and the oid selects the row
			// to change.
			for (SignatureVO signature : signatures)
			{
				DB2Utility.setString(stmt, 1, signature.getAgentInternalGuid());
				DB2Utility.setLong(stmt, 2, signature.getOid());
				DB2Utility.addBatchUpdate(stmt);
				
				index++;
				// With 320 signatures, the batch is sent after the 150th and the 300th, with index
				// restarting at 0 each time, and the last 20 go with the final send below.
				if (index%COMMIT_RATE == 0)
				{
					DB2Utility.sendBatchUpdate(stmt);
					index = 0;
				}
			}

			// Sends whatever is left in the batch; for an empty list this is the only send, with
			// nothing queued.
			DB2Utility.sendBatchUpdate(stmt);

		}
		catch (SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(stmt);
			this.releaseConnection(conn);
		}
	}

	/**
	 * Runs a query whose single parameter is the guid and maps the first row with
	 * createVOFromResultSet, so the SQL must select the SQL_SELECT columns in that order; returns
	 * null when there is no row.
	 */
	private SignatureVO findBySQL(String SQL, String guid) throws SlmException
	{
		SignatureVO vo = null;

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			conn = this.getConnection();
			stmt = conn.prepareStatement(SQL);
			stmt.setString(1, guid);

			rs = stmt.executeQuery();

			if (rs.next())
			{
				vo = createVOFromResultSet(rs);
			}
		}
		catch (SQLException e)
		{
			trace.jerror("findBySQL", e);
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			this.releaseConnection(conn);
		}

		return vo;
	}

	/**
	 * Uses the connection it is given and does not release it, unlike the public finders that open
	 * their own. The row is positioned with DB2Utility.forceNextResultSet rather than checked with
	 * next() as findBySQL does.
	 */
	protected SignatureVO doLoad(Connection conn, long oid) throws SlmException
	{
		PreparedStatement stmt = null;
		ResultSet rs = null;

		SignatureVO vo = null;

		try
		{
			stmt = conn.prepareStatement(SQL_SELECT + SQL_WHERE_ID);
			stmt.setLong(1, oid);

			rs = stmt.executeQuery();
			DB2Utility.forceNextResultSet(rs);

			vo = createVOFromResultSet(rs);
		}
		catch (SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}

		return vo;
	}

	/**
	 * The statement is prepared once and reused for every element, and each row is executed on its
	 * own rather than batched. Every element is cast to SignatureVO.
	 */
	protected void doInsert(Connection conn, List<PersistentVO> pVOs) throws SlmException
	{
		PreparedStatement stmt = null;

		try
		{
			stmt = conn.prepareStatement(SQL_INSERT);

			for (PersistentVO pVO : pVOs)
			{
				SignatureVO vo = (SignatureVO) pVO;

				// The new id is written into the caller's value object before binding, so after
				// the call each object carries the id it was stored under.
				vo.setOid(getNextOid());
				fillStatementFromVO(stmt, vo);
				stmt.executeUpdate();
			}
		}
		catch (SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(stmt);
		}
	}

	/**
	 * Rewrites every column listed in SQL_UPDATE from the value object, matching by oid, so any
	 * field left unset on the object writes its default over the stored value.
	 */
	protected void doUpdate(Connection conn, List<PersistentVO> pVOs) throws SlmException
	{
		PreparedStatement stmt = null;

		try
		{
			stmt = conn.prepareStatement(SQL_UPDATE);

			for (PersistentVO pVO : pVOs)
			{
				SignatureVO vo = (SignatureVO) pVO;

				fillStatementFromVO(stmt, vo);
				stmt.executeUpdate();
			}
		}
		catch (SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(stmt);
		}
	}

	/**
	 * Throws the unchecked UnsupportedOperationException, not SlmException, for any list,
	 * including an empty one.
	 */
	protected void doDelete(Connection conn, List<PersistentVO> pVOs) throws SlmException
	{
		throw new UnsupportedOperationException ("Delete not allowed in Signature");
	}

	/**
	 * Reads columns by position in SQL_SELECT order. enabled and ibm_source are stored as small
	 * integers, and any nonzero value means true. last_modified is read here, though neither
	 * SQL_INSERT nor SQL_UPDATE writes it.
	 */
	protected SignatureVO createVOFromResultSet(ResultSet rs) throws SQLException
	{
		SignatureVO vo = new SignatureVO();

		vo.setOid(DB2Utility.getLong(rs, 1)); // id
		vo.name = DB2Utility.getString(rs, 2); // name
		vo.fileSize = DB2Utility.getLong(rs, 3); // file_size
		vo.platform = DB2Utility.getString(rs, 4); // platform
		vo.sigValue = DB2Utility.getOptString(rs, 5); // sig_value
		vo.sigType = DB2Utility.getInteger(rs, 6); // sig_type
		vo.sigScope = DB2Utility.getShort(rs, 7); // sig_scope
		vo.enabled = (DB2Utility.getShort(rs, 8).shortValue() != 0); // enabled
		vo.description = DB2Utility.getOptString(rs, 9); // description
		vo.version = DB2Utility.getOptString(rs, 10); // version
		vo.ibmSource = (DB2Utility.getShort(rs, 11).shortValue() != 0); // ibm_source
		vo.setLastModified(DB2Utility.getGmtTimestamp(rs, 12)); // last_modified
		vo.updateTime = DB2Utility.getInteger(rs, 13); // update_time
		vo.guid = DB2Utility.getOptString(rs, 14); // guid
		vo.agentInternalGuid = DB2Utility.getOptString(rs, 15); // agent_internal_guid

		return vo;
	}

	/**
	 * Binds by position for both SQL_INSERT and SQL_UPDATE; booleans are written as 1 or 0, the
	 * form createVOFromResultSet reads back.
	 */
	private void fillStatementFromVO(PreparedStatement stmt, SignatureVO vo) throws SQLException
	{
		DB2Utility.setString(stmt, 1, vo.getName()); // name
		DB2Utility.setLong(stmt, 2, vo.getFileSize()); // file_size
		DB2Utility.setString(stmt, 3, vo.getPlatform()); // platform
		DB2Utility.setOptString(stmt, 4, vo.getSigValue()); // sig_value
		DB2Utility.setInteger(stmt, 5, vo.getSigType()); // sig_type
		DB2Utility.setShort(stmt, 6, vo.getSigScope()); // sig_scope
		DB2Utility.setShort(stmt, 7, (vo.isEnabled()) ? (short) 1 : (short) 0); // enabled
		DB2Utility.setOptString(stmt, 8, vo.getDescription()); // description
		DB2Utility.setOptString(stmt, 9, vo.getVersion()); // version
		DB2Utility.setShort(stmt, 10, (vo.isIbmSource()) ? (short) 1 : (short) 0); // ibm_source
		DB2Utility.setInteger(stmt, 11, vo.getUpdateTime()); // update_time
		DB2Utility.setOptString(stmt, 12, vo.getGuid()); // guid
		DB2Utility.setOptString(stmt, 13, vo.getAgentInternalGuid()); // agent_internal_guid
		DB2Utility.setLong(stmt, 14, vo.getOid()); // id
	}

	/**
	 * Check if module is already inserted into swcat.
	 * @param name - module name
	 * @param file_size - module file size
	 * @param platform - module platform
	 * @return the number of signatures matching the module
	 * @throws SlmException
	 */
	public int countSignatureModules(String name, long file_size, String platform) throws SlmException
	{
		PreparedStatement stmtCheckUnknown = null;
		Connection conn = null;
		ResultSet rs = null;
		int count = -1;

		try
		{
			conn = this.getConnection();

			// Check if module is already inserted in swcat.
			stmtCheckUnknown = conn.prepareStatement(SQL_COUNT_MODULE);
			DB2Utility.setString(stmtCheckUnknown, 1, name);
			DB2Utility.setLong(stmtCheckUnknown, 2, file_size);
			DB2Utility.setString(stmtCheckUnknown, 3, platform);

			rs = stmtCheckUnknown.executeQuery();
			DB2Utility.forceNextResultSet(rs);

			count = DB2Utility.getInteger(rs, 1);
		}
		catch (SQLException e)
		{
			trace.error(e);
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(rs);
			DB2Utility.close(stmtCheckUnknown);
			releaseConnection(conn);
		}

		return count;
	}

	/**
	 * Value object for one swcat.signature row. createVOFromResultSet writes several of its
	 * private fields directly, which the enclosing class is allowed to do.
	 */
	public static class SignatureVO extends PersistentVO
	{

		private String name;

		private long fileSize;

		private String platform;

		private String sigValue;

		private int sigType;

		/**
		 * Starts as SCOPE_ANY, so an object built with the no-argument constructor is stored with
		 * that scope unless setSigScope is called.
		 */
		private short sigScope = SignatureDAO.SCOPE_ANY;

		private boolean enabled;

		private String description;

		private String version;

		private boolean ibmSource;

		/**
		 * Stored in the integer update_time column, separate from the last_modified timestamp that
		 * setLastModified keeps in the inherited field.
		 */
		private int updateTime;

		private String guid;
		
		private String agentInternalGuid;

		/**
		 * @return Returns the description.
		 */
		public String getDescription()
		{
			return description;
		}

		/**
		 * @return Returns the enabled.
		 */
		public boolean isEnabled()
		{
			return enabled;
		}

		/**
		 * @return Returns the fileSize.
		 */
		public long getFileSize()
		{
			return fileSize;
		}

		/**
		 * @return Returns the ibmSource.
		 */
		public boolean isIbmSource()
		{
			return ibmSource;
		}

		/**
		 * @return Returns the name.
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * @return Returns the platform.
		 */
		public String getPlatform()
		{
			return platform;
		}

		/**
		 * @return Returns the sigScope.
		 */
		public short getSigScope()
		{
			return sigScope;
		}

		/**
		 * @return Returns the sigType.
		 */
		public int getSigType()
		{
			return sigType;
		}

		/**
		 * @return Returns the sigValue.
		 */
		public String getSigValue()
		{
			return sigValue;
		}

		/**
		 * @return Returns the version.
		 */
		public String getVersion()
		{
			return version;
		}

		public String toString()
		{
			// Shows only the oid.
			return String.format("SignatureVO oid=%d", oid);
		}

		public void setOid(long oid)
		{
			this.oid = oid;
		}

		public void setLastModified(Timestamp lastModified)
		{
			this.lastModified = lastModified;
		}

		public void setDescription(String description)
		{
			this.description = description;
		}

		public void setEnabled(boolean enabled)
		{
			this.enabled = enabled;
		}

		public void setFileSize(long fileSize)
		{
			this.fileSize = fileSize;
		}

		public void setIbmSource(boolean ibmSource)
		{
			this.ibmSource = ibmSource;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		public void setPlatform(String platform)
		{
			this.platform = platform;
		}

		public void setSigScope(short sigScope)
		{
			this.sigScope = sigScope;
		}

		public void setSigType(int sigType)
		{
			this.sigType = sigType;
		}

		public void setSigValue(String sigValue)
		{
			this.sigValue = sigValue;
		}

		public void setVersion(String version)
		{
			this.version = version;
		}

		/**
		 * @return the updateTime
		 */
		public int getUpdateTime()
		{
			return updateTime;
		}

		public void setUpdateTime(int updateTime)
		{
			this.updateTime = updateTime;
		}

		public String getGuid()
		{
			return guid;
		}

		public void setGuid(String guid)
		{
			this.guid = guid;
		}

		public String getAgentInternalGuid()
		{
			return agentInternalGuid;
		}

		public void setAgentInternalGuid(String guid)
		{
			this.agentInternalGuid = guid;
		}
		
	}
}
