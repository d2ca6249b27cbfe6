package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * DAO for the VUTVOs.
 */
public class VUTDAO extends DAO {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	private static final String TEMP_TABLE = "adm.vutid";

	/**
	 * The column order here must match the indexes 1 to 8 read in setVUTVOAttributes.
	 */
	private static final String ALL = " id, processor_type_id, value_units, tool_version, start_date, end_date, creation_time, past_replaced ";

	/**
	 * A far-future end date. An entry that carries it stays open for every reference date in
	 * SQL_LOAD_VUT_ID_BY_DATE.
	 */
	static final String VUT_ENTRY_INFINITE_END_DATE_STR = "9999-12-31";
	
	static final String SQL_LOAD_VUT = "SELECT " + ALL
			+ "FROM adm.vut";

	static private final String SQ_CREATE_VUTIDS_TEMP_TABLE = "CREATE TABLE " + TEMP_TABLE + " (id BIGINT NOT NULL) NOT LOGGED INITIALLY";

	static private final String SQL_INSERT_TEMP_IDS = "INSERT INTO " + TEMP_TABLE + " (id) " + "VALUES(?)";

	VUTDAO() {
		tableName = "adm.vut";
	}

	/**
	 * Single-object inserts are rejected; entries are inserted only through insertAll.
	 */
	protected void doInsert(Connection con, List<PersistentVO> pVOs) throws SlmException {
		throw new UnsupportedOperationException("doInsert not allowed in VUTDAO");
	}

	/**
	 * Inserts all the provided VUT entries
	 * 
	 * @param pVOList
	 *            the VUTVOs to be inserted
	 * @param batchRate
	 *            the batch size
	 * @throws SlmException
	 *             if an error occurs while trying to persist the data
	 */
	public void insertAll(List<PersistentVO> pVOList, int batchRate) throws SlmException {
		Connection con = null;
		try {
			con = getConnection();

			PreparedStatement stmt = null;
			try {
				// counter counts rows added so far, so a batch is sent right after every
				// batchRate-th row; for example, batchRate 100 and 250 rows send 100, then 100,
				// and the final call below sends 50. A batchRate of 0 makes the modulo throw
				// ArithmeticException.
				int counter = 1;
				// creation_time is not in the insert column list, so this method never sets it;
				// its value comes from the table itself.
				stmt = con.prepareStatement(SQL_INSERT_VUT);
				for (PersistentVO pVO : pVOList) {
					VUTVO vutVO = null;
					if (pVO instanceof VUTVO) {
						vutVO = (VUTVO) pVO;
						trace.jdebug("addEvent()", "insertComponentSessions");
						DB2Utility.setLong(stmt, 1, vutVO.oid);
						DB2Utility.setLong(stmt, 2, vutVO.processorTypeOid);
						DB2Utility.setLong(stmt, 3, vutVO.valueUnits);
						DB2Utility.setString(stmt, 4, vutVO.toolVersion);
						DB2Utility.setDay(stmt, 5, vutVO.startDate);
						DB2Utility.setDay(stmt, 6, vutVO.endDate);
						// past_replaced is written as 1 or 0 and read back through getBoolean in
						// setVUTVOAttributes.
						DB2Utility.setShort(stmt, 7, (short) (vutVO.isPastReplaced ? 1 : 0));
						DB2Utility.addBatchUpdate(stmt);
						if (counter++ % batchRate == 0) {
							DB2Utility.sendBatchUpdate(stmt);
						}
					} else {
						// wrong object type
						trace.data("objectTypeIncorrectSlmException");
						// Rows already sent in earlier batches have reached the database by now;
						// the rows still pending in the current batch are not sent by this method.
						throw new SlmException("CODDB3013E");
					}
				}
				// Sends the rows left over after the last full batch. With an empty list this is
				// called with nothing pending.
				DB2Utility.sendBatchUpdate(stmt);
			} catch (SQLException e) {
				trace.jlog("processNewEvents", "error processing new events");
				throw (SqlUtility.sqlToSlmException(e));
			} finally {
				DB2Utility.close(stmt);
			}
		} finally {
			releaseConnection(con);
		}
	}

