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

/**
 * A module signature definition. The signature definition extracts the key
 * characteristics of the software candidate to find it repeatably in an
 * inventory of software assets.
 */
public class SignatureDAO extends DAO {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	/**
	 * Batch size for updateAgentInternalGuid: queued updates are sent every 150 rows, so 320 rows
	 * go out as 150, 150 and a final 20.
	 */
	private final int COMMIT_RATE = 150;
	
	/**
	 * Placeholder in SQL_SELECT_WITH_NULL_AGENT_INTERNAL_GUID, replaced by the row limit before
	 * the statement is prepared.
	 */
	private static final String fetchRowNumberCondition = "%fetchRowNumberCondition%";
	
	/**
	 * All scopes.
	 */
	public static final short SCOPE_ANY = 0;

	/**
	 * Only when the scope is recognition.
	 */
	public static final short SCOPE_RECOGNITION = 1;

	/**
	 * Only when the scope is monitoring.
	 */
	public static final short SCOPE_MONITORING = 2;

	/*
	 * ident_type:
	 */

	/*
	 * file system signatures:
	 */
	/**
	 * File signature type.
	 */
	public static final short TYPE_FILE = 0;

	/*
	 * instrumentation signatures:
	 */
	/**
	 * Software Catalog ID instrumentation signature type.
	 */
	public static final short TYPE_XSLM_ID = 10;

	/*
	 * Windows registry signatures:
	 */
	/**
	 * String registry signature type.
	 */
	public static final short TYPE_WIN_REG_STRING = 100;

	/**
	 * Multi-string registry signature type.
	 */
	public static final short TYPE_WIN_REG_MULTI_STRING = 101;

	/**
	 * "Expandable" string registry signature type.
	 */
	public static final short TYPE_WIN_REG_EXPANDABLE_STRING = 102;

	/**
	 * Double word registry signature type.
	 */
	public static final short TYPE_WIN_REG_DWORD = 103;

	/**
	 * Binary string registry signature type.
	 */
	public static final short TYPE_WIN_REG_BINARY = 104;

	/*
	 * installation registry details signatures:
	 */
	/**
	 * Any product signature type.
	 */
	public static final short TYPE_INST_REG_ANY = 150;

	/**
	 * ISMP product signature type.
	 */
	public static final short TYPE_INST_REG_ISMP = 151;

	/**
	 * Operating System product signature type.
	 */
	public static final short TYPE_INST_REG_OS = 152;
	
	/*
	 * Application server signature.
	 */
	/**
	 * App server product signature type.
	 */
	public static final short TYPE_APP_SERVER = 200;

	/**
	 * <i>Presence<i> j2ee application signature type.
	 */
	public static final short TYPE_J2EE_APP = 300;

	/**
	 * Any extended type.
	 */
	public static final short TYPE_EXTENDED = 400;	


	private static final String SQL_SELECT = "SELECT "
							+ "s.id, "
							+ "       s.name, "
							+ "       s.file_size, "
							+ "       s.platform, "
							+ "       s.sig_value, "
							+ "       s.sig_type, "
							+ "       s.sig_scope, "
							+ "       s.enabled, "
							+ "       s.description, "
							+ "       s.version, "
							+ "       s.ibm_source, "
							+ "       s.last_modified, "
							+ "       s.update_time, "
							+ "       s.guid, "
							+ "       s.agent_internal_guid "
							+ "FROM swcat.signature s ";

	private static final String SQL_WHERE_ID = "WHERE id = ?";
	private static final String SQL_WHERE_GUID = "WHERE s.guid = ?";
	private static final String SQL_WHERE_AGENT_INTERNAL_GUID = "WHERE s.agent_internal_guid = ?";
	/**
	 * Selects a subset of columns in a different order from SQL_SELECT, so its rows cannot go
	 * through createVOFromResultSet. findWithNullAgentInternalGuid reads them by these positions.
	 * The row limit is spliced into the text in place of fetchRowNumberCondition rather than bound
	 * as a parameter.
	 */
	private static final String SQL_SELECT_WITH_NULL_AGENT_INTERNAL_GUID = 
		"SELECT "
		+ "\tid, " 
		+ "\tname, "
		+ "\tsig_value, "
		+ "\tsig_type, "
		+ "\tfile_size, "
		+ "\tguid "
		+ "FROM "
		+ "\tswcat.signature "
		+ "WHERE "
		+ "\tagent_internal_guid IS NULL "
		+ "FETCH FIRST " + fetchRowNumberCondition + " ROWS ONLY ";
	
