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

/**
 * A vendor definition.
 */
public class VendorDAO extends DAO {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(VendorDAO.class);

	private static final String SQL_LOAD = "SELECT id, name, last_modified, guid, display_name, deleted FROM swcat.vendor WHERE id = ?";
	private static final String SQL_INSERT = "INSERT INTO swcat.vendor(name, guid, display_name, id) VALUES (?, ?, ?, ?)";
	private static final String SQL_UPDATE = "UPDATE swcat.vendor SET name = ?, guid = ?, display_name = ? WHERE id = ?";
	/**
	 * Same columns in the same order as SQL_LOAD, so createVOFromResultSet can read rows from
	 * either query.
	 */
	private static final String SQL_FIND_BY_GUID = "SELECT "
		+ "v.id, "
		+ "       v.name, "
		+ "       v.last_modified, "
		+ "       v.guid, "
		+ "       v.display_name, "
		+ "       v.deleted "
		+ "FROM swcat.vendor v "
		+ "WHERE v.guid = ?";	

	/**
	 * <code>VendorDAO</code> constructor.
	 */
	public VendorDAO() {
		tableName = "swcat.vendor";
	}

	/**
	 * Finds a <code>VendorVO</code> by guid.
	 * 
	 * @param guid
	 *            the guid value of the object to find.
	 * @return the VendorVO found.
	 * @throws SlmException
	 */
	public VendorVO findByGuid(String guid) throws SlmException {

		VendorVO vendorVo = null;
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			conn = getConnection();
			ps = conn.prepareStatement(SQL_FIND_BY_GUID);
			DB2Utility.setString(ps, 1, guid);
			rs = ps.executeQuery();
			// The no-match case is left to forceNextResultSet, unlike SignatureDAO.findByGuid,
			// which returns null.
			DB2Utility.forceNextResultSet(rs);
			vendorVo = createVOFromResultSet(rs);

		} catch (SQLException e) {
			trace.jerror("findByGuid",e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(ps);
			releaseConnection(conn);
		}

		return vendorVo;
	}
	/**
	 * Loads a <code>VendorVO</code> based on its ID.
	 * 
	 * @param oid
	 *            the ID of the vendor to find.
	 * @return the VendorVO found.
	 * @throws SlmException
	 */
	@SuppressWarnings("unchecked")
	@Override
	public VendorVO load(long oid) throws SlmException {
		trace.debug("load(" + oid + ")");
		return (VendorVO) super.load(oid);
	} // end load

	/**
	 * Executes the <code>SQL_LOAD</code> query.
	 * 
	 * @param con
	 *            the database connection to use.
	 * @param oid
	 *            the object id to load.
	 * 
	 * @return the <code>PersistentVO</code> found.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected PersistentVO doLoad(final Connection con, final long oid)
	throws SlmException {
		trace.debug("doLoad(" + con + "," + oid + ")");

		PreparedStatement ps = null;
		ResultSet rs = null;

		VendorVO vendorVo = null;
		try {
			ps = con.prepareStatement(SQL_LOAD);
			ps.setLong(1, oid);

			rs = ps.executeQuery();

			DB2Utility.forceNextResultSet(rs);

			vendorVo = createVOFromResultSet(rs);

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(ps);
		}

		return vendorVo;

	} // end doLoad

	/**
	 * Inserts the given vendors.
	 * 
	 * @param objectsToSave
	 *            the list containing the <code>VendorVO<code>
	 * @throws SlmException
	 */
	@Override
	protected void doInsert(Connection con, List<PersistentVO> objectsToSave) throws SlmException {

		PreparedStatement ps = null;

		// A statement is prepared and closed for each object. When an object is not a VendorVO,
		// the objects before it in the list have already been executed before the exception is
		// thrown.
		for (PersistentVO obj : objectsToSave) {
			try {
				if (!(obj instanceof VendorVO))
					throw objectTypeIncorrectSlmException();
				else {
					VendorVO vendor = (VendorVO) obj;

					ps = con.prepareStatement(SQL_INSERT);
					// The oid comes from getNextOid before binding because it fills the id column,
					// and it overwrites any earlier oid.
					vendor.setOid( getNextOid() );
					fillStatement(ps, vendor);
					ps.executeUpdate();
				} // end else
			} catch (SQLException e) {
				throw SqlUtility.sqlToSlmException(e);
			} finally {
				DB2Utility.close(ps);
			}
		} // end for
	} // end doInsert

	/**
	 * Updates the given vendors.
	 * 
	 * @param objectsToSave
	 *            the list containing the <code>VendorVO<code>
	 * @throws SlmException
	 */
	@Override
	protected void doUpdate(Connection con, List<PersistentVO> objectsToSave) throws SlmException {

		PreparedStatement ps = null;

		for (PersistentVO obj : objectsToSave) {
			try {
				if (!(obj instanceof VendorVO))
					throw objectTypeIncorrectSlmException();
				else {
					VendorVO vendor = (VendorVO) obj;

					// The object's oid is the WHERE key. An oid with no stored row updates nothing
					// and raises no error here.
					ps = con.prepareStatement(SQL_UPDATE);
					fillStatement(ps, vendor);
					ps.executeUpdate();
				} // end else
			} catch (SQLException e) {
				throw SqlUtility.sqlToSlmException(e);
			} finally {
				DB2Utility.close(ps);
			}
		} // end for
	} // end doUpdate

