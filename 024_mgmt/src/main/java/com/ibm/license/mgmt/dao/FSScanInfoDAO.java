/*
 * Stores and reads file-system scan records in adm.fs_scan_info, each tied to a shared disk and an
 * operating system. The base DAO's insert, update and load hooks map rows to and from
 * FSScanInfoVO. The two public finders each open and release their own connection for a single
 * lookup. Writes share one parameter layout through fillStatementFromVO, and the select by id and
 * the shared-disk finder share one read layout through createVOFromResultSet, while
 * findBySDPlatform reads a different column order inline. The column order in each SQL constant
 * must stay in step with the indexes each helper uses.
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
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class FSScanInfoDAO extends DAO {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Column order used by both SQL_INSERT and SQL_FIND_BY_SD, with id last so that
	 * fillStatementFromVO can bind position 6 to the oid for insert and update alike.
	 */
	private static final String ALL = "sd_id, operating_system, scan_time, matched_signature, mount_point, id";
	private static final String SQL_INSERT = "INSERT INTO adm.fs_scan_info(" + ALL + ") VALUES (?,?,?,?,?,?)";
	/**
	 * Placeholders follow the same order as SQL_INSERT, with id in the WHERE clause as the sixth,
	 * which lets doUpdate reuse fillStatementFromVO unchanged.
	 */
	private static final String SQL_UPDATE = "UPDATE adm.fs_scan_info SET sd_id = ?, operating_system = ?," + " scan_time = ?, matched_signature = ?, mount_point = ? WHERE id = ?";

	/**
	 * A second, different order (id first, signature last) read only through
	 * createVOFromResultSet; reordering it means changing the indexes there.
	 */
	private final static String ALL_COLS = "f.id, f.sd_id, f.operating_system, f.scan_time, f.mount_point, f.matched_signature ";
	
	
	private static final String SQL_SELECT_ALL = "SELECT " + ALL_COLS + 
			"FROM adm.fs_scan_info f " +
			"WHERE id = ?";
	
	private static final String SQL_SELECT_BY_SHARED_DISK_ID_AND_OS = "SELECT " + ALL_COLS +  
			"FROM adm.fs_scan_info f " +
			"WHERE f.sd_id = ? AND f.scan_time > ? AND f.operating_system = ?";
	
	private static final String SQL_FIND_BY_SD = "SELECT " + ALL + " FROM adm.fs_scan_info WHERE sd_id = ? AND operating_system = ?";

	/**
	 * Constructs a new FSScanInfoDAO
	 */
	public FSScanInfoDAO() {
		tableName = "adm.fs_scan_info";
	}

	/**
	 * @see com.ibm.license.mgmt.dao.DAO#isUsingLastModifiedDate()
	 */
	public boolean isUsingLastModifiedDate() {
		// None of the column lists in this class includes a last-modified column.
		return false;
	}

	/**
	 * @see com.ibm.license.mgmt.dao.DAO#doInsert(java.sql.Connection,
	 *      java.util.List)
	 */
	protected void doInsert(Connection conn, List<PersistentVO> pVOs) throws SlmException {

		PreparedStatement pstmt = null;
		
		try {
			// One statement is prepared once and re-bound for each VO, so every element of the
			// list becomes its own executed INSERT.
			pstmt = conn.prepareStatement(SQL_INSERT);

			for (Iterator iter = pVOs.iterator(); iter.hasNext();) {
				PersistentVO pVO = (PersistentVO) iter.next();

				// Any other element type stops the loop with an unchecked exception that the
				// SQLException handler does not catch; rows for earlier elements have already been
				// executed.
				if (!(pVO instanceof FSScanInfoVO))
					throw new IllegalArgumentException();

				// The new oid is stored on the VO before binding, so it becomes the id column and
				// the caller's VO carries the key that was written.
				pVO.oid = getNextOid();

				fillStatementFromVO(pstmt, (FSScanInfoVO) pVO);

				pstmt.executeUpdate();

			}
		} catch (SQLException e) {
			trace.jerror("doInsert", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(pstmt);
		}
	}

	/**
	 * @see com.ibm.license.mgmt.dao.DAO#doLoad(java.sql.Connection, long)
	 */
	protected FSScanInfoVO doLoad(Connection conn, long key) throws SlmException {

		FSScanInfoVO node = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = conn.prepareStatement(SQL_SELECT_ALL);
			DB2Utility.setLong(stmt, 1, key);

			rs = stmt.executeQuery();

			// The cursor must stand on a row before createVOFromResultSet reads column values from
			// it.
			DB2Utility.forceNextResultSet(rs );

			node = createVOFromResultSet(rs);

		} catch (SQLException e) {
			trace.jerror("doLoad", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}
		
		return node;
	}

	/**
	 * @see com.ibm.license.mgmt.dao.DAO#doUpdate(java.sql.Connection,
	 *      java.util.List)
	 */
	protected void doUpdate(Connection conn, List<PersistentVO> pVOs) throws SlmException {
		PreparedStatement pstmt = null;
		
		try {
			
			pstmt = conn.prepareStatement(SQL_UPDATE);
			
			for (Iterator iter = pVOs.iterator(); iter.hasNext();) {

				PersistentVO pVO = (PersistentVO) iter.next();
				
				if (!(pVO instanceof FSScanInfoVO))
					throw new IllegalArgumentException();

				// The oid already on the VO is bound as the WHERE key; the update count is not
				// checked, so a VO whose oid matches no row changes nothing and raises no error.
				fillStatementFromVO(pstmt, (FSScanInfoVO) pVO);

				pstmt.executeUpdate();
			}
		} catch (SQLException e) {
			trace.jerror("doUpdate", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(pstmt);
		}
	}
	


	/**
	 * Get fs scan information for a specific shared disk and operating system
	 * from the DB, for scans newer than the given time.
	 * 
	 * @param sharedDiskId -
	 *            the shared disk for which to retrieve the FS scan info
	 * @param scanTime -
	 *            only scans after this time are considered; null means any time.
	 * @param operatingSystem -
	 *            the operating system of the scan
	 * @return FSScanInfo - the scan information related to the specified
	 *         shared disk and operating system, or null if none is found.
	 */
	public FSScanInfoVO getScanInfoBySharedDiskId(long sharedDiskId,
			Date scanTime, String operatingSystem) throws SlmException {

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		FSScanInfoVO result = null;

		try {
			conn = getConnection();
			stmt = conn.prepareStatement(SQL_SELECT_BY_SHARED_DISK_ID_AND_OS);
			
			DB2Utility.setLong(stmt, 1, sharedDiskId);
			// A null scanTime becomes Timestamp(0), the epoch, so with the strict comparison any
			// scan after the epoch qualifies.
			DB2Utility.setGmtTimestamp(stmt, 2, (scanTime == null)	? new Timestamp(0) : 
								new Timestamp(scanTime.getTime()));
			DB2Utility.setString(stmt, 3, operatingSystem);

			rs = stmt.executeQuery();
			
			// Only the first matching row is read; with no ORDER BY the database decides which row
			// comes first when several match.
			if (rs.next()) {
				result = createVOFromResultSet(rs);
			}
			
		} catch (SQLException e) {
			trace.jerror("getScanInfoBySharedDiskId", e);
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}

		return result;
	}
	
	/**
	 * Finds the scan record for a shared disk and operating system regardless of scan time,
	 * returning null when no row matches and the first row when several do.
	 */
	public FSScanInfoVO findBySDPlatform( long sharedDiskId, String platformName) throws SlmException {
					
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		FSScanInfoVO result = null;

		try {
			conn = getConnection();
			stmt = conn.prepareStatement(SQL_FIND_BY_SD);

			DB2Utility.setLong(stmt, 1, sharedDiskId );
			DB2Utility.setString(stmt, 2, platformName);

			rs = stmt.executeQuery();

			if ( rs.next() ) {
				
				result = new FSScanInfoVO();
				
				// Indexes here follow the ALL order (sd_id first, id sixth), not ALL_COLS, which
				// is why createVOFromResultSet cannot read this query's rows.
				result.setSharedDiskID( DB2Utility.getLong( rs, 1 ));
				result.setOperatingSystem( DB2Utility.getString( rs, 2 ));
				result.setScanTime( DB2Utility.getGmtTimestamp(rs, 3));
				result.setMatchedSignature( DB2Utility.getString( rs, 4 ));
				result.setMountPoint( DB2Utility.getString(rs, 5 ));
				result.oid = DB2Utility.getLong(rs, 6 );
			}
		} catch ( SQLException e ) {
			throw SqlUtility.sqlToSlmException( e );
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(conn);
		}
		
		
		return result;
	}

	private void fillStatementFromVO(PreparedStatement stmt,
			FSScanInfoVO fsScanInfo) throws SQLException {

		DB2Utility.setLong(stmt, 1, fsScanInfo.getSharedDiskID());
		DB2Utility.setString(stmt, 2, fsScanInfo.getOperatingSystem());
		// A null scan time is bound as SQL NULL instead of being converted.
		DB2Utility.setGmtTimestamp(stmt, 3, (fsScanInfo.getScanTime() == null) ? null : 
								new Timestamp(fsScanInfo.getScanTime().getTime()));
		// matched_signature is written as a CLOB and read back with getClobAsString in
		// createVOFromResultSet, while findBySDPlatform reads it with getString.
		DB2Utility.setClobFromString(stmt, 4, fsScanInfo.getMatchedSignature());
		DB2Utility.setString(stmt, 5, fsScanInfo.getMountPoint());
		
		// Position 6 is the id value for INSERT and the WHERE key for UPDATE.
		DB2Utility.setLong(stmt, 6, fsScanInfo.getOid());

	}

	/**
	 * Set the fields of the FSScanInfoVO object with values from the result
	 * set.
	 * 
	 * @param rs
	 *            the result set to read from
	 * @return FSScanInfo - The FSScanInfoVO with values set.
	 * @throws SQLException
	 */
	protected FSScanInfoVO createVOFromResultSet(ResultSet rs)
			throws SQLException {
		FSScanInfoVO result = new FSScanInfoVO();

		result.setOid(DB2Utility.getLong(rs, 1));
		result.setSharedDiskID(DB2Utility.getLong(rs, 2));
		result.setOperatingSystem(DB2Utility.getString(rs, 3));
		Date scanTime = DB2Utility.getGmtTimestamp(rs, 4);
		// Copies the timestamp's millisecond value into a plain Date, leaving null as null.
		result.setScanTime((scanTime == null) ? null : new Date(scanTime.getTime()));
		result.setMountPoint(DB2Utility.getString(rs, 5));
		result.setMatchedSignature(DB2Utility.getClobAsString(rs, 6));

		return result;
	}

	/**
	 * Value object for FSScanInfo.
	 */
	public static class FSScanInfoVO extends PersistentVO {

		private long sharedDiskID;

		private String operatingSystem;

		private Date scanTime;

		private String matchedSignature;

		/**
		 * Public setter for the inherited oid, used by createVOFromResultSet when mapping the id
		 * column.
		 */
		public void setOid(long v) {
			oid = v;
		}

		public String getMatchedSignature() {
			return matchedSignature;
		}

		public void setMatchedSignature(String v) {
			matchedSignature = v;
		}

		private String mountPoint;

		public String getMountPoint() {
			return mountPoint;
		}

		public void setMountPoint(String v) {
			mountPoint = v;
		}

		public String getOperatingSystem() {
			return operatingSystem;
		}

		public void setOperatingSystem(String v) {
			operatingSystem = v;
		}

		public Date getScanTime() {
			return scanTime;
		}

		public void setScanTime(Date v) {
			scanTime = v;
		}

		public long getSharedDiskID() {
			return sharedDiskID;
		}

		public void setSharedDiskID(long v) {
			sharedDiskID = v;
		}

		/**
		 * The string leaves out matchedSignature.
		 */
		public String toString() {

			return String
					.format(
							"Node (%d): sharedDiskID=%d, operatingSystem=%s, scanTime=%s, mountPoint=%s",
							oid, sharedDiskID, operatingSystem, scanTime,
							mountPoint);
		}
	}
}