	/**
	 * Column order is shared with SQL_UPDATE. Here id comes last, just as it is the last parameter
	 * in SQL_UPDATE's WHERE clause, so one fillStatementFromVO binds all 14 parameters for both
	 * statements. Moving a column in one statement needs the same change in the other and in
	 * fillStatementFromVO.
	 */
	private static final String SQL_INSERT = "INSERT INTO swcat.signature("
		+ "name, "
		+ "file_size, "
		+ "platform, "
		+ "sig_value, "
		+ "sig_type, "
		+ "sig_scope, "
		+ "enabled, "
		+ "description, "
		+ "version, "
		+ "ibm_source, "
		+ "update_time, "
		+ "guid, "
		+ "agent_internal_guid, "
		+ "id"
		+ ") VALUES("
		+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

	private static final String SQL_UPDATE = "UPDATE swcat.signature SET "
		+ "name = ?, "
		+ "file_size = ?, "
		+ "platform = ?, "
		+ "sig_value = ?, "
		+ "sig_type = ?, "
		+ "sig_scope = ?, "
		+ "enabled = ?, "
		+ "description = ?, "
		+ "version = ?, "
		+ "ibm_source = ?, "
		+ "update_time = ?, "
		+ "guid = ?, "
		+ "agent_internal_guid = ? "
		+ "WHERE id = ?";
	
	private static final String SQL_UPDATE_AGENT_INTERNAL_GUID = 
		"UPDATE "
		+ "\tswcat.signature SET "
		+ "\tagent_internal_guid = ? "
		+ "WHERE "
		+ "\tid = ? ";

	private static final String SQL_COUNT_MODULE = "SELECT "
		+ "COUNT(id) "
		+ "FROM swcat.signature "
		+ "WHERE name=? "
		+ "AND file_size=? "
		+ "AND platform=?";

	static TraceHandler.TraceFeeder strace = new TraceHandler.TraceFeeder(SignatureDAO.class);

	/**
	 * Constructs a new empty <code>SignatureDAO</code> object.
	 */
	public SignatureDAO() {
		super();
		tableName = "swcat.signature";
	}

	@SuppressWarnings("unchecked")
	@Override
	public SignatureVO load(long oid) throws SlmException {
		trace.debug("load(" + oid + ")");

		return (SignatureVO) super.load(oid);
	}
	
	public SignatureVO findByGuid(String guid)
			throws SlmException {
		// Returns the first row whose guid matches, or null when none does.
		return findBySQL(SQL_SELECT+SQL_WHERE_GUID, guid);
	}

	public SignatureVO findByAgentGuid(String agentInternalGuid)
			throws SlmException {
		return findBySQL(SQL_SELECT+SQL_WHERE_AGENT_INTERNAL_GUID, agentInternalGuid);
	}

	public List<SignatureVO> findWithNullAgentInternalGuid(int rowLimit) throws SlmException {
		List<SignatureVO> result = new ArrayList<SignatureVO>();
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			con = getConnection();
			// rowLimit is an int, so only its decimal digits, with a minus sign when negative,
			// enter the SQL text. A zero or negative limit reaches the database unchanged.
			st = con.prepareStatement(SQL_SELECT_WITH_NULL_AGENT_INTERNAL_GUID.replace(fetchRowNumberCondition, rowLimit + ""));
			rs = st.executeQuery();
			while (rs.next()) {
				SignatureVO vo = new SignatureVO();
				// Positions 1 to 6 follow SQL_SELECT_WITH_NULL_AGENT_INTERNAL_GUID. Fields not
				// selected, such as platform, scope and enabled, keep their defaults (null,
				// SCOPE_ANY, false). Passing these objects to doUpdate would write those defaults
				// back.
				vo.setOid(DB2Utility.getLong(rs, 1));
				vo.setName(DB2Utility.getOptString(rs, 2));
				vo.setSigValue(DB2Utility.getOptString(rs, 3));
				vo.setSigType(DB2Utility.getInteger(rs, 4));
				vo.setFileSize(DB2Utility.getLong(rs, 5));
				vo.setGuid(DB2Utility.getOptString(rs, 6));
				result.add(vo);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(st);
			releaseConnection(con);
		}
		return result;
	}