	/**
	 * Collect elements for <code>VendorVO</code> from a resultSet.
	 * 
	 * @param rs
	 *            the ResultSet that contains the elements for the
	 *            <code>VendorVO</code> object
	 * @return the <code>VendorVO</code> input for the <code>ResultSet</code>
	 *         object
	 * @throws SQLException
	 */
	@Override
	protected VendorVO createVOFromResultSet(ResultSet rs) throws SQLException {
		// Column positions 1 to 6 follow SQL_LOAD and SQL_FIND_BY_GUID.
		VendorVO vendor = null;

		trace.debug("createVOFromResultSet(" + rs + ")");
   	    vendor = new VendorVO();
	    vendor.setOid(DB2Utility.getLong(rs, 1));
		vendor.name = DB2Utility.getString(rs, 2);
		vendor.setLastModified(DB2Utility.getGmtTimestamp(rs, 3));
		vendor.setGuid(DB2Utility.getOptString(rs, 4));
		vendor.setDisplayName(DB2Utility.getString(rs, 5));
		vendor.setDeleted(DB2Utility.getBoolean(rs, 6));		
		return vendor;
	}

	/**
	 * Parameter positions serve both SQL_INSERT and SQL_UPDATE, which list name, guid and
	 * display_name in the same order with id last at 4. The deleted flag and last_modified are not
	 * written, so setDeleted and last-modified changes are not persisted by this DAO.
	 */
	private void fillStatement(PreparedStatement ps, VendorVO vendor) throws SQLException {
		DB2Utility.setString(ps, 1, vendor.getName());
		DB2Utility.setOptString(ps, 2, vendor.getGuid());
		// A null displayName falls back to name, so display_name is null only when both are null.
		DB2Utility.setString(ps, 3,  
				vendor.displayName == null
                  ? vendor.name 
                  : vendor.displayName );
		DB2Utility.setLong(ps, 4, vendor.getOid());
	}

	/**
	 * A vendor definition.
	 */
	public static class VendorVO extends PersistentVO {

		/**
		 * The internal name associated with the vendor.
		 */
		private String name;		
		/**
		 * The display name associated with the vendor.
		 */
		private String displayName;		
		/**
		 * The globally unique identifier associated with the vendor.
		 */
		private String guid;
		/**
		 * <code>true</code> if the vendor has been deleted;
		 * <code>false</code> otherwise.
		 */
		private boolean deleted = false;
		/**
		 * <code>VendorVO</code> constructor.
		 */
		public VendorVO() {
			super();
		}

		/**
		 * <code>VendorVO</code> constructor.
		 * 
		 * @param oid
		 *            the vendor id.
		 * @param name
		 *            the vendor name.
		 * @param lastModified
		 *            the date when this vendor was last modified.
		 */
		public VendorVO(long oid, String name, Timestamp lastModified) {
			// guid and displayName stay null and deleted stays false, so an insert writes name as
			// display_name.
			super();
			this.oid = oid;
			this.name = name;
			this.lastModified = lastModified;
		}

		/**
		 * Get the vendor name.
		 * 
		 * @return the name of the vendor.
		 */
		public String getName() {
			return name;
		}

		/**
		 * Set the vendor name.
		 * 
		 * @param name
		 *            the vendor name.
		 */
		public void setName(String name) {
			this.name = name;
		}

		/** 
		 * <code>toString</code> method override.
		 */
		@Override
		public String toString() {
			// Unlike SignatureVO, every field is printed.
			return ""
			+ "Vendor (" + oid + "): "
			+ "name=" + name + ", "
			+ "guid=" + guid + ", "
			+ "lastModified=" + lastModified + ", "
			+ "displayName=" + displayName + ", "
			+ "deleted=" + deleted;			
		}

		/**
		 * Sets the persistence identifier.
		 * 
		 * @param oid
		 *            the persistence identifier.
		 */
		private void setOid(long oid) {
			// Private, so outside the constructor only VendorDAO can assign the oid and the
			// last-modified time.
			this.oid = oid;
		}

		/**
		 * Sets the last modification timestamp.
		 * 
		 * @param lastModified
		 *            the last modification timestamp.
		 */
		private void setLastModified(Timestamp lastModified) {
			this.lastModified = lastModified;
		}

		/**
		 * Get the guid associated with the vendor.
		 * 
		 * @return the guid associated with the vendor.
		 */
		public String getGuid() {
			return guid;
		}

		/**
		 * Set the guid associated with the vendor.
		 * 
		 * @param guid
		 *            the guid associated with the vendor.
		 */
		public void setGuid(String guid) {
			this.guid = guid;
		}
		
		/**
		 * Get the display name associated with the vendor.
		 * 
		 * @return the display name associated with the vendor.
		 */
		public String getDisplayName() {
			return displayName;
		}

		/**
		 * Set the display name associated with the vendor.
		 * 
		 * @param displayName
		 *            the display name associated with the vendor.
		 */
		public void setDisplayName(String displayName) {
			this.displayName = displayName;
		}

		/**
		 * Gets deleted status of the vendor.
		 * @return <code>true</code> if the vendor is deleted;
         * <code>false</code> otherwise.
		 */
		public boolean isDeleted() {
			return deleted;
		}

		/**
		 * Sets deleted status of the vendor.
		 * @param deleted <code>true</code> if the vendor is to
		 *        be marked as deleted,
         *        <code>false</code> to mark it as not deleted.
		 */
		public void setDeleted(boolean deleted) {
			this.deleted = deleted;
		}				
	}
}
