/*
 * Maps rows of the swcat.vendor table to VendorVO objects through the DAO base class hooks. The
 * read by id in doLoad and the read by guid in findByGuid both select the same six columns in the
 * same order, which createVOFromResultSet reads by position. doInsert and doUpdate bind the same
 * four parameters through fillStatement, with id last, and reject any element that is not a
 * VendorVO. last_modified and deleted are read but never written by these statements.
 */
package com.ibm.license.mgmt.dao.swcat;

import com.ibm.license.mgmt.dao.DAO;
import com.ibm.license.mgmt.dao.SqlUtility;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.List;

public class VendorDAO extends DAO {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private final static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(VendorDAO.class);

	/**
	 * Column order must match the indexes used in createVOFromResultSet.
	 */
	private static final String SQL_LOAD = "SELECT id, name, last_modified, guid, display_name, deleted FROM swcat.vendor WHERE id = ?";

	/**
	 * The id comes from getNextOid in doInsert, while deleted and last_modified are not set by
	 * this statement.
	 */
	private static final String SQL_INSERT = "INSERT INTO swcat.vendor(name, guid, display_name, id) VALUES (?, ?, ?, ?)";

	/**
	 * Shares fillStatement's parameter order with SQL_INSERT; the fourth parameter, the id,
	 * selects the row.
	 */
	private static final String SQL_UPDATE = "UPDATE swcat.vendor SET name = ?, guid = ?, display_name = ? WHERE id = ?";

	private static final String SQL_FIND_BY_GUID = //
	"SELECT v.id, " +//			
	"       v.name, " +//			
	"       v.last_modified, " + //
	"       v.guid, " + //
	"       v.display_name, " + //
	"       v.deleted" + //
	" FROM swcat.vendor v" + //
	" WHERE v.guid = ?";

	public VendorDAO() {
		tableName = "swcat.vendor";
	}

	/**
	 * Unlike SignatureDAO.findByGuid, there is no next() check with a null result here; the row is
	 * positioned with DB2Utility.forceNextResultSet before it is mapped.
	 */
	public VendorVO findByGuid(String guid) throws SlmException {
		VendorVO vo = null;

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			conn = getConnection();
			stmt = conn.prepareStatement(SQL_FIND_BY_GUID);
			DB2Utility.setString(stmt, 1, guid);

			rs = stmt.executeQuery();
			DB2Utility.forceNextResultSet(rs);

			vo = createVOFromResultSet(rs);

		} catch (SQLException e) {
			trace.jerror("findByGuid", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}

		return vo;
	}

	/**
	 * Delegates to the base class load and narrows the result to VendorVO.
	 */
	public VendorVO load(long oid) throws SlmException {
		trace.debug("load(" + oid + ")");

		VendorVO vo = (VendorVO) super.load(oid);

		return vo;
	}

	/**
	 * @see com.ibm.license.mgmt.dao.DAO#doLoad(java.sql.Connection, long)
	 */
	protected DAO.PersistentVO doLoad(Connection con, long oid) throws SlmException {
		trace.debug("doLoad(" + con + "," + oid + ")");

		PreparedStatement stmt = null;
		ResultSet rs = null;

		VendorVO vo = null;

		try {
			stmt = con.prepareStatement(SQL_LOAD);
			stmt.setLong(1, oid);

			rs = stmt.executeQuery();
			DB2Utility.forceNextResultSet(rs);

			vo = createVOFromResultSet(rs);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}

		return vo;
	}

	/**
	 * @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection, java.util.List)
	 */
	protected void doInsert(Connection con, List<DAO.PersistentVO> pVOs) throws SlmException {	
		PreparedStatement stmt = null;		
		// A new statement is prepared and closed for each element. Elements before a wrongly typed
		// one are already inserted when objectTypeIncorrectSlmException is thrown, because nothing
		// here undoes them.
		for (DAO.PersistentVO pVO : pVOs) {
			try {
				VendorVO vo = null;
				if ((pVO instanceof VendorVO)) {
					vo = (VendorVO) pVO;
				} else {
					throw objectTypeIncorrectSlmException();
				}
				stmt = con.prepareStatement(SQL_INSERT);
				// The generated id is written into the caller's object before binding, so the
				// object keeps the id it was stored under.
				vo.setOid(getNextOid());
				fillStatement(stmt, vo);
				stmt.executeUpdate();
			} catch (SQLException e) {
				throw SqlUtility.sqlToSlmException(e);
			} finally {
				DB2Utility.close(stmt);
			}
		}
	}