	/**
	 * @param con
	 *            the connection
	 * @param oid
	 *            the oid of the VUT
	 * @return the matching VUTVO {@inheritDoc}
	 */
	protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
		trace.jtrace("load", "load(" + oid + ")");
		PreparedStatement stmt = null;
		ResultSet rs = null;
		VUTVO vutVO = null;
		try {
			stmt = con.prepareStatement(SQL_LOAD);

			// set input parameters
			DB2Utility.setLong(stmt, 1, oid);
			rs = stmt.executeQuery();

			// set output parameters
			DB2Utility.forceNextResultSet(rs);
			// Only the first row is mapped; id selects at most one row if it is unique in adm.vut.
			vutVO = setVUTVOAttributes(rs);
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
		}

		trace.jdata("load", "Loaded object " + this);
		return vutVO;
	}

	/**
	 * Load and return all the VUT in the database
	 * 
	 * @return all the vutVOs in the database
	 * @throws SlmException
	 */
	public List<VUTVO> loadAll() throws SlmException {
		List<VUTVO> result = new ArrayList<VUTVO>();
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			con = getConnection();
			stmt = con.prepareStatement(SQL_LOAD_VUT);

			rs = stmt.executeQuery();
			while (rs.next()) {
				// An empty adm.vut yields an empty list, never null.
				result.add(setVUTVOAttributes(rs));
			}

		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return result;
	}

	/**
	 * Single-object updates are rejected; entries are updated only through updateAll, which
	 * changes end_date alone.
	 */
	protected void doUpdate(Connection con, List<PersistentVO> pVOs) throws SlmException {
		throw new UnsupportedOperationException("doUpdate not allowed in VUTDAO");
	}

	/**
	 * Updates all the provided VUT entries
	 * 
	 * @param pVOList
	 *            the VUTVOs to be updated
	 * @param batchRate
	 *            the batch size
	 * @throws SlmException
	 *             if an error occurs while trying to updated the data
	 */
	public void updateAll(List<PersistentVO> pVOList, int batchRate) throws SlmException {
		Connection con = null;
		try {
			con = getConnection();

			PreparedStatement stmt = null;
			try {
				int counter = 1;
				stmt = con.prepareStatement(SQL_UPDATE_END_TIME);
				for (PersistentVO pVO : pVOList) {
					VUTVO vutVO = null;
					if (pVO instanceof VUTVO) {
						vutVO = (VUTVO) pVO;
						trace.jdebug("addEvent()", "insertComponentSessions");
						// Only endDate and oid are read from each VUTVO. Any other field changes
						// are not written.
						DB2Utility.setDay(stmt, 1, vutVO.endDate);
						DB2Utility.setLong(stmt, 2, vutVO.oid);
						DB2Utility.addBatchUpdate(stmt);
						if (counter++ % batchRate == 0) {
							DB2Utility.sendBatchUpdate(stmt);
						}
					} else {
						// wrong object type
						trace.data("objectTypeIncorrectSlmException");
						throw new SlmException("CODDB3013E");
					}
				}
				DB2Utility.sendBatchUpdate(stmt);
			} catch (SQLException e) {
				trace.jlog("processNewEvents", "error processing new events");
				throw (SqlUtility.sqlToSlmException(e));
			} finally {
				DB2Utility.close(stmt);
			}
		} finally {
			releaseConnection(con);
		}
	}

	/**
	 * Deletes a set of VUTVOs in batch
	 * 
	 * @param pVOList
	 *            the VUTs to be deleted
	 * @param batchRate
	 *            the batch size
	 * @throws SlmException
	 *             if an error occurs while trying to delete the data
	 */
	public void deleteAll(List<PersistentVO> pVOList, int batchRate) throws SlmException {
		Connection con = null;
		try {
			con = getConnection();

			PreparedStatement stmt = null;
			try {
				int counter = 1;
				// Rows are deleted by id only, so a VUTVO needs nothing but its oid set.
				stmt = con.prepareStatement(SQL_DELETE);
				for (PersistentVO pVO : pVOList) {
					VUTVO vutVO = null;
					if (pVO instanceof VUTVO) {
						vutVO = (VUTVO) pVO;
						trace.jdebug("addEvent()", "insertComponentSessions");
						DB2Utility.setLong(stmt, 1, vutVO.oid);
						DB2Utility.addBatchUpdate(stmt);
						if (counter++ % batchRate == 0) {
							DB2Utility.sendBatchUpdate(stmt);
						}
					} else {
						// wrong object type
						trace.data("objectTypeIncorrectSlmException");
						throw new SlmException("CODDB3013E");
					}
				}
				DB2Utility.sendBatchUpdate(stmt);
			} catch (SQLException e) {
				trace.jlog("processNewEvents", "error processing new events");
				throw (SqlUtility.sqlToSlmException(e));
			} finally {
				DB2Utility.close(stmt);
			}
		} finally {
			releaseConnection(con);
		}
	}

	/**
	 * Saves the ids contained in the provided list to a temporary table
	 * 
	 * @param vutIDS
	 *            the VUT ids to be persisted
	 * @param batchRate
	 *            the bath size
	 * @throws SlmException
	 *             if an error occurs while trying to save to table the vut ids
	 */
	public void saveTemporaryVUTids(List vutIDS, int batchRate) throws SlmException {

		Connection con = null;
		PreparedStatement stmt = null;
		int counter = 1;
		try {
			con = getConnection();

			// adm.vutid is a fixed, shared table name. It stays in place until
			// destroyTemporaryVUTids drops it.
			DB2Utility.createTable(SQ_CREATE_VUTIDS_TEMP_TABLE, con);
			stmt = con.prepareStatement(SQL_INSERT_TEMP_IDS);

			final Iterator iterOnVUTids = vutIDS.iterator();
			while (iterOnVUTids.hasNext()) {
				// Every element must be a Long. Any other type throws ClassCastException, and a
				// null element throws NullPointerException.
				final Long vutID = (Long) iterOnVUTids.next();
				stmt.setLong(1, vutID.longValue());
				stmt.addBatch();
				// The check runs before the increment, so this flushes on the same cadence as the
				// loops in insertAll, updateAll and deleteAll.
				if (counter % batchRate == 0) {
					DB2Utility.sendBatchUpdate(stmt);
				}
				counter++;
			}
			DB2Utility.sendBatchUpdate(stmt);

			// logically making the TEMP_TABLE a volatile table
			DB2Utility.makeVolatileTable(TEMP_TABLE, con);
		} catch (SQLException exc) {
			trace.jerror("saveTemporaryVUTids(List,Connection)", exc);
			throw SqlUtility.sqlToSlmException(exc);
		} finally {
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
	}

	/**
	 * Returns the list of the VUT which include the input date between the start
	 * date and the end date
	 * 
	 * @param refDate
	 *            the reference data which ids included between the start and end
	 *            date
	 * @return List the list of the VUT whose interval includes refDate
	 * @throws SlmException
	 *             if some error occurs while executing the search
	 */
	public List<VUTVO> findVUTByIncludingDate(Date refDate) throws SlmException {
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<VUTVO> result = new ArrayList<VUTVO>();
		trace.jdata("findVUTByIncludingDate(Date)", " The reference date is :"
				+ DB2Utility.printDay(refDate));

		try {
			trace.jdata("findVUTByIncludingDate(Date)", "executing QUERY: " + SQL_LOAD_VUT_ID_BY_DATE);
			con = getConnection();
			stmt = con.prepareStatement(SQL_LOAD_VUT_ID_BY_DATE);
			// Both placeholders take the same date through the GMT setter, so the comparison is
			// made on the GMT day.
			DB2Utility.setGmtSqlDate(stmt, 1, refDate);
			DB2Utility.setGmtSqlDate(stmt, 2, refDate);
			rs = stmt.executeQuery();

			while (rs.next()) {
				result.add(setVUTVOAttributes(rs));
			}
			trace.jdata("findVUTByIncludingDate(Date)", "VUT entries matching the query are: " + result.size());
		} catch (SQLException exc) {
			trace.jerror("findVUTByIncludingDate(Date)", exc);
			throw (SqlUtility.sqlToSlmException(exc));
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return result;
	}

	/**
	 * Drops the temporary VUTid table through the utility dropTable method
	 * 
	 * @throws SlmException
	 *             if an error occurs while trying to destroy the table
	 */
	public void destroyTemporaryVUTids() throws SlmException {
		try {
			// Fails with SlmException if the table is not present, for example when
			// saveTemporaryVUTids was never called.
			DB2Utility.dropTable(TEMP_TABLE);
		} catch (SQLException exc) {
			trace.jdata("destroyTemporaryVUTids", "The destroy of the table raised an exception: " + exc);
			throw SqlUtility.sqlToSlmException(exc);
		}

	}

	/**
	 * Update the ControlHandler '''VUT_VERSION''' variable
	 * 
	 * @param vutVersion
	 *            the new Date to be assigned to the VUT version
	 * @throws SlmException
	 *             if some error occurs while trying to update the ControlHandler
	 *             items timestamp
	 */
	public void updateVUTVersion(java.util.Date vutVersion) throws SlmException {
		// The version is stored as a formatted day string under the key VUT_VERSION, so any time
		// of day in vutVersion is dropped.
		String dateSTR = DB2Utility.formatDay(vutVersion);
		trace.jdata("updateVUTVersion(Date)", "The assigned VUT date is: " + dateSTR);
		ControlHandlerDAO controlHandlerDAO = DAOFactory.getControlHandlerDAO();
		ControlHandlerDAO.ControlVO controlVO = new ControlHandlerDAO.ControlVO("VUT_VERSION", dateSTR);
		controlHandlerDAO.update(controlVO);
	}

	public VUTVO loadMostCurrentForProcessor(long processorId) throws SlmException {
		// The connection is taken outside the try, so if getConnection throws there is nothing to
		// release.
		Connection con = getConnection();
		ResultSet rs = null;
		PreparedStatement stmt = null;
		VUTVO vo = null;
		try {
			stmt = con.prepareStatement(SQL_LOAD_MOST_CURRENT_FOR_PROCESSOR);
			DB2Utility.setLong(stmt, 1, processorId);
			// Parameters 2 and 3 each get their own new Date, so the two values can differ by a
			// few milliseconds.
			DB2Utility.setDateTime(stmt, 2, new java.util.Date());
			DB2Utility.setDateTime(stmt, 3, new java.util.Date());
			rs = stmt.executeQuery();
			// Returns null when no row for the processor type covers the current time.
			if (rs.next()) {
				vo = setVUTVOAttributes(rs);
			}
		} catch (SQLException e) {
			throw SqlUtility.sqlToSlmException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(stmt);
			releaseConnection(con);
		}
		return vo;
	}

	public String getTableName() {
		return tableName;
	}

	private static final String SQL_LOAD = "SELECT " + ALL
			+ "FROM adm.vut V WHERE V.id = ?";

	/**
	 * The interval is half-open: a row from 2007-01-01 to 2007-06-01 matches 2007-05-31 but not
	 * 2007-06-01. That is why both parameters are bound to the same date.
	 */
	static final String SQL_LOAD_VUT_ID_BY_DATE = "SELECT " + ALL + "FROM adm.vut "
			+ "WHERE start_date <= ? AND ? < end_date";

	private static final String SQL_INSERT_VUT = "INSERT INTO " + "adm.vut (id, processor_type_id, value_units, tool_version, start_date, end_date, past_replaced) "
			+ "VALUES ( ?, ?, ?, ?, ?, ?, ?)";

	private static final String SQL_UPDATE_END_TIME = "UPDATE " + "adm.vut "
			+ " SET end_date = ? " + " WHERE id = ?";

	private static final String SQL_DELETE = "DELETE FROM " + "adm.vut" + " WHERE id = ?";

	/**
	 * Unlike SQL_LOAD_VUT_ID_BY_DATE, end_date is inclusive here. When several rows cover the
	 * moment, the one with the latest start_date wins.
	 */
	private static final String SQL_LOAD_MOST_CURRENT_FOR_PROCESSOR = " SELECT " + ALL
			+ " FROM adm.vut " + " WHERE " + " processor_type_id = ? " + " AND start_date <= ? " + " AND end_date >= ? " + " ORDER BY start_date DESC FETCH FIRST ROW ONLY";

	/**
	 * Expects the rs cursor to be on a row whose columns follow the ALL order.
	 */
	private VUTVO setVUTVOAttributes(ResultSet rs) throws SQLException {
		VUTVO vutVO = new VUTVO();
		vutVO.oid = DB2Utility.getLong(rs, 1);
		vutVO.processorTypeOid = DB2Utility.getLong(rs, 2);
		vutVO.valueUnits = DB2Utility.getLong(rs, 3);
		vutVO.toolVersion = DB2Utility.getString(rs, 4);
		vutVO.startDate = DB2Utility.getDay(rs, 5);
		vutVO.endDate = DB2Utility.getDay(rs, 6);
		vutVO.creationTime = DB2Utility.getGmtTimestamp(rs, 7);
		vutVO.isPastReplaced = DB2Utility.getBoolean(rs, 8);
		return vutVO;
	}

	/**
	 * The VUTVO
	 */
	public static class VUTVO extends PersistentVO {

		@Override
		public String toString() {
			return "VUTVO " + "oid=" + oid + " processorTypeOid=" + processorTypeOid + " valueUnits="
					+ valueUnits + " toolVersion=" + toolVersion + " startDate=" + startDate + " endDate="
					+ endDate + " creationTime=" + creationTime + " isPastReplaced=" + isPastReplaced;
		}

		/**
		 * @param oid
		 *            the oid to set
		 */
		public void setOid(long oid) {
			this.oid = oid;
		}

		/**
		 * @return the creationTime
		 */
		public Timestamp getCreationTime() {
			return creationTime;
		}

		/**
		 * @param creationTime
		 *            the creationTime to set
		 */
		public void setCreationTime(Timestamp creationTime) {
			this.creationTime = creationTime;
		}

		/**
		 * @return the endDate
		 */
		public java.util.Date getEndDate() {
			return endDate;
		}

		/**
		 * @param endDate
		 *            the endDate to set
		 */
		public void setEndDate(java.util.Date endDate) {
			this.endDate = endDate;
		}

		/**
		 * @return the isPastReplaced
		 */
		public boolean isPastReplaced() {
			return isPastReplaced;
		}

		/**
		 * @param isPastReplaced
		 *            the isPastReplaced to set
		 */
		public void setPastReplaced(boolean isPastReplaced) {
			this.isPastReplaced = isPastReplaced;
		}

		/**
		 * @return the processorTypeOid
		 */
		public long getProcessorTypeOid() {
			return processorTypeOid;
		}

		/**
		 * @param processorTypeOid
		 *            the processorTypeOid to set
		 */
		public void setProcessorTypeOid(long processorTypeOid) {
			this.processorTypeOid = processorTypeOid;
		}

		/**
		 * @return the startDate
		 */
		public java.util.Date getStartDate() {
			return startDate;
		}

		/**
		 * @param startDate
		 *            the startDate to set
		 */
		public void setStartDate(java.util.Date startDate) {
			this.startDate = startDate;
		}

		/**
		 * @return the toolVersion
		 */
		public String getToolVersion() {
			return toolVersion;
		}

		/**
		 * @param toolVersion
		 *            the toolVersion to set
		 */
		public void setToolVersion(String toolVersion) {
			this.toolVersion = toolVersion;
		}

		/**
		 * @return the valueUnits
		 */
		public long getValueUnits() {
			return valueUnits;
		}

		/**
		 * @param valueUnits
		 *            the valueUnits to set
		 */
		public void setValueUnits(long valueUnits) {
			this.valueUnits = valueUnits;
		}

		private long processorTypeOid;

		private long valueUnits;

		private String toolVersion;

		private java.util.Date startDate;

		private java.util.Date endDate;

		private Timestamp creationTime;

		/**
		 * Entries count as not past-replaced unless set otherwise.
		 */
		private boolean isPastReplaced = false;
	}

}