	/**
	 * Writes only agent_internal_guid, keyed by each object's oid, and touches no other column of
	 * the signature. Rows are queued with addBatchUpdate and sent in groups of COMMIT_RATE.
	 */
	public void updateAgentInternalGuid(List<SignatureVO> signsToSave)
			throws SlmException {
		Connection con = null;
		PreparedStatement st = null;
		int commitCount = 0;
		try {
			con = getConnection();
			st = con.prepareStatement(SQL_UPDATE_AGENT_INTERNAL_GUID);
			for (SignatureVO sig : signsToSave) {
				DB2Utility.setString(st, 1, sig.getAgentInternalGuid());
				DB2Utility.setLong(st, 2, sig.getOid());
				DB2Utility.addBatchUpdate(st);
				commitCount++;
				// commitCount is reset after each send, so this test is true exactly when 150 rows
				// are queued.
				if (commitCount % COMMIT_RATE == 0) {
					DB2Utility.sendBatchUpdate(st);
					commitCount = 0;
				}
			}

			// Sends whatever is left after the last full group. When the list size is a multiple
			// of 150, nothing remains queued at this point.
			DB2Utility.sendBatchUpdate(st);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(st);
			releaseConnection(con);
		}
	}

	/**
	 * Binds queryValue as the single string parameter of query. Only the first matching row is
	 * read, any further rows are ignored, and null is returned when nothing matches.
	 */
	private SignatureVO findBySQL(String query, String queryValue)
			throws SlmException {
		SignatureVO sg = null;
		Connection con = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try {
			con = getConnection();
			st = con.prepareStatement(query);
			st.setString(1, queryValue);
			rs = st.executeQuery();
			if (rs.next()) {
				sg = createVOFromResultSet(rs);
			}
		} catch (SQLException e) {
			trace.jerror("findBySQL",e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(st);
			releaseConnection(con);
		}
		return sg;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected SignatureVO doLoad(Connection con, long oid) throws SlmException {
		PreparedStatement st = null;
		ResultSet rs = null;
		SignatureVO sig = null;
		try {
			st = con.prepareStatement(SQL_SELECT+SQL_WHERE_ID);
			st.setLong(1, oid);
			rs = st.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			sig = createVOFromResultSet(rs);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(st);
		}
		return sig;
	}

	@Override
	protected void doInsert(Connection con, List<PersistentVO> objectsToSave)
			throws SlmException {
		PreparedStatement st = null;
		try {
			st = con.prepareStatement(SQL_INSERT);
			for (PersistentVO obj : objectsToSave) {
				SignatureVO sig = (SignatureVO) obj;
				// A fresh oid is taken from getNextOid before binding because it fills the id
				// column, and it overwrites any oid already on the object. Each row is executed on
				// its own rather than batched.
				sig.setOid(getNextOid());
				fillStatementFromVO(st, sig);
				st.executeUpdate();
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(st);
		}
	}

	@Override
	protected void doUpdate(Connection con, List<PersistentVO> objectsToSave)
			throws SlmException {
		PreparedStatement st = null;
		try {
			st = con.prepareStatement(SQL_UPDATE);
			for (PersistentVO obj : objectsToSave) {
				// The object's existing oid is bound as the WHERE key. An oid with no stored row
				// updates nothing, and no error is raised here because the update count is
				// ignored.
				fillStatementFromVO(st, (SignatureVO) obj);
				st.executeUpdate();
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(st);
		}
	}

	@Override
	protected void doDelete(Connection con, List<PersistentVO> objectsToDelete)
			throws SlmException {
		// Signatures can never be deleted through this DAO. The unchecked
		// UnsupportedOperationException is thrown instead of SlmException.
		throw new UnsupportedOperationException("Delete not allowed in Signature");
	}

	@SuppressWarnings("unchecked")
	@Override
	protected SignatureVO createVOFromResultSet(ResultSet rs)
			throws SQLException {
		// Column positions 1 to 15 follow SQL_SELECT, so adding or moving a column there must
		// shift these indexes. enabled and ibm_source are stored as small integers, and any
		// nonzero value reads as true.
		SignatureVO sig = new SignatureVO();

		sig.setOid(DB2Utility.getLong(rs, 1));
		sig.name = DB2Utility.getString(rs, 2);
		sig.fileSize = DB2Utility.getLong(rs, 3);
		sig.platform = DB2Utility.getString(rs, 4);
		sig.sigValue = DB2Utility.getOptString(rs, 5);
		sig.sigType = DB2Utility.getInteger(rs, 6);
		sig.sigScope = DB2Utility.getShort(rs, 7);
		sig.enabled = DB2Utility.getShort(rs, 8) != 0;
		sig.description = DB2Utility.getOptString(rs, 9);
		sig.version = DB2Utility.getOptString(rs, 10);
		sig.ibmSource = DB2Utility.getShort(rs, 11) != 0;
		sig.setLastModified(DB2Utility.getGmtTimestamp(rs, 12));
		sig.updateTime = DB2Utility.getInteger(rs, 13);
		sig.guid = DB2Utility.getOptString(rs,14);
		sig.agentInternalGuid = DB2Utility.getOptString(rs,15);
		return sig;
	}

	/**
	 * Parameter positions follow SQL_INSERT and SQL_UPDATE, which list the same columns in the
	 * same order with id at 14. last_modified is not among them, so a value given to
	 * setLastModified is never written by this DAO.
	 */
	private void fillStatementFromVO(PreparedStatement st, SignatureVO sg)
			throws SQLException {
		DB2Utility.setString(st, 1, sg.getName());
		DB2Utility.setLong(st, 2, sg.getFileSize());
		DB2Utility.setString(st, 3, sg.getPlatform());
		DB2Utility.setOptString(st, 4, sg.getSigValue());
		DB2Utility.setInteger(st, 5, sg.getSigType());
		DB2Utility.setShort(st, 6, sg.getSigScope());
		// Booleans are written as 1 or 0, matching the nonzero test in createVOFromResultSet.
		DB2Utility.setShort(st, 7, sg.isEnabled() ? (short) 1 : (short) 0);
		DB2Utility.setOptString(st, 8, sg.getDescription());
		DB2Utility.setOptString(st, 9, sg.getVersion());
		DB2Utility.setShort(st, 10, sg.isIbmSource() ? (short) 1 : (short) 0);
		DB2Utility.setInteger(st, 11, sg.getUpdateTime());
		DB2Utility.setOptString(st, 12, sg.getGuid());
		DB2Utility.setOptString(st, 13, sg.getAgentInternalGuid());
		DB2Utility.setLong(st, 14 , sg.getOid());
	}
	
	/**
	 * Gets the number of modules with a particular name + file size + platform
	 * combination.
	 * @param name the signature module name.
	 * @param fileSize the signature module file size
	 * @param platform the signature module platform type.
	 * @return the number of modules with the given name + file size + platform
	 *         combination. 
	 * @throws SlmException
	 */
	public int countSignatureModules(String name, long fileSize, String platform) throws SlmException {
		PreparedStatement st = null;
		Connection con = null;
		ResultSet rs = null;
		int result = -1;
		try {
			con = getConnection();
			st = con.prepareStatement(SQL_COUNT_MODULE);
			DB2Utility.setString(st, 1, name);
			DB2Utility.setLong(st, 2, fileSize);
			DB2Utility.setString(st, 3, platform);
			rs = st.executeQuery();
			DB2Utility.forceNextResultSet(rs);
			// COUNT always yields exactly one row, so a combination with no modules reads as zero
			// rather than as a missing row.
			result = DB2Utility.getInteger(rs,1);		
		} catch (SQLException sqle){
			trace.error(sqle);
			throw SqlUtility.sqlToSlmException(sqle);
		} finally{
			DB2Utility.close(rs);
			DB2Utility.close(st);
			releaseConnection(con);
		}
		
		return result;
	}


	/**
	 * A module signature definition. The signature definition extracts the key
	 * characteristics of the software candidate to find it repeatably in an
	 * inventory of software assets.
	 */
	public static class SignatureVO extends PersistentVO {
		/**
		 * Signature name.
		 */
		private String name;

		/**
		 * File size.
		 */
		private long fileSize;

		/**
		 * Signature platform type.
		 */
		private String platform;

		/**
		 * Signature value.
		 */
		private String sigValue;

		/**
		 * Signature type.
		 */
		private int sigType;

		/**
		 * Signature scope.
		 */
		private short sigScope = SCOPE_ANY;

		/**
		 * If the signature is enabled or not.
		 */
		private boolean enabled;

		/**
		 * Signature description.
		 */
		private String description;

		/**
		 * Signature version.
		 */
		private String version;

		/**
		 * If the signature is provided by IBM or not.
		 */
		private boolean ibmSource;
		
		private int updateTime;

		private String guid;

		/**
		 * Null until assigned. findWithNullAgentInternalGuid selects rows where this column is
		 * null, and updateAgentInternalGuid fills it.
		 */
		private String agentInternalGuid;
				
		/**
		 * Gets the description.
		 * 
		 * @return the description.
		 */
		public String getDescription() {
			return description;
		}

		/**
		 * Determines if it is enabled or not.
		 * 
		 * @return <code>true</code> if
		 *         enabled, <code>false</code> otherwise.
		 */
		public boolean isEnabled() {
			return enabled;
		}

		/**
		 * Gets the file size.
		 * 
		 * @return the file size.
		 */
		public long getFileSize() {
			return fileSize;
		}

		/**
		 * Determines if it is a IBM signature or not.
		 * 
		 * @return <code>true</code> if <code>Ibm</code>, <code>false</code>
		 *         otherwise.
		 */
		public boolean isIbmSource() {
			return ibmSource;
		}

		/**
		 * Gets the name.
		 * 
		 * @return the name.
		 */
		public String getName() {
			return name;
		}

		/**
		 * Gets the platform type.
		 * 
		 * @return the platform type.
		 */
		public String getPlatform() {
			return platform;
		}

		/**
		 * Gets the signature scope.
		 * 
		 * @return the signature scope.
		 * @see SignatureDAO#SCOPE_ANY
		 * @see SignatureDAO#SCOPE_MONITORING
		 * @see SignatureDAO#SCOPE_RECOGNITION
		 */
		public short getSigScope() {
			return sigScope;
		}

		/**
		 * Gets the signature type.
		 * 
		 * @return the signature type.
		 * @see SignatureDAO#TYPE_FILE
		 * @see SignatureDAO#TYPE_INST_REG_ANY
		 * @see SignatureDAO#TYPE_INST_REG_ISMP
		 * @see SignatureDAO#TYPE_XSLM_ID
		 * @see SignatureDAO#TYPE_WIN_REG_BINARY
		 * @see SignatureDAO#TYPE_WIN_REG_DWORD
		 * @see SignatureDAO#TYPE_WIN_REG_EXPANDABLE_STRING
		 * @see SignatureDAO#TYPE_WIN_REG_MULTI_STRING
		 * @see SignatureDAO#TYPE_WIN_REG_STRING
		 */
		public int getSigType() {
			return sigType;
		}

		/**
		 * Gets the signature value.
		 * 
		 * @return the signature value.
		 */
		public String getSigValue() {
			return sigValue;
		}

		/**
		 * Gets the version.
		 * 
		 * @return the version.
		 */
		public String getVersion() {
			return version;
		}

		/**
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString() {
			// Only the oid is printed; the other fields are left out.
			return String.format("SignatureVO oid=%d", oid);
		}

		/**
		 * Sets the persistence identifier.
		 * 
		 * @param oid
		 *            the persistence identifier.
		 */
		public void setOid(long oid) {
			this.oid = oid;
		}

		/**
		 * Sets the last modification timestamp.
		 * 
		 * @param lastModified
		 *            the last modification timestamp.
		 */
		public void setLastModified(Timestamp lastModified) {
			this.lastModified = lastModified;
		}

		/**
		 * Sets the description.
		 * 
		 * @param description
		 *            the description.
		 */
		public void setDescription(String description) {
			this.description = description;
		}

		/**
		 * Determines if it is enabled or not.
		 * 
		 * @param enabled
		 *            <code>true</code> if enabled, <code>false</code>
		 *            otherwise.
		 */
		public void setEnabled(boolean enabled) {
			this.enabled = enabled;
		}

		/**
		 * Sets the file size.
		 * 
		 * @param fileSize
		 *            the file size.
		 */
		public void setFileSize(long fileSize) {
			this.fileSize = fileSize;
		}

		/**
		 * Determines if it is IBM signature or not.
		 * 
		 * @param ibmSource
		 *            <code>true</code> if <code>Ibm</code>, <code>false</code>
		 *            otherwise.
		 */
		public void setIbmSource(boolean ibmSource) {
			this.ibmSource = ibmSource;
		}

		/**
		 * Sets the name.
		 * 
		 * @param name
		 *            the name.
		 */
		public void setName(String name) {
			this.name = name;
		}

		/**
		 * Sets the platform type.
		 * 
		 * @param platform
		 *            the platform type.
		 */
		public void setPlatform(String platform) {
			this.platform = platform;
		}

		/**
		 * Sets the signature scope.
		 * 
		 * @param sigScope
		 *            the signature scope.
		 * @see SignatureDAO#SCOPE_ANY
		 * @see SignatureDAO#SCOPE_MONITORING
		 * @see SignatureDAO#SCOPE_RECOGNITION
		 */
		public void setSigScope(short sigScope) {
			this.sigScope = sigScope;
		}

		/**
		 * Sets the signature type.
		 * 
		 * @param sigType
		 *            the signature type.
		 * @see SignatureDAO#TYPE_FILE
		 * @see SignatureDAO#TYPE_INST_REG_ANY
		 * @see SignatureDAO#TYPE_INST_REG_ISMP
		 * @see SignatureDAO#TYPE_XSLM_ID
		 * @see SignatureDAO#TYPE_WIN_REG_BINARY
		 * @see SignatureDAO#TYPE_WIN_REG_DWORD
		 * @see SignatureDAO#TYPE_WIN_REG_EXPANDABLE_STRING
		 * @see SignatureDAO#TYPE_WIN_REG_MULTI_STRING
		 * @see SignatureDAO#TYPE_WIN_REG_STRING
		 */
		public void setSigType(int sigType) {
			this.sigType = sigType;
		}

		/**
		 * Sets the signature value.
		 * 
		 * @param sigValue
		 *            the signature value.
		 */
		public void setSigValue(String sigValue) {
			this.sigValue = sigValue;
		}

		/**
		 * Sets the version.
		 * 
		 * @param version
		 *            the version.
		 */
		public void setVersion(String version) {
			this.version = version;
		}

		/**
		 * Gets the update time.
		 * @return the updateTime.
		 */
		public int getUpdateTime() {
			return updateTime;
		}
	
		/**
		 * Sets the update time.
		 * @param updateTime the updateTime to set.
		 */
		public void setUpdateTime(int updateTime) {
			this.updateTime = updateTime;
		}

		public String getGuid() {
			return guid;
		}

		public void setGuid(String guid) {
			this.guid = guid;
		}

		public String getAgentInternalGuid() {
			return agentInternalGuid;
		}

		public void setAgentInternalGuid(String agentInternalGuid) {
			this.agentInternalGuid = agentInternalGuid;
		}
		
	}
}