	/**
	 * @see com.ibm.license.mgmt.dao.DAO#doUpdate(java.sql.Connection, java.util.List)
	 */
	protected void doUpdate(Connection con, List<DAO.PersistentVO> pVOs) throws SlmException {
		PreparedStatement stmt = null;		
		// Same per-element pattern as doInsert, but the existing oid is kept and used as the WHERE
		// key.
		for (DAO.PersistentVO pVO : pVOs) {
			try {
				VendorVO vo = null;
				if ((pVO instanceof VendorVO)) {
					vo = (VendorVO) pVO;					
				} else {
					throw objectTypeIncorrectSlmException();
				}
			
				stmt = con.prepareStatement(SQL_UPDATE);
				fillStatement(stmt, vo);
				stmt.executeUpdate();	
			} catch (SQLException e) {
				throw SqlUtility.sqlToSlmException(e);
			} finally {
				DB2Utility.close(stmt);
			}
		}
	}

	protected VendorVO createVOFromResultSet(ResultSet rs) throws SQLException {
		trace.debug("createVOFromResultSet(" + rs + ")");

		VendorVO vo = new VendorVO();

		// Positions 1 to 6 follow the SELECT lists of SQL_LOAD and SQL_FIND_BY_GUID.
		vo.setOid(DB2Utility.getLong(rs, 1));
		vo.name = DB2Utility.getString(rs, 2);
		vo.setLastModified(DB2Utility.getGmtTimestamp(rs, 3));
		vo.setGuid(DB2Utility.getOptString(rs, 4));
		vo.setDisplayName(DB2Utility.getString(rs, 5));
		vo.setDeleted(DB2Utility.getBoolean(rs, 6));
		
		return vo;
	}

	private void fillStatement(PreparedStatement stmt, VendorVO vo) throws SQLException {
		DB2Utility.setString(stmt, 1, vo.getName());
		DB2Utility.setOptString(stmt, 2, vo.getGuid());
		// display_name falls back to name when no display name is set: name X with a null
		// displayName stores X in both columns.
		DB2Utility.setString(stmt, 3, vo.displayName == null ? vo.name : vo.displayName);
		DB2Utility.setLong(stmt, 4, vo.getOid());	
	}

	/**
	 * Holds one vendor row. setOid and setLastModified are private, so only VendorDAO can set
	 * them, as createVOFromResultSet does.
	 */
	public static class VendorVO extends DAO.PersistentVO {
		private String name;
		private String displayName;
		private String guid;
		private boolean deleted = false;
		
		public VendorVO() {
		}

		/**
		 * Builds a vendor with a known id, name and timestamp; guid and displayName stay null and
		 * deleted stays false.
		 */
		public VendorVO(long oid, String name, Timestamp lastModified) {
			this.oid = oid;
			this.name = name;
			this.lastModified = lastModified;			
		}
		
		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
		
		public String toString() {
			return new StringBuilder()
				.append("Vendor (").append(oid).append("): ")
				.append("name=").append(name).append(", ")
				.append("guid=").append(guid).append(", ")
				.append("lastModified=").append(lastModified).append(", ")
				.append("displayName=").append(displayName).append(", ")
				.append("deleted=").append(deleted)
				.toString();
		}
		
		private void setOid(long oid) {
			this.oid = oid;
		}

		private void setLastModified(Timestamp lastModified) {
			this.lastModified = lastModified;
		}

		public String getGuid() {
			return guid;
		}

		public void setGuid(String guid) {
			this.guid = guid;
		}

		public String getDisplayName() {
			return displayName;
		}

		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		public boolean isDeleted() {
			return deleted;
		}

		public void setDeleted(boolean deleted) {
			this.deleted = deleted;
		}		
	}
}
